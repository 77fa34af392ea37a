/*
 * Holds an open project: its absolute file, its blocks by id in creation order, and a dirty state
 * made of the project's own changes plus the dirty flags of its blocks. Blocks are added by
 * createBlocks or openBlocks: plan orders the requested ids after the blocks they need and rejects
 * cycles, create builds each block through the registry, in the UI thread when there is one, and
 * rolls back on failure, and add publishes the block in the shared context and listens to its
 * dirty flag. save gathers each block's state into a command and writes all of them with
 * ProjectFile, and close disposes the blocks in reverse creation order. The monitor of this guards
 * the block map and the last fired dirty value, while operationLock keeps creating, saving and
 * closing from running together.
 */
package eu.zenladex.block.internal;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.platform.IPlatformBlockRegistry;
import eu.zenladex.block.project.IProject;
import eu.zenladex.block.project.IProjectBlock;
import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.block.project.SaveException;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.exceptions.CancelException;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.serialize.ICmdCreator;
import eu.zenladex.utils.serialize.ICommand;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.UISynchronize;

/**
 * The open project: its file, its blocks (created into the context given by the manager) and its
 * dirty state. Blocks are created after the blocks they need (see
 * {@link IPlatformBlockRegistry#getRequiredBlockIDs(String)}) and disposed in the reverse order.
 */
final class Project extends ModelObject implements IProject {

	/** Name of the command given to each block to fill with its state. */
	static final String STATE_COMMAND = "blockState";

	/**
	 * Made absolute in the constructor, so the name and the parent directory do not depend on the
	 * working directory.
	 */
	private final File projectFile;
	private final IEclipseContext context;
	private final IPlatformBlockRegistry registry;

	/** Blocks by id, in creation order; guarded by this. */
	private final Map<String, IProjectBlock> blocks = new LinkedHashMap<>();

	/** Held while blocks are created, while saving and while closing. */
	private final ReentrantLock operationLock = new ReentrantLock();

	/**
	 * Set by block creation and cleared only by a real save; the flags of the blocks are added in
	 * isDirty.
	 */
	private volatile boolean ownDirty;
	/**
	 * The dirty value last fired, guarded by this, so updateDirty fires only on a change.
	 */
	private boolean lastDirty;

	/**
	 * Added to each block in add and removed in remove; any change of a block's dirty flag
	 * recomputes the project's.
	 */
	private final PropertyChangeListener blockDirtyListener = e -> updateDirty();

	Project(File projectFile, IEclipseContext context, IPlatformBlockRegistry registry) {
		this.projectFile = projectFile.getAbsoluteFile();
		this.context = Preconditions.checkNotNull(context);
		this.registry = Preconditions.checkNotNull(registry);
	}

	@Override
	public String getName() {
		final String name = projectFile.getName();
		final int dot = name.lastIndexOf('.');
		// Examples: "data.prj" gives "data", "a.b.c" gives "a.b", and ".hidden" keeps its name
		// because its dot is at index 0.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public File getProjectFile() {
		return projectFile;
	}

	@Override
	public File getProjectDirectory() {
		return projectFile.getParentFile();
	}

	@Override
	public synchronized ImmutableSet<String> getBlockIDs() {
		// Returns a copy, so callers can iterate without holding the monitor while other threads
		// add or remove blocks.
		return ImmutableSet.copyOf(blocks.keySet());
	}

	@Override
	public synchronized ImmutableList<IProjectBlock> getBlocks() {
		return ImmutableList.copyOf(blocks.values());
	}

	@Override
	public ImmutableList<String> getBlockNames() {
		final ImmutableList.Builder<String> names = ImmutableList.builder();
		for (final String id : getBlockIDs()) {
			names.add(registry.getBlockName(id));
		}
		return names.build();
	}

	@Override
	public <T> T getBlock(Class<T> type) throws BlockNotFoundException {
		synchronized (this) {
			// The block stored under the class name is tried first; otherwise the first block, in
			// creation order, that is an instance of the type is returned.
			final IProjectBlock byId = blocks.get(type.getName());
			if (type.isInstance(byId)) {
				return type.cast(byId);
			}
			for (final IProjectBlock block : blocks.values()) {
				if (type.isInstance(block)) {
					return type.cast(block);
				}
			}
		}
		// Thrown outside the synchronized block, so the registry is not called while the monitor
		// is held.
		throw new BlockNotFoundException("The project " + getName() + " has no block " + registry.getBlockName(type.getName()));
	}

