/*
 * Saves and restores the main window's perspectives and the shared areas they use as XMI files in
 * a GUI directory, so a project's layout can be rebuilt later. Saving clones each element and
 * strips contributed elements. It turns links into the live model (placeholder targets, handler
 * commands, binding contexts) and project directory paths into persisted-state strings. Loading
 * reads a file back through one shared resource set and turns those strings into live links again.
 * It drops parts whose content no longer exists and inserts the perspective into the main
 * perspective stack, cloning application snippets when no file exists. Every method relies on the
 * main window and perspective stack looked up once in the constructor.
 */
package eu.zenladex.gui.perspective.internal;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.EditorUtils;
import eu.zenladex.gui.application.editors.GuiObjectEditor;
import eu.zenladex.gui.application.editors.ZenlaDexEditor;
import eu.zenladex.gui.application.model.handlers.PartSaveHandler;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.gui.utils.model.GuiElementProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.internal.workbench.ApplicationPartServiceImpl;
import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.MContribution;
import org.eclipse.e4.ui.model.application.commands.MBindingContext;
import org.eclipse.e4.ui.model.application.commands.MBindings;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.impl.CommandsPackageImpl;
import org.eclipse.e4.ui.model.application.impl.ApplicationImpl;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.advanced.impl.AdvancedPackageImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.basic.impl.BasicPackageImpl;
import org.eclipse.e4.ui.model.application.ui.impl.UiPackageImpl;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuPackageImpl;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.annotation.Nullable;

public class PerspectiveService implements IPerspectiveService {

	/**
	 * The welcome perspective is skipped by loading, saving, removal and reset, so it always stays
	 * in the stack as defined by the application.
	 */
	public final static String WELCOME_PERSPECTIVE_ID = "eu.zenladex.gui.perspective.welcome";

	/**
	 * Persisted-state key on a saved placeholder holding the element id of its target;
	 * resolvePlaceHolders removes it again after loading.
	 */
	private static final String PLACEHOLDER_TARGET_ID = "targetId";

	/**
	 * Persisted-state key holding the target's class name, later passed to Class.forName to match
	 * shared elements by type.
	 */
	private static final String PLACEHOLDER_TARGET_CLASS = "targetClass";

	/**
	 * Written instead of a class name when the target is an area; loadPerspective collects such
	 * ids and rewrites the value to the MArea class name before resolving.
	 */
	private static final String PLACEHOLDER_TARGET_AREA_SHORTCUT = "SHARED_AREA";

	/**
	 * Key under which saveArea stores the id of the window that owns the area, so loading can add
	 * the area to that same window's shared elements.
	 */
	private static final String AREA_PARENT_WINDOW = "parentWindow";

	private static final String TARGET_COMMAND = "targetCommand";

	/**
	 * Key holding the binding context ids of an MBindings element, joined with
	 * BINDING_CONTEXT_SEPARATOR (for example "a,b").
	 */
	private static final String TARGET_BINDING_CONTEXTS = "targetBindingContexts";

	private static final String BINDING_CONTEXT_SEPARATOR = ",";

	private static final String MEMENTO_KEY = "memento";

	/**
	 * Token that replaces the project's absolute path in saved editor mementos, so a saved layout
	 * can be loaded for a project in another directory.
	 */
	private static final String PROJECT_DIR_PLACEHOLDER = "___PROJECT_DIR___";

	/**
	 * Token for the project's URI form, which is replaced before the plain path on save because
	 * the URI text contains the path and may encode it differently (a space becomes %20).
	 */
	private static final String PROJECT_DIR_URI_PLACEHOLDER = "___PROJECT_DIR_URI___";

	/**
	 * Tag prefix on non-editor parts; a part tagged "projectBlock:alpha" survives loading only if
	 * ProjectUtils.getBlock("alpha") does not throw.
	 */
	private static final String PROJECT_BLOCK_TAG = "projectBlock:";

	/**
	 * One resource set serves every load and save; each operation removes its resource afterwards
	 * so no file stays cached or attached between calls.
	 */
	private final ResourceSetImpl resourceSet = new ResourceSetImpl();

	private final EModelService modelService;

	private final MApplication application;

	private final UISynchronize uiSync;

	private final MTrimmedWindow mainWindow;

	private final MPerspectiveStack perspectiveStack;

	/**
	 * Field-injected, so it is only usable after construction; getContributionClass needs it to
	 * find a part's bundle.
	 */
	@Inject
	private IContributionFactory contributionFactory;

	/**
	 * Finds the main window and its perspective stack by fixed ids. It maps every file extension
	 * ("*") to the e4 XMI factory and registers the UI model namespaces, so saved files parse back
	 * into e4 model objects.
	 */
	@Inject
	public PerspectiveService(EModelService modelService, MApplication application, UISynchronize uiSync) {
		this.modelService = Preconditions.checkNotNull(modelService);
		this.application = Preconditions.checkNotNull(application);
		this.uiSync = Preconditions.checkNotNull(uiSync);

		// The stack is searched inside the main window only; perspectives outside it are not seen
		// by getPerspectivesById either.
		this.mainWindow = (MTrimmedWindow) modelService.find("eu.zenladex.gui.trimmedwindow.main", application);
		this.perspectiveStack = (MPerspectiveStack) modelService.find("eu.zenladex.gui.perspectivestack.perspectivecontainer", mainWindow);

		Map<String, Object> extensionToFactoryMap = resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap();
		extensionToFactoryMap.put("*", new E4XMIResourceFactory());

		EPackage.Registry packageRegistry = resourceSet.getPackageRegistry();
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application", ApplicationPackageImpl.eINSTANCE);
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application/commands", CommandsPackageImpl.eINSTANCE);
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application/ui", UiPackageImpl.eINSTANCE);
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application/ui/menu", MenuPackageImpl.eINSTANCE);
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application/ui/basic", BasicPackageImpl.eINSTANCE);
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application/ui/advanced", AdvancedPackageImpl.eINSTANCE);
		// The descriptor package is fully qualified because its class name clashes with the
		// imported basic BasicPackageImpl.
		packageRegistry.put("http://www.eclipse.org/ui/2010/UIModel/application/descriptor/basic", org.eclipse.e4.ui.model.application.descriptor.basic.impl.BasicPackageImpl.eINSTANCE);
	}

