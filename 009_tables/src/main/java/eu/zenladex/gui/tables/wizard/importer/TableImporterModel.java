package eu.zenladex.gui.tables.wizard.importer;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.tables.GuiTables;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.utils.ITableImportModel;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableReader;
import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.wizard.importer.formatters.ColumnDataFormatter;
import eu.zenladex.gui.tables.wizard.importer.formatters.DateFormatter;
import eu.zenladex.gui.tables.wizard.importer.formatters.DateToTimeConverter;
import eu.zenladex.gui.tables.wizard.importer.formatters.DoubleFormatter;
import eu.zenladex.gui.tables.wizard.importer.formatters.IdentityColumnFormatter;
import eu.zenladex.gui.tables.wizard.importer.formatters.StringToDateConverter;
import eu.zenladex.gui.tables.wizard.importer.formatters.StringToDoubleConverter;
import eu.zenladex.gui.tables.wizard.importer.formatters.StringToIntegerConverter;
import eu.zenladex.gui.tables.wizard.importer.formatters.StringToTimeConverter;
import eu.zenladex.gui.tables.wizard.importer.formatters.TimeFormatter;
import eu.zenladex.gui.tables.wizard.importer.formatters.TimeToDateConverter;
import eu.zenladex.gui.types.Date;
import eu.zenladex.gui.types.Time;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

/**
 * (Import)
 *
 */
public class TableImporterModel extends ModelObject implements ITableImportModel {

	/**
	 * Groups importers by kind for display, with a shared folder icon. The list is copied once and
	 * cannot be changed afterwards.
	 */
	static class Category {
		private final String name;
		
		private final ImmutableList<? extends TableImporter> importers;
		
		public Category(String name, Iterable<? extends TableImporter> importers) {
			this.name = name;
			this.importers = ImmutableList.copyOf(importers);
		}
		
		public String getName() {
			return name;
		}
		
		public Image getImage() {
			return SwtUtils.getSharedImages().getImage("IMG_OBJ_FOLDER");
		}
		
		public List<? extends TableImporter> getImporters() {
			return importers;
		}
	}
	
	public static final String PROPERTY_SELECTED_IMPORTER = "selectedImporter";
	public static final String PROPERTY_TABLE_READER = "tableReader";

	/**
	 * Maps a source column type to its formatter factories. The first entry in each list is the
	 * default, see getDefaultFormatter.
	 */
	private static final Map<Class<?>, List<ColumnDataFormatter.Factory<?, ?>>> FORMATTERS;
	
	private final ITableManager manager;
	
	private final List<Category> categories;
	private TableImporter selectedImporter;
	private ITableReader tableReader;
	
	private ITableInfo cachedImportedData = null;
	

	private final Map<IColumn<?>, ColumnDataFormatter<?, ?>> columnFormatters = Maps.newHashMap();
	private final Set<IColumn<?>> removedColumns = Sets.newHashSet();

	static {
		Map<Class<?>, List<ColumnDataFormatter.Factory<?, ?>>> tmpFormatters = Maps.newHashMap();
		// Order matters: for String, the identity formatter comes first, so text columns are
		// imported unchanged unless the user picks a converter.
		tmpFormatters.put(Boolean.class, ImmutableList.of(
				IdentityColumnFormatter.IdentityFormatterFactory.newInstance(Boolean.class)
				)
		);
		tmpFormatters.put(Integer.class, ImmutableList.of(
				IdentityColumnFormatter.IdentityFormatterFactory.newInstance(Integer.class)
				)
		);
		tmpFormatters.put(Double.class, ImmutableList.of(
				DoubleFormatter.DoubleFormatterFactory.INSTANCE
				)
		);
		tmpFormatters.put(Date.class, ImmutableList.of(
				DateFormatter.DateFormatterFactory.INSTANCE,
				DateToTimeConverter.DateToTimeConverterFactory.INSTANCE
				)
		);
		tmpFormatters.put(Time.class, ImmutableList.of(
				TimeFormatter.TimeFormatterFactory.INSTANCE,
				TimeToDateConverter.TimeToDateConverterFactory.INSTANCE
				)
		);
		tmpFormatters.put(String.class, ImmutableList.of(
				IdentityColumnFormatter.IdentityFormatterFactory.newInstance(String.class),
				StringToIntegerConverter.StringToIntegerConverterFactory.INSTANCE,
				StringToDoubleConverter.StringToDoubleConverterFactory.INSTANCE,
				StringToDateConverter.StringToDateConverterFactory.INSTANCE,
				StringToTimeConverter.StringToTimeConverterFactory.INSTANCE
				)
		);
		
		FORMATTERS = Collections.unmodifiableMap(tmpFormatters);
	}
	
