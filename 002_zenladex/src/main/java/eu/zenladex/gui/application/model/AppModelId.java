/*
 * Holds the id strings of elements in an Eclipse e4 application model as public static final
 * constants, so other code can refer to model elements by id rather than repeating string
 * literals. The constants are grouped by element kind (addons, command parameters, commands,
 * window, perspectives, parts, toolbars, menus and separators, binding contexts, key bindings,
 * handled items and handlers). Each name is the kind prefix followed by the id in upper case with
 * dots turned into underscores; for example, "eu.zenladex.gui.command.copy" becomes
 * COMMAND_EU_ZENLADEX_GUI_COMMAND_COPY. There are no methods and no mutable state. Each value is a
 * compile-time constant, so Java copies it into every class that reads it, and a changed value
 * takes effect there only after those classes are recompiled. A few menu ids begin with a space,
 * which the names show as a double underscore, and any equality match against such an id must
 * include that space.
 */
package eu.zenladex.gui.application.model;

/**
 * It contains all ids of every object in the application model which is used by
 * the rcp application.
 *
 */
public class AppModelId {

  // #APPLICATION#
  /** TODO describe id="eu.zenladex.gui.application" */
  public static final String APPLICATION_EU_ZENLADEX_GUI_APPLICATION = "eu.zenladex.gui.application";

  // #ADDON#
  // The addons are :
  /** TODO describe id="eu.zenladex.gui.addon.fontregistry" */
  public static final String ADDON_EU_ZENLADEX_GUI_ADDON_FONTREGISTRY = "eu.zenladex.gui.addon.fontregistry";
  /** TODO describe id="eu.zenladex.gui.addon.imageregistry" */
  public static final String ADDON_EU_ZENLADEX_GUI_ADDON_IMAGEREGISTRY = "eu.zenladex.gui.addon.imageregistry";
  /** TODO describe id="eu.zenladex.gui.addon.sharedimages" */
  public static final String ADDON_EU_ZENLADEX_GUI_ADDON_SHAREDIMAGES = "eu.zenladex.gui.addon.sharedimages";
  /** TODO describe id="MinMax Addon" */
  public static final String ADDON_MINMAX_ADDON = "MinMax Addon";
  /** TODO describe id="org.eclipse.e4.core.commands.service" */
  public static final String ADDON_ORG_ECLIPSE_E4_CORE_COMMANDS_SERVICE = "org.eclipse.e4.core.commands.service";
  /** TODO describe id="org.eclipse.e4.ui.bindings.service" */
  public static final String ADDON_ORG_ECLIPSE_E4_UI_BINDINGS_SERVICE = "org.eclipse.e4.ui.bindings.service";
  /** TODO describe id="org.eclipse.e4.ui.contexts.service" */
  public static final String ADDON_ORG_ECLIPSE_E4_UI_CONTEXTS_SERVICE = "org.eclipse.e4.ui.contexts.service";
  /** TODO describe id="org.eclipse.e4.ui.workbench.bindings.model" */
  public static final String ADDON_ORG_ECLIPSE_E4_UI_WORKBENCH_BINDINGS_MODEL = "org.eclipse.e4.ui.workbench.bindings.model";
  /** TODO describe id="org.eclipse.e4.ui.workbench.commands.model" */
  public static final String ADDON_ORG_ECLIPSE_E4_UI_WORKBENCH_COMMANDS_MODEL = "org.eclipse.e4.ui.workbench.commands.model";
  /** TODO describe id="org.eclipse.e4.ui.workbench.contexts.model" */
  public static final String ADDON_ORG_ECLIPSE_E4_UI_WORKBENCH_CONTEXTS_MODEL = "org.eclipse.e4.ui.workbench.contexts.model";
  /** TODO describe id="org.eclipse.e4.ui.workbench.handler.model" */
  public static final String ADDON_ORG_ECLIPSE_E4_UI_WORKBENCH_HANDLER_MODEL = "org.eclipse.e4.ui.workbench.handler.model";
  /** TODO describe id="eu.zenladex.gui.application.model.addons.DirectToolItemCreatorAddon" */
  public static final String ADDON_EU_ZENLADEX_GUI_APPLICATION_MODEL_ADDONS_DIRECTTOOLITEMCREATORADDON = "eu.zenladex.gui.application.model.addons.DirectToolItemCreatorAddon";
  /** TODO describe id="eu.zenladex.gui.application.model.addons.HidePerspectiveMItemAddon" */
  public static final String ADDON_EU_ZENLADEX_GUI_APPLICATION_MODEL_ADDONS_HIDEPERSPECTIVEMITEMADDON = "eu.zenladex.gui.application.model.addons.HidePerspectiveMItemAddon";