	@Override
	public Optional<MPerspective> getActivePerspective() {
		// An empty stack selection gives an empty Optional rather than null.
		return Optional.ofNullable(perspectiveStack.getSelectedElement());
	}

	@Override
	public void loadPerspective(File projectDir, File guiDir, String perspectiveId, int index) {

		// Welcome is defined by the application itself and never read from a file.
		if (WELCOME_PERSPECTIVE_ID.equals(perspectiveId)) {
			return;
		}

		Map<String, MPerspective> perspectives = getPerspectivesById();

		// A perspective already in the stack is left untouched, so repeated calls do not add
		// duplicates.
		if (perspectives.containsKey(perspectiveId)) {
			return;
		}

		Set<String> areasToRestore = Sets.newHashSet();

		// Returns null when no readable "<id>.xmi" exists in guiDir; the snippet fallback further
		// down handles that case.
		MPerspective perspective = loadElement(projectDir, guiDir, perspectiveId);

		// retrieving placeholder refs
		if (perspective != null) {
			List<MPlaceholder> placeHolders = modelService.findElements(perspective, null, MPlaceholder.class, null);

			for (MPlaceholder placeHolder : placeHolders) {
				// retrieve shared: could be an area or an editor or whatever...
				String targetId = placeHolder.getPersistedState().get(PLACEHOLDER_TARGET_ID);
				String targetClass = placeHolder.getPersistedState().get(PLACEHOLDER_TARGET_CLASS);
				// Only area targets are gathered here; the marker is rewritten so the later
				// Class.forName call in resolvePlaceHolders gets a real class name.
				if (PLACEHOLDER_TARGET_AREA_SHORTCUT.equals(targetClass)) {
					areasToRestore.add(targetId);
					placeHolder.getPersistedState().put(PLACEHOLDER_TARGET_CLASS, MArea.class.getName());
				}
			}

		}

		// retrieving area refs
		{
			Set<MArea> restoredAreas = Sets.newHashSet();

			// restoring/cloning areas
			{
				ImmutableMap<String, MArea> sharedAreasById = getSharedAreasById();

				for (String areaToRestore : areasToRestore) {
					// An area that some window already shares is reused, so perspectives loaded
					// one after another point to the same area instance.
					if (sharedAreasById.containsKey(areaToRestore)) {
						continue;
					}

					// check if a file exists
					MArea restored = loadElement(projectDir, guiDir, areaToRestore);

					if (restored != null) {
						// The parent window id is removed from persisted state so it does not
						// linger in the live model; saveArea writes it again on each save.
						String parentWindowId = restored.getPersistedState().remove(AREA_PARENT_WINDOW);

						if (parentWindowId != null) {
							// Areas are attached to the window recorded at save time, which may be
							// a window other than the main one.
							MWindow window = (MWindow) modelService.find(parentWindowId, application);
							if (window != null) {
								window.getSharedElements().add(restored);
								restoredAreas.add(restored);
							} else {
								ErrorReport.report("Unable to find parent window with id '" + parentWindowId + "'");
							}
						} else {
							ErrorReport.report("Restored area doesn't have a parent window");
						}

					} else {
						// otherwise clone the area snippet with such id
						MArea cloned = cloneAreaSnippet(areaToRestore);
						if (cloned != null) {
							restoredAreas.add(cloned);
						} else {
							ErrorReport.report("Unable to restore shared area with id '" + areaToRestore + "'");
						}
					}

				}
			}

			// Collected only after the areas above were added, so placeholders can resolve to the
			// newly restored areas as well as to existing shared elements.
			Set<MUIElement> sharedElements = modelService.findElements(application, null, MWindow.class, null).stream()
					.flatMap(w -> w.getSharedElements().stream())
					.collect(Collectors.toSet());

			// fixing refs for areas
			for (MArea restoredArea : restoredAreas) {
				// Areas are resolved before the perspective because placeholders inside an area
				// refer to shared parts, and a perspective placeholder may refer to that area.
				resolvePlaceHolders(restoredArea, sharedElements);
			}

			// fixing refs for perspective
			if (perspective != null) {
				resolvePlaceHolders(perspective, sharedElements);
			} else {
				// Without a file the perspective comes from the application snippet;
				// clonePerspectiveSnippet binds its placeholders itself, so resolvePlaceHolders is
				// not run on it.
				if (checkExistingPerspectiveSnippet(perspectiveId)) {
					perspective = clonePerspectiveSnippet(perspectiveId);
				} else {
					ErrorReport.report("Cannot find snipppet for '" + perspectiveId + "'");
				}
			}
		}

		// adding new imported perspective
		if (perspective != null) {
			// The index must lie between 0 and the stack's current size, since it is passed
			// straight to List.add.
			addPerspective(perspective, index);
		} else {
			ErrorReport.report("Unable to add project perspective with id '" + perspectiveId + "'");
		}

		// Pruning runs after insertion: parts whose content is gone are removed, then containers
		// left without children are removed unless they are the last editor stack.
		modelService.findElements(perspective, null, MPart.class, null).stream()
				.filter(this::mustRemovePart).forEach(p -> removeElement(p));

		modelService.findElements(perspective, null, MElementContainer.class, null).stream().forEach(container -> {
			if (container.getChildren().isEmpty()) {
				if (!modelService.isLastEditorStack(container)) {
					removeElement(container);
				}
			}
		});
	}

