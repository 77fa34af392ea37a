/*
 * Shows a chart tooltip and a translucent circular highlighter over a graph's plot area while the
 * pointer hovers. On each hover the highlighter moves under the pointer. For chart tooltips, the
 * subclass's buildPointList supplies the points, the first one is shown, and the whole list is
 * kept in a field that the information manager reads back. Holding Ctrl attaches the highlighter
 * to the plot area and releasing it detaches it, while + and - resize its radius when it is shown.
 * enabled and disabled add and remove the same mouse and key listener objects.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.templates.GraphFigureTool;
import eu.zenladex.gui.plot.util.IChartTooltip.ATooltipInformationManager;
import eu.zenladex.gui.plot.util.IChartTooltip.TooltipPoint;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public abstract class GraphToolTipTool extends GraphFigureTool<GraphFigure> {

    /**
     * Compared on both press and release in keyHighlighterListener, so the highlighter is attached
     * only while this key is held.
     */
    private static final int HIGHLIGHT_KEY = SWT.CTRL;

    /**
     * Chosen once in the constructor; its runtime type decides whether a hover sets chart points
     * and whether enabled wires activation listeners.
     */
    private ToolTip tooltip;

    private Highlighter highlighter;

    /**
     * Uses the activable tooltip variant.
     */
    public GraphToolTipTool(GraphFigure graph) {
        this(graph, true);
    }

    /**
     * @wbp.parser.constructor
     */
    public GraphToolTipTool(GraphFigure graph, boolean useActivableTooltips) {
        super(graph);
        Control canvas = graph.getCanvas();
        ResourceManager resourceManager = graph.getResourceManager();
        ChartTooltipProperties props = graph.getProperties().getTooltip();
        // Only graphs implementing IGraphWithTooltips get a chart tooltip; others get a plain
        // DefaultToolTip, and mouseHover then only moves the highlighter.
        if (graph instanceof IGraphWithTooltips) {
            if (useActivableTooltips) {
                // ACTIVABLE IF FOCUS
                tooltip = new ActivableChartTooltip(canvas, resourceManager, informationManager, props);
            } else {
                // ALWAYS ACTIVE
                tooltip = new BaseChartTooltip(canvas, resourceManager, props);
            }
            // Keeps the tooltip open when a mouse button is pressed and shifts it by (-5, -5) from
            // the pointer.
            tooltip.setHideOnMouseDown(false);
            tooltip.setShift(new Point(-5, -5));
        } else {
            tooltip = new DefaultToolTip(canvas);
        }
        // The radius limits are applied to props here, and the same props object was handed to the
        // tooltip above, so both see the clamped radius.
        highlighter = new Highlighter(plotArea, resourceManager, props);
    }

    /**
     * Called on every hover with the client area's horizontal range (left to right), its vertical
     * range (bottom to top) and the pointer position. The first element becomes the tooltip point,
     * and an empty list deactivates the tooltip.
     */
    protected abstract List<TooltipPoint<?>> buildPointList(IntRange hRange, int x, IntRange vRange, int y);

    /**
     * Holds the last list built by mouseHover; it starts empty so the information manager has
     * something to iterate before any hover.
     */
    private List<TooltipPoint<?>> points = ImmutableList.of();

    /**
     * Field initializers run before the constructor body even though this one appears after it, so
     * the constructor can hand this manager to ActivableChartTooltip. It returns the points field
     * itself, so it sees the latest hover's list.
     */
    private final ATooltipInformationManager informationManager = new ATooltipInformationManager() {

        @Override
        protected Iterable<TooltipPoint<?>> getPoints() {
            return points;
        }
    };

    private final KeyListener keyHighlighterListener = new KeyListener() {

        @Override
        public void keyPressed(KeyEvent e) {
            // Pressing only attaches the figure; its position and visibility are set by mouseHover
            // and mouseMoved.
            if (e.keyCode == HIGHLIGHT_KEY) {
                highlighter.activate();
            }

        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (e.keyCode == HIGHLIGHT_KEY) {
                highlighter.deactivate();
            }
        }
    };

    private final KeyListener keyHighlighterIncrementListener = new KeyListener() {

        @Override
        public void keyPressed(KeyEvent e) {
            // Ignored unless the highlighter is attached to the plot area and visible; keypad plus
            // and the '+' character both count.
            if ((e.keyCode == SWT.KEYPAD_ADD || e.character == '+') && highlighter.isDisplayed()) {
                highlighter.increment();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // DO NOTHING
        }
    };

    private final KeyListener keyHighlighterDecrementListener = new KeyListener() {

        @Override
        public void keyPressed(KeyEvent e) {
            // Same condition as the increment listener, with keypad minus or the '-' character.
            if ((e.keyCode == SWT.KEYPAD_SUBTRACT || e.character == '-') && highlighter.isDisplayed()) {
                highlighter.decrement();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // DO NOTHING
        }
    };

    private final MouseMotionListener.Stub listener = new MouseMotionListener.Stub() {

        @Override
        public void mouseEntered(MouseEvent me) {
            // Entering the plot area activates the tooltip; the next hover decides whether it
            // stays active.
            tooltip.activate();

        }

        @Override
        public void mouseExited(MouseEvent me) {
            tooltip.deactivate();
        }

        @Override
        public void mouseMoved(MouseEvent me) {
            // Any movement hides the highlighter until the next hover shows it at the new
            // position.
            highlighter.hide();
        }

        @Override
        public void mouseHover(MouseEvent me) {
            Rectangle clientArea = plotArea.getClientArea();
            IntRange hRange = new IntRange(clientArea.x, clientArea.right());
            // vRange runs from bottom to top because screen y grows downward; e.g. a client area
            // with y 10 and height 100 gives a range from 110 to 10.
            IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y);
            int x = me.x;
            int y = me.y;
            // The highlighter moves even when no points are found or the tooltip is not a chart
            // tooltip.
            highlighter.show(x, y);
            if (tooltip instanceof IChartTooltip) {
                points = buildPointList(hRange, x, vRange, y);
                // Only the first point is shown; the full list stays reachable through
                // informationManager.
                if (!points.isEmpty()) {
                    tooltip.activate();
                    TooltipPoint<?> firstPoint = points.get(0);
                    ((IChartTooltip) tooltip).setPoint(firstPoint);
                } else {
                    tooltip.deactivate();
                    ((IChartTooltip) tooltip).setPoint(null);
                }
            }
        }
    };

    @Override
    public void enabled() {
        plotArea.addMouseMotionListener(listener);
        // Starts inactive; mouseEntered or a hover that finds points activates it.
        tooltip.deactivate();
        // Only the activable tooltip gets the activation hooks and the Ctrl listener; that same
        // listener is also added to the canvas below.
        if (tooltip instanceof ActivableChartTooltip) {
            ((ActivableChartTooltip) tooltip).enableActivationListener();
            ((ActivableChartTooltip) tooltip).setHighlighterListener(keyHighlighterListener);
        }
        graph.getCanvas().addKeyListener(keyHighlighterListener);
        graph.getCanvas().addKeyListener(keyHighlighterIncrementListener);
        graph.getCanvas().addKeyListener(keyHighlighterDecrementListener);
    }

    @Override
    public void disabled() {
        plotArea.removeMouseMotionListener(listener);
        tooltip.deactivate();
        // Mirrors enabled so the listeners added there are removed.
        if (tooltip instanceof ActivableChartTooltip) {
            ((ActivableChartTooltip) tooltip).disableActivationListener();
        }
        graph.getCanvas().removeKeyListener(keyHighlighterListener);
        graph.getCanvas().removeKeyListener(keyHighlighterIncrementListener);
        graph.getCanvas().removeKeyListener(keyHighlighterDecrementListener);

    }

    /**
     * Translucent blue circle figure whose radius lives in the shared ChartTooltipProperties, so a
     * size chosen with + and - is kept in those properties.
     */
    static class Highlighter extends Figure {

        /**
         * The radius changes in steps of 5 and stays within [5, 30] pixels.
         */
        private static final int RADIUS_INCREMENT = 5;

        private static final int RADIUS_MIN = 5;

        private static final int RADIUS_MAX = 30;

        private final IFigure parent;

        private final ResourceManager resourceManager;

        private final ChartTooltipProperties props;

        Highlighter(IFigure parent, ResourceManager resourceManager, ChartTooltipProperties props) {
            this.parent = parent;
            this.resourceManager = resourceManager;
            this.props = props;
            // Clamps a stored radius into [5, 30] before the first size is computed; e.g. 50
            // becomes 30 and 2 becomes 5.
            if (props.getRadiusArea() > RADIUS_MAX) {
                props.setRadiusArea(RADIUS_MAX);
            }
            if (props.getRadiusArea() < RADIUS_MIN) {
                props.setRadiusArea(RADIUS_MIN);
            }
            updateDimension();
        }

        boolean isDisplayed() {
            // True only when the figure is attached to the plot area given at construction and has
            // not been hidden by mouseMoved.
            if (getParent() == parent && isVisible()) {
                return true;
            }
            return false;
        }

        void activate() {
            // The guard makes repeated calls add the figure only once.
            if (getParent() == null) {
                parent.add(this);
            }
        }

        void deactivate() {
            // Only removes the figure from the parent it was built for.
            if (getParent() == parent) {
                parent.remove(this);
            }
        }

        void show(int x, int y) {
            updatePosition(x, y);
            setVisible(true);
        }

        void hide() {
            setVisible(false);
        }

        void increment() {
            // A step that would pass 30 is refused rather than clamped; e.g. a radius of 27 stays
            // 27.
            if (props.getRadiusArea() + RADIUS_INCREMENT > RADIUS_MAX) {
                return;
            }
            // The location is the top-left corner, so adding the radius gives the centre. Resizing
            // and then placing the figure around that centre keeps it centred; e.g. radius 10 at
            // (90, 40) has centre (100, 50) and becomes radius 15 at (85, 35).
            int x = getLocation().x + props.getRadiusArea();
            int y = getLocation().y + props.getRadiusArea();
            props.setRadiusArea(props.getRadiusArea() + RADIUS_INCREMENT);
            updateDimension();
            updatePosition(x, y);
        }

        void decrement() {
            // Symmetric with increment: a step below 5 is refused, so a radius of 7 stays 7.
            if (props.getRadiusArea() - RADIUS_INCREMENT < RADIUS_MIN) {
                return;
            }
            int x = getLocation().x + props.getRadiusArea();
            int y = getLocation().y + props.getRadiusArea();
            props.setRadiusArea(props.getRadiusArea() - RADIUS_INCREMENT);
            updateDimension();
            updatePosition(x, y);
        }

        private void updatePosition(int x, int y) {
            setLocation(new org.eclipse.draw2d.geometry.Point(x - props.getRadiusArea(), y - props.getRadiusArea()));
        }

        private void updateDimension() {
            // The odd side length 2r+1 puts the pointer pixel at the exact centre; radius 10 gives
            // a 21 by 21 figure.
            setSize(2 * props.getRadiusArea() + 1, 2 * props.getRadiusArea() + 1);
        }

        @Override
        public void paint(Graphics g) {
            try {
                super.paint(g);
                Rectangle clientArea = getClientArea();
                g.setAntialias(SWT.ON);
                g.setBackgroundColor(resourceManager.getColor(RGB.blue()));
                // Alpha 30 out of 255 keeps what lies under the circle visible.
                g.setAlpha(30);
                g.fillOval(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
            } catch (Exception e) {
                ErrorReport.report(e);
            }
        }
    }
}
