package eu.zenladex.gui.commons;

import org.eclipse.jface.viewers.StructuredViewer;

public interface IViewStructured<T> {

    /**
     * Return the {@link StructuredViewer} if one exists.
     */
    StructuredViewer getViewer();
}