	/**
	 * Constructor 
	 */
	public TableImporterModel() {
		try {
			// The model cannot work without a table manager, so the error is reported and
			// construction fails.
			this.manager = ProjectUtils.getBlock(ITableManager.class);
		} catch (BlockNotFoundException e) {
			ErrorReport.report(e);
			throw new RuntimeException(e);
		}
		
		ImmutableList.Builder<Category> categoryBuilder = new ImmutableList.Builder<Category>();
		List<TableImporter> importers = Lists.newLinkedList();

		for(String importerName : GuiTables.listTableImporters())
			importers.add(GuiTables.getTableImporter(importerName));
		

		// An importer that implements several kind interfaces appears in each matching category.
		// Empty categories are left out.
		Iterable<TableImporter.TabAsciiImporter> asciiImporters = Iterables.filter(importers, TableImporter.TabAsciiImporter.class);
		if(!Iterables.isEmpty(asciiImporters))
			categoryBuilder.add(new Category("Ascii Importers (.txt, .csv)", asciiImporters));
		
		Iterable<TableImporter.TabBinaryImporter> excelImporters = Iterables.filter(importers, TableImporter.TabBinaryImporter.class);
		if(!Iterables.isEmpty(excelImporters))
			categoryBuilder.add(new Category("Binary Importers (.xls, .mat, ...)", excelImporters));
		
		Iterable<TableImporter.TabDatabaseImporter> databaseImporters = Iterables.filter(importers, TableImporter.TabDatabaseImporter.class);
		if(!Iterables.isEmpty(databaseImporters))
			categoryBuilder.add(new Category("Database Importers", databaseImporters));
		
		Iterable<TableImporter.TabWebImporter> webImporters = Iterables.filter(importers, TableImporter.TabWebImporter.class);
		if(!Iterables.isEmpty(webImporters))
			categoryBuilder.add(new Category("Web Importers", webImporters));
		
		this.categories = categoryBuilder.build();
	}

	
	public List<Category> getCategories() {
		return categories;
	}
	
	
	public TableImporter getSelectedImporter() {
		return selectedImporter;
	}

	public void setSelectedImporter(TableImporter selectedImporter) {
		// A new importer invalidates the old reader, and with it the formatters, removed columns
		// and cached data.
		setTableReader(null);

		TableImporter oldImporter = this.selectedImporter;
		this.selectedImporter = selectedImporter;
		firePropertyChange(PROPERTY_SELECTED_IMPORTER, oldImporter, selectedImporter);
	}
	
	
	/**
	 * Returns an reader to read the table data or <code>null</code> if not recently defined.
	 *
	 * @return Returns an reader to read the table data or <code>null</code> if not recently defined.
	 */
	public ITableReader getTableReader() {
		return tableReader;
	}

	
	/**
	 * Defines a new reader to read the table data.
	 *
	 * @param reader The reader to read the table data or <code>null</code> to invalidate a possibly existing reader.
	 */
	@Override
	public void setTableReader(ITableReader reader) {
		// Per-column state belongs to the old reader's columns, so it is dropped before the reader
		// is replaced.
		clearFormatters();
		clearRemovedColumns();
		invalidateCachedData();
		ITableReader tableReader = this.tableReader;
		this.tableReader = reader;
		firePropertyChange(PROPERTY_TABLE_READER, tableReader, reader);
	}
	

	/**
	 * Returns the imported table data or <code>null</code> if not defined.
	 *
	 * @return Returns the imported table data or <code>null</code> if not defined.
	 */
	public ITableInfo getImportedData() {
		// Reads only once per reader. tableReader must be set, or this throws a
		// NullPointerException. A reader that returns null is called again on the next request.
		if(cachedImportedData == null)
			cachedImportedData = tableReader.read();
		return cachedImportedData;
	}
	
	/**
	 * Returns formatter for a new table based on the data read by the
	 * {@link TableImporterModel#getTableReader() current table reader}.
	 * The formatter allows for conversion of selected columns of the source.
	 *
	 * @param <T> Type of the column to create.
	 *
	 * @param column Instruction to create the column (kind, name, index).
	 *
	 * @return Returns formatter for a new table view or <code>null</code> of not applicable.
	 */
	@SuppressWarnings("unchecked")
	public <T> ColumnDataFormatter<T, ?> getFormatter(IColumn<T> column) {
		Preconditions.checkNotNull(column);
		
		// The default formatter is created lazily and cached per column until the reader changes.
		// The column's own format pattern, if present, is passed to it.
		ColumnDataFormatter<T, ?> formatter = (ColumnDataFormatter<T, ?>) //
				columnFormatters.computeIfAbsent(column, (col) -> {
					// getDefaultFormatter returns null for an unsupported type, and calling
					// createFormatter on it then throws.
					return getDefaultFormatter(col).createFormatter(
							column.getFormat().map(f -> f.getPattern()));
				});
		return formatter;
	}
	

