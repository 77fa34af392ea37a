package eu.zenladex.gui.plot.cartesian.numeric.ternary;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.cartesian.numeric.ternary.bubble.TernaryBubbleGraph;
import eu.zenladex.gui.plot.util.ConverterCont;
import eu.zenladex.gui.plot.util.GraphPanTool;
import eu.zenladex.gui.plot.util.RangeHistoryManager;
import eu.zenladex.gui.plot.util.RangeManager;
import eu.zenladex.gui.plot.util.RangeStatus;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;
import eu.zenladex.utils.range.Range;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class implement the mouse tool for the dragging of
 * {@link ATernaryGraph}
 * 
 *
 */
public class TernaryGraphPanTool extends GraphPanTool {

	/**
	 * This holds the graph's live series list, so series added later are also panned.
	 */
	private final Iterable<? extends ITernarySeries> series;

	/**
	 * Constructor that allows to share the history with the macro zoom
	 * 
	 * @param viewer
	 * @param history
	 */
	public TernaryGraphPanTool(ATernaryGraph<? extends ITernarySeries, ?> viewer, RangeHistoryManager history) {
		super(viewer, history);
		this.series = viewer.getSeries();
	}

	/**
	 * Constructor with no history
	 * 
	 * @param viewer
	 */
	public TernaryGraphPanTool(ATernaryGraph<? extends ITernarySeries, ?> viewer) {
		this(viewer, null);
	}
	
	/**
	 * Constructor that allows to share the history with the macro zoom
	 * 
	 * @param viewer
	 * @param history
	 */
	public TernaryGraphPanTool(TernaryBubbleGraph viewer, RangeHistoryManager history) {
		super(viewer, history);
		this.series = viewer.getSeries();
	}
	/**
	 * 
	 * @param dx
	 * @param clientArea : is the image rect
	 */
	@Override
	protected void pan(int dx, int dy, Rectangle clientArea) {

		IntRange hRange = new IntRange(clientArea.x, clientArea.right());
		// The range runs from bottom to top so that dragging upward increases y values.
		IntRange vRange = new IntRange(clientArea.bottom(), clientArea.y); // inverted

		// We may have more than one series per axis, so we may ask to more than
		// one rangeManager to pan its domain. We merge status to assure it
		// never
		// happen
		Set<RangeStatus<DoubleRange>> newRanges = Sets.newHashSet();

		for (ITernarySeries s : this.series) {
			saveRangeStatusX(newRanges, s.getRangeManagerX(), dx, hRange);
			saveRangeStatusY(newRanges, s.getRangeManagerY(), dy, vRange);
			// The z axis is panned by the vertical drag, the same as y, but scaled by sin120
			// instead of sin60.
			saveRangeStatusZ(newRanges, s.getRangeManagerZ(), dy, vRange);
		}

		for (RangeStatus<DoubleRange> state : newRanges) {
			state.apply();
		}

	}

	@Override
	protected final ImmutableSet<RangeStatus<?>> getStatus() {
		return TernarySeriesUtils.getStatus(this.series);
	}

	/**
	 * Saves the current ranges status in the newRanges set, because may change
	 * while changing the rangeManager
	 * 
	 * @param newRanges
	 * @param rangeManager
	 * @param deltaPx
	 * @param pxRange
	 */
	private static void saveRangeStatusX(
			Set<RangeStatus<DoubleRange>> newRanges,
			RangeManager<DoubleRange, ?, ? extends ConverterCont> rangeManager, int deltaPx, IntRange pxRange) {
		// ignore if already exist in set
		if (newRanges.contains(rangeManager))
			return;
		// actual status
		DoubleRange domain = rangeManager.getDomain();
		ConverterCont converter = rangeManager.getConverter();
		// A manager with no domain yet is left untouched.
		if (domain != null) {
			// convert to real range a move
			double delta = converter.pixelToLength(domain, deltaPx,
					pxRange);
			// The domain moves opposite to the drag, so the content follows the mouse.
			double start = domain.start - delta;
			double end = domain.end - delta;
			newRanges.add(new RangeStatus<>(rangeManager, (Range) new DoubleRange(start, end)));
		}
	}

	final private static double sin60 = Math.sin(Math.PI / 3d);
	final private static double sin120 = Math.sin(2d * Math.PI / 3d);

	/**
	 * Save RangeStatus
	 * 
	 * @param newRanges
	 * @param rangeManager
	 * @param deltaPx
	 * @param pxRange
	 */
	private static void saveRangeStatusY(
			Set<RangeStatus<DoubleRange>> newRanges,
			RangeManager<DoubleRange, ?, ? extends ConverterCont> rangeManager, int deltaPx, IntRange pxRange) {
		// ignore if already exist in set
		if (newRanges.contains(rangeManager))
			return;
		// actual status
		DoubleRange domain = rangeManager.getDomain();
		ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			// convert to real range a move
			double delta = converter.pixelToLength(domain, deltaPx,
					pxRange)
					* sin60;
			double start = domain.start - delta;
			double end = domain.end - delta;
			newRanges.add(new RangeStatus<>(rangeManager, (Range) new DoubleRange(start, end)));
		}
	}

	/**
	 * Save RangeStatus
	 * 
	 * @param newRanges
	 * @param rangeManager
	 * @param deltaPx
	 * @param pxRange
	 */
	private static void saveRangeStatusZ(
			Set<RangeStatus<DoubleRange>> newRanges,
			RangeManager<DoubleRange, ?, ? extends ConverterCont> rangeManager, int deltaPx, IntRange pxRange) {
		// ignore if already exist in set
		if (newRanges.contains(rangeManager))
			return;
		// actual status
		DoubleRange domain = rangeManager.getDomain();
		ConverterCont converter = rangeManager.getConverter();
		if (domain != null) {
			// convert to real range a move
			double delta = converter.pixelToLength(domain, deltaPx,
					pxRange) * sin120;
			double start = domain.start - delta;
			double end = domain.end - delta;
			newRanges.add(new RangeStatus<>(rangeManager, (Range) new DoubleRange(start, end)));
		}
	}

}