  // #MODEL_EXTENSION#
  // The model extensions are :
  /** TODO describe id="eu.zenladex.gui.bindingtable.project" */
  public static final String BINDINGTABLE_EU_ZENLADEX_GUI_BINDINGTABLE_PROJECT = "eu.zenladex.gui.bindingtable.project";
  /** TODO describe id="eu.zenladex.gui.commandparameter.closeeditor.editorid" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_CLOSEEDITOR_EDITORID = "eu.zenladex.gui.commandparameter.closeeditor.editorid";
  /** TODO describe id="eu.zenladex.gui.commandparameter.closeeditor.editorcontent" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_CLOSEEDITOR_EDITORCONTENT = "eu.zenladex.gui.commandparameter.closeeditor.editorcontent";
  /** TODO describe id="eu.zenladex.gui.commandparameter.openeditor.editorid" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_OPENEDITOR_EDITORID = "eu.zenladex.gui.commandparameter.openeditor.editorid";
  /** TODO describe id="eu.zenladex.gui.commandparameter.openeditor.forceCreate" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_OPENEDITOR_FORCECREATE = "eu.zenladex.gui.commandparameter.openeditor.forceCreate";
  /** TODO describe id="eu.zenladex.gui.commandparameter.openeditor.editorcontent" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_OPENEDITOR_EDITORCONTENT = "eu.zenladex.gui.commandparameter.openeditor.editorcontent";
  /** TODO describe id="eu.zenladex.gui.commandparameter.openeditor.activateIt" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_OPENEDITOR_ACTIVATEIT = "eu.zenladex.gui.commandparameter.openeditor.activateIt";
  /** TODO describe id="eu.zenladex.gui.commandparameter.openproject.file" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMANDPARAMETER_OPENPROJECT_FILE = "eu.zenladex.gui.commandparameter.openproject.file";
  /** TODO describe id="eu.zenladex.gui.command.viewId" */
  public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_COMMAND_VIEWID = "eu.zenladex.gui.command.viewId";
  /** TODO describe id="eu.zenladex.gui.menu.preferences" */
  public static final String MENU_EU_ZENLADEX_GUI_MENU_PREFERENCES = "eu.zenladex.gui.menu.preferences";
  /** TODO describe id="eu.zenladex.gui.menu.tools" */
  public static final String MENU_EU_ZENLADEX_GUI_MENU_TOOLS = "eu.zenladex.gui.menu.tools";

