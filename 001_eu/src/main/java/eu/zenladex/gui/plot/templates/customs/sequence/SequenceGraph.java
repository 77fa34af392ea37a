package eu.zenladex.gui.plot.templates.customs.sequence;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IContentProvider;
import eu.zenladex.gui.plot.IGraphViewer;
import eu.zenladex.gui.plot.ISelectionProvider;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerCategory;
import eu.zenladex.gui.plot.templates.GraphFigure;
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

/**
 * Class managing graphics widgets of the Sequence-Name graphics plot
 * 
 * <H2>Content Provider</H2>
 * <p>
 * See {@link IContentProvider}
 * </p>
 * 
 * <H2>Category Provider</H2>
 * <p>
 * The {@link #setGraphProvider(ISequenceGraphProvider)} method allows to set
 * the applicative category
 * provider which provides information and named category objects assigned to
 * every data element
 * </p>
 * 
 * <H2>Selection Provider</H2>
 * <p>
 * The {@link #setSelectionProvider(ISelectionProvider)} method allows to set an
 * applicative
 * {@link ISelectionProvider selection provider}. This allows highlighting and
 * selection of the
 * {@link ICategoricalGraphProvider category graphics element} and related data
 * elements
 * </p>
 * 
 * @see IContentProvider
 * @see ISequenceGraphProvider
 * @see ISelectionProvider
 */
