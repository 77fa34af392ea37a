package eu.zenladex.gui.plot.templates.cartesian3D;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Point;

/**
 * A point drawn by the 3D cartesian series: a jzy3d {@link Point} (position, color, width) that also
 * knows whether its element is active (selected) and whether it is the extra point drawn for a
 * highlighted element.
 */
public class Cartesian3DGraphPoint extends Point {

	/** The element is selected (inactive points are drawn translucent). */
	private boolean active = true;

	/** This is the extra point marking a highlighted element, drawn as a halo. */
	private boolean highlight = false;

	/**
	 * New points start active and not highlighted; the two flags are kept apart from the parent's
	 * position and colour.
	 */
	public Cartesian3DGraphPoint(Coord3d xyz) {
		super(xyz);
	}

	public Cartesian3DGraphPoint(Coord3d xyz, Color rgb) {
		super(xyz, rgb);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isHighlight() {
		return highlight;
	}

	/**
	 * A point is either an element's own point or its highlight halo, told apart only by this
	 * flag.
	 */
	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
}
