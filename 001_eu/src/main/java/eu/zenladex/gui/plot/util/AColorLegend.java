/*
 * Chooses between a vertical and a horizontal color scale according to
 * LegendProperties.isSeriesVertical, and passes sizing and painting to six subclass hooks. When
 * the series has no color range, it reports zero width and height and paints nothing. The public
 * methods are final, so that check and the orientation choice stay the same for every subclass.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.legend.ISeriesLegendWithValues;
import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.types.IFormat;

/**
 * Base legend painting the color scale of an {@link IColorDataSeries}, either vertically or horizontally.
 * 
 * @param <S>
 *            Specific type of {@link IColorDataSeries}
 */
public abstract class AColorLegend<S extends IColorDataSeries> implements ISeriesLegendWithValues {

	/** {@link IColorDataSeries} specified by this class */
	protected final S series;

	public AColorLegend(final S series) {
		this.series = series;
	}

	/**
	 * The size and paint hooks are called only after getRangeColor has returned a non-null range.
	 */
	protected abstract int getWidthHorizontalInner(final LegendProperties properties, IFormat<Double> format);

	protected abstract int getHeightHorizontalInner(final LegendProperties properties, IFormat<Double> format);

	protected abstract int getWidthVerticalInner(final LegendProperties properties, IFormat<Double> format);

	protected abstract int getHeightVerticalInner(final LegendProperties properties, IFormat<Double> format);

	protected abstract void paintColorScaleHorizontal(IGraphics g, int x, int y, final LegendProperties properties, IFormat<Double> format);

	protected abstract void paintColorScaleVertical(IGraphics g, int x, int y, final LegendProperties properties, IFormat<Double> format);

	@Override
	public final int getValuesWidth(final LegendProperties properties, final IFormat<Double> format) {
		// With no color range the legend takes no space: width and height are both 0.
		if (this.series.getRangeColor() != null) {
			if (properties.isSeriesVertical()) {
				return getWidthVerticalInner(properties, format);
			} else {
				return getWidthHorizontalInner(properties, format);
			}
		} else {
			return 0;
		}
	}

	@Override
	public final int getValuesHeight(final LegendProperties properties, final IFormat<Double> format) {
		if (this.series.getRangeColor() != null) {
			if (properties.isSeriesVertical()) {
				return getHeightVerticalInner(properties, format);
			} else {
				return getHeightHorizontalInner(properties, format);
			}
		} else {
			return 0;
		}
	}

	@Override
	public final void paintValues(IGraphics g, final int x, final int y, final LegendProperties properties, final IFormat<Double> format) {
		// Paints nothing when the range is null, which matches the zero size reported above.
		if (this.series.getRangeColor() != null) {
			if (properties.isSeriesVertical()) {
				paintColorScaleVertical(g, x, y, properties, format);
			} else {
				paintColorScaleHorizontal(g, x, y, properties, format);
			}
		}
	}
}
