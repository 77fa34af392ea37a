/*
 * Replaces whatever perspectives the perspective stack holds with a fresh copy of the welcome
 * perspective snippet, and selects that copy. The constructor receives the application model, main
 * window and perspective stack by their model ids, along with the model service. The single
 * @Execute method then does the work each time the processor runs.
 */
package eu.zenladex.gui.application.model.processors;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * Processors for the welcome perspective.
 * Install in the perspective stack.
 *
 */
public class WelcomePerspectiveProcessor {

  private final MApplication application;
  private final MTrimmedWindow mainWindow;

  private final MPerspectiveStack perspectiveStack;
  private final EModelService modelService;

  @Inject
  public WelcomePerspectiveProcessor(@Named("eu.zenladex.gui.application") MApplication application,
      @Named("eu.zenladex.gui.trimmedwindow.main") MTrimmedWindow mainWindow,
      @Named("eu.zenladex.gui.perspectivestack.perspectivecontainer") MPerspectiveStack perspectiveStack, EModelService modelService) {
    this.application = application;
    this.mainWindow = mainWindow;
    this.perspectiveStack = perspectiveStack;
    this.modelService = modelService;
  }

  @Execute
  public void installWelcomePerspective() {


    // Clone the 'Welcome' perspective snippet
    MPerspective perspective = (MPerspective) modelService.cloneSnippet(application, "eu.zenladex.gui.perspective.welcome",
        mainWindow);

    // Clearing first leaves the clone as the stack's only child, so running again replaces the
    // welcome perspective instead of adding another copy.
    perspectiveStack.getChildren().clear();
    perspectiveStack.getChildren().add(perspective);
    // The selection is set to the new clone because the previously selected perspective was just
    // removed.
    perspectiveStack.setSelectedElement(perspective);
  }

}
