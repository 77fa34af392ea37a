/*
 * Sets the welcome part's icon from a product property, resolving the property's relative path
 * inside the product configuration plugin. The part is injected by id and checked for null in the
 * constructor.
 */
package eu.zenladex.gui.application.model.processors;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.Product;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

/**
 * Processor for the Welcome view
 * 
 *
 */
public class WelcomeViewProcessor {

  private final MPart welcomeView;

  @Inject
  public WelcomeViewProcessor(@Named("eu.zenladex.gui.part.welcome") MPart welcomeView) {
    this.welcomeView = Preconditions.checkNotNull(welcomeView);
  }


  @Execute
  public void processWelcomeView() {
    String productPlugin = Product.getConfigurationPluginID("eu.zenladex.gui");
    String welcomeIconPath = Product.getProperty("welcomeViewIcon", null);
    if (welcomeIconPath != null) {
      // With plugin id p and property value icons/w.png, this gives
      // platform:/plugin/p/icons/w.png. Without the property, the icon is left unchanged.
      String iconUri =
          new StringBuilder("platform:/plugin/").append(productPlugin).append("/").append(welcomeIconPath).toString();
      welcomeView.setIconURI(iconUri);
    }
  }
}
