/*
 * Keeps the colour mapping of a gradient-coloured 3D bubble series in step with its properties.
 * The constructor registers a listener for the gradient and for both end colours, and any change
 * to one of them rebuilds the mapper. Each rebuild then notifies the table reference listeners.
 * The default bubble colour is read back from the current mapper.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.bubble.gradient;

import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.ABubble3DTableGraphProvider;
import eu.zenladex.gui.plot.series.bubble3D.GradientBubble3DSeriesProperties;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A bubble graph provider with a gradient
 *
 */
public class GradientBubble3DTableGraphProvider extends ABubble3DTableGraphProvider {

	/**
	 * Construct a new GradientBubble3DTableGraphProvider
	 */
	public GradientBubble3DTableGraphProvider( GradientBubble3DTableSeries source, IDisposableChain chain ) {
		super( source, chain );
		// The listener reacts only to the three gradient-related property names and is registered
		// on the same chain that was passed to the superclass.
		PropertyListeners.subscribeSome( new PropertyChangeListener() {

			@Override
			public void propertyChange( PropertyChangeEvent evt ) {
				updateColorMapper();
			}
		}, chain, GradientBubble3DTableSeries.PROPERTY_GRADIENT, GradientBubble3DTableSeries.PROPERTY_COLOR_START,
				GradientBubble3DTableSeries.PROPERTY_COLOR_END ).subscribe( source.getProperties() );
	}

	/**
	 * Is called to update the ColorMapper which handles the bubble coloring
	 */
	@Override
	protected void updateColorMapper() {

		// The cast holds because the source is a GradientBubble3DTableSeries, whose
		// getProperties_3 returns its GradientBubble3DSeriesProperties.
		GradientBubble3DSeriesProperties properties = (GradientBubble3DSeriesProperties) source.getProperties_3();

		// Get the gradient details
		Gradient gradient = properties.getGradient();
		RGBA colorStart = properties.getColorStart();
		RGBA colorEnd = properties.getColorEnd();

		// With no gradient, the mapper is built from the two chosen colours as they are; otherwise
		// the gradient supplies the mapper and only the alpha values of the start and end colours
		// are used.
		if( gradient == Gradient.NONE ) {
			colorMapper = new ColorMapper( colorStart, colorEnd );
		}
		else {
			colorMapper = gradient.getColorMapper( colorStart.getAlpha(), colorEnd.getAlpha() );
		}

		// Listeners are told only after the new mapper is in place, so they see the updated
		// colours.
		seriesChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * Returns the default colour of the GradientBubble
	 */
	@Override
	protected RGBA getDefaultColor() {
		// This reads the mapper, so it reflects whichever mapper the last update built.
		return colorMapper.getBeginColor();
	}
}
