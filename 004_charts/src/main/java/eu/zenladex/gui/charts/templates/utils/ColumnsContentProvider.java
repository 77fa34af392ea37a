/*
 * Supplies a JFace structured viewer with the column names of an IView or ITable input. Any other
 * input, including null, gives an empty array.
 */
package eu.zenladex.gui.charts.templates.utils;

import com.google.common.collect.Iterables;

import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ColumnsContentProvider implements IStructuredContentProvider {
	@Override
	public Object[] getElements(Object inputElement) {
		Iterable<String> cols ;
		// The view branch is tested first, so an input that is both a view and a table lists the
		// view's columns.
		if(inputElement instanceof IView) {
			cols = (Iterable) ((IView) inputElement).getColumns().stream().map(IColumn::getName).collect(Collectors.toList());
		} else if(inputElement instanceof ITable) {
			cols = (Iterable) ((ITable) inputElement).getColumns().stream().map(IColumn::getName).collect(Collectors.toList());
		} else {
			return new Object[0] ;
		}
		return Iterables.toArray(cols, Object.class) ;
	}

	/**
	 * No state is kept between inputs, so there is nothing to update here or to release in
	 * dispose.
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}
}
