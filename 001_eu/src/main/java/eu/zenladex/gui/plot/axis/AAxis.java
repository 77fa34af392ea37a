package eu.zenladex.gui.plot.axis;

import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

/**
 * Base figure for axes that owns a disposable chain released in dispose.
 */
public abstract class AAxis extends Figure implements IAxis, GraphPart.Exposer, IDisposable {

	/** Set of disposables. */
	protected final IDisposableChain disposableChain = new IDisposableChain.Impl();

	public AAxis() {
		super();
		setForegroundColor(ColorConstants.darkGray);
	}

	@Override
	public final void paint(final Graphics graphics) {
		// Exceptions while painting are reported instead of propagating, so one failing axis does
		// not abort the paint of the whole figure.
		try {
			super.paint(graphics);
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}

	/** Overlap with the graph. */
	public final static int OVERLAP_GRAPH = 1;

	/** Extra space in front of the axis. */
	public final static int OVERLAP_BEFORE_ORIGIN = 20;
	/** Extra space at the end of the axis. */
	public final static int OVERLAP_AFTER_END = 20;

	/**
	 * Disposes everything registered in the chain; subclasses add their resources to it.
	 */
	@Override
	public void dispose() {
		this.disposableChain.dispose();
	}

}
