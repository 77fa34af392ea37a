/*
 * Collects, as string constants, the element IDs of the tables plug-in's application model:
 * commands and their parameters, handlers, menus, toolbars, tool items, parts and an addon. Each
 * constant's name is the element kind followed by its ID, upper-cased with dots turned into
 * underscores. The name therefore loses the ID's letter case, while the value keeps it. Only
 * constants are declared here, with no state and no behaviour.
 */
package eu.zenladex.gui.tables.utils;

public class AppModelId {
    public static final String ADDON_EU_ZENLADEX_GUI_TABLES_ADDON_IMAGEREGISTRY = "eu.zenladex.gui.tables.addon.imageregistry";

    /**
     * Both parameter IDs extend the value of COMMAND_EU_ZENLADEX_GUI_TABLES_COMMAND_METADATA_OPEN,
     * with .activateIt and .which, which ties them to that command by prefix.
     */
    public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_TABLES_COMMAND_METADATA_OPEN_ACTIVATEIT = "eu.zenladex.gui.tables.command.metadata.open.activateIt";

    public static final String COMMANDPARAMETER_EU_ZENLADEX_GUI_TABLES_COMMAND_METADATA_OPEN_WHICH = "eu.zenladex.gui.tables.command.metadata.open.which";

    /**
     * Worked name: the kind COMMAND plus the ID eu.zenladex.gui.tables.commands.buildTable gives
     * COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_BUILDTABLE; the capital T survives only in the
     * value.
     */
    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_BUILDTABLE = "eu.zenladex.gui.tables.commands.buildTable";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_CREATEGROUP = "eu.zenladex.gui.tables.commands.createGroup";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_CREATETABLE = "eu.zenladex.gui.tables.commands.createTable";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_DELETEGROUP = "eu.zenladex.gui.tables.commands.deleteGroup";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_DELETETABLE = "eu.zenladex.gui.tables.commands.deleteTable";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_EXPORTTABLE = "eu.zenladex.gui.tables.commands.exportTable";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_EXPORTTABLEDEACTIVABLE = "eu.zenladex.gui.tables.commands.exportTableDeactivable";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_IMPORTTABLE = "eu.zenladex.gui.tables.commands.importTable";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMANDS_NEWTABLE = "eu.zenladex.gui.tables.commands.newTable";

    /**
     * The metadata commands sit under command. in the singular, while the others sit under
     * commands., so the prefix alone does not tell which group an ID belongs to.
     */
    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMAND_METADATA_CREATE = "eu.zenladex.gui.tables.command.metadata.create";

    public static final String COMMAND_EU_ZENLADEX_GUI_TABLES_COMMAND_METADATA_OPEN = "eu.zenladex.gui.tables.command.metadata.open";

    public static final String DIRECTTOOLITEM_EU_ZENLADEX_GUI_TABLES_QUICKMASKVIEW_LOCKED = "eu.zenladex.gui.tables.quickMaskView.locked";

    public static final String DIRECTTOOLITEM_EU_ZENLADEX_GUI_TABLES_QUICKMASKVIEW_RESET = "eu.zenladex.gui.tables.quickMaskView.reset";

    /**
     * Numbered IDs such as .0 and handledtoolitem.1 to .5 say nothing in the string about what
     * each item does.
     */
    public static final String DYNAMICMENUCONTRIBUTION_EU_ZENLADEX_GUI_TABLES_DYNAMICMENUCONTRIBUTION_0 = "eu.zenladex.gui.tables.dynamicmenucontribution.0";

    public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_TABLES_HANDLEDTOOLITEM_1 = "eu.zenladex.gui.tables.handledtoolitem.1";

    public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_TABLES_HANDLEDTOOLITEM_2 = "eu.zenladex.gui.tables.handledtoolitem.2";

    public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_TABLES_HANDLEDTOOLITEM_3 = "eu.zenladex.gui.tables.handledtoolitem.3";

    public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_TABLES_HANDLEDTOOLITEM_4 = "eu.zenladex.gui.tables.handledtoolitem.4";

    public static final String HANDLEDTOOLITEM_EU_ZENLADEX_GUI_TABLES_HANDLEDTOOLITEM_5 = "eu.zenladex.gui.tables.handledtoolitem.5";

