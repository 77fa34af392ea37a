package eu.zenladex.gui.project.internal;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.gui.application.ApplicationWorkbenchAdvisor;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.gui.preferences.PreferencePageDescriptor;
import eu.zenladex.gui.project.IGuiBlock;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.EventHandler;

/**
 * Project block that tracks the project's perspectives, marks the project dirty on layout changes
 * and saves perspective state under the project's .settings folder.
 */
public class GuiBlock extends IProjectBlock.Impl implements IGuiBlock {
  public static final String PROPERTY_PERSPECTIVES = "perspectives";

  private static final String STATE_ACTIVE_PERSPECTIVE = "ACTIVE_PERSPECTIVE";
  private static final Set<String> IGNORE_TAGS = ImmutableSet.of("noFocus", "active");
  private static final String DIR = ".settings"; //$NON-NLS-1$
  private final File projectDir;
  private final File guiDir;



  /** Null when a required GUI service is missing; the GUI service is then disabled. */
  private final IPerspectiveService perspectiveService;

  // For perspectives ordering, count all perspectives/placeholder weights:
  private final Map<String, Integer> perspectiveWeight = Maps.newHashMap();
  /**
   * Orders perspectives by weight, then by ID, so distinct IDs with equal weights are all kept in
   * the sorted sets.
   */
  private final Comparator<String> perspectiveByWeightComparator = (p1, p2) -> {
    // default value 0 for p1 and p2 should be the same, otherwise this comparator voids its
    // contract (if default value for p1<p2 then p2>p1)
    int w1 = perspectiveWeight.getOrDefault(p1, 0);
    int w2 = perspectiveWeight.getOrDefault(p2, 0);
    int byWeight = Integer.compare(w1, w2);
    if (byWeight != 0) {
      return byWeight;
    }
    // Equal weights must not make distinct perspectives collapse in the sorted sets
    return Comparator.<String>nullsFirst(Comparator.naturalOrder()).compare(p1, p2);
  };
  private final SortedSet<String> perspectives = Sets.newTreeSet(perspectiveByWeightComparator);

  private final Set<PreferencePageDescriptor<?>> preferencePageDescriptors =
          Sets.newConcurrentHashSet();

