package eu.zenladex.gui.charts.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.gui.charts.library.series.cartesian.regression.RegressionTableSeries;
import eu.zenladex.gui.charts.library.series.cartesian.scatter.ScatterTableSeries;
import eu.zenladex.gui.charts.library.templates.cartesian.CartesianChart;
import eu.zenladex.gui.plot.templates.cartesian.CartesianGraphProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Cancel puts every series and sub-series of the chart back as it was when the wizard opened. Needs
 * a display (xvfb-run in CI).
 */
class SeriesEditorWizardTest extends AChartsProjectTest {

	@Test
	void cancelRestoresSeriesWithRegressionSubSeries() {
		CartesianChart chart = new CartesianChart();
		ScatterTableSeries scatter = new ScatterTableSeries();
		scatter.setX("x");
		scatter.setY("y");
		RegressionTableSeries linear = new RegressionTableSeries();
		linear.setY("linear");
		scatter.addSeries(linear);
		chart.addSeries(scatter);

		// a wizard takes its images from the display of the UI thread
		Display.getDefault();
		SeriesEditorWizard wizard = new SeriesEditorWizard(chart);
		// the user removes the regression line, then cancels
		scatter.removeSeries(linear);
		assertTrue(wizard.performCancel());

		assertEquals(List.of(scatter), chart.getSeries());
		assertEquals(List.of(linear), scatter.getSeries());
		assertEquals("linear", linear.getY());
	}

	/** Chart properties with a list-valued property, edited in place. */
	public static class MarkedProperties extends CartesianGraphProperties {
		private List<String> marks = new ArrayList<>(List.of("a"));

		public List<String> getMarks() {
			return marks;
		}

		public void setMarks(List<String> marks) {
			this.marks = marks;
		}
	}

	@Test
	void chartCancelRestoresAListEditedInPlace() {
		MarkedProperties marked = new MarkedProperties();
		CartesianChart chart = new CartesianChart() {
			@Override
			public CartesianGraphProperties getProperties() {
				return marked;
			}
		};
		Display.getDefault();
		// the chart wizard's cancel: the user adds a mark to the live list, then cancels
		ChartEditorWizard wizard = new ChartEditorWizard(chart);
		marked.getMarks().add("b");
		assertTrue(wizard.performCancel());

		assertEquals(List.of("a"), marked.getMarks());
	}
}
