/*
 * Builds the SWT panel that edits which columns of a tool-tip reference appear in its standard and
 * advanced tool-tips. On the left, a multi-select list shows the reference's allColumns. On the
 * right, an editor for the standard list sits above one for the advanced list, each with add, move
 * up, move down and remove buttons beside its own list. Each viewer reads a bean list property of
 * the reference, so the button handlers only call the reference's add, remove and move methods,
 * and the property-change events those methods fire refresh the viewers. Button enablement is
 * bound in the given DataBindingContext, with the IDisposableChain passed along to
 * DataBindingUtils.
 */
package eu.zenladex.gui.charts.library.series;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.utils.ATableReferenceEditor;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.charts.library.utils.IToolTipTableReference;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AToolTipSeriesReferenceEditor extends ATableReferenceEditor implements IToolTipReferenceEditable {

    /**
     * AToolTipSeriesReference.getAdapter looks up a public constructor taking exactly
     * IToolTipTableReference by reflection and passes itself to it, so subclasses must keep a
     * constructor with this signature; otherwise the failure is reported through ErrorReport and
     * getAdapter returns whatever the superclass gave.
     */
    public AToolTipSeriesReferenceEditor(final IToolTipTableReference reference) {
	super(reference);
    }

    /* (non-Javadoc)
     * 
     * @see IToolTipReferenceEditable#createToolTipEditor(Composite, DataBindingContext, IDisposableChain) */
    @Override
    public final Composite createToolTipEditor(final Composite parent, final DataBindingContext bindingContext, final IDisposableChain chain) {
	// The outer grid has two columns: the all-columns pool goes in the first, and the two tool-tip
	// editors go in the second.
	Composite composite = new Composite(parent, SWT.NONE);
	composite.setLayout(new GridLayout(2, false));

	Composite container = new Composite(composite, SWT.NONE);
	// Spanning two rows lets the pool stand beside both editors: the standard editor, created
	// first, fills row one of column two, and the advanced editor fills row two.
	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
	container.setLayout(new GridLayout());

	Label label = new Label(container, SWT.NONE);
	label.setText("All Columns");
	label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

	// The viewer follows the reference's allColumns bean property; it updates because the
	// reference fires PROPERTY_ALL_COLUMNS on each add or remove that reaches the event, with a
	// copy of the old list as the old value.
	IObservableList allColumnsList = BeansObservables.observeList(reference, AToolTipSeriesReference.PROPERTY_ALL_COLUMNS);
	// MULTI selection lets several columns be moved at once; the selection observable built below
	// is shared by both add handlers.
	final ListViewer allColumnsListViewer = new ListViewer(container, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
	allColumnsListViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	allColumnsListViewer.setContentProvider(new ObservableListContentProvider());
	allColumnsListViewer.setInput(allColumnsList);
	final IViewerObservableList allColumnsListSelection = ViewersObservables.observeMultiSelection(allColumnsListViewer);

	// One GridLayout instance is given to both editor containers, so a setting made on it in one
	// method applies to the other container as well.
	GridLayout layoutCompos = new GridLayout(2, false);

	editStandardToolTips(chain, bindingContext, composite, allColumnsListViewer, allColumnsListSelection, layoutCompos);

	editAdvencedToolTips(chain, bindingContext, composite, allColumnsListViewer, allColumnsListSelection, layoutCompos);

	return composite;
    }

    private Composite editAdvencedToolTips(final IDisposableChain chain, final DataBindingContext bindingContext, final Composite composite,
	    final ListViewer allColumnsListViewer, final IViewerObservableList allColumnsListSelection, final GridLayout layoutCompos) {
	Composite container;
	container = new Composite(composite, SWT.NONE);
	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	// Because layoutCompos is the same object the standard container already uses, this marginTop
	// also applies to that container when it is laid out.
	layoutCompos.marginTop = -5;
	container.setLayout(layoutCompos);

	// Empty cell above the button column, so the title label lands in the second column directly
	// above the list viewer.
	new Label(container, SWT.NONE);

	Label label = new Label(container, SWT.NONE);
	label.setText("Advanced Tooltip");
	label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));

	// The button column is created before the list, so the buttons fill the first grid column and
	// the list the second.
	Composite controlComposite = new Composite(container, SWT.NONE);
	GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);

	controlComposite.setLayoutData(layoutData);
	GridLayout layout = new GridLayout();
	layout.marginLeft = -5;
	layout.verticalSpacing = 2;
	controlComposite.setLayout(layout);

	Button add = new Button(controlComposite, SWT.NONE);
	add.setImage(ImgIChart.MOVE_RIGHT.getImage());

	Button moveUp = new Button(controlComposite, SWT.NONE);
	moveUp.setImage(ImgIChart.MOVE_UP.getImage());

	Button moveDown = new Button(controlComposite, SWT.NONE);
	moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());

	Button remove = new Button(controlComposite, SWT.NONE);
	remove.setImage(ImgIChart.MOVE_LEFT.getImage());

	final IObservableList observableList = BeansObservables.observeList(reference, AToolTipSeriesReference.PROPERTY_ADVANCED_COLUMNS);
	// SINGLE selection matches observeSingleSelection below, whose value the remove and move
	// handlers read as one column name.
	final ListViewer listViewer = new ListViewer(container, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
	listViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	listViewer.setContentProvider(new ObservableListContentProvider());
	listViewer.setInput(observableList);
	final IViewerObservableValue observableValue = ViewersObservables.observeSingleSelection(listViewer);

	// controls the add button
	bindingContext.bindValue(WidgetProperties.enabled().observe(add), DataBindingUtils.observeSelectionNotEmpty(chain, allColumnsListViewer));
	// Each selected column is removed from allColumns and appended to advancedColumns;
	// addAdvancedColumn skips a column already there. E.g. all [a,b,c], advanced [x], with a and c
	// selected: all becomes [b] and advanced holds x, a and c.
	add.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		// The reference is held by the superclass; the cast reaches the column-editing methods of
		// IToolTipTableReference, the type the constructor accepted.
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;
		for (Object value : allColumnsListSelection) {
		    String column = (String) value;
		    series.removeAllColumn(column);
		    series.addAdvancedColumn(column);
		}
	    }
	});

	// controls the remove button
	bindingContext.bindValue(WidgetProperties.enabled().observe(remove), DataBindingUtils.observeSelectionNotEmpty(chain, listViewer));
	remove.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;

		// Example: with advanced [c] and all [a,b], removing c gives advanced [] and all [a,b,c],
		// because addAllColumn appends at the end and skips a column already present.
		String column = (String) observableValue.getValue();
		series.removeAdvancedColumn(column);
		series.addAllColumn(column);
	    }
	});

	// controls the move up button
	bindingContext.bindValue(WidgetProperties.enabled().observe(moveUp), DataBindingUtils.observeSelectionNotFirst(chain, observableValue, observableList));
	// Enablement is bound to the selection not being the first entry; moveAdvancedColumnUp also
	// does nothing at index 0 or for a column not in the list. E.g. [a,b,c] with c selected
	// becomes [a,c,b].
	moveUp.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;

		String column = (String) observableValue.getValue();
		series.moveAdvancedColumnUp(column);
	    }
	});

	// controls the move down button
	bindingContext.bindValue(WidgetProperties.enabled().observe(moveDown), DataBindingUtils.observeSelectionNotLast(chain, observableValue, observableList));
	// Mirror of move up: [a,b,c] with a selected becomes [b,a,c]; the reference ignores a request
	// for the last entry or a missing column.
	moveDown.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;

		String column = (String) observableValue.getValue();
		series.moveAdvancedColumnDown(column);
	    }
	});

	return container;
    }

    /**
     * Same structure as editAdvencedToolTips but bound to standardColumns and without the
     * marginTop change; it runs first, so its container takes the first row of the right column.
     */
    private Composite editStandardToolTips(final IDisposableChain chain, final DataBindingContext bindingContext, final Composite composite,
	    final ListViewer allColumnsListViewer, final IViewerObservableList allColumnsListSelection, final GridLayout layoutCompos) {
	Composite container;
	container = new Composite(composite, SWT.NONE);
	container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	container.setLayout(layoutCompos);

	// Placeholder cell keeping the title label over the list column, as in the advanced editor.
	new Label(container, SWT.NONE);

	Label label = new Label(container, SWT.NONE);
	label.setText("Standard Tooltip");
	label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));

	Composite controlComposite = new Composite(container, SWT.NONE);
	GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);

	controlComposite.setLayoutData(layoutData);
	GridLayout layout = new GridLayout();
	layout.marginLeft = -5;
	layout.verticalSpacing = 2;
	controlComposite.setLayout(layout);

	Button add = new Button(controlComposite, SWT.NONE);
	add.setImage(ImgIChart.MOVE_RIGHT.getImage());

	Button moveUp = new Button(controlComposite, SWT.NONE);
	moveUp.setImage(ImgIChart.MOVE_UP.getImage());

	Button moveDown = new Button(controlComposite, SWT.NONE);
	moveDown.setImage(ImgIChart.MOVE_DOWN.getImage());

	Button remove = new Button(controlComposite, SWT.NONE);
	remove.setImage(ImgIChart.MOVE_LEFT.getImage());

	final IObservableList observableList = BeansObservables.observeList(reference, AToolTipSeriesReference.PROPERTY_STANDARD_COLUMNS);
	final ListViewer listViewer = new ListViewer(container, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
	listViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	listViewer.setContentProvider(new ObservableListContentProvider());
	listViewer.setInput(observableList);
	final IViewerObservableValue observableValue = ViewersObservables.observeSingleSelection(listViewer);

	// controls the add button
	bindingContext.bindValue(WidgetProperties.enabled().observe(add), DataBindingUtils.observeSelectionNotEmpty(chain, allColumnsListViewer));
	// For each selected pool column, removeAllColumn runs before addStandardColumn, so each step
	// fires its own property change and both the pool and the standard list viewers update.
	add.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;
		for (Object value : allColumnsListSelection) {
		    String column = (String) value;
		    series.removeAllColumn(column);
		    series.addStandardColumn(column);
		}
	    }
	});

	// controls the remove button
	bindingContext.bindValue(WidgetProperties.enabled().observe(remove), DataBindingUtils.observeSelectionNotEmpty(chain, listViewer));
	remove.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;

		// The remove button's enablement is bound to a non-empty selection in this list, and that
		// selected column goes back to the end of allColumns.
		String column = (String) observableValue.getValue();
		series.removeStandardColumn(column);
		series.addAllColumn(column);
	    }
	});

	// controls the move up button
	bindingContext.bindValue(WidgetProperties.enabled().observe(moveUp), DataBindingUtils.observeSelectionNotFirst(chain, observableValue, observableList));
	// moveStandardColumnUp swaps the column with its predecessor: [a,b,c] with b selected becomes
	// [b,a,c].
	moveUp.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;

		String column = (String) observableValue.getValue();
		series.moveStandardColumnUp(column);
	    }
	});

	// controls the move down button
	bindingContext.bindValue(WidgetProperties.enabled().observe(moveDown), DataBindingUtils.observeSelectionNotLast(chain, observableValue, observableList));
	// Moves toward the end: [a,b,c] with b selected becomes [a,c,b]; the button's enablement is
	// bound to the selection not being last.
	moveDown.addSelectionListener(new SelectionAdapter() {
	    /* (non-Javadoc)
	     * 
	     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
	    @Override
	    public void widgetSelected(final SelectionEvent e) {
		IToolTipTableReference series = (IToolTipTableReference) AToolTipSeriesReferenceEditor.this.reference;

		String column = (String) observableValue.getValue();
		series.moveStandardColumnDown(column);
	    }
	});
	return container;
    }
}
