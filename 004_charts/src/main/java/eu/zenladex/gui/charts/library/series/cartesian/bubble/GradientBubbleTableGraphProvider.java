/*
 * Colors bubbles from the series' gradient settings. The mapper is rebuilt at construction through
 * the base constructor, and again whenever "gradient", "colorStart" or "colorEnd" changes on the
 * gradient properties. Each rebuild notifies table reference listeners.
 */
package eu.zenladex.gui.charts.library.series.cartesian.bubble;

import eu.zenladex.gui.plot.series.bubble.GradientBubbleSeriesProperties;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GradientBubbleTableGraphProvider extends ABubbleTableGraphProvider {

	public GradientBubbleTableGraphProvider(GradientBubbleTableSeries source,
			IDisposableChain chain) {
		// The base constructor has already built the first mapper; the subscription below only
		// handles later changes.
		super(source, chain);
		// watch series for color change
		PropertyListeners.subscribeSome(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, new String[] { "gradient", "colorStart", "colorEnd" }).subscribe(source
				.getProperties_4());

	}

	@Override
	protected void updateColorMapper() {
		GradientBubbleSeriesProperties properties=((GradientBubbleTableSeries)source).getProperties_4();
		Gradient gradient = properties.getGradient();
		RGBA colorStart = properties.getColorStart();
		RGBA colorEnd = properties.getColorEnd();
		// With no gradient, the mapper blends between the start and end colors. Otherwise the
		// gradient supplies its own mapper, and only the two colors' alpha values are used.
		if(gradient==Gradient.NONE){
			//no gradient
			colorMapper=new ColorMapper(colorStart, colorEnd);
		}
		else{
			//gradient : ignore colors
			colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}
		// notify listeners of the color change
		seriesChangeManager.notifyTableReferenceListeners();
	}

	@Override
	protected RGBA getDefaultColor() {
		// The default color is the mapper's begin color, so it follows the current gradient.
		return colorMapper.getBeginColor();
	}

}
