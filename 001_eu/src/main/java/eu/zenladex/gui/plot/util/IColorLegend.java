package eu.zenladex.gui.plot.util;

/**
 * Interface for {@link org.eclipse.draw2d.IFigure} which show some color legend
 * and need to know when the content changed.
 * 
 * 
 */
public interface IColorLegend {
    /**
     * Tells the figure that the legend has changed, so that it can be
     * regenerated.
     */
    public void refresh();
}
