package eu.zenladex.gui.application.editors;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.EditorReference;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityEditor;

/**
 * Utilities for manipulation of editor parts.
 *
 */
public class EditorUtils {

	/**
	 * The ID of the generic compatibility editor. This will be used by the {@link EModelService}
	 * to find compatibility editors.
	 */
	public static final String COMPATIBILITY_EDITOR_ID = "org.eclipse.e4.ui.compatibility.editor";

	/**
	 * The key of the persisted state value that contains the memento for a compatibility editor.
	 */
	public static final String COMPATIBILITY_EDITOR_MEMENTO_KEY = "memento";

	/**
	 * Root element id of {@link IMemento} variables managed by this class.
	 */
	public static final String MEMENTO_ROOT = "editor";

	/**
	 * The id of a child of the root element of {@link IMemento} variables managed by this class
	 * containing the content of the editor input.
	 */
	public static final String INPUT_MEMENTO = "input";

	/**
	 * The id of a child of the root element of {@link IMemento} variables managed by this class
	 * containing the factory id of the editor input.
	 */
	public static final String INPUT_MEMENTO_FACTORY_ID = "factoryID";

	/**
	 * The name of the non-public method of {@link EditorReference} that persists its state.
	 */
	private static final String EDITOR_REFERENCE_PERSIST_METHOD = "persist";

	/**
	 * Unavailable, specific utilities container.
	 */
	private EditorUtils() {
	}

	/**
	 * Finds all the opened parts of a given editor type.
	 * @param editorId The id of the type of the editors to be returned.
	 * @param modelService An instance of the {@link EModelService}.
	 * @return A list containing the elements that satisfy the search criteria.
	 */
	public static List<MPart> findOpenEditorParts(String editorId, EModelService modelService) {
		// The search runs from the application root, so editors in every window are returned, not
		// only the main one.
		MApplication app = ApplicationContextUtil.getApplication();
		// The result may be empty but is never filtered by content or input; callers get every
		// part with that id.
		return modelService.findElements(app, editorId, MPart.class, null, EModelService.PRESENTATION);
	}

	/**
	 * Finds a single editor part instance of the given editor type.
	 * @param editorId The editor type id to search for.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param markAsSelected If <code>true</code> it will set also {@link MPartStack#setSelectedElement(MUIElement)}
	 * 	will be invoked on the selected part's parent.
	 * @return Returns the first found editor with the given id or <code>null</code> if no editor with the given id was found.
	 */
	public static MPart findEditorPart(String editorId, EModelService modelService, boolean markAsSelected) {
		return findEditorPart(editorId, null, modelService, markAsSelected);
	}

	/**
	 * Finds a single editor part instance of the given editor type.
	 * @param editorId The editor type id to search for.
	 * @param editorContent The content value the editor must have, or <code>null</code> to accept any editor of the given type.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param markAsSelected If <code>true</code> it will set also {@link MPartStack#setSelectedElement(MUIElement)}
	 * 	will be invoked on the selected part's parent.
	 * @return Returns the first found editor with the given id or <code>null</code> if no editor with the given id was found.
	 */
	@SuppressWarnings("cast")
	public static MPart findEditorPart(String editorId, String editorContent, EModelService modelService, boolean markAsSelected) {
		// Only the main trimmed window is searched; parts in other windows are never returned by
		// this method.
		MTrimmedWindow mainWindow = (MTrimmedWindow)modelService.find("eu.zenladex.gui.trimmedwindow.main", ApplicationContextUtil.getApplication());
		// The search in the active perspective and the shared area comes first, so its results
		// take priority over those of the fallback search.
		List<MPart> editors = modelService.findElements(mainWindow, editorId, MPart.class, null, EModelService.IN_ACTIVE_PERSPECTIVE | EModelService.IN_SHARED_AREA);
		if(editorContent != null) {
			// A part whose content value is null never matches, because equals is called on the
			// non-null editorContent.
			editors = editors.stream().filter(e -> editorContent.equals(ZenlaDexEditor.getEditorContentValue(e))).collect(Collectors.toList());
		}
		// The search in any perspective and the shared area runs only when the first one, after
		// content filtering, found nothing.
		if(editors.isEmpty()) {
			editors = modelService.findElements(mainWindow, editorId, MPart.class, null, EModelService.IN_ANY_PERSPECTIVE | EModelService.IN_SHARED_AREA);
			if(editorContent != null) {
				editors = editors.stream().filter(e -> editorContent.equals(ZenlaDexEditor.getEditorContentValue(e))).collect(Collectors.toList());
			}
		}
		// The first match in model order wins; with several matches the rest are ignored.
		MPart ret = Iterables.getFirst(editors, null);
		if(markAsSelected && ret != null){
			MUIElement parent = modelService.getContainer(ret);
			if(parent != null && parent instanceof MPartStack) {
				MPartStack stack = (MPartStack)parent;
				MStackElement selected = stack.getSelectedElement();
				// With no content filter, a part of the same type that is already selected in the
				// stack is returned instead, so the user's current tab is kept rather than
				// switched to the first match.
				if(editorContent == null && selected instanceof MPart && selected.getElementId().equals(editorId)) {
					ret = (MPart)selected;
				}else {
					// This also runs when a content filter was given, even if the selected element
					// already matches.
					stack.setSelectedElement(ret);
				}
			}
		}
		return ret;
	}

