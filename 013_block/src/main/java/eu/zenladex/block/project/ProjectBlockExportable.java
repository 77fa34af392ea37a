package eu.zenladex.block.project;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import eu.zenladex.block.project.ExportUtils.ExportableModuleData;
import eu.zenladex.block.project.ExportUtils.ExportableModuleData.ExportablePath;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.model.IModelObject;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;
import eu.zenladex.utils.serialize.ISerializableGroup;
import eu.zenladex.utils.serialize.ISerializer;
import eu.zenladex.utils.serialize.SerializeException;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Base of the exportable blocks that keep each of their objects (tables, charts, ...) in a file of
 * its own in the project directory, written with {@link ISerializer} in the
 * {@value ICmdCreator#FORMAT_FLAT_BINARY} format (compressed).
 * <p>
 * A subclass tells which file holds which object: {@link #register(File, ISerializableGroup)} for
 * an object read from its file, {@link #add(File, ISerializableGroup)} for a new object or an
 * object moved to another file, {@link #removed(ISerializableGroup)} for an object that is gone.
 * Nothing is written or deleted on disk before the next {@link #save}: it writes the new and the
 * dirty objects and deletes the files of the removed ones. The block becomes dirty when its objects
 * change (their "dirty" property turns true) or are added or removed.
 * <p>
 * The export writes the module paths of {@link #getModuleData(String)}: for a default path, the
 * current state of the objects whose files are under it; for a path of plain files, a copy of the
 * files on disk.
 */
public abstract class ProjectBlockExportable extends IProjectBlock.Impl implements IExportableBlock {

	/** Absolute path of each file to the object it holds. */
	protected final BiMap<String, ISerializableGroup> files = HashBiMap.create();

	/** Object to the absolute path of its file (inverse view of {@link #files}). */
	protected final BiMap<ISerializableGroup, String> inverse = files.inverse();

	/** Objects to write at the next save whatever their dirty flag (new or moved). */
	private final Set<ISerializableGroup> toWrite = Sets.newIdentityHashSet();

	/** Absolute paths of the files to delete at the next save. */
	private final Set<String> toDelete = Sets.newHashSet();

	/**
	 * Only a change to true counts: an object made clean by saved() during a save must not make
	 * the block dirty again.
	 */
	private final PropertyChangeListener objectDirtyListener = e -> {
		if (Boolean.TRUE.equals(e.getNewValue())) {
			setDirty(true);
		}
	};

	/**
	 * @return the data of the module with the given key, <code>null</code> if the key is unknown
	 */
	protected abstract ExportableModuleData getModuleData(String blockKey);

	/**
	 * Associates an object read from <code>file</code> with it; nothing is written.
	 */
	protected void register(File file, ISerializableGroup object) {
		// Not queued for writing: the file already holds this state, so it is written only once
		// the object turns dirty.
		associate(file, object);
	}

	/**
	 * Associates a new object, or an object moved to another file, with <code>file</code>: it is
	 * written there at the next save, and the block becomes dirty.
	 */
	protected void add(File file, ISerializableGroup object) {
		associate(file, object);
		synchronized (this) {
			toWrite.add(object);
		}
		// setDirty runs outside the lock, like the listener changes below.
		setDirty(true);
	}

	/**
	 * Drops the association of the object with its file: the file is deleted at the next save
	 * (unless an object is added at the same path before), and the block becomes dirty.
	 */
	protected void removed(ISerializableGroup object) {
		final String path;
		synchronized (this) {
			// The object leaves toWrite even when it has no file, so no stray entry is ever
			// written.
			path = inverse.remove(object);
			toWrite.remove(object);
			// No file means no listener was added and there is nothing to delete, so the block
			// stays clean.
			if (path == null) {
				ErrorReport.reportWithStack("Object without file: " + object);
				return;
			}
			// Cancelled if an object is added at this path before the next save (see associate).
			toDelete.add(path);
		}
		listen(object, false);
		setDirty(true);
	}

	private void associate(File file, ISerializableGroup object) {
		final String path = file.getAbsolutePath();
		final ISerializableGroup previous;
		final boolean moved;
		synchronized (this) {
			final String oldPath = inverse.get(object);
			// Already at this file: no second listener is added, but add() still queues the object
			// for writing.
			if (path.equals(oldPath)) {
				return;
			}
			// A moved object keeps its listener from its first association; only its old file is
			// queued for deletion.
			if (oldPath != null) {
				// moved: the old file goes at the next save
				inverse.remove(object);
				toDelete.add(oldPath);
			}
			previous = files.get(path);
			// The object already at this path loses its file and is no longer written; its
			// listener goes below.
			if (previous != null) {
				ErrorReport.reportWithStack("Two objects for the file " + path);
				files.remove(path);
				toWrite.remove(previous);
			}
			files.put(path, object);
			// Needed by register(): the file at this path now holds the object and is not written
			// again, so it must not be deleted at the next save.
			toDelete.remove(path);
			moved = oldPath != null;
		}
		if (previous != null) {
			listen(previous, false);
		}
		if (!moved) {
			listen(object, true);
		}
	}

	private void listen(ISerializableGroup object, boolean add) {
		// Objects that are not model objects send no events; they are written only when new, moved
		// or dirty at save time.
		if (object instanceof IModelObject) {
			if (add) {
				((IModelObject) object).addPropertyChangeListener(PROPERTY_DIRTY, objectDirtyListener);
			} else {
				((IModelObject) object).removePropertyChangeListener(PROPERTY_DIRTY, objectDirtyListener);
			}
		}
	}

	/**
	 * Deletes the files of the removed objects and writes the new and the dirty objects. After a
	 * real save the objects and the block are clean.
	 */
	@Override
	public void save(boolean realSave, ICommand state, IProgressMonitor monitor) throws Exception, CancelException {
		final List<String> deletes;
		final Map<ISerializableGroup, String> writes;
		// Snapshot under the lock; the disk work below runs without it, and changes made meanwhile
		// stay queued for the next save.
		synchronized (this) {
			deletes = ImmutableList.copyOf(toDelete);
			writes = new IdentityHashMap<>();
			inverse.forEach((object, path) -> {
				if (toWrite.contains(object) || object.isDirty()) {
					writes.put(object, path);
				}
			});
		}
		final SubMonitor sub = SubMonitor.convert(monitor, deletes.size() + writes.size());
		for (final String path : deletes) {
			Files.deleteIfExists(new File(path).toPath());
			synchronized (this) {
				// Dequeued only once deleted: an IOException leaves this path and the rest queued,
				// and propagates.
				toDelete.remove(path);
			}
			sub.worked(1);
		}
		for (final Map.Entry<ISerializableGroup, String> write : writes.entrySet()) {
			// Cancel is checked only between writes; deletions already done stay done, and
			// unwritten objects stay queued or dirty.
			if (sub.isCanceled()) {
				throw new CancelException();
			}
			final ISerializableGroup object = write.getKey();
			final File file = new File(write.getValue());
			// The result of mkdirs is not checked; a failure shows when the file is written.
			file.getParentFile().mkdirs();
			ICmdCreator.singleton.saveOnFile(ISerializer.singleton.serialize(object), file, ICmdCreator.FORMAT_FLAT_BINARY, true);
			synchronized (this) {
				toWrite.remove(object);
			}
			// Even a non-real save takes the object out of toWrite, so after it the object is
			// written again only while its dirty flag is set.
			if (realSave) {
				object.saved();
			}
			sub.worked(1);
		}
		if (realSave) {
			// Reached only when every write succeeded; an exception or a cancel leaves the block
			// dirty.
			setDirty(false);
		}
	}

	@Override
	public IExportableStatus isBlockExportableCurrently() {
		final IProject project = IProjectManager.getInstance().getProject();
		if (project == null) {
			return IExportableStatus.notExportable("No project is open.");
		}
		if (!project.getProjectDirectory().isDirectory()) {
			return IExportableStatus.notExportable("The project directory " + project.getProjectDirectory() + " does not exist.");
		}
		return IExportableStatus.EXPORTABLE;
	}

	@Override
	public void export(String blockKey, File destinationBaseDir, IProgressMonitor monitor) throws IOException {
		final ExportableModuleData data = getModuleData(blockKey);
		if (data == null) {
			throw new IOException("Unknown module: " + blockKey);
		}
		final IProject project = IProjectManager.getInstance().getProject();
		if (project == null) {
			throw new IOException("No project is open");
		}
		final File projectDir = project.getProjectDirectory();
		// Copied under the lock so serialization runs without holding it.
		final Map<String, ISerializableGroup> objects;
		synchronized (this) {
			objects = ImmutableMap.copyOf(files);
		}
		final SubMonitor sub = SubMonitor.convert(monitor, data.getName(), data.getPaths().size());
		for (final ExportablePath exportablePath : data.getPaths()) {
			// Reported as an IOException subtype, the only checked exception export may throw.
			if (sub.isCanceled()) {
				throw new InterruptedIOException("Export cancelled");
			}
			final File origin = exportablePath.getFile(projectDir);
			if (exportablePath.isPlainFiles()) {
				// Plain files are copied as they are on disk, saved or not.
				ExportUtils.recursiveFilesCopy(ImmutableList.of(origin), projectDir, destinationBaseDir);
			} else {
				// The separator keeps ITEMS from matching ITEMS2: /p/ITEMS/ matches /p/ITEMS/a but
				// not /p/ITEMSX/a. Objects under no default path are not exported.
				final String prefix = origin.getAbsolutePath() + File.separator;
				for (final Map.Entry<String, ISerializableGroup> object : objects.entrySet()) {
					if (object.getKey().startsWith(prefix)) {
						final File target = ExportUtils.getEquivalentExported(new File(object.getKey()), projectDir, destinationBaseDir);
						target.getParentFile().mkdirs();
						try {
							// The object in memory is serialized, not its file, so unsaved changes
							// are exported.
							ICmdCreator.singleton.saveOnFile(ISerializer.singleton.serialize(object.getValue()), target,
									ICmdCreator.FORMAT_FLAT_BINARY, true);
						} catch (final SerializeException e) {
							throw new IOException("Cannot export " + object.getKey() + ": " + e.getMessage(), e);
						}
					}
				}
			}
			sub.worked(1);
		}
	}

	@Override
	public void dispose() {
		final List<ISerializableGroup> objects;
		synchronized (this) {
			// Copied so the listeners are removed outside the lock; the file associations are
			// kept.
			objects = ImmutableList.copyOf(inverse.keySet());
		}
		for (final ISerializableGroup object : objects) {
			listen(object, false);
		}
		super.dispose();
	}
}
