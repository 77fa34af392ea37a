/*
 * Draws the color scale as a row of 8 blocks or a column of 12 blocks. Each block is filled with
 * the series color for values evenly spaced from the range start. The horizontal row is labelled
 * only at its first and last block, under the row. The vertical column has a label to the right of
 * every block, centred on it. The size methods use the same block constants as the paint methods,
 * so the reserved space matches what is drawn.
 */
package eu.zenladex.gui.plot.util;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.range.DoubleRange;

public abstract class AGradientLegend<S extends IColorDataSeries> extends AColorLegend<S> {
	// Constants
	private static final int WIDTH_BLOCK = 15; // Not variable when horizontal
	private static final int HEIGHT_BLOCK = 12; // Not variable when horizontal
	private static final int HORIZONTAL_NUM_BLOCKS = 8;
	private static final int VERTICAL_NUM_BLOCKS_ = 12;
	private static final int HORIZONTAL_PADDING_TICKS = 4;
	private static final int VERTICAL_PADDING_TICKS = 2;

	public AGradientLegend(S series) {
		super(series);
	}

	@Override
	protected final int getWidthHorizontalInner(final LegendProperties properties, final IFormat<Double> format) {
		// 120 equals HORIZONTAL_NUM_BLOCKS × WIDTH_BLOCK = 8 × 15 pixels.
		return 120; // Width of all horizontal blocks
	}

	@Override
	protected final int getHeightHorizontalInner(final LegendProperties properties, final IFormat<Double> format) {
		final int ticksFontHeight = Utils.getFontHeight(properties.getSeriesValuesFont());

		// One row of blocks, the padding, and one line of label text below it.
		return HEIGHT_BLOCK + VERTICAL_PADDING_TICKS + ticksFontHeight;
	}

	@Override
	protected final int getWidthVerticalInner(final LegendProperties properties, final IFormat<Double> format) {

		// Vertical blocks are drawn 3 pixels narrower, so the width is 12 + 4 + the widest of the
		// twelve labels.
		return (WIDTH_BLOCK - 3) + HORIZONTAL_PADDING_TICKS + getMaxTickWidth(properties, format);
	}

	@Override
	protected final int getHeightVerticalInner(final LegendProperties properties, final IFormat<Double> format) {
		// Each block is at least 15 pixels tall, or the font height plus 4 if that is larger, so a
		// label fits beside it. For example, a 14-pixel font gives max(15, 18) = 18, and 12 × 18 =
		// 216.
		final int blockHeight = Math.max(HEIGHT_BLOCK + 3, Utils.getFontHeight(properties.getSeriesValuesFont()) + 4);
		return VERTICAL_NUM_BLOCKS_ * blockHeight;
	}