	/**
	 * Finds a compatibility editor with the given editor id in the main window.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param application The application to search in.
	 * @param editorId The editor id value to check.
	 * @return Returns the first editor that matched or <code>null</code> if none matched.
	 */
	public static MPart findCompatibilityEditor(EModelService modelService, MApplication application, String editorId) {
		// An always-true predicate gives the same search as the filtered variant, with nothing
		// excluded.
		return findCompatibilityEditor(modelService, application, editorId, LambdaUtils.alwaysTrue());
	}

	/**
	 * Finds a compatibility editor with the given editor id in the main window.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param application The application to search in.
	 * @param editorId The editor id value to check.
	 * @param predicate A {@link Predicate} that tells if this editor can be returned.
	 * @return Returns the first editor that matched or <code>null</code> if none matched.
	 */
	@SuppressWarnings("cast")
	public static MPart findCompatibilityEditor(EModelService modelService, MApplication application, String editorId, Predicate<MPart> predicate) {
		// As in findEditorPart, only the main window is searched, and the active perspective is
		// tried before any perspective.
		MTrimmedWindow mainWindow = (MTrimmedWindow)modelService.find("eu.zenladex.gui.trimmedwindow.main", application);
		List<MPart> editors = findCompatibilityEditors(modelService, mainWindow, editorId, EModelService.IN_ACTIVE_PERSPECTIVE | EModelService.IN_SHARED_AREA, predicate);
		if(editors.isEmpty()) {
			editors = findCompatibilityEditors(modelService, mainWindow, editorId, EModelService.IN_ANY_PERSPECTIVE | EModelService.IN_SHARED_AREA, predicate);
		}
		return Iterables.getFirst(editors, null);
	}

	/**
	 * Finds all compatibility editors inside the given element.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param searchRoot The root element to search from.
	 * @param editorId The editor id value to check.
	 * @return Returns all the editors that matched.
	 */
	public static List<MPart> findCompatibilityEditors(EModelService modelService, MUIElement searchRoot, String editorId) {
		// ANYWHERE is used by default when the caller gives no search flags.
		return findCompatibilityEditors(modelService, searchRoot, editorId, EModelService.ANYWHERE);
	}

	/**
	 * Finds all compatibility editors inside the given element.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param searchRoot The root element to search from.
	 * @param editorId The editor id value to check.
	 * @param searchFlags The search flags to be used in {@link EModelService#findElements(MUIElement, String, Class, List, int)}.
	 * @return Returns all the editors that matched.
	 */
	public static List<MPart> findCompatibilityEditors(EModelService modelService, MUIElement searchRoot, String editorId, int searchFlags) {
		return findCompatibilityEditors(modelService, searchRoot, editorId, searchFlags, LambdaUtils.alwaysTrue());
	}

