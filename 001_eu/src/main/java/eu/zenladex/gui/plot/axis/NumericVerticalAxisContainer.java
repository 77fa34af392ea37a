/*
 * Holds one vertical axis per y-axis property object and lays them side by side, starting at its
 * right edge and moving left. add and remove keep the map and the child figures in step, and
 * dispose disposes every axis still in the map. Exceptions thrown while painting are reported
 * through ErrorReport and not propagated.
 */
package eu.zenladex.gui.plot.axis;

import com.google.common.collect.Maps;

import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.IWithAxisYProperties;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.range.DoubleRange;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * <p>
 * A bag for vertical axis.
 * </p>
 */
public class NumericVerticalAxisContainer extends Figure implements IDisposable, GraphPart.Exposer {
	private final ResourceManager resMgr;

	public NumericVerticalAxisContainer(ResourceManager resMgr) {
		this.resMgr = resMgr;
	}

	/**
	 * Catching here keeps a failing axis paint from propagating out of the container's paint call.
	 */
	@Override
	public final void paint(Graphics graphics) {
		try {
			super.paint(graphics);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
	}

	/**
	 * The identity map compares keys by reference, so two distinct property objects that are equal
	 * still get separate axes.
	 */
	private final Map<IWithAxisYProperties, NumericVerticalAxis> vAxis = Maps.newIdentityHashMap();

	@Override
	public void dispose() {
		for (NumericVerticalAxis axis : vAxis.values()) {
			axis.dispose();
		}
		vAxis.clear();
	}

	public NumericVerticalAxis add(RangeManager<DoubleRange, ?, ConverterCont> rangeManager, IWithAxisYProperties axisProperties) {
		// The duplicate check runs only with extensive error reporting and only reports. The new
		// axis is still created and put under the same key.
		if (ErrorReport.isEnabledExtensive() && vAxis.containsKey(axisProperties))
			ErrorReport.reportWithStack("Series already added to the graph");

		NumericVerticalAxis ax = new NumericVerticalAxis(resMgr, rangeManager, axisProperties);
		vAxis.put(axisProperties, ax);
		add(ax);
		return ax;
	}

	/**
	 * An unknown key is reported with a stack trace and changes nothing.
	 */
	public void remove(IWithAxisYProperties axisProperties) {
		NumericVerticalAxis ax = vAxis.remove(axisProperties);
		if (ax != null) {
			remove(ax);
			ax.dispose();
		} else
			ErrorReport.reportWithStack("Series not present in the graph");
	}

	/**
	 * The width is the sum of the children's preferred widths, for example 80 + 60 = 140 for two
	 * axes; the height follows hHint.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int size = 0;
		for (IFigure child : getChildren()) {
			Dimension preferredSize = child.getPreferredSize(wHint, hHint);
			size += preferredSize.width;
		}
		return new Dimension(size, hHint);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IFigure> getChildren() {
		return super.getChildren();
	}

	/**
	 * Each child gets the full client height at its preferred width, left of the previous child.
	 * With the right edge at 200 and widths 80 then 60, the first child covers x 120 to 200 and
	 * the second 60 to 120.
	 */
	@Override
	protected void layout() {
		Rectangle c = getClientArea(new Rectangle());
		Rectangle tmpRectangle = new Rectangle();

		// axes are stacked from the right edge towards the left
		int x = c.right();
		for (IFigure child : getChildren()) {
			Dimension preferredSize = child.getPreferredSize(c.width, c.height);
			child.setBounds(tmpRectangle.setBounds(x - preferredSize.width, c.y, preferredSize.width, c.height));
			x -= preferredSize.width;
		}
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.AXIS_Y;
	}
}
