/*
 * Supplies the JFace tooltip body shared by the tooltip classes. When the tooltip is shown,
 * createToolTipContentArea builds a one-column grid, adds a title row when getTitle returns a
 * value, and then hands the same composite to the subclass's createContentArea. Colors and fonts
 * come from the properties object, resolved through the resource manager given at construction.
 * Disposal runs through the protected chain, where subclasses can register what they create.
 */
package eu.zenladex.gui.utils.tooltips;

import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import java.util.Optional;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public abstract class BaseTooltip<T extends TooltipProperties> extends ToolTip implements IDisposable {
  /**
   * Shared with subclasses, so dispose() releases everything registered here in one call.
   */
  protected final IDisposableChain chain = IDisposableChain.newInstance();

  protected abstract void createContentArea(Composite parent);
  protected abstract Optional<String> getTitle();

  private final ResourceManager resourceManager;
  private final T tooltipProperties;

  public BaseTooltip(Control control, ResourceManager resourceManager, T tooltipProperties) {
    super(control);
    this.resourceManager = resourceManager;
    this.tooltipProperties = tooltipProperties;
  }

  public final ResourceManager getResourceManager() {
    return resourceManager;
  }
  public final T getTooltipProperties() {
    return tooltipProperties;
  }

  @Override
  protected final Composite createToolTipContentArea(Event event, Composite parent) {
    // Create the content composite
    Composite composite = new Composite(parent, SWT.NONE);
    // Zero margins with 1 pixel of vertical spacing let the message-colored background set below
    // show as a thin line between the title row and the content.
    GridLayout externalLayout = new GridLayout(1, false);
    externalLayout.marginBottom = 0;
    externalLayout.marginTop = 0;
    externalLayout.marginHeight = 0;
    externalLayout.marginWidth = 0;
    externalLayout.marginLeft = 0;
    externalLayout.marginRight = 0;
    externalLayout.verticalSpacing = 1;
    composite.setLayout(externalLayout);
    composite.setBackground(resourceManager.getColor(tooltipProperties.getMessageColor()));

    // Title
    getTitle().ifPresent((title) -> {
      Composite titleArea = new Composite(composite, SWT.NONE);
      titleArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      GridLayout titleAreaLayout = new GridLayout(2, false);
      titleAreaLayout.marginBottom = 1;
      titleAreaLayout.marginTop = 1;
      titleAreaLayout.marginHeight = 0;
      titleAreaLayout.marginWidth = 0;
      titleAreaLayout.marginLeft = 5;
      titleAreaLayout.marginRight = 2;
      titleArea.setLayout(titleAreaLayout);
      titleArea.setBackground(resourceManager.getColor(tooltipProperties.getBackgroundColor()));

      Label titleLabel = new Label(titleArea, SWT.NONE);
      titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
      titleLabel.setBackground(resourceManager.getColor(tooltipProperties.getBackgroundColor()));
      titleLabel.setForeground(resourceManager.getColor(RGB.black()));
      titleLabel.setFont(resourceManager.getFont(tooltipProperties.getTitleFont()));
      titleLabel.setText(title);
    });

    // Content
    createContentArea(composite);

    return composite;
  }

  /**
   * Dispose of the resources created by this class.
   */
  @Override
  public final void dispose() {
    chain.dispose();
  }

}