	/**
	 * Finds all compatibility editors of that editorId and the same predicate.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param searchRoot The root element to search from.
	 * @param editorId The editor id value to check.
	 * @param searchFlags The search flags to be used in {@link EModelService#findElements(MUIElement, String, Class, List, int)}.
	 * @param predicate A {@link Predicate} that tells if this editor can be returned.
	 * @return Returns all the editors that matched.
	 */
	public static List<MPart> findCompatibilityEditors(EModelService modelService, MUIElement searchRoot, String editorId, int searchFlags, Predicate<MPart> predicate) {
		// Compatibility editors share one generic element id, so the concrete editor type is
		// matched through the tags: a part must carry both "Editor" and the editorId tag. The
		// predicate is applied only after the model search.
		return modelService.findElements(searchRoot, COMPATIBILITY_EDITOR_ID, MPart.class, ImmutableList.of("Editor", editorId), searchFlags).stream().filter(predicate).collect(Collectors.toList());
	}

	/**
	 * Checks whether a compatibility editor part has an input that exists.
	 * @param compatibilityEditorPart The compatibility editor part data that contains the data of the editor input.
	 * @return Returns <code>true</code>, iff {@link IEditorInput#exists()} returns {@code true} for the input associated with the part.
	 */
	public static boolean compatibilityEditorInputExists(MPart compatibilityEditorPart) {
		Preconditions.checkNotNull(compatibilityEditorPart);
		Preconditions.checkArgument(COMPATIBILITY_EDITOR_ID.equals(compatibilityEditorPart.getElementId()));
		// A missing or unreadable input gives false rather than an exception.
		return getCompatibilityEditorInput(compatibilityEditorPart).map(IEditorInput::exists).orElse(false);
	}

	/**
	 * Finds the input associated with the compatibility editor whose inner part is represented by the given model part.
	 * @param compatibilityEditorPart The compatibility editor part model.
	 * @return The editor input associated with the editor or empty {@link Optional} if it could not be found.
	 */
	public static Optional<IEditorInput> getCompatibilityEditorInput(MPart compatibilityEditorPart) {
		return getCompatibilityEditorInput(compatibilityEditorPart, IEditorInput.class);
	}

	/**
	 * Finds the input associated with the compatibility editor whose inner part is represented by the given model part.
	 * @param compatibilityEditorPart The compatibility editor part model.
	 * @param expectedClass The expected class of the input.
	 * @return The editor input associated with the editor or empty {@link Optional} if it could not be found.
	 */
	public static <T extends IEditorInput> Optional<T> getCompatibilityEditorInput(MPart compatibilityEditorPart, Class<T> expectedClass) {
		Preconditions.checkNotNull(compatibilityEditorPart);
		Preconditions.checkNotNull(expectedClass);
		Preconditions.checkArgument(COMPATIBILITY_EDITOR_ID.equals(compatibilityEditorPart.getElementId()));
		// The input stays null when the reference is missing or its input cannot be created, which
		// yields an empty Optional.
		IEditorInput input = null;
		IEclipseContext editorContext = compatibilityEditorPart.getContext();
		// A part with a live context has been rendered, so its EditorReference holds the real
		// input. Without a context, the input is rebuilt from the persisted memento instead.
		if(editorContext != null) {
			EditorReference ref = editorContext.get(EditorReference.class);
			if(ref != null) {
				try {
					input = ref.getEditorInput();
				} catch (PartInitException e) {
					//ignore, input is null
				}
			}
		}else {
			input = createCompatibilityEditorInput(compatibilityEditorPart);
		}
		// An input that is not of the expected class also yields an empty Optional.
		return LambdaUtils.castOptional(Optional.ofNullable(input), expectedClass);
	}

	/**
	 * Retrieves the {@link IEditorPart} instance that is associated with the model object.
	 * @param compatibilityEditorPart The compatibility editor part model.
	 * @return The inner editor part of the compatibility editor. It may return an empty {@link Optional} if the inner part has not been created yet.
	 */
	public static Optional<IEditorPart> getCompatibilityEditorObject(MPart compatibilityEditorPart) {
		return getCompatibilityEditorObject(compatibilityEditorPart, IEditorPart.class);
	}

