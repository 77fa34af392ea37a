package eu.zenladex.gui.charts.editor;

import eu.zenladex.gui.charts.internal.Chart;
import eu.zenladex.gui.charts.templates.AChartWithSeriesPropertyEditor;
import eu.zenladex.gui.plot.SeriesPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page which shows a series' editor.
 * 
 * <p>
 * The actual editor is provided by the {@link AChartWithSeriesPropertyEditor} attached to the edited chart. Only
 * charts with multi-series (based on {@link ATableSeries}) use a <i>series editor</i>.
 * 
 */
class SeriesEditorPage extends WizardPage {

	static public final String PAGE_NAME = SeriesEditorPage.class.getName();
	private final Chart chart;
	private final SeriesPart part;

	/**
	 * The series editor page constructor.
	 * 
	 * @param chart
	 *          The edited chart.
	 * @param part
	 *          (can be <code>null</code>) The part corresponding to the edited series.
	 */
	public SeriesEditorPage(Chart chart, SeriesPart part) {
		super(PAGE_NAME);
		this.chart = chart;
		this.part = part;

		setTitle("Edit chart " + chart.getName());
		setDescription("Edit Series of " + chart.getName());
	}

	@Override
	public void createControl(Composite parent) {
		AChartWithSeriesPropertyEditor editor = (AChartWithSeriesPropertyEditor) chart
				.getAdapter(AChartWithSeriesPropertyEditor.class);
		if (editor != null) {
			// The page itself is passed so the series editor can work with this page, for example
			// its messages or completion state.
			Composite comp = editor.createSeriesEditor(parent, this, part);
			setControl(comp);
		} else {
			ErrorReport.report("Cannot create an editor for " + JavaUtils.getClassName(chart));
		}
	}
}
