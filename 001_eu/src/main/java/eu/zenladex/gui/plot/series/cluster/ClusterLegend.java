/*
 * Draws the legend of a cluster series as a discrete color scale. It shows one block per integer
 * value, counted from the start of the series' color range, and each block has a marker filled
 * with the series color for that value and the formatted value as a tick label. The size methods
 * and the two paint methods use the same block arithmetic: marker size, widest tick and a
 * SYMBOL_INNER_SPACE gap. A layout change in one paint method has to be matched in its size
 * method. When the series has no color range there are no blocks.
 */
package eu.zenladex.gui.plot.series.cluster;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.util.AColorLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

public class ClusterLegend extends AColorLegend<ClusterSeries<?, ?>> {
	/**
	 * Gap in pixels between neighboring blocks, added only between pairs, so n blocks use n - 1
	 * gaps.
	 */
	private static final int SYMBOL_INNER_SPACE = 10;
	/**
	 * Space between marker and tick text in the vertical layout; it matches the + 2 text offset in
	 * paintColorScaleVertical.
	 */
	private static final int HORIZONTAL_PADDING_TICKS = 2;
	/**
	 * Space between marker and tick text in the horizontal layout; the paint code uses the literal
	 * 4 plus one more pixel.
	 */
	private static final int VERTICAL_PADDING_TICKS = 4;

	public ClusterLegend(ClusterSeries<?, ?> series) {
		super(series);
	}

	@Override
	protected int getWidthHorizontalInner(LegendProperties properties, IFormat<Double> formatter) {
		int ticksWidthMax = this.getMaxTickWidth(properties, formatter);

		int scaleBlocks = getNumScaleBlocks();
		// Each block is as wide as the wider of the marker plus one pixel and the widest tick. For
		// example, three blocks whose widest tick is 12 px and wider than the marker give 3 * 12 +
		// 2 * 10 = 56 px.
		return scaleBlocks * Math.max(MarkerShape.getComputedSize(6) + 1, ticksWidthMax)
				+ (scaleBlocks - 1) * SYMBOL_INNER_SPACE;
	}

	@Override
	public void paintSymbol(IGraphics g, int x, int y, LegendProperties properties) {
	}

	@Override
	protected int getHeightHorizontalInner(LegendProperties properties, IFormat<Double> formatter) {
		int ticksFontHeight = Utils.getFontHeight(properties.getSeriesValuesFont());
		// A single row: the marker, the padding, then one line of tick text below it.
		return MarkerShape.getComputedSize(6) + VERTICAL_PADDING_TICKS + ticksFontHeight;
	}

	@Override
	protected int getWidthVerticalInner(LegendProperties properties, IFormat<Double> formatter) {
		return MarkerShape.getComputedSize(6) + HORIZONTAL_PADDING_TICKS
				+ getMaxTickWidth(properties, formatter);
	}

	@Override
	protected int getHeightVerticalInner(LegendProperties properties, IFormat<Double> formatter) {
		int blockHeight = Math.max(MarkerShape.getComputedSize(6),
				Utils.getFontHeight(properties.getSeriesValuesFont()));
		int scaleBlocks = getNumScaleBlocks();
		// Each block is the taller of the marker and one text line. Five blocks of 14 px give 5 *
		// 14 + 4 * 10 = 110 px.
		return scaleBlocks * blockHeight + (scaleBlocks - 1) * SYMBOL_INNER_SPACE;
	}

