/*
 * Labels the feature tree built by FeatureContentProvider, where rows are IFeature objects or
 * basket map entries. In the two-column form the first column names the row and the second shows
 * an entry's value; single-column viewers use getText and getImage instead.
 */
package eu.zenladex.gui.license;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.license.IFeature;

import java.util.Map;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class FeatureLabelProvider extends BaseLabelProvider implements ITableLabelProvider, ILabelProvider {

	@Override
	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			if (element instanceof IFeature) {
				return ((IFeature) element).getName();
			}
			if (element instanceof Map.Entry<?, ?>) {
				return String.valueOf(((Map.Entry<?, ?>) element).getKey());
			}
			break;
		case 1:
			if (element instanceof Map.Entry<?, ?>) {
				return String.valueOf(((Map.Entry<?, ?>) element).getValue());
			}
			// A feature row has no value, so its second column stays empty.
			break;
		default:
			ErrorReport.report("Unexpected column: " + columnIndex);
			break;
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IFeature) {
			return ((IFeature) element).getName();
		}
		if (element instanceof Map.Entry<?, ?>) {
			// Joins key and value with a space, so key A with value 3 reads "A 3".
			return String.valueOf(((Map.Entry<?, ?>)element).getKey()) + " " + String.valueOf(((Map.Entry<?, ?>)element).getValue());
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			if (element instanceof IFeature) {
				return ImgZenlaDex.LICENSE_FEATURE.getImage();
			}
			if (element instanceof Map.Entry<?, ?>) {
				return ImgZenlaDex.LICENSE_BASKET.getImage();
			}
		}
		return null;
	}

	@Override
	public Image getImage(Object element) {
		// Reuses the first-column icon so tree and table views show the same image.
		return getColumnImage(element, 0);
	}

}
