/*
 * Builds the data-source controls of a chart editor: a table-name field with a picker button, a
 * view combo that depends on the chosen table, and column combos that depend on the chosen view.
 * ObservableView carries the shared state. Its table-name and view-name observables feed the first
 * two editors, and the view itself is the input of every column combo. Column editors add their
 * selection bindings to the caller's refreshOnViewChange list and watch each selection change,
 * either to flag a column whose kind is not numeric or to report the kind to a DomainChecker.
 * Optional columns also get a delete button that clears the choice.
 */
package eu.zenladex.gui.charts.templates.editors;

import eu.zenladex.gui.charts.ImgIChart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.charts.templates.utils.ATableSeries;
import eu.zenladex.gui.charts.templates.utils.ColumnsContentProvider;
import eu.zenladex.gui.charts.templates.utils.ObservableView;
import eu.zenladex.gui.charts.templates.utils.ViewsContentProvider;
import eu.zenladex.gui.tables.IGuiTable;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.selector.TableSelectorShell;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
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

public class DataEditor {

  /**
   * Builds a row with a text field and a table-picker button; typing or picking writes the table
   * name into view. When notEmptySelection is null, neither control gets an enabled binding.
   */
  public static Composite createTableEditor(final DataBindingContext bindingContext, final IObservableValue notEmptySelection, final Composite composite, final ObservableView view) {
    final Composite comp = new Composite(composite, SWT.NONE);
    comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Two columns: the text grabs spare width and the button keeps its natural size. The -5
    // margins cancel GridLayout's default 5-pixel margins.
    final GridLayout layout = new GridLayout(2, false);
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
      public void widgetSelected(final SelectionEvent e) {
        // A null result leaves the field unchanged.
        final IGuiTable guiTable = TableSelectorShell.select();
        if (guiTable != null) {
          // Text.setText fires SWT.Modify, so the binding below pushes the full name into the
          // table-name observable just as typing would.
          txt.setText(guiTable.getFullName());
        }
      }
    });
    if (notEmptySelection != null) {
      bindingContext.bindValue(WidgetProperties.enabled().observe(txt), notEmptySelection);
    }
    if (notEmptySelection != null) {
      bindingContext.bindValue(WidgetProperties.enabled().observe(btn), notEmptySelection);
    }
    // Observing SWT.Modify updates the model on every edit, not only when focus leaves the field.
    bindingContext.bindValue(WidgetProperties.text(SWT.Modify).observe(txt), view.getTableNameObservable());
    return composite;
  }

  /**
   * Creates a combo of views for the table named in view. Its input is the table name itself,
   * which the ViewsContentProvider built on mgr turns into items.
   */
  public static Control createViewEditor(final DataBindingContext bindingContext, final IObservableValue notEmptySelection, final Composite composite, final ObservableView view,
    final ITableManager mgr) {
    final ComboViewer viewer = new ComboViewer(composite);
    viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    viewer.setContentProvider(new ViewsContentProvider(mgr));
    viewer.setLabelProvider(new LabelProvider());
    // Binding the input to the table-name observable replaces the item list whenever the table
    // changes, whether by typing or by the picker.
    final Binding inBinding = bindingContext.bindValue(ViewersObservables.observeInput(viewer), view.getTableNameObservable());
    if (notEmptySelection != null) {
      bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), notEmptySelection);
    }
    // The selection is bound after the input, so the viewer already holds its items when the
    // stored view name is first applied; a combo cannot select an element it does not list.
    final Binding selBinding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), view.getViewNameObservable());
    // Ties the selection binding to changes of the input observable through
    // DataBindingUtils.updateModelToTargetOnChange, so the stored view name can be applied again
    // after the item list is replaced.
    DataBindingUtils.updateModelToTargetOnChange(inBinding.getTarget(), selBinding);
    return viewer.getControl();
  }

  /**
   * Creates a column combo bound to the String property prop of the current selection. The same
   * detail observable is returned so callers can react to the chosen column. A non-optional column
   * gets a bare combo; an optional one shares a row with a delete button.
   */
  public static IObservableValue createColumnEditor(final DataBindingContext bindingContext, final Composite parent, final IObservableValue selection, final IObservableValue enabled,
    final IObservableValue visible, final List<Binding> refreshOnViewChange, final ObservableView view, final boolean optional, final boolean runTimeConversion,
    final AChartWithSeriesPropertyEditor.DomainChecker domainChecker, final String prop) {
    final IObservableValue observeValue = BeansObservables.observeDetailValue(selection, prop, String.class);
    if (!optional) {
      final ComboViewer viewer = new ComboViewer(parent);
      viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // The decoration is created only when runTimeConversion is true and is null otherwise; the
      // listener below reads it only in the runTimeConversion case.
      final ControlDecoration decoration = runTimeConversion ? new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP) : null;
      if (runTimeConversion) {
        decoration.setDescriptionText("This column requires a run-time conversion");
        decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
        // Starts hidden; the listener shows it once a chosen column turns out to be non-numeric.
        decoration.hide();
      }
      viewer.setContentProvider(new ColumnsContentProvider());
      viewer.setLabelProvider(new LabelProvider());
      // The column list follows the view, since ObservableView is itself the observable bound as
      // input.
      bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
      bindingContext.bindValue(WidgetProperties.enabled().observe(viewer.getControl()), enabled);
      // A null visible leaves the combo's default visibility untouched.
      if (visible != null) {
        bindingContext.bindValue(WidgetProperties.visible().observe(viewer.getControl()), visible);
      }
      final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), observeValue);
      // Stored in the caller's list; when those bindings are updated is decided outside this
      // method.
      refreshOnViewChange.add(binding);
      // Listens on the combo side, so it runs after every change of the combo's selection,
      // including values pushed from the model.
      binding.getTarget().addChangeListener(new IChangeListener() {
        @Override
        public void handleChange(final ChangeEvent event) {
          final IView v = (IView) view.getValue();
          final String colName = (String) ((IObservableValue) event.getObservable()).getValue();
          // Resolves the name against the table of the view that is current at the time of the
          // change; the code treats a null result as no matching column.
          final IColumn<?> col = v.getTable().getColumn(colName);
          if (runTimeConversion) {
            if (col != null) {
              // Kinds such as Integer or Double pass isAssignableFrom and hide the warning, while
              // a String column shows it. When col is null, the warning keeps its last state.
              if (Number.class.isAssignableFrom(col.getKind())) {
                decoration.hide();
              } else {
                decoration.show();
              }
            }
          } else {
            if (col != null) {
              // Gives domainChecker the selected series together with the chosen column's kind, or
              // null when no column matched, so the checker sees the current choice.
              domainChecker.update((ATableSeries) selection.getValue(), col.getKind());
            } else {
              domainChecker.update((ATableSeries) selection.getValue(), null);
            }
          }
        }
      });
    } else {
      // Optional layout: the combo and a delete button share a two-column row with the default
      // margins cancelled. Here the warning decoration is always created and domainChecker is not
      // called.
      final Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      final GridLayout layout = new GridLayout(2, false);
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
      final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), observeValue);
      refreshOnViewChange.add(binding);
      // Same numeric check as the required case without runTimeConversion gating: non-Number kinds
      // show the warning, and an unmatched name leaves it as it was.
      binding.getTarget().addChangeListener(new IChangeListener() {
        @Override
        public void handleChange(final ChangeEvent event) {
          final IView v = (IView) view.getValue();
          final String colName = (String) ((IObservableValue) event.getObservable()).getValue();
          final IColumn<?> col = v.getTable().getColumn(colName);
          if (col != null) {
            if (Number.class.isAssignableFrom(col.getKind())) {
              decoration.hide();
            } else {
              decoration.show();
            }
          }
        }
      });
      // Clearing the selection empties the combo's single-selection observable, and the selection
      // binding carries that into prop on the selected series.
      final Button btn = new Button(composite, SWT.PUSH);
      btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
      btn.setImage(ImgIChart.DELETE.getImage());
      btn.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(final SelectionEvent e) {
          viewer.setSelection(StructuredSelection.EMPTY);
        }
      });
      // The delete button follows the same enabled and visible observables as the combo, so both
      // grey out and hide together.
      bindingContext.bindValue(WidgetProperties.enabled().observe(btn), enabled);
      if (visible != null) {
        bindingContext.bindValue(WidgetProperties.visible().observe(btn), visible);
      }
    }
    // Returned in both branches; it is the detail observable that the combo selection writes to.
    return observeValue;
  }

  /**
   * Model-bound variant without enabled, visible or domain handling. The combo binds prop on a
   * fixed model, and every column choice is checked for a numeric kind. Nothing is returned, so
   * callers rely on model for the chosen column.
   */
  public static void createColumnEditor(final DataBindingContext bindingContext, final Composite parent, final ModelObject model, final List<Binding> refreshOnViewChange,
    final ObservableView view, final boolean optional, final String prop) {
    if (!optional) {
      final ComboViewer viewer = new ComboViewer(parent);
      viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      final ControlDecoration decoration = new ControlDecoration(viewer.getCombo(), SWT.LEFT | SWT.TOP);
      decoration.setDescriptionText("This column requires a run-time conversion");
      decoration.setImage(SwtUtils.getFieldDecorationWarning().getImage());
      decoration.hide();
      viewer.setContentProvider(new ColumnsContentProvider());
      viewer.setLabelProvider(new LabelProvider());
      bindingContext.bindValue(ViewersObservables.observeInput(viewer), view);
      // observeValue binds to the fixed model object rather than following a selection.
      final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), BeansObservables.observeValue(model, prop));
      refreshOnViewChange.add(binding);
      binding.getTarget().addChangeListener(new IChangeListener() {
        @Override
        public void handleChange(final ChangeEvent event) {
          // Looks up the column in the view's current table when the combo changes. Numeric kinds
          // hide the warning, others show it, and an unmatched name leaves it alone.
          final IView v = (IView) view.getValue();
          final String colName = (String) ((IObservableValue) event.getObservable()).getValue();
          final IColumn<?> col = v.getTable().getColumn(colName);
          if (col != null) {
            if (Number.class.isAssignableFrom(col.getKind())) {
              decoration.hide();
            } else {
              decoration.show();
            }
          }
        }
      });
    } else {
      // Same two-column combo-and-delete row as above, without enabled or visible bindings on
      // either control.
      final Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      final GridLayout layout = new GridLayout(2, false);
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
      final Binding binding = bindingContext.bindValue(ViewersObservables.observeSingleSelection(viewer), BeansObservables.observeValue(model, prop));
      refreshOnViewChange.add(binding);
      binding.getTarget().addChangeListener(new IChangeListener() {
        @Override
        public void handleChange(final ChangeEvent event) {
          final IView v = (IView) view.getValue();
          final String colName = (String) ((IObservableValue) event.getObservable()).getValue();
          final IColumn<?> col = v.getTable().getColumn(colName);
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
      btn.setImage(ImgIChart.DELETE.getImage());
      btn.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(final SelectionEvent e) {
          // Empties the combo; through the selection binding above, the empty selection reaches
          // prop on model.
          viewer.setSelection(StructuredSelection.EMPTY);
        }
      });
    }
  }
}
