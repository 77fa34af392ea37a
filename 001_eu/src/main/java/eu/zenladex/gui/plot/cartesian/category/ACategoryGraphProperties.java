/*
 * Holds the settings shared by category charts: the legend and both axis property objects, the
 * fixed cumulative and normalized flags, and mutable options. Each setter fires a property change
 * named after its field. Listeners subscribe to these same strings, such as appendExtraCategories
 * in the horizontal graph, so renaming one side alone silently stops updates.
 */
package eu.zenladex.gui.plot.cartesian.category;

import eu.zenladex.gui.plot.AGraphFigureProperties;
import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.IWithAxisXProperties;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.LegendProperties;

public abstract class ACategoryGraphProperties extends AGraphFigureProperties implements ICategoryProperties,
        IWithAxisXProperties, IWithAxisYProperties {
    private final LegendProperties legend = new LegendProperties();

    @Override
    public LegendProperties getLegend() {
        return legend;
    }

    private final AxisPropertiesExtended axisX = new AxisPropertiesExtended();

    @Override
    public AxisPropertiesExtended getAxisX() {
        return axisX;
    }

    private final AxisPropertiesExtended axisY = new AxisPropertiesExtended();
    /**
     * cumulative and normalized are fixed at construction and have no setters or change events;
     * the horizontal graph reads cumulative only once, when it chooses its category converter.
     */
    private final boolean cumulative;
    private final boolean normalized;

    @Override
    public AxisPropertiesExtended getAxisY() {
        return axisY;
    }

    public ACategoryGraphProperties(boolean cumulative, boolean normalized) {
        this.cumulative = cumulative;
        this.normalized = normalized;
    }

    public boolean isCumulative() {
        return cumulative;
    }

    public boolean isNormalized() {
        return normalized;
    }

    /**
     * Starts true; the horizontal graph copies it into its category range manager and follows
     * later changes.
     */
    private boolean appendExtraCategories = true;

    public boolean isAppendExtraCategories() {
        return appendExtraCategories;
    }

    public void setAppendExtraCategories(boolean appendExtraCategories) {
        Boolean old = this.appendExtraCategories;
        this.appendExtraCategories = appendExtraCategories;
        firePropertyChange("appendExtraCategories", old, appendExtraCategories);
    }

    private boolean showZeroLine = true;

    public boolean isShowZeroLine() {
        return showZeroLine;
    }

    public void setShowZeroLine(boolean showZeroLine) {
        Boolean old = this.showZeroLine;
        this.showZeroLine = showZeroLine;
        firePropertyChange("showZeroLine", old, showZeroLine);
    }

    /**
     * Default weights are 1, 2 and 1 for margin, bar and inner space. The setters accept any int,
     * including zero or negative, without checks.
     */
    private int marginSpaceWeight = 1;
    private int barWeight = 2;
    private int innerSpaceWeight = 1;

    @Override
    public int getMarginSpaceWeight() {
        return marginSpaceWeight;
    }

    public void setMarginSpaceWeight(int marginSpaceWeight) {
        Integer integer = this.marginSpaceWeight;
        this.marginSpaceWeight = marginSpaceWeight;
        firePropertyChange("marginSpaceWeight", integer, marginSpaceWeight);
    }

    @Override
    public int getBarWeight() {
        return barWeight;
    }

    public void setBarWeight(int barWeight) {
        Integer integer = this.barWeight;
        this.barWeight = barWeight;
        firePropertyChange("barWeight", integer, barWeight);
    }

    @Override
    public int getInnerSpaceWeight() {
        return innerSpaceWeight;
    }

    public void setInnerSpaceWeight(int innerSpaceWeight) {
        Integer integer = this.innerSpaceWeight;
        this.innerSpaceWeight = innerSpaceWeight;
        firePropertyChange("innerSpaceWeight", integer, innerSpaceWeight);
    }
}
