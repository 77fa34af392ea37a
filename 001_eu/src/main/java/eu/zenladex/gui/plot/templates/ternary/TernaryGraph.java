/*
 * Builds a ternary plot from three axis figures, a plot area and a movable legend. It lays them
 * out so the plot area is an equilateral triangle with the X axis under its base, the Y figure
 * along its right edge and the Z figure along its left edge. Each axis has its own range manager.
 * The plot area gets all three axes and a reversed view of the series list. layout first shrinks
 * the client area for movable figures, then chooses the largest triangle that fits both the height
 * and the width left after the axis margins, and places every child around the centre of the base.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.IGraphWithTooltips;
import eu.zenladex.gui.plot.IWithProperties;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.rangeManagers.RangeManagerNumericMerge;
import eu.zenladex.gui.plot.templates.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.util.LegendFigure;
import eu.zenladex.gui.plot.util.MovableUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.DoubleRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class TernaryGraph extends AGraphWithSeriesFigure<ITernarySeries<?, ?, ?>> implements IWithProperties<TernaryGraphProperties>,IGraphWithTooltips {

	protected final TernaryGraphProperties properties;

	@Override
	public TernaryGraphProperties getProperties() {
		return properties;
	}
	
	
	private final TernaryAxisX xAxis;
	/**
	 * One merging range manager per axis, each for DoubleRange values. The public getters below
	 * expose them and their input domains.
	 */
	private final RangeManagerNumericMerge xRangeManager = new RangeManagerNumericMerge(DoubleRange.class);
	private final TernaryAxisY yAxis;
	private final RangeManagerNumericMerge yRangeManager = new RangeManagerNumericMerge(DoubleRange.class);
	private final TernaryAxisZ zAxis;
	protected final RangeManagerNumericMerge zRangeManager = new RangeManagerNumericMerge(DoubleRange.class);
	
	protected TernaryPlotArea area;
	
	private final LegendFigure legend;
	/**
	 * A chain apart from the inherited one, so dispose can release the legend first.
	 */
	private final IDisposableChain legendChain = new IDisposableChain.Impl();

	public TernaryGraph(Composite parent) {
		this(parent, new TernaryGraphProperties());
	}

	public TernaryGraph(Composite parent, TernaryGraphProperties graphProperties) {
		super(parent);
		properties = graphProperties;

		// bind paddingColor listener
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
			}
		}, chain, "paddingColor").subscribe(graphProperties);

		
		// Each axis is built with its own range manager and property block, registered in chain
		// for disposal, added as a child and then passed to syncAxis.
		xAxis = new TernaryAxisX(resourceManager, xRangeManager, graphProperties.getAxisX());
		chain.addElementToDispose(xAxis);
		add(xAxis);
		syncAxis(xAxis.getProperties(), xRangeManager);
		
		
		yAxis = new TernaryAxisY(resourceManager, yRangeManager, graphProperties.getAxisY());
		chain.addElementToDispose(yAxis);
		add(yAxis);
		syncAxis(yAxis.getProperties(), yRangeManager);
		
		zAxis = new TernaryAxisZ(resourceManager, zRangeManager, graphProperties.getAxisZ());
		chain.addElementToDispose(zAxis);
		add(zAxis);
		syncAxis(zAxis.getProperties(), zRangeManager);
		
		
		// Guava's Lists.reverse returns a reversed view rather than a copy, so if the series list
		// changes, the plot area sees the change in reverse order.
		Iterable<ITernarySeries<?, ?, ?>> reverseSeries =  Lists.reverse(getSeries());
		
		area = new TernaryPlotArea(resourceManager, graphProperties, reverseSeries, xAxis, yAxis, zAxis);
		chain.addElementToDispose(area);
		add(area);

		
		

		// ************************************************
		// Legend
		// ************************************************

		legend = new LegendFigure(this);
		legendChain.addElementToDispose(legend);
		add(legend);
		// As a movable, the legend is taken into account by MovableUtils.adaptGraphBounds in
		// layout.
		addMovable(legend);
	}
	
	// ***********************************************************************************************
	//
	// Getters of RangeManager and AxisX
	//
	// ***********************************************************************************************

	public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerX() {
		return xRangeManager;
	}

	public DoubleRange getInputDomainX() {
		return xRangeManager.getInputDomain();
	}
	
	public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerY() {
		return yRangeManager;
	}

	public DoubleRange getInputDomainY() {
		return yRangeManager.getInputDomain();
	}

	public IRangeManagerNumeric<DoubleRange, ConverterCont> getRangeManagerZ() {
		return zRangeManager;
	}

	public DoubleRange getInputDomainZ() {
		return zRangeManager.getInputDomain();
	}
	
	@Override
	public TernaryPlotArea getPlotArea() {
		return area;
	}
	
	
	/**
	 * Package-private so TernaryLeftClickSupport can hit-test the axes.
	 */
	TernaryAxisX getAxisX() {
		return xAxis;
	}
	
	TernaryAxisY getAxisY() {
		return yAxis;
	}
	
	TernaryAxisZ getAxisZ() {
		return zAxis;
	}
	
	@Override
	public void updateSeries() {
		// Refresh the plot area, then the legend entries.
		area.updateSeries();
		legend.getLegend().update();
	}
	
	private final static double sin60 = Math.sin(Math.PI / 3);
	
	@Override
	public void layout() {
		// ********************************************************************************
		// Adapt bounds with movable figure
		// ********************************************************************************
		Rectangle clientArea = getClientArea();
		// A separate rectangle that adaptGraphBounds adjusts to leave room for movable figures,
		// while the layout below works only inside it.
		Rectangle c = new Rectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);

		MovableUtils.adaptGraphBounds(getMovables(),c);
		// ********************************************************************************
		// Compute preferredSize of axis and area;
		// ********************************************************************************

		int xOverheadTest = xAxis.getOverheadMargin();
		int yOverheadTest = yAxis.getOverheadMargin();
		int zOverHeadTest = zAxis.getOverheadMargin();
		// compute maximal size for the traiangle looding at horizontal and vertical sapce
		int vHeightTest = c.height - xOverheadTest - 50;
		int lenghtTest = c.width - yOverheadTest - zOverHeadTest;
		int hHeightTest = (int) Math.round(lenghtTest * sin60);
		// compute gthe real dimension of the triangle
		int height = vHeightTest < hHeightTest ? vHeightTest : hHeightTest;
		int tempLenght = (int) Math.round(height / sin60);
		int lenght = tempLenght % 2 == 0 ? tempLenght : tempLenght + 1;

		// Half of the difference between the Z and Y margins moves the centre, so the side with
		// the wider margin gets more room. With equal margins the offset is 0.
		int offset = zOverHeadTest - yOverheadTest;

		Dimension x = xAxis.getPreferredSize(c.width, c.height);
		// Y and Z each get half the side plus their own margin as width.
		Dimension y = yAxis.getPreferredSize(lenght / 2, height);
		Dimension z = zAxis.getPreferredSize(lenght / 2, height);


		// ********************************************************************************
		// Create area layout
		// *******************************************************************************

		Point center = new Point(c.x + c.width / 2 + offset/2,  c.y + c.height - x.height);
		Point orig = new Point(center.x - lenght / 2, center.y);

		Rectangle areaBound = new Rectangle(orig.x, orig.y - height, lenght, height);
		// The X axis reaches 20 pixels past each corner, which leaves room for labels at the ends.
		Rectangle xAxisBound = new Rectangle(orig.x - 20, orig.y, lenght + 20 + 20, x.height);
		// Y starts at the apex x and reaches the right corner plus its margin. The 50 extra pixels
		// on top match the 50 that getEnd and getOrigin skip, so the slanted axes meet at the
		// apex. Z mirrors this to the left.
		Rectangle yAxisBound = new Rectangle(center.x, center.y - height - 50, y.width, height + 50);
		Rectangle zAxisBound = new Rectangle(center.x - z.width, center.y -height - 50, z.width, height + 50);
		
		area.setBounds(areaBound);
		
		xAxis.setBounds(xAxisBound);
		yAxis.setBounds(yAxisBound);
		zAxis.setBounds(zAxisBound);


	}

	@Override
	protected void paintFigure(Graphics g) {
		// draw2d paints children after paintFigure, so the axes, area and legend appear over this
		// padding fill.
		super.paintFigure(g);
		Rectangle clientArea = getClientArea();
		g.setBackgroundColor(resourceManager.getColor(properties.getPaddingColor()));
		g.fillRectangle(clientArea);
	};

	@Override
	public void dispose() {
		// Legend first, then the inherited chain holding the axes and plot area.
		legendChain.dispose();
		super.dispose();
	}
	

}
