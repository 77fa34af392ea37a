/*
 * Graph provider for gradient bubble series that maps values to colors through a ColorMapper built
 * from the series' gradient and start and end colors. The constructor subscribes to the series so
 * a change of "gradient", "colorStart" or "colorEnd" rebuilds the mapper, with the subscription
 * held in chain.
 */
package eu.zenladex.gui.charts.templates.cartesian.numeric.bubble;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.plot.cartesian.numeric.bubble.BubbleGraphProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GradientBubbleTableGraphProvider extends ABubbleTableGraphProvider {

	public GradientBubbleTableGraphProvider(GradientBubbleTableSeries source, BubbleGraphProperties graphProperties) {
		super(source, graphProperties);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, new String[] { "gradient", "colorStart", "colorEnd" }).subscribe(source);
	}

	@Override
	protected void updateColorMapper() {
		final Gradient gradient = ((GradientBubbleTableSeries) source).getGradient();
		RGBA colorStart = ((GradientBubbleTableSeries) source).getColorStart();
		RGBA colorEnd = ((GradientBubbleTableSeries) source).getColorEnd();
		// With no gradient the mapper runs between the two chosen colors; otherwise the gradient's
		// own colors are used and only the alpha of each chosen color is kept.
		if (gradient == Gradient.NONE) {
			colorMapper = new ColorMapper(colorStart, colorEnd);
		} else
			colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());

		// After listeners are told, the mapper's start color is written back to the series
		// properties as its bubble color.
		seriesChangeManager.notifyTableReferenceListeners();
		// save the new beginning color as the bubble color
		source.getProperties().setBubbleColor(colorMapper.getBeginColor());
	}

	@Override
	protected RGBA getDefaultColor() {
		return colorMapper.getBeginColor();
	}
}
