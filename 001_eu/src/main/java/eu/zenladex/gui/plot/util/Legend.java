/*
 * Draws a plot legend as a movable box: an optional header, then one row per series with a symbol
 * drawn by the subclass and the series name. The constructor subscribes to the legend properties,
 * to each series' properties through the subclass's listener manager, and to the graph's series
 * list. Visual changes only repaint; changes that affect layout call updateLegend, which
 * recomputes the box size from fonts, border width and series names. Positions changed by dragging
 * are written back into the legend properties, and a registered Runnable runs whenever size or
 * visibility actually changes.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.Iterables;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesProperties;
import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.ISeriesViewer;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Represents the legend in a 2d plot diagram. This legend includes the legend
 * title and the series, which each have a symbol and name.
 * 
 * 
 */
public abstract class Legend extends MovableFigure implements GraphPart.Exposer {

    /**
     * Extra space added after the widest series name when computing the box width.
     */
    public static final int POSITION_MARGIN = 10;

    protected static final int BORDER_VERTICAL = 5;
    protected static final int BORDER_HORIZONTAL = 5;
    /**
     * Horizontal slot reserved for the series symbol before the name.
     */
    protected static final int SYMBOL_WIDTH = 30;
    protected static final int SYMBOL_SIZE = 6;
    protected static final int SYMBOL_LINE_WIDTH = 1;
    protected static final String LEGEND_TXT = "Legend:";

