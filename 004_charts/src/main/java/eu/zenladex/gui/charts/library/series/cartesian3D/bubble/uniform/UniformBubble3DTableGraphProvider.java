/*
 * Derives every bubble colour of a uniform 3D bubble series from one base colour and one alpha.
 * The constructor subscribes to changes of those two properties, and each change rebuilds the
 * mapper and notifies table reference listeners. The mapper keeps the hue and saturation of the
 * base colour and varies only the brightness.
 */
package eu.zenladex.gui.charts.library.series.cartesian3D.bubble.uniform;

import eu.zenladex.gui.charts.library.series.cartesian3D.bubble.ABubble3DTableGraphProvider;
import eu.zenladex.gui.plot.series.bubble3D.UniformBubble3DSeriesProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A bubble graph provider whose colours derive from a single colour (HSB) + alpha
 *
 */
public class UniformBubble3DTableGraphProvider extends ABubble3DTableGraphProvider {

	/**
	 * Construct a new UniformBubble3DTableGraphProvider
	 */
	public UniformBubble3DTableGraphProvider( UniformBubble3DTableSeries source, IDisposableChain chain ) {
		super( source, chain );
		// Only bubbleColor and bubbleAlpha trigger a rebuild; the listener is tied to the given
		// chain.
		PropertyListeners.subscribeSome( new PropertyChangeListener() {

			@Override
			public void propertyChange( PropertyChangeEvent evt ) {
				updateColorMapper();
			}
		}, chain, UniformBubble3DTableSeries.PROPERTY_BUBBLE_COLOR, UniformBubble3DTableSeries.PROPERTY_BUBBLE_ALPHA ).subscribe(
				source.getProperties() );
	}

	/**
	 * Update the ColorMapper of the bubble
	 */
	@Override
	protected void updateColorMapper() {
		UniformBubble3DSeriesProperties properties = ((UniformBubble3DTableSeries) source).getProperties();
		RGB base = properties.getBubbleColor();
		double alpha = properties.getBubbleAlpha();
		// Both ends share the base hue, saturation and alpha. For an alpha of 0.5, the dark end
		// has brightness 0.25 and the light end brightness 1, both at alpha 0.5.
		colorMapper = new ColorMapper( RGBA.fromHSB( base.getHue(), base.getSaturation(), 0.25f, alpha ), RGBA.fromHSB( base.getHue(),
				base.getSaturation(), 1f, alpha ) );

		// Notification comes after the mapper is replaced, so dependents read the new range.
		seriesChangeManager.notifyTableReferenceListeners();
	}

	/**
	 * Return the default colour of a bubble
	 */
	@Override
	protected RGBA getDefaultColor() {
		// The base colour is used directly rather than taken from the mapper, so the default
		// colour is the chosen colour and not either end of the brightness range.
		UniformBubble3DSeriesProperties properties = ((UniformBubble3DTableSeries) source).getProperties();
		return RGBA.fromRGB( properties.getBubbleColor(), properties.getBubbleAlpha() );
	}
}
