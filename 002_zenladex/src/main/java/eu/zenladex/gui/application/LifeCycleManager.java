package eu.zenladex.gui.application;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.platform.IPlatformBlockRegistry;
import eu.zenladex.gui.Product;
import eu.zenladex.gui.internal.ReportCollectorJob;
import eu.zenladex.gui.license.LicenseUpdater;
import eu.zenladex.gui.perspective.IPerspectiveService;
import eu.zenladex.gui.perspective.internal.PerspectiveService;
import eu.zenladex.gui.preferences.IPreferencePageManager;
import eu.zenladex.gui.preferences.internal.PreferencePageManager;
import eu.zenladex.gui.project.internal.AutoSaveManager;
import eu.zenladex.utils.ApplicationContextClassSingletonCreator;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.license.LicenseProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.commands.MBindingTable;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MKeyBinding;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MTrimContribution;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.swt.factories.IRendererFactory;
import org.eclipse.ui.views.IViewRegistry;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * The LifeCycleManager removes the default eclipse UI contributions and installs zenlaDexUML specific
 * services.
 * <p>
 * This implementation can be influenced by legacy contributions using the extension point
 * {@link #LEGACY_CONTRIBUTIONS_EXTENSION_POINT}.
 * <p>
 * On start up the configured contributions are kept, all others are removed if the predicate
 * {@link #PREDICATE_REMOVE_LEGACY} matches.
 * <p>
 * By default we consider everything with the prefix "eu.zenladex" or "com.zenladex" to be
 * zenlaDexUML's own ids. All others are treated as Eclipse ids, and therefore must be provided as
 * legacy ids to be kept.
 *
 * @see #INVALID_LEGACY_MENU_CONTRIBUTIONS
 */
public class LifeCycleManager {

  /** Extension point used to add ids of legacy contributions to keep */
  private static final String LEGACY_CONTRIBUTIONS_EXTENSION_POINT = "eu.zenladex.gui.legacyContributions"; //$NON-NLS-1$

  /**
   * Command line argument followed by the project file to open on start up
   */
  private static final String PROJECT_ARGUMENT = "-projectFile";

  // element names of the legacy contributions extension point
  private static final String LEGACY_COMMANDS_ELEMENT = "commands"; //$NON-NLS-1$

  private static final String LEGACY_MENU_CONTRIBUTIONS_ELEMENT = "menuContributions"; //$NON-NLS-1$

  private static final String LEGACY_TOOLBAR_CONTRIBUTIONS_ELEMENT = "toolbarContributions"; //$NON-NLS-1$

  private static final String LEGACY_VIEWS_ELEMENT = "views"; //$NON-NLS-1$

  /**
   * Child element describing a single contribution to keep
   */
  private static final String LEGACY_CONTRIBUTION_ELEMENT = "contribution"; //$NON-NLS-1$
  /**
   * Attribute holding the id or regular expression to match
   */
  private static final String LEGACY_CONTRIBUTION_MATCHES_ATTRIBUTE = "matches"; //$NON-NLS-1$

  /**
   * Attribute to mark the provided id as being a regular expression
   */
  private static final String LEGACY_CONTRIBUTION_IS_PATTERN_ATTRIBUTE = "isPattern"; //$NON-NLS-1$

  /**
   * Menu contributions that are always removed.
   *
   * @see #PREDICATE_REMOVE_LEGACY
   */
  private static final Set<String> INVALID_LEGACY_MENU_CONTRIBUTIONS;

  static {
    final ImmutableSet.Builder<String> builder = ImmutableSet.builder();
    builder.add("breakpointTypes"); //$NON-NLS-1$
    builder.add("problemsGroupByMenu"); //$NON-NLS-1$
    builder.add("tasksGroupByMenu"); //$NON-NLS-1$
    builder.add("bookmarksGroupByMenu"); //$NON-NLS-1$
    builder.add("allMarkersGroupByMenu"); //$NON-NLS-1$
    INVALID_LEGACY_MENU_CONTRIBUTIONS = builder.build();
  }

  /**
   * Main menu ids that are kept.
   *
   * @see #PREDICATE_REMOVE_LEGACY
   */
  static final Set<String> VALID_LEGACY_MENUS;

  static {
    final ImmutableSet.Builder<String> builder = ImmutableSet.builder();
    builder.add("org.eclipse.ui.main.menu"); //$NON-NLS-1$
    builder.add("org.eclipse.ui.file.menu"); //$NON-NLS-1$
    builder.add("org.eclipse.ui.edit.menu"); //$NON-NLS-1$
    builder.add("org.eclipse.ui.window.menu"); //$NON-NLS-1$
    builder.add("org.eclipse.ui.help.menu"); //$NON-NLS-1$
    VALID_LEGACY_MENUS = builder.build();
  }

  /**
   * Predicate matching all legacy entries that are removed by default. Its negation matches the
   * entries that are kept.
   */
  static final Predicate<String> PREDICATE_REMOVE_LEGACY = new Predicate<String>() {
    @Override
    public boolean test(String s) {
      // be fail safe
      if (s == null) return false;

      // trim string
      s = s.trim();

      // This check runs first, so an own id is kept even if it also appears in
      // INVALID_LEGACY_MENU_CONTRIBUTIONS.
      if (LifeCycleManager.isZenlaDexContribution(s)) {
        return false;
      } else if (INVALID_LEGACY_MENU_CONTRIBUTIONS.contains(s)) { // known invalid legacy entry
        return true;
      } else if (Debug.isEnabled()
          && s.startsWith("org.eclipse.e4.tools")) { // keep the e4 tools in debug mode //$NON-NLS-1$
        return false;
      } else if (s.startsWith("org.eclipse.gef")) { //$NON-NLS-1$
        return false;
      } else if (s.startsWith("org.eclipse.graphiti")) { //$NON-NLS-1$
        return false;
      } else {
        return true; // remove all other entries
      }
    }
  };

  /**
   * Matches the ids of legacy commands to remove
   */
  final Predicate<String> removeLegacyCommands;

  final Predicate<String> removeLegacyMenuContributions;

  final Predicate<String> removeLegacyToolbarContributions;

  final Predicate<String> removeLegacyViews;

  /**
   * Tests String equality. Can be used as legacy contribution predicate when only the exact id is
   * to be kept
   */
  private static class LegacyContributionIdentityPredicate implements Predicate<String> {
    private final String contributionId;

    /**
     * @param contributionId
     *          The id to match
     */
    public LegacyContributionIdentityPredicate(String contributionId) {
      this.contributionId = Preconditions.checkNotNull(contributionId);
    }

    @Override
    public boolean test(String t) {
      return contributionId.equals(t);
    }
  }

  /**
   * Tests whether a String matches a regular expression. Can be used as legacy contribution
   * predicate when the legacy id was provided as a regular expression
   */
  private static class LegacyContributionPatternPredicate implements Predicate<String> {
    private final Pattern contributionPattern;

    /**
     * @param contributionPatternString
     *          The regular expression to match
     */
    public LegacyContributionPatternPredicate(String contributionPatternString) {
      contributionPattern = Pattern.compile(Preconditions.checkNotNull(contributionPatternString));
    }

    @Override
    public boolean test(String t) {
      // matches() has to match the whole id, not a substring. For example "org\.eclipse\.ui\..*"
      // matches "org.eclipse.ui.foo" but not "x.org.eclipse.ui.foo".
      return contributionPattern.matcher(t).matches();
    }
  }

  /**
   * @param id
   *          The id of the contribution
   * @return true if the specified id is a custom zenlaDexUML id
   */
  static boolean isZenlaDexContribution(final String id) {
    return id.startsWith("eu.zenladex") || id.startsWith("com.zenladex");
  }

  /**
   * Builds the removal predicates from the legacy contributions extension point
   */
  @Inject
  public LifeCycleManager() {
    // predicates of the entries to keep are composed by reading out the extension registry
    Predicate<String> tempLegacyCommands = PREDICATE_REMOVE_LEGACY.negate();
    Predicate<String> tempLegacyMenuContributions = PREDICATE_REMOVE_LEGACY.negate();
    Predicate<String> tempLegacyToolbarContributions = PREDICATE_REMOVE_LEGACY.negate();
    Predicate<String> tempLegacyViews = PREDICATE_REMOVE_LEGACY.negate();
    // Each "commands", "menuContributions", "toolbarContributions" or "views" element widens the
    // matching keep predicate by OR, so several plug-ins can add ids to the same category and
    // nothing can shrink it. Any other element name is reported and skipped, and construction
    // still completes.
    for (final IConfigurationElement extension : Platform.getExtensionRegistry().getConfigurationElementsFor(LEGACY_CONTRIBUTIONS_EXTENSION_POINT)) {
      final String extensionType = extension.getName();
      if (LEGACY_COMMANDS_ELEMENT.equals(extensionType)) {
        tempLegacyCommands = loadContributionsPredicate(extension, tempLegacyCommands);
      } else if (LEGACY_MENU_CONTRIBUTIONS_ELEMENT.equals(extensionType)) {
        tempLegacyMenuContributions = loadContributionsPredicate(extension, tempLegacyMenuContributions);
      } else if (LEGACY_TOOLBAR_CONTRIBUTIONS_ELEMENT.equals(extensionType)) {
        tempLegacyToolbarContributions = loadContributionsPredicate(extension, tempLegacyToolbarContributions);
      } else if (LEGACY_VIEWS_ELEMENT.equals(extensionType)) {
        tempLegacyViews = loadContributionsPredicate(extension, tempLegacyViews);
      } else {
        ErrorReport.report("Unexpected legacy contribution extension type: " + extensionType);
      }
    }
    // Removal is the negation of the keep predicate. An id is removed only when the default rule
    // removes it and no configured id or pattern matches it, so a configured keep entry overrides
    // even the INVALID_LEGACY_MENU_CONTRIBUTIONS list.
    removeLegacyCommands = tempLegacyCommands.negate();
    removeLegacyMenuContributions = tempLegacyMenuContributions.negate();
    removeLegacyToolbarContributions = tempLegacyToolbarContributions.negate();
    removeLegacyViews = tempLegacyViews.negate();
  }

  /**
   * Installs the application services and registers the removal of legacy contributions once the
   * application start up is complete.
   *
   * @param applicationContext
   *          The application context
   * @param uiSync
   *          Used to check and create the report archive
   * @param eventBroker
   *          Used to listen for the application start up
   * @throws Exception
   *           if a class cannot be loaded
   */
  @PostContextCreate
  public void contextCreated(final IEclipseContext applicationContext, final UISynchronize uiSync, final IEventBroker eventBroker) throws Exception {
    // force early initialization of the error reporting and debug classes
    Class.forName(ErrorReport.class.getName());
    Class.forName(Debug.class.getName());

    // Removal waits for APP_STARTUP_COMPLETE, because the model's contributions, commands and
    // bindings are complete only then.
    eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new EventHandler() {

      @Override
      public void handleEvent(Event event) {
        // get necessary services out of the application context
        final EModelService modelService = applicationContext.get(EModelService.class);
        final ECommandService commandService = applicationContext.get(ECommandService.class);
        final EHandlerService handlerService = applicationContext.get(EHandlerService.class);
        final MApplication application = applicationContext.get(MApplication.class);

        // Contributions are removed before commands so their items do not refer to commands that
        // no longer exist. Handled items are removed after the binding tables, because they are
        // found by searching the remaining model.
        removeMenuContributions(application);
        removeToolbarContributions(application);
        removeTrimContributions(application);

        removeCommands(applicationContext);
        removeMCommands(application);
        removeKeyBindings(application);
        removeMHandledItem(modelService, application);

        removeMenus(application, applicationContext);

        removeViews(application);

        // Initialize the block registry
        IPlatformBlockRegistry.getInstance();

        openProject(commandService, handlerService);

        // The handler unsubscribes itself so the cleanup and the project opening run once.
        eventBroker.unsubscribe(this);
      }

      private void openProject(final ECommandService commandService, final EHandlerService handlerService) {
        // check for command line parameters
        final String[] args = Platform.getCommandLineArgs();
        // The loop stops one short of the end, so a trailing "-projectFile" with no value is
        // ignored. Only the first occurrence is used.
        for (int i = 0; i < args.length - 1; i++) {
          final String argument = args[i];
          if (PROJECT_ARGUMENT.equals(argument)) {
            final String projectFile = args[i + 1];
            final ParameterizedCommand cmd = commandService.createCommand(
                "eu.zenladex.gui.command.openProject",
                ImmutableMap.of(
                    "eu.zenladex.gui.commandparameter.openproject.file",
                    projectFile));
            handlerService.executeHandler(cmd);
            break;
          }
        }
      }

      private void removeMenuContributions(final MApplication application) {
        // remove legacy menu contributions
        final Iterator<MMenuContribution> it = application.getMenuContributions().iterator();
        while (it.hasNext()) {
          final MMenuContribution contribution = it.next();
          final String id = contribution.getElementId();
          if (mustRemoveLegacyContribution(id, removeLegacyMenuContributions, "Menu Contribution")) {
            it.remove();
          }
        }
      }

      private void removeMenus(final MApplication application, final IEclipseContext applicationContext) {
        // remove legacy main menus
        for (MWindow window : application.getChildren()) {
          final MMenu menu = window.getMainMenu();
          if (menu != null) {
            if (mustRemoveMenu(menu)) {
              window.setMainMenu(null);
            } else {
              // render the contents of the kept menu
              final IRendererFactory rendererFactory = applicationContext.get(IRendererFactory.class);
              final AbstractPartRenderer menuMngrRenderer = rendererFactory.getRenderer(menu, null);
              // A kept main menu has its contents rendered again after the pruning, so the shown
              // menu reflects the removed children.
              menuMngrRenderer.processContents((MElementContainer<MUIElement>) (Object) menu);
            }
          }
        }
      }

      // A menu is removed when its id is neither an own id nor in VALID_LEGACY_MENUS. A kept menu
      // is pruned recursively instead of removed, so it always returns false. A null element id
      // throws at trim().
      private boolean mustRemoveMenu(final MMenu menu) {
        final String menuId = menu.getElementId().trim();
        if ((!LifeCycleManager.isZenlaDexContribution(menuId))
            && (!VALID_LEGACY_MENUS.contains(menuId))) {
          return true;
        } else {
          // first remove/hide child menus on demand
          for (final Iterator<MMenuElement> it = menu.getChildren().iterator(); it.hasNext();) {
            final MMenuElement child = it.next();
            if (child instanceof MMenu) {
              if (mustRemoveMenu((MMenu) child)) {
                // Hiding the child and marking it not to be rendered before detaching it keeps any
                // widget that already exists for it from showing.
                child.setVisible(false);
                child.setToBeRendered(false);
                it.remove();
              }
            }
          }
        }
        // do not remove the menu itself
        return false;
      }

      private void removeToolbarContributions(final MApplication application) {
        // remove legacy tool bar contributions
        final Iterator<MToolBarContribution> it = application.getToolBarContributions().iterator();
        while (it.hasNext()) {
          final MToolBarContribution contribution = it.next();
          final String id = contribution.getElementId();
          if (mustRemoveLegacyContribution(id, removeLegacyToolbarContributions, "Toolbar Contribution")) {
            it.remove();
          }
        }
      }

      private void removeTrimContributions(final MApplication application) {
        // remove legacy trim contributions
        final Iterator<MTrimContribution> it = application.getTrimContributions().iterator();
        while (it.hasNext()) {
          final MTrimContribution contribution = it.next();
          final String id = contribution.getElementId();
          // Trim contributions use only the default rule, because the extension point has no
          // element for them.
          if (mustRemoveLegacyContribution(id, PREDICATE_REMOVE_LEGACY, "Trim Contribution")) {
            it.remove();
          }
        }
      }

      private void removeCommands(final IEclipseContext applicationContext) {
        // undefine legacy commands
        final CommandManager commandManager = applicationContext.get(CommandManager.class);
        Arrays.stream(commandManager.getAllCommands())  //
            .filter(cmd -> mustRemoveLegacyContribution(cmd.getId(), removeLegacyCommands, "Command"))
            .forEach(cmd -> cmd.undefine());
      }

      private void removeMCommands(final MApplication application) {
        // remove legacy model commands
        final Iterator<MCommand> it = application.getCommands().iterator();
        while (it.hasNext()) {
          final MCommand modelCommand = it.next();
          final String id = modelCommand.getElementId();
          if (mustRemoveLegacyContribution(id, removeLegacyCommands, "Command")) {
            it.remove();
          }
        }
      }

      private void removeKeyBindings(final MApplication application) {
        // remove all key bindings to legacy commands
        final Iterator<MBindingTable> bindingTablesIt = application.getBindingTables().iterator();
        while (bindingTablesIt.hasNext()) {
          final MBindingTable table = bindingTablesIt.next();
          final List<MKeyBinding> bindings = table.getBindings();
          Iterator<MKeyBinding> bindingsIt = bindings.iterator();
          while (bindingsIt.hasNext()) {
            final MKeyBinding binding = bindingsIt.next();
            // A binding whose command is null throws here.
            final String commandId = binding.getCommand().getElementId();
            if (mustRemoveLegacyContribution(commandId, removeLegacyCommands, "Key-Binding for Command")) {
              bindingsIt.remove();
            }
          }
          // A binding table left with no bindings is dropped as well, including tables that were
          // already empty.
          if (bindings.isEmpty()) {
            // remove empty binding table
            bindingTablesIt.remove();
          }
        }
      }

      private void removeMHandledItem(final EModelService modelService, final MApplication application) {
        // remove all menu entries/handled items for removed commands
        List<MHandledItem> handledItemsToRemove = modelService.findElements(
            application,
            MHandledItem.class,
            EModelService.ANYWHERE | EModelService.IN_MAIN_MENU | EModelService.IN_PART,
            new Selector() {
              @Override
              public boolean select(final MApplicationElement element) {
                if (element instanceof MHandledItem) {
                  final MHandledItem handledItem = (MHandledItem) element;
                  final String commandId = handledItem.getCommand().getElementId();
                  if (mustRemoveLegacyContribution(commandId, removeLegacyCommands, "Handled item for Command")) {
                    return true;
                  }
                }
                return false;
              }
            });

        // remove
        for (MHandledItem toRemove : handledItemsToRemove) {
          final MElementContainer<MUIElement> parent = toRemove.getParent();
          // An item with no parent is skipped, since there is no container to remove it from.
          if (parent != null) {
            parent.getChildren().remove(toRemove);
          }
        }

      }

      private void removeViews(final MApplication application) {
        // remove legacy views

        final List<MPartDescriptor> partDescriptors = application.getDescriptors();
        final Set<MPartDescriptor> legacyViews = partDescriptors.stream()  //
            .filter(d -> d.getTags().contains("View")) //$NON-NLS-1$
            .filter(d -> mustRemoveLegacyContribution(d.getElementId(), removeLegacyViews, "View"))
            .collect(Collectors.toSet());
        // The matches are collected first and then removed, so the descriptor list is not changed
        // while it is being streamed.
        partDescriptors.removeAll(legacyViews);
      }

      /**
       * @param id
       *          The id to test. If a legacy contribution matches this id, we don't remove the
       *          given id
       * @return true if the given id must be removed. false if the id must be kept or matches a
       *         legacy contribution
       */
      final boolean mustRemoveLegacyContribution(
          final String id,
          final Predicate<String> removePredicate,
          final String contributionDescription) {
        // test for removal
        final boolean remove = removePredicate.test(id);

        // track outcome for debug purposes
        if (Debug.isEnabled()) {
          // The debug log reports only kept ids that are not own ids, since keeping own ids is the
          // default.
          if ((!remove) && (id == null || !LifeCycleManager.isZenlaDexContribution(id))) {
            final String message = "Keeping " + contributionDescription + " " + id;
            Debug.log(message);
          }
        }

        // return outcome
        return remove;
      }
    });

    // Use our Registry to influence views
    applicationContext.runAndTrack(new RunAndTrack() {

      private IViewRegistry viewRegistry;

      @Override
      public boolean changed(IEclipseContext context) {
        // Reading the key makes this RunAndTrack depend on IViewRegistry. When someone else sets
        // it, changed() runs again and puts the single CustomViewRegistry back.
        context.containsKey(IViewRegistry.class);
        // The registry is created once and reused on every rerun, so every context change sees the
        // same instance.
        if (viewRegistry == null) {
          viewRegistry = new CustomViewRegistry(context, removeLegacyViews);
        }
        context.set(IViewRegistry.class, viewRegistry);
        // Returning true keeps the tracking active for later changes.
        return true;
      }
    });

    // Init ApplicationContextUtil with the application context
    ApplicationContextUtil.init(applicationContext);

    // The default locale is set to English for the whole JVM, not just for this context.
    Locale.setDefault(Locale.ENGLISH);

    // install required singletons and services
    applicationContext.set(IPerspectiveService.class.getName(),
        new ApplicationContextClassSingletonCreator<IPerspectiveService>(IPerspectiveService.class) {
          @Override
          protected Optional<IPerspectiveService> createObject(IEclipseContext context) {
            return Optional.of(ContextInjectionFactory.make(PerspectiveService.class, context));
          }
        });
    applicationContext.set(IPreferencePageManager.class.getName(),
        new ApplicationContextClassSingletonCreator<IPreferencePageManager>(IPreferencePageManager.class) {
          @Override
          protected Optional<IPreferencePageManager> createObject(IEclipseContext context) {
            return Optional.of(ContextInjectionFactory.make(PreferencePageManager.class, context));
          }
        });
    applicationContext.set(AutoSaveManager.class.getName(),
        new ApplicationContextClassSingletonCreator<AutoSaveManager>(AutoSaveManager.class) {
          @Override
          protected Optional<AutoSaveManager> createObject(IEclipseContext context) {
            return Optional.of(ContextInjectionFactory.make(AutoSaveManager.class, context));
          }
        });
    // Nothing else looks the auto-save manager up: it is made now, so that it schedules the auto-save.
    applicationContext.get(AutoSaveManager.class.getName());

    // initialise LicenseProvider interface for plugins
    String licenseMasterLibrary = Product.getLicenseLibrary();
    String licenseVersion = Product.getLicenseVersion("1.00");
    applicationContext.set(LicenseProvider.class, new LicenseProvider(licenseMasterLibrary, licenseVersion));

    final LicenseUpdater licenseUpdater = ContextInjectionFactory.make(LicenseUpdater.class, applicationContext);
    // The license provider is placed in the context first, because the updater is created by
    // injection from that same context.
    licenseUpdater.updateIfRequired();

    ReportCollectorJob.checkAndCreateArchive(uiSync);

  }

  /**
   * Loads the legacy id predicates from the given extension
   *
   * @param extension
   *          The configuration element to traverse
   * @param initialPredicate
   *          The predicate to extend
   * @return A predicate that is based on the given predicate
   */
  private static Predicate<String> loadContributionsPredicate(final IConfigurationElement extension,
      final Predicate<String> initialPredicate) {
    Predicate<String> newPredicate = initialPredicate;
    // An extension element with no contribution children returns the initial predicate unchanged.
    for (IConfigurationElement contribution : extension.getChildren(LEGACY_CONTRIBUTION_ELEMENT)) {
      final String matchString = contribution.getAttribute(LEGACY_CONTRIBUTION_MATCHES_ATTRIBUTE);
      // A missing or non-"true" isPattern attribute parses as false, so the value is compared as
      // an exact id.
      final boolean isPattern = Boolean.parseBoolean(contribution.getAttribute(LEGACY_CONTRIBUTION_IS_PATTERN_ATTRIBUTE));
      final Predicate<String> contributionPredicate;
      if (isPattern) {
        // A null matches attribute fails the null check in the predicate constructor, and an
        // invalid regular expression throws from Pattern.compile. Either exception aborts
        // construction of this manager.
        contributionPredicate = new LegacyContributionPatternPredicate(matchString);
      } else {
        contributionPredicate = new LegacyContributionIdentityPredicate(matchString);
      }
      newPredicate = newPredicate.or(contributionPredicate);
    }
    return newPredicate;
  }

}
