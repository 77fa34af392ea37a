/*
 * Bean properties of a pie graph: its legend properties, a donut flag and two integer weights,
 * each setter firing a property change under its field name. The border style is fixed to none,
 * and the padding color follows the background color.
 */
package eu.zenladex.gui.plot.pie;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.utils.RGB;

/**
 * Properties common to all {@link PieGraph} objects.
 *
 */
public class PieGraphProperties extends AGraphFigureProperties {
		
	/**
	 * Properties of the legend of the {@link PieGraph}. Always present.
	 */
	private final LegendProperties legend = new LegendProperties();

    @Override
	public LegendProperties getLegend() {
		return legend;
	}
	
    private boolean donut = false;

    /**
     * Neither weight is range-checked here; any int is stored and reported.
     */
    private int holeWeight = 2;

    private int seriesWeight = 1;
    
    public boolean isDonut() {
    	return donut;
    }

    public void setDonut(boolean donut) {
    	// The old value is captured before assignment so the change event carries both values.
    	Boolean oldDonut = this.donut;
    	this.donut = donut;
    	firePropertyChange("donut", oldDonut, donut);
    }

    public int getHoleWeight() {
    	return holeWeight;
    }

    public void setHoleWeight(int holeWeight) {
    	Integer oldHoleWeight = this.holeWeight;
    	this.holeWeight = holeWeight;
    	firePropertyChange("holeWeight", oldHoleWeight, holeWeight);
    }

    public int getSeriesWeight() {
    	return seriesWeight;
    }

    public void setSeriesWeight(int seriesWeight) {
    	Integer oldSeriesWeight = this.seriesWeight;
    	this.seriesWeight = seriesWeight;
    	firePropertyChange("seriesWeight", oldSeriesWeight, seriesWeight);
    }

	@Override
	public LineStyle getBorderStyle() {
		// Always NONE, whatever border style the base class stores.
		return LineStyle.NONE;
	}
	
	@Override
	public RGB getPaddingColor() {
		// Reads the background color, so the padding color reported here always equals it.
		return getBackgroundColor();
	}
	
	@Override
	public void setBackgroundColor(RGB newColor) {
		// Also sets the padding color, so the graph's repaint subscription on "paddingColor" is
		// triggered by background changes.
		super.setBackgroundColor(newColor);
		setPaddingColor(newColor);
	}
}
