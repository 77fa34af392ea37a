/*
 * Tree content provider that finds each element's children by observing its children bean property
 * as a list of IGuiObject.
 */
package eu.zenladex.gui.utils.model;

import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;

public class GuiObjectContentProvider extends ObservableListTreeContentProvider {

	public GuiObjectContentProvider() {
		super(BeansObservables.listFactory(IGuiGroup.CHILDREN, IGuiObject.class), null);
	}
}