	@Override
	public void savePerspectives(File projectDir, File guiDir, Iterable<String> perspectives, boolean realSave) {
		// first update memento of pasive editors
		uiSync.syncExec(() -> EditorUtils.updateCompatibilityEditorsMementos(modelService, application));

		// then retrieve all shared areas
		ImmutableMap<String, MArea> sharedAreas = getSharedAreasById();
		Set<String> usedAreas = Sets.newHashSet();

		// then start saving perspectives and filling used areas map
		{
			Map<String, MPerspective> existingPerspectives = getPerspectivesById();
			for (String perspectiveId : perspectives) {

				if (WELCOME_PERSPECTIVE_ID.equals(perspectiveId)) {
					continue;
				}

				if (existingPerspectives.containsKey(perspectiveId)) {
					MPerspective existingPerspective = existingPerspectives.get(perspectiveId);

					// IN_ANY_PERSPECTIVE extends the search to placeholders in any perspective, so
					// the area references are still found here.
					List<MPlaceholder> placeHolders = modelService.findElements(existingPerspective, null, MPlaceholder.class, null, EModelService.IN_ANY_PERSPECTIVE);
					for (MPlaceholder placeHolder : placeHolders) {
						MUIElement ref = placeHolder.getRef();
						if (ref != null && ref instanceof MArea) {
							String areaId = ref.getElementId();
							if (sharedAreas.containsKey(areaId)) {
								usedAreas.add(areaId);
							} else {
								ErrorReport.report("Perspective uses unexisting shared area '" + areaId + "'");
							}
						}
					}

					// Each perspective file is written before any area file; areas follow in the
					// loop below once every referenced id is known.
					savePerspective(projectDir, guiDir, existingPerspective, realSave);
				} else {
					ErrorReport.report("The application doesn't currently contain a perspective with id " + perspectiveId);
				}

			}
		}

		// then save used areas
		for (String usedAreaId : usedAreas) {
			MArea area = sharedAreas.get(usedAreaId);
			// Lookup cannot miss: only ids present in sharedAreas were added to usedAreas.
			saveArea(projectDir, guiDir, area, realSave);
		}
	}

	@Override
	public void cleanUp() {
		// Perspectives are removed before the shared areas they point to.
		removePerspectives();

		removeSharedAreas();
	}

	/**
	 * Removes every shared area from every window; casting the container to MWindow holds because
	 * getSharedAreasById gathers areas only from windows' shared elements.
	 */
	public void removeSharedAreas() {
		// Iterates an immutable copy, so removing from the windows' lists inside the loop is
		// allowed.
		for (MArea area : getSharedAreasById().values()) {
			MWindow parentWindow = (MWindow) ((EObject) area).eContainer();
			parentWindow.getSharedElements().remove(area);
		}
	}

	/**
	 * Removes every perspective of the main window except welcome through the model service, which
	 * also takes care of its rendering.
	 */
	public void removePerspectives() {
		for (Map.Entry<String, MPerspective> e : getPerspectivesById().entrySet()) {
			if (WELCOME_PERSPECTIVE_ID.equals(e.getKey())) {
				continue;
			}

			modelService.removePerspectiveModel(e.getValue(), mainWindow);
		}
	}

	@Override
	public void showPerspective(String perspectiveID, boolean syncExec) {
		// An unknown id is ignored without any report.
		MPerspective perspective = getPerspectivesById().get(perspectiveID);
		if (perspective != null) {
			showPerspective(perspective, syncExec);
		}
	}

	@Override
	public void showPerspective(MPerspective perspective, boolean syncExec) {
		if (perspective == null) {
			ErrorReport.reportWithStack("Null perspective");
			return;
		}

		// syncExec blocks until the UI thread has run the task; asyncExec only queues it.
		Consumer<Runnable> executor = syncExec ? uiSync::syncExec : uiSync::asyncExec;
		executor.accept(() -> {
			// Computed before the switch so PERSPECTIVE_OPENED is published only when the
			// selection actually changes.
			boolean notify = perspectiveStack.getSelectedElement() != perspective;

			perspective.setVisible(true);
			perspective.setToBeRendered(true);

			IEclipseContext context = perspective.getContext();
			if (context != null) {
				// Any active child context of the perspective is deactivated before switching.
				IEclipseContext active = context.getActiveChild();
				if (active != null && active != context) {
					active.deactivate();
				}
			}

			// A failure while switching is reported and does not stop the event from being
			// published.
			try {
				getPartService().switchPerspective(perspective);
			} catch (Exception e) {
				ErrorReport.report(e);
			}

			if (notify) {
				UIEvents.publishEvent(UIEvents.UILifeCycle.PERSPECTIVE_OPENED, perspective);
			}
		});
	}

