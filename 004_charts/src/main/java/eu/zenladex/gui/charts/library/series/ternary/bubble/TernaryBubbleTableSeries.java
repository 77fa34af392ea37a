/*
 * A ternary bubble series backed by a table. It adds area and intensity column names to the
 * inherited X, Y and Z names, owns the bubble series properties and a single graph provider, and
 * builds the plotted series wired to both. The provider listens to this object's property changes
 * and to the properties object, so every setter here feeds back into how the plot reads its data.
 */
package eu.zenladex.gui.charts.library.series.ternary.bubble;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.charts.library.series.ternary.ATernaryTableSeries;
import eu.zenladex.gui.charts.library.utils.ATableGraphProvider;
import eu.zenladex.gui.charts.library.utils.IToolTipReferenceEditable;
import eu.zenladex.gui.plot.ISeriesProperties;
import eu.zenladex.gui.plot.series.ASeriesProperties;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubbleSeries;
import eu.zenladex.gui.plot.series.ternary.bubble.TernaryBubbleSeriesProperties;
import eu.zenladex.gui.plot.templates.ternary.ITernarySeries;
import eu.zenladex.gui.plot.templates.ternary.TernaryGraph;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.util.List;

public class TernaryBubbleTableSeries extends ATernaryTableSeries {

	static final String serializedClassName = "eu.zenladex.gui.charts.series.TernaryBubble";

	private String intensity;
	private String area;
	
	private final TernaryBubbleSeriesProperties seriesProperties;
	private final TernaryBubbleTableGraphProvider graphProvider;

	/**
	 * The properties must be assigned before the provider is constructed. The provider's
	 * constructor calls getProperties_3 to subscribe and to build its colour mapper.
	 */
	public TernaryBubbleTableSeries() {
		this.seriesProperties = new TernaryBubbleSeriesProperties();
		this.graphProvider = new TernaryBubbleTableGraphProvider(this, disposableChain);
	}

	@Override
	protected ATableGraphProvider getTableGraphProvider() {
		return graphProvider;
	}
	
	public TernaryBubbleSeriesProperties getProperties_3() {
		return seriesProperties;
	}
	
	public String getArea() {
		return area;
	}
	
	/**
	 * Null means no area column, and the provider then returns NaN for every row's area.
	 */
	public void setArea(String area) {
		String oldArea = this.area;
		this.area = area;
		firePropertyChange("area", oldArea, area);
	}
	
	/**
	 * The editor labels this property "Color Column". The provider maps its values through the
	 * colour mapper.
	 */
	public void setIntensity(String intensity) {
		String oldIntensity = this.intensity;
		this.intensity = intensity;
		firePropertyChange("intensity", oldIntensity, intensity);
	}
	
	public String getIntensity() {
		return intensity;
	}
	
	/**
	 * These names match the property names fired by the setters and subscribed to by the provider.
	 */
	@Override
	public final List<String> listMandatoryProperties() {
		return ImmutableList.of("x", "y", "z");
	}

	@Override
	public final List<String> listOptionalProperties() {
		return ImmutableList.of("area", "intensity");
	}

	@Override
	protected Class<? extends IToolTipReferenceEditable> getEditorType() {
		return TernaryBubbleTableSeriesEditor.class;
	}

	/**
	 * Every series created here shares the same properties object and provider, so they all show
	 * the same data and colours.
	 */
	@Override
	protected ITernarySeries<IView, Row, ?> createSeries(TernaryGraph graph) {
		TernaryBubbleSeries<IView, Row, TernaryBubbleTableGraphProvider> series = new TernaryBubbleSeries<>(graph, seriesProperties);
		series.setGraphProvider(graphProvider);
		return series;
	}


	/**
	 * getProperties and getProperties_2 both return the same object as getProperties_3.
	 */
	@Override
	public ISeriesProperties getProperties() {
		return getProperties_3();
	}

	@Override
	public ASeriesProperties getProperties_2() {
		return getProperties_3();
	}
}
