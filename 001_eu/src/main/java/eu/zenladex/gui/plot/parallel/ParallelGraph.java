/*
 * Plots each element from the content provider as one row of values, one per axis, in a
 * ParallelPlotArea. doRefresh builds the rows. It asks each axis's graph provider for a value and
 * drops any row that has an invalid value. It sorts the rows with the radial or parallel
 * comparator, sets each axis's input domain to the range of its values, and colors each row from
 * the graph provider's intensity. Adding, removing or reordering axes calls area.updateSeries.
 * Listeners on the dispose chain keep the properties in sync both ways with three range managers:
 * x zoom, y zoom and the scale shared by all axes.
 */
package eu.zenladex.gui.plot.parallel;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.AxisPropertiesExtended;
import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphViewer;
import eu.zenladex.gui.plot.IGraphWithActivableTooltips;
import eu.zenladex.gui.plot.IGraphWithAxis;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.ConverterLinear;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeManagerIndependent;
import eu.zenladex.gui.plot.util.RangeManagerMerge;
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

public class ParallelGraph<I, E> extends GraphFigure implements
		IGraphWithAxis<ParallelAxis<I, E>>, IGraphViewer<I, E,
				IParallelGraphProvider<I, E>>, IWithProperties<ParallelGraphProperties>, IGraphWithActivableTooltips {

	protected final ParallelGraphProperties properties;
	protected final ParallelPlotArea<I, E> area;
	
	/**
	 * X zoom over a fixed input domain of 0 to 1, so zoom values are fractions of the plot width
	 * rather than data values.
	 */
	private final RangeManagerIndependent<DoubleRange, ConverterCont> xZoomManager;
	private final RangeManagerIndependent<DoubleRange, ConverterCont> yZoomManager;
	/**
	 * Shared by every axis: create passes it to each new ParallelAxis next to that axis's own
	 * range manager. syncGraph binds it to the scale properties.
	 */
	protected final RangeManagerMerge<DoubleRange, ConverterCont> unionRangeManager;

	/**
	 * The order of this list fixes the column order of vValues and the values in indices. The plot
	 * area holds this same list instance, not a copy.
	 */
	private final List<ParallelAxis<I, E>> axis;
	protected I input;
	protected IContentProvider<I, E> contentProvider;
	protected ISelectionProvider<I, E> selectionProvider;
	protected IParallelGraphProvider<I, E> graphProvider;

	// data calculated during the refresh:
	// the element, the values and the color of each valid row
	Object[] eValues;
	/**
	 * One row per valid element, in sorted order, with column k holding the value of the axis
	 * mapped to k in indices. Its length equals nValues.
	 */
	double[][] vValues;
	RGBA[] rgbaValues;
	int nValues;
	/**
	 * Maps each axis to its column in vValues, as of the last doRefresh.
	 */
	Map<ParallelAxis<I, E>, Integer> indices;
	
	public ParallelGraph(Composite parent) {
		this(parent, new ParallelGraphProperties());
	}
	
	/**
	 * The order matters here. The area and the listener fields are created before the sync methods
	 * run, and each sync method subscribes its listeners before pushing the current property
	 * values into its range manager.
	 */
	public ParallelGraph(Composite parent, ParallelGraphProperties graphProperties) {
		super(parent);

		xZoomManager = new RangeManagerIndependent<>();
		xZoomManager.setConverter(ConverterLinear.singleton);
		xZoomManager.setInputDomain(new DoubleRange(0, 1));
		yZoomManager = new RangeManagerIndependent<>();
		yZoomManager.setConverter(ConverterLinear.singleton);
		yZoomManager.setInputDomain(new DoubleRange(0, 1));
		
		unionRangeManager = new RangeManagerMerge<DoubleRange, ConverterCont>(DoubleRange.class);
		unionRangeManager.setConverter(ConverterLinear.singleton);
		
		axis = Lists.newArrayList();
		nValues = 0;
		this.properties = graphProperties;

		// Passes the live axis list, so the area sees changes from setAxisOrder, create and remove
		// without being handed the list again.
		this.area = new ParallelPlotArea<>(this, axis, graphProperties, resourceManager);
		chain.addElementToDispose(this.area);

		// Handed to each axis in create, so a change on any axis rebuilds the area's series.
		this.areaUpdateSeries = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				area.updateSeries();
			}
		};

		repaint = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				ParallelGraph.this.repaint();
			}
		};
			
		this.add(this.area);
		// paintFigure fills the client area with paddingColor, so a change to it needs a repaint.
		PropertyListeners.subscribeSome(repaint, chain, "paddingColor").subscribe(graphProperties);

		syncGraph();
		syncZoomX();
		syncZoomY();
	}

	
	@Override
	public List<ParallelAxis<I, E>> getAxis() {
		return Collections.unmodifiableList(axis);
	}

	@Override
	public void setAxisOrder(Iterable<ParallelAxis<I, E>> newAxisOrder) {
		// In extensive error-report mode a reorder must keep the same set of axes. A mismatch is
		// reported with a stack trace, but the new order is still applied.
		if (ErrorReport.isEnabledExtensive()) {
			Set<?> pre = ImmutableSet.copyOf(this.axis);
			Set<?> post = ImmutableSet.copyOf(newAxisOrder);
			if (!pre.equals(post)) {
				ErrorReport.reportWithStack("Changing the content: added:"+Sets.difference(post, pre)+" removed:"+Sets.difference(pre, post));
			}
		}
		// getAxis returns a live view, so it must be copied for the event's old value to stay
		// unchanged after the list is cleared.
		ImmutableList<ParallelAxis<I, E>> before = ImmutableList
				.copyOf(this.getAxis());
		this.axis.clear();
		// vValues and indices are not rebuilt here. indices still maps each axis to the column it
		// had at the last doRefresh.
		Iterables.addAll(this.axis, newAxisOrder);
		this.area.updateSeries();
		this.firePropertyChange("axis", before, this.getAxis());
	}

	
	@Override
	public ParallelAxis<I, E> create() {
		return create(new AxisPropertiesExtended());
	}
	
	@Override
	public ParallelAxis<I, E> create(AxisPropertiesExtended axisProperties) {
		ImmutableList<ParallelAxis<I, E>> before = ImmutableList
				.copyOf(this.getAxis());
		
		// Each axis gets its own independent linear range manager. The union manager is shared by
		// all axes.
		final RangeManagerIndependent<DoubleRange, ConverterCont> rangeManager = new RangeManagerIndependent<>();
		rangeManager.setConverter(ConverterLinear.singleton);
		
		final ParallelAxis<I, E> axis = new ParallelAxis<>(this, rangeManager, unionRangeManager, axisProperties, areaUpdateSeries);
		syncAxis(axisProperties, rangeManager);
		
		this.axis.add(axis);
		// Registered so the axis is disposed along with the graph. remove takes it off the chain
		// again before disposing it itself.
		chain.addElementToDispose(axis);
		this.area.updateSeries();
		this.firePropertyChange("axis", before, this.getAxis());
		return axis;
	}

	
	private final PropertyChangeListener areaUpdateSeries;
	
	@Override
	public void remove(ParallelAxis<I, E> axis) {
		ImmutableList<ParallelAxis<I, E>> before = ImmutableList
				.copyOf(this.getAxis());
		this.axis.remove(axis);
		// Taken off the chain first, so the dispose call below is the only one the axis receives.
		chain.removeElementToDispose(axis);
		axis.dispose();
		this.area.updateSeries();
		this.firePropertyChange("axis", before, this.getAxis());
	}

	@Override
	public ParallelGraphProperties getProperties() {
		return properties;
	}
	
	
	// zoom managers
	public RangeManager<DoubleRange, ?, ? extends ConverterCont> getXZoomManager() {
		return xZoomManager;
	}

	public RangeManager<DoubleRange, ?, ? extends ConverterCont> getYZoomManager() {
		return yZoomManager;
	}

	
	@Override
	public void refresh() {
		refresh(true);
	}
	
	/**
	 * If <code>true</code>, reloads the data from the providers before updating the series.
	 */
	@Override
	public void refresh(boolean reloadData) {
		// With false, only the area's series are rebuilt from the rows, colors and indices already
		// computed.
		if (reloadData) {
			doRefresh();
		}
		this.area.updateSeries();
	}
	
	/**
	 * Requires contentProvider and graphProvider to be set, since both are called without null
	 * checks. Every axis also needs a graph provider.
	 */
	protected void doRefresh() {
		
		int nAxis = Iterables.size(axis);
		ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
		
		// Sized for all elements, but only the first n slots are filled, where n counts the valid
		// rows.
		Object[] eValues = new Object[allElements.size()];
		double[][] vValues = new double[allElements.size()][nAxis];
		double[] iValues = new double[allElements.size()];
		DoubleRange.Builder[] rangeBuilder = new DoubleRange.Builder[nAxis];
		DoubleRange.Builder intensityRangeBuilder = new DoubleRange.Builder();
		
		int n = 0;
		for (E e : allElements) {
			double[] values = new double[nAxis];
			// A row is kept only if every axis gives a valid value. The first invalid value ends
			// the axis loop for that element.
			boolean isValid = true;
			int index = 0;
			for (ParallelAxis<I, E> currAxis : axis) {
				double v = currAxis.getGraphProvider().getValues(e);
				if (Utils.isNotValid(v)) {
					isValid = false;
					break;
				} else {
					values[index] = v;
					index++;
				}
			}
			double intensity = graphProvider.getIntensity(e);
			
			// Example: with three elements where the second has an invalid value on one axis, n
			// becomes 2. Rows 0 and 1 then hold the first and third elements, with their
			// intensities in iValues[0] and iValues[1].
			if (isValid) {
				vValues[n] = values;
				eValues[n] = e;
				iValues[n] = intensity;
				// The intensity range covers only valid rows, so dropped elements do not change
				// the color scale.
				intensityRangeBuilder.process(intensity);
				n++;
			}
		}
		// calculate the range for each axis
		for (int i = 0; i < nAxis; i++) {
			// Each axis range is built from the valid rows only, column i of the first n rows.
			rangeBuilder[i] = new DoubleRange.Builder();
			for (int j = 0; j < n; j++) {
				rangeBuilder[i].process(vValues[j][i]);
			}
		}
		
		// only the first n rows are filled, the rest must not take part in the sort
		vValues = Arrays.copyOf(vValues, n);
		eValues = Arrays.copyOf(eValues, n);
		// sort the rows with the comparator of the current layout (radial or parallel)
		int[] ordering = JavaUtils.createSortingIndex(vValues, properties.isRadial() ? ParallelUtils.radialComparator : ParallelUtils.parallelComparator);
		// The same ordering permutes the elements, values and colors, so index j of each array
		// refers to the same row.
		this.eValues = JavaUtils.sortUsingIndex(eValues, ordering);
		this.vValues = (double[][]) JavaUtils.sortUsingIndex(vValues, ordering);
		nValues = n;
		
		ImmutableMap.Builder<ParallelAxis<I, E>, Integer> builder = new ImmutableMap.Builder<>();
		int index = 0;
		for (ParallelAxis<I, E> currAxis : axis) {
			// Each axis's input domain becomes the min to max of its own valid values. Index
			// follows the same list order used to fill the columns.
			currAxis.setInputDomain(rangeBuilder[index].build());
			builder.put(currAxis, index); 
			index++;
		}
		indices = builder.build();
		DoubleRange intensityRange = intensityRangeBuilder.build();
		// Colors are computed in the unsorted order of iValues, then reordered like the rows so
		// they are indexed by sorted position.
		RGBA[] rgbaValues = new RGBA[nValues];
		for (int i = 0; i < nValues; i++) {
			// iValues is still in unsorted row order. That is why the colors are computed before
			// being permuted with the ordering.
			rgbaValues[i] = graphProvider.calculateColor(intensityRange, iValues[i]);
		}
		this.rgbaValues = (RGBA[]) JavaUtils.sortUsingIndex(rgbaValues, ordering);
	}

	// Content provider
	@Override
	public void setContentProvider(IContentProvider<I, E> newContentProvider) {
		// The new provider must not be null. The old one is told the input is gone and is disposed
		// and unregistered before it is replaced.
		Assert.isNotNull(newContentProvider);
		IContentProvider<I, E> oldContentProvider = contentProvider;
		if (oldContentProvider != null) {
			oldContentProvider.inputChanged(input, null);
			if (oldContentProvider instanceof IDisposable) {
				((IDisposable)oldContentProvider).dispose();
				chain.removeElementToDispose(((IDisposable)oldContentProvider));
			}
		}
		contentProvider = newContentProvider;
		if (contentProvider instanceof IDisposable) {
			chain.addElementToDispose(((IDisposable)contentProvider));
		}
		// With no input set, the new provider is not notified and no refresh runs.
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
		if (contentProvider != null) {
			contentProvider.inputChanged(input, newInput);
		}
		if (graphProvider != null ) {
			graphProvider.inputChanged(input, newInput);
		}
		if (selectionProvider != null ) {
			selectionProvider.inputChanged(input, newInput);
		}
		for (ParallelAxis<I, ?> currAxis : axis) {
			if (currAxis.getGraphProvider() != null) {
				currAxis.getGraphProvider().inputChanged(input, newInput);
			}
		}
		input = newInput;
		refresh();
	}

	@Override
	public I getInput() {
		return input;
	}

	// graph provider
	@Override
	public void setGraphProvider(IParallelGraphProvider<I, E> newProvider) {
		IParallelGraphProvider<I, E> oldProvider = graphProvider;
		if (newProvider == oldProvider) {
			return;
		}
		graphProvider = newProvider;
		
		if (graphProvider instanceof IDisposable) {
			chain.addElementToDispose(((IDisposable)graphProvider));
		}
		if (input != null) {
			newProvider.inputChanged(null, input);
			refresh();
		}
		if (oldProvider != null) {
			oldProvider.inputChanged(input, null);
			if (oldProvider instanceof IDisposable) {
				((IDisposable)oldProvider).dispose();
				chain.removeElementToDispose(((IDisposable)oldProvider));
			}
		}
	}

	@Override
	public IParallelGraphProvider<I, E> getGraphProvider() {
		return graphProvider;
	}

	// selection provider
	@Override
	public void setSelectionProvider(ISelectionProvider<I, E> newProvider) {
		ISelectionProvider<I, E> oldProvider = selectionProvider;
		if (newProvider == oldProvider) {
			return;
		}
		selectionProvider = newProvider;
		
		if (selectionProvider instanceof IDisposable) {
			chain.addElementToDispose(((IDisposable)selectionProvider));
		}
		if (input != null) {
			newProvider.inputChanged(null, input);
			refresh();
		}
		if (oldProvider != null) {
			oldProvider.inputChanged(input, null);
			if (oldProvider instanceof IDisposable) {
				((IDisposable)oldProvider).dispose();
				chain.removeElementToDispose(((IDisposable)oldProvider));
			}
		}
	}

	@Override
	public ISelectionProvider<I, E> getSelectionProvider() {
		return selectionProvider;
	}

	@Override
	public ParallelPlotArea<I, E> getPlotArea() {
		return this.area;
	}

	@Override
	protected void layout() {
		Rectangle c = getClientArea();
		Point orig = new Point(c.x, c.height);
		// Leaves a 20-pixel margin on each side. Example: a client area at 0,0 of size 200 by 100
		// gives area bounds 20,20 of size 160 by 60.
		this.area.setBounds(new Rectangle(orig.x + 20, c.y + 20, c.right()
				- orig.x - 40, orig.y - c.y - 40));
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);
		// Drawn after super, so the padding color covers the whole client area behind the plot
		// area child.
		g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
		g.fillRectangle(this.getClientArea());
	}

	
	private final PropertyChangeListener repaint;
	
	/**
	 * Binds the scale properties to the union manager in both directions. A properties change sets
	 * a manual domain, or null when scaleAuto is on. A manager change writes its mode and domain
	 * back into the properties.
	 */
	protected void syncGraph() {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				DoubleRange r;
				if (properties.isScaleAuto()) {
					r = null;
				} else {
					r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());
				}
				unionRangeManager.setManualDomain(r);
				repaint();
			}
		}, chain, "scaleAuto", "scaleMin", "scaleMax").subscribe(properties);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				properties.setScaleAuto(unionRangeManager.isAutomatic());
				DoubleRange d = unionRangeManager.getDomain();
				if (d != null) {
					properties.setScaleMin(d.start);
					properties.setScaleMax(d.end);
				}
			}
		}, chain, "automatic", "domain").subscribe(unionRangeManager);

		// Initial push. In auto mode the manager's current domain, if it has one, is first copied
		// into scaleMin and scaleMax, so the properties show it.
		DoubleRange r;
		if (properties.isScaleAuto()) {
			r = null;
			DoubleRange d = unionRangeManager.getDomain();
			if (d != null) {
				properties.setScaleMin(d.start);
				properties.setScaleMax(d.end);
			}
		} else {
			r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());
		}
		unionRangeManager.setManualDomain(r);
	}
	
	/**
	 * Same two-way binding as syncGraph, but between the zoomAutoX, zoomMinX and zoomMaxX
	 * properties and the x zoom manager.
	 */
	protected void syncZoomX() {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				DoubleRange r;
				if (properties.isZoomAutoX()) {
					r = null;
				} else {
					r = new DoubleRange(properties.getZoomMinX(), properties.getZoomMaxX());
				}
				xZoomManager.setManualDomain(r);
				repaint();
			}
		}, chain, "zoomAutoX", "zoomMinX", "zoomMaxX").subscribe(properties);

		
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				properties.setZoomAutoX(xZoomManager.isAutomatic());
				DoubleRange d = (DoubleRange)xZoomManager.getDomain();
				if (d != null) {
					properties.setZoomMinX(d.start);
					properties.setZoomMaxX(d.end);
				}
			}
		}, chain, "automatic", "domain").subscribe(xZoomManager);

		// Initial push. In auto mode the properties first receive the manager's current domain,
		// and the manager is then switched to automatic with a null manual domain.
		DoubleRange r;
		if (properties.isZoomAutoX()) {
			r = null;
			DoubleRange d = xZoomManager.getDomain();
			if (d != null) {
				properties.setZoomMinX(d.start);
				properties.setZoomMaxX(d.end);
			}
		} else {
			r = new DoubleRange(properties.getZoomMinX(), properties.getZoomMaxX());
		}
		xZoomManager.setManualDomain(r);
	}

	/**
	 * Same two-way binding as syncZoomX, for the y zoom properties and the y zoom manager.
	 */
	protected void syncZoomY() {
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				DoubleRange r;
				if (properties.isZoomAutoY()) {
					r = null;
				} else {
					r = new DoubleRange(properties.getZoomMinY(), properties.getZoomMaxY());
				}
				yZoomManager.setManualDomain(r);
				repaint();
			}
		}, chain, "zoomAutoY", "zoomMinY", "zoomMaxY").subscribe(properties);

		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				properties.setZoomAutoY(yZoomManager.isAutomatic());
				DoubleRange d = (DoubleRange)yZoomManager.getDomain();
				if (d != null) {
					properties.setZoomMinY(d.start);
					properties.setZoomMaxY(d.end);
				}
			}
		}, chain, "automatic", "domain").subscribe(yZoomManager);

		DoubleRange r;
		if (properties.isZoomAutoY()) {
			r = null;
			DoubleRange d = yZoomManager.getDomain();
			if (d != null) {
				properties.setZoomMinY(d.start);
				properties.setZoomMaxY(d.end);
			}
		} else {
			r = new DoubleRange(properties.getZoomMinY(), properties.getZoomMaxY());
		}
		yZoomManager.setManualDomain(r);

	}
}
