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
	 * @param folder
	 * @param file
	 * @param perspectiveId
	 * @param options
	 */
	void loadPerspective(File folder, File file, String perspectiveId, int options);

	/**
	 * Persist perspectives
	 * 
	 * @param folder
	 * @param file
	 * @param perspectiveIds
	 * @param clearDirtyBits
	 */
	void savePerspectives(File folder, File file, Iterable<String> perspectiveIds, boolean clearDirtyBits);

	void cleanUp();

	/**
	 * When firePerspectiveChanged is true the switch is announced as a perspective change event.
	 */
	void showPerspective(final MPerspective perspective, boolean firePerspectiveChanged);

	void showPerspective(String perspectiveID, boolean firePerspectiveChanged);

	/**
	 * Reset the current perspective layout
	 */
	void resetPerspective();

	/**
	 * Shows the perspective without firing the perspective changed notification.
	 */
	default void showPerspective(final MPerspective perspective) {
		showPerspective(perspective, false);
	}

	/**
	 * Shows the perspective by id without firing the perspective changed notification.
	 */
	default void showPerspective(String perspectiveID) {
		showPerspective(perspectiveID, false);
	}

}
