/*
 * Base draw2d figure for plot axes: it uses a dark gray foreground by default, reports paint
 * exceptions instead of letting them propagate, and releases everything its subclasses add to
 * disposableChain when it is disposed.
 */
package eu.zenladex.gui.plot.axis;

import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

public abstract class Axis extends Figure implements IAxis, GraphPart.Exposer, IDisposable {

	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();
	/**
	 * Pixel margins that subclasses use to lay out the axis line relative to the graph and its
	 * ends.
	 */
	public static final int OVERLAP_GRAPH = 1;
	public static final int OVERLAP_BEFORE_ORIGIN = 20;
	public static final int OVERLAP_AFTER_END = 20;

	public Axis() {
		setForegroundColor(ColorConstants.darkGray);
	}

	@Override
	public final void paint(Graphics graphics) {
		try {
			super.paint(graphics);
		} catch (Exception e) {
			ErrorReport.report(e);
		}
	}

	@Override
	public void dispose() {
		disposableChain.dispose();
	}
}
