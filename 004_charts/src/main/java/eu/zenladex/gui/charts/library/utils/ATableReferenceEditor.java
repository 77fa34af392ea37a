package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.Lists;

import eu.zenladex.gui.charts.library.ITableSeriesEditable;
import eu.zenladex.gui.charts.library.editor.DataEditor;
import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;

import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class helps defining a {@link DataEditor} for setting a table series: it focuses on the table reference
 * data i.e. the calculation of the series data is not part of this class.
 */
public abstract class ATableReferenceEditor implements ITableSeriesEditable {
  protected ITableReference reference;

  public ATableReferenceEditor(ITableReference reference) {
    this.reference = reference;
  }

  @Override
  public final Composite createEditor(Composite parent, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain, ITableManager tableManager) {
    Composite composite = new Composite(parent, SWT.NONE);
    // Two columns, so each title label shares a row with its editor.
    composite.setLayout(new GridLayout(2, false));

    // Binding to refresh on table selection change
    List<Binding> refreshOnViewChange = Lists.newLinkedList();

    // Observer for the table reference, this observer is refresh ONLY when the table or the view change, but not when an attribute of a TableView change
    ObservableView view = new ObservableView(tableManager,
        BeansObservables.observeValue(reference, "table"),
        BeansObservables.observeValue(reference, "view"));
    // The observable view is disposed together with the composite.
    SwtUtils.registerForDisposal(composite, view);

    TitleLabel.createTitleLabel(composite, "Source Table:");
    // The table editor is created before the view editor, so the view choice sits after its table
    // in the layout.
    editSeriesDataTable(bindingContext, composite, view);
    TitleLabel.createTitleLabel(composite, "Table View:");

    editSeriesDataView(bindingContext, composite, view, tableManager);

    // Subclasses add their bindings to refreshOnViewChange here, so this call must stay before the
    // refresh registration below.
    createEditorInner(composite, bindingContext, domainChecker, chain, tableManager, view, refreshOnViewChange);

    // Executed after all editors have registered their bindings in refreshOnViewChange
    DataBindingUtils.updateModelToTargetOnChange(view, refreshOnViewChange);

    return composite;
  }

  /**
   * Called by {@link #createEditor(Composite, DataBindingContext, AChartWithSeriesPropertyEditor.DomainChecker, IDisposableChain, ITableManager)} after the table and view
   * editors. It is in charge to define an editor for all the other (than {@link TableReference#getTable()} and {@link TableReference#getView()}) series properties.
   * 
   * @param composite
   *        the composite to create the editor in.
   * @param bindingContext
   *        the binding context to register standard fields.
   * @param domainChecker
   *        the object to notify when the domain type changes.
   * @param chain
   *        the chain to register disposable objects (ie images).
   * @param tableManager
   *        the table manager.
   * @param view
   *        the observed table view of the reference.
   * @param refreshOnViewChange
   *        the list to register all bindings which must be refreshed when the view changes
   */
  protected abstract void createEditorInner(Composite composite, DataBindingContext bindingContext, AChartWithSeriesPropertyEditor.DomainChecker domainChecker, IDisposableChain chain, ITableManager tableManager,
      ObservableView view, List<Binding> refreshOnViewChange);

  /**
   * Subclasses may override to change how the table selection is edited.
   */
  protected void editSeriesDataTable(DataBindingContext bindingContext, Composite composite, ObservableView view) {
    // Table selection
    DataEditor.createTableEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(composite), view, true);

  }

  /**
   * Subclasses may override to change how the view selection is edited.
   */
  protected void editSeriesDataView(DataBindingContext bindingContext, Composite composite, ObservableView view, ITableManager tableManager) {
    // Table view selection
    DataEditor.createViewEditor(bindingContext, EditorUtils.getHorizontalSpacedComposite(composite), view, tableManager, true);

  }
}