  // #COMMAND#
  /** TODO describe id="eu.zenladex.gui.command.aboutAction" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_ABOUTACTION = "eu.zenladex.gui.command.aboutAction";
  /** TODO describe id="eu.zenladex.gui.command.close" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_CLOSE = "eu.zenladex.gui.command.close";
  /** TODO describe id="eu.zenladex.gui.command.closeAll" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_CLOSEALL = "eu.zenladex.gui.command.closeAll";
  /** TODO describe id="eu.zenladex.gui.command.closeeditor" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_CLOSEEDITOR = "eu.zenladex.gui.command.closeeditor";
  /** TODO describe id="eu.zenladex.gui.command.closeProject" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_CLOSEPROJECT = "eu.zenladex.gui.command.closeProject";
  /** TODO describe id="eu.zenladex.gui.command.copy" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_COPY = "eu.zenladex.gui.command.copy";
  /** TODO describe id="eu.zenladex.gui.command.cut" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_CUT = "eu.zenladex.gui.command.cut";
  /** TODO describe id="eu.zenladex.gui.command.delete" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_DELETE = "eu.zenladex.gui.command.delete";
  /** TODO describe id="eu.zenladex.gui.command.exit" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_EXIT = "eu.zenladex.gui.command.exit";
  /** TODO describe id="eu.zenladex.gui.command.exportProject" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_EXPORTPROJECT = "eu.zenladex.gui.command.exportProject";
  /** TODO describe id="eu.zenladex.gui.command.findReplace" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_FINDREPLACE = "eu.zenladex.gui.command.findReplace";
  /** TODO describe id="eu.zenladex.gui.command.licenseExplorer" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_LICENSEEXPLORER = "eu.zenladex.gui.command.licenseExplorer";
  /** TODO describe id="eu.zenladex.gui.command.newProject" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_NEWPROJECT = "eu.zenladex.gui.command.newProject";
  /** TODO describe id="eu.zenladex.gui.command.openeditor" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_OPENEDITOR = "eu.zenladex.gui.command.openeditor";
  /** TODO describe id="eu.zenladex.gui.command.openProject" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_OPENPROJECT = "eu.zenladex.gui.command.openProject";
  /** TODO describe id="eu.zenladex.gui.command.paste" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_PASTE = "eu.zenladex.gui.command.paste";
  /** TODO describe id="eu.zenladex.gui.command.preferences" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_PREFERENCES = "eu.zenladex.gui.command.preferences";
  /** TODO describe id="eu.zenladex.gui.command.print" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_PRINT = "eu.zenladex.gui.command.print";
  /** TODO describe id="eu.zenladex.gui.command.projectAddFeature" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_PROJECTADDFEATURE = "eu.zenladex.gui.command.projectAddFeature";
  /** TODO describe id="eu.zenladex.gui.command.redo" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_REDO = "eu.zenladex.gui.command.redo";
  /** TODO describe id="eu.zenladex.gui.command.rename" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_RENAME = "eu.zenladex.gui.command.rename";
  /** TODO describe id="eu.zenladex.gui.command.report" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_REPORT = "eu.zenladex.gui.command.report";
  /** TODO describe id="eu.zenladex.gui.command.resetPerspective" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_RESETPERSPECTIVE = "eu.zenladex.gui.command.resetPerspective";
  /** TODO describe id="eu.zenladex.gui.command.saveAsProject" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_SAVEASPROJECT = "eu.zenladex.gui.command.saveAsProject";
  /** TODO describe id="eu.zenladex.gui.command.savePart" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_SAVEPART = "eu.zenladex.gui.command.savePart";
  /** TODO describe id="eu.zenladex.gui.command.saveProject" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_SAVEPROJECT = "eu.zenladex.gui.command.saveProject";
  /** TODO describe id="eu.zenladex.gui.command.selectAll" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_SELECTALL = "eu.zenladex.gui.command.selectAll";
  /** TODO describe id="eu.zenladex.gui.command.showView" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_SHOWVIEW = "eu.zenladex.gui.command.showView";
  /** TODO describe id="eu.zenladex.gui.command.undo" */
  public static final String COMMAND_EU_ZENLADEX_GUI_COMMAND_UNDO = "eu.zenladex.gui.command.undo";

  // #WINDOW#
  /** TODO describe id="eu.zenladex.gui.trimmedwindow.main" */
  public static final String TRIMMEDWINDOW_EU_ZENLADEX_GUI_TRIMMEDWINDOW_MAIN = "eu.zenladex.gui.trimmedwindow.main";