	/**
	 * Defines a new column formatter.
	 *
	 * @param column The column to import.
	 *
	 * @param formatter The formatter to be used for the given column.
	 */
	public <T> void setFormatter(IColumn<T> column, ColumnDataFormatter<T, ?> formatter) {
		Preconditions.checkNotNull(column);
		Preconditions.checkNotNull(formatter);

		// Replaces any cached or default formatter for the column.
		columnFormatters.put(column, formatter);
	}
		
	
	/**
	 * Returns <code>true</code> if the column has to be imported.
	 *
	 * @param column The column to import.
	 *
	 * @return Returns <code>true</code> if the column has to be imported.
	 */
	public boolean mustImportColumn(IColumn<?> column) {
		Preconditions.checkNotNull(column);
		return !removedColumns.contains(column);
	}
	
	
	/**
	 * Marks the column as not to be imported.
	 *
	 * @param column The column to remove.
	 *
	 * @return Returns <code>true</code> if the column was not already removed.
	 */
	public boolean removeColumn(IColumn<?> column) {
		Preconditions.checkNotNull(column);
		// The set ignores duplicates, so removing a column twice returns false the second time.
		return removedColumns.add(column);
	}
	
	
	/**
	 * Marks the column as to be imported again.
	 *
	 * @param column The column to import again.
	 *
	 * @return Returns <code>true</code> if the column was removed before.
	 */
	public boolean addColumn(IColumn<?> column) {
		Preconditions.checkNotNull(column);
		return removedColumns.remove(column);
	}
	
	
	/**
	 * Returns the table manager.
	 *
	 * @return Returns the table manager.
	 */
	public ITableManager getManager() {
		return manager;
	}
	
	
	private void invalidateCachedData() {
		cachedImportedData = null;
	}
	
	
	private void clearFormatters() {
		columnFormatters.clear();
	}
	
	private void clearRemovedColumns() {
		removedColumns.clear();
	}
	
	/**
	 * Returns all supported formatter factories for the given column.
	 * Returns an empty list if not applicable.
	 *
	 * @param <T> Column type (source).
	 *
	 * @param sourceColumn The source column.
	 *
	 * @return Returns all supported formatter factories for the given column.
	 * Returns an empty list if not applicable.
	 */
	public static <T> List<ColumnDataFormatter.Factory<T, ?>> getSupportedFormatters(IColumn<T> sourceColumn) {
		return getSupportedFormatters(Preconditions.checkNotNull(sourceColumn).getKind());
	}
	
	
	/**
	 * Returns all supported formatter factories for the given column type.
	 *
	 * @param <T> Column type (source).
	 *
	 * @return Returns all supported formatter factories for the given column.
	 * Returns an empty list if not applicable.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<ColumnDataFormatter.Factory<T, ?>> getSupportedFormatters(Class<T> sourceType) {		
		Preconditions.checkNotNull(sourceType);

		// An unknown type is reported and yields an empty list instead of an error, so callers
		// must handle empty results.
		if(FORMATTERS.containsKey(sourceType)) {
			List<ColumnDataFormatter.Factory<?, ?>> list = FORMATTERS.get(sourceType);
			List<ColumnDataFormatter.Factory<T, ?>> ret = list.stream() //
				.map(f->{
					// The cast is unchecked but holds, because each list is stored under its own
					// source type in the static block.
					ColumnDataFormatter.Factory<T, ?> casted = (ColumnDataFormatter.Factory<T, ?>) f;
					return casted;
			}) //
			.collect(Collectors.toList());
			return Collections.unmodifiableList(ret);
		} else {
			ErrorReport.report("Unexpected type: " + sourceType);
			return Collections.emptyList();
		}
	}
	

	/**
	 * Returns the default {@link ColumnDataFormatter formatter} for the given column.
	 *
	 * @param <T> Column type (source).
	 *
	 * @param sourceColumn The source column.
	 *
	 * @return Returns the default formatter for the given column.
	 * Returns <code>null</code> if not applicable.
	 */
	public static <T> ColumnDataFormatter.Factory<T, ?> getDefaultFormatter(IColumn<T> sourceColumn) {
		return getDefaultFormatter(Preconditions.checkNotNull(sourceColumn).getKind());
	}
	
	
	/**
	 * Returns the default {@link ColumnDataFormatter formatter} for the given column type.
	 *
	 * @param <T> Column type (source).
	 *
	 * @return Returns the default formatter for the given column.
	 * Returns <code>null</code> if not applicable.
	 */
	public static <T> ColumnDataFormatter.Factory<T, ?> getDefaultFormatter(Class<T> sourceType) {
		Preconditions.checkNotNull(sourceType);
		List<ColumnDataFormatter.Factory<T, ?>> supportedFormatters = getSupportedFormatters(sourceType);
		
		// This is null-safe even though getSupportedFormatters never returns null.
		if(supportedFormatters == null || supportedFormatters.isEmpty()) {
			ErrorReport.report("No formatter found for type: " + sourceType);
			return null;
		}
		
		return supportedFormatters.get(0);
	}


}
