/*
 * Lets a series build its own editor inside a given composite, using the caller's data binding
 * context, domain checker, disposable chain and table manager.
 */
package eu.zenladex.gui.charts.library;

import eu.zenladex.gui.charts.library.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public interface ITableSeriesEditable {

    public Composite createEditor(Composite composite,
            DataBindingContext context,
            AChartWithSeriesPropertyEditor.DomainChecker checker,
            IDisposableChain disposableChain,
            ITableManager manager);
    
    
}
