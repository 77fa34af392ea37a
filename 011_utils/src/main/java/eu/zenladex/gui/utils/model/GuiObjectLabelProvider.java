/*
 * Labels GUI objects in viewers. Text comes from observed attribute maps, by default the name
 * property of every element the content provider knows. The column-0 image comes from the object's
 * ImageProvider.
 */
package eu.zenladex.gui.utils.model;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ErrorReport;

import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.swt.graphics.Image;

public class GuiObjectLabelProvider extends ObservableMapLabelProvider {

	public GuiObjectLabelProvider(GuiObjectContentProvider contentProvider) {
		// Observing the known elements' name maps lets the labels refresh when a name changes.
		super(BeansObservables.observeMaps(contentProvider.getKnownElements(), IGuiObject.class, new String[]{IGuiObject.PROPERTY_NAME}));
	}

	public GuiObjectLabelProvider(IObservableMap[] attributeMap) {
		super(attributeMap);
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only column 0 gets the object's own image; other columns fall back to the superclass.
		if (columnIndex == 0) {
			return getImage(element);
		}
		return super.getColumnImage(element, columnIndex);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IGuiObject) {
			ImageProvider image = ((IGuiObject)element).getImage();
			if (image != null) return image.getImage();
			// Reports the problem and falls through to return null, so a missing provider shows no
			// image instead of throwing.
			ErrorReport.report("IGuiElement without an image provider set: " + element);
		} else {
			ErrorReport.report("Unexpected element type: " + element);
		}
		return null;
	}

}