  // #PERSPECTIVESTACK#
  /** TODO describe id="eu.zenladex.gui.perspectivestack.perspectivecontainer" */
  public static final String PERSPECTIVESTACK_EU_ZENLADEX_GUI_PERSPECTIVESTACK_PERSPECTIVECONTAINER = "eu.zenladex.gui.perspectivestack.perspectivecontainer";

  // #PERSPECTIVE#
  /** TODO describe id="eu.zenladex.gui.perspective.welcome" */
  public static final String PERSPECTIVE_EU_ZENLADEX_GUI_PERSPECTIVE_WELCOME = "eu.zenladex.gui.perspective.welcome";

  // #PARTSTACK#
  /** TODO describe id="org.eclipse.e4.primaryDataStack" */
  public static final String PARTSTACK_ORG_ECLIPSE_E4_PRIMARYDATASTACK = "org.eclipse.e4.primaryDataStack";

  // #PART#
  /** TODO describe id="eu.zenladex.gui.part.modules" */
  public static final String PART_EU_ZENLADEX_GUI_PART_MODULES = "eu.zenladex.gui.part.modules";
  /** TODO describe id="eu.zenladex.gui.part.welcome" */
  public static final String PART_EU_ZENLADEX_GUI_PART_WELCOME = "eu.zenladex.gui.part.welcome";

  // #TOOLBAR#
  // The toolbars are :
  /** TODO describe id="eu.zenladex.gui.main.toolbar" */
  public static final String TOOLBAR_EU_ZENLADEX_GUI_MAIN_TOOLBAR = "eu.zenladex.gui.main.toolbar";
  /** TODO describe id="eu.zenladex.gui.toolbar.1" */
  public static final String TOOLBAR_EU_ZENLADEX_GUI_TOOLBAR_1 = "eu.zenladex.gui.toolbar.1";
  /** TODO describe id="eu.zenladex.gui.toolbar.0" */
  public static final String TOOLBAR_EU_ZENLADEX_GUI_TOOLBAR_0 = "eu.zenladex.gui.toolbar.0";

  // #TOOLBARSEPARATOR#
  /** TODO describe id="eu.zenladex.gui.toolbarseparator.file" */
  public static final String TOOLBARSEPARATOR_EU_ZENLADEX_GUI_TOOLBARSEPARATOR_FILE = "eu.zenladex.gui.toolbarseparator.file";
  /** TODO describe id="eu.zenladex.gui.toolbarseparator.additions" */
  public static final String TOOLBARSEPARATOR_EU_ZENLADEX_GUI_TOOLBARSEPARATOR_ADDITIONS = "eu.zenladex.gui.toolbarseparator.additions";
  /** TODO describe id="eu.zenladex.gui.toolbarseparator.undo" */
  public static final String TOOLBARSEPARATOR_EU_ZENLADEX_GUI_TOOLBARSEPARATOR_UNDO = "eu.zenladex.gui.toolbarseparator.undo";
  /** TODO describe id=" org.eclipse.ui.file.menu" */
  public static final String MENU__ORG_ECLIPSE_UI_FILE_MENU = " org.eclipse.ui.file.menu"; //$NON-NLS-1$