	@Override
	public void resetPerspective() {
		// Replaces the active perspective with a fresh clone of its snippet at the same stack
		// position; welcome, or a perspective without a snippet, is only shown again.
		MPerspective perspective = modelService.getActivePerspective(mainWindow);

		if (perspective != null) {
			String perspectiveId = perspective.getElementId();

			if (!WELCOME_PERSPECTIVE_ID.equals(perspectiveId) && this.checkExistingPerspectiveSnippet(perspectiveId)) {
				int index = perspectiveStack.getChildren().indexOf(perspective);

				// If the perspective is somehow not a child of the stack, the clone is appended at
				// the end instead.
				if (index == -1) {
					ErrorReport.report("Unable to get index of perspective '" + perspectiveId + "' in main perspective stack");
					index = perspectiveStack.getChildren().size();
				}

				// Editors are moved back to their default containers before the old perspective is
				// removed, so they are not thrown away with it.
				fixMovedEditors(perspective);
				modelService.removePerspectiveModel(perspective, mainWindow);

				perspective = this.clonePerspectiveSnippet(perspectiveId);
				// Must run after cloning, because it removes clone elements that duplicate parts
				// already shown through shared placeholders.
				fixPartsInSharedAreas(perspective);
				addPerspective(perspective, index);
			}
			showPerspective(perspective);
		}
	}

	/**
	 * Prefers the part service of the active leaf context; a missing one or the application-level
	 * ApplicationPartServiceImpl is replaced by the main window's, which can act on that window's
	 * perspectives.
	 */
	@Override
	public EPartService getPartService() {
		EPartService service = null;

		// first try to retrieve the active one
		try {
			service = ApplicationContextUtil.getActiveLeafObject(EPartService.class);
		} catch (ObjectNotFoundException e) {
			// nothing to do here...
		}
		// otherwise return the one associated with the main window
		if (service == null || (service instanceof ApplicationPartServiceImpl)) {
			service = mainWindow.getContext().get(EPartService.class);
		}

		return service;
	}

	/**
	 * For each part tagged "Editor" whose parent is not its default container from EditorUtils,
	 * detaches it and appends it to that container; parts without a default container are left
	 * alone.
	 */
	private void fixMovedEditors(MPerspective perspective) {
		// Only parts tagged "Editor" are checked.
		List<MPart> editors = modelService.findElements(perspective, null, MPart.class, ImmutableList.of("Editor"), EModelService.IN_ANY_PERSPECTIVE);

		for (MPart editor : editors) {
			EditorUtils.getDefaultContainer(editor).ifPresent(defaultStack -> {
				MElementContainer<MUIElement> currentParent = editor.getParent();
				if (!defaultStack.equals(currentParent)) {
					removeElement(editor);
					defaultStack.getChildren().add(editor);
				}
			});
		}
	}

	/**
	 * Prevents a part from appearing twice in a fresh perspective, once directly and once inside a
	 * shared area. Parts the perspective reaches through its own placeholders win over the area's
	 * copies.
	 */
	private void fixPartsInSharedAreas(MPerspective newPerspective) {

		List<MPlaceholder> perspectivePlaceholders = modelService.findElements(newPerspective, null, MPlaceholder.class, null, EModelService.IN_ANY_PERSPECTIVE);
		// Collectors.toMap throws IllegalStateException if two parts share an element id.
		Map<String, MPart> perspectiveParts = modelService.findElements(newPerspective, null, MPart.class, null, EModelService.IN_ANY_PERSPECTIVE).stream()
				.collect(Collectors.toMap(p -> p.getElementId(), p -> p));
		List<MArea> perspectiveAreas = Lists.newArrayList();

		Map<String, MPlaceholder> sharedParts = Maps.newHashMap();
		for (MPlaceholder placeholder : perspectivePlaceholders) {
			MUIElement ref = placeholder.getRef();
			if (ref instanceof MArea) {
				perspectiveAreas.add((MArea) ref);
			} else if (ref instanceof MPart) {
				MPart sharedPart = (MPart) ref;
				// A part reached through a perspective placeholder is dropped from the direct-part
				// map, so the area loop below does not remove that shared part.
				if (perspectiveParts.containsKey(sharedPart.getElementId())) {
					perspectiveParts.remove(sharedPart.getElementId());
				}
				sharedParts.put(sharedPart.getElementId(), placeholder);
			}
		}

		for (MArea area : perspectiveAreas) {
			List<MPlaceholder> areaPlaceholders = modelService.findElements(area, null, MPlaceholder.class, null);
			for (MPlaceholder placeHolder : areaPlaceholders) {
				MUIElement ref = placeHolder.getRef();
				if (ref instanceof MPart) {
					if (sharedParts.containsKey(ref.getElementId())) {
						// The area's own placeholder for a part is dropped, and the part's current
						// shared ref is pointed at the perspective's placeholder.
						removeElement(placeHolder);
						ref.setCurSharedRef(sharedParts.get(ref.getElementId()));
					}
				}
			}

			List<MPart> areaParts = modelService.findElements(area, null, MPart.class, null);
			for (MPart part : areaParts) {
				if (perspectiveParts.containsKey(part.getElementId())) {
					// Area parts whose id also occurs as a direct part in the perspective are
					// removed from the area.
					removeElement(part);
				}
			}
		}
	}

	/**
	 * Clones the area snippet into the main window and registers it there as a shared element;
	 * returns null and reports when no snippet exists or it is not an area.
	 */
	private MArea cloneAreaSnippet(String areaId) {
		MUIElement element = modelService.findSnippet(application, areaId);
		if (element != null && element instanceof MArea) {
			MArea area = (MArea) modelService.cloneSnippet(application, areaId, mainWindow);
			mainWindow.getSharedElements().add(area);
			return area;
		}

		ErrorReport.report("No area snippet exists with id " + areaId);
		return null;
	}

