/*
 * Builds a modal dialog that edits a table view's name, its filters and which table columns it
 * shows, in that order. Column and filter edits are written straight to the view through
 * setColumns and setPredicates as each button is pressed; only the rename waits for performOk,
 * which calls table.renameView. A change listener on the view schedules update() on the UI thread.
 * update() refreshes the filter list, adds a duplicate-name error to the view's own validation,
 * and turns Ok on or off. Selecting a filter swaps the detail pane for that filter's own editor,
 * or for a placeholder.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.block.project.utils.RecursiveChangeListenerManager;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.tables.IProjectTableManager;
import eu.zenladex.gui.tables.internal.ProjectTableManager;
import eu.zenladex.gui.utils.IEditable;
import eu.zenladex.gui.utils.SelectionUtils;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.WordUtils;
import eu.zenladex.utils.model.IValidationProvider.ValidationStatus;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.TableFilter;

import java.util.List;
import java.util.Map.Entry;
import java.util.Optional;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * This is a dialog to edit a view
 * 
 */
public class ViewEditDialog extends CommonTitleAreaDialog {

    /**
     * Minimum width in pixels shared by both column lists, the filter detail pane and the single
     * column of the filter list.
     */
    private static final int COLUMN_MIN_SIZE = 250;
    /**
     * Default header message; update() puts it back whenever the validation helper leaves the
     * message empty.
     */
    private static final String DESCRIPTION = "Edit this view by applying filters or selecting a subset of columns";

    /**
     * Passed as both length bounds to WordUtils.abbreviate for the filter list labels; the tooltip
     * still shows the full description.
     */
    private static final int MAX_DESCRIPTION_FILTER = 28;

    /**
     * Named filter factories from the project table manager. Each key labels an entry in the
     * combo, and its value creates a new TableFilter for the view when Add is pressed.
     */
    private final Iterable<Entry<String, TableFilter.Factory>> filters;

    /**
     * This is the shell
     */
    private final Shell shell;

    /**
     * This is the SWT display
     */
    private final Display display;

    /**
     * Trimmed text of the name field. It starts equal to name and is compared with it in update()
     * for the duplicate check and in performOk() to decide whether to rename.
     */
    private String newName;

    /**
     * This is the current name of the view
     */
    private final String name;

    /**
     * This is the view being edited
     */
    private final IView view;

    /**
     * This is the table
     */
    private final ITable table;

    /**
     * This is the UI
     */
    private TableViewer listFilters;

    /**
     * This is the UI
     */
    private ComboViewer comboFilters;

    /**
     * The filter details
     */
    private Composite filterDetail;


    /**
     * Three-column grid that holds the name row (label, text, spacer) and the tab folder below it;
     * create() fills it.
     */
    private Composite container;