  // #MENUSEPARATOR#
  /** TODO describe id="eu.zenladex.gui.menuseparator.help.licenseExplorer" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_HELP_LICENSEEXPLORER = "eu.zenladex.gui.menuseparator.help.licenseExplorer";
  /** TODO describe id="eu.zenladex.gui.menuseparator.file.additions" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_FILE_ADDITIONS = "eu.zenladex.gui.menuseparator.file.additions";
  /** TODO describe id="eu.zenladex.gui.menuseparator.help.additions" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_HELP_ADDITIONS = "eu.zenladex.gui.menuseparator.help.additions";
  /** TODO describe id="eu.zenladex.gui.menuseparator.edit.copy" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_EDIT_COPY = "eu.zenladex.gui.menuseparator.edit.copy";
  /** TODO describe id="eu.zenladex.gui.menuseparator.edit.doUndo" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_EDIT_DOUNDO = "eu.zenladex.gui.menuseparator.edit.doUndo";
  /** TODO describe id="eu.zenladex.gui.menuseparator.help.about" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_HELP_ABOUT = "eu.zenladex.gui.menuseparator.help.about";
  /** TODO describe id="eu.zenladex.gui.menuseparator.additions" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_ADDITIONS = "eu.zenladex.gui.menuseparator.additions";
  /** TODO describe id="eu.zenladex.gui.menuseparator.file.export" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_FILE_EXPORT = "eu.zenladex.gui.menuseparator.file.export";
  /** TODO describe id="eu.zenladex.gui.menuseparator.file.save" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_FILE_SAVE = "eu.zenladex.gui.menuseparator.file.save";
  /** TODO describe id="eu.zenladex.gui.menuseparator.file.close" */
  public static final String MENUSEPARATOR_EU_ZENLADEX_GUI_MENUSEPARATOR_FILE_CLOSE = "eu.zenladex.gui.menuseparator.file.close";

  // #MENU#
  /** TODO describe id="org.eclipse.ui.main.menu" */
  public static final String MENU_ORG_ECLIPSE_UI_MAIN_MENU = "org.eclipse.ui.main.menu";
  /** TODO describe id=" org.eclipse.ui.help.menu" */
  public static final String MENU__ORG_ECLIPSE_UI_HELP_MENU = " org.eclipse.ui.help.menu"; //$NON-NLS-1$
  /** TODO describe id=" org.eclipse.ui.window.menu" */
  public static final String MENU__ORG_ECLIPSE_UI_WINDOW_MENU = " org.eclipse.ui.window.menu"; //$NON-NLS-1$
  /** TODO describe id=" org.eclipse.ui.edit.menu" */
  public static final String MENU__ORG_ECLIPSE_UI_EDIT_MENU = " org.eclipse.ui.edit.menu"; //$NON-NLS-1$

  // #BINDINGCONTEXT#
  // The binding contexts are :
  /** TODO describe id="org.eclipse.ui.contexts.window" */
  public static final String BINDINGCONTEXT_ORG_ECLIPSE_UI_CONTEXTS_WINDOW = "org.eclipse.ui.contexts.window";

  // #KEYBINDING#
  /** TODO describe id="eu.zenladex.gui.keybinding.paste" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_PASTE = "eu.zenladex.gui.keybinding.paste";
  /** TODO describe id="eu.zenladex.gui.keybinding.copy" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_COPY = "eu.zenladex.gui.keybinding.copy";
  /** TODO describe id="eu.zenladex.gui.keybinding.delete" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_DELETE = "eu.zenladex.gui.keybinding.delete";
  /** TODO describe id="eu.zenladex.gui.keybinding.undo" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_UNDO = "eu.zenladex.gui.keybinding.undo";
  /** TODO describe id="eu.zenladex.gui.keybinding.redo" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_REDO = "eu.zenladex.gui.keybinding.redo";
  /** TODO describe id="eu.zenladex.gui.keybinding.savePart" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_SAVEPART = "eu.zenladex.gui.keybinding.savePart";
  /** TODO describe id="eu.zenladex.gui.keybinding.saveProject" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_SAVEPROJECT = "eu.zenladex.gui.keybinding.saveProject";
  /** TODO describe id="eu.zenladex.gui.keybinding.cut" */
  public static final String KEYBINDING_EU_ZENLADEX_GUI_KEYBINDING_CUT = "eu.zenladex.gui.keybinding.cut";