public class SequenceGraph<I, E> extends GraphFigure
    implements IGraphViewer<I, E, ISequenceGraphProvider<I, E>>, IWithProperties<SequenceGraphProperties> {
  /**
   * The eValues, sValues and rgbaValues arrays are parallel and have nValues entries. They are
   * replaced all together by doRefresh.
   */
  protected final SequenceGraphProperties properties;
  protected final SequencePlotArea<I, E> area;
  protected I input;
  protected IContentProvider<I, E> contentProvider;
  protected ISelectionProvider<I, E> selectionProvider;
  protected ISequenceGraphProvider<I, E> graphProvider;
  protected final SequenceRangeManager<Integer> rangeManager;
  protected final IRangeManagerCategory.ICategoryInputDomainManager<Integer> inputDomainManager;
  Object[] eValues;
  Integer[] sValues;
  RGBA[] rgbaValues;
  int nValues = 0;
  protected Map<Integer, Object> elemForCategory;
  private boolean syncingFromManager;

  /**
   * Creates concrete graphics plot with default properties
   * 
   * @param parent      swt container where graphics plot will be displayed
   */
  public SequenceGraph(Composite parent) {
    this(parent, new SequenceGraphProperties());
  }

  /**
   * Creates concrete graphics plot with clear data
   * 
   * @param parent          swt container where graphics plot will be displayed
   * @param graphProperties graphics properties to be used
   */
  public SequenceGraph(Composite parent, SequenceGraphProperties graphProperties) {
    super(parent);

    properties = graphProperties;

    // Integer sequence numbers are ordered by their natural order.
    rangeManager = new SequenceRangeManager<>((d1, d2) -> Integer.compare(d1, d2),
        new SequenceConverter(graphProperties));
    inputDomainManager = rangeManager.createCategoryInputDomainManager();
    chain.addElementToDispose(inputDomainManager);

    area = new SequencePlotArea<>(this, graphProperties, resourceManager);
    chain.addElementToDispose(area);
    add(area);

    // A change to the padding colour only needs a repaint, with no data reload.
    PropertyListeners.subscribeSome(e -> repaint(), chain, new String[] { "paddingColor" }).subscribe(graphProperties);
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

  /**
   * Gets the widget range manager
   * 
   * @return manager of graphics scales
   */
  public SequenceRangeManager<Integer> getRangeManager() {
    return rangeManager;
  }

  /**
   * Refresh all the objects using data and information from content provider
   * 
   * @see IContentProvider
   */
  @Override
  public void refresh() {
    refresh(true);
  }

  /**
   * Refresh objects using data from content provider if required
   * 
   * @param reloadData set it true to load data again
   * @see IContentProvider
   */
  @Override
  public void refresh(boolean reloadData) {
    if (reloadData)
      doRefresh();
    area.updateSeries();
  }

  /**
   * Refresh objects using data from content provider only.
   * 
   * @see IContentProvider
   */
  protected void doRefresh() {
    // contentProvider and graphProvider must both be set before this runs, or it throws a
    // NullPointerException.
    ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
    List<Object> eValuesList = new LinkedList<Object>();
    List<Integer> catValuesList = new LinkedList<Integer>();
    List<RGBA> colorValuesList = new LinkedList<RGBA>();
    Map<Integer, Object> map = new HashMap<>();
    Set<Integer> categories = Sets.newHashSet();
    for (E e : allElements) {
      Integer category = graphProvider.getNumber(e);
      // Elements with no sequence number are left out of the plot.
      if (category == null)
        continue;
      // Only the first element with a given number is kept, and later duplicates are ignored.
      // Because categories and map are filled together, the duplicate report below is never
      // reached.
      if (categories.add(category)) {
        Object present = map.get(category);
        if (present != null)
          ErrorReport.report("Duplicate sequence number");
        map.put(category, e);
        // Colour is asked for only after getNumber, as ISequenceGraphProvider promises, and only
        // for kept elements.
        RGBA color = graphProvider.calculateColor(e);
        eValuesList.add(e);
        catValuesList.add(category);
        colorValuesList.add(color);
      }
    }
    Object[] eValues = eValuesList.toArray();
    Integer[] catValues = catValuesList.toArray(new Integer[] {});
    RGBA[] colorValues = colorValuesList.toArray(new RGBA[] {});
    elemForCategory = map;
    int n = eValues.length;
    this.eValues = eValues;
    sValues = catValues;
    rgbaValues = colorValues;
    nValues = n;
    // The category set is handed on last, after the arrays are in place, so the domain update sees
    // the new data.
    inputDomainManager.setInputDomain(ImmutableSet.copyOf(catValues));
  }

  /**
   * Sets the content provider of the graphics plot. Content provider is
   * responsible for data loading from external model
   * 
   * @param newContentProvider
   * @see IContentProvider
   */
  @Override
  public void setContentProvider(IContentProvider<I, E> newContentProvider) {
    // The old provider is detached and disposed before the new one is attached. The new one gets a
    // null old input.
    Assert.isNotNull(newContentProvider);
    IContentProvider<I, E> oldContentProvider = contentProvider;
    // Setting the current provider again does nothing, as in the other provider setters.
    if (newContentProvider == oldContentProvider)
      return;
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

    // With no input yet there is nothing to load, so no refresh is done.
    if (input != null) {
      newContentProvider.inputChanged(null, input);
      refresh();
    }
  }

  /**
   * Gets the content provider of the graphics plot
   * 
   * @return active content provider or null when provider was not set
   * @see IContentProvider
   */
  @Override
  public IContentProvider<I, E> getContentProvider() {
    return contentProvider;
  }

  /**
   * Sets the applicative object providing input data for the graphics plot. Root
   * object is forwarder to
   * {@link IContentProvider provider of elements} and
   * {@link ISelectionProvider selection provider } if set, and tasks graphics
   * widget to reload data
   * 
   * @param newInput - input object to be used
   * @see IContentProvider
   */
  @Override
  public void setInput(I newInput) {
    // old input to listener
    if (contentProvider != null)
      contentProvider.inputChanged(input, newInput);
    if (graphProvider != null)
      graphProvider.inputChanged(input, newInput);
    if (selectionProvider != null)
      selectionProvider.inputChanged(input, newInput);
    input = newInput;
    refresh();
  }

  /**
   * Gets the input object currently used to load data
   * 
   * @return current input object or null when input object was not set yet
   */
  @Override
  public I getInput() {
    return input;
  }

  /**
   * Sets the category provider that returns the category graphics element
   * assigned to data element, and category object related to graphics element
   * This method cause an automatic refresh
   * 
   * @param newProvider
   */
  @Override
  public void setGraphProvider(ISequenceGraphProvider<I, E> newProvider) {
    ISequenceGraphProvider<I, E> oldProvider = graphProvider;
    // Setting the same provider again does nothing, which keeps it from being registered for
    // disposal twice.
    if (newProvider == oldProvider)
      return;

    graphProvider = newProvider;
    if (graphProvider instanceof IDisposable) {
      chain.addElementToDispose((IDisposable) graphProvider);
    }
    // The new provider is attached and the data is reloaded before the old provider is detached.
    // During the refresh only the new provider is used.
    if (input != null && newProvider != null) {
      newProvider.inputChanged(null, input);
      refresh();
    }
    if (oldProvider != null) {
      oldProvider.inputChanged(input, null);
      if (oldProvider instanceof IDisposable) {
        ((IDisposable) oldProvider).dispose();
        chain.removeElementToDispose((IDisposable) oldProvider);
      }
    }
  }

  /**
   * Gets the category provider set for this graphics plot
   * 
   * @return an {@link IGraphProvider group provider} or null when provider was
   *         not set yet
   */
  @Override
  public ISequenceGraphProvider<I, E> getGraphProvider() {
    return graphProvider;
  }

  /**
   * Sets the selection provider that controls the applicative and graphics
   * selection for this concrete drawing
   * 
   * @param newProvider new selection provider to be used
   */
  @Override
  public void setSelectionProvider(ISelectionProvider<I, E> newProvider) {
    ISelectionProvider<I, E> oldProvider = selectionProvider;
    if (newProvider == oldProvider)
      return;

    selectionProvider = newProvider;
    if (selectionProvider instanceof IDisposable) {
      chain.addElementToDispose((IDisposable) selectionProvider);
    }
    if (input != null && newProvider != null) {
      newProvider.inputChanged(null, input);
      refresh();
    }
    if (oldProvider != null) {
      oldProvider.inputChanged(input, null);
      if (oldProvider instanceof IDisposable) {
        ((IDisposable) oldProvider).dispose();
        chain.removeElementToDispose((IDisposable) oldProvider);
      }
    }
  }

  /**
   * Gets the selection provider controlling selection of this plot
   * 
   * @return current selection provider or null when provider was not set yet
   */
  @Override
  public ISelectionProvider<I, E> getSelectionProvider() {
    return selectionProvider;
  }

  @Override
  public void layout() {
    Rectangle c = getClientArea();

    // The area starts at the client x and stretches down to the client bottom, so it fills the
    // whole client area.
    Point orig = new Point(c.x, c.y + c.height);

    area.setBounds(new Rectangle(orig.x + 0, c.y + 0, c.right() - orig.x - 0, orig.y - c.y - 0));
  }

  @Override
  protected void paintFigure(Graphics g) {
    super.paintFigure(g);
    g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
    g.fillRectangle(getClientArea());
  }

  /**
   * Two-way link between the properties and the range manager. Manual scale settings push a domain
   * to the manager, and manager changes are written back to the properties.
   */
  protected void syncGraph() {
    PropertyListeners.subscribeSome (new PropertyChangeListener () {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        DoubleRange r;
        // A null manual domain puts the manager into automatic range mode.
        if (properties.isScaleAuto())
          r = null;
        else
          r = new DoubleRange(properties.getScaleMin(), properties.getScaleMax());
        if (!syncingFromManager)
          rangeManager.setManualDomain(r);
        repaint();
      }
    }, chain, new String[] { "scaleAuto", "scaleMin", "scaleMax" }).subscribe(properties);
    PropertyListeners.subscribeSome (new PropertyChangeListener () {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // While these properties are written, the first listener does not push them back to the
        // manager.
        syncingFromManager = true;
        try {
          properties.setScaleAuto(rangeManager.isAutomatic());
          DoubleRange d = rangeManager.getDomain();
          if (d != null) {
            properties.setScaleMin(d.start);
            properties.setScaleMax(d.end);
          }
        } finally {
          syncingFromManager = false;
        }
      }
    }, chain, new String[] { "automatic", "domain" }).subscribe(rangeManager);

    DoubleRange r;
    // At startup in auto mode the properties take the manager's current domain if it has one,
    // rather than the other way around.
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
