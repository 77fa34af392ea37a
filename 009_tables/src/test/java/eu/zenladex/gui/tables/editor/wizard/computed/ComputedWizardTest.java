/*
 * Checks that cancelling the regression wizard undoes input changes made through its model. A
 * dynamic table with two Double columns gets a view and a RegressionWorker whose inputs are set to
 * x alone. Inside the display realm, a RegressionModel and RegressionWizard are built on that
 * worker, the model's inputs are changed to x and z, and the wizard is cancelled.
 */
package eu.zenladex.gui.tables.editor.wizard.computed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.tables.TablesProject;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Tables;
import eu.zenladex.utils.tabdata.ViewUtils;
import eu.zenladex.utils.tabdata.derived.regression.RegressionWorker;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Cancelling the regression wizard puts the worker back as it was (needs a display).
 */
class ComputedWizardTest {

	@Test
	void cancelRestoresTheInputsOfTheRegression() throws Exception {
		final ITableDynamic data = Tables.createDynamic();
		final IColumn<Double> x = data.addColumn(Double.class, "x");
		final IColumn<Double> z = data.addColumn(Double.class, "z");
		final IView view = ViewUtils.getView(data);
		final RegressionWorker worker = new RegressionWorker(view);
		// The state the cancel must bring back.
		worker.setInputs(List.of(x));
		TablesProject.inRealm(() -> {
			final ComputedModel.RegressionModel model = new ComputedModel.RegressionModel(worker);
			final ComputedWizard.RegressionWizard wizard = new ComputedWizard.RegressionWizard(model);
			// The change is made after the wizard is built, so it falls within what cancel must
			// undo.
			model.setInputs(List.of(x, z));
			// True lets the wizard's dialog close.
			assertTrue(wizard.performCancel());
			assertEquals(List.of(x), worker.getInputs());
			// The worker must keep the same view object, not a replacement.
			assertSame(view, worker.getView());
		});
	}
}
