/*
 * Builds read-only JFace combo viewers that fill the width of their grid cell and list the given
 * items through ArrayContentProvider. Each input kind, Iterable or Object array, has a plain
 * factory and a variant that calls it and then binds the combo's enabled state to an observable,
 * so the enabled variants differ only by that one binding.
 */
package eu.zenladex.gui.charts.templates.editors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

class ComboEditor {
  /**
   * Delegates all widget setup to the plain overload, then keeps the combo's enabled flag in step
   * with the enabled observable through bindingContext.
   */
  static ComboViewer createComboEditor(final Composite composite, final Iterable<?> input, final DataBindingContext bindingContext, final IObservableValue enabled) {
    final ComboViewer comboViewer = createComboEditor(composite, input);
    bindingContext.bindValue(WidgetProperties.enabled().observe(comboViewer.getCombo()), enabled);
    return comboViewer;
  }

  static ComboViewer createComboEditor(final Composite composite, final Iterable<?> input) {
    // READ_ONLY lets the user pick only listed items, so typed text never reaches a bound
    // selection.
    final ComboViewer comboViewer = new ComboViewer(composite, SWT.READ_ONLY);
    final Combo combo = comboViewer.getCombo();
    // Fills and grabs horizontal space but not vertical, so the combo widens with its column while
    // keeping its natural height.
    combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    comboViewer.setContentProvider(ArrayContentProvider.getInstance());
    comboViewer.setInput(input);
    return comboViewer;
  }

  static ComboViewer createComboEditor(final Composite composite, final Object[] input, final DataBindingContext bindingContext, final IObservableValue enabled) {
    final ComboViewer comboViewer = createComboEditor(composite, input);
    bindingContext.bindValue(WidgetProperties.enabled().observe(comboViewer.getCombo()), enabled);
    return comboViewer;
  }

  /**
   * Array twin of the Iterable factory; ArrayContentProvider returns an array input as it is.
   */
  static ComboViewer createComboEditor(final Composite composite, final Object[] input) {
    final ComboViewer comboViewer = new ComboViewer(composite, SWT.READ_ONLY);
    final Combo combo = comboViewer.getCombo();
    combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    comboViewer.setContentProvider(ArrayContentProvider.getInstance());
    comboViewer.setInput(input);
    return comboViewer;
  }
}