	private MPerspective clonePerspectiveSnippet(String perspectiveId) {
		// Maps every window's shared elements by id; toMap throws IllegalStateException if two of
		// them share an id.
		Map<String, MUIElement> sharedElements = modelService.findElements(application, null, MWindow.class, null).stream()
				.flatMap(w -> w.getSharedElements().stream()).collect(Collectors.toMap(e -> e.getElementId(), Function.identity()));

		// The placeholders of the cloned snippet still point at the snippet's own elements, so
		// each one is rebound to the shared instance in the loop below.
		MPerspective clone = (MPerspective) modelService.cloneSnippet(application, perspectiveId, mainWindow);

		List<MPlaceholder> clonePlaceholders = modelService.findElements(clone, null, MPlaceholder.class, null, EModelService.IN_ANY_PERSPECTIVE);
		for (MPlaceholder p : clonePlaceholders) {
			boolean mustRemove = false;

			MUIElement ref = p.getRef();

			if (ref != null) {
				String id = ref.getElementId();
				MUIElement sharedElement = sharedElements.get(id);

				// An area that is not yet shared is cloned from its snippet and shared by the main
				// window.
				if (sharedElement == null && ref instanceof MArea) {
					sharedElement = cloneAreaSnippet(id);
				}

				// Views of blocks that the project lacks are left out, as when a saved perspective
				// is loaded.
				if (sharedElement instanceof MPart && this.mustRemovePart((MPart) sharedElement)) {
					mustRemove = true;
				} else if (sharedElement != null) {
					// Rebinding requires the same concrete class name on both sides; otherwise the
					// placeholder is removed.
					if (JavaUtils.getClassName(sharedElement).equals(JavaUtils.getClassName(ref))) {
						p.setRef(sharedElement);
						sharedElement.setCurSharedRef(p);
					} else {
						ErrorReport.report("Incompatible types for cloned placeholder reference with id '" + id + "'");
						mustRemove = true;
					}
				} else {
					ErrorReport.report("Shared element with id '" + id + "' not found");
					mustRemove = true;
				}
			} else {
				ErrorReport.report("Clone perspective contains placeholder '" + p.getElementId() + "' with a null reference");
				mustRemove = true;
			}

			if (mustRemove) {
				removeElement(p);
			}
		}

		return clone;
	}

	/**
	 *
	 * @param projectDir
	 *            the project base directory (used in the folders associated with a project)
	 * @param guiDir
	 *            the place where the XMIs of the GUIs are stored
	 * @param elementId
	 *            the id of the GUI to open
	 * @return the MUIElement corresponding to the desired GUI, null otherwise
	 */
	@SuppressWarnings("unchecked")
	private <T extends MUIElement> @Nullable T loadElement(File projectDir, File guiDir, String elementId) {
		File targetFile = new File(guiDir, elementId + ".xmi");

		if (!targetFile.exists() || !targetFile.canRead()) {
			return null;
		}

		URI targetURI = URI.createFileURI(targetFile.getAbsolutePath());

		// load the resource through the shared resource set
		Resource resource = resourceSet.getResource(targetURI, true);

		if (resource != null) {

			T loadedElement = (T) resource.getContents().get(0);
			// Removing the resource right away makes the next load of the same file read it from
			// disk again instead of returning the cached copy.
			resourceSet.getResources().remove(resource);

			modelService.findElements(loadedElement, null, MPart.class, null).forEach(p -> {
				if ("org.eclipse.e4.ui.compatibility.editor".equals(p.getElementId())) {
					String memento = p.getPersistedState().get(MEMENTO_KEY);
					// The URI token is replaced first, mirroring the order createSaveableElement
					// used when inserting the tokens.
					memento = memento.replace(PROJECT_DIR_URI_PLACEHOLDER, projectDir.getAbsoluteFile().toURI().toString());
					memento = memento.replace(PROJECT_DIR_PLACEHOLDER, projectDir.getAbsolutePath());

					p.getPersistedState().put(MEMENTO_KEY, memento);
				}

				// Parts whose content no longer exists are dropped right after loading.
				if (this.mustRemovePart(p)) {
					removeElement(p);
				}
			});

			// resolving commands
			Map<String, MCommand> commands = application.getCommands().stream().collect(Collectors.toMap(MApplicationElement::getElementId, Function.identity()));
			resolveCommands(loadedElement, commands);

			// resolving binding contexts
			Map<String, MBindingContext> bindingContexts = ((ApplicationImpl) application).getRootContext().stream().flatMap(PerspectiveService::listAllContexts)
					.collect(Collectors.toMap(MApplicationElement::getElementId, Function.identity()));
			resolveBindingContexts(loadedElement, bindingContexts);

			// tagging with persisted tag
			loadedElement.getTags().add("__PERSISTED__");

			return loadedElement;
		}

		return null;
	}

	/**
	 * For each MBindings holding a stored id list, empties its contexts and adds each id's context
	 * in order. "a,b" restores a then b; unknown ids are reported and skipped.
	 */
	private void resolveBindingContexts(MUIElement restoredElement, Map<String, MBindingContext> bindingContexts) {
		modelService.findElements(restoredElement, null, MBindings.class, null, EModelService.ANYWHERE).stream()
				.filter(LambdaUtils.typePredicate(MApplicationElement.class)).forEach(restoredBindings -> {
					// The key is removed as it is read, so it does not stay in the live model.
					String contextIds = ((MApplicationElement) restoredBindings).getPersistedState().remove(TARGET_BINDING_CONTEXTS);
					if (contextIds != null) {
						List<MBindingContext> targetContexts = restoredBindings.getBindingContexts();
						targetContexts.clear();

						String[] idArray = contextIds.split(BINDING_CONTEXT_SEPARATOR);
						for (String id : idArray) {
							MBindingContext targetContext = bindingContexts.get(id);
							if (targetContext != null) {
								targetContexts.add(targetContext);
							} else {
								ErrorReport.report("Unable to find binding context with id '" + id + "' for element '" + ((MApplicationElement) restoredBindings).getElementId()
										+ "'");
							}
						}
					}
				});
	}

