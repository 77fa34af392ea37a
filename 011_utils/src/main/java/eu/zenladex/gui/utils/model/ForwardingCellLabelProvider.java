/*
 * Adapts an ITableLabelProvider to the per-column ColumnLabelProvider API. update fills a cell
 * with the text and image for that cell's column from the wrapped provider. Font and colors come
 * from the same provider when it also implements IFontProvider or IColorProvider, and otherwise
 * from ColumnLabelProvider defaults. Listener registration and disposal are passed on to the
 * wrapped provider.
 */
package eu.zenladex.gui.utils.model;

import com.google.common.base.Preconditions;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ForwardingCellLabelProvider extends ColumnLabelProvider {
	private final ITableLabelProvider tableProvider;
	/**
	 * Null when the wrapped provider does not implement IFontProvider; the check is made once, in
	 * the constructor.
	 */
	private final IFontProvider fontProvider;
	/**
	 * Null when the wrapped provider does not implement IColorProvider.
	 */
	private final IColorProvider colorProvider;

	public ForwardingCellLabelProvider(ITableLabelProvider provider) {
		// checkNotNull throws NullPointerException for a null provider, so tableProvider is never
		// null afterwards.
		this.tableProvider = Preconditions.checkNotNull(provider);
		if (provider instanceof IFontProvider) {
			fontProvider = (IFontProvider)provider;
		} else {
			fontProvider = null;
		}
		if (provider instanceof IColorProvider) {
			colorProvider = (IColorProvider)provider;
		} else {
			colorProvider = null;
		}
	}

	@Override
	public void update(ViewerCell cell) {
		// The column index comes from the cell, so a single instance can serve every column of the
		// viewer.
		final int col = cell.getColumnIndex();
		final Object element = cell.getElement();
		cell.setText(tableProvider.getColumnText(element, col));
		cell.setImage(tableProvider.getColumnImage(element, col));
		// Goes through this class's own getters so that the fallback to the superclass applies
		// when no font or color provider is present.
		cell.setBackground(getBackground(element));
		cell.setForeground(getForeground(element));
		cell.setFont(getFont(element));
	}

	@Override
	public String getText(Object element) {
		// No column is known in the single-element API, so column 0 stands in for the element's
		// text; getImage does the same.
		return tableProvider.getColumnText(element, 0);
	}

	@Override
	public Image getImage(Object element) {
		return tableProvider.getColumnImage(element, 0);
	}

	@Override
	public Font getFont(Object element) {
		if (fontProvider != null) {
			return fontProvider.getFont(element);
		} else {
			return super.getFont(element);
		}
	}

	@Override
	public Color getForeground(Object element) {
		if (colorProvider != null) {
			return colorProvider.getForeground(element);
		} else {
			return super.getForeground(element);
		}
	}

	@Override
	public Color getBackground(Object element) {
		if (colorProvider != null) {
			return colorProvider.getBackground(element);
		} else {
			return super.getBackground(element);
		}
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		// Listeners are registered on the wrapped provider, so label-change events it fires reach
		// the viewer.
		tableProvider.addListener(listener);
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		tableProvider.removeListener(listener);
	}

	@Override
	public void dispose() {
		// Disposes this provider's own state first, then the wrapped provider, which this object
		// takes over.
		super.dispose();
		tableProvider.dispose();
	}
}