  /**
   * @param eventBroker is the application eventBroker by context.
   * @param modelService context computed model service
   */
  @Inject
  public GuiBlock(@Named("eu.zenladex.block.project.location") File projectDir, IProject project,
          IEventBroker eventBroker,
          EModelService modelService,
          IPerspectiveService perspectiveService) {

    this.projectDir = projectDir;
    this.guiDir = new File(projectDir, DIR);
    // Creates the .settings folder up front so perspectives can be saved into it.
    this.guiDir.mkdirs();

    // When any service is missing the block stays inert: perspectiveService is null and every
    // later method checks that before acting.
    if (eventBroker == null || modelService == null || perspectiveService == null) {
      if (eventBroker == null) {
        Debug.trace("No EventBroker: disabling the GUI service");
      }
      if (modelService == null) {
        Debug.trace("No modelService: disabling the GUI service");
      }
      if (perspectiveService == null) {
        Debug.trace("No perspectiveService: disabling the GUI service");
      }
      // Do not use any other service
      this.perspectiveService = null;
      return;
    }

    this.perspectiveService = perspectiveService;
    // Clears perspectives left from an earlier project before registering this project's own.
    this.perspectiveService.cleanUp();

    // The welcome perspective has weight 0 and is always registered first.
    registerPerspective(0, "eu.zenladex.gui.perspective.welcome");
    // The data perspective of the application model (the initial perspective of the workbench advisor), where the
    // parts put their views, comes next.
    registerPerspective(1, ApplicationWorkbenchAdvisor.PERSPECTIVE_ID);

    /** The "dirty" flag shall be set when any perspective change occur. */
    EventHandler basePerspectiveDirtyListener = event -> {
      MUIElement changedElement = (MUIElement) event.getProperty(UIEvents.EventTags.ELEMENT);
      // TODO: Allow generic part change tracking by tracking changes in the related module.

      MPerspective perspective = modelService.getPerspectiveFor(changedElement);
      if (perspective != null) {
        String id = perspective.getElementId();
        // Only perspectives registered in this block make the project dirty; changes in others are
        // ignored.
        if (perspectiveWeight.containsKey(id)) {
          // This is a changed within a project's perspective!
          setDirty(true);

        }
      }
    };
    // The following topics to catch "move" within and across perspective, parts within the
    // window and resizing events.
    eventBroker.subscribe(
            "org/eclipse/e4/ui/model/ui/UIElement/containerData/*", basePerspectiveDirtyListener);
    eventBroker.subscribe(
            "org/eclipse/e4/ui/model/ui/ElementContainer/children/*", basePerspectiveDirtyListener);

    // Yet, the selection of a part within the stack is not caught by the former topics!
    EventHandler selectedElementPerspectiveDirtyListener = event -> {
      MElementContainer<?> changedElement =
              (MElementContainer<?>) event.getProperty(UIEvents.EventTags.ELEMENT);
      // A selection change is forwarded only when the newly selected element is a part or
      // placeholder.
      MUIElement selected = changedElement.getSelectedElement();
      // We are only concerned by Parts and Placeholder here.
      if ((selected instanceof MPart) || (selected instanceof MPlaceholder)) {
        // push the event to the other handler (no problem!)...
        basePerspectiveDirtyListener.handleEvent(event);
      }
    };
    eventBroker.subscribe("org/eclipse/e4/ui/model/ui/ElementContainer/selectedElement/*",
            selectedElementPerspectiveDirtyListener);

    // But some tags shall be ignored, at least those that are implicitly set!
    EventHandler tagPerspectiveDirtyListener = event -> {
      String tag = null;
      // Checks the added tag on an add event, otherwise the removed one.
      if (UIEvents.isADD(event)) {
        tag = (String) event.getProperty(UIEvents.EventTags.NEW_VALUE);
      } else {
        tag = (String) event.getProperty(UIEvents.EventTags.OLD_VALUE);
      }
      // Tags such as "noFocus" and "active" change implicitly and must not mark the project dirty.
      if (!IGNORE_TAGS.contains(tag)) {
        // This event shall not be ignored, let's propagate it!
        basePerspectiveDirtyListener.handleEvent(event);
      }

    };
    // Tag changes on any application element.
    eventBroker.subscribe(
            "org/eclipse/e4/ui/model/application/ApplicationElement/tags/*", tagPerspectiveDirtyListener);

    // Always remove listener on dispose
    chain.addElementToDispose(() -> {
      // Listeners and perspective state are dropped when the block is disposed.
      eventBroker.unsubscribe(basePerspectiveDirtyListener);
      eventBroker.unsubscribe(selectedElementPerspectiveDirtyListener);
      eventBroker.unsubscribe(tagPerspectiveDirtyListener);
      perspectiveService.cleanUp();
    });

    // A change of the dirty flag refreshes command enablement, for example that of the save
    // handler.
    project.addPropertyChangeListener("dirty",
            e -> eventBroker
                    .send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL"));
  }

  private String savedActivePerspective = null;

  /**
   * @param eventBroker is the application eventBroker by context.
   * @param modelService context computed model service
   */
  @Inject
  public GuiBlock(@Named("eu.zenladex.block.project.location") File projectDir, IProject project, ICommand state,
          IEventBroker eventBroker,
          EModelService modelService,
          IPerspectiveService perspectiveService) {
    this(projectDir,project,eventBroker,modelService,perspectiveService);
    // Restores the perspective that was active when the project was last saved; it is shown after
    // the blocks are added.
    savedActivePerspective = (String) state.getPropertyValueByName(STATE_ACTIVE_PERSPECTIVE);
  }

  /**
   * List of perspectives BEFORE adding a new Block. We track this information in afterAddingNewBlocks() to
   * know the first new perspective.
   */
  private ImmutableList<String> beforePerspectives;

  @Override
  public void beforeAddingNewBlocks() {
    // Snapshot used by afterAddingNewBlocks to find which perspectives the new blocks added.
    beforePerspectives = getPerspectives();
  }

  private final SortedSet<String> newRegisteredPerspectives =
          Sets.newTreeSet(perspectiveByWeightComparator);

  @Override
  public void afterAddingNewBlocks() {
    // Loads each newly registered perspective at its position in the weight order, then forgets
    // them so they are loaded only once.
    synchronized (newRegisteredPerspectives) {
      if (!newRegisteredPerspectives.isEmpty() && (perspectiveService != null)) {
        ImmutableList<String> allPerspectives = getPerspectives();
        for (String perspectiveId : newRegisteredPerspectives) {
          perspectiveService.loadPerspective(projectDir,guiDir,perspectiveId, allPerspectives.indexOf(perspectiveId));
        }
        newRegisteredPerspectives.clear();
      }
    }

    /* Display the first of new perspectives, if any */
    if (beforePerspectives != null) {
      if (perspectiveService != null) {
        // The views of the new blocks join the perspectives loaded before them: each one is reset to its snippet,
        // which keeps the views of the project's blocks, then the active perspective is shown again.
        String activePerspective = perspectiveService.getActivePerspective().map(MPerspective::getElementId).orElse(null);
        for (String perspectiveId : beforePerspectives) {
          perspectiveService.showPerspective(perspectiveId, true);
          perspectiveService.resetPerspective();
        }
        showPerspective(activePerspective);
      }
      // Diff shall delete nothing, and may add some perspectives:
      showPerspective(Iterables.getFirst(JavaUtils.difference(getPerspectives(), beforePerspectives),
              null));
      // The snapshot is cleared so the next call without beforeAddingNewBlocks restores the saved
      // active perspective instead.
      beforePerspectives = null;
    } else if (savedActivePerspective != null && perspectiveService != null){
      // We have just loaded the project so perspectives are now available.
      perspectiveService.showPerspective(savedActivePerspective);
    }
  }

  @Override
  public void registerPerspective(int weight, String perspectiveId) {
    // A duplicate ID is reported and ignored, keeping the first registered weight.
    if (perspectiveWeight.containsKey(perspectiveId)) {
      ErrorReport.reportWithStack("Duplicate ID: " + perspectiveId);
      return;
    }

    ImmutableList<String> before = getPerspectives();
    // The weight must be stored before insertion, since the comparator reads it.
    perspectiveWeight.put(perspectiveId, weight);
    perspectives.add(perspectiveId); // TreeSet handle sorting using weights.
    ImmutableList<String> after = getPerspectives();

    synchronized (newRegisteredPerspectives){
      newRegisteredPerspectives.add(perspectiveId);
    }

    // Listeners receive immutable copies of the list before and after registration.
    firePropertyChange(PROPERTY_PERSPECTIVES, before, after);
  }

  @Override
  public ImmutableList<String> getPerspectives() {
    return ImmutableList.copyOf(perspectives);
  }

  @Override
  public void showPerspective(String perspectiveID) {
    if ((perspectiveID != null) && (perspectiveService != null)) {
      perspectiveService.showPerspective(perspectiveID);
    }
  }

  @Override
  public ImmutableSet<PreferencePageDescriptor<?>> getPreferencePageDescriptors() {
    return ImmutableSet.copyOf(preferencePageDescriptors);
  }

  @Override
  public void registerPreferencePageDescriptor(PreferencePageDescriptor<?> p) {
    preferencePageDescriptors.add(p);
  }

  @Override
  public void save(boolean realSave, ICommand state, IProgressMonitor monitor) throws Exception, CancelException {
    if (perspectiveService != null) {
      // Stores the active perspective ID in the project state so it can be reopened.
      perspectiveService.getActivePerspective().ifPresent(p->state.addProperty(ICmdCreator.singleton.newStringProperty(STATE_ACTIVE_PERSPECTIVE,p.getElementId())));
      perspectiveService.savePerspectives(projectDir,guiDir,getPerspectives(), realSave);
      // Only a real save clears the dirty flag; an automated save leaves the project marked as
      // changed.
      if (realSave) {
        setDirty(false);
      }
    }
  }




}
