/*
 * Assembles one-row editors that combine a combo, a spinner, a color editor and, in one case, a
 * Visible check box, each bound to a named bean property. The public factories choose the combo
 * items (line styles, marker shapes, bubble shapes, category modalities or none) and delegate to
 * one of three private builders. One builder reads properties as detail values of a selection
 * observable, one binds straight to a model object, and one does the same while gating every
 * widget on an enabled observable. Each builder first counts the non-null property names to size a
 * GridLayout row, then creates widgets in a fixed order, so they land left to right as combo,
 * spinner, color, check box.
 */
package eu.zenladex.gui.charts.templates.editors;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.cartesian.category.modality.CategoryModality;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleShape;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.gui.utils.databindings.DataBindingUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IModelObject;

import java.util.Collection;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public abstract class ComposedEditor {
  /**
   * Selection-driven line editor with a style combo, a width spinner and a color editor, all
   * disabled while notEmptySelection is false. With no enabling property there is no check box.
   */
  public static Composite createLineEditor(final IDisposableChain chain, final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext,
    final IObservableValue selection, final IObservableValue notEmptySelection, final String styleProp, final String widthProp, final String colorProp) {
    return createCommonEditor(chain, parent, resMgr, ImmutableList.copyOf(LineStyle.values()), bindingContext, selection, notEmptySelection, styleProp, widthProp, colorProp, null);
  }

  public static Composite createLineEditor(final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext, final IModelObject model, final String styleProp,
    final String widthProp, final String colorProp) {
    return createCommonEditor(parent, resMgr, ImmutableList.copyOf(LineStyle.values()), bindingContext, model, styleProp, widthProp, colorProp);
  }

  public static Composite createLineEditor(final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext, final IModelObject model, final IObservableValue enabled,
    final String styleProp, final String widthProp, final String colorProp) {
    return createCommonEditor(parent, resMgr, ImmutableList.copyOf(LineStyle.values()), bindingContext, model, enabled, styleProp, widthProp, colorProp);
  }

  /**
   * Spinner and color names are null, so only the combo is built, giving a one-column row bound to
   * styleProp on model.
   */
  public static Composite createModalityEditor(final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext, final IModelObject model, final String styleProp) {
    return createCommonEditor(parent, resMgr, ImmutableList.copyOf(CategoryModality.values()), bindingContext, model, styleProp, null, null);
  }

  public static Composite createMarkerEditor(final IDisposableChain chain, final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext,
    final IObservableValue selection, final IObservableValue notEmptySelection, final String shapeProp, final String sizeProp, final String colorProp) {
    return createCommonEditor(chain, parent, resMgr, ImmutableList.copyOf(MarkerShape.values()), bindingContext, selection, notEmptySelection, shapeProp, sizeProp, colorProp, null);
  }

  public static Composite createMarkerEditor(final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext, final IModelObject model, final String shapeProp,
    final String sizeProp, final String colorProp) {
    return createCommonEditor(parent, resMgr, ImmutableList.copyOf(MarkerShape.values()), bindingContext, model, shapeProp, sizeProp, colorProp);
  }

  /**
   * Passes a null spinner name, so the row has two columns: a shape combo and a color editor.
   */
  public static Composite createBubbleEditor(final IDisposableChain chain, final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext,
    final IObservableValue selection, final IObservableValue notEmptySelection, final String shapeProp, final String colorProp) {
    return createCommonEditor(chain, parent, resMgr, ImmutableList.copyOf(BubbleShape.values()), bindingContext, selection, notEmptySelection, shapeProp, null, colorProp, null);
  }

  /**
   * Passes null combo items together with a null combo name, so the combo branch is skipped and
   * the null list is never read. The enabling property adds a trailing Visible check box and gates
   * the size spinner and color on it.
   */
  public static Composite createNoShapeEditor(final IDisposableChain chain, final Composite parent, final ResourceManager resMgr, final DataBindingContext bindingContext,
    final IObservableValue selection, final IObservableValue notEmptySelection, final String sizeProp, final String colorProp, final String enablingProp) {
    return createCommonEditor(chain, parent, resMgr, null, bindingContext, selection, notEmptySelection, null, sizeProp, colorProp, enablingProp);
  }

  private static Composite createCommonEditor(final IDisposableChain chain, final Composite parent, final ResourceManager resMgr, final Collection<?> inputCombo,
    final DataBindingContext bindingContext, final IObservableValue selection, final IObservableValue notEmptySelection, final String comboProp, final String spinnerProp, final String colorProp,
    final String enablingProp) {
    // With an enabling property, the widgets are enabled only when the selection is non-empty and
    // its Boolean enablingProp is true; chain is passed on to DataBindingUtils.and along with the
    // two inputs. Without one, notEmptySelection is used directly.
    final IObservableValue enabled =
      enablingProp != null ? DataBindingUtils.and(chain, notEmptySelection, BeansObservables.observeDetailValue(selection, enablingProp, Boolean.class)) : notEmptySelection;
    // Each non-null property name adds one grid column so every widget sits in the same row. For
    // example, a NoShape call with size, color and enabling names yields 0+1+1+1 = 3.
    final int numComponents = (comboProp != null ? 1 : 0) + (spinnerProp != null ? 1 : 0) + (colorProp != null ? 1 : 0) + (enablingProp != null ? 1 : 0);
    final Composite composite = createCommonLayout(parent, numComponents);
    if (comboProp != null) {
      final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, inputCombo, bindingContext, enabled);
      // A detail value follows whatever object selection currently holds, so choosing another item
      // rebinds the combo to that item's comboProp. The null value type leaves the detail untyped.
      bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer), BeansObservables.observeDetailValue(selection, comboProp, null));
    }
    if (spinnerProp != null) {
      final Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
      // Typed as Integer to match the spinner's integer selection value.
      bindingContext.bindValue(WidgetProperties.selection().observe(spinner), BeansObservables.observeDetailValue(selection, spinnerProp, Integer.class));
    }
    if (colorProp != null) {
      ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, selection, colorProp, enabled);
    }
    if (enablingProp != null) {
      // The check box gets notEmptySelection rather than enabled. Because enabled includes
      // enablingProp, using it here would disable the box as soon as it is cleared, leaving no
      // control to tick it back on.
      CheckEditor.createCheckEditor(composite, bindingContext, selection, notEmptySelection, "Visible", enablingProp);
    }
    return composite;
  }

  /**
   * Model-bound builder without gating: the combo, spinner and color editor bind directly to
   * properties of one model object and stay enabled.
   */
  private static Composite createCommonEditor(final Composite parent, final ResourceManager resMgr, final Collection<?> inputCombo, final DataBindingContext bindingContext, final IModelObject model,
    final String comboProp, final String spinnerProp, final String colorProp) {
    final int numComponents = (comboProp != null ? 1 : 0) + (spinnerProp != null ? 1 : 0) + (colorProp != null ? 1 : 0);
    final Composite composite = createCommonLayout(parent, numComponents);
    if (comboProp != null) {
      final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, inputCombo);
      // observeValue tracks one fixed model object, unlike the detail values in the
      // selection-based builder.
      bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer), BeansObservables.observeValue(model, comboProp));
    }
    if (spinnerProp != null) {
      final Spinner spinner = SpinnerEditor.createSpinnerEditor(composite);
      bindingContext.bindValue(WidgetProperties.selection().observe(spinner), BeansObservables.observeValue(model, spinnerProp));
    }
    if (colorProp != null) {
      ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, model, colorProp);
    }
    return composite;
  }

  /**
   * Same steps as the plain model builder, but each widget's enabled state is bound to enabled.
   */
  private static Composite createCommonEditor(final Composite parent, final ResourceManager resMgr, final Collection<?> inputCombo, final DataBindingContext bindingContext,
    final IModelObject model, final IObservableValue enabled, final String comboProp, final String spinnerProp, final String colorProp) {
    final int numComponents = (comboProp != null ? 1 : 0) + (spinnerProp != null ? 1 : 0) + (colorProp != null ? 1 : 0);
    final Composite composite = createCommonLayout(parent, numComponents);
    if (comboProp != null) {
      final ComboViewer comboViewer = ComboEditor.createComboEditor(composite, inputCombo, bindingContext, enabled);
      bindingContext.bindValue(ViewersObservables.observeSingleSelection(comboViewer), BeansObservables.observeValue(model, comboProp));
    }
    if (spinnerProp != null) {
      final Spinner spinner = SpinnerEditor.createSpinnerEditor(composite, bindingContext, enabled);
      bindingContext.bindValue(WidgetProperties.selection().observe(spinner), BeansObservables.observeValue(model, spinnerProp));
    }
    if (colorProp != null) {
      ColorEditor.createSWTColorEditor(composite, resMgr, bindingContext, model, colorProp, enabled);
    }
    return composite;
  }

  /**
   * Creates the row container, which fills the parent's width and is centered vertically.
   */
  private static Composite createCommonLayout(final Composite parent, final int numComponents) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // makeColumnsEqualWidth is false, so each widget keeps its own preferred width instead of an
    // even share.
    final GridLayout layout = new GridLayout(numComponents, false);
    // GridLayout's marginWidth and marginHeight default to 5 and these side margins add to them,
    // so -5 on each side cancels the padding and the nested row adds no border of its own.
    layout.marginLeft = -5;
    layout.marginRight = -5;
    layout.marginTop = -5;
    layout.marginBottom = -5;
    composite.setLayout(layout);
    return composite;
  }

}
