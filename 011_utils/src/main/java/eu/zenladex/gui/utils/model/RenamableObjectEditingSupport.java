/*
 * Provides in-place rename editing for viewer cells. Elements that implement IRenamebleObject get
 * a text cell editor holding their current name. Entered text must match JavaUtils.nameValidator
 * before setName is called. Invalid names and IllegalArgumentException messages from setName
 * appear as error dialogs on the composite's shell; other exceptions go to ErrorReport.
 */
package eu.zenladex.gui.utils.model;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public class RenamableObjectEditingSupport extends EditingSupport {
	/**
	 * Parent for the cell editors and the source of the shell that owns the error dialogs.
	 */
	private final Composite composite;

	public RenamableObjectEditingSupport(ColumnViewer viewer, Composite composite) {
		super(viewer);
		this.composite = composite;
	}

	public RenamableObjectEditingSupport(TreeViewer viewer) {
		// Uses the viewer's own tree control as the parent for editors and dialogs; the table
		// constructor does the same with its table.
		this(viewer, viewer.getTree());
	}

	public RenamableObjectEditingSupport(TableViewer viewer) {
		this(viewer, viewer.getTable());
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// A new TextCellEditor is created on every call.
		return new TextCellEditor(composite);
	}

	@Override
	protected boolean canEdit(Object element) {
		return element instanceof IRenamebleObject;
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof IRenamebleObject) {
			return ((IRenamebleObject)element).getName();
		} else {
			return null;
		}
	}

	@Override
	protected void setValue(Object element, Object value) {
		// The value is cast to String, since a TextCellEditor supplies text; validation runs
		// before the type check, so an invalid name is rejected whatever the element.
		if (!JavaUtils.nameValidator.matcher((String)value).matches()) {
			MessageDialog.openError(composite.getShell(),
					"Invalid name",
					"Invalid name: must start with a character and can contain only characters, digits and underscore");
			return;
		}
		if (element instanceof IRenamebleObject) {
			try {
				((IRenamebleObject)element).setName((String)value);
			} catch (IllegalArgumentException e) {
				MessageDialog.openError(composite.getShell(),
						"Invalid name",
						e.getMessage());
			} catch (Exception e) {
				ErrorReport.report(e);
			}
		}
	}

}
