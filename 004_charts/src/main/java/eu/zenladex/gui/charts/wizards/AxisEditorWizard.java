/*
 * Lets the user edit a chart's axes in a one-page wizard and undo everything on cancel. The
 * constructor snapshots the chart's table graph properties, the axis list in its order and the
 * properties of each axis, and the page then edits the live chart directly. Finishing keeps the
 * edits and disposes axes that were dropped. Cancelling puts back the graph properties, re-adds
 * dropped axes, removes and disposes new ones, restores the original order and then each axis's
 * saved properties.
 */
package eu.zenladex.gui.charts.wizards;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.library.IChartWithAxis;
import eu.zenladex.gui.charts.library.ITableAxis;
import eu.zenladex.gui.charts.library.utils.ATableGraph;
import eu.zenladex.gui.charts.library.utils.ChartUtils;
import eu.zenladex.gui.dialogs.Wizards;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.serialize.SerializeException;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class AxisEditorWizard extends Wizard {

	/**
	 * Builds the wizard with no selected part, widens its dialog and blocks until it closes,
	 * returning the code from WizardDialog.open.
	 */
	public static int open(Chart chart, Shell shell) {
		AxisEditorWizard wizardEditor = new AxisEditorWizard(chart);
		WizardDialog dialog = new WizardDialog(shell, wizardEditor);
		Wizards.setPageSizeToWide(dialog);
		return dialog.open();
	}

	private final Chart							chart;
	private final SeriesPart					part;

	private final Map<String, Object>			initialStatus;

	private final ImmutableList<ITableAxis>		initialAxis;
	private final ImmutableMap<ITableAxis, Map<String, Object>>	axisInitialStatus;

	/**
	 * Constructor without any part selected
	 */
	public AxisEditorWizard(Chart chart) {
		this(chart, null);
	}

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the selected chart part
	 */
	public AxisEditorWizard(Chart chart, SeriesPart part) {
		this.chart = chart;
		this.part = part;

		setWindowTitle("Edit chart " + chart.getName());

		// The snapshots are taken here, before any page exists, so they hold the state from before
		// any edit; EditorUtils copies collection values so later edits to them do not reach the
		// snapshot.
		ATableGraph graph = ((IChartWithAxis<?, ?>) chart).getTableGraph();
		initialStatus = EditorUtils.saveStatus(graph);

		ImmutableList.Builder<ITableAxis> axisBuilder = ImmutableList.builder();
		ImmutableMap.Builder<ITableAxis, Map<String, Object>> statusBuilder = ImmutableMap.builder();

		for (ITableAxis axisItem : ((IChartWithAxis<ITableAxis, ?>) chart).getAxis()) {
			axisBuilder.add(axisItem);
			statusBuilder.put(axisItem, EditorUtils.saveStatus(axisItem));
		}

		initialAxis = axisBuilder.build();
		axisInitialStatus = statusBuilder.build();
	}

	@Override
	public void addPages() {
		addPage(new AxisEditorPage(chart, part));
	}

	@Override
	public boolean performFinish() {
		@SuppressWarnings("unchecked")
		IChartWithAxis<ITableAxis, ?> chartWithAxis = (IChartWithAxis<ITableAxis, ?>) chart;
		// Only axes present at the start but missing now are disposed; axes added during editing
		// stay on the chart.
		dispose(chartWithAxis, initialAxis);
		return true;
	}

	@Override
	public boolean performCancel() {
		try {
			@SuppressWarnings("unchecked")
			// in fact, cast is tested in constructor so no check made
			IChartWithAxis<ITableAxis, ?> chartWithAxis = (IChartWithAxis<ITableAxis, ?>) chart;
			restore(chartWithAxis, initialAxis);
			return true;
		} catch (SerializeException e) {
			// Returning false refuses the cancel, so the dialog stays open when the saved state
			// cannot be put back.
			ErrorReport.report(e);
			return false;
		}
	}

	private <A extends ITableAxis> void dispose(IChartWithAxis<A, ?> container, List<A> initialAxis) {
		ImmutableSet<A> oldSet = ImmutableSet.copyOf(initialAxis);
		ImmutableSet<A> newSet = ImmutableSet.copyOf(container.getAxis());
		for (A removed : Sets.difference(oldSet, newSet)) {
			removed.dispose();
		}
	}

	private <A extends ITableAxis> void restore(IChartWithAxis<A, ?> container, List<A> initialAxis) {
		// The graph-level properties are put back first, before the axis list is changed.
		ChartUtils.serializer.restore(container.getTableGraph(), initialStatus);

		ImmutableSet<A> oldSet = ImmutableSet.copyOf(initialAxis);
		ImmutableSet<A> newSet = ImmutableSet.copyOf(container.getAxis());

		// Axes removed during editing are re-added; order is fixed later by restoreAxisOrder.
		for (A removed : Sets.difference(oldSet, newSet)) {
			container.addAxis(removed);
		}

		// After this loop the chart holds exactly the initial axes, though possibly in another
		// order.
		for (A added : Sets.difference(newSet, oldSet)) {
			container.removeAxis(added);
			added.dispose();
		}

		restoreAxisOrder(container, initialAxis);
		// Every axis left is one of the initial axes, so axisInitialStatus has an entry for each.
		for (A axisItem : container.getAxis()) {
			ChartUtils.serializer.restore(axisItem, axisInitialStatus.get(axisItem));
		}

	}

	/**
	 * Sorts the container's axes into the order of ordering with a two-way bubble sort: a forward
	 * pass and, if it moved anything, a backward pass, repeated until a pass moves nothing. For
	 * ordering [A, B, C] and current [C, A, B], with moveAxisDown moving an axis one place later,
	 * the forward pass moves C twice to give [A, B, C] and the backward pass finds nothing to
	 * move.
	 */
	private static <A extends ITableAxis> void restoreAxisOrder(IChartWithAxis<A, ?> container, List<A> ordering) {
		// Every comparison reads this list again after moves, so it must reflect each moveAxisDown
		// for the loop to end.
		List<A> axis = container.getAxis();
		while (true) {
			boolean swapped = false;
			for (int i = 0; i <= axis.size() - 2; i++) {
				if (ordering.indexOf(axis.get(i)) > ordering.indexOf(axis.get(i + 1))) {
					container.moveAxisDown(axis.get(i));
					swapped = true;
				}
			}

			if (swapped) {
				swapped = false;
				for (int i = axis.size() - 2; i >= 0; i--) {
					if (ordering.indexOf(axis.get(i)) > ordering.indexOf(axis.get(i + 1))) {
						container.moveAxisDown(axis.get(i));
						swapped = true;
					}
				}

				if (!swapped) {
					return;
				}
			} else {
				return;
			}
		}
	}

}
