package eu.zenladex.gui.handlers;

import eu.zenladex.gui.commons.IViewStructured;
import eu.zenladex.gui.utils.model.IRenamebleObject;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Rename the selected element of the active structured view
 * 
 */
public class RenameHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) Object selectedObject, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// first, extract a renamable object
		IRenamebleObject renamableObject = extractRenamableObject(selectedObject, true);
		if (renamableObject == null) {
			return;
		}

		// second step, get a viewer of the current active part
		StructuredViewer viewer = extractViewer(activePart, true);
		if (viewer == null) {
			return;
		}

		edit(viewer, renamableObject);
	}

	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_SELECTION) Object selectedObject, @Named(IServiceConstants.ACTIVE_PART) MPart activePart) {
		// first, see if the selection has only one element
		if (selectedObject instanceof IStructuredSelection) {
			if (((IStructuredSelection) selectedObject).size() != 1) {
				return false;
			}
		}
		// then, extract a renamable object
		IRenamebleObject renameableObject = extractRenamableObject(selectedObject, false);
		// then, get a viewer of the active part
		StructuredViewer viewer = extractViewer(activePart, false);

		return (renameableObject != null && viewer != null);
	}

	/**
	 * Extract a selection object
	 * 
	 * @param activeSelection
	 *            the current selection object, may be any
	 * @param reportUnexpectedSelection
	 *            if <code>true</code>, report an error on unexpected input
	 * @return the object, or <code>null</code> on unexpected input
	 */
	protected Object extractSelection(Object activeSelection, boolean reportUnexpectedSelection) {
		// Any non-structured selection yields null, including a null selection. An empty
		// structured selection also yields null, through getFirstElement.
		if (activeSelection instanceof IStructuredSelection) {
			return ((IStructuredSelection) activeSelection).getFirstElement();
		} else {
			if (reportUnexpectedSelection)
				ErrorReport.report("Unexpected selection: " + JavaUtils.getClassName(activeSelection));
		}
		return null;
	}

	/**
	 * Extract a renamable object
	 * 
	 * @param activeSelection
	 *            the current selection object, may be any
	 * @param reportUnexpectedSelection
	 *            if <code>true</code>, report an error on unexpected input
	 * @return the object, or <code>null</code> on unexpected input
	 * @see #extractSelection(Object, boolean)
	 */
	protected IRenamebleObject extractRenamableObject(Object activeSelection, boolean reportUnexpectedSelection) {
		Object elem = extractSelection(activeSelection, reportUnexpectedSelection);
		if (elem == null) {
			return null;
		}
		if (elem instanceof IRenamebleObject) {
			return (IRenamebleObject) elem;
		} else {
			if (reportUnexpectedSelection)
				ErrorReport.report("Unexpected selection: " + JavaUtils.getClassName(elem));
		}
		return null;
	}

	/**
	 * Extract a structured viewer
	 * 
	 * @param activePart
	 *            the current active part
	 * @param reportUnexpectedPart
	 *            if <code>true</code>, report an error on unexpected input
	 * @return the viewer, or <code>null</code> on unexpected input
	 */
	protected StructuredViewer extractViewer(MPart activePart, boolean reportUnexpectedPart) {
		return staticExtractViewer(activePart, reportUnexpectedPart);
	}

	/**
	 * Static version of {@link #extractViewer(MPart, boolean)}
	 */
	public static StructuredViewer staticExtractViewer(MPart activePart, boolean reportUnexpectedPart) {
		// Only parts whose object implements IViewStructured provide a viewer. activePart must not
		// be null, since getObject is called on it directly.
		Object part = activePart.getObject();
		if (part instanceof IViewStructured) {
			return ((IViewStructured) part).getViewer();
		} else {
			if (reportUnexpectedPart)
				ErrorReport.report("Unexpected part: " + JavaUtils.getClassName(part));
		}
		return null;
	}

	protected Object edit(StructuredViewer viewer, IRenamebleObject elem) {
		return staticEdit(viewer, elem);
	}

	/**
	 * Static version of {@link #edit(StructuredViewer, IRenamebleObject)}
	 */
	public static Object staticEdit(StructuredViewer viewer, IRenamebleObject elem) {
		if (viewer instanceof TreeViewer) {
			((TreeViewer) viewer).editElement(elem, 0);
			return elem;
		} else if (viewer instanceof TableViewer) {
			((TableViewer) viewer).editElement(elem, 0);
			return elem;
		} else {
			ErrorReport.report("Unexpected viewer: " + JavaUtils.getClassName(viewer));
		}
		return null;
	}

}
