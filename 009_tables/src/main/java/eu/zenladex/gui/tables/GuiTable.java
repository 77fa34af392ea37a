/*
 * Shared base for GUI tables, where subclasses supply the full name and the table data. The icon
 * is picked from the kind of the table data, and the short name is taken from the full name. The
 * context menu is fixed. Views are exposed through a reference that follows the table's view
 * changes. Each getter asks the subclass again on every call, so nothing is cached here.
 */
package eu.zenladex.gui.tables;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.utils.ContextualMenuItem;
import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.ITableStatic;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;

/**
 * Base implementation of an {@link IGuiTable}
 * 
 */
public abstract class GuiTable extends ModelObject implements IGuiTable,
		ITableViewProvider {

	/** Splitter object for table names */
	public static final Splitter TABLE_SPLITTER = Splitter
			.on(IGuiTable.SEPARATOR);

	/**
	 * * {@inheritDoc}
	 */
	@Override
	public ImageProvider getImage() {
		// The static check comes first, and anything neither static nor dynamic, including null
		// data, gets the updatable icon.
		if (getTableData() instanceof ITableStatic) {
			return ImgTable.TABLE_STATIC;
		}
		if (getTableData() instanceof ITableDynamic) {
			return ImgTable.TABLE_DYNAMIC;
		}
		return ImgTable.TABLE_UPDATABLE;
	}

	/**
	 * * {@inheritDoc}
	 */
	@Override
	public abstract String getFullName();

	/**
	 * * {@inheritDoc}
	 */
	@Override
	public String getName() {
		String fullName = getFullName();
		if (fullName == null) {
			return null;
		}
		// The '/' here matches IGuiTable.SEPARATOR. For example, "a/b/c" gives "c", "c" is
		// returned as is, and "a/" gives an empty string.
		final int lastSeparator = fullName.lastIndexOf('/');
		if (lastSeparator < 0) {
			return fullName;
		}
		return fullName.substring(lastSeparator + 1);
	}

	public List<List<ContextualMenuItem>> getContextualMenuItemsList() {
		// One group of five items, rebuilt on each call.
		return ImmutableList.of(
				ImmutableList.of(
						new ContextualMenuItem("eu.zenladex.gui.command.rename",
								"Rename Table", ImgTable.RENAME.getURI()),
						new ContextualMenuItem("eu.zenladex.gui.command.cut",
								"Cut", SwtUtils.getSharedImages().getImageURI(
										"IMG_TOOL_CUT")),
						new ContextualMenuItem("eu.zenladex.gui.command.copy",
								"Copy", SwtUtils.getSharedImages().getImageURI(
										"IMG_TOOL_COPY")),
						new ContextualMenuItem(
								"eu.zenladex.gui.tables.commands.exportTable",
								"Export Table", ImgTable.TABLE_EXPORT.getURI()),
						new ContextualMenuItem(
								"eu.zenladex.gui.tables.commands.deleteTable",
								"Delete Table", ImgTable.DELETE.getURI())));
	}

	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(
			IDisposableChain chain) {
		// The table data must be non-null here. The view listener's registration goes into the
		// chain, so disposing the chain releases it.
		return ITableViewProvider.getViewsOfTable(chain, getTableData());
	}
}
