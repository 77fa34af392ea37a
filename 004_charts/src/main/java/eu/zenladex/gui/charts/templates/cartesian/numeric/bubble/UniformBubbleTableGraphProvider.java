/*
 * Supplies bubble colors for a uniform bubble series by mapping between a dark and a
 * full-brightness version of the series' base color. The mapper is rebuilt whenever bubbleColor or
 * bubbleAlpha changes, and table reference listeners are then notified.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraphProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UniformBubbleTableGraphProvider extends ABubbleTableGraphProvider {

	public UniformBubbleTableGraphProvider(
			UniformBubbleTableSeries source, BubbleGraphProperties graphProperties) {
		super(source, graphProperties);
		// update the color mapper when the bubble color or alpha change
		PropertyChangeListener fireShapeUpdate = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		};

		// Only these two properties trigger a rebuild; shape or border changes do not.
		PropertyListeners.subscribeSome(fireShapeUpdate, chain, "bubbleColor","bubbleAlpha")
			.subscribe(source.getProperties());

	}

	@Override
	protected void updateColorMapper() {
		RGB base = source.getProperties().getBubbleColor();
		float alpha = source.getProperties().getBubbleAlpha();
		// low color is darker
		colorMapper = new ColorMapper(
				RGBA.fromHSB(base.getHue(), base.getSaturation(), 0.25f, alpha),
				RGBA.fromHSB(base.getHue(), base.getSaturation(), 1f, alpha)
				);
		seriesChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected RGBA getDefaultColor() {
		// The default uses the base color as stored, not the brightness-scaled range.
		return RGBA.fromRGB(source.getProperties().getBubbleColor(),source.getProperties().getBubbleAlpha());
	}

}