    /**
     * create a dialog
     */
    public ViewEditDialog(Shell parent, IView view) {
        super(parent);
        // Application-modal, with the dialog resizable and maximizable so the two side-by-side
        // column lists can grow.
        setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        try {
            // If the manager block is missing, the exception is reported and rethrown unchecked,
            // so no dialog is ever built without its factory list.
            ProjectTableManager manager = ProjectUtils.getBlock(IProjectTableManager.class, ProjectTableManager.class);
            this.filters = manager.getTableFilterFactory().getFactories();
            this.shell = parent;
            this.display = shell.getDisplay();
            this.view = view;
            this.table = view.getTable();
            // Both names start as the view's current name, so nothing is renamed unless the text
            // field is edited.
            this.newName = this.name = view.getName();
        } catch (BlockNotFoundException e) {
            ErrorReport.report(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Convenience entry point: create() builds the shell and widgets, then open() shows the
     * application-modal dialog.
     */
    public static void open(Shell parent, IView view) {
        ViewEditDialog dialog = new ViewEditDialog(parent, view);
        dialog.create();
        dialog.open();
    }

    /**
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // Shows the original name; the name field's listener later rewrites the title with newName
        // as the user types.
        setTitle("Edit the view '" + name + "'");
        setMessage(DESCRIPTION);
        Composite area = (Composite) super.createDialogArea(parent);
        container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        container.setLayout(new GridLayout(3, false));
        create(container);

        // Subscribed only after create() has built listFilters, because each notification leads to
        // update(), which refreshes that viewer.
        RecursiveChangeListenerManager validationListener = new RecursiveChangeListenerManager(this::updateUI,
                "Validation listner on " + JavaUtils.getObjectID(this.view));
        validationListener.subscribeAndSync(this.view);

        // Unsubscribing when the parent is disposed ties the listener to the dialog's lifetime, so
        // a closed dialog no longer reacts to changes in the view.
        SwtUtils.createDisposableChain(parent) //
                .addElementToDispose(() -> validationListener.unsubscribe(this.view));

        return area;
    }

    /**
     * Update asynchrnously
     */
    private void updateUI() {
        // asyncExec queues update() to run later on the display's UI thread, so widgets are
        // touched only from that thread and only after the code that changed the view has
        // returned.
        display.asyncExec(() -> update());
    }

    /**
     * Refrech and validate the input
     */
    private void update() {

        // Passing true also refreshes labels, so a filter edited in the detail pane shows its new
        // description before validation runs.
        listFilters.refresh(true);

        Iterable<ValidationStatus> validation = view.validate();

        // Checked only when the name differs from the original. For example, with views A and B in
        // the table, renaming A to "B" adds the error, while typing "A" again does not, even
        // though A is in the list.
        if (!newName.equals(name) && table.getViewsNames().contains(newName)) {
            validation = Iterables.concat(validation, //
                    ImmutableList.of(ValidationStatus.createError(view, "Duplicate name")));
        }

        // Statuses are grouped by level; the helper shows them on this dialog and returns whether
        // any of them is an error.
        boolean errors = SwtUtils.showValidationMessage(Multimaps.index(validation, ValidationStatus::getLevel), this);

        // Ok stays disabled while any error is present, such as the duplicate name.
        setPageComplete(!errors);
        if (Strings.isNullOrEmpty(getMessage()))
            setMessage(DESCRIPTION);
    }


    private void create(Composite parent) {

        Label lblViewName = new Label(parent, SWT.NONE);
        lblViewName.setText("Name:");

        Text textName;

        {
            textName = new Text(parent, SWT.BORDER);
            textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            // The initial text is set before the listener is attached. setText fires a modify
            // event, and update() would otherwise run before listFilters exists.
            textName.setText(this.name);
            textName.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    // Null-safe and trimmed, so surrounding spaces never count as a different
                    // name.
                    newName = Strings.nullToEmpty(textName.getText()).trim();
                    setTitle("Edit the view '" + newName + "'");
                    update();
                }
            });
        }

        // Empty cell that fills the grid's third column, so the tab folder starts on a new row.
        new Label(container, SWT.NONE);

        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        // Spans all three columns of the container grid.
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        createFiltersTab(tabFolder);

        createColumnsTab(tabFolder);

        // The Filters tab is created first and so is index 0; focusing the combo depends on
        // createFiltersTab having already assigned comboFilters.
        tabFolder.setSelection(0);
        comboFilters.getControl().setFocus();

    }

