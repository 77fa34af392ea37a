/*
 * Wizard page where the user picks which columns of the imported table to keep, renames them,
 * chooses a formatter per column and sees a formatted preview. Each enter() rebuilds per-column
 * metadata from the model's imported table, then fills the column checklist, builds the preview
 * and validates every column. ColumnMetadata objects are linked through IntReference values so
 * that each imported column knows its position among the preview columns. Toggling a column
 * updates the model, that position chain and the preview together. Conversion failures become a
 * warning, and having no imported column at all becomes an error that blocks page completion.
 */
package eu.zenladex.gui.tables.wizard.importer;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.editor.internal.TableContentProvider;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.wizard.importer.formatters.ColumnDataFormatter;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IntReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.Row;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Works on the model's imported table; all per-column state other than the conversion error set is
 * read from or written to the model.
 */
public class ColumnsFormatterPage extends CommonWizardPage<TableImporterModel> {
	
	private static final String PAGE_NAME = "ColumnsFormatterPage";
	private static final String NO_COLUMNS_ERROR_MESSAGE = "No columns selected to be imported";
	private static final String FORMAT_WARNING_MESSAGE = "Some values cannot be formatted with the specified settings. They will be replaced with null values in the imported table";
	
	/**
	 * Columns where at least one row holds a non-null value that the current formatter converts to
	 * null; only those still marked for import raise the warning.
	 */
	private final Set<IColumn<?>> columnsWithConversionErrors = Sets.newHashSet(); 
	
	/**
	 * Rebuilt by initMeta on each enter(); the check state provider, editors and label providers
	 * look columns up here, so it must be filled before the viewers get input.
	 */
	final Map<IColumn<?>, ColumnMetadata> colMetadata = Maps.newHashMap();

	/**
	 * Checklist of all source columns; its check marks are not stored in the viewer but read from
	 * the model through colMetadata.
	 */
	CheckboxTableViewer tableColumnsViewer;
	private Composite columnFormatterComposite;
	
	/**
	 * Holds one column per imported source column, in source order; the position of each is the
	 * index kept in its ColumnMetadata.
	 */
	TableViewer previewViewer;
	
	/**
	 * The formatter area shows the disabled colour while no imported column is selected and white
	 * while it is editable.
	 */
	private Color formatterDisabledBg;
	private Color formatterEnabledBg;
	
	/**
	 * Owns the model subscription made in init(), released in dispose().
	 */
	private final IDisposableChain chain = IDisposableChain.newInstance();
	

	public ColumnsFormatterPage() {
		super(PAGE_NAME);
		setTitle("Import Table");
		setDescription("Specify advanced options for imported table columns");
	}
	
	
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		
		Composite upperComposite = new Composite(sashForm, SWT.NONE);
		GridLayout upperLayout = new GridLayout(1, false);
		upperComposite.setLayout(upperLayout);
		
		Composite viewerEditorComposite = new Composite(upperComposite, SWT.NONE);
		viewerEditorComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		FillLayout viewerEditorLayout = new FillLayout(SWT.HORIZONTAL);
		viewerEditorLayout.spacing = 5;
		viewerEditorComposite.setLayout(viewerEditorLayout);
		
