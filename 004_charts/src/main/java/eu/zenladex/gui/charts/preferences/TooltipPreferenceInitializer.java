package eu.zenladex.gui.charts.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Registers the tooltip default in the default scope of the "eu.zenladex.gui.charts" node.
 */
public class TooltipPreferenceInitializer extends AbstractPreferenceInitializer {

	// once you change this one, very old preference files might be messed up:
	@SuppressWarnings("javadoc")
	public static final String PX_RADIUS_AREA = "PX_RADIUS_AREA";
	@SuppressWarnings("javadoc")
	public static final int PX_RADIUS_AREA_DEFAULT = 5;

	@Override
	public void initializeDefaultPreferences() {
		IEclipsePreferences store = DefaultScope.INSTANCE.getNode("eu.zenladex.gui.charts");
		store.putInt(PX_RADIUS_AREA, PX_RADIUS_AREA_DEFAULT);
	}

}