	/**
	 * Retrieves the {@link IEditorPart} instance that is associated with the model object.
	 * @param compatibilityEditorPart The compatibility editor part model.
	 * @param expectedType The expected type of the inner editor part.
	 * @return The inner editor part of the compatibility editor. It may return an empty {@link Optional} if the inner part has not been created yet.
	 */
	public static <T extends IEditorPart> Optional<T> getCompatibilityEditorObject(MPart compatibilityEditorPart, Class<T> expectedType) {
		Preconditions.checkNotNull(compatibilityEditorPart);
		Preconditions.checkNotNull(expectedType);
		Preconditions.checkArgument(COMPATIBILITY_EDITOR_ID.equals(compatibilityEditorPart.getElementId()));
		IWorkbenchPart partObject = null;
		// The model object is a CompatibilityEditor only once the part has been rendered; before
		// that, or for any other object type, the result is empty.
		Object compatEditor = compatibilityEditorPart.getObject();
		if(compatEditor instanceof CompatibilityEditor) {
			partObject = ((CompatibilityEditor)compatEditor).getPart();
		}
		return LambdaUtils.castOptional(Optional.ofNullable(partObject), expectedType);
	}

	/**
	 * Updates the editor part to contain the given input.
	 * @param compatibilityEditorPart The editor part we need to update the memento data for.
	 * @param editorInput The editor input to put in the memento.
	 */
	public static void  updateCompatibilityEditorMemento(MPart compatibilityEditorPart, IEditorInput editorInput) {
		Preconditions.checkNotNull(compatibilityEditorPart);
		Preconditions.checkArgument(COMPATIBILITY_EDITOR_ID.equals(compatibilityEditorPart.getElementId()));
		// editorInput must not be null. An input without a persistable element cannot be written,
		// so the memento is left unchanged.
		IPersistableElement persistable = editorInput.getPersistable();
		if(persistable == null) {
			return;
		}
		// The existing memento is updated in place, so any other children of the root are kept.
		// When there is no memento, or it does not parse, nothing is written and an error is
		// reported.
		XMLMemento memento = getCompatibilityEditorMemento(compatibilityEditorPart);
		if(memento != null) {
			IMemento inputMemento = memento.getChild(INPUT_MEMENTO);
			if(inputMemento == null) {
				// The input child is reused if present, so repeated updates overwrite it rather
				// than adding duplicates.
				inputMemento = memento.createChild(INPUT_MEMENTO);
			}
			// The factory id is written before the element's own state, so the input can later be
			// rebuilt by that factory.
			inputMemento.putString(INPUT_MEMENTO_FACTORY_ID, persistable.getFactoryId());
			persistable.saveState(inputMemento);
			StringWriter writer = new StringWriter();
			try { 
				memento.save(writer);
				// The persisted state is replaced only after a successful save; if saving fails,
				// the old value stays.
				compatibilityEditorPart.getPersistedState().put(COMPATIBILITY_EDITOR_MEMENTO_KEY, writer.toString());
			} catch (IOException e) { 
				ErrorReport.report(e);
			}
		}else {
			ErrorReport.reportWithStack("Unable to read editor memento from part");
		}
	}

	/**
	 * Updates the mementos of the compatibility editors in a given application.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param application The application to update. All the compatibility editors inside it will be updated.
	 */
	public static void updateCompatibilityEditorsMementos(EModelService modelService, MApplication application) {
		// Every compatibility editor in the application is handled, in any window.
		modelService.findElements(application, COMPATIBILITY_EDITOR_ID, MPart.class, null).forEach(compEditor -> {
			IEclipseContext editorContext = compEditor.getContext();
			// Unrendered editors have no context and keep their stored memento as it is.
			if(editorContext != null) {
				EditorReference ref = editorContext.get(EditorReference.class);
				Method persistMethod = null;
				try {
					// persist is not public, so it is looked up by name with reflection. If it
					// cannot be found, this editor is skipped, but the loop goes on with the
					// others.
					persistMethod = EditorReference.class.getDeclaredMethod(EDITOR_REFERENCE_PERSIST_METHOD);
				}catch(Exception e) {
					ErrorReport.report(e);
					return;
				}
				boolean wasAccessible = true;
				// Accessibility is raised only for the call and restored in finally, leaving the
				// Method object as it was found.
				if(!persistMethod.isAccessible()) {
					persistMethod.setAccessible(true);
					wasAccessible = false;
				}
				try { 
					persistMethod.invoke(ref);
				}catch(IllegalArgumentException e) {
					ErrorReport.report(e);
				}catch(IllegalAccessException e) {
					ErrorReport.report(e);
					return;
				}catch(InvocationTargetException e) {
					ErrorReport.report(e);
					return;
				}finally {
					if(!wasAccessible) {
						persistMethod.setAccessible(false);
					}
				}
			}
		});
	}

