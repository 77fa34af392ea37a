/*
 * Holds the wizard's state: the metadata part factory given at construction and the part the user
 * has chosen, plus the tree content and label providers that display that factory. Setting the
 * selected part fires a "selectedPart" property change, so observers are told of each new choice.
 * The content provider takes the factory as the tree input and returns only categories with at
 * least one available template, and under each category only its available templates. The label
 * provider turns categories and templates into an icon and styled text.
 */
package eu.zenladex.gui.tables.metadata.wizard;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.tables.metadata.internal.CategoryDescriptor;
import eu.zenladex.gui.tables.metadata.internal.MetadataPartsFactory;
import eu.zenladex.gui.tables.metadata.internal.PartDescriptor;
import eu.zenladex.utils.model.ModelObject;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class MetadataPartsModel extends ModelObject {
	private final MetadataPartsFactory factory;
	private PartDescriptor selectedPart;

	MetadataPartsModel(MetadataPartsFactory factory) {
		this.factory = factory;
	}

	MetadataPartsFactory getFactory() {
		return this.factory;
	}

	PartDescriptor getSelectedPart() {
		return this.selectedPart;
	}

	void setSelectedPart(PartDescriptor selectedPart) {
		// The previous value is kept before it is overwritten so the change event can report both
		// the old and the new part.
		PartDescriptor previousPart = this.selectedPart;
		this.selectedPart = selectedPart;
		this.firePropertyChange("selectedPart", previousPart, selectedPart);
	}

	static final class MetadataPartsContentProvider
			implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object element) {
			// A category appears at the root only if one of its templates has an available
			// factory; for example, a category whose two templates are both unavailable is left
			// out entirely.
			if (element instanceof MetadataPartsFactory) {
				MetadataPartsFactory factory = (MetadataPartsFactory) element;
				return factory.getCategories().stream().filter(cat -> cat
								.getTemplates().stream()
								.anyMatch(MetadataPartsContentProvider::isTemplateAvailable))
						.toArray();
			}
			if (element instanceof CategoryDescriptor) {
				CategoryDescriptor category = (CategoryDescriptor) element;
				return category.getTemplates().stream()
						.filter(MetadataPartsContentProvider::isTemplateAvailable).toArray();
			}
			return new Object[0];
		}

		@Override
		public boolean hasChildren(Object element) {
			// Only categories can expand and parts are leaves; categories reached through
			// getElements always have at least one available template, so they really do have
			// children.
			return element instanceof CategoryDescriptor;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			// Reuses getElements, so a category's children are its available templates and any
			// other element gets an empty array.
			return getElements(parentElement);
		}

		@Override
		public Object getParent(Object element) {
			// No parent lookup is provided, so the viewer cannot map a part back to its category
			// through this provider.
			return null;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		private static boolean isTemplateAvailable(PartDescriptor template) {
			return template.getFactory().isAvailable();
		}
	}

	static final class MetadataPartsDecoratingLabelProvider
			extends DecoratingStyledCellLabelProvider {

		MetadataPartsDecoratingLabelProvider() {
			// Wraps the styled provider with no decorator and no decoration context, so labels
			// come only from MetadataPartsStyledLabelProvider.
			super(new MetadataPartsStyledLabelProvider(), null, null);
		}

		private static final class MetadataPartsStyledLabelProvider extends BaseLabelProvider
				implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

			@Override
			public Image getImage(Object object) {
				if (object instanceof CategoryDescriptor) {
					Image icon = ((CategoryDescriptor) object).getIcon();
					// A category without its own icon falls back to the BROWSE image; a part
					// returns its icon unchanged, which may be null.
					if (icon == null)
						icon = ImgZenlaDex.BROWSE.getImage();
					return icon;
				} else if (object instanceof PartDescriptor) {
					return ((PartDescriptor) object).getIcon();
				}
				return null;
			}

			@Override
			public StyledString getStyledText(Object object) {
				StyledString styled = new StyledString();

				if (object instanceof CategoryDescriptor) {
					CategoryDescriptor category = (CategoryDescriptor) object;
					styled.append(category.getName());
					// The count covers every template of the category, including unavailable ones,
					// so it can exceed the children shown; for example, 3 templates give " (3
					// views)" and 1 gives " (1 view)".
					styled.append(
							new StringBuilder(" (").append(category.getTemplates().size())
									.append(category.getTemplates().size() > 1 ? " views" : " view")
									.append(")").toString(),
							StyledString.DECORATIONS_STYLER);
				}
				if (object instanceof PartDescriptor) {
					PartDescriptor part = (PartDescriptor) object;
					styled.append(part.getName());
				}
				return styled;
			}
		}
	}
}
