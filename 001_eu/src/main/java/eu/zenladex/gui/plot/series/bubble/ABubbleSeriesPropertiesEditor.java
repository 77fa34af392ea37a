/*
 * Builds the SWT editor shared by all bubble series properties. The inherited editor composite is
 * created first, then the subclass adds its own rows through the abstract hook, and a "Bubble
 * Size:" range editor comes last. Each control is bound through the supplied DataBindingContext to
 * a named property of the edited properties object.
 */
package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.ISeriesEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.RangeEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.plot.series.ASeriesPropertiesEditor;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;

public abstract class ABubbleSeriesPropertiesEditor extends ASeriesPropertiesEditor implements ISeriesEditable {

  /**
   * Default constructor.
   * @param properties
   */
  public ABubbleSeriesPropertiesEditor(ISeriesProperties properties) {
    super(properties);
  }

  @Override
  public Composite createEditor(Composite parent, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {
    Composite composite = super.createEditor(parent, bindingContext, resMgr, chain);

    // Subclass rows are added before the size row, so the size editor always ends up at the bottom
    // of the composite.
    createEditorInner(composite, bindingContext, resMgr, chain);
    TitleLabel.createTitleLabel(composite, "Bubble Size:");
    Composite compositeIS = EditorUtils.getHorizontalSpacedComposite(composite);
    // The two property names must match the bean property names of the properties object, whose
    // setters fire change events under exactly these names.
    RangeEditor.createGenericRangeEditor(compositeIS, bindingContext, properties, "bubbleSizeMin", "bubbleSizeMax");

    return composite;
  }

  /**
   * Add contents that is specific to a style or bubble series.
   * @param composite parent composite
   * @param bindingContext binding context
   * @param resMgr resource manager
   * @param chain disposable chain
   */
  protected abstract void createEditorInner(Composite composite, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain);

}
