/*
 * Reads coordinates straight from TernaryScatter2D fields and uses its toString for both tooltips.
 * inputChanged does nothing because nothing here depends on the input.
 */
package eu.zenladex.gui.plot.series.ternary.scatter;

public class Ternary2DGraphProvider<I> implements ITernaryScatterGraphProvider<I, TernaryScatter2D> {

	@Override
	public void inputChanged(I oldInput, I newInput) {
		// do nothing
	}

	@Override
	public double getX(TernaryScatter2D elem) {
		return elem.x;
	}

	@Override
	public double getY(TernaryScatter2D elem) {
		return elem.y;
	}

	@Override
	public double getZ(TernaryScatter2D elem) {
		return elem.z;
	}

	@Override
	public String getTooltip(TernaryScatter2D e) {
		return e.toString();
	}
	@Override
	public String getActivatedTooltip(TernaryScatter2D e) {
		return e.toString();
	}
}