	@Override
	public IProjectBlock getBlock(String blockId) throws BlockNotFoundException {
		synchronized (this) {
			final IProjectBlock byId = blocks.get(blockId);
			if (byId != null) {
				return byId;
			}
			for (final IProjectBlock block : blocks.values()) {
				// Falls back to matching the id against the names of the block's class, its
				// superclasses and all the interfaces they implement, searched recursively.
				if (implementsType(block.getClass(), blockId)) {
					return block;
				}
			}
		}
		// With a null id the map lookup finds nothing and no class name matches, and the message
		// shows "null" without asking the registry.
		throw new BlockNotFoundException("The project " + getName() + " has no block " + (blockId == null ? null : registry.getBlockName(blockId)));
	}

	private static boolean implementsType(Class<?> type, String name) {
		if (type == null) {
			return false;
		}
		if (type.getName().equals(name)) {
			return true;
		}
		for (final Class<?> i : type.getInterfaces()) {
			if (implementsType(i, name)) {
				return true;
			}
		}
		return implementsType(type.getSuperclass(), name);
	}

	@Override
	public <T> T getOrCreateBlock(Class<T> type, IProgressMonitor monitor)
			throws BlockNotFoundException, BlockInitializationException, CancelException {
		try {
			return getBlock(type);
		} catch (final BlockNotFoundException e) {
			// create it
		}
		// An unknown type fails here with BlockNotFoundException before anything is created.
		final String id = registry.getBlockId(type);
		createBlocks(ImmutableSet.of(id), monitor);
		final IProjectBlock block = getBlock(id);
		// The block under the id may be a class the registry maps to the id that does not
		// implement the requested type.
		if (!type.isInstance(block)) {
			throw new BlockInitializationException("The block " + registry.getBlockName(id) + " is not a " + type.getName());
		}
		return type.cast(block);
	}

	@Override
	public void createBlocks(Set<String> blockIDs, IProgressMonitor monitor)
			throws BlockNotFoundException, BlockInitializationException, CancelException {
		operationLock.lock();
		try {
			// An empty plan means every requested block is already present: no notification, no
			// dirty change and no event.
			final List<String> plan = plan(blockIDs);
			if (plan.isEmpty()) {
				return;
			}
			final ImmutableSet<String> before = getBlockIDs();
			// The existing blocks are told before creation starts; the after notice runs in
			// finally, so it also reaches blocks created here and is sent even when creation
			// fails.
			for (final IProjectBlock block : getBlocks()) {
				notify(block, true);
			}
			try {
				create(plan, null, monitor);
			} finally {
				for (final IProjectBlock block : getBlocks()) {
					notify(block, false);
				}
			}
			// Added blocks make the project differ from its file until the next real save.
			ownDirty = true;
			updateDirty();
			firePropertyChange(PROPERTY_BLOCKS, before, getBlockIDs());
		} finally {
			operationLock.unlock();
		}
	}

	/**
	 * Creates the blocks of an opened project with their saved states.
	 */
	void openBlocks(List<String> blockIDs, Map<String, ICommand> states, IProgressMonitor monitor)
			throws BlockNotFoundException, BlockInitializationException, CancelException {
		operationLock.lock();
		try {
			// Opening sends only the after notice, to all blocks, once they all exist.
			create(plan(blockIDs), states, monitor);
			for (final IProjectBlock block : getBlocks()) {
				notify(block, false);
			}
			// blocks needed by the saved ones but not saved themselves make the project differ from its file
			ownDirty = !getBlockIDs().equals(ImmutableSet.copyOf(blockIDs));
			updateDirty();
		} finally {
			operationLock.unlock();
		}
	}

	/**
	 * A failing notification is reported, not rethrown, so the remaining blocks are still
	 * notified.
	 */
	private void notify(IProjectBlock block, boolean before) {
		try {
			inUiThread(() -> {
				if (before) {
					block.beforeAddingNewBlocks();
				} else {
					block.afterAddingNewBlocks();
				}
				return block;
			});
		} catch (final RuntimeException | LinkageError | BlockNotFoundException | BlockInitializationException e) {
			ErrorReport.report(e);
		}
	}

	/** Work on blocks, which may touch the workbench model and widgets. */
	private interface BlockWork {
		IProjectBlock run() throws BlockNotFoundException, BlockInitializationException;
	}