	/**
	 * Reattaches the stored command to every handler and handled item, searching inside parts too;
	 * unknown command ids are reported and the element is left without a command.
	 */
	private void resolveCommands(MUIElement restoredElement, Map<String, MCommand> commands) {
		modelService.findElements(restoredElement, null, MHandler.class, null, EModelService.ANYWHERE | EModelService.IN_PART).forEach(restoredHandler -> {
			String commandId = (String) restoredHandler.getPersistedState().remove(TARGET_COMMAND);
			// The PartSaveHandler is always bound to the savePart command, whatever id was stored,
			// including when none was.
			if (PartSaveHandler.HANDLER_ID.equals(restoredHandler.getElementId()) && !"eu.zenladex.gui.command.savePart".equals(commandId)) {
				commandId = "eu.zenladex.gui.command.savePart";
			}
			if (commandId != null) {
				MCommand targetCommand = commands.get(commandId);
				if (targetCommand != null) {
					restoredHandler.setCommand(targetCommand);
				} else {
					ErrorReport.report("Unable to find command with id '" + commandId + "' for handler '" + restoredHandler.getElementId() + "'");
				}
			}
		});

		modelService.findElements(restoredElement, null, MHandledItem.class, null, EModelService.ANYWHERE | EModelService.IN_PART).forEach(restoredHandledItem -> {
			String commandId = (String) restoredHandledItem.getPersistedState().remove(TARGET_COMMAND);
			if (commandId != null) {
				MCommand targetCommand = commands.get(commandId);
				if (targetCommand != null) {
					restoredHandledItem.setCommand(targetCommand);
				} else {
					ErrorReport.report("Unable to find command with id '" + commandId + "' for handled item '" + restoredHandledItem.getElementId() + "'");
				}
			}

		});
	}

	/**
	 * Binds each placeholder under restoredElement to the shared element whose id and type match
	 * its stored target. Any placeholder that cannot be bound, or whose part must be dropped, is
	 * removed from its parent.
	 */
	private void resolvePlaceHolders(MUIElement restoredElement, Set<MUIElement> sharedElements) {
		List<MPlaceholder> placeHolders = modelService.findElements(restoredElement, null, MPlaceholder.class, null);
		for (MPlaceholder placeHolder : placeHolders) {
			// retrieve shared: could be an area or an editor or whatever...
			String targetId = placeHolder.getPersistedState().remove(PLACEHOLDER_TARGET_ID);
			String targetClassName = placeHolder.getPersistedState().remove(PLACEHOLDER_TARGET_CLASS);

			Optional<MUIElement> optionalTarget = Optional.empty();

			try {
				Class<?> targetClass = Class.forName(targetClassName);
				// Matching needs both the same element id and an instance of the stored class; the
				// first such element wins.
				optionalTarget = sharedElements.stream().filter(e -> e.getElementId().equals(targetId)).filter(e -> targetClass.isInstance(e)).findFirst();
			} catch (ClassNotFoundException e) {
				ErrorReport.report(e);
			}

			MUIElement target = null;

			if (optionalTarget.isPresent()) {
				target = optionalTarget.get();
				if (target instanceof MPart && this.mustRemovePart((MPart) target)) {
					target = null;
				}
			} else {
				// Only area targets are cloned from snippets when no match exists; any other
				// unmatched placeholder is removed.
				if (MArea.class.getName().equals(targetClassName)) {
					target = cloneAreaSnippet(targetId);
				}
			}

			if (target != null) {
				// The link is set both ways: placeholder to target, and target's current shared
				// ref back to the placeholder.
				placeHolder.setRef(target);
				target.setCurSharedRef(placeHolder);
			} else {
				// delete holder from parent
				removeElement(placeHolder);
			}
		}
	}

	/**
	 * True when a part should be dropped because its content is gone. A compatibility editor goes
	 * when its input no longer exists, and a part whose contribution class cannot be loaded always
	 * goes. Editors without a content key or a block id go, as do GUI object editors whose block
	 * or element is unavailable, and non-editors naming a missing project block.
	 */
	private boolean mustRemovePart(MPart part) {

		if ("org.eclipse.e4.ui.compatibility.editor".equals(part.getElementId())) {

			return !EditorUtils.compatibilityEditorInputExists(part);

		} else {

			Optional<Class<?>> partClassOptional = this.getContributionClass(part);

			if (partClassOptional.isPresent()) {

				Class<?> partClass = partClassOptional.get();

				if (ZenlaDexEditor.class.isAssignableFrom(partClass)) {
					// removing editors without content
					String contentKey = ZenlaDexEditor.getEditorContentValue(part);
					// A ZenlaDexEditor without a content key has nothing to show.
					if (contentKey == null) {
						return true;
					}

					if (GuiObjectEditor.class.isAssignableFrom(partClass)) {
						// removing block component without block
						String blockID = GuiObjectEditor.getEditorBlockId(part);
						if (blockID == null) {
							return true;
						}

						try {
							// The block id names a provider object in the application context; if
							// the lookup fails or throws, the editor is removed.
							GuiElementProvider<?> provider = ApplicationContextUtil.getContextObject(blockID, GuiElementProvider.class);
							// removing deleted elements
							if (!provider.isGuiElementAvailable(contentKey)) {
								return true;
							}
						} catch (ObjectNotFoundException e) {
							ErrorReport.report("Cannot find block " + blockID + ": " + e.getMessage());
							return true;
						} catch (Exception e) {
							ErrorReport.report(e);
							return true;
						}
					}
				} else {
					// case non editor
					return !part.getTags().stream().filter(t -> t.startsWith(PROJECT_BLOCK_TAG)).map(t -> t.substring(PROJECT_BLOCK_TAG.length()))
							.allMatch(blockId -> {
								try {
									ProjectUtils.getBlock(blockId);
									return true;
								} catch (Exception e) {
									return false;
								}
							});
				}
			} else {
				return true;
			}

		}
		return false;
	}

