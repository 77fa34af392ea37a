/*
 * A JFace content provider listing column names for a view or table input; any other input,
 * including null, yields an empty array.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.Iterables;

import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ColumnsContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		Iterable<String> cols;
		// The view is tested first, so an input that is both a view and a table lists the view's
		// columns.
		if(inputElement instanceof IView)
		{
			cols = ((IView) inputElement).getColumns().stream().map(IColumn::getName).collect(Collectors.toList());
		}
		else if(inputElement instanceof ITable)
		{
			cols = ((ITable) inputElement).getColumns().stream().map(IColumn::getName).collect(Collectors.toList());
		}
		else
		{
			return new Object[0];
		}
		return Iterables.toArray(cols, Object.class);
	}
	
	/**
	 * No per-input state is kept, so there is nothing to update or release.
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
	
	@Override
	public void dispose()
	{
	}
}
