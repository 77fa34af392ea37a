/*
 * Builds a filtered, multi-select tree whose input is the category-to-views map from
 * groupByCategory. ViewContentProvider turns that map into category roots with views as children,
 * and ViewLabelProvider draws their labels and icons. The label provider's images come from a
 * resource manager created with the dialog area and disposed with it. A selection listener copies
 * the selected views into the selection field and calls updateButtons, which enables OK only while
 * that array is non-empty. cancelPressed empties the field again, so getSelection reflects only an
 * OK close.
 */
package eu.zenladex.gui.e4.ports.dialogs;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.SwtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Lets the user pick views to show: the part descriptors of the application tagged "View",
 * grouped by category ("Other" when they have none) and filtered by a search text. OK is enabled
 * while at least one view is selected; double-clicking a view picks it.
 */
public class ShowViewDialog extends Dialog {

	private static final String VIEW_TAG = "View"; //$NON-NLS-1$
	private static final String OTHER_CATEGORY = "Other";

	private final MApplication application;
	/**
	 * Never null: it starts empty, is rebuilt on every selection change and is emptied on Cancel,
	 * so callers can check its length without a null test.
	 */
	private MPartDescriptor[] selection = new MPartDescriptor[0];
	/**
	 * Created in createDialogArea, because it needs the display, and disposed together with the
	 * dialog area.
	 */
	private ResourceManager resourceManager;

	/**
	 * @param context the caller's context; the views are all read from the application model
	 */
	public ShowViewDialog(Shell shell, MApplication application, IEclipseContext context) {
		super(shell);
		this.application = application;
	}

	/**
	 * The views picked when the dialog was closed with OK; empty otherwise.
	 */
	public MPartDescriptor[] getSelection() {
		return selection;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Show View");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		resourceManager = new ResourceManager(parent.getDisplay());
		// Disposing with the area frees every icon the label provider created once the dialog
		// closes.
		area.addDisposeListener(e -> resourceManager.dispose());

		final PatternFilter filter = new PatternFilter() {
			// Only descriptors count as selectable matches; categories are just the parents that
			// group them.
			@Override
			public boolean isElementSelectable(Object element) {
				return element instanceof MPartDescriptor;
			}
		};
		// With a leading wildcard, "log" also matches a label such as "Error Log" instead of only
		// labels that begin with it.
		filter.setIncludeLeadingWildcard(true);
		// SWT.MULTI lets several views be picked at once, which is why the selection is an array.
		final FilteredTree tree = new FilteredTree(area, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, filter, true, true);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = convertWidthInCharsToPixels(60);
		data.heightHint = convertHeightInCharsToPixels(18);
		tree.setLayoutData(data);

		final TreeViewer viewer = tree.getViewer();
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider());
		// Sorts categories and views alike by their label text.
		viewer.setComparator(new ViewerComparator());
		// The map is built once, when the dialog area is created; descriptors added to the model
		// afterwards do not appear.
		viewer.setInput(groupByCategory());
		viewer.addSelectionChangedListener(e -> {
			final List<MPartDescriptor> views = new ArrayList<>();
			for (final Object element : ((IStructuredSelection) e.getSelection()).toList()) {
				// Categories may be selected too; only views count.
				if (element instanceof MPartDescriptor) {
					views.add((MPartDescriptor) element);
				}
			}
			// Rebuilt from scratch each time, so deselected views drop out and the OK state
			// follows at once.
			selection = views.toArray(new MPartDescriptor[0]);
			updateButtons();
		});
		viewer.addDoubleClickListener(e -> {
			final Object element = ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (element instanceof MPartDescriptor) {
				// The click that came before the double-click already ran the selection listener,
				// so okPressed closes with the double-clicked view in the selection.
				okPressed();
			} else if (element != null) {
				// A double-click on a category toggles its expansion instead of closing the
				// dialog.
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
			}
		});
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The button bar is made after the dialog area, so OK starts disabled while nothing is
		// selected; the null check in updateButtons covers selection events that come before it
		// exists.
		updateButtons();
	}

	@Override
	protected void cancelPressed() {
		// Emptied before closing, so a cancelled dialog never hands back views the user had
		// clicked.
		selection = new MPartDescriptor[0];
		super.cancelPressed();
	}

	private void updateButtons() {
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(selection.length > 0);
		}
	}

	private Map<String, List<MPartDescriptor>> groupByCategory() {
		// Case-insensitive keys merge categories that differ only in case, e.g. "General" and
		// "general" become one node under the spelling seen first.
		final Map<String, List<MPartDescriptor>> categories = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
		for (final MPartDescriptor descriptor : application.getDescriptors()) {
			if (descriptor.getTags().contains(VIEW_TAG)) {
				// A missing or empty category puts the view under "Other".
				final String category = Strings.isNullOrEmpty(descriptor.getCategory()) ? OTHER_CATEGORY : descriptor.getCategory();
				// A list is created only when a view is added to it, so every category key has at
				// least one view.
				categories.computeIfAbsent(category, c -> new ArrayList<>()).add(descriptor);
			}
		}
		return categories;
	}

	/** Input: category to views; categories are the roots. */
	private static final class ViewContentProvider implements ITreeContentProvider {

		/**
		 * Replaced on each input change; any input that is not a map gives an empty tree.
		 */
		private Map<?, ?> categories = Maps.newHashMap();

		@Override
		public void inputChanged(org.eclipse.jface.viewers.Viewer viewer, Object oldInput, Object newInput) {
			categories = newInput instanceof Map ? (Map<?, ?>) newInput : Maps.newHashMap();
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return categories.keySet().toArray();
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			final Object views = categories.get(parentElement);
			// Only category keys map to lists; a descriptor is not a key, so it gets no children.
			return views instanceof List ? ((List<?>) views).toArray() : new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof MPartDescriptor) {
				// A linear scan; each descriptor is added to exactly one list, so the first hit is
				// its only category.
				for (final Map.Entry<?, ?> e : categories.entrySet()) {
					if (((List<?>) e.getValue()).contains(element)) {
						return e.getKey();
					}
				}
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Every String here is a category key, and every key has at least one view, so true is
			// exact.
			return element instanceof String;
		}
	}

	private final class ViewLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof MPartDescriptor) {
				final MPartDescriptor descriptor = (MPartDescriptor) element;
				final String label = descriptor.getLocalizedLabel();
				// Falls back to the element id when the descriptor has no label.
				return Strings.isNullOrEmpty(label) ? descriptor.getElementId() : label;
			}
			return String.valueOf(element);
		}

		@Override
		public Image getImage(Object element) {
			if (element instanceof MPartDescriptor) {
				final String iconUri = ((MPartDescriptor) element).getIconURI();
				if (!Strings.isNullOrEmpty(iconUri)) {
					// A URI that gives no descriptor simply shows no icon.
					final ImageDescriptor descriptor = SwtUtils.getImageDescriptor(iconUri);
					// Images live in the dialog's resource manager and go with the dialog.
					return descriptor != null ? resourceManager.getImage(descriptor) : null;
				}
			}
			return null;
		}
	}

}
