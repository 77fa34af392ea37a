/*
 * Builds SWT/JFace editor widgets for a chart's data source and wires each one to model
 * observables through the caller's DataBindingContext. The table editor binds a text field to the
 * ObservableView's table-name observable, and the view editor uses that same observable as its
 * combo input, so entering or picking a table feeds the list of views. The column editors take the
 * ObservableView itself as combo input and bind the combo selection to a string property. Each
 * selection binding goes into the caller's refreshOnViewChange list, and a change listener on it
 * shows a warning decoration or updates a DomainChecker based on the chosen column's kind. Each
 * builder comes in a variant that binds enablement to an observable and a variant that sets a
 * fixed boolean once.
 */
package eu.zenladex.gui.charts.library.editor;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.library.series.ATableSeries;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.library.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.library.utils.ObservableView;
import eu.zenladex.gui.charts.library.utils.ViewsContentProvider;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.selector.TableSelectorShell;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Unchecked warnings come from the raw IObservableValue and Binding types used with the
 * pre-generic databinding factories throughout.
 */
@SuppressWarnings("unchecked")
public class DataEditor {
	/**
	 * This method creates a TextField with a button providing a table selection
	 * shell
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param notEmptySelection
	 *            A non empty selection of series
	 * @param composite
	 *            A Composite
	 * @param view
	 *            A view
	 * @return A Composite
	 */
	public static Composite createTableEditor(DataBindingContext bindingContext, IObservableValue notEmptySelection,
			Composite composite, ObservableView view) {

		// The row holds the text field and the picker button side by side. The method returns the
		// parent composite argument, not this row.
		Composite comp = new Composite(composite, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		// GridLayout's default marginWidth and marginHeight of 5 are added to these side margins,
		// so 5 + (-5) leaves 0 pixels around the two children and the row lines up with single
		// controls in the parent grid.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		comp.setLayout(layout);

		final Text txt = new Text(comp, SWT.BORDER);
		txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final Button btn = new Button(comp, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btn.setImage(ImgIChart.SELECT_TABLE.getImage());
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The shell returns the chosen table, or null when the user picks none, in which
				// case the text is left unchanged.
				IGuiTable guiTable = TableSelectorShell.select();
				if (guiTable != null) {
					// Setting the text fires a Modify event, which the text binding below pushes
					// into the view's table-name observable, just as typing would.
					txt.setText(guiTable.getFullName());
				}
			}
		});

		// With a null notEmptySelection the enablement is not bound, so both widgets keep their
		// default enabled state.
		if (notEmptySelection != null) {
			bindingContext.bindValue(WidgetProperties.enabled().observe(txt), notEmptySelection);
		}
		if (notEmptySelection != null) {
			bindingContext.bindValue(WidgetProperties.enabled().observe(btn), notEmptySelection);
		}

