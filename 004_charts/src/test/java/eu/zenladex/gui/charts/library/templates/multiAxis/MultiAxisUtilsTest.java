/*
 * Checks the "Axis Range Auto" action that MultiAxisUtils.createRangeActions builds, against the
 * scale-auto flags of a MultiAxisChart. Before any test runs, an Eclipse context holding an image
 * registry is installed through ApplicationContextUtil, and it is reset to null after the last
 * one. Each test builds a chart, gets the action from rangeAuto, then either toggles the action or
 * adds an axis, and asserts the action's checked state and the chart's flags.
 */
package eu.zenladex.gui.charts.library.templates.multiAxis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.zenladex.gui.charts.AChartsProjectTest;
import eu.zenladex.gui.plot.templates.multiAxis.MultiAxisGraph;
import eu.zenladex.utils.ApplicationContextUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The "Axis Range Auto" check box of the multi-axis chart: the user can turn auto-scaling off, and
 * adding a fixed axis only unchecks the box. Needs a display (xvfb-run in CI).
 */
class MultiAxisUtilsTest extends AChartsProjectTest {

	/** The actions take their icons from the image registry of the workbench context. */
	@BeforeAll
	static void installImageRegistry() {
		IEclipseContext context = EclipseContextFactory.create();
		// An ImageRegistry is bound to a Display; Display.getDefault creates one on the first call
		// from this thread.
		context.set("eu.zenladex.gui.charts.imageregistry", new ImageRegistry(Display.getDefault()));
		ApplicationContextUtil.init(context);
	}

	@AfterAll
	static void removeImageRegistry() {
		// Passing null replaces the context set in installImageRegistry once every test of this
		// class has run.
		ApplicationContextUtil.init(null);
	}

	/**
	 * Builds the graph on a new Shell, collects the range actions into a map by id and returns the
	 * auto-range one, or null if none was registered under that id.
	 */
	private static IAction rangeAuto(MultiAxisChart chart) {
		Shell shell = new Shell(Display.getDefault());
		MultiAxisGraph<?, ?> graph = (MultiAxisGraph<?, ?>) chart.createGraph(shell);
		Map<String, IAction> actions = new HashMap<>();
		MultiAxisUtils.createRangeActions(actions, graph, chart);
		return actions.get(MultiAxisUtils.ACTION_RANGE_AUTO);
	}

	@Test
	void uncheckingTurnsUnionAutoScaleOff() {
		MultiAxisChart chart = new MultiAxisChart();
		// In union-domain mode the check box follows the chart-wide scale-auto flag, so it starts
		// checked here.
		chart.getProperties().setUnionDomain(true);
		chart.getProperties().setScaleAuto(true);
		IAction action = rangeAuto(chart);
		assertTrue(action.isChecked());

		// Unchecking writes false back to the chart properties, and the action then reads as
		// unchecked.
		action.setChecked(false);
		assertFalse(chart.getProperties().isScaleAuto());
		assertFalse(action.isChecked());
	}

	@Test
	void addingAFixedAxisKeepsTheOtherAxesAutoScaled() {
		MultiAxisChart chart = new MultiAxisChart();
		// With union domain off, the box reflects the axes' own flags: it is checked while the
		// single axis auto-scales.
		chart.getProperties().setUnionDomain(false);
		SingleTableAxis auto = chart.createAxis();
		auto.getProperties().setScaleAuto(true);
		chart.addAxis(auto);
		IAction action = rangeAuto(chart);
		assertTrue(action.isChecked());

		SingleTableAxis fixed = chart.createAxis();
		fixed.getProperties().setScaleAuto(false);
		// A fixed axis unchecks the box but leaves the first axis's own flag true.
		chart.addAxis(fixed);
		assertFalse(action.isChecked());
		assertTrue(auto.getProperties().isScaleAuto());
	}
}
