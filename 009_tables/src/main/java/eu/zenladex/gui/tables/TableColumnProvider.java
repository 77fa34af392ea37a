/*
 * Lets the user pick a table view and turns the named columns of that view's rows into numeric
 * arrays, one array per row, with the columns resolved from the view's table in the order of
 * colNames.
 */
package eu.zenladex.gui.tables;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.providers.ColumnDataProvider;
import eu.zenladex.gui.tables.selector.ViewSelector;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

public class TableColumnProvider implements ColumnDataProvider {

	@Override
	public String getName() {
		return "Import data from a Table";
	}

	@Override
	public Image getIcon() {
		return ImgTable.TABLE_EXPORT.getImage();
	}


	@Override
	public List<double[]> importFrom(List<String> colNames) {
		// The selector offers only views whose column names include every requested name, so an
		// empty colNames lets every view qualify; a null result gives an empty immutable list.
		IView view = ViewSelector.openShell(v -> v.getColumns().stream().map(IColumn::getName).collect(Collectors.toSet()).containsAll(colNames));
		if(view == null)
			return ImmutableList.of();
		ITable table = view.getTable();
		List<IColumn<?>> cols = colNames.stream().map(colName -> table.getColumn(colName)).collect(Collectors.toList());
		return view.getRows().stream().map(row -> eu.zenladex.utils.tabdata.TableUtils.toDouble(cols, row)).collect(Collectors.toList());
	}

}
