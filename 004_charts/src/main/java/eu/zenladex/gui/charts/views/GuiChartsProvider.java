/*
 * Wraps an IChartManager as the root group of the chart tree: its children are a snapshot of the
 * manager's charts. The constructor registers a listener for the manager's "charts" property,
 * which re-fires each change as a "children" change carrying a fresh snapshot so viewers refresh.
 * dispose removes that listener, detaching this object from the manager.
 */
package eu.zenladex.gui.charts.views;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.IChartManager;
import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.gui.utils.model.IGuiObject;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.ModelObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class GuiChartsProvider extends ModelObject implements IGuiGroup, IDisposable {

	private final IChartManager currentBlock;
	private final PropertyChangeListener listener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Checks the name again even though the listener is registered only for "charts".
			if (evt.getPropertyName().equals("charts")) {
				// The old value is null and the new value is a new copy of the charts; the event
				// source stays the manager.
				GuiChartsProvider.this.firePropertyChange(new PropertyChangeEvent(evt.getSource(), "children", null, getChildren()));
			}
		}
	};

	public GuiChartsProvider(IChartManager currentBlock) {
		this.currentBlock = currentBlock;
		// The constructor dereferences the manager, so a null manager fails here.
		this.currentBlock.addPropertyChangeListener("charts", listener);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public ImageProvider getImage() {
		return SwtUtils.getSharedImages().getImageProvider("IMG_OBJ_FOLDER");
	}

	@Override
	public List<? extends IGuiObject> getChildren() {
		// copyOf takes a snapshot, so later changes appear only in the list sent by the next
		// "children" event; a null chart in the list would make copyOf throw.
		return ImmutableList.copyOf(currentBlock.getCharts());
	}

	@Override
	public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
		return ImmutableList.of(); // here there is nothing
	}

	@Override
	public void dispose() {
		// Uses the same property name and listener instance as the constructor, so exactly that
		// registration is removed.
		currentBlock.removePropertyChangeListener("charts", listener);
	}

}