		// Observing SWT.Modify updates the table name on every keystroke. The view editor uses the
		// same observable as its input, so its combo follows each edit.
		bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(txt), view.getTableNameObservable());
		return composite;
	}

	/**
	 * This method creates a TextField with a button providing a table selection
	 * shell
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param composite
	 *            A Composite
	 * @param view
	 *            An ObservableView
	 * @param enabled
	 *            True to enable it, false otherwise
	 * @return A Composite
	 */
	public static Composite createTableEditor(DataBindingContext bindingContext, Composite composite,
			ObservableView view, boolean enabled) {
		Composite comp = new Composite(composite, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		comp.setLayout(layout);

		final Text txt = new Text(comp, SWT.BORDER);
		txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Here enablement is fixed at creation and never changes afterwards, unlike the overload
		// above that follows an observable.
		txt.setEnabled(enabled);

		final Button btn = new Button(comp, SWT.PUSH);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btn.setImage(ImgIChart.SELECT_TABLE.getImage());
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IGuiTable guiTable = TableSelectorShell.select();
				if (guiTable != null) {
					txt.setText(guiTable.getFullName());
				}
			}
		});
		// The button takes the same fixed state as the text field, so the picker cannot change a
		// disabled field.
		btn.setEnabled(enabled);

		bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(txt), view.getTableNameObservable());
		return composite;
	}

	/**
	 * This method creates a combo box containing the list of the views
	 * available for the selected table
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param notEmptySelection
	 *            A non empty selection of series
	 * @param composite
	 *            A Composite
	 * @param view
	 *            An ObservableView
	 * @param mgr
	 *            An ITableManager
	 * @return A Control
	 */
	public static Control createViewEditor(DataBindingContext bindingContext, IObservableValue notEmptySelection,
			Composite composite, ObservableView view, ITableManager mgr) {
		ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The content provider is given the table manager, and the binding below supplies the
		// table name as the viewer input. The provider turns these into the listed views.
		viewer.setContentProvider(new ViewsContentProvider(mgr));
		viewer.setLabelProvider(new LabelProvider());

		// Binding the viewer input to the table name resets the combo's input whenever the
		// table-name observable changes, for example while typing in the table editor.
		Binding inBinding = bindingContext.bindValue(ViewersObservables.observeInput(viewer), view.getTableNameObservable());

		if (notEmptySelection != null) {
			bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), notEmptySelection);
		}

		// The selected view element is bound to the view-name observable. This binding must exist
		// before the next call, which receives it.
		Binding selBinding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
				view.getViewNameObservable());
		// The helper receives the input observable and the selection binding, tying the selection
		// binding to changes of the combo's input.
		DataBindingUtils.updateModelToTargetOnChange(inBinding.getTarget(), selBinding);

		return viewer.getControl();
	}

	/**
	 * This method creates a combo box containing the list of the views
	 * available for the selected table
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param composite
	 *            A Composite
	 * @param view
	 *            An ObservableView
	 * @param mgr
	 *            An ITableManager
	 * @param enabled
	 *            True to enable it, false otherwise
	 * @return A Control
	 */
	public static Control createViewEditor(DataBindingContext bindingContext, Composite composite,
			ObservableView view, ITableManager mgr, boolean enabled) {
		ComboViewer viewer = new ComboViewer(composite);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Unlike the observable variant, enablement is set once here and never rebound.
		viewer.getControl().setEnabled(enabled);
		viewer.setContentProvider(new ViewsContentProvider(mgr));
		viewer.setLabelProvider(new LabelProvider());

		Binding inBinding = bindingContext.bindValue(ViewersObservables.observeInput(viewer), view.getTableNameObservable());

		Binding selBinding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
				view.getViewNameObservable());
		DataBindingUtils.updateModelToTargetOnChange(inBinding.getTarget(), selBinding);

		return viewer.getControl();
	}

	/**
	 * This method creates a column editor
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param parent
	 *            A Composite
	 * @param selection
	 *            An IObservableValue
	 * @param enabled
	 *            The enabled observable
	 * @param visible
	 *            The visible observable
	 * @param refreshOnViewChange
	 *            A list of bindings to refresh
	 * @param view
	 *            An ObservableView
	 * @param optional
	 *            True if the column is optional, false otherwise
	 * @param runTimeConversion
	 *            True if the column requires a run-time conversion, false
	 *            otherwise
	 * @param domainChecker
	 *            The DomainChecker
	 * @param prop
	 *            A property
	 * @return The observable of the edited property
	 */
	public static IObservableValue createColumnEditor(DataBindingContext bindingContext, Composite parent,
			IObservableValue selection, final IObservableValue enabled, IObservableValue visible,
			final List<Binding> refreshOnViewChange, final ObservableView view, final boolean optional,
			final boolean runTimeConversion, final AChartWithSeriesPropertyEditor.DomainChecker domainChecker,
			String prop) {
		// The detail observable tracks property prop of whatever bean the selection holds, and
		// switches beans when the selection changes. This lets one combo edit the current series
		// in a multi-selection editor. The same observable is returned to the caller.
		IObservableValue observeValue = BeansObservables.observeDetailValue(selection, prop, String.class);
		// A required column gets a bare combo in the parent. An optional one gets a row with a
		// combo and a button that clears the choice.
		if (!optional) {
			ComboViewer viewer = new ComboViewer(parent);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			// The decoration exists only when runTimeConversion is true. The listener below
			// touches it only under the same flag, so the null value is never dereferenced.
			final ControlDecoration decoration = runTimeConversion ? new ControlDecoration(viewer.getCombo(),
					SWT.LEFT | SWT.TOP) : null;
			if (runTimeConversion) {
				decoration.setDescriptionText("This column requires a run-time conversion");
				decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
				// The decoration starts hidden and is shown only once a non-numeric column is
				// selected.
				decoration.hide();
			}

			viewer.setContentProvider(new ColumnsContentProvider());
			viewer.setLabelProvider(new LabelProvider());

			// The ObservableView itself is the combo input, so the column list follows whichever
			// view it currently holds.
			bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
			bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), enabled);
			if (visible != null) {
				bindingContext.bindValue(WidgetProperties.visible().observe(viewer.getControl()), visible);
			}
			// The combo's single selection and the series property are bound both ways. Choosing a
			// column writes its name into the property, and a property change reselects the combo.
			final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
					observeValue);
			// The caller receives this binding through the list, which the parameter documents as
			// bindings to refresh when the view changes.
			refreshOnViewChange.add(binding);

			// The listener is on the target (combo) side, so it reacts to user choices and also to
			// updates pushed from the model into the combo.
			binding.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					IView v = view.getValue();
					String colName = (String) ((IObservableValue) event.getObservable()).getValue();
					// The column is resolved by name in the view's current table. If no column has
					// that name, col is null and nothing about the decoration changes.
					IColumn<?> col = v.getTable().getColumn(colName);
					if (runTimeConversion) {
						if (col != null) {
							// A column whose kind is Number or a subclass, such as Integer or
							// Double, needs no conversion and hides the warning. A String column
							// shows it.
							if (Number.class.isAssignableFrom(col.getKind())) {
								decoration.hide();
							} else {
								decoration.show();
							}
						}
					} else {
						if (col != null) {
							// Without run-time conversion the domain checker gets the current
							// series and the column kind. A name that matches no column passes
							// null instead. The selected bean must be an ATableSeries or the cast
							// fails.
							domainChecker.update((ATableSeries) selection.getValue(), col.getKind());
						} else {
							domainChecker.update((ATableSeries) selection.getValue(), null);
						}
					}
				}
			});
		} else {
			// In the optional layout the decoration is always created and its warning toggled
			// regardless of runTimeConversion, and the domainChecker is not consulted.
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			GridLayout layout = new GridLayout(2, false);
			// The -5 margins cancel GridLayout's default 5-pixel margins, as in the table editor
			// row.
			layout.marginTop = -5;
			layout.marginBottom = -5;
			layout.marginLeft = -5;
			layout.marginRight = -5;
			composite.setLayout(layout);

			final ComboViewer viewer = new ComboViewer(composite);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
			decoration.setDescriptionText("This column requires a run-time conversion");
			decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
			decoration.hide();

			viewer.setContentProvider(new ColumnsContentProvider());
			viewer.setLabelProvider(new LabelProvider());

			bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
			bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), enabled);
			if (visible != null) {
				bindingContext.bindValue(WidgetProperties.visible().observe(viewer.getControl()), visible);
			}
			final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
					observeValue);
			refreshOnViewChange.add(binding);

			binding.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					IView v = view.getValue();
					String colName = (String) ((IObservableValue) event.getObservable()).getValue();
					IColumn<?> col = v.getTable().getColumn(colName);
					if (col != null) {
						if (Number.class.isAssignableFrom(col.getKind())) {
							decoration.hide();
						} else {
							decoration.show();
						}
					}
				}
			});

			final Button btn = new Button(composite, SWT.PUSH);
			btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			btn.setImage(ImgIChart.SERIES_DELETE.getImage());
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// An empty selection makes the single-selection observable null. The binding
					// then writes null into the property, which unsets the optional column.
					viewer.setSelection(StructuredSelection.EMPTY);
				}
			});
			// The clear button shares the combo's enablement and, when given, visibility
			// observables, so the two controls change state together.
			bindingContext.bindValue(WidgetProperties.enabled().observe(btn), enabled);
			if (visible != null) {
				bindingContext.bindValue(WidgetProperties.visible().observe(btn), visible);
			}
		}
		return observeValue;
	}

	/**
	 * This method creates a column editor
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param parent
	 *            A Composite
	 * @param model
	 *            An IModelObject
	 * @param refreshOnViewChange
	 *            A list of bindings to refresh
	 * @param view
	 *            An ObservableView
	 * @param optional
	 *            True if the column is optional, false otherwise
	 * @param runTimeConversion
	 *            True if the column requires a run-time conversion, false
	 *            otherwise
	 * @param domainChecker
	 *            The DomainChecker
	 * @param enabled
	 *            True to enable it, false otherwise
	 * @param prop
	 *            The property
	 * @return The observable of the edited property
	 */
	public static IObservableValue createColumnEditor(DataBindingContext bindingContext, Composite parent,
			final IModelObject model, final List<Binding> refreshOnViewChange, final ObservableView view,
			boolean optional, final boolean runTimeConversion,
			final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, boolean enabled, String prop) {
		// This overload observes a fixed model bean rather than following a selection, so the
		// editor always edits the same object.
		IObservableValue observeValue = BeansObservables.observeValue(model, prop);
		if (!optional) {
			ComboViewer viewer = new ComboViewer(parent);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Enablement is set once from the boolean. No visibility control exists in this
			// overload.
			viewer.getControl().setEnabled(enabled);

			final ControlDecoration decoration = runTimeConversion ? new ControlDecoration(viewer.getCombo(),
					SWT.LEFT | SWT.TOP) : null;
			if (runTimeConversion) {
				decoration.setDescriptionText("This column requires a run-time conversion");
				decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
				decoration.hide();
			}

			viewer.setContentProvider(new ColumnsContentProvider());
			viewer.setLabelProvider(new LabelProvider());

			bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
			final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
					observeValue);
			// The caller receives this binding through refreshOnViewChange, the same way as in the
			// selection-based overload.
			refreshOnViewChange.add(binding);

			binding.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					IView v = view.getValue();
					String colName = (String) ((IObservableValue) event.getObservable()).getValue();
					// The lookup uses the view's current value at the moment of the change, not
					// the view that existed when the editor was built.
					IColumn<?> col = v.getTable().getColumn(colName);
					if (runTimeConversion) {
						if (col != null) {
							if (Number.class.isAssignableFrom(col.getKind())) {
								decoration.hide();
							} else {
								decoration.show();
							}
						}
					} else {
						if (col != null) {
							// The model must be an ATableSeries when the column is required and
							// runTimeConversion is false, otherwise this cast throws a
							// ClassCastException.
							domainChecker.update((ATableSeries) model, col.getKind());
						} else {
							// A name that matches no column in the table, including a cleared
							// selection, reports a null kind to the checker.
							domainChecker.update((ATableSeries) model, null);
						}
					}
				}
			});
		} else {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			GridLayout layout = new GridLayout(2, false);
			layout.marginTop = -5;
			layout.marginBottom = -5;
			layout.marginLeft = -5;
			layout.marginRight = -5;
			composite.setLayout(layout);

			final ComboViewer viewer = new ComboViewer(composite);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			// For optional columns the warning decoration is always created, whatever
			// runTimeConversion says.
			final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
			decoration.setDescriptionText("This column requires a run-time conversion");
			decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
			decoration.hide();

			viewer.setContentProvider(new ColumnsContentProvider());
			viewer.setLabelProvider(new LabelProvider());

			bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
			final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
					observeValue);
			refreshOnViewChange.add(binding);

			binding.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					IView v = view.getValue();
					String colName = (String) ((IObservableValue) event.getObservable()).getValue();
					IColumn<?> col = v.getTable().getColumn(colName);
					if (col != null) {
						if (Number.class.isAssignableFrom(col.getKind())) {
							decoration.hide();
						} else {
							decoration.show();
						}
					}
				}
			});

			final Button btn = new Button(composite, SWT.PUSH);
			btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			// This variant's clear button uses the REMOVE image, while the other two optional
			// layouts use SERIES_DELETE.
			btn.setImage(ImgIChart.REMOVE.getImage());
			// The clear button and the combo share one fixed enabled state, so a disabled editor
			// cannot be cleared either.
			btn.setEnabled(enabled);
			viewer.getControl().setEnabled(enabled);
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clearing the selection propagates null through the selection binding into
					// the model property.
					viewer.setSelection(StructuredSelection.EMPTY);
				}
			});
		}
		return observeValue;
	}

	/**
	 * This method creates a column editor
	 * 
	 * @param bindingContext
	 *            A DataBindingContext to manage the series
	 * @param parent
	 *            A Composite
	 * @param model
	 *            A ModelObject
	 * @param refreshOnViewChange
	 *            A list of bindings to refresh
	 * @param view
	 *            An ObservableView
	 * @param optional
	 *            True if the column is optional, false otherwise
	 * @param prop
	 *            The property
	 */
	public static void createColumnEditor(DataBindingContext bindingContext, Composite parent, final ModelObject model,
			final List<Binding> refreshOnViewChange, final ObservableView view, boolean optional, String prop) {
		// This overload has no enablement, visibility or domain checking, and returns nothing. In
		// both layouts the decoration is always created and the listener only toggles the
		// run-time-conversion warning.
		if (!optional) {
			ComboViewer viewer = new ComboViewer(parent);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
			decoration.setDescriptionText("This column requires a run-time conversion");
			decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
			decoration.hide();

			viewer.setContentProvider(new ColumnsContentProvider());
			viewer.setLabelProvider(new LabelProvider());

			bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
			// The property observable is created inline, so only the binding in
			// refreshOnViewChange gives the caller access to it.
			final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
					BeansObservables.observeValue(model, prop));
			refreshOnViewChange.add(binding);

			binding.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					IView v = view.getValue();
					String colName = (String) ((IObservableValue) event.getObservable()).getValue();
					// When the selected name matches no column, the decoration keeps whatever
					// state it had before.
					IColumn<?> col = v.getTable().getColumn(colName);
					if (col != null) {
						// Numeric kinds such as Integer hide the warning, and any other kind shows
						// it.
						if (Number.class.isAssignableFrom(col.getKind())) {
							decoration.hide();
						} else {
							decoration.show();
						}
					}
				}
			});
		} else {
			// The optional layout again places the combo and a clear button in a two-column row
			// whose -5 margins cancel GridLayout's default 5-pixel margins.
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			GridLayout layout = new GridLayout(2, false);
			layout.marginTop = -5;
			layout.marginBottom = -5;
			layout.marginLeft = -5;
			layout.marginRight = -5;
			composite.setLayout(layout);

			final ComboViewer viewer = new ComboViewer(composite);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
			decoration.setDescriptionText("This column requires a run-time conversion");
			decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
			decoration.hide();

			viewer.setContentProvider(new ColumnsContentProvider());
			viewer.setLabelProvider(new LabelProvider());

			bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
			final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer),
					BeansObservables.observeValue(model, prop));
			// Adding the binding lets the caller refresh it when the view changes, as with the
			// other column editors.
			refreshOnViewChange.add(binding);

			binding.getTarget().addChangeListener(new IChangeListener() {
				@Override
				public void handleChange(ChangeEvent event) {
					IView v = view.getValue();
					String colName = (String) ((IObservableValue) event.getObservable()).getValue();
					IColumn<?> col = v.getTable().getColumn(colName);
					if (col != null) {
						if (Number.class.isAssignableFrom(col.getKind())) {
							decoration.hide();
						} else {
							decoration.show();
						}
					}
				}
			});

			// Neither the combo nor the button has its enabled or visible state set here, so both
			// keep their defaults.
			final Button btn = new Button(composite, SWT.PUSH);
			btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			btn.setImage(ImgIChart.SERIES_DELETE.getImage());
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// An empty selection writes null into the model property through the selection
					// binding, which removes the optional column choice.
					viewer.setSelection(StructuredSelection.EMPTY);
				}
			});
		}
	}
}
