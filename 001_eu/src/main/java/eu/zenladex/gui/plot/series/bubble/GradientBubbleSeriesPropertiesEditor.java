/*
 * Supplies the bubble-specific rows of the editor for gradient bubble series. The rows are the
 * shape selector with a nested border-colour editor, followed by a "Fill Style:" label and a
 * gradient editor bound to gradient, colorStart and colorEnd. It fills the base class's
 * createEditorInner hook, so these rows sit between the inherited controls and the shared
 * bubble-size row.
 */
package eu.zenladex.gui.plot.series.bubble;

import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.editor.ColorEditor;
import eu.zenladex.gui.plot.editor.ComposedEditor;
import eu.zenladex.gui.plot.editor.EditorUtils;
import eu.zenladex.gui.plot.editor.GradientEditor;
import eu.zenladex.gui.plot.editor.TitleLabel;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Properties editor used for a {@link GradientBubbleSeriesProperties} objects
 */
public class GradientBubbleSeriesPropertiesEditor extends ABubbleSeriesPropertiesEditor {

  /**
   * Default constructor
   * @param properties
   */
  public GradientBubbleSeriesPropertiesEditor(ISeriesProperties properties) {
    super(properties);
  }

  /**
   * Called from the base createEditor once the inherited controls exist, and each widget is
   * appended to the composite in call order.
   */
  @Override
  protected void createEditorInner(Composite composite, DataBindingContext bindingContext, ResourceManager resMgr, IDisposableChain chain) {

    // bubble shape
    TitleLabel.createTitleLabel(composite, "Bubble Style:");
    Composite compositeS = EditorUtils.getHorizontalSpacedComposite(composite);
    // The string "bubbleShape" must match the bean property that fires change events under that
    // name.
    ComposedEditor.createBubbleEditor(compositeS, resMgr, bindingContext, properties, "bubbleShape", null);
    // Border colour goes into a hierarchical sub-composite so that it appears nested under the
    // shape row.
    Composite internal = EditorUtils.getHierarchicalComposite(composite);
    TitleLabel.createTitleLabel(internal, "Border Color:");
    ColorEditor.createSWTColorEditor(internal, resMgr, bindingContext, properties, "borderColor");

    // colors
    Label fillStyleLabel = TitleLabel.createTitleLabel(composite, "Fill Style:");
    // Aligns the label to the right and top and moves it down 5 pixels, instead of the default
    // vertical centring next to the taller gradient editor that follows.
    GridData grid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
    grid.verticalIndent = 5;
    fillStyleLabel.setLayoutData(grid);

    // gradient
    GradientEditor.createGradientEditor(composite, resMgr, bindingContext, chain, properties, "gradient", "colorStart", "colorEnd");

  }

}