	/**
	 * Creates the editor input associated with a compatibility editor model element.
	 * @param compatibilityEditorPart The compatibility editor model element.
	 * @return The constructed editor input or <code>null</code> if it could not be (re)constructed.
	 */
	private static IEditorInput createCompatibilityEditorInput(MPart compatibilityEditorPart) {
		IMemento memento = getCompatibilityEditorMemento(compatibilityEditorPart);
		if(memento != null) {
			IEditorInput input = null;
			try {
				// The memento must carry the input child and factory id written by
				// updateCompatibilityEditorMemento; a PartInitException gives null.
				input = EditorReference.createInput(memento);
			}catch(PartInitException e) {
				return null;
			}
			return input;
		}
		return null;
	}

	/**
	 * Retrieves the memento of a compatibility editor.
	 * @param compatibilityEditorPart The editor whose memento needs to be retrieved.
	 * @return The editor's memento or <code>null</code> if the memento could not be retrieved.
	 */
	private static XMLMemento getCompatibilityEditorMemento(MPart compatibilityEditorPart) {
		// A missing key and an unparsable string both give null, so callers cannot tell them
		// apart.
		return Optional.ofNullable(compatibilityEditorPart.getPersistedState().get(COMPATIBILITY_EDITOR_MEMENTO_KEY)).map(memento -> {
			try { 
				return XMLMemento.createReadRoot(new StringReader(memento));
			}catch(WorkbenchException e) {
				return null;
			}
		}).orElse(null);
	}
	
	/**
	 * Marks as selected an element as selected.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param part The part we want to mark as selected in its parent.
	 */
	public static void markAsSelected(EModelService modelService, MPart part) {
		// A null part is ignored rather than rejected.
		if(part == null) {
			return;
		}
		MUIElement parent = modelService.getContainer(part);
		// Parts whose container is not a part stack are left untouched.
		if(parent != null && parent instanceof MPartStack) {
			MPartStack stack = (MPartStack)parent;
			stack.setSelectedElement(part);
		}
	}
	
	/**
	 * Activates the correct perspective to show the given editor part.
	 * @param editorPart The part to show.
	 * @param modelService An instance of the {@link EModelService}.
	 * @param perspectiveService The service used to find and show perspectives.
	 */
	public static void activatePerspective(MPart editorPart, EModelService modelService, IPerspectiveService perspectiveService) {
		// A holder object is used because a local variable assigned inside the lambda would have
		// to be effectively final.
		BooleanReference foundInActivePerspective = new BooleanReference(false);
		perspectiveService.getActivePerspective()
			.ifPresent(activePerspective -> {
				// Parts are compared by identity, so another part with the same element id in the
				// active perspective does not count as visible.
				foundInActivePerspective.setValue(modelService.findElements(activePerspective, editorPart.getElementId(), MPart.class, null).stream().anyMatch(p -> editorPart == p));
			});
		if(foundInActivePerspective.get()) {
			//already visible in the current active perspective
			return;
		}
		// A part that is not yet placed in any perspective has no perspective, so the perspective
		// of the stack it would open in is used instead.
		MPerspective perspective = modelService.getPerspectiveFor(editorPart);
		if(perspective == null) {
			Optional<MPartStack> defaultContainer = getDefaultContainer(editorPart);
			if(defaultContainer.isPresent()) {
				perspective = modelService.getPerspectiveFor(defaultContainer.get());
			}
		}
		// When no perspective can be found, the current perspective stays active.
		if(perspective != null) {
			perspectiveService.showPerspective(perspective, true);
		}
	}

