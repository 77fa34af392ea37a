package eu.zenladex.gui.charts.templates.parallel;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * The editor of the axis
 */
class AxisEditorPage extends WizardPage {
	/** The page name */
	public static final String PAGE_NAME = AxisEditorPage.class.getName();
	private final Chart chart;
	private final SeriesPart part;

	/**
	 * Creates a new editor page
	 * @param chart the chart to edit
	 */
	public AxisEditorPage(final Chart chart) {
		this(chart, null);
	}

	/**
	 * Creates a new editor page
	 * @param chart the chart to edit
	 * @param part the part to focus on, if any (can be <code>null</code>)
	 */
	public AxisEditorPage(final Chart chart, final SeriesPart part) {
		super(PAGE_NAME);
		this.chart = chart;
		this.part = part;

		setTitle("Edit chart " + chart.getName());
		setDescription("Edit Axis of " + chart.getName());
	}

	@Override
	public void createControl(final Composite parent) {
		// The chart must adapt to AChartWithAxisPropertyEditor; otherwise an error is reported and
		// no control is set for the page.
		final AChartWithAxisPropertyEditor editor = (AChartWithAxisPropertyEditor)chart.getAdapter(AChartWithAxisPropertyEditor.class);
		if (editor != null) {
			// The editor builds the control and may focus on the given part, which can be null.
			final Composite comp = editor.createAxisEditor(parent, part);
			setControl(comp);
		} else {
			ErrorReport.report("Cannot create an editor for " + JavaUtils.getClassName(chart));
		}
	}
}
