/*
 * Enumerates the icons of the tables bundle, each holding a path relative to the bundle root. The
 * images are not loaded here: ImageRegistryAddon puts a descriptor for every constant into a
 * registry stored in the application context. getImage and getImageDescriptor look that registry
 * up again on each call and read the entry stored under the constant's name(). A constant
 * therefore yields an image only after the addon has started, and renaming a constant changes its
 * registry key.
 */
package eu.zenladex.gui.tables;

import eu.zenladex.gui.utils.ImageProvider;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Each constant names an icon by its path inside the eu.zenladex.gui.tables bundle; the constant's
 * name() is the key under which ImageRegistryAddon stores it in the shared registry.
 */
public enum ImgTable implements ImageProvider {

	TABLE_STATIC("icons/nxTable_16.png"), TABLE_DYNAMIC("icons/nxTableDyn_16.png"), TABLE_UPDATABLE("icons/nxTableUpd_16.png"), TABLE_EXPORT(
		"icons/nxExport16.png"), COLUMN("icons/nxColumn16.png"), TABLE_ADD("icons/addTable.png"), TABLE_DELETE("icons/delTable.png"), //
	CREATE_GROUP("icons/createGroup16.png"), TABLE_GROUP("icons/tableGroup16.png"), TABLE_SUBGROUP("icons/subGroup16.png"), RENAME(
		"icons/rename16.png"), DELETE("icons/nxDispose16.png"), CLONE("icons/nxClone16.png"), QUICKMASK_LOCK("icons/quickMaskLock.png"), QUICKMASK_MERGE_NONE(
		"icons/quickMaskMergeNone.png"), QUICKMASK_MERGE_SAFE("icons/quickMaskMergeSafe.png"), QUICKMASK_MERGE_BYNAME(
		"icons/quickMaskMergeByName.png"),
	//
	ANIMATOR_ENABLE("icons/animator/enabled.png"), ANIMATOR_REWIND("icons/animator/fbwd.png"), ANIMATOR_BACK("icons/animator/bwd.png"), //
	ANIMATOR_PLAY("icons/animator/play.png"), ANIMATOR_PLAY_REVERSE("icons/animator/bplay.png"), ANIMATOR_PAUSE("icons/animator/pause.png"), //
	ANIMATOR_FORWARD("icons/animator/fwd.png"), ANIMATOR_FASTFORWARD("icons/animator/ffwd.png"), ANIMATOR_SETTINGS("icons/animator/settings.png"), //

	EXT_VIEWS("icons/ext/views.png"), EXT_MASK("icons/ext/masks.png"), EXT_VIEW_NEW("icons/ext/newView.png"), EXT_VIEW_EDIT(
		"icons/ext/editView.png"), EXT_VIEW_CLONE("icons/ext/cloneView.png"), EXT_VIEW_RESET("icons/ext/resetView.png"), EXT_VIEW_DELETE(
		"icons/ext/delView.png"), EXT_EDIT("icons/ext/editTable.png"), EXT_PANE_VIEW("icons/ext/viewPane.png"), //
	EXT_ROW_DELETE("icons/ext/deleteRow.png"), EXT_ROW_ADD("icons/ext/addRow.png"), EXT_ROW_COPY("icons/ext/copy.png"), //
	EXT_COLUMN_ADD("icons/ext/addColumn.png"), EXT_COLUMN_CNV("icons/ext/cnvColumn.png"), EXT_COLUMN_DELETE("icons/ext/deleteColumn.png"), EXT_COLUMN_REMOVE("icons/ext/removeColumn.png"), EXT_COLUMN_INFO(
		"icons/ext/infoColumn.png"), EXT_COLUMN_FORMAT(
		"icons/ext/formatColumn.png"), EXT_COLUMN_EDIT("icons/ext/editColumn.png"), EXT_COLUMN_RENAME(
		"icons/ext/renameColumn.png"), EXT_COLUMN_ALIGN("icons/ext/alignColumn.png"), //
	EXT_REORDER_COLUMNS("icons/ext/reorderColumns.png"), EXT_PRINT_COLUMN("icons/ext/printColumn.png"), //
	EXT_TABLE_REFRESH("icons/ext/refresh.png"), EXT_TABLE_LOCK("icons/ext/updatableLock.png"), EXT_COLUMN_LOCK("icons/ext/derivedLock.png"), EXT_PASTE(
		"icons/ext/paste.png"), EXT_TABLE_STATS(
		"icons/ext/nxStats16.png"), EXT_TABLE_ANOVA("icons/ext/nxAnova16.png"),

	NO_MODE("icons/noMode.png"), SELECTION_MODE("icons/selectionMode.png"), HIGHLIGHT_MODE("icons/highlightMode.png");

	/**
	 * Path relative to the bundle root, set once by the constructor; ImageRegistryAddon resolves
	 * it with Bundle.getEntry, and getURI prefixes it with the plugin URI.
	 */
	private String path;

	private ImgTable(String p) {
		path = p;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Builds a platform plugin URI for the icon, e.g. TABLE_ADD gives
	 * "platform:/plugin/eu.zenladex.gui.tables/icons/addTable.png".
	 */
	public String getURI() {
		return new StringBuilder("platform:/plugin/eu.zenladex.gui.tables/").append(path).toString();
	}

	/**
	 * Returns the Image that the registry builds from the stored descriptor; the registry owns it
	 * and disposes it when the addon shuts down, so callers must not dispose it.
	 */
	@Override
	public Image getImage() {
		return getImageRegistry().get(name());
	}

	/**
	 * Reads the descriptor stored under the same name() key, rather than the Image built from it.
	 */
	public ImageDescriptor getImageDescriptor() {
		return getImageRegistry().getDescriptor(name());
	}

	/**
	 * Finds the registry in the application context under the key that ImageRegistryAddon sets at
	 * startup; if it is absent, the ObjectNotFoundException is reported and null is returned.
	 */
	private static ImageRegistry getImageRegistry() {
		try {
			return ApplicationContextUtil.getContextObject("eu.zenladex.gui.tables.imageregistry", ImageRegistry.class);
		} catch (ObjectNotFoundException ex) {
			ErrorReport.report(ex);
			return null;
		}
	}

}
