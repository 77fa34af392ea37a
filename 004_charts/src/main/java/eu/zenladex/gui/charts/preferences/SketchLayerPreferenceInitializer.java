package eu.zenladex.gui.charts.preferences;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.utils.RGBA;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.resource.StringConverter;

/**
 * Registers the sketch layer defaults in the default scope of the "eu.zenladex.gui.charts" node,
 * derived from ASketchLayer.LAYER_DEFAULT_COLOR.
 */
public class SketchLayerPreferenceInitializer extends AbstractPreferenceInitializer {

	// once you change this one, very old preference files might be messed up:
	@SuppressWarnings("javadoc")
	public static final String SKETCH_LAYER_COLOR = "SKETCH_LAYER_COLOR";
	@SuppressWarnings("javadoc")
	public static final String SKETCH_LAYER_ALPHA = "SKETCH_LAYER_ALPHA";

	@Override
	public void initializeDefaultPreferences() {
		IEclipsePreferences store = DefaultScope.INSTANCE.getNode("eu.zenladex.gui.charts");

		RGBA defaultColor = ASketchLayer.LAYER_DEFAULT_COLOR;
		// Color and alpha are stored under separate keys; the color goes in as an SWT color string
		// and the alpha is split off as a float.
		store.put(SKETCH_LAYER_COLOR, StringConverter.asString(defaultColor.toSwt()));
		store.putFloat(SKETCH_LAYER_ALPHA, defaultColor.getAlphaFloat());
	}

}
