package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.gui.plot.IGraphProvider;

/**
 * Graph provider of the 3D cartesian series: gives the position of each element in data
 * coordinates and its tooltips.
 *
 * @param <I> input class of the data.
 * @param <E> element class of the data points.
 */
public interface ICartesian3DGraphProvider<I, E> extends IGraphProvider<I, E> {

	/**
	 * Returns the position of an element. Implementations may hand back the same instance for every
	 * call, so a caller copies the coordinates before asking for the next element.
	 *
	 * @param element the element
	 * @return its point, {@link Point#isValid() invalid} if the element can't be placed
	 */
	Point getPoint(E element);

	/** Returns the current tooltip for an element */
	String getTooltip(E element);

	/** Returns the activated tooltip for an element */
	String getActivatedTooltip(E element);

	/**
	 * Mutable position of an element in data coordinates; a missing coordinate is NaN.
	 */
	public static class Point {

		/**
		 * NaN defaults make a fresh Point invalid until all three coordinates are set.
		 */
		public float x = Float.NaN;
		public float y = Float.NaN;
		public float z = Float.NaN;

		public Point() {
			// all coordinates missing
		}

		public Point(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		/**
		 * @return <code>true</code> if the three coordinates are finite numbers, i.e. the point can
		 *         be drawn
		 */
		public boolean isValid() {
			// Float.isFinite rejects NaN and both infinities, so a double beyond Float.MAX_VALUE
			// cast to float also fails here.
			return Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(z);
		}

		@Override
		public String toString() {
			// Prints e.g. Point(1.0, NaN, 2.5).
			return "Point(" + x + ", " + y + ", " + z + ")";
		}
	}
}
