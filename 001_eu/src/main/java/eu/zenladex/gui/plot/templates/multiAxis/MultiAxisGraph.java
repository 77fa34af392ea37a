/*
 * Draws a multi-axis plot of the elements a content provider yields for the current input, with
 * one SingleAxis per dimension and a comparator chosen by the radial property. doRefresh asks
 * every axis provider for one value per element, drops elements with an invalid value, sorts the
 * remaining rows, gives each axis the range of its column and computes a color per element from
 * the graph provider's intensity, then the area is asked to update its series. Scale and zoom
 * settings are kept in step in both directions between the properties object and three range
 * managers. Axes, disposable providers and listener subscriptions are registered with chain.
 */
package eu.zenladex.gui.plot.templates.multiAxis;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphViewer;
import eu.zenladex.gui.plot.IGraphWithAxis;
import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManager;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericIndipendent;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericMerge;
import eu.zenladex.gui.plot.templates.GraphFigure;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

//TODO: trovare un modo per disegnare tooltips e descrizioni varie!!!
//probabilmente oltre a modificare il contenuto del tooltip nei grafi,
//occorre creare uno strato sovrapposto ad esempio al grafico attuale di mutliAxis, su cui scrivere ad esempio
//le etichette delle features

//TODO: generalizzare l'obj selezionato:
//ora c'e' solo il numero di valori e il selectionType
public class MultiAxisGraph<I,E> extends GraphFigure implements
/* */IGraphWithAxis<SingleAxis<I,E>>,
/* */IGraphViewer<I, E, IMultiAxisGraphProvider<I,E>>,
/* */IWithProperties<MultiAxisGraphProperties>,
/* */IGraphWithTooltips
{

    protected final MultiAxisGraphProperties properties;
    protected final MultiAxisPlotArea<I, E> area;

    /**
     * X and Y zoom each have their own independent manager; the constructor sets both input
     * domains to 0..1.
     */
    private final RangeManagerNumericIndipendent xZoomManager = new RangeManagerNumericIndipendent();
    private final RangeManagerNumericIndipendent yZoomManager;
    /**
     * Shared by every axis for the common scale; syncGraph keeps it in step with scaleAuto,
     * scaleMin and scaleMax.
     */
    protected final RangeManagerNumericMerge unionRangeManager;
    /**
     * True only while the manager-to-properties listener in syncGraph writes values back, so the
     * properties listener does not push them into the manager again.
     */
    private boolean syncingFromManager;

    private final List<SingleAxis<I,E>> axis;
    protected I input;
    protected IContentProvider<I, E> contentProvider;
    protected ISelectionProvider<I, E> selectionProvider;
    protected IMultiAxisGraphProvider<I,E> graphProvider;

    /**
     * Results of the last doRefresh: eValues and vValues hold the nValues kept elements in sorted
     * order, one vValues row per element and one column per axis, and rgbaValues holds their
     * colors at the same positions.
     */
    Object[] eValues;
    double [][] vValues;
    RGBA[] rgbaValues;
    int nValues;

    /**
     * Maps each axis to its column in vValues; rebuilt on every doRefresh in the current axis
     * order.
     */
    Map<SingleAxis<I,E>,Integer> indices;

    /**
     * Construct a multi axis graph with default parameters
     *
     * @see #MultiAxisGraph(Composite, MultiAxisGraphProperties)
     */
    public MultiAxisGraph(Composite parent) {
        this(parent, new MultiAxisGraphProperties());
    }

    /**
     * Construct a multi axis graph with parameters
     *
     * @param parent the parent
     * @param graphProperties its properties
     */
    public MultiAxisGraph(
            Composite parent,
            MultiAxisGraphProperties graphProperties
    ) {
        super(parent);

        // create the zoom manager
        xZoomManager.setInputDomain(new DoubleRange(0.0d,1.0d));
        yZoomManager = new RangeManagerNumericIndipendent();
        yZoomManager.setInputDomain(new DoubleRange(0.0d,1.0d));
        unionRangeManager = new RangeManagerNumericMerge(DoubleRange.class);

        axis = Lists.newArrayList();
        nValues = 0;

        this.properties = graphProperties;
        area = new MultiAxisPlotArea<I, E>(this, axis, graphProperties, resourceManager);
        chain.addElementToDispose(area);
        add(area);

        // Field initializers such as repaint run right after super(parent), so the listener fields
        // are already set when they are subscribed here.
        PropertyListeners
        .subscribeSome(repaint, chain, "paddingColor")
        .subscribe(graphProperties);

        // Each sync call wires both listener directions before writing the initial state, so the
        // initial write is mirrored the same way later changes are.
        syncGraph();
        syncZoomX();
        syncZoomY();
    }

    /**
     * The repaint method, repaint when property change
     */
    private final PropertyChangeListener repaint = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            repaint();
        }

    };

    /**
     * Updates the series of the plot area when a property changes
     */
    private final PropertyChangeListener areaUpdateSeries = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Handed to each SingleAxis in create.
            area.updateSeries();
        }

    };

    /**
     * Two-way binding between the scale properties and unionRangeManager: a null domain stands for
     * automatic scale, otherwise scaleMin..scaleMax is passed as the manual domain.
     */
    protected void syncGraph() {

        // from graph to data manager
        PropertyListeners
        .subscribeSome(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        final DoubleRange r;
                        if (properties.isScaleAuto())
                            r = null;
                        else
                            r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());

                        // Skipped during the write-back, otherwise setting scaleMin before
                        // scaleMax would push a half-updated range, new min with old max, into the
                        // manager and re-enter its listener.
                        if (!syncingFromManager)
                            unionRangeManager.setManualDomain(r);
                        repaint();
                    }
                },
                chain, "scaleAuto", "scaleMin", "scaleMax"
        )
        .subscribe(properties);

        // data manager to graph
        PropertyListeners.subscribeSome(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // While the properties are written back, the first listener does not push
                        // them to the manager.
                        syncingFromManager = true;
                        try {
                            // scaleAuto is written first so the min and max writes below already
                            // see the final mode.
                            properties.setScaleAuto(unionRangeManager.isAutomatic());
                            final DoubleRange d = unionRangeManager.getDomain();
                            if (d != null) {
                                properties.setScaleMin(d.start);
                                properties.setScaleMax(d.end);
                            }
                        } finally {
                            syncingFromManager = false;
                        }
                    }
                },
                chain, "automatic", "domain"
        ).subscribe(unionRangeManager);

        // init to graph
        final DoubleRange r;
        // In auto mode the manager's current domain, if it has one, is copied into the properties
        // so they show actual values.
        if (properties.isScaleAuto()) {
            r = null;
            final DoubleRange d = unionRangeManager.getDomain();
            if (d != null) {
                properties.setScaleMin(d.start);
                properties.setScaleMax(d.end);
            }
        }
        else
            r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());

        // This call may fire the manager listener above, which writes the resulting state back
        // into the properties.
        unionRangeManager.setManualDomain(r);
    }

    /**
     * Same two-way binding pattern as syncGraph, applied to zoomAutoX, zoomMinX, zoomMaxX and
     * xZoomManager.
     */
    protected void syncZoomX() {

        // from graph to data manager
        PropertyListeners
        .subscribeSome(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        final DoubleRange r;
                        if (properties.isZoomAutoX())
                            r = null;
                        else
                            r = new DoubleRange(properties.getZoomMinX(), properties.getZoomMaxX());

                        // Every change to these properties also repaints, since the visible X
                        // range changed.
                        xZoomManager.setManualDomain(r);
                        repaint();
                    }
                },
                chain,
                "zoomAutoX", "zoomMinX", "zoomMaxX"
        )
        .subscribe(properties);

        // data manager to graph
        PropertyListeners.subscribeSome(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        properties.setZoomAutoX(xZoomManager.isAutomatic());
                        final DoubleRange d = xZoomManager.getDomain();
                        if (d != null) {
                            properties.setZoomMinX(d.start);
                            properties.setZoomMaxX(d.end);
                        }
                    }
                },
                chain, "automatic", "domain"
        ).subscribe(xZoomManager);

        // init to graph
        final DoubleRange r;
        if (properties.isZoomAutoX()) {
            r = null;
            final DoubleRange d = xZoomManager.getDomain();
            if (d != null) {
                properties.setZoomMinX(d.start);
                properties.setZoomMaxX(d.end);
            }
        }
        else
            r = new DoubleRange(properties.getZoomMinX(), properties.getZoomMaxX());

        xZoomManager.setManualDomain(r);
    }

    /**
     * Same two-way binding pattern as syncGraph, applied to zoomAutoY, zoomMinY, zoomMaxY and
     * yZoomManager.
     */
    protected void syncZoomY() {

        // from graph to data manager
        PropertyListeners
        .subscribeSome(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        final DoubleRange r;
                        if (properties.isZoomAutoY())
                            r = null;
                        else
                            r = new DoubleRange(properties.getZoomMinY(), properties.getZoomMaxY());

                        yZoomManager.setManualDomain(r);
                        repaint();
                    }
                },
                chain, "zoomAutoY", "zoomMinY", "zoomMaxY"
        )
        .subscribe(properties);

        // data manager to graph
        PropertyListeners.subscribeSome(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        properties.setZoomAutoY(yZoomManager.isAutomatic());
                        final DoubleRange d = yZoomManager.getDomain();
                        if (d != null) {
                            properties.setZoomMinY(d.start);
                            properties.setZoomMaxY(d.end);
                        }
                    }
                },
                chain, "automatic", "domain"
        ).subscribe(yZoomManager);

        // init to graph
        final DoubleRange r;
        if (properties.isZoomAutoY()) {
            r = null;
            final DoubleRange d = yZoomManager.getDomain();
            if (d != null) {
                properties.setZoomMinY(d.start);
                properties.setZoomMaxY(d.end);
            }
        }
        else
            r = new DoubleRange(properties.getZoomMinY(), properties.getZoomMaxY());

        yZoomManager.setManualDomain(r);
    }

    @Override
    public List<SingleAxis<I,E>> getAxis() {
        return Collections.unmodifiableList(axis);
    }

    @Override
    public void setAxisOrder(Iterable<SingleAxis<I,E>> newAxisOrder) {
        // Only under extensive error reporting, and only as a report: a new order that adds or
        // drops axes is still applied below. Example: old {a,b}, new {b,c} reports added [c]
        // removed [a].
        if(ErrorReport.isEnabledExtensive()){
            final Set<?> pre = ImmutableSet.copyOf(this.axis);
            final Set<?> post = ImmutableSet.copyOf(newAxisOrder);
            if(!pre.equals(post)){
                final StringBuilder buf = new StringBuilder();
                buf.append("Changing the content: added:");
                buf.append(Sets.difference(post, pre));
                buf.append(" removed:");
                buf.append(Sets.difference(pre, post));

                ErrorReport.reportWithStack(buf.toString());
            }
        }

        // Copied because getAxis returns a live unmodifiable view; without the copy the event's
        // old value would already show the new order.
        final ImmutableList<SingleAxis<I, E>> before = ImmutableList.copyOf(getAxis());
        this.axis.clear();
        Iterables.addAll(axis, newAxisOrder);
        area.updateSeries();
        firePropertyChange("axis", before, getAxis());
    }

    @Override
    public SingleAxis<I,E> create() {
        return create(new AxisPropertiesExtended());
    }

    @Override
    public SingleAxis<I,E> create(AxisPropertiesExtended axisProperties) {

        final ImmutableList<SingleAxis<I, E>> before = ImmutableList.copyOf(getAxis());
        // Each axis gets its own independent range manager but shares unionRangeManager with all
        // other axes.
        RangeManagerNumericIndipendent rangeManager = new RangeManagerNumericIndipendent();
        SingleAxis<I,E> axis = new SingleAxis<I, E>(this,rangeManager,unionRangeManager,axisProperties,areaUpdateSeries);
        // syncAxis receives the axis properties and the new manager before the axis is listed or
        // the event fires.
        syncAxis(axisProperties, rangeManager);
        this.axis.add(axis);
        // Registered so that disposing the graph disposes the axis; remove undoes this.
        chain.addElementToDispose(axis);

        area.updateSeries();
        firePropertyChange("axis", before, getAxis());
        return axis;
    }

    @Override
    public void remove(SingleAxis<I,E> axis) {
        final ImmutableList<SingleAxis<I, E>> before = ImmutableList.copyOf(getAxis());
        this.axis.remove(axis);
        // Taken out of the chain before its explicit dispose, so the chain keeps no reference to a
        // disposed axis.
        chain.removeElementToDispose(axis);
        axis.dispose();
        area.updateSeries();
        firePropertyChange("axis", before, getAxis());
    }

    @Override
    public MultiAxisGraphProperties getProperties() {
        return properties;
    }

    public IRangeManager<DoubleRange, ? extends ConverterCont> getXZoomManager() {
        return xZoomManager;
    }

    public IRangeManager<DoubleRange, ? extends ConverterCont> getYZoomManager() {
        return yZoomManager;
    }

    @Override
    public void refresh() {
        refresh(true);
    }

    @Override
    public void refresh(boolean forcePainting) {

        // refresh(false) skips recomputation and only calls area.updateSeries, leaving eValues,
        // vValues and rgbaValues as they are.
        if(forcePainting) {
            doRefresh();
        }
        area.updateSeries();
    }

    /**
     * Calls contentProvider, graphProvider and each axis's graph provider without null checks, so
     * all of them must be set first.
     */
    protected void doRefresh(){

        int nAxis = Iterables.size(axis);
        ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));

        Object[] eValues = new Object[allElements.size()];
        double[][] vValues = new double[allElements.size()][nAxis];
        double[] iValues = new double[allElements.size()];

        final DoubleRange.Builder[] rangeBuilder = new DoubleRange.Builder[nAxis];
        final DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();

        int n = 0;
        for (E e : allElements) {
            // the array containing the current values
            final double[] values = new double[nAxis];
            boolean isValid = true;
            int index = 0;
            for (SingleAxis<I, E> currAxis : axis) {
                final double v = currAxis.getGraphProvider().getValues(e);
                // One invalid value discards the whole element, so every kept row has a value for
                // every axis.
                if(Utils.isNotValid(v)) {
                    isValid = false;
                    break;
                }
                values[index] = v;
                ++index;
            }
            // Intensity is queried for every element, but only valid ones are stored and counted
            // in the intensity range.
            final double intensity = graphProvider.getIntensity(e);
            // all values and reference information are valid, add this entry to the arrays
            if(isValid) {
                // Example: 5 elements and 3 axes, element 2 invalid on axis 1: elements 0, 1, 3
                // and 4 land at positions 0..3 and n ends at 4.
                vValues[n] = values;
                eValues[n] = e;
                iValues[n] = intensity;
                intensityRangeBuilder.process(intensity);
                ++n;
            }
        }

        // process the axis information
        for(int i=0; i<nAxis; ++i){
            // Ranges are built from the first n rows only; later rows were never filled.
            rangeBuilder[i] = new DoubleRange.Builder();

            final DoubleRange.Builder b = rangeBuilder[i];

            for(int j = 0; j < n; ++j) {
                b.process(vValues[j][i]);
            }
        }

        // calculate the order of the entries along the axis
        vValues = Arrays.copyOf(vValues, n);
        // Trimmed to n rows before sorting so the comparator never sees the unfilled rows, which
        // still hold zeros and nulls.
        eValues = Arrays.copyOf(eValues, n);
        // The comparator depends on the radial flag, so toggling it changes the row order at the
        // next doRefresh.
        int[] ordering = JavaUtils.createSortingIndex(vValues, properties.isRadial() ? MultiAxisUtils.radialComparator : MultiAxisUtils.parallelComparator);

        // sort all the data
        this.eValues = JavaUtils.sortUsingIndex(eValues, ordering);
        this.vValues = JavaUtils.sortUsingIndex(vValues, ordering);
        nValues = n;

        // create the most efficient global data structure
        final ImmutableMap.Builder<SingleAxis<I,E>,Integer> builder = new ImmutableMap.Builder<SingleAxis<I, E>, Integer>();
        int index = 0;
        for (SingleAxis<I, E> currAxis : axis) {
            // Each axis receives the value range of its own column, which its setInputDomain
            // passes to both its managers.
            currAxis.setInputDomain(rangeBuilder[index].build());
            builder.put(currAxis, index);
            ++index;
        }
        indices = builder.build();

        // color calculation

        final DoubleRange intensityRange = intensityRangeBuilder.build();
        // Sized to all elements, so slots from nValues up stay null; the color scale uses the
        // intensity range of the kept elements only.
        final RGBA[] rgbaValues = new RGBA[allElements.size()];
        for(int i=0; i<nValues; ++i) {
            // Position i in sorted order takes the intensity stored at ordering[i].
            rgbaValues[i] = graphProvider.calculateColor(intensityRange, iValues[ordering[i]]);
        }

        this.rgbaValues = rgbaValues;

    }

    @Override
    public void setContentProvider(IContentProvider<I, E> newContentProvider) {
        // A null provider fails this assertion, unlike the other provider setters.
        Assert.isNotNull(newContentProvider);

        final IContentProvider<I, E> oldContentProvider = contentProvider;
        // Setting the current provider again does nothing, as in the other provider setters.
        if (newContentProvider == oldContentProvider)
            return;
        // Unlike setGraphProvider, the old provider is detached and disposed before the new one is
        // installed.
        if (oldContentProvider != null) {
            oldContentProvider.inputChanged(input, null);
            if (oldContentProvider instanceof IDisposable) {
                ((IDisposable) oldContentProvider).dispose();
                this.chain.removeElementToDispose((IDisposable) oldContentProvider);
            }
        }

        contentProvider = newContentProvider;
        if(contentProvider instanceof IDisposable){
            this.chain.addElementToDispose((IDisposable) contentProvider);
        }

        // Without an input no refresh runs here; setInput refreshes later.
        if (input != null) {
            newContentProvider.inputChanged(null, input);
            refresh();
        }
    }

    @Override
    public IContentProvider<I, E> getContentProvider() {
        return contentProvider;
    }

    @Override
    public void setInput(I newInput) {

        // Every provider, including each axis provider, is told the old and new input before the
        // field changes, so the refresh below runs with providers already prepared for newInput.
        if (contentProvider != null)
            contentProvider.inputChanged(input, newInput);

        if (graphProvider != null)
            graphProvider.inputChanged(input, newInput);

        if (selectionProvider != null)
            selectionProvider.inputChanged(input, newInput);

        for (final SingleAxis<I, ?> a : axis)
            if (a.getGraphProvider() != null)
                a.getGraphProvider().inputChanged(input, newInput);

        input = newInput;

        // Runs on every call, even when the input is unchanged or null.
        refresh();
    }

    @Override
    public I getInput() {
        return input;
    }

    @Override
    public void setGraphProvider(IMultiAxisGraphProvider<I,E> newProvider) {
        final IMultiAxisGraphProvider<I,E> oldProvider = graphProvider;
        if (newProvider == oldProvider)
            return;

        graphProvider = newProvider;
        if(graphProvider instanceof IDisposable){
            this.chain.addElementToDispose((IDisposable) graphProvider);
        }

        // Setting null detaches the old provider without a refresh.
        if (input != null && newProvider != null) {
            newProvider.inputChanged(null, input);
            refresh();
        }
        if (oldProvider != null) {
            oldProvider.inputChanged(input, null);
            if (oldProvider instanceof IDisposable) {
                ((IDisposable) oldProvider).dispose();
                this.chain.removeElementToDispose((IDisposable) oldProvider);
            }
        }
    }

    @Override
    public IMultiAxisGraphProvider<I,E> getGraphProvider() {
        return graphProvider;
    }

    @Override
    public void setSelectionProvider(ISelectionProvider<I, E> newProvider) {
        final ISelectionProvider<I, E> oldProvider = selectionProvider;
        if (newProvider == oldProvider)
            return;

        selectionProvider = newProvider;
        if(selectionProvider instanceof IDisposable){
            this.chain.addElementToDispose((IDisposable) selectionProvider);
        }

        // As in setGraphProvider, the new provider gets the input and a refresh runs before the
        // old one is detached and disposed.
        if (input != null && newProvider != null) {
            newProvider.inputChanged(null, input);
            refresh();
        }

        if (oldProvider != null) {
            oldProvider.inputChanged(input, null);
            if (oldProvider instanceof IDisposable) {
                ((IDisposable) oldProvider).dispose();
                this.chain.removeElementToDispose((IDisposable) oldProvider);
            }
        }
    }

    @Override
    public ISelectionProvider<I, E> getSelectionProvider() {
        return selectionProvider;
    }

    @Override
    public MultiAxisPlotArea<I, E> getPlotArea() {
        return area;
    }

    @Override
    public void layout(){
        final Rectangle c = getClientArea();

        // Example: a client area at (0,0) of size 400x300 gives orig (0,300) and area bounds at
        // (20,20) of size 360x260.
        final Point orig = new Point(c.x,c.y + c.height);

        // The plot area has a 20 pixel margin on each side.
        area.setBounds(new Rectangle(orig.x + 20, c.y + 20, c.right() - orig.x - 40, orig.y - c.y - 40));
    }

    @Override
    protected void paintFigure(Graphics g) {
        super.paintFigure(g);
        // The padding color fills the whole client area; the plot area, painted afterwards as a
        // child figure, covers the middle and leaves the 20 pixel margin visible.
        g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
        g.fillRectangle(getClientArea());
    }

}
