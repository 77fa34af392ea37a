/*
 * An exportable block that keeps each Item in a file named after the item under the project's
 * ITEMS directory, alongside a name-sorted map of the items. The constructor reads and registers
 * the files already there. addItem and removeItem report to the base class, so the next save
 * writes the new file or deletes the old one.
 */
package eu.zenladex.block.project;

import eu.zenladex.block.project.ExportUtils.ExportableModuleData;
import eu.zenladex.block.project.ExportUtils.ExportableModuleData.ExportablePath;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ISerializer;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;

import com.google.common.collect.ImmutableSet;

/**
 * Test block keeping each item in a file of the ITEMS directory; it needs a {@link NotesBlock}.
 */
public class ItemsBlock extends ProjectBlockExportable {

	static final String KEY = "/items";

	private final File directory;
	private final NotesBlock notes;
	private final Map<String, Item> items = new TreeMap<>();

	@Inject
	public ItemsBlock(@Named(IProjectManager.PROJECT_LOCATION) File location, NotesBlock notes,
			@Named(IProjectManager.PROJECT_PROGRESS_MONITOR) IProgressMonitor monitor) {
		this.notes = notes;
		directory = new File(location, "ITEMS");
		// listFiles gives null when ITEMS does not exist yet, as in a new project, so nothing is
		// read.
		final File[] files = directory.listFiles();
		if (files != null) {
			for (final File file : files) {
				final Item item = ISerializer.singleton.deserialize(ICmdCreator.singleton.parseFile(file, ICmdCreator.FORMAT_FLAT_BINARY, true));
				// This makes the item clean whatever state it was read in, so a reopened block
				// starts clean; register then writes nothing.
				item.saved();
				items.put(file.getName(), item);
				register(file, item);
			}
		}
	}

	NotesBlock getNotes() {
		return notes;
	}

	Map<String, Item> getItems() {
		return items;
	}

	Item addItem(String name, String value) {
		final Item item = new Item(value);
		items.put(name, item);
		add(new File(directory, name), item);
		return item;
	}

	void removeItem(String name) {
		removed(items.remove(name));
	}

	@Override
	protected ExportableModuleData getModuleData(String blockKey) {
		// One module with two paths: ITEMS, exported from the objects in memory, and RAW, copied
		// as plain files.
		return KEY.equals(blockKey) ? new ExportableModuleData("Items", true, new ExportablePath("ITEMS"), new ExportablePath(true, "RAW"))
				: null;
	}

	@Override
	public Iterable<String> getModuleKeys() {
		return ImmutableSet.of(KEY);
	}

	@Override
	public String getModuleName(String blockKey) {
		return "Items";
	}

	@Override
	public boolean isExportableByDefault(String blockKey) {
		return true;
	}

	@Override
	public int getBlockPriority() {
		return 1;
	}
}