  // #HANDLEDMENUITEM#
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.copy" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_COPY = "eu.zenladex.gui.handledmenuitem.copy";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.findReplace" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_FINDREPLACE = "eu.zenladex.gui.handledmenuitem.findReplace";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.undo" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_UNDO = "eu.zenladex.gui.handledmenuitem.undo";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.addFeature" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_ADDFEATURE = "eu.zenladex.gui.handledmenuitem.addFeature";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.cut" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_CUT = "eu.zenladex.gui.handledmenuitem.cut";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.report" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_REPORT = "eu.zenladex.gui.handledmenuitem.report";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.about" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_ABOUT = "eu.zenladex.gui.handledmenuitem.about";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.saveAsProject" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_SAVEASPROJECT = "eu.zenladex.gui.handledmenuitem.saveAsProject";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.exit" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_EXIT = "eu.zenladex.gui.handledmenuitem.exit";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.print" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_PRINT = "eu.zenladex.gui.handledmenuitem.print";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.exportProject" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_EXPORTPROJECT = "eu.zenladex.gui.handledmenuitem.exportProject";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.closeProject" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_CLOSEPROJECT = "eu.zenladex.gui.handledmenuitem.closeProject";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.newProject" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_NEWPROJECT = "eu.zenladex.gui.handledmenuitem.newProject";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.paste" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_PASTE = "eu.zenladex.gui.handledmenuitem.paste";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.preferences" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_PREFERENCES = "eu.zenladex.gui.handledmenuitem.preferences";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.licenseExplorer" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_LICENSEEXPLORER = "eu.zenladex.gui.handledmenuitem.licenseExplorer";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.redo" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_REDO = "eu.zenladex.gui.handledmenuitem.redo";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.closeAll" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_CLOSEALL = "eu.zenladex.gui.handledmenuitem.closeAll";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.showView" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_SHOWVIEW = "eu.zenladex.gui.handledmenuitem.showView";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.selectAll" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_SELECTALL = "eu.zenladex.gui.handledmenuitem.selectAll";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.resetPerspective" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_RESETPERSPECTIVE = "eu.zenladex.gui.handledmenuitem.resetPerspective";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.close" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_CLOSE = "eu.zenladex.gui.handledmenuitem.close";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.delete" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_DELETE = "eu.zenladex.gui.handledmenuitem.delete";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.openProject" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_OPENPROJECT = "eu.zenladex.gui.handledmenuitem.openProject";
  /** TODO describe id="eu.zenladex.gui.handledmenuitem.saveProject" */
  public static final String HANDLEDMENUITEM_EU_ZENLADEX_GUI_HANDLEDMENUITEM_SAVEPROJECT = "eu.zenladex.gui.handledmenuitem.saveProject";

  // #HANDLEDTOOLITEM#
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.paste" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_PASTE = "eu.zenladex.gui.handledtoolitem.paste";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.copy" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_COPY = "eu.zenladex.gui.handledtoolitem.copy";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.newProject" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_NEWPROJECT = "eu.zenladex.gui.handledtoolitem.newProject";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.redo" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_REDO = "eu.zenladex.gui.handledtoolitem.redo";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.openProject" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_OPENPROJECT = "eu.zenladex.gui.handledtoolitem.openProject";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.saveProject" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_SAVEPROJECT = "eu.zenladex.gui.handledtoolitem.saveProject";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.undo" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_UNDO = "eu.zenladex.gui.handledtoolitem.undo";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.addBlockProject" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_ADDBLOCKPROJECT = "eu.zenladex.gui.handledtoolitem.addBlockProject";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.savePart" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_SAVEPART = "eu.zenladex.gui.handledtoolitem.savePart";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.licenseExplorer" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_LICENSEEXPLORER = "eu.zenladex.gui.handledtoolitem.licenseExplorer";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.cut" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_CUT = "eu.zenladex.gui.handledtoolitem.cut";
  /** TODO describe id="eu.zenladex.gui.handledtoolitem.print" */
  public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_HANDLEDTOOLITEM_PRINT = "eu.zenladex.gui.handledtoolitem.print";