	/**
	 * Writes a saveable clone of the perspective to "<id>.xmi" in guiDir via FileUtils.safeSave;
	 * the callback returns whether EMF saved it.
	 */
	private void savePerspective(File projectDir, File guiDir, MPerspective existingPerspective, boolean realSave) {
		// The clone is built before the write so the live perspective never goes into a resource.
		MPerspective saveablePerspective = createSaveableElement(projectDir, existingPerspective);
		File targetFile = new File(guiDir, existingPerspective.getElementId() + ".xmi");

		FileUtils.safeSave(targetFile, realSave, file -> {
			boolean ok = true;
			URI targetURI = URI.createFileURI(file.getAbsolutePath());

			Resource resource = resourceSet.createResource(targetURI);
			resource.getContents().add((EObject) saveablePerspective);

			try {
				resource.save(null);
			} catch (IOException e) {
				ErrorReport.report(e);
				ok = false;
			}

			// The resource is detached from the shared set whether or not saving worked.
			resourceSet.getResources().remove(resource);

			return ok;

		});
	}

	/**
	 * Like savePerspective, but also records the owning window's id so loading can put the area
	 * back into the same window.
	 */
	private void saveArea(File projectDir, File guiDir, MArea existingArea, boolean realSave) {
		MWindow parentWindow = (MWindow) ((EObject) existingArea).eContainer();

		MArea saveableArea = createSaveableElement(projectDir, existingArea);
		saveableArea.getPersistedState().put(AREA_PARENT_WINDOW, parentWindow.getElementId());

		File targetFile = new File(guiDir, existingArea.getElementId() + ".xmi");

		FileUtils.safeSave(targetFile, realSave, file -> {
			URI targetURI = URI.createFileURI(file.getAbsolutePath());

			Resource resource = resourceSet.createResource(targetURI);
			resource.getContents().add((EObject) saveableArea);

			try {
				resource.save(null);
				return true;
			} catch (IOException e) {
				ErrorReport.report(e);
				return false;
			} finally {
				// The finally block detaches the resource on both the success and the failure
				// path.
				resourceSet.getResources().remove(resource);
			}
		});
	}

	private void addPerspective(MPerspective perspective, int pos) {
		// List.add throws IndexOutOfBoundsException unless 0 <= pos <= the current child count.
		perspectiveStack.getChildren().add(pos, perspective);
	}

	/**
	 * Perspectives of the main window keyed by id; ImmutableMap.Builder.build throws
	 * IllegalArgumentException if two share an id.
	 */
	private ImmutableMap<String, MPerspective> getPerspectivesById() {
		ImmutableMap.Builder<String, MPerspective> builder = ImmutableMap.builder();

		for (MPerspective p : modelService.findElements(mainWindow, null, MPerspective.class, null)) {
			builder.put(p.getElementId(), p);
		}

		return builder.build();
	}

	private ImmutableMap<String, MArea> getSharedAreasById() {
		// Shared areas of every window, keyed by id; toMap throws IllegalStateException on
		// duplicate ids.
		Map<String, MArea> sharedAreas = modelService.findElements(application, null, MWindow.class, null).stream().flatMap(w -> w.getSharedElements().stream())
				.flatMap(LambdaUtils.instanceOf(MArea.class)).collect(Collectors.toMap(MApplicationElement::getElementId, Function.identity()));

		return ImmutableMap.copyOf(sharedAreas);
	}

	/**
	 * Reports and returns false when the snippet is missing or is not a perspective.
	 */
	private boolean checkExistingPerspectiveSnippet(String perspectiveId) {
		MUIElement element = modelService.findSnippet(application, perspectiveId);
		if (element != null && element instanceof MPerspective) {
			return true;
		}
		ErrorReport.report("No perspective snippet exists with id " + perspectiveId);
		return false;
	}

