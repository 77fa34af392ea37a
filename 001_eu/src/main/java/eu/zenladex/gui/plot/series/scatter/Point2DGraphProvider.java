package eu.zenladex.gui.plot.series.scatter;

/**
 * Graph provider for points passed as x,y arguments. The core class of this graph provider is
 * Point2D
 *
 */
public class Point2DGraphProvider<I>
		implements IScatterGraphProvider<I, Point2D> {

	@Override
	public double getX(Point2D elem) {
		return elem.x;
	}

	@Override
	public double getY(Point2D elem) {
		return elem.y;
	}

	@Override
	public String getTooltip(Point2D e) {
		return e.toString();
	}

	@Override
	public String getActivatedTooltip(Point2D e) {
		return getTooltip(e);
	}

	@Override
	public void inputChanged(I oldInput, I newInput) {
		// Nothing specific
	}
}
