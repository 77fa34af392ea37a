/*
 * Colors bubbles with a single hue taken from the series' uniform properties. The color mapper is
 * rebuilt at construction through the base constructor, and again whenever "bubbleColor" or
 * "bubbleAlpha" changes. Each rebuild notifies table reference listeners.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import eu.zenladex.gui.plot.series.bubble.UniformBubbleSeriesProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UniformBubbleTableGraphProvider extends ABubbleTableGraphProvider {

	public UniformBubbleTableGraphProvider(UniformBubbleTableSeries source, IDisposableChain chain) {
		super(source, chain);
		// watch series for color change
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, new String[] { "bubbleColor", "bubbleAlpha" }).subscribe(source.getProperties_4());

	}

	@Override
	protected void updateColorMapper() {
		UniformBubbleSeriesProperties properties = ((UniformBubbleTableSeries) source).getProperties_4();
		RGB base = properties.getBubbleColor();
		double alpha = properties.getBubbleAlpha();
		// The mapper keeps the base hue, saturation and alpha and varies only brightness, from
		// 0.25 up to 1. For a fully saturated base color, low intensities give a dark shade and
		// high ones give full brightness.
		colorMapper = new ColorMapper(
				RGBA.fromHSB(base.getHue(), base.getSaturation(), 0.25f, alpha),
				RGBA.fromHSB(base.getHue(), base.getSaturation(), 1f, alpha));
		// notify listeners of the color change
		seriesChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected RGBA getDefaultColor() {
		UniformBubbleSeriesProperties properties = ((UniformBubbleTableSeries) source).getProperties_4();
		// The fallback is the exact base color with its alpha, not either end of the brightness
		// range, so bubbles without an intensity column show the chosen color.
		return RGBA.fromRGB(properties.getBubbleColor(), properties.getBubbleAlpha());
	}

}