	@SuppressWarnings("unchecked")
	private <T extends MUIElement> T createSaveableElement(File projectDir, T existingElement) {
		// retrieving placeholders
		Map<String, MPlaceholder> originalPlaceholders = modelService.findElements(existingElement, null, MPlaceholder.class, null).stream()
				.collect(Collectors.toMap(p -> p.getElementId(), Function.identity()));

		// cloning as a new object
		T clone = (T) modelService.cloneElement(existingElement, null);

		// removing contributed parts
		modelService.findElements(clone, null, MUIElement.class, ImmutableList.of("zenladex_contributed"), EModelService.ANYWHERE | EModelService.IN_MAIN_MENU | EModelService.IN_PART).forEach(elm -> elm.getParent().getChildren().remove(elm));

		// replacing path in editors memento
		modelService.findElements(clone, "org.eclipse.e4.ui.compatibility.editor", MPart.class, null).forEach(p -> {

			String memento = p.getPersistedState().get(MEMENTO_KEY);
			// The URI form goes first: replacing the plain path first would rewrite part of the
			// URI and leave the URI token unused.
			memento = memento.replace(projectDir.getAbsoluteFile().toURI().toString(), PROJECT_DIR_URI_PLACEHOLDER);
			memento = memento.replace(projectDir.getAbsolutePath(), PROJECT_DIR_PLACEHOLDER);

			p.getPersistedState().put(MEMENTO_KEY, memento);
		});

		// retrieving placeholder refs
		modelService.findElements(clone, null, MPlaceholder.class, null).forEach(clonePlaceHolder -> {
			MPlaceholder original = originalPlaceholders.get(clonePlaceHolder.getElementId());
			MUIElement originalRef = original.getRef();

			// Stores the target's id and class; areas get the shared-area marker instead of a
			// class name.
			clonePlaceHolder.getPersistedState().put(PLACEHOLDER_TARGET_ID, originalRef.getElementId());
			if (originalRef instanceof MArea) {
				clonePlaceHolder.getPersistedState().put(PLACEHOLDER_TARGET_CLASS, PLACEHOLDER_TARGET_AREA_SHORTCUT);
			} else {
				clonePlaceHolder.getPersistedState().put(PLACEHOLDER_TARGET_CLASS, originalRef.getClass().getName());
			}
		});

		// saving commands
		modelService.findElements(clone, null, MHandler.class, null, EModelService.ANYWHERE | EModelService.IN_PART).forEach(cloneHandler -> {
			MCommand targetCommand = cloneHandler.getCommand();
			// The command link is cleared and stored by id, so the saved file does not point into
			// the application model.
			cloneHandler.setCommand(null);
			cloneHandler.getPersistedState().put(TARGET_COMMAND, targetCommand.getElementId());
		});

		modelService.findElements(clone, null, MHandledItem.class, null, EModelService.ANYWHERE | EModelService.IN_PART).forEach(cloneHandledItem -> {
			MCommand targetCommand = cloneHandledItem.getCommand();
			cloneHandledItem.setCommand(null);
			cloneHandledItem.getPersistedState().put(TARGET_COMMAND, targetCommand.getElementId());
		});

		// saving binding contexts as a list of ids
		modelService.findElements(clone, null, MBindings.class, null, EModelService.ANYWHERE).stream()
				.filter(LambdaUtils.typePredicate(MApplicationElement.class)).filter(bindings -> !bindings.getBindingContexts().isEmpty()).forEach(cloneBindings -> {
					List<MBindingContext> targetContexts = cloneBindings.getBindingContexts();
					// Contexts a and b become "a,b"; the list is then cleared, leaving the ids as
					// the only record.
					String contextIds = targetContexts.stream().map(MApplicationElement::getElementId).collect(Collectors.joining(BINDING_CONTEXT_SEPARATOR));
					targetContexts.clear();
					((MApplicationElement) cloneBindings).getPersistedState().put(TARGET_BINDING_CONTEXTS, contextIds);
				});

		// reporting non-containment references pointing outside the clone's resource
		if (ErrorReport.isEnabledExtensive()) {
			EObject clonedObject = (EObject) clone;
			Resource cloneResource = clonedObject.eResource();

			TreeIterator<EObject> it = EcoreUtil.getAllContents(clonedObject, false);

			while (it.hasNext()) {
				EObject ref = it.next();

				ref.eClass().getEAllReferences().stream().filter(r -> !r.isContainment()).map(r -> ref.eGet(r)).forEach(refObj -> {
					if (refObj instanceof EObject) {
						Resource refResource = ((EObject) refObj).eResource();
						if (cloneResource != refResource) {
							ErrorReport.report(refObj + "\n(referenced by " + clonedObject + "\nis in a different resource: " + refResource);
						}
					}
				});
			}
		}

		return clone;
	}

	@SuppressWarnings("unchecked")
	private Optional<Class<?>> getContributionClass(MContribution contribution) {
		Preconditions.checkNotNull(contribution);
		String classUriString = contribution.getContributionURI();
		return Optional.ofNullable(contributionFactory.getBundle(classUriString)).map(bundle -> {
			URI classUri = URI.createURI(classUriString);
			// the class name is the first segment of the contribution URI
			String className = classUri.segment(0);

			try {
				return bundle.loadClass(className);
			} catch (ClassNotFoundException e) {
				ErrorReport.report(e);
				// Returning null inside map turns the result into an empty Optional, which
				// mustRemovePart treats as a part to drop.
				return null;
			}
		});
	}

	/**
	 * Detaches an element from its parent and moves the parent's selection off it; an element
	 * without a parent is left as is.
	 */
	private static void removeElement(MUIElement element) {
		MElementContainer<MUIElement> parent = element.getParent();
		if (parent != null) {
			parent.getChildren().remove(element);
			fixSelectedElement(parent, element);
		}
	}

	/**
	 * If the removed child was selected, the first remaining child is selected, or none when the
	 * container is now empty.
	 */
	private static void fixSelectedElement(MElementContainer<MUIElement> parent, MUIElement removedChild) {
		MUIElement selected = parent.getSelectedElement();
		if (selected == removedChild) {
			MUIElement newSelected = null;
			if (!parent.getChildren().isEmpty()) {
				newSelected = parent.getChildren().get(0);
			}
			parent.setSelectedElement(newSelected);
		}
	}

	/**
	 * Depth-first stream of a context followed by all its descendants, so nested binding contexts
	 * are found by id too.
	 */
	private static Stream<MBindingContext> listAllContexts(MBindingContext context) {
		return Stream.concat(Stream.of(context), context.getChildren().stream().flatMap(PerspectiveService::listAllContexts));
	}
}