  // #HANDLER#
  /** TODO describe id="eu.zenladex.gui.handler.licenseExplorer" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_LICENSEEXPLORER = "eu.zenladex.gui.handler.licenseExplorer";
  /** TODO describe id="eu.zenladex.gui.handler.closeProject" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_CLOSEPROJECT = "eu.zenladex.gui.handler.closeProject";
  /** TODO describe id="eu.zenladex.gui.handler.paste" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_PASTE = "eu.zenladex.gui.handler.paste";
  /** TODO describe id="eu.zenladex.gui.handler.report" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_REPORT = "eu.zenladex.gui.handler.report";
  /** TODO describe id="eu.zenladex.gui.handler.aboutAction" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_ABOUTACTION = "eu.zenladex.gui.handler.aboutAction";
  /** TODO describe id="eu.zenladex.gui.handler.projectAddFeature" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_PROJECTADDFEATURE = "eu.zenladex.gui.handler.projectAddFeature";
  /** TODO describe id="eu.zenladex.gui.handler.exit" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_EXIT = "eu.zenladex.gui.handler.exit";
  /** TODO describe id="eu.zenladex.gui.handler.newProject" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_NEWPROJECT = "eu.zenladex.gui.handler.newProject";
  /** TODO describe id="eu.zenladex.gui.handler.resetPerspective" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_RESETPERSPECTIVE = "eu.zenladex.gui.handler.resetPerspective";
  /** TODO describe id="eu.zenladex.gui.handler.copy" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_COPY = "eu.zenladex.gui.handler.copy";
  /** TODO describe id="eu.zenladex.gui.handler.closeeditor" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_CLOSEEDITOR = "eu.zenladex.gui.handler.closeeditor";
  /** TODO describe id="eu.zenladex.gui.handler.cut" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_CUT = "eu.zenladex.gui.handler.cut";
  /** TODO describe id="eu.zenladex.gui.handler.exportProject" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_EXPORTPROJECT = "eu.zenladex.gui.handler.exportProject";
  /** TODO describe id="eu.zenladex.gui.handler.openeditor" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_OPENEDITOR = "eu.zenladex.gui.handler.openeditor";
  /** TODO describe id="eu.zenladex.gui.handler.preferences" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_PREFERENCES = "eu.zenladex.gui.handler.preferences";
  /** TODO describe id="eu.zenladex.gui.handler.saveProject" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_SAVEPROJECT = "eu.zenladex.gui.handler.saveProject";
  /** TODO describe id="eu.zenladex.gui.handler.saveAsProject" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_SAVEASPROJECT = "eu.zenladex.gui.handler.saveAsProject";
  /** TODO describe id="eu.zenladex.gui.handler.rename" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_RENAME = "eu.zenladex.gui.handler.rename";
  /** TODO describe id="eu.zenladex.gui.handler.openProject" */
  public static final String HANDLER_EU_ZENLADEX_GUI_HANDLER_OPENPROJECT = "eu.zenladex.gui.handler.openProject";

  // ####Eclipse RCP part#####
  /** org.eclipse.ui.console.ConsoleView */
  public static final String PART_ORG_ECLIPSE_UI_CONSOLE_CONSOLEVIEW = "org.eclipse.ui.console.ConsoleView";
  /** org.eclipse.ui.views.ProgressView */
  public static final String PART_ORG_ECLIPSE_UI_VIEWS_PROGRESSVIEW = "org.eclipse.ui.views.ProgressView";
  /** org.eclipse.ui.main.toolbar */
  public static final String TRIMBAR_ORG_ECLIPSE_UI_MAIN_TOOLBAR = "org.eclipse.ui.main.toolbar";
  /** org.eclipse.ui.views.showView.handler */
  public static final String HANDLER_ORG_ECLIPSE_UI_VIEWS_SHOWVIEW_HANDLER = "org.eclipse.ui.views.showView.handler";

  /**
   * Unlike its neighbours, this constant has no doc comment, and its name carries an AREA prefix.
   * Like the others it is a compile-time constant, so its exact string is copied into each class
   * that uses it. An id comparison against the model succeeds only for an element whose id equals
   * this string character for character.
   */
  public static final String AREA_ORG_ECLIPSE_UI_EDITORS = "org.eclipse.ui.editorss";
}
