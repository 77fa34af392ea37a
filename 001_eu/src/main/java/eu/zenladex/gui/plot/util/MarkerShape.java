/*
 * Draws plot point markers of several shapes centered on a pixel position through IGraphics, with
 * NONE standing for no marker. Both draw overloads pass the fill and border widths through
 * getComputedSize and then pick per-shape geometry in one switch. Circles, squares and rhombi use
 * integer half-sizes, and triangles use the circumradius of an equilateral triangle. Pentagons and
 * hexagons scale unit-circle vertices that a static initializer caches per constant. Problems such
 * as drawing NONE are reported through ErrorReport rather than thrown.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.utils.IEnabledStateProvider;
import eu.zenladex.utils.ErrorReport;

public enum MarkerShape implements IEnabledStateProvider {
	
	CIRCLE("Circle"),
	CIRCLE_EMPTY("Circle Empty"),
	TRIANGLE_UP("Triangle"),
	TRIANGLE_DOWN("Triangle Down"),
	SQUARE("Square"),
	RHOMBUS("Diamond"),
	PENTAGON("Pentagon"),
	HEXAGON("Hexagon"),
	NONE("None");
	
	private static final double SQUARE_ROOT_2=Math.sqrt(2.0);
	private static final double SQUARE_ROOT_3=Math.sqrt(3.0);
	
	private static final double COS_30=Math.cos(Math.PI/6.0);
	private static final double COS_36=Math.cos(Math.PI/5.0);
	
	/**
	 * Display text returned by toString, e.g. "Diamond" for RHOMBUS.
	 */
	final String label;
	
	MarkerShape(String label) {
		this.label=label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	/**
	 * NONE is the only disabled constant.
	 */
	@Override
	public boolean isEnabled() {
		return this!=NONE;
	}
	
	/**
	 * Gives the vertex count per shape, with 0 for both circles. NONE matches no case, so it falls
	 * out of the switch, gets reported and also yields 0.
	 */
	public int getNSides() {
		switch (this) {
			case CIRCLE:
			case CIRCLE_EMPTY: return 0;
			case TRIANGLE_UP:
			case TRIANGLE_DOWN: return 3;
			case SQUARE:
			case RHOMBUS: return 4;
			case PENTAGON: return 5;
			case HEXAGON: return 6;
		}
		ErrorReport.report("Unknown marker type: "+this);
		return 0;
	}
	
	/**
	 * Unit-circle vertex tables indexed by ordinal; only PENTAGON and HEXAGON get one, and every
	 * other entry stays null.
	 */
	private static final double[][][] shapePos;
	static {
		// Runs after all constants exist, so values() and each constant's precalculate can be
		// called here.
		final MarkerShape values[]=values();
		shapePos=new double[values.length][][];
		for (MarkerShape s: values) {
			shapePos[s.ordinal()]=s.precalculate();
		}
	}
	
	/**
	 * Vertex i sits at angle i·2π/n, measured clockwise from the top, with x = sin and y = cos, so
	 * vertex 0 is (0, 1). For a hexagon, vertex 1 is about (0.866, 0.5). draw subtracts y, which
	 * turns this upward direction into screen space.
	 */
	private double[][] precalculate() {
		if (this!=PENTAGON && this!=HEXAGON) return null;
		final double[][] ret=new double[getNSides()][2];
		for (int i=0; i<ret.length; i++) {
			ret[i][0]=Math.sin((i*2*Math.PI)/ret.length);
			ret[i][1]=Math.cos((i*2*Math.PI)/ret.length);
		}
		return ret;
	}
	
	/**
	 * Convenience overload that always requests the filled variant.
	 */
	public void draw(IGraphics g, int x, int y,
			int fillSize, int borderSize) {
		
		draw(g, x, y, fillSize, borderSize, true);
	}
	
	public void draw(IGraphics g, int  x, int y,
			int fillSize, int borderSize, boolean filled) {
		
		g.setLineJoin(IGraphics.LineJoin.MITER);
		// Both widths pass through getComputedSize before any geometry, and every offset below
		// uses these values, not the raw arguments.
		final int oddFillSize=getComputedSize(fillSize);
		final int oddBorderSize=getComputedSize(borderSize);
		
		switch (this) {
			
			case CIRCLE:
			case CIRCLE_EMPTY: {
				
				int circleSize      = oddFillSize + oddBorderSize;
				int circleHalfFillSize   = oddFillSize / 2;
				int circleHalfBorderSize = oddBorderSize / 2;
				
				// CIRCLE_EMPTY ignores the filled flag and draws only its outline. The fill oval
				// starts one pixel up-left and is two pixels wider than the fill size. For
				// example, fill 9 and border 3 put the fill at x-5 with width 11 and the outline
				// at x-6 with size 12.
				if (filled && this!=CIRCLE_EMPTY) {
					g.fillOval(x - circleHalfFillSize - 1, y - circleHalfFillSize - 1, oddFillSize + 2, oddFillSize + 2);
				}
				g.setLineWidth(oddBorderSize);
				g.drawOval(x - circleHalfFillSize - 1 - circleHalfBorderSize, y - circleHalfFillSize - 1 - circleHalfBorderSize, circleSize, circleSize);
				break;
			}
			
			case TRIANGLE_UP:
			case TRIANGLE_DOWN: {
				// fillRadius is the circumradius of an equilateral triangle whose side is
				// oddFillSize (side·√3/3). For example, fill 9 and border 1 give fillRadius 5,
				// borderRadius 7, borderSide 12, yTop -6 and yBottom 3 relative to the center.
				int fillRadius = (int) Math.round(oddFillSize * SQUARE_ROOT_3/3.0);
				int borderRadius = fillRadius + 2 * oddBorderSize;
				int borderSide = (int) Math.round(borderRadius * SQUARE_ROOT_3);
				int yTop = -borderRadius + (borderRadius - fillRadius)/2;
				int yBottom = borderRadius/2 - oddBorderSize/2;
				
				if (this==TRIANGLE_UP) {
					yTop += y;
					yBottom += y;
				} else {
					// TRIANGLE_DOWN mirrors the relative offsets around y, so the apex points
					// down.
					yTop = y - yTop;
					yBottom = y - yBottom;
				}
				
				int triangleX[] = new int[] {x, x + borderSide/2 - (borderSide - oddFillSize)/4, x - borderSide/2 + (borderSide - oddFillSize)/4};
				int borderTriangleY[] = new int[] {yTop, yBottom, yBottom};
				
				if (filled) g.fillPolygon(triangleX, borderTriangleY);
				g.setLineWidth(oddBorderSize);
				g.drawPolygon(triangleX, borderTriangleY);
				
				break;
			}
			case SQUARE: {
				final int squareSize = oddFillSize + oddBorderSize;
				final int squareHalfFillSize = oddFillSize / 2;
				final int squareHalfBorderSize = oddBorderSize / 2;
				
				if (filled) {
					// The fill is one pixel wider than the fill size and shifted one pixel
					// up-left, lining up with the outline drawn below.
					g.fillRectangle(x - squareHalfFillSize - 1, y - squareHalfFillSize - 1, oddFillSize + 1, oddFillSize + 1);
				}
				
				g.setLineWidth(oddBorderSize);
				g.drawRectangle(x - squareHalfFillSize - 1 - squareHalfBorderSize, y - squareHalfFillSize - 1 - squareHalfBorderSize, squareSize, squareSize);
				break;
			}
			case RHOMBUS: {
				// Half the border width projected onto the diagonal. For example, border 3 gives
				// round(2.12)=2, and fill 9 then gives semi-diagonals of 6.
				final int ortogonalSemiBorderSize = (int)Math.round(oddBorderSize * SQUARE_ROOT_2/2.0);
				final int fillSemiDiagonal = oddFillSize / 2;
				final int borderSemiDiagonal = fillSemiDiagonal + ortogonalSemiBorderSize;
				
				if (filled) {
					// The fill polygon reaches one pixel further right and down than the outline.
					final int fillRhombusX[] = new int[] {x - borderSemiDiagonal, x, x + borderSemiDiagonal + 1, x};
					final int fillRhombusY[] = new int[] {y, y - borderSemiDiagonal, y, y + borderSemiDiagonal + 1};
					g.fillPolygon(fillRhombusX, fillRhombusY);
				}
				
				final int borderRhombusX[] = new int[] {x - borderSemiDiagonal, x, x + borderSemiDiagonal, x};
				final int borderRhombusY[] = new int[] {y, y - borderSemiDiagonal, y, y + borderSemiDiagonal};
				
				g.setLineWidth(oddBorderSize);
				g.drawPolygon(borderRhombusX, borderRhombusY);
				
				break;
			}
			case PENTAGON:
			case HEXAGON: {
				
				final int circumHalfFillSize = oddFillSize / 2;
				final int circumHalfBorderSize = oddBorderSize / 2;
				
				final double[][] pos=shapePos[ordinal()];
				
				// Only reachable if the static table and this switch disagree on which shapes are
				// polygons.
				if (pos==null) {
					ErrorReport.report("Inconsistent state in drawing "+this.label);
					return;
				}
				
				final int n=getNSides();
				final int xFillPoints[] = new int[n];
				final int yFillPoints[] = new int[n];
				final int xBorderPoints[] = new int[n];
				final int yBorderPoints[] = new int[n];
				
				double ortogonalConst = this==PENTAGON ? COS_36 : COS_30;
				
				for(int i=0; i<n; i++) {
					
					double p[]=pos[i];
					
					// One-pixel nudges for vertices 1 to 3, applied only to the fill points and
					// not to the outline.
					final int xOffset = (i==1 || i==2) ? 1 : 0;
					final int yOffset = (i==2 || i==3) ? -1 : 0;
					
					xFillPoints[i] = x + (int)Math.round(circumHalfFillSize * p[0] + xOffset);
					yFillPoints[i] = y - (int)Math.round(circumHalfFillSize * p[1] + yOffset);
					
					// The outline radius grows by 4/3 of the half border width times the cosine
					// constant. For example, a hexagon with fill 9 and border 3 gives 4 +
					// 4·0.866·1/3 ≈ 5.15 before each unit vertex is scaled.
					xBorderPoints[i] = x + (int)Math.round((circumHalfFillSize + 4. * ortogonalConst * circumHalfBorderSize /3.) *  p[0]);
					yBorderPoints[i] = y - (int)Math.round((circumHalfFillSize + 4. * ortogonalConst * circumHalfBorderSize /3.) *  p[1]);
				}
				if (filled) {
					g.fillPolygon(xFillPoints, yFillPoints);
				}
				
				// Unlike the other shapes, polygons skip the outline entirely when the computed
				// border is zero.
				if (oddBorderSize>0) {
					g.setLineWidth(oddBorderSize);
					g.drawPolygon(xBorderPoints, yBorderPoints);
				}
				break;
			}
			// Drawing NONE paints nothing and is reported with a stack trace.
			case NONE: ErrorReport.reportWithStack("Marker should not be painted"); break;
			default:   ErrorReport.report("Unknown marker type: "+this); break;
		}
	}
	
	/**
	 * Used by draw for both widths; the sizing rule itself lives in Utils.getOddSize.
	 */
	public static int getComputedSize(int size) {
		return Utils.getOddSize(size);
	}
	
}