    /**
     * Builds the Columns tab. On the left, the table's columns not yet in the view; on the right,
     * the view's columns in order. Add and remove buttons sit between them and up/down buttons to
     * the right. Each button builds a new column list, hands it to view.setColumns, and refreshes
     * the lists.
     */
    private void createColumnsTab(TabFolder tabFolder) {
        final TabItem tabColumns = new TabItem(tabFolder, SWT.NONE);
        tabColumns.setText("Columns");

        Composite mainComposite = new Composite(tabFolder, SWT.NONE);
        tabColumns.setControl(mainComposite);

        {
            GridLayout layoutMainComposite = new GridLayout(2, false);
            layoutMainComposite.marginTop = 10;
            mainComposite.setLayout(layoutMainComposite);
        }

        Composite allColumnsComposite = new Composite(mainComposite, SWT.NONE);
        {
            // Right-aligned in a grabbing cell, while the view side is left-aligned, so the two
            // lists meet in the middle of the tab.
            GridData layoutDataAllColumnsComposite = new GridData(SWT.RIGHT, SWT.FILL, true, true, 1, 1);
            allColumnsComposite.setLayoutData(layoutDataAllColumnsComposite);
            GridLayout layoutAllColumnsComposite = new GridLayout(2, false);
            layoutAllColumnsComposite.marginWidth = 0;
            allColumnsComposite.setLayout(layoutAllColumnsComposite);
        }

        Label labelAllColumns = new Label(allColumnsComposite, SWT.NONE);

        {
            labelAllColumns.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
            labelAllColumns.setText("All Table Columns");
        }

        // Empty cell beside the header label, so the list starts on the next row under it.
        new Label(allColumnsComposite, SWT.NONE);

        ListViewer listAllColumns;

        {
            listAllColumns = new ListViewer(allColumnsComposite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
            GridData layoutDataListAllColunns = new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1);
            layoutDataListAllColunns.minimumWidth = COLUMN_MIN_SIZE;
            listAllColumns.getControl().setLayoutData(layoutDataListAllColunns);
        }

        Composite addRemoveButtonsComposite = new Composite(allColumnsComposite, SWT.NONE);
        {
            GridData layoutDataAddRemoveButtonsComposite = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
            addRemoveButtonsComposite.setLayoutData(layoutDataAddRemoveButtonsComposite);
            GridLayout layoutAddRemoveButtonsComposite = new GridLayout();
            layoutAddRemoveButtonsComposite.verticalSpacing = 5;
            layoutAddRemoveButtonsComposite.marginHeight = 0;
            addRemoveButtonsComposite.setLayout(layoutAddRemoveButtonsComposite);
        }

        Button buttonAdd = new Button(addRemoveButtonsComposite, SWT.NONE);
        buttonAdd.setImage(ImgZenlaDex.MOVE_RIGHT.getImage());
        // Every button starts disabled; the selection listeners below enable them.
        buttonAdd.setEnabled(false);

        Button buttonRemove = new Button(addRemoveButtonsComposite, SWT.NONE);
        buttonRemove.setImage(ImgZenlaDex.MOVE_LEFT.getImage());
        buttonRemove.setEnabled(false);

        Composite viewColumnsComposite = new Composite(mainComposite, SWT.NONE);
        {
            GridData layoutDataViewColumnsComposite = new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1);
            viewColumnsComposite.setLayoutData(layoutDataViewColumnsComposite);
            GridLayout layoutViewColumnsComposite = new GridLayout(2, false);
            layoutViewColumnsComposite.marginWidth = 0;
            viewColumnsComposite.setLayout(layoutViewColumnsComposite);
        }

        Label labelViewColumns = new Label(viewColumnsComposite, SWT.NONE);

        {
            labelViewColumns.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
            labelViewColumns.setText("View Columns");
        }

        new Label(viewColumnsComposite, SWT.NONE);

        ListViewer listViewColumns;

        {
            listViewColumns = new ListViewer(viewColumnsComposite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
            GridData layoutDataListViewColumns = new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1);
            layoutDataListViewColumns.minimumWidth = COLUMN_MIN_SIZE;
            listViewColumns.getControl().setLayoutData(layoutDataListViewColumns);
        }

        Composite moveButtonsComposite = new Composite(viewColumnsComposite, SWT.NONE);

