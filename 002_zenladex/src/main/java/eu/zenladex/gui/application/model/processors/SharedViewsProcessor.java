/*
 * Turns the shared parts tagged View in every top-level window into part descriptors on the
 * application, so those views can be created from a descriptor. A descriptor is added only when
 * none already has the part's element id. It deep-copies the part's menus, toolbar and handlers
 * and copies its other attributes. It then sets single-instance and dirtyable, and takes its
 * category from the part's targetContainer: tag.
 */
package eu.zenladex.gui.application.model.processors;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates part descriptors for the shared parts tagged as views.  The
 * descriptors do not permit multiple instances.
 */
public class SharedViewsProcessor {

	/**
	 * A tag with this prefix names the descriptor category; for example, targetContainer:myStack
	 * gives the category myStack.
	 */
	public static final String TARGET_CONTAINER_TAG = "targetContainer:";
	private static final int TARGET_CONTAINER_TAG_LENGTH = TARGET_CONTAINER_TAG.length();
	private static final String VIEW_TAG = "View";

	/**
	 * This category is used when a view has no targetContainer: tag.
	 */
	private static final String DEFAULT_VIEW_CONTAINER = "org.eclipse.e4.secondaryDataStack";

	private final EModelService modelService;
	private final MApplication application;

	@Inject
	public SharedViewsProcessor(@Named("eu.zenladex.gui.application") MApplication app, EModelService modelService) {
		this.application = Preconditions.checkNotNull(app);
		this.modelService = Preconditions.checkNotNull(modelService);
	}

	@Execute
	public void createDescriptorsForSharedViews() {
		Set<MPart> sharedParts = collectSharedViews();

		for(MPart part : sharedParts) {
			createPartDescriptor(part);
		}
	}

	private void createPartDescriptor(MPart part) {
		// The check is by element id only, so an existing descriptor is never updated from the
		// part. Shared views with the same id in different windows yield a single descriptor,
		// taken from whichever is iterated first.
		List<MPartDescriptor> descriptors = application.getDescriptors();

		// first try to find descriptor with given elementId
		if (descriptors.stream()
				.anyMatch(desc -> part.getElementId().equals(desc.getElementId()))) {
			// do nothing, because we already have descriptor for the part
		} else {
			// create new descriptor
			MPartDescriptor newDescriptor =
					modelService.createModelElement(MPartDescriptor.class);

			// copy data from part
			newDescriptor.setElementId(part.getElementId());
			// Menus, toolbar and handlers are contained model elements, so they are deep-copied;
			// adding the originals would move them out of the part.
			newDescriptor.getMenus().addAll(EcoreUtil.copyAll(part.getMenus()));
			if (part.getToolbar() != null)
				newDescriptor.setToolbar((MToolBar) EcoreUtil.copy((EObject) part.getToolbar()));
			newDescriptor.setContributorURI(part.getContributorURI());
			newDescriptor.setCloseable(part.isCloseable());
			newDescriptor.setContributionURI(part.getContributionURI());
			newDescriptor.setLabel(part.getLabel());
			newDescriptor.setIconURI(part.getIconURI());
			newDescriptor.setTooltip(part.getTooltip());
			newDescriptor.getHandlers().addAll(EcoreUtil.copyAll(part.getHandlers()));
			// Tags and persisted-state entries are strings, so they are copied as plain values.
			newDescriptor.getTags().addAll(part.getTags());
			newDescriptor.getPersistedState().putAll(part.getPersistedState());
			newDescriptor.getBindingContexts().addAll(part.getBindingContexts());

			// These three settings ignore the part's own values: one instance only, always
			// dirtyable, and the category from the tag.
			newDescriptor.setAllowMultiple(false);
			newDescriptor.setCategory(getTargetContainer(part));
			newDescriptor.setDirtyable(true);

			descriptors.add(newDescriptor);
		}
	}

	private Set<MPart> collectSharedViews() {
		// Only the shared elements of top-level windows are searched; child windows are not
		// visited.
		Set<MPart> sharedParts = application.getChildren().stream()
				.flatMap(window -> window.getSharedElements().stream())
				.filter(element -> {
					if (element instanceof MPart) {
						MPart part = (MPart)element;
						return part.getTags().contains(VIEW_TAG);
					}
					else {
						return false;
					}
				})
				.map(p -> (MPart)p)
				.collect(Collectors.toSet());
		return sharedParts;
	}

	private static String getTargetContainer(MPart part) {
		// Only the first targetContainer: tag counts, and any later ones are ignored.
		return part.getTags().stream()
				.filter(tag -> tag.startsWith(SharedViewsProcessor.TARGET_CONTAINER_TAG))
				.findFirst()
				.map(tag -> tag.substring(TARGET_CONTAINER_TAG_LENGTH))
				.orElse(DEFAULT_VIEW_CONTAINER);
	}
}
