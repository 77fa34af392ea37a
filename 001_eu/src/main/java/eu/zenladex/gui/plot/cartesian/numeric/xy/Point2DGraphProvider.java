/*
 * Graph provider for Point2D elements. Coordinates come straight from the x and y fields, both
 * tooltips are the point's toString, and input changes are ignored.
 */
package eu.zenladex.gui.plot.cartesian.numeric.xy;

public class Point2DGraphProvider<I> implements IXYGraphProvider<I, Point2D> {

	@Override
	public void inputChanged(I oldInput, I newInput) {

	}

	public double getX(final Point2D elem) {
		return elem.x;
	}

	public double getY(final Point2D elem) {
		return elem.y;
	}

	public String getTooltip(final Point2D e) {
		return e.toString();
	}

	public String getActivatedTooltip(final Point2D e) {
		return this.getTooltip(e);
	}

}