        {
            GridData layoutDataMoveButtonsComposite = new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1);
            moveButtonsComposite.setLayoutData(layoutDataMoveButtonsComposite);
            GridLayout layoutMoveButtonsComposite = new GridLayout();
            layoutMoveButtonsComposite.verticalSpacing = 5;
            layoutMoveButtonsComposite.marginHeight = 0;
            moveButtonsComposite.setLayout(layoutMoveButtonsComposite);
        }

        Button buttonMoveUp = new Button(moveButtonsComposite, SWT.NONE);
        buttonMoveUp.setImage(ImgZenlaDex.MOVE_UP.getImage());
        buttonMoveUp.setEnabled(false);

        Button buttonMoveDown = new Button(moveButtonsComposite, SWT.NONE);
        buttonMoveDown.setImage(ImgZenlaDex.MOVE_DOWN.getImage());
        buttonMoveDown.setEnabled(false);

        // The input is the table's column collection, set at the end of this method.
        listAllColumns.setContentProvider(ArrayContentProvider.getInstance());
        listAllColumns.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((IColumn<?>) element).getName();
            }
        });
        // Hides columns already in the view. The filter is re-evaluated on every refresh, which is
        // why add and remove refresh both lists.
        listAllColumns.addFilter(new ViewerFilter() {
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                return !view.getColumns().contains(element);
            }
        });

        // Elements are read from the view on each refresh, so the list order always follows
        // view.getColumns().
        listViewColumns.setContentProvider(new IStructuredContentProvider() {
            public Object[] getElements(Object inputElement) {
                return ((IView) inputElement).getColumns().toArray();
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }

            public void dispose() {
            }
        });
        listViewColumns.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((IColumn<?>) element).getName();
            }
        });

        listAllColumns.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Add is enabled as soon as any table column is selected.
                buttonAdd.setEnabled(!listAllColumns.getSelection().isEmpty());
            }
        });

        listViewColumns.addSelectionChangedListener(new ISelectionChangedListener() {
            @SuppressWarnings("null")
            public void selectionChanged(SelectionChangedEvent event) {
                buttonRemove.setEnabled(!listViewColumns.getSelection().isEmpty());
                // Moving needs exactly one selected column. Remove works with any non-empty
                // selection.
                boolean oneSelected = ((IStructuredSelection) listViewColumns.getSelection()).size() == 1;
                buttonMoveUp.setEnabled(oneSelected);
                buttonMoveDown.setEnabled(oneSelected);
                // The position decides the direction: with 4 items, index 0 enables only Down,
                // index 3 only Up, and indexes 1 and 2 both.
                if (oneSelected) {
                    int idx = listViewColumns.getList().getSelectionIndex();
                    buttonMoveUp.setEnabled(idx > 0);
                    buttonMoveDown.setEnabled(idx < listViewColumns.getList().getItemCount() - 1);
                } else {
                    buttonMoveUp.setEnabled(false);
                    buttonMoveDown.setEnabled(false);
                }
            }
        });

        buttonAdd.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Appends the selected columns at the end, in selection order; the viewer filter
                // ensures none of them is already in the view.
                view.setColumns(Iterables.concat(view.getColumns(), SelectionUtils
                        .getElements((IStructuredSelection) listAllColumns.getSelection(), IColumn.class)));
                listViewColumns.refresh();
                listAllColumns.refresh();
            }
        });

        buttonRemove.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Works on a copy of the view's columns, and each selected column is removed by
                // its first equal occurrence.
                final List<IColumn<?>> cols = Lists.newLinkedList(view.getColumns());
                for (Object s : ((IStructuredSelection) listViewColumns.getSelection()).toArray())
                    cols.remove(s);
                // setColumns may reject the new list with IllegalArgumentException, for example an
                // empty result. The message is shown and both lists are still refreshed, so they
                // match whatever the view now holds.
                try {
                    view.setColumns(cols);
                } catch (IllegalArgumentException e1) {
                    MessageDialog.openError(shell, "Error", e1.getLocalizedMessage());
                }
                listViewColumns.refresh();
                listAllColumns.refresh();
            }
        });

        buttonMoveUp.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final IColumn<?> s = (IColumn<?>) ((IStructuredSelection) listViewColumns.getSelection())
                        .getFirstElement();
                final List<IColumn<?>> cols = Lists.newLinkedList(view.getColumns());
                // A selected column missing from the view gives -1 and nothing moves.
                final int idx = cols.indexOf(s);
                if (idx < 0)
                    return;
                cols.remove(idx);
                // Example: with 4 columns and idx 2, the column is taken out and reinserted at
                // index 1.
                cols.add(idx - 1, s);
                view.setColumns(cols);
                listViewColumns.refresh();
                // Enablement is recomputed for the new index idx - 1. In the example, Up stays on
                // (1 > 0) and Down stays on (1 < 3).
                buttonMoveUp.setEnabled(idx - 1 > 0);
                buttonMoveDown.setEnabled(idx - 1 < listViewColumns.getList().getItemCount() - 1);
            }
        });

        buttonMoveDown.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final IColumn<?> s = (IColumn<?>) ((IStructuredSelection) listViewColumns.getSelection())
                        .getFirstElement();
                final List<IColumn<?>> cols = Lists.newLinkedList(view.getColumns());
                final int idx = cols.indexOf(s);
                if (idx < 0)
                    return;
                cols.remove(idx);
                // Example: with 4 columns and idx 1, the column moves to index 2. Up is enabled (2
                // > 0), and Down is too (2 < 3); at index 3 Down would turn off.
                cols.add(idx + 1, s);
                view.setColumns(cols);
                listViewColumns.refresh();
                buttonMoveUp.setEnabled(idx + 1 > 0);
                buttonMoveDown.setEnabled(idx + 1 < listViewColumns.getList().getItemCount() - 1);
            }
        });

        // Inputs are set last, after providers, filters and listeners are in place.
        listAllColumns.setInput(view.getTable().getColumns());
        listViewColumns.setInput(view);
    }

    /**
     * Builds the Filters tab: a combo of factories with Add/Delete, the view's ordered filter list
     * with Up/Down, and a detail pane. The pane shows the selected filter's editor, rebuilt
     * whenever the selection changes.
     */
    private void createFiltersTab(TabFolder tabFolder) {
        final TabItem tabFilters = new TabItem(tabFolder, SWT.NONE);
        tabFilters.setText("Filters");

        Composite mainComposite = new Composite(tabFolder, SWT.NONE);
        tabFilters.setControl(mainComposite);
        {
            GridLayout layoutMainComposite = new GridLayout(3, false);
            layoutMainComposite.marginWidth = 10;
            layoutMainComposite.marginHeight = 10;
            mainComposite.setLayout(layoutMainComposite);
        }

        Composite leftComposite = new Composite(mainComposite, SWT.NONE);

        {
            GridData layoutDataLeftComposite = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
            layoutDataLeftComposite.minimumWidth = COLUMN_MIN_SIZE;
            leftComposite.setLayoutData(layoutDataLeftComposite);
            GridLayout layoutLeftComposite = new GridLayout(1, false);
            layoutLeftComposite.marginWidth = 0;
            layoutLeftComposite.marginHeight = 0;
            leftComposite.setLayout(layoutLeftComposite);
        }

        Composite addRemoveButtonsComposite = new Composite(leftComposite, SWT.NONE);
        {
            addRemoveButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
            GridLayout layoutButtonsComposite = new GridLayout(3, false);
            layoutButtonsComposite.marginWidth = 0;
            addRemoveButtonsComposite.setLayout(layoutButtonsComposite);
        }

        {
            // Read-only combo of factory entries labelled by their key. The ViewerComparator sorts
            // entries by comparing those labels with natural string order.
            comboFilters = new ComboViewer(addRemoveButtonsComposite, SWT.READ_ONLY);
            GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
            layoutData.verticalIndent = 1;
            comboFilters.getControl().setLayoutData(layoutData);
            comboFilters.setContentProvider(new ArrayContentProvider());
            comboFilters.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object element) {
                    return (String) ((Entry<?, ?>) element).getKey();
                }
            });
            comboFilters.setComparator(new ViewerComparator(Ordering.natural()));
            comboFilters.setInput(filters);
        }

        Button buttonAdd = new Button(addRemoveButtonsComposite, SWT.NONE);
        buttonAdd.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        buttonAdd.setImage(ImgZenlaDex.ADD.getImage());
        buttonAdd.setEnabled(false);

        Button buttonDelete = new Button(addRemoveButtonsComposite, SWT.NONE);
        buttonDelete.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        buttonDelete.setImage(ImgZenlaDex.REMOVE.getImage());
        buttonDelete.setEnabled(false);

        // Preselect the first available filter factory

        @SuppressWarnings("unchecked")
        final Entry<String, TableFilter.Factory>[] options = Iterables.toArray(filters, Entry.class);
        // Attached before the preselection below, so the setSelection call also fires this
        // listener and enables Add.
        comboFilters.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                buttonAdd.setEnabled(!selection.isEmpty());
            }
        });
        // Takes the first entry in the iteration order of filters, which may not be the top of the
        // sorted combo. With no factories the selection is empty and Add stays disabled.
        comboFilters
                .setSelection(options.length > 0 ? new StructuredSelection(options[0]) : StructuredSelection.EMPTY);

        Composite listFiltersComposite = new Composite(leftComposite, SWT.NONE);
        listFiltersComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        listFiltersComposite.setLayout(new FillLayout());

        listFilters = new TableViewer(listFiltersComposite,
                SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        TableViewerColumn colFilters = new TableViewerColumn(listFilters, SWT.NONE);
        colFilters.getColumn().setWidth(COLUMN_MIN_SIZE);

        Composite moveButtonsComposite = new Composite(mainComposite, SWT.NONE);
        {
            GridData layoutDataMoveButtons = new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1);
            layoutDataMoveButtons.verticalIndent = 45;
            moveButtonsComposite.setLayoutData(layoutDataMoveButtons);
            GridLayout layoutMoveButtons = new GridLayout();
            layoutMoveButtons.verticalSpacing = 5;
            moveButtonsComposite.setLayout(layoutMoveButtons);
        }

        Button buttonUp = new Button(moveButtonsComposite, SWT.NONE);
        buttonUp.setImage(ImgZenlaDex.MOVE_UP.getImage());
        buttonUp.setEnabled(false);

        Button buttonDown = new Button(moveButtonsComposite, SWT.NONE);
        buttonDown.setImage(ImgZenlaDex.MOVE_DOWN.getImage());
        buttonDown.setEnabled(false);

        Composite detailsContainer = new Composite(mainComposite, SWT.BORDER);
        {
            GridData layoutDataDetailsContainer = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
            layoutDataDetailsContainer.verticalIndent = 5;
            layoutDataDetailsContainer.minimumWidth = COLUMN_MIN_SIZE;
            detailsContainer.setLayoutData(layoutDataDetailsContainer);
            FillLayout layoutDetailsContainer = new FillLayout(SWT.HORIZONTAL);
            layoutDetailsContainer.marginHeight = 5;
            layoutDetailsContainer.marginWidth = 5;
            detailsContainer.setLayout(layoutDetailsContainer);
        }
        // Starts as the "no filter selected" placeholder; repaintPredicateDetail and Delete
        // replace it, always disposing the previous one.
        filterDetail = filterNoSelection(detailsContainer);

        // Listeners

        tabFolder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                TabItem[] sel = tabFolder.getSelection();
                // Returning to the Filters tab rebuilds the detail pane for the current selection.
                if (sel.length == 1 && sel[0] == tabFilters)
                    repaintPredicateDetail(listFilters, detailsContainer);
            }
        });


        listFilters.setContentProvider(new IStructuredContentProvider() {


            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}


            public void dispose() {}


            @Override
            public Object[] getElements(Object input) {
                // Reads the predicates from the view each refresh, so list order is the view's
                // filter order.
                return ((IView) input).getPredicates().toArray();
            }
        });
        listFilters.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {

                String fullDescription = ((TableFilter) element).toDescription();

                // The label is shortened to fit the column; the tooltip below returns the
                // unshortened text.
                return WordUtils.abbreviate(fullDescription, MAX_DESCRIPTION_FILTER, MAX_DESCRIPTION_FILTER, "...");
            }


            @Override
            public String getToolTipText(Object element) {
                return ((TableFilter) element).toDescription();
            }

            @Override
            public Color getToolTipForegroundColor(Object object) {
                return listFilters.getControl().getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
            }

            @Override
            public Color getToolTipBackgroundColor(Object object) {
                return listFilters.getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            }
        });
        // Column label tooltips are shown only once tooltip support is enabled for the viewer.
        ColumnViewerToolTipSupport.enableFor(listFilters);

        listFilters.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {

                if (event.getSelection().isEmpty()) {
                    buttonDelete.setEnabled(false);
                    buttonUp.setEnabled(false);
                    buttonDown.setEnabled(false);
                } else {
                    buttonDelete.setEnabled(true);
                    // Example: with 3 filters and index 0 selected, Up is off and Down on; at
                    // index 2, Up is on and Down off.
                    int selIdx = listFilters.getTable().getSelectionIndex();
                    buttonUp.setEnabled(selIdx > 0);
                    buttonDown.setEnabled(selIdx < listFilters.getTable().getItemCount() - 1);
                }
                // Runs for every selection change, including the programmatic ones after Add and
                // Delete.
                repaintPredicateDetail(listFilters, detailsContainer);
            }
        });

        buttonAdd.addSelectionListener(new SelectionAdapter() {
            @Override
            @SuppressWarnings("unchecked")
            public void widgetSelected(SelectionEvent e) {

                Entry<String, TableFilter.Factory> selection = (Entry<String, TableFilter.Factory>) ((IStructuredSelection) comboFilters
                        .getSelection()).getFirstElement();
                // Nothing happens when the combo has no selection or the entry carries no factory.
                if (selection == null)
                    return;

                TableFilter.Factory factory = selection.getValue();
                if (factory == null)
                    return;

                // A null result from the factory adds nothing.
                TableFilter p = factory.create(view);
                if (p != null) {
                    List<TableFilter> list = Lists.newLinkedList(view.getPredicates());
                    list.add(p);
                    // A new list is handed to setPredicates with the filter appended. Selecting it
                    // fires the list listener, which enables the buttons and opens the filter's
                    // editor.
                    view.setPredicates(list);
                    listFilters.refresh();
                    listFilters.setSelection(new StructuredSelection(p));
                }
            }
        });

        buttonDelete.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final TableFilter sel = (TableFilter) ((IStructuredSelection) listFilters.getSelection())
                        .getFirstElement();
                if (sel == null)
                    return;
                // Removes the first filter equal to the selection.
                final List<TableFilter> list = Lists.newArrayList(view.getPredicates());
                list.remove(sel);
                view.setPredicates(list);
                listFilters.refresh();
                listFilters.setSelection(StructuredSelection.EMPTY);
                buttonDelete.setEnabled(false);
                buttonUp.setEnabled(false);
                buttonDown.setEnabled(false);
                // The selection is cleared explicitly, and the detail pane is reset here so no
                // editor remains for the removed filter.
                if (filterDetail != null)
                    filterDetail.dispose();
                filterDetail = filterNoSelection(detailsContainer);
                detailsContainer.layout(true);
            }
        });

        buttonUp.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final TableFilter sel = (TableFilter) ((IStructuredSelection) listFilters.getSelection())
                        .getFirstElement();
                if (sel == null)
                    return;
                final List<TableFilter> list = Lists.newArrayList(view.getPredicates());
                final int idx = list.indexOf(sel);
                // Covers both a missing filter (-1) and the first one (0), which cannot move up.
                if (idx <= 0)
                    return;

                list.remove(idx);
                list.add(idx - 1, sel);
                view.setPredicates(list);
                listFilters.refresh();
                buttonUp.setEnabled(idx - 1 > 0);
                // Example: 3 filters, idx 2 moves to 1; Up on (1 > 0), Down on (1 < 2).
                buttonDown.setEnabled(idx - 1 < list.size() - 1);
            }
        });

        buttonDown.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final TableFilter sel = (TableFilter) ((IStructuredSelection) listFilters.getSelection())
                        .getFirstElement();
                if (sel == null)
                    return;
                final List<TableFilter> list = Lists.newArrayList(view.getPredicates());
                final int idx = list.indexOf(sel);
                // Only a missing filter is rejected here; Down is disabled for the last item by
                // the selection listener.
                if (idx < 0)
                    return;

                list.remove(idx);
                list.add(idx + 1, sel);
                view.setPredicates(list);
                listFilters.refresh();
                buttonUp.setEnabled(idx + 1 > 0);
                // Example: 3 filters, idx 0 moves to 1; Up on, Down on since 1 < 2.
                buttonDown.setEnabled(idx + 1 < list.size() - 1);
            }
        });

        // Input is set last, after the content provider and listeners exist.
        listFilters.setInput(view);

    }

    /**
     * Repaint detail for a predicate
     */
    private void repaintPredicateDetail(Viewer filters, Composite detailsContainer) {
        // The old pane must be disposed first: the container uses a FillLayout, which would split
        // space between a stale pane and the new one.
        if (filterDetail != null) {
            filterDetail.dispose();
            filterDetail = null;
        }

        IStructuredSelection selection = (IStructuredSelection) filters.getSelection();
        if (selection.isEmpty()) {
            filterDetail = filterNoSelection(detailsContainer);
            detailsContainer.layout(true);
        } else {
            Object sel = selection.getFirstElement();
            // Filters that adapt to IEditable build their own editor inside the container; any
            // other selection gets a read-only placeholder.
            Optional<IEditable> editable = AdaptersUtils.adapt(IEditable.class, sel);

            if (editable.isPresent()) {
                filterDetail = editable.get().createEditor(detailsContainer);
                detailsContainer.layout(true);
            } else {
                filterDetail = filterNotEditable(detailsContainer);
                detailsContainer.layout(true);
            }
        }
    }

    /**
     * This is the placeholder when no filter is selected
     */
    private static Composite filterNoSelection(Composite parent) {
        // Centered label filling the detail pane when the filter list has no selection.
        Composite composite = new Composite(parent, SWT.NONE);
        FillLayout layout = new FillLayout();
        composite.setLayout(layout);
        Label lblNoSelection = new Label(composite, SWT.NONE);
        lblNoSelection.setAlignment(SWT.CENTER);
        lblNoSelection.setText("No filter selected");
        return composite;
    }

    /**
     * This is the placeholder when the selected filter cannot be edited
     */
    private static Composite filterNotEditable(Composite parent) {
        // Centered label shown when the selected filter does not adapt to IEditable.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout(SWT.HORIZONTAL));
        Label lblNotEditable = new Label(composite, SWT.NONE);
        lblNotEditable.setAlignment(SWT.CENTER);
        lblNotEditable.setText("The selected filter cannot be edited");
        return composite;
    }

    @Override
    protected void performOk() {
        // Only the name is applied on Ok; column and filter changes were already written to the
        // view as each button was pressed.
        if (!newName.equals(name))
            table.renameView(name, newName);
    }

    @Override
    protected Point getInitialSize() {
        // Starts at the wide shell size from Dialogs so the side-by-side lists and detail pane
        // fit.
        return Dialogs.getShellWideSize();
    }

}
