package eu.zenladex.gui.tables.editor.internal;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.application.editors.GuiObjectEditor;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ITableViewProvider;
import eu.zenladex.gui.tables.editor.TableCompositeBuilder;
import eu.zenladex.gui.tables.synchronization.IRowsSelectionConsumer;
import eu.zenladex.gui.tables.synchronization.IRowsSelectionProvider;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationManager;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference;
import eu.zenladex.gui.utils.dnd.DNDSupport;
import eu.zenladex.gui.utils.dnd.IDNDSupportProvider;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.ReferenceUtils;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableUpdatable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor part showing one table, taking part in row selection synchronization with other parts and
 * offering drag and drop through its table composite.
 */
public class TableEditor extends GuiObjectEditor<IGuiTable> implements ITableViewProvider, IRowsSelectionProvider, IRowsSelectionConsumer, IDNDSupportProvider {

	/*************************************************************************
	 *
	 * Fields
	 *
	 *************************************************************************/

	public static final String ID = "eu.zenladex.gui.tables.editor.TableEditor";
    private static final String POPUP_MENU = "eu.zenladex.gui.tables.editor.TableEditor.popupmenu";

	/**
	 * The manager for rows selection synchronization.
	 */
	private final RowsSynchronizationManager synchManager;

	/**
	 * The reference for rows selection synchronization.
	 */
	private final RowsSynchronizationReference synchRef;

	/**
	 * The current selection of rows reference from the widget.
	 */
	private final ObjectReference<ImmutableSet<Row>> selectedRows;

	/**
	 * The current highlight of rows reference from the widget.
	 */
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;

	/**
	 * The Eclipse context passed to the table composite.
	 */
	@Inject
	private IEclipseContext context;

	/*************************************************************************
	 *
	 * Constructors
	 *
	 *************************************************************************/

	@Inject
	public TableEditor(ITableManager tableManager, MPart editorPart, IEclipseContext eclipseContext, EModelService modelService, ESelectionService selectionService) {
		// Both selection references start empty so the synchronization manager never reads a null
		// set.
		super(editorPart, eclipseContext, "fullName");
		this.synchRef = tableManager.getSynchronizationReference();
		this.selectedRows = new ObjectReference<>(ImmutableSet.of());
		this.highlightedRows = new ObjectReference<>(ImmutableSet.of());
		this.synchManager = RowsSynchronizationManager.configureAsConsumerAndProvider(this, eclipseContext, modelService, selectionService, synchRef, selectedRows, highlightedRows);
	}

	/*************************************************************************
	 *
	 * Methods
	 *
	 *************************************************************************/

	/* ***********************************************************************
	 * 
	 * GuiObjectEditor's methods
	 * 
	 *************************************************************************/
	
	
	
	@Override
	protected String getObjectName(IGuiTable obj) {
		return getLabel(obj);
	}

	@Override
	protected String getObjectTooltip(IGuiTable obj) {
		return getTooltip(obj);
	}

	/* ***********************************************************************
	 * 
	 * Create and use the TableComposite
	 * 
	 *************************************************************************/

	private TableComposite composite = null;
	/**
	 * Stays EMPTY until the part control is created, including when no table is edited.
	 */
	private IObjectReference<ImmutableSet<IView>> viewRef = EMPTY;

	/**
     * Create contents of the editor part.
     *
     * @param parent
     */
	@PostConstruct
	public void createPartControl(Composite parent, EMenuService menuService, ESelectionService selectionService) {
		// Without an edited object only an error is shown; composite stays null, which setFocus
		// tolerates.
		@Nullable final IGuiTable guiTable = (IGuiTable) getEditedObject();
		if (guiTable == null) {
			showError(parent);
			return;
		}
		ITable tableData = guiTable.getTableData();
		// Updatable tables are asked to refresh before the composite is built on their data.
		if(tableData instanceof ITableUpdatable) {
			((ITableUpdatable)tableData).requestUpdate();
		}
		composite = (TableComposite) new TableCompositeBuilder(tableData, selectedRows, highlightedRows, synchRef, context).addDefaultExtensions().createTableComposite(parent, SWT.DOUBLE_BUFFERED);

		boolean ok = menuService.registerContextMenu(composite, POPUP_MENU);
		if(!ok) {
			ErrorReport.report("Unable to register the pop-up menu");
		}

		// Publish the rows of the current view as selection whenever the view changes.
		viewRef = ReferenceUtils.toSetReference(composite.getViewRef());

		// Only the first view's rows are published, and the listener assumes the view set is never
		// empty when it fires.
		viewRef.addPropertyChangeListener(e -> selectionService.setSelection(viewRef.getValue().iterator().next().getRows()));
	}

	@Focus
	public void setFocus() {
		if (composite != null) {
			composite.setFocus();
		}
	}

	/**
	 * Returns the reference to the views shown by this editor.
	 */
	@Override
	public IObjectReference<ImmutableSet<IView>> getViewsRef(IDisposableChain context) {
		return viewRef;
	}

	/**
	 * Passes an injected selection of rows to the synchronization manager.
	 */
	@Inject
	public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object value) {
		// The active selection may be any object; only immutable sets are taken as row selections.
		if (value != null && value instanceof ImmutableSet) {
			ImmutableSet<Row> selection = (ImmutableSet<Row>) value;
			synchManager.consumeSelection(selection);
		}
	}

	/**
	 * Returns the currently selected rows.
	 */
	@Override
	public ImmutableSet<Row> forceRequestSelection() {
		return selectedRows.getValue();
	}

	@Override
	public void forceProvideSelection() {
		synchManager.provideSelection();
	}

	/**
	 * Simple implementation that uses the {@code DNDSupport} object from the {@code TableComposite}.
	 */
	@Override
	public DNDSupport getDNDSupport() {
		// Valid only after createPartControl has built the composite.
		return composite.getDNDSupport();
	}

	/*************************************************************************
	 *
	 * Static utility methods
	 *
	 *************************************************************************/

	/**
	 * Returns a human-readable and brief description of the {@code table}.
	 */
	public static String getLabel(IGuiTable table) {
		return table.getName();
	}

	/**
	 * Returns a human-readable but longer description of {@code table}, used as tooltip.
	 */
    public static String getTooltip(IGuiTable table) {
        return table.getFullName();
    }

}