		Composite columnsComposite = new Composite(viewerEditorComposite, SWT.BORDER);
		TableColumnLayout columnsViewerLayout = new TableColumnLayout();
		columnsComposite.setLayout(columnsViewerLayout);
		tableColumnsViewer = CheckboxTableViewer.newCheckList(columnsComposite, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tableColumnsViewer.getTable().setHeaderVisible(true);
		tableColumnsViewer.getTable().setLinesVisible(true);
		tableColumnsViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Check state comes from the model, so a plain refresh after Select All or Deselect All
		// shows the new state without setting checks one by one.
		tableColumnsViewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isChecked(Object element) {
				if (element instanceof IColumn) {
					IColumn<?> col = (IColumn<?>) element;
					ColumnMetadata meta = colMetadata.get(col);
					return meta.isToImport();
				} else return false;
			}

			@Override
			public boolean isGrayed(Object element) {
				return false;
			}
		});
		
		// The user ticked or cleared a single column; the model and preview change first, and the
		// message is recomputed only if the model reported a change.
		tableColumnsViewer.addCheckStateListener(event -> {
			Object element = event.getElement();
			if (element instanceof IColumn) {
				IColumn<?> col = (IColumn<?>) element;
				boolean mustImport = event.getChecked();
				boolean changed = updateColumnImportStatus(col, mustImport);
	
				if (changed) updateValidationMessage();
			}
		});
		
		// First column shows the column name and allows renaming of imported columns.
		TableViewerColumn col = new TableViewerColumn(tableColumnsViewer, SWT.NONE);
		columnsViewerLayout.setColumnData(col.getColumn(), new ColumnPixelData(120));
		col.getColumn().setText("Column");
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IColumn) {
					return ((IColumn<?>) element).getName();
				} else return "";
			}
		});
		col.setEditingSupport(new EditingSupport(tableColumnsViewer) {
			@Override
			protected void setValue(Object element, Object value) {
				// A rename is rejected with an error dialog, keeping the old name, when it is
				// empty, fails JavaUtils.nameValidator, or equals another column's name in the
				// same table; an unchanged name does nothing.
				String newName = (String) value;
				
				if (element instanceof IColumn) {
					IColumn<?> col = (IColumn<?>) element;
					String currentName = col.getName();
					
					if (currentName.equals(newName)) return;
					else if (Strings.isNullOrEmpty(newName)) MessageDialog.openError(getShell(), "Invalid name", "Name cannot be empty");
					else if (!JavaUtils.nameValidator.matcher(newName).matches()) {
						MessageDialog.openError(getShell(), "Invalid name", "Invalid name: must start with a character and can contain only characters, digits and underscore");
					}
					else {
						Set<String> usedNames = Sets.newHashSet(col.getTable().getColumnNames());
						// The column's own name is excluded so the duplicate check compares only
						// against the other columns.
						usedNames.remove(currentName);
						
						if (usedNames.contains(newName)) MessageDialog.openError(getShell(), "Invalid name", "A column with the same name already exists");
						else {
							col.setName(newName);
							
							ColumnMetadata meta = colMetadata.get(col);
							if (meta.isToImport()) {
								// Only imported columns have a preview column, found at the index
								// held in their metadata.
								previewViewer.getTable().getColumn(meta.getIndexRef().getValue()).setText(col.getName());
							}
							
							tableColumnsViewer.refresh(col);
						}
					}
				}
			}
			
			@Override
			protected Object getValue(Object element) {
				if (element instanceof IColumn) {
					return ((IColumn<?>) element).getName();
				} else return null;
			}
			
			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(tableColumnsViewer.getTable());
			}
			
			@Override
			protected boolean canEdit(Object element) {
				// Renaming and formatter selection are only offered for columns marked for import.
				if (element instanceof IColumn && colMetadata.get(element).isToImport()) return true;
				else return false;
			}
		});
		

		
		// Second column shows the name of the factory behind the column's current formatter and
		// lets the user switch it through a read-only combo.
		col = new TableViewerColumn(tableColumnsViewer, SWT.NONE);
		columnsViewerLayout.setColumnData(col.getColumn(), new ColumnWeightData(100));
		col.getColumn().setText("Type");
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IColumn) {
					ColumnDataFormatter<?, ?> formatter = getModel().getFormatter((IColumn<?>) element);
					return formatter.getFactory().getName();
				} else return "";
			}
		});
		col.setEditingSupport(new EditingSupport(tableColumnsViewer) {
			// Formatter in use when editing of a column began; picking that same factory again
			// during the edit reuses this instance and its settings instead of building a fresh
			// one.
			private final Map<IColumn<?>, ColumnDataFormatter<?, ?>> activeFormatter = Maps.newHashMap();
			@Override
			protected CellEditor getCellEditor(Object element) {
				if (element instanceof IColumn) {
					IColumn<?> column = (IColumn<?>) element;
					ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(tableColumnsViewer.getTable(), SWT.READ_ONLY) {
						@Override
						protected Control createControl(Composite parent) {
							Control ret = super.createControl(parent);
							// Each combo selection is applied to the model at once, so the preview
							// and formatter area update while the combo is still open, not only
							// when the edit is committed.
							getViewer().addSelectionChangedListener(e -> {
								IStructuredSelection sel = (IStructuredSelection) e.getSelection();
								
								Object selected = sel.getFirstElement();
								if (selected instanceof ColumnDataFormatter.Factory) {
									updateFormatter(column, (ColumnDataFormatter.Factory<?, ?>) selected);
								}
							});
							return ret;
						}
					};
					editor.setContentProvider(ArrayContentProvider.getInstance());
					editor.setLabelProvider(new LabelProvider() {
						@Override
						public String getText(Object element) {
							if (element instanceof ColumnDataFormatter.Factory) return ((ColumnDataFormatter.Factory<?, ?>) element).getName();
							else return super.getText(element);
						}
					});
					// Choices are limited to the formatters the model supports for this column.
					editor.setInput(TableImporterModel.getSupportedFormatters((IColumn<?>) element));
					return editor;
				} else return null;
			}
			
			@Override
			protected Object getValue(Object element) {
				if (element instanceof IColumn) {
					IColumn<?> col = (IColumn<?>) element;
					ColumnDataFormatter<?, ?> currentFormatter = getModel().getFormatter(col);
					// Records the starting formatter for setFormatterUnchecked before the combo
					// opens.
					activeFormatter.put(col, currentFormatter);
					return currentFormatter.getFactory();
				}
				else return null;
			}
			
			@Override
			protected void setValue(Object element, Object value) {
				if (element instanceof IColumn) {
					// The model was already updated by the selection listener, so the committed
					// value is ignored; only the snapshot is dropped and the Type labels
					// refreshed.
					activeFormatter.remove(element);
				}
				tableColumnsViewer.refresh();
			}
			
			final void updateFormatter(IColumn<?> column, ColumnDataFormatter.Factory<?, ?> factory) {
				ColumnDataFormatter<?, ?> newFormatter = setFormatterUnchecked(column, factory);
				previewViewer.refresh();
				
				// Only converting formatters can fail on a value, so only they trigger a re-scan
				// of the column's rows.
				if (newFormatter.isConverter()) {
					validate(column);
				}
				
				updateFormatterComposite(Optional.of(column));		
			}
			
			private <T> ColumnDataFormatter<T, ?> setFormatterUnchecked(IColumn<T> column, ColumnDataFormatter.Factory<?, ?> factory) {
				@SuppressWarnings("unchecked")
				ColumnDataFormatter.Factory<T, ?> factoryCasted = (ColumnDataFormatter.Factory<T, ?>) factory;
				
				@SuppressWarnings("unchecked")
				ColumnDataFormatter<T, ?> currentFormatter = (ColumnDataFormatter<T, ?>) activeFormatter.get(column);
				
				// A new formatter is built when there is no snapshot or the factory differs.
				// Example: the column starts with factory F1, the user picks F2, which creates a
				// new formatter, then F1 again, which gets the original F1 instance back.
				boolean createNew = currentFormatter != null ? factoryCasted != currentFormatter.getFactory() : true;
				// A new formatter starts from the column's own format pattern when the column has
				// one.
				ColumnDataFormatter<T, ?> newFormatter = createNew ? factoryCasted.createFormatter(column.getFormat().map(f -> f.getPattern())) :
																	 currentFormatter;
				getModel().setFormatter(column, newFormatter);
				
				return newFormatter;
			}
			
			@Override
			protected boolean canEdit(Object element) {
				if (element instanceof IColumn && colMetadata.get(element).isToImport()) return true;
				else return false;
			}
		});
		
		// Selecting a row shows that column's formatter settings on the right; an empty selection
		// clears the area.
		tableColumnsViewer.addSelectionChangedListener(e -> {
			IStructuredSelection selection = (IStructuredSelection) e.getSelection();

			IColumn<?> column = selection.isEmpty() ? null : ((IColumn<?>) selection.getFirstElement());
			updateFormatterComposite(Optional.ofNullable(column));
		});
		
		columnFormatterComposite = new Composite(viewerEditorComposite, SWT.BORDER);
		// Captured before any colour change, so it is the composite's default background.
		formatterDisabledBg = columnFormatterComposite.getBackground();
		formatterEnabledBg = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		// Children painted by the formatters inherit whichever background is set here.
		columnFormatterComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		columnFormatterComposite.setLayout(new FillLayout());
		
		Composite buttonsComposite = new Composite(upperComposite, SWT.NONE);
		buttonsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		FillLayout buttonsLayout = new FillLayout(SWT.HORIZONTAL);
		buttonsLayout.spacing = 3;
		buttonsComposite.setLayout(buttonsLayout);
		
		Button selectAll = new Button(buttonsComposite, SWT.NONE);
		selectAll.setText("Select All");
		selectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The per-column check events do not fire for bulk changes, so the checklist is
				// refreshed explicitly when anything changed.
				boolean changed = updateAllColumnsImportStatus(true);
				
				if (changed) {
					tableColumnsViewer.refresh();
					updateValidationMessage();
				}
			}
		});
		
		Button clearAll = new Button(buttonsComposite, SWT.NONE);
		clearAll.setText("Deselect All");
		clearAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean changed = updateAllColumnsImportStatus(false);
				
				if (changed) {
					tableColumnsViewer.refresh();
					updateValidationMessage();
				}
			}
		});
		
		Composite lowerComposite = new Composite(sashForm, SWT.NONE);
		lowerComposite.setLayout(new GridLayout(1, false));
		
		Composite previewComposite = new Composite(lowerComposite, SWT.BORDER);
		previewComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		previewComposite.setLayout(new FillLayout());
		// The viewer-level label provider is only a placeholder; each preview column gets its own
		// FormattedColumnLabelProvider in addColumnPreview.
		previewViewer = new TableViewer(previewComposite, SWT.VIRTUAL | SWT.FULL_SELECTION);
		previewViewer.setContentProvider(TableContentProvider.singleton);
		previewViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return "";
			}
		});
		
		Table previewTable = previewViewer.getTable();
		previewTable.setHeaderVisible(true);
		previewTable.setLinesVisible(true);
		
		ColumnViewerToolTipSupport.enableFor(previewViewer);
	}
	
	@Override
	public void init() {
		// Whenever the model's tableReader property fires, stale messages are cleared and the page
		// is marked complete; enter() validates again when the page is shown.
		PropertyListeners.subscribeSome(e -> {
			setErrorMessage(null);
			setMessage(null, IMessageProvider.WARNING);
			setPageComplete(true);
		}, chain, "tableReader").subscribe(getModel());
	}
	
	@Override
	public void enter() {
		// Order matters: metadata must exist before setInput triggers the check state provider,
		// and the preview indexes come from that metadata.
		initMeta();
		
		ITableInfo importedData = getModel().getImportedData();
		tableColumnsViewer.setInput(importedData.getTableView().getTable().getColumns());
		// The checklist may hold a different number of rows than before, so its container is laid
		// out again.
		tableColumnsViewer.getTable().getParent().layout();
		
		initPreview();
		
		validateAll();
	}
	
	/**
	 * Returns true if at least one column changed; the update call sits on the right of |= so
	 * every column is processed even after a change is found.
	 */
	private boolean updateAllColumnsImportStatus(boolean mustImport) {
		TableImporterModel model = getModel();
		ITable resultTable = model.getImportedData().getTableView().getTable();
		
		boolean anyChanged = false;
		for (IColumn<?> col : resultTable.getColumns()) {
			anyChanged |= updateColumnImportStatus(col, mustImport);
		}
		
		return anyChanged;
	}
	
	private boolean updateColumnImportStatus(IColumn<?> col, boolean mustImport) {
		ColumnMetadata meta = colMetadata.get(col);
		
		// The old index is read first because after removal the column's index drops to its
		// predecessor's value. Example: A, B and C are imported at 0, 1 and 2; clearing B disposes
		// preview column 1, B becomes 0 and C becomes 1.
		int oldIndex = meta.getIndexRef().getValue();
		boolean changed = meta.setToImport(mustImport);
		int newIndex = meta.getIndexRef().getValue();
		
		if (changed) {
			// On import the new index is the slot the column takes once the model and the index
			// chain are updated.
			if (mustImport) addColumnPreview(col, newIndex);
			else removeColumnPreview(oldIndex);
			
			// enable/disable formatter composite if the column is selected
			IStructuredSelection selection = (IStructuredSelection) tableColumnsViewer.getSelection();
			// If the toggled column is the one selected, the formatter area follows its new import
			// state.
			LambdaUtils.castOptional(Optional.ofNullable(selection.getFirstElement()), IColumn.class)
						.filter(selectedCol -> selectedCol == col)
						.ifPresent(c -> enableDisableFormatterComposite(mustImport));
		}
		
		return changed;
	}
	
	/**
	 * Checks every row of every column, imported or not, so cost grows with columns times rows;
	 * non-imported columns are filtered out later in updateValidationMessage.
	 */
	private void validateAll() {
		columnsWithConversionErrors.clear();
		
		TableImporterModel model = getModel();
		ITable resultTable = model.getImportedData().getTableView().getTable();
		
		resultTable.getColumns().stream()
							.filter(col -> resultTable.getRows().stream().anyMatch(row -> !canConvert(col, row, model)))
							.forEach(errorColumn -> columnsWithConversionErrors.add(errorColumn));
		
		updateValidationMessage();
	}
	
	/**
	 * Same check as validateAll for one column, used after its formatter or conversion format
	 * changed.
	 */
	final void validate(IColumn<?> column) {
		columnsWithConversionErrors.remove(column);
		
		TableImporterModel model = getModel();
		ITable resultTable = model.getImportedData().getTableView().getTable();
		boolean hasErrors = resultTable.getRows().stream()
											.anyMatch(row -> !canConvert(column, row, model));
		if (hasErrors) columnsWithConversionErrors.add(column);
		
		updateValidationMessage();
	}
	
	private void updateValidationMessage() {
		// With no imported column this sets an error and blocks completion; otherwise the page is
		// complete and shows a warning only if an imported column has conversion errors.
		boolean anyImported = colMetadata.values().stream().anyMatch(ColumnMetadata::isToImport);
		
		if (anyImported) {
			setErrorMessage(null);
			setPageComplete(true);
			
			boolean wrongFormat = columnsWithConversionErrors.stream()
											.anyMatch(col -> colMetadata.get(col).isToImport());
			if (wrongFormat) setMessage(FORMAT_WARNING_MESSAGE, IMessageProvider.WARNING);
			else setMessage(null, IMessageProvider.WARNING);
		}
		else {
			setErrorMessage(NO_COLUMNS_ERROR_MESSAGE);
			setPageComplete(false);
		}
	}
	
	private void initMeta() {
		// Earlier metadata is disposed first so its index subscriptions are dropped before the map
		// is refilled.
		disposeMeta();
		
		TableImporterModel model = getModel();
		ITable resultTable = model.getImportedData().getTableView().getTable();
		
		// The first column's predecessor is a standalone reference at -1. Example: columns A
		// (imported), B (not) and C (imported) get indexes 0, 0 and 1, so B shares A's value and C
		// follows it.
		IntReference previousIndex = new IntReference(-1);
		for (IColumn<?> curr : resultTable.getColumns()) {
			ColumnMetadata meta = new ColumnMetadata(curr, previousIndex, model);
			colMetadata.put(curr, meta);
			previousIndex = meta.getIndexRef();
		}
	}
	
	private void initPreview() {
		// dispose old columns
		for (TableColumn tc : previewViewer.getTable().getColumns()) tc.dispose();
		
		TableImporterModel model = getModel();
		ITable resultTable = model.getImportedData().getTableView().getTable();
		
		for (IColumn<?> curr : resultTable.getColumns()) {
			ColumnMetadata meta = colMetadata.get(curr);
			if (meta.isToImport()) addColumnPreview(curr, meta.getIndexRef().getValue());
		}
		
		// Input is set after the columns exist so rows are laid out against the final column set.
		previewViewer.setInput(resultTable);
	}
	
	private void addColumnPreview(IColumn<?> col, int index) {
		// The column is inserted at its computed position so the preview keeps source order.
		TableViewerColumn colViewer = new TableViewerColumn(previewViewer, SWT.NONE, index);
		colViewer.setLabelProvider(new FormattedColumnLabelProvider<>(col, getModel()));
		
		TableColumn guiCol = colViewer.getColumn();
		guiCol.setText(col.getName());
		guiCol.setWidth(100);
		guiCol.setResizable(true);
		guiCol.setMoveable(false);
		
		// The preview is refreshed so the new column is filled for rows already shown.
		previewViewer.refresh();
	}
	
	private void removeColumnPreview(int index) {
		// The index must be the column's position before removal; see updateColumnImportStatus.
		previewViewer.getTable().getColumn(index).dispose();
		
		previewViewer.refresh();
	}
	
	private void disposeMeta() {
		// Disposing each metadata ends its subscription to the previous column's index.
		for (ColumnMetadata meta : colMetadata.values()) meta.dispose();
		
		colMetadata.clear();
	}
	
	/**
	 * Rebuilds the formatter area from scratch for the given column; an empty Optional leaves it
	 * blank and disabled.
	 */
	final void updateFormatterComposite(Optional<IColumn<?>> column) {
		// dispose previous formatter controls
		for (Control ch : columnFormatterComposite.getChildren()) ch.dispose();
		
		column.ifPresent(col -> {
			ColumnDataFormatter<?, ?> formatter = getModel().getFormatter(col);
			// The formatter paints its own settings controls; on each change the preview
			// refreshes, and a converting formatter whose conversion format changed is validated
			// again.
			formatter.paint(columnFormatterComposite, conversionFormatChanged -> {
				previewViewer.refresh();
				if (formatter.isConverter() && conversionFormatChanged) validate(col);
			});
		});
		
		// The area is editable only when a column is selected and marked for import.
		boolean enabled = column.map(col -> colMetadata.get(col).isToImport()).orElse(false);
		enableDisableFormatterComposite(enabled);
	}
	
	private void enableDisableFormatterComposite(boolean enable) {
		recursiveEnableDisableComposite(columnFormatterComposite, enable);
		
		columnFormatterComposite.setBackground(enable ? formatterEnabledBg : formatterDisabledBg);
		
		columnFormatterComposite.layout();
		columnFormatterComposite.update();
	}
	
	/**
	 * Every descendant receives the same enabled state explicitly, not only the top composite.
	 */
	private void recursiveEnableDisableComposite(Composite composite, boolean enable) {
		composite.setEnabled(enable);
		for (Control c : composite.getChildren()) {
			c.setEnabled(enable);
			if (c instanceof Composite) {
				recursiveEnableDisableComposite((Composite) c, enable);
			}
		}
	}
	
	
	@Override
	public void dispose() {
		// Metadata subscriptions are released before the page chain and the superclass teardown.
		disposeMeta();
		chain.dispose();
		super.dispose();
	}
	
	
	/**
	 * Reads the row's value and checks it against the column's current formatter in the model.
	 */
	private static <T> boolean canConvert(IColumn<T> column, Row row, TableImporterModel model) {
		T sourceVal = column.get(row);
		return canConvert(sourceVal, model.getFormatter(column));
	}
	
	private static <T> boolean canConvert(T sourceVal, ColumnDataFormatter<T, ?> formatter) {
		// A null source value always counts as convertible; a non-null value fails only when
		// convertSource returns null for it.
		if (sourceVal != null && formatter.convertSource(sourceVal) == null) return false;
		else return true;
	}
	
	
	/**
	 * Label provider for one preview column: shows the converted text, or the raw source text in
	 * red with a tooltip when conversion fails. The formatter is fetched from the model on each
	 * call, so formatter changes show after a refresh.
	 */
	private static class FormattedColumnLabelProvider<T> extends ColumnLabelProvider {
		/**
		 * Display.getCurrent() means this must be created on the UI thread, which holds since it
		 * is built in addColumnPreview.
		 */
		private final Color errorColor = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		
		private final IColumn<T> column;
		private final TableImporterModel model;
		
		private FormattedColumnLabelProvider(IColumn<T> column, TableImporterModel model) {
			this.column = Preconditions.checkNotNull(column);
			this.model = Preconditions.checkNotNull(model);
		}
		
		@Override
		public String getText(Object element) {
			if (element instanceof Row) {
				T sourceVal = column.get((Row) element);
				// Values that cannot be converted are still shown, formatted as the source column
				// would format them.
				return canConvert(sourceVal, model.getFormatter(column)) ? getConvertedAsString(sourceVal) : getSourceAsString(sourceVal);
			}
			else return super.getText(element);
		}
		
		@Override
		public String getToolTipText(Object element) {
			if (element instanceof Row && !canConvert(column.get((Row) element), model.getFormatter(column))) 
				return "Unable to convert value";
			else 
				return super.getToolTipText(element);
		}
		
		@Override
		public Color getForeground(Object element) {
			if (element instanceof Row && !canConvert(column.get((Row) element), model.getFormatter(column))) 
				return errorColor;
			else 
				return super.getForeground(element);
		}
		
		private String getSourceAsString(T sourceVal) {
			// Null source values display as empty text.
			return sourceVal == null ? "" : column.format(sourceVal);
		}
		
		private String getConvertedAsString(T sourceVal) {
			return model.getFormatter(column).formatSource(sourceVal);
		}
	}
	
	/**
	 * Tracks whether one column is imported and where it sits among the preview columns; each
	 * instance watches the index of the column before it.
	 */
	static class ColumnMetadata implements IDisposable {
		private final IColumn<?> column;
		private final TableImporterModel model;
		/**
		 * Holds the preview position when imported; otherwise it equals the predecessor's index,
		 * which can be -1 before the first imported column.
		 */
		private final IntReference indexRef;
		
		private final IntReference previousIndex;
		private final IDisposableChain chain = IDisposableChain.newInstance();
		
		public ColumnMetadata(IColumn<?> column, IntReference previousIndex, TableImporterModel model) {
			this.column = Preconditions.checkNotNull(column);
			this.model = Preconditions.checkNotNull(model);
			this.previousIndex = Preconditions.checkNotNull(previousIndex);
			this.indexRef = new IntReference(-1);
			
			// subscribeAndSync computes this column's index at construction, and later changes to
			// the predecessor's value recompute it.
			PropertyListeners.subscribeSome(e -> updateIndex(), chain, "value").subscribeAndSync(previousIndex);
		}
		
		public IntReference getIndexRef() {
			return indexRef;
		}
		
		public boolean setToImport(boolean toImport) {
			// The model's add or remove result tells whether the import state actually changed;
			// only then is the index recomputed.
			boolean ret = toImport ? model.addColumn(column) : model.removeColumn(column);
			if (ret) updateIndex();
			return ret;
		}
		
		public boolean isToImport() {
			return model.mustImportColumn(column);
		}
		
		private void updateIndex() {
			// Index is the predecessor's index plus one for an imported column. Example:
			// predecessor at 2 gives 3 when imported and 2 when not.
			indexRef.setValue(previousIndex.getValue() + (isToImport() ? 1 : 0));
		}
		
		@Override
		public void dispose() {
			chain.dispose();
		}
	}
	
}