	@Override
	protected final void paintColorScaleHorizontal(IGraphics g, int x, int y, final LegendProperties properties, final IFormat<Double> format) {
		final DoubleRange range = this.series.getRangeColor();
		// Dividing by 7 and not 8 makes block 0 show the start value and block 7 show start +
		// width. For example, start 0 and width 70 give the values 0, 10, …, 70.
		double step = range.width / (HORIZONTAL_NUM_BLOCKS - 1);

		for (int i = 0; i < HORIZONTAL_NUM_BLOCKS; x += WIDTH_BLOCK, i++) {
			g.setForegroundColor(RGB.black());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);

			final double value = range.start + i * step;
			// The value is clamped to range.end before the color lookup, so rounding in i * step
			// cannot request a color past the end.
			final RGBA color = this.series.getColor(range, value > range.end ? range.end : value);
			g.setBackgroundColor(color);
			g.setAlpha(color.getAlpha());
			g.fillRectangle(x, y, WIDTH_BLOCK, HEIGHT_BLOCK);
			// Alpha comes from the block color only for the fill. It is reset to opaque before the
			// border and the labels are drawn.
			g.setAlpha(255);
			g.drawRectangle(x, y, WIDTH_BLOCK, HEIGHT_BLOCK);

			FontDescriptor tickFont = properties.getSeriesValuesFont();
			if (i == 0) {
				g.setFont(tickFont);
				g.setForegroundColor(RGB.black());
				String tick = String.valueOf(format.formatSafe(value));
				g.drawText(tick, x, y + HEIGHT_BLOCK + VERTICAL_PADDING_TICKS);
			}

			if (i == HORIZONTAL_NUM_BLOCKS - 1) {
				final String tick = String.valueOf(format.formatSafe(value));
				final int tickWidth = Utils.getStringWidth(tickFont, tick);
				g.setFont(tickFont);
				g.setForegroundColor(RGB.black());
				// Shifting left by (tickWidth − WIDTH_BLOCK) lines up the label's right edge with
				// the last block's right edge. For example, a 40-pixel label on a block at x = 105
				// starts at 80 and ends at 120.
				g.drawText(tick, x - (tickWidth - WIDTH_BLOCK), y + HEIGHT_BLOCK + VERTICAL_PADDING_TICKS);
			}
		}
	}

	@Override
	protected final void paintColorScaleVertical(IGraphics g, int x, int y, final LegendProperties properties, final IFormat<Double> format) {
		final DoubleRange range = this.series.getRangeColor();
		// Dividing by 11 makes block 11 show start + width.
		final double step = range.width / (VERTICAL_NUM_BLOCKS_ - 1);

		final int blockHeight = Math.max(HEIGHT_BLOCK + 3, Utils.getFontHeight(properties.getSeriesValuesFont()) + 4);

		for (int i = 0; i < VERTICAL_NUM_BLOCKS_; y += blockHeight, i++) {
			g.setForegroundColor(RGB.black());
			g.setLineWidth(1);
			g.setLineStyle(LineStyle.SOLID);

			final double value = range.start + i * step;
			final RGBA color = this.series.getColor(range, value > range.end ? range.end : value);
			g.setBackgroundColor(color);
			g.setAlpha(color.getAlpha());
			g.fillRectangle(x, y, WIDTH_BLOCK - 3, blockHeight);
			g.setAlpha(255);
			g.drawRectangle(x, y, WIDTH_BLOCK - 3, blockHeight);

			final FontDescriptor ticksFont = properties.getSeriesValuesFont();
			final int ticksHeight = Utils.getFontHeight(ticksFont);
			g.setFont(ticksFont);
			g.setForegroundColor(RGB.black());
			// The label sits after the narrowed block and the padding. It is moved by
			// blockHeight/2 − fontHeight/2 to centre it, for example y + 2 with an 18-pixel block
			// and a 14-pixel font.
			g.drawText(String.valueOf(format.formatSafe(value)), x + (WIDTH_BLOCK - 3) + HORIZONTAL_PADDING_TICKS, y - ticksHeight / 2 + blockHeight / 2);
		}
	}

	/**
	 * Measures every label the current orientation would produce and returns the widest. It
	 * returns 0 when there is no color range.
	 */
	private int getMaxTickWidth(final LegendProperties properties, final IFormat<Double> format) {
		final DoubleRange range = this.series.getRangeColor();
		int maxTicksWidth = 0;
		if (range == null) {
			return maxTicksWidth;
		}
		if (properties.isSeriesVertical()) {
			final double step = range.width / (VERTICAL_NUM_BLOCKS_ - 1);
			for (int i = 0; i < VERTICAL_NUM_BLOCKS_; i++) {
				final double value = range.start + i * step;
				final String currTick = range != null ? String.valueOf(format.formatSafe(value)) : Strings.nullToEmpty(null);
				final int currMaxTicksWidth = Utils.getStringWidth(properties.getSeriesValuesFont(), currTick);
				maxTicksWidth = Math.max(maxTicksWidth, currMaxTicksWidth);
			}
			return maxTicksWidth;
		} else {
			final double step = range.width / (HORIZONTAL_NUM_BLOCKS - 1);
			for (int i = 0; i < HORIZONTAL_NUM_BLOCKS; i++) {
				final double value = range.start + i * step;
				final String currTick = range != null ? String.valueOf(format.formatSafe(value)) : Strings.nullToEmpty(null);
				final int currMaxTicksWidth = Utils.getStringWidth(properties.getSeriesValuesFont(), currTick);
				maxTicksWidth = Math.max(maxTicksWidth, currMaxTicksWidth);
			}
			return maxTicksWidth;
		}
	}
}