	/**
	 * Finds the default part stack for the given editor part, based on the category of its part descriptor.
	 * If needed, a part stack is created in the editor area and tagged with the category.
	 * @param editorPart The editor part whose default container is sought.
	 * @return Returns the default part stack of the editor, or an empty value if none could be determined.
	 */
	public static Optional<MPartStack> getDefaultContainer(MPart editorPart) {
		Preconditions.checkNotNull(editorPart);
		// A non-editor part is reported but still processed.
		if(!editorPart.getTags().contains("Editor")) {
			ErrorReport.reportWithStack("Invoked getDefaultContainer on a part that isn't an editor");
		}
		MPartStack returnValue = null;
		EModelService modelService ;
		try {
			modelService = ApplicationContextUtil.getContextObject(EModelService.class);
		}catch(ObjectNotFoundException e) {
			ErrorReport.report(e);
			return Optional.empty();
		}

		MPartDescriptor descriptor = modelService.getPartDescriptor(editorPart.getElementId());
		// Without a descriptor or a category, no container can be chosen and the result is empty.
		String category = descriptor != null ? descriptor.getCategory() : null;
		if(category != null) {

			MApplication application = ApplicationContextUtil.getApplication();
			//first check for the existence of a workbench part stack
			List<MPartStack> containers = modelService.findElements(application, null, MPartStack.class, Collections.singletonList(category), EModelService.IN_ANY_PERSPECTIVE | EModelService.IN_SHARED_AREA);
			if(!containers.isEmpty()) {
				//if found just return it
				returnValue = containers.get(0);
			}else {
				//if it doesn't exist, find place holders with the specific category id and if found, get the editor area and add the new containers   
				String placeHolderId = null;
				// Editors in the primary data stack category are placed through the shared editor
				// area placeholder; any other category is looked up as a placeholder with the same
				// id.
				if("org.eclipse.e4.primaryDataStack".equals(category)) {
					//workbench compatibility
					placeHolderId = "org.eclipse.ui.editorss";
				}else {
					//just use the category
					placeHolderId = category;
				}
				// The active perspective is searched first; any perspective only when that search
				// finds nothing.
				List<MPlaceholder> placeHolders = modelService.findElements(application, placeHolderId, MPlaceholder.class, null, EModelService.IN_ACTIVE_PERSPECTIVE);
				if(placeHolders.isEmpty()) {
					placeHolders = modelService.findElements(application, placeHolderId, MPlaceholder.class, null, EModelService.IN_ANY_PERSPECTIVE);
				}
				if(!placeHolders.isEmpty()) {
					//use the first placeholder that refers to an area
					for(MPlaceholder placeHolder : placeHolders) {
						MUIElement placeholderRef = placeHolder.getRef();	
						// Placeholders that do not refer to an area are skipped, and only the
						// first area placeholder is used.
						if(placeholderRef instanceof MArea) {
							MPartStack activeStack = null;
							MArea editorArea = (MArea)placeHolder.getRef();
							MUIElement curActive = editorArea.getSelectedElement();
							// The selection is followed down through nested containers until a
							// part stack is reached. A selection that is not a container, or a
							// null one, ends the walk with no stack found.
							while(curActive instanceof MElementContainer<?>) {
								if(curActive instanceof MPartStack) {
									activeStack = (MPartStack)curActive;
									break;
								}else {
									curActive = ((MElementContainer<?>)curActive).getSelectedElement();
								}
							}
							if(activeStack == null) {
								//otherwise use the first rendered stack of the editor area
								List<MPartStack> sharedStacks = modelService.findElements(editorArea, null, MPartStack.class, null);
								if(sharedStacks.size() > 0) {
									for(MPartStack stack : sharedStacks) {
										// Stacks that are not to be rendered are passed over, so
										// an editor is never put into a hidden stack.
										if(stack.isToBeRendered()) {
											activeStack = stack;
											break;
										}
									}
								}
								if(activeStack == null) {
									// When the area has no usable stack, a new one is added to it.
									// This changes the application model.
									activeStack = modelService.createModelElement(MPartStack.class);
									editorArea.getChildren().add(activeStack);
								}
							}
							if(!activeStack.getTags().contains(category)) {
								// The tag is added at most once; it lets the first lookup find
								// this stack on later calls.
								activeStack.getTags().add(category);
							}
							returnValue = activeStack;
							break;
						}
					}
				}
			}
		}
		return Optional.ofNullable(returnValue);
	}
}