    protected final AGraphWithSeriesFigure<?> graph;
    protected final ResourceManager resourceManager;
    protected final LegendProperties legendProperties;
    /**
     * Used for properties that change only appearance, not size or visibility.
     */
    private final PropertyChangeListener repaint = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            repaint();
        }
    };
    /**
     * Used for properties that can change the box size or visibility.
     */
    protected final PropertyChangeListener updateLegend = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateLegend();
        }
    };

    /**
     * Passed to the property subscriptions made in the constructor and disposed in dispose.
     */
    protected final IDisposableChain chain = new IDisposableChain.Impl();
    /**
     * Callback run by setSize and setVisible on a real change; it is null until registered and is
     * reset on dispose.
     */
    private Runnable notifySizeVariation;

    public Legend(AGraphWithSeriesFigure<?> graph, LegendProperties legendProperties) {
        // The stored relative position seeds the movable figure's placement.
        super(legendProperties.getRelativePosition());
        this.graph = graph;
        resourceManager = graph.getResourceManager();
        this.legendProperties = legendProperties;

        PropertyListeners.subscribeSome(repaint, chain, "borderColor", "borderStyle", "opaque", "backgroundColor")
                .subscribe(legendProperties);
        PropertyListeners.subscribeSome(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Boolean oldValue = (Boolean) evt.getOldValue();
                Boolean newValue = (Boolean) evt.getNewValue();
                // The XOR triggers an update only when visibility actually flips.
                if (oldValue ^ newValue) {
                    updateLegend();
                }
            }
        }, chain, "visible").subscribe(legendProperties);
        PropertyListeners.subscribeSome(updateLegend, chain, "headerVisible",
                "borderWidth").subscribe(legendProperties);
        PropertyListeners.subscribeSome(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                repaint();
                // Font changes affect both the drawing and the box size, so the legend repaints,
                // resizes and revalidates.
                updateLegend();
                revalidate();
            }
        }, chain, "headerFont", "seriesFont")
        .subscribe(legendProperties);
        final IListenerManager seriesListenerManager = getSeriesListenerManager();
        // Listens now to the properties of the series already present; later additions and
        // removals are handled by the series listener below.
        seriesListenerManager.subscribe(Iterables.transform(graph.getSeries(), Utils.seriesProperties));
        PropertyListeners.subscribeSome(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                @SuppressWarnings("unchecked")
                final
                Collection<ISeriesViewer<?, ?, ?>> oldSeries = (Collection<ISeriesViewer<?, ?, ?>>) evt.getOldValue();
                @SuppressWarnings("unchecked")
                final
                Collection<ISeriesViewer<?, ?, ?>> newSeries = (Collection<ISeriesViewer<?, ?, ?>>) evt.getNewValue();
                // Diffs the old and new collections: dropped series are unsubscribed and added
                // series subscribed, while series present in both keep their single subscription.
                for (final ISeries s : oldSeries) {
                    if (!newSeries.contains(s)) {
                        seriesListenerManager.unsubscribe(s.getProperties());
                    }
                }
                for (final ISeries s : newSeries) {
                    if (!oldSeries.contains(s)) {
                        seriesListenerManager.subscribe(s.getProperties());
                    }
                }
                updateLegend();
            }
        }, chain, "series").subscribe(graph);
        // Sizes the box once at construction.
        updateLegend();
    }

    protected abstract IListenerManager getSeriesListenerManager();

    protected void updateLegend() {
        final boolean legendVisible = legendProperties.isVisible();
        setVisible(legendVisible);
        // When hidden, the method returns early and the previous size is kept.
        if (!legendVisible) return;
        final int width = getWidth();
        final int height = getHeight();
        // Display.getCurrent() is non-null only on a UI thread. From any other thread, the resize
        // and repaint are posted to the default display with asyncExec, using sizes computed on
        // the calling thread.
        if (Display.getCurrent() != null) {
            setSize(width, height);
            repaint();
        } else {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    setSize(width, height);
                    repaint();
                }
            });

        }
    }

    @Override
    protected void paintClientArea(Graphics g) {
        if (!legendProperties.isVisible()) return;
        final Font headerFont = resourceManager.getFont(legendProperties.getHeaderFont());
        final int headerFontHeight = Utils.getFontHeight(legendProperties.getHeaderFont());

        g.setAntialias(SWT.ON);
        final Rectangle c = getClientArea();
        final int borderWidth = legendProperties.getBorderWidth();
        final LineStyle borderStyle = legendProperties.getBorderStyle();
        // Width of the header text, used to centre it horizontally.
        final int legendWidth = Utils.getStringWidth(legendProperties.getHeaderFont(), LEGEND_TXT);

        // Fill it
        if (legendProperties.isOpaque()) {
            g.setBackgroundColor(resourceManager.getColor(legendProperties.getBackgroundColor()));
            g.fillRectangle(c);
        }
        // Border
        if (borderStyle.isEnabled()) {
            // border
            g.setForegroundColor(resourceManager.getColor(legendProperties.getBorderColor()));
            g.setLineWidth(borderWidth);
            g.setLineStyle(borderStyle.toSWT());
            // The stroke is centred on the rectangle's edge, so shrinking by half the line width
            // keeps it inside. For width 3, the rectangle shrinks by 1 on each side, then one more
            // pixel comes off its width and height.
            final Rectangle border = c.getShrinked(borderWidth / 2, borderWidth / 2);
            if (borderWidth % 2 != 0) border.resize(-1, -1);
            g.drawRectangle(border);
        }
        // Paint header :
        if (legendProperties.isHeaderVisible()) {
            // The top centre of the client area is moved left by half the text width and down by
            // the border width.
            final Point pos = c.getTop().translate(-legendWidth / 2, borderWidth);
            g.setFont(headerFont);
            g.drawText(LEGEND_TXT, pos);

            // Draw horizontal line
            if (borderStyle.isEnabled()) {
                // The separator sits below the top border, the header text and one vertical gap,
                // offset by half the border width to centre the stroke.
                final int lineY = c.y + borderWidth + headerFontHeight + BORDER_VERTICAL + borderWidth / 2;
                g.setForegroundColor(resourceManager.getColor(legendProperties.getBorderColor()));
                g.setLineWidth(borderWidth);
                g.setLineStyle(borderStyle.toSWT());
                g.drawLine(c.x, lineY, c.right(), lineY);
            }
        }
        // Paint series :
        final int seriesNameWidth = getMaxSeriesWidth();
        // entryPos is mutated in place by incrementEntry, which moves the loop to each following
        // row.
        Point entryPos = initializeEntry(c);
        for (final ISeries s : graph.getSeries()) {
            paintEntry(g, entryPos, seriesNameWidth, s);
            incrementEntry(entryPos, s);
        }
    }

    protected Point initializeEntry(final Rectangle c) {
        final int borderWidth = legendProperties.getBorderWidth();
        final int headerFontHeight = Utils.getFontHeight(legendProperties.getHeaderFont());
        // With border 2 and a visible header of height 12, the first row starts 2+5=7 px right and
        // 2+5+12+5+2=26 px down from the client area's top-left.
        Point entryPos = c.getTopLeft().translate(borderWidth + BORDER_HORIZONTAL,
                borderWidth + BORDER_VERTICAL + (legendProperties.isHeaderVisible() ? headerFontHeight+BORDER_VERTICAL+borderWidth : 0));
        return entryPos;
    }

    protected void paintEntry(Graphics g, Point entryPos, int seriesNameWidth, final ISeries s) {
        final ASeriesProperties props = s.getProperties();
        final int seriesFontHeight = Utils.getFontHeight(legendProperties.getSeriesFont());
        // The row height is the taller of the symbol and the series font.
        final int seriesTxtHeight = getMaxHeight(seriesFontHeight);

        if (hasSeriesSymbol()) {
            // The symbol is placed at the vertical centre of the row.
            Point markerPos = new Point(entryPos.x, entryPos.y + seriesTxtHeight / 2);
            paintSeriesSymbol(g, markerPos, props);
        }
        // When a symbol is drawn, the name starts 5+30+5=40 px right of the row start.
        Point labelPos = new Point(entryPos.x + BORDER_HORIZONTAL + (hasSeriesSymbol() ? SYMBOL_WIDTH + BORDER_HORIZONTAL : 0), entryPos.y);
        paintSeriesName(g, labelPos, props);
        // This point lies past the name column plus a 10 px gap, at the row's vertical centre. It
        // is handed to paintEntryInner so subclasses can add content; the default draws nothing.
        Point nextEntryPos = new Point(entryPos.x + BORDER_HORIZONTAL + (hasSeriesSymbol() ? SYMBOL_WIDTH + BORDER_HORIZONTAL : 0) + seriesNameWidth + 10, entryPos.y
                + seriesTxtHeight / 2);
        paintEntryInner(g, nextEntryPos, s);
    }

    /**
     * Subclasses return false to drop the symbol slot from both the row layout and the width.
     */
    protected boolean hasSeriesSymbol() {
        return true;
    }

    protected Point paintEntryInner(Graphics g, Point entryPos, ISeries s) {
        return entryPos;
    }

    protected void incrementEntry(Point entryPos, ISeries s) {
        final int seriesFontHeight = Utils.getFontHeight(legendProperties.getSeriesFont());
        // Translates the shared point in place rather than returning a new one.
        entryPos.translate(0, seriesFontHeight + BORDER_VERTICAL);
    }

    protected int getMaxHeight(int seriesFontHeight) {
        return Math.max(MarkerShape.getComputedSize(SYMBOL_SIZE), seriesFontHeight);
    }

    protected abstract void paintSeriesSymbol(Graphics g, Point markerPos, ASeriesProperties props);

    protected void paintSeriesName(Graphics g, Point labelPos, ASeriesProperties props) {
        final Font seriesFont = resourceManager.getFont(legendProperties.getSeriesFont());
        g.setFont(seriesFont);
        g.setForegroundColor(ColorConstants.black);
        g.drawText(props.getName(), labelPos);
    }

    /**
     * With border 1, header hidden and widest name 50: maxWidth = max(0, 30+5+50+10) = 95, so
     * width = 1+5+95+5+1 = 107.
     */
    protected int getWidth() {
        final boolean legendHeaderVisible = legendProperties.isHeaderVisible();
        final int borderWidth = legendProperties.getBorderWidth();
        final int legendWidth = Utils.getStringWidth(legendProperties.getHeaderFont(), LEGEND_TXT);
        final int seriesTxtWidth = getMaxSeriesWidth();
        final int maxWidth = Math.max(legendHeaderVisible ? legendWidth : 0, (hasSeriesSymbol() ? SYMBOL_WIDTH + BORDER_HORIZONTAL : 0)
                + seriesTxtWidth + POSITION_MARGIN);
        final int width = borderWidth + BORDER_HORIZONTAL + maxWidth + BORDER_HORIZONTAL + borderWidth;
        return width;
    }

    protected int getMaxSeriesWidth() {
        // Yields 0 when the graph has no series.
        int seriesTxtWidth = 0;
        for (final ISeries s : graph.getSeries()) {
            final String name = s.getProperties().getName();
            final int nameWidth = Utils.getStringWidth(legendProperties.getSeriesFont(), name);
            seriesTxtWidth = Math.max(seriesTxtWidth, nameWidth);
        }
        return seriesTxtWidth;
    }

    protected int getHeight() {
        final boolean legendHeaderVisible = legendProperties.isHeaderVisible();
        final int borderWidth = legendProperties.getBorderWidth();
        final int headerFontHeight = Utils.getFontHeight(legendProperties.getHeaderFont());
        final int seriesFontHeight = Utils.getFontHeight(legendProperties.getSeriesFont());
        final int seriesTxtHeight = getMaxHeight(seriesFontHeight);

        final int n = Iterables.size(graph.getSeries());
        // With border 1, a visible header of height 12 and two rows of height 14: 1 + (12+5+1) + 5
        // + 2*(14+5) + 1 = 63.
        final int height = borderWidth + (legendHeaderVisible ? headerFontHeight + BORDER_VERTICAL + borderWidth : 0) + BORDER_VERTICAL + n
                * (seriesTxtHeight + BORDER_VERTICAL) + borderWidth;
        return height;
    }

    @Override
    public GraphPart getGraphPart() {
        return GraphPart.LEGEND;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposing the chain ends the property subscriptions made in the constructor.
        chain.dispose();
        notifySizeVariation = null;
    }

    /**
     * Registers a Runnable that will indicate that the legend size changed.
     * 
     * @param notifySizeVariation
     */
    public void registerToSizeVariations(Runnable notifySizeVariation) {
        this.notifySizeVariation = notifySizeVariation;
    }

    @Override
    public void setSize(int w, int h) {
        // The old size is read before super.setSize, so the callback runs only when the width or
        // height actually differs.
        int oldWidth = getSize().width;
        int oldHeight = getSize().height;
        super.setSize(w, h);
        if ((oldWidth != w || oldHeight != h) && notifySizeVariation != null) notifySizeVariation.run();
    }

    @Override
    public void setVisible(boolean visible) {
        // As with size, the callback runs only when visibility really changes.
        final boolean oldVisible = isVisible();
        super.setVisible(visible);
        if (oldVisible != visible && notifySizeVariation != null) notifySizeVariation.run();
    }

    @Override
    protected void storeRelativePosition(double w, double h) {
        PrecisionPoint position = legendProperties.getRelativePosition();
        // The two arguments are stored as the precise x and y of the relative position, and
        // written back only when either coordinate differs.
        if (position.preciseX() != w || position.preciseY() != h) legendProperties.setRelativePosition(position.setPreciseLocation(w, h));
    }

    @Override
    protected void leftBorderTouched() {
        // Touching the left border docks the legend left.
        if (legendProperties.getPosition() != Position.LEFT) legendProperties.setPosition(Position.LEFT);
    }

    @Override
    protected void rightBorderTouched() {
        // Touching the right border docks it right.
        if (legendProperties.getPosition() != Position.RIGHT) legendProperties.setPosition(Position.RIGHT);
    }

    @Override
    protected void borderLeft() {
        // Moving away from a border makes the legend floating; each of these setters is called
        // only when the position actually changes.
        if (legendProperties.getPosition() != Position.FLOATING) legendProperties.setPosition(Position.FLOATING);
    }

}