    /**
     * Handler IDs do not always share their command's casing, for example handlers.buildtable
     * against commands.buildTable, so a handler ID cannot be derived from its command ID by
     * swapping the segment.
     */
    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_BUILDTABLE = "eu.zenladex.gui.tables.handlers.buildtable";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_CREATEGROUP = "eu.zenladex.gui.tables.handlers.createGroup";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_DELETEGROUP = "eu.zenladex.gui.tables.handlers.deleteGroup";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_DELETETABLE = "eu.zenladex.gui.tables.handlers.deletetable";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_EXPORTTABLE = "eu.zenladex.gui.tables.handlers.exporttable";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_EXPORTTABLEDEACTIVABLE = "eu.zenladex.gui.tables.handlers.exportTableDeactivable";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLERS_IMPORTTABLE = "eu.zenladex.gui.tables.handlers.importtable";

    /**
     * These four handler IDs use handler. in the singular, unlike the handlers. group above.
     */
    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLER_CREATETABLE = "eu.zenladex.gui.tables.handler.createTable";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLER_METADATA_CREATE = "eu.zenladex.gui.tables.handler.metadata.create";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLER_METADATA_OPEN = "eu.zenladex.gui.tables.handler.metadata.open";

    public static final String HANDLER_EU_ZENLADEX_GUI_TABLES_HANDLER_NEWTABLE = "eu.zenladex.gui.tables.handler.newTable";

    /**
     * Same value as TABLE_EDITOR_ID in RowsSynchronizationUtils, which keeps its own copy of the
     * string.
     */
    public static final String PARTDESCRIPTOR_EU_ZENLADEX_GUI_TABLES_EDITOR_TABLEEDITOR = "eu.zenladex.gui.tables.editor.TableEditor";

    public static final String PART_EU_ZENLADEX_GUI_TABLES_VIEWS_QUICKMASK = "eu.zenladex.gui.tables.views.QuickMask";

    public static final String PART_EU_ZENLADEX_GUI_TABLES_VIEWS_TABLEEXPLORER = "eu.zenladex.gui.tables.views.TableExplorer";

    /**
     * Popup menu IDs are the owning part or descriptor ID with .popupmenu appended; the table
     * explorer toolbar ID below follows the same pattern with .toolbar.
     */
    public static final String POPUPMENU_EU_ZENLADEX_GUI_TABLES_EDITOR_TABLEEDITOR_POPUPMENU = "eu.zenladex.gui.tables.editor.TableEditor.popupmenu";

    public static final String POPUPMENU_EU_ZENLADEX_GUI_TABLES_VIEWS_TABLEEXPLORER_POPUPMENU = "eu.zenladex.gui.tables.views.TableExplorer.popupmenu";

    public static final String TOOLBARCONTRIBUTION_EU_ZENLADEX_GUI_TABLES_TOOLBARCONTRIBUTION_0 = "eu.zenladex.gui.tables.toolbarcontribution.0";

    public static final String TOOLBARSEPARATOR_EU_ZENLADEX_GUI_TABLE_TOOLBARSEPARATOR_0 = "eu.zenladex.gui.table.toolbarseparator.0";

    /**
     * Its ID lies under eu.zenladex.gui.main rather than under this module's own namespace.
     */
    public static final String TOOLBAR_EU_ZENLADEX_GUI_MAIN_TOOLBAR = "eu.zenladex.gui.main.toolbar";

    public static final String TOOLBAR_EU_ZENLADEX_GUI_TABLES_TOOLBAR_0 = "eu.zenladex.gui.tables.toolbar.0";

    public static final String TOOLBAR_EU_ZENLADEX_GUI_TABLES_VIEWS_TABLEEXPLORER_TOOLBAR = "eu.zenladex.gui.tables.views.TableExplorer.toolbar";

    /**
     * Shares the quickMaskView prefix with the locked and reset tool items above and with the
     * merge control below.
     */
    public static final String TOOLCONTROL_EU_ZENLADEX_GUI_TABLES_QUICKMASKVIEW_ANIMATOR = "eu.zenladex.gui.tables.quickMaskView.animator";

    public static final String TOOLCONTROL_EU_ZENLADEX_GUI_TABLES_QUICKMASKVIEW_MERGE = "eu.zenladex.gui.tables.quickMaskView.merge";

    /**
     * The only tool control ID here that is not under quickMaskView.
     */
    public static final String TOOLCONTROL_EU_ZENLADEX_GUI_TABLES_ROWSSYNCHRONIZATION = "eu.zenladex.gui.tables.rowsSynchronization";
}
