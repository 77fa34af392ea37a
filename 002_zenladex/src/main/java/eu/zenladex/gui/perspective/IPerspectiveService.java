package eu.zenladex.gui.perspective;

import java.io.File;
import java.util.Optional;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * A service to manage the perspectives.
 *
 */
public interface IPerspectiveService {

	/**
	 * Tag string marking perspectives as persisted; its meaning depends on the implementing
	 * service.
	 */
	public static final String PERSISTED_TAG = "__PERSISTED__";

	EPartService getPartService();

	Optional<MPerspective> getActivePerspective();

	/**
	 * Loads the perspective identified by <i>perspectiveId</i>
	 * 
	 * @param projectDir
	 * @param guiDir
	 * @param perspectiveId
	 * @param index
	 */
	void loadPerspective(File projectDir, File guiDir, String perspectiveId, int index);

	/**
	 * Persist perspectives
	 * 
	 * @param projectDir
	 * @param guiDir
	 * @param perspectiveIds
	 * @param realSave
	 */
	void savePerspectives(File projectDir, File guiDir, Iterable<String> perspectiveIds, boolean realSave);

	void cleanUp();

	/**
	 * When syncExec is true the switch runs synchronously on the UI thread, otherwise asynchronously.
	 */
	void showPerspective(final MPerspective perspective, boolean syncExec);

	void showPerspective(String perspectiveID, boolean syncExec);

	/**
	 * Reset the current perspective layout
	 */
	void resetPerspective();

	/**
	 * Shows the perspective asynchronously.
	 */
	default void showPerspective(final MPerspective perspective) {
		showPerspective(perspective, false);
	}

	/**
	 * Shows the perspective by id asynchronously.
	 */
	default void showPerspective(String perspectiveID) {
		showPerspective(perspectiveID, false);
	}

}
