package eu.zenladex.gui.tables.editor.internal;

import eu.zenladex.gui.application.editors.GuiObjectEditorSupport;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

/**
 * The class supporting {@link IGuiTable}s edition.
 */
public class TableEditorSupport extends GuiObjectEditorSupport<IGuiTable> {

    /**
     * Table editor support constructor
     *
     * @param tableProvider the table model
     *
     * @throws ObjectNotFoundException If the editor support cannot be set up
     *             for the "children" and "fullName" fields
     */
    public TableEditorSupport(final IGuiGroup tableProvider) throws ObjectNotFoundException {
        // The string names the editor this support serves; "children" and "fullName" are the
        // fields it is set up for, and the constructor throws ObjectNotFoundException if that
        // setup fails.
        super("eu.zenladex.gui.tables.editor.TableEditor", IGuiTable.class, tableProvider, "children", "fullName");
    }

    @Override
    protected String getObjectName(final IGuiTable obj) {
        // Names and tooltips both come from TableEditor, so labels match the editor's own.
        return TableEditor.getLabel(obj);
    }

    @Override
    protected String getObjectTooltip(final IGuiTable obj) {
        return TableEditor.getTooltip(obj);
    }
}
