/*
 * Draws elements as a sequence graph in a draw2d figure placed on an SWT composite. setInput and
 * the three provider setters pass input changes to the providers and trigger refresh, which pulls
 * elements from the content provider, keeps the first element for each sequence number, caches its
 * colour, and hands the set of numbers to the range manager's input domain before asking the plot
 * area to update its series. Listeners added in syncGraph keep the scale settings in the
 * properties and the range manager's domain in step in both directions. Listeners, the plot area
 * and disposable providers are registered with chain for disposal.
 */
package eu.zenladex.gui.plot.sequence;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphViewer;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.RangeManagerCategory;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class SequenceGraph<I, E> extends GraphFigure implements IGraphViewer<I, E, ISequenceGraphProvider<I, E>>,
		IWithProperties<SequenceGraphProperties> {

	protected final SequenceGraphProperties properties;
	protected final SequencePlotArea<I, E> area;
	protected I input;
	protected IContentProvider<I, E> contentProvider;
	protected ISelectionProvider<I, E> selectionProvider;
	protected ISequenceGraphProvider<I, E> graphProvider;
	protected final RangeManagerCategory<Integer> rangeManager;
	protected final InputDomainManager<ImmutableSet<Integer>> inputDomainManager;

	/**
	 * Parallel arrays filled by doRefresh: index i holds an element, its sequence number and its
	 * colour, and nValues is their common length; they are replaced together, never updated in
	 * place.
	 */
	Object[] eValues;
	Integer[] sValues;
	RGBA[] rgbaValues;
	int nValues = 0;

	/**
	 * Maps each kept sequence number to its element and is rebuilt on every data reload.
	 */
	protected Map<Integer, Object> elemForCategory;

	public SequenceGraph(Composite parent) {
		this(parent, new SequenceGraphProperties());
	}

	public SequenceGraph(Composite parent, SequenceGraphProperties graphProperties) {
		super(parent);

		this.properties = graphProperties;

		// Orders categories by integer comparison and places them with the sequence converter; the
		// input domain manager created from it receives the numbers found on each reload.
		rangeManager = new RangeManagerCategory<Integer>((d1, d2) -> Integer.compare(d1, d2),
				new ConverterSequenceCategory(properties));
		inputDomainManager = rangeManager.createInputDomainManager();
		chain.addElementToDispose(inputDomainManager);

		area = new SequencePlotArea<I, E>(this, graphProperties, resourceManager);
		chain.addElementToDispose(area);
		add(area);

		// Only paddingColor repaints here; the scale properties are handled by the listeners added
		// in syncGraph.
		PropertyListeners.subscribeSome(e -> repaint(), chain, new String[] { "paddingColor" })
				.subscribe(graphProperties);

		// Runs last, after the range manager and properties are set up, so its listeners and
		// initial manual domain see both.
		syncGraph();
	}

	@Override
	public SequenceGraphProperties getProperties() {
		return properties;
	}

	@Override
	public SequencePlotArea<I, E> getPlotArea() {
		return area;
	}

	public RangeManagerCategory<Integer> getRangeManager() {
		return rangeManager;
	}

	@Override
	public void refresh() {
		refresh(true);
	}

	@Override
	public void refresh(boolean reloadData) {
		// With reloadData false, the arrays from the last reload are reused and only the plot area
		// updates its series.
		if (reloadData) {
			doRefresh();
		}
		area.updateSeries();
	}

	protected void doRefresh() {

		// Requires both contentProvider and graphProvider to be set, since neither is null-checked
		// here.
		ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));

		List<Object> eValues = new LinkedList<Object>();
		List<Integer> catValues = new LinkedList<Integer>();
		List<RGBA> colorValues = new LinkedList<RGBA>();

		Map<Integer, Object> map = new HashMap<>();

		Set<Integer> categories = Sets.newHashSet();
		// Elements with a null number are skipped, and for a repeated number only the first
		// element is kept, so numbers 3, 5, 3 yield arrays of length two holding 3 then 5.
		for (E e : allElements) {
			Integer category = graphProvider.getNumber(e);
			if (category == null) {
				continue;
			}

			// check if this category was encountered before, discard
			// duplicates
			if (!categories.add(category)) {
				continue;
			}

			Object present = map.get(category);
			if (present != null) {
				ErrorReport.report("Duplicate sequence number");
			}
			map.put(category, e);

			// The colour is computed once per kept element here and cached in rgbaValues.
			RGBA color = graphProvider.calculateColor(e);

			eValues.add(e);
			catValues.add(category);
			colorValues.add(color);
		}

		// All three arrays are built before any field is assigned, so the fields move from the old
		// data to the new in one block of assignments.
		Object[] eValuesArr = eValues.toArray();
		Integer[] categoriesArr = catValues.toArray(new Integer[0]);
		RGBA[] rgbaValuesArr = colorValues.toArray(new RGBA[0]);

		elemForCategory = map;

		int nValues = eValuesArr.length;

		this.eValues = eValuesArr;
		this.sValues = categoriesArr;
		this.rgbaValues = rgbaValuesArr;
		this.nValues = nValues;

		// Publishes the distinct sequence numbers to the range manager through its input domain
		// manager.
		inputDomainManager.setInputDomain(ImmutableSet.copyOf(categoriesArr));
	}

	@Override
	public void setContentProvider(IContentProvider<I, E> newContentProvider) {
		// Rejects null; the previous provider is told its input became null and is disposed before
		// the new one is installed, and the new one sees the input and triggers a refresh only if
		// input is already set.
		Assert.isNotNull(newContentProvider);

		// detach and dispose the old content provider
		IContentProvider<I, E> oldContentProvider = contentProvider;
		if (oldContentProvider != null) {
			oldContentProvider.inputChanged(input, null);
			if (oldContentProvider instanceof IDisposable) {
				((IDisposable) oldContentProvider).dispose();
				chain.removeElementToDispose((IDisposable) oldContentProvider);
			}
		}

		contentProvider = newContentProvider;
		if (contentProvider instanceof IDisposable) {
			chain.addElementToDispose((IDisposable) contentProvider);
		}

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
		// Each present provider sees the old and new input before the field changes; the refresh
		// that follows reloads data, which needs the content and graph providers.
		if (contentProvider != null) {
			contentProvider.inputChanged(input, newInput);
		}
		if (graphProvider != null) {
			graphProvider.inputChanged(input, newInput);
		}
		if (selectionProvider != null) {
			selectionProvider.inputChanged(input, newInput);
		}

		input = newInput;
		refresh();
	}

	@Override
	public I getInput() {
		return input;
	}

	@Override
	public void setGraphProvider(ISequenceGraphProvider<I, E> newProvider) {
		// Setting the same provider again does nothing; unlike setContentProvider, the old
		// provider is detached only after the new one has received the input and the data was
		// refreshed, and newProvider must be non-null when input is set, since inputChanged is
		// called on it.
		final var oldProvider = graphProvider;
		if (newProvider == oldProvider) { return; }
		graphProvider = newProvider;
		if (graphProvider instanceof IDisposable) {
			chain.addElementToDispose((IDisposable) graphProvider);
		}
		if (input != null) {
			newProvider.inputChanged(null, input);
			refresh();
		}
		// detach and dispose the old provider after the new one is in place
		if (oldProvider != null) {
			oldProvider.inputChanged(input, null);
			if (oldProvider instanceof IDisposable) {
				((IDisposable) oldProvider).dispose();
				chain.removeElementToDispose((IDisposable) oldProvider);
			}
		}
	}

	@Override
	public ISequenceGraphProvider<I, E> getGraphProvider() {
		return graphProvider;
	}

	@Override
	public void setSelectionProvider(ISelectionProvider<I, E> newProvider) {
		// Follows the same order as setGraphProvider: install and refresh with the new provider
		// first, then detach and dispose the old one.
		final var oldProvider = selectionProvider;
		if (newProvider == oldProvider) { return; }
		selectionProvider = newProvider;
		if (selectionProvider instanceof IDisposable) {
			chain.addElementToDispose((IDisposable) selectionProvider);
		}
		if (input != null) {
			newProvider.inputChanged(null, input);
			refresh();
		}
		// detach and dispose the old provider after the new one is in place
		if (oldProvider != null) {
			oldProvider.inputChanged(input, null);
			if (oldProvider instanceof IDisposable) {
				((IDisposable) oldProvider).dispose();
				chain.removeElementToDispose((IDisposable) oldProvider);
			}
		}
	}

	@Override
	public ISelectionProvider<I, E> getSelectionProvider() {
		return selectionProvider;
	}

	protected void layout() {
		Rectangle c = getClientArea();
		// The y of orig is c.height, so a client area at (5, 10) sized 100 by 50 gives the plot
		// area x 5, y 10, width 100 and height 40.
		Point orig = new Point(c.x, c.height);

		area.setBounds(new Rectangle(//
				orig.x + 0, c.y + 0, //
				c.right() - orig.x - 0, orig.y - c.y - 0));
	}

	@Override
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);

		// The plot area child is painted over this fill, so the padding colour shows only where
		// the area does not cover the client area.
		g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
		g.fillRectangle(getClientArea());
	}

	protected void syncGraph() {
		// Properties to range manager: passes null as the manual domain when scaleAuto is set,
		// otherwise scaleMin to scaleMax, then repaints.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				DoubleRange r;
				if (properties.isScaleAuto()) {
					r = null;
				} else {
					r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());
				}

				rangeManager.setManualDomain(r);
				repaint();
			}
		}, chain, new String[] { "scaleAuto", "scaleMin", "scaleMax" }).subscribe(properties);

		// Range manager to properties: copies the automatic flag and, when a domain exists, its
		// start and end back into the scale settings.
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				properties.setScaleAuto(rangeManager.isAutomatic());
				DoubleRange d = rangeManager.getDomain();
				if (d != null) {
					properties.setScaleMin(d.start);
					properties.setScaleMax(d.end);
				}
			}
		}, chain, new String[] { "automatic", "domain" }).subscribe(rangeManager);

		// Initial one-pass sync: in automatic mode the current domain, if any, is copied into
		// scaleMin and scaleMax and a null manual domain is set; otherwise the stored min and max
		// become the manual domain.
		DoubleRange r;
		if (properties.isScaleAuto()) {
			r = null;
			DoubleRange d = rangeManager.getDomain();
			if (d != null) {
				properties.setScaleMin(d.start);
				properties.setScaleMax(d.end);
			}
		} else {
			r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());
		}
		rangeManager.setManualDomain(r);
	}

}