	@Override
	protected void paintColorScaleHorizontal(IGraphics g, int x, int y, LegendProperties properties,
			IFormat<Double> formatter) {

		int markerHalfSize = MarkerShape.getComputedSize(6) / 2;
		// Shifts y to the marker's center, because the marker is drawn centered on the given
		// point; the tick text is then placed below the marker's bottom edge.
		y += markerHalfSize;

		DoubleRange range = series.getRangeColor();
		ClusterSeriesProperties seriesProperties = series.getProperties();

		for (int i = 0; i < getNumScaleBlocks(); i++) {
			g.setForegroundColor(RGB.black());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);
			// Block i stands for start + i. The color comes from the series itself, so the legend
			// matches the plotted points.
			double value = range.start + i;
			RGBA color = series.getColor(range, value);
			// The marker is drawn only when a marker shape is enabled; the tick text is drawn
			// either way.
			if (seriesProperties.getMarkerShape().isEnabled()) {
				g.setForegroundColor(seriesProperties.getBorderColor());
				g.setBackgroundColor(color);
				g.setAlpha(color.getAlpha());
				g.setLineWidth(1);
				g.setLineStyle(LineStyle.SOLID);
				seriesProperties.getMarkerShape().draw(g, x + markerHalfSize, y, 6, 1);
			}

			FontDescriptor tickFont = properties.getSeriesValuesFont();
			String tick = String.valueOf(formatter.formatSafe(value));
			int tickWidth = Utils.getStringWidth(tickFont, tick);
			g.setFont(tickFont);
			g.setForegroundColor(RGB.black());
			// Resets to opaque after the marker used the color's alpha, so the text is not faded.
			g.setAlpha(255);
			// Centers the text under the marker at x + half - tickWidth / 2. A 20 px tick under a
			// marker whose half size is 3 starts 7 px left of x.
			g.drawText(tick, x - (tickWidth / 2 - markerHalfSize), y + markerHalfSize + 4 + 1);

			// Advances by the same block width that getWidthHorizontalInner uses; the widest tick
			// is measured again for every block.
			x += Math.max(getMaxTickWidth(properties, formatter), MarkerShape.getComputedSize(6) + 1) + SYMBOL_INNER_SPACE;

		}
	}

	@Override
	protected void paintColorScaleVertical(IGraphics g, int x, int y, LegendProperties properties,
			IFormat<Double> formatter) {
		DoubleRange range = series.getRangeColor();
		// Each row is the taller of the marker plus one pixel and one text line.
		int blockHeight = Math.max(MarkerShape.getComputedSize(6) + 1,
				Utils.getFontHeight(properties.getSeriesValuesFont()));
		ClusterSeriesProperties seriesProperties = series.getProperties();
		for (int i = 0; i < getNumScaleBlocks(); i++) {
			g.setForegroundColor(RGB.black());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);
			double value = range.start + i;
			RGBA color = series.getColor(range, value);
			if (seriesProperties.getMarkerShape().isEnabled()) {
				g.setForegroundColor(seriesProperties.getBorderColor());
				g.setBackgroundColor(color);
				g.setAlpha(color.getAlpha());
				g.setLineWidth(1);
				g.setLineStyle(LineStyle.SOLID);
				// Centers the marker vertically within its row.
				seriesProperties.getMarkerShape().draw(g, x + MarkerShape.getComputedSize(6) / 2,
						y + blockHeight / 2, 6, 1);
			}

			FontDescriptor ticksFont = properties.getSeriesValuesFont();
			int ticksHeight = Utils.getFontHeight(ticksFont);
			g.setFont(ticksFont);
			g.setForegroundColor(RGB.black());
			g.setAlpha(255);
			String tick = String.valueOf(formatter.formatSafe(value));
			// The text starts at x + half marker + full marker + 2, to the right of the marker.
			g.drawText(tick,
					x + MarkerShape.getComputedSize(6) / 2
							+ MarkerShape.getComputedSize(6) + 2,
					y + (ticksHeight / 2 - blockHeight / 2));
			// The next row starts one block height plus the gap lower.
			y += blockHeight + SYMBOL_INNER_SPACE;
		}
	}

	/** returns the number of blocks in the color scale */
	private int getNumScaleBlocks() {
		DoubleRange range = series.getRangeColor();
		// Counts an inclusive integer span: a range of width 4 starting at 0 gives 5 blocks for 0
		// to 4. The int cast drops any fraction of the width.
		return range != null ? (int) (range.width + 1) : 0;
	}

	/** returns the width of the biggest ticker (if any) in pixels. */
	private int getMaxTickWidth(LegendProperties properties, IFormat<Double> formatter) {
		DoubleRange range = series.getRangeColor();
		int maxTicksWidth = 0;
		if (range == null) {
			// The width is zero when the series has no color range.
			return maxTicksWidth;
		}
		for (int i = 0; i < getNumScaleBlocks(); i++) {
			double value = range.start + i;
			String currTick = range != null ? String.valueOf(formatter.formatSafe(value))
					: Strings.nullToEmpty(null);
			// Measures each formatted value in the font the paint methods use, so the computed
			// size fits the drawn text.
			int currMaxTicksWidth = Utils.getStringWidth(properties.getSeriesValuesFont(), currTick);
			maxTicksWidth = Math.max(maxTicksWidth, currMaxTicksWidth);
		}
		return maxTicksWidth;
	}
}
