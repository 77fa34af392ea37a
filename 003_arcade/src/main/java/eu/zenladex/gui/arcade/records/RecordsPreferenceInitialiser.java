package eu.zenladex.gui.arcade.records;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Class used to initialize default preference values for the arcade board games.
 */
public class RecordsPreferenceInitialiser extends AbstractPreferenceInitializer {

	/**
	 * Creates default values for the record table preference keys.
	 */
	public void initializeDefaultPreferences() {
		// The node names must match the GAME_ID of each board, because RecordTable reads from the
		// node named by that id.
		IEclipsePreferences tetris = DefaultScope.INSTANCE.getNode("eu.zenladex.gui.arcade.TETRIS");
		tetris.put("RECORD_TABLE", "");
		IEclipsePreferences snake = DefaultScope.INSTANCE.getNode("eu.zenladex.gui.arcade.SNAKE");
		snake.put("RECORD_TABLE", "");
	}
}