	/**
	 * Runs the work in the UI thread when the context offers a {@link UISynchronize} (blocks create
	 * and change parts and perspectives), else in the calling thread.
	 */
	private IProjectBlock inUiThread(BlockWork work) throws BlockNotFoundException, BlockInitializationException {
		// Without a UISynchronize in the context the work runs directly in the calling thread.
		final UISynchronize sync = context.get(UISynchronize.class);
		if (sync == null) {
			return work.run();
		}
		// The arrays carry the result and any failure out of the lambda; syncExec returns only
		// after the work has run.
		final IProjectBlock[] result = new IProjectBlock[1];
		final Throwable[] failure = new Throwable[1];
		sync.syncExec(() -> {
			try {
				result[0] = work.run();
			} catch (final Exception | LinkageError e) {
				failure[0] = e;
			}
		});
		// The failure is rethrown with its own type, so callers see the same exceptions as on a
		// direct call.
		final Throwable e = failure[0];
		if (e instanceof BlockNotFoundException) {
			throw (BlockNotFoundException) e;
		} else if (e instanceof BlockInitializationException) {
			throw (BlockInitializationException) e;
		} else if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		} else if (e instanceof Error) {
			throw (Error) e;
		}
		return result[0];
	}

	/**
	 * @return the ids of the blocks to create, each after the blocks it needs
	 */
	private List<String> plan(Iterable<String> blockIDs) throws BlockNotFoundException, BlockInitializationException {
		final List<String> plan = new ArrayList<>();
		final Set<String> visiting = new HashSet<>();
		// A snapshot of the present blocks; visiting holds the ids on the current path of the
		// search.
		final Set<String> present = getBlockIDs();
		for (final String id : blockIDs) {
			plan(id, present, visiting, plan);
		}
		return plan;
	}

	private void plan(String id, Set<String> present, Set<String> visiting, List<String> plan)
			throws BlockNotFoundException, BlockInitializationException {
		if (Strings.isNullOrEmpty(id)) {
			throw new BlockNotFoundException("Empty block id");
		}
		// Blocks already present or already planned are skipped, so duplicates in the input are
		// created once.
		if (present.contains(id) || plan.contains(id)) {
			return;
		}
		// Cycle example: A needs B and B needs A; plan(A) marks A, plan(B) marks B, and plan(A)
		// finds A already marked and throws.
		if (!visiting.add(id)) {
			throw new BlockInitializationException("The block " + registry.getBlockName(id) + " needs itself through other blocks");
		}
		for (final String required : registry.getRequiredBlockIDs(id)) {
			plan(required, present, visiting, plan);
		}
		visiting.remove(id);
		// Added after its requirements: if A needs B and C, and C needs B, the plan is [B, C, A].
		plan.add(id);
	}

	/**
	 * Creates the planned blocks; if one fails, the blocks created here are removed again.
	 */
	private void create(List<String> plan, Map<String, ICommand> states, IProgressMonitor monitor)
			throws BlockNotFoundException, BlockInitializationException, CancelException {
		// One unit of work per planned block, each handed to the block being created as its own
		// child monitor.
		final SubMonitor sub = SubMonitor.convert(monitor, "Creating the project blocks", plan.size());
		final List<String> created = new ArrayList<>();
		boolean done = false;
		try {
			for (final String id : plan) {
				if (sub.isCanceled()) {
					throw new CancelException();
				}
				sub.subTask(registry.getBlockName(id));
				// A fresh context for each block carries its progress monitor and saved state for
				// injection, and is disposed whether creation succeeds or not.
				final IEclipseContext staticContext = EclipseContextFactory.create("Creation of block " + id);
				try {
					staticContext.set(IProjectManager.PROJECT_PROGRESS_MONITOR, sub.newChild(1));
					final ICommand state = states == null ? null : states.get(id);
					if (state != null) {
						staticContext.set(ICommand.class, state);
					}
					final IProjectBlock block = inUiThread(() -> registry.createBlock(id, context, staticContext));
					add(id, block);
					created.add(id);
				} finally {
					staticContext.dispose();
				}
			}
			done = true;
		} finally {
			// On any failure, cancellation included, only the blocks created in this call are
			// removed, the last first; blocks that existed before stay.
			if (!done) {
				for (final String id : Lists.reverse(created)) {
					remove(id);
				}
			}
		}
	}

	private void add(String id, IProjectBlock block) {
		synchronized (this) {
			blocks.put(id, block);
		}
		// Other blocks can be injected with this one by its id, and also by its class name unless
		// a value is already stored locally under that name.
		context.set(id, block);
		final String implementation = block.getClass().getName();
		if (!implementation.equals(id) && context.getLocal(implementation) == null) {
			context.set(implementation, block);
		}
		block.addPropertyChangeListener(IProjectBlock.PROPERTY_DIRTY, blockDirtyListener);
		updateDirty();
	}

	private void remove(String id) {
		final IProjectBlock block;
		synchronized (this) {
			block = blocks.remove(id);
		}
		// An unknown id is ignored, so rollback and close can call this safely.
		if (block == null) {
			return;
		}
		block.removePropertyChangeListener(IProjectBlock.PROPERTY_DIRTY, blockDirtyListener);
		context.remove(id);
		final String implementation = block.getClass().getName();
		// The class-name entry is removed only when it points to this block, leaving a value
		// another block put there.
		if (context.getLocal(implementation) == block) {
			context.remove(implementation);
		}
		try {
			// Disposal runs in the UI thread; a failure is reported so the remaining blocks are
			// still removed.
			inUiThread(() -> {
				block.dispose();
				return block;
			});
		} catch (final RuntimeException | LinkageError | BlockNotFoundException | BlockInitializationException e) {
			ErrorReport.report(e);
		}
	}

	@Override
	public void save(boolean realSave, IProgressMonitor monitor) throws SaveException, CancelException {
		operationLock.lock();
		try {
			final List<Map.Entry<String, IProjectBlock>> toSave;
			synchronized (this) {
				// Entries are copied under the monitor; the blocks then save outside it while
				// operationLock keeps creation and close away.
				toSave = ImmutableList.copyOf(blocks.entrySet());
			}
			final SubMonitor sub = SubMonitor.convert(monitor, "Saving the project " + getName(), toSave.size() + 1);
			final List<String> ids = new ArrayList<>();
			final Map<String, ICommand> states = new LinkedHashMap<>();
			for (final Map.Entry<String, IProjectBlock> entry : toSave) {
				if (sub.isCanceled()) {
					throw new CancelException();
				}
				final String id = entry.getKey();
				sub.subTask(registry.getBlockName(id));
				// Each block fills its own command, named STATE_COMMAND and carrying the block id.
				final ICommand state = ICmdCreator.singleton.newCommand(STATE_COMMAND, id);
				try {
					entry.getValue().save(realSave, state, sub.newChild(1));
				} catch (final CancelException e) {
					throw e;
				} catch (final Exception e) {
					throw new SaveException("The block " + registry.getBlockName(id) + " cannot be saved: " + e.getMessage(), e);
				}
				ids.add(id);
				states.put(id, state);
			}
			// Checked again after the last block, so a late cancellation still writes no file.
			if (sub.isCanceled()) {
				throw new CancelException();
			}
			try {
				// The result of mkdirs is not checked; a missing directory shows up as a write
				// failure.
				getProjectDirectory().mkdirs();
				ProjectFile.write(projectFile, ids, states);
			} catch (final IOException | RuntimeException e) {
				throw new SaveException("The project file " + projectFile + " cannot be written: " + e.getMessage(), e);
			}
			sub.worked(1);
			// A save that is not real still writes the file but leaves the project's own dirty
			// flag as it was.
			if (realSave) {
				ownDirty = false;
			}
			updateDirty();
		} finally {
			operationLock.unlock();
		}
	}

	@Override
	public boolean isDirty() {
		if (ownDirty) {
			return true;
		}
		for (final IProjectBlock block : getBlocks()) {
			if (block.isDirty()) {
				return true;
			}
		}
		return false;
	}

	private void updateDirty() {
		// Computed outside the monitor because it asks every block; the monitor is held only to
		// swap in the new value, and the event is fired after it is released.
		final boolean dirty = isDirty();
		final boolean old;
		synchronized (this) {
			old = lastDirty;
			lastDirty = dirty;
		}
		if (old != dirty) {
			firePropertyChange(PROPERTY_DIRTY, old, dirty);
		}
	}

	/**
	 * Disposes the blocks, the last created first, and removes them from the context.
	 *
	 * @throws CancelException
	 *           if the project is being saved or its blocks are being created
	 */
	void close() throws CancelException {
		// tryLock fails at once instead of waiting; a ReentrantLock still succeeds for a thread
		// that already holds it.
		if (!operationLock.tryLock()) {
			throw new CancelException("The project " + getName() + " is busy (being saved or extended)");
		}
		try {
			// Reverse creation order, so each block is disposed before the blocks it needs.
			for (final String id : Lists.reverse(ImmutableList.copyOf(getBlockIDs()))) {
				remove(id);
			}
		} finally {
			operationLock.unlock();
		}
	}
}
