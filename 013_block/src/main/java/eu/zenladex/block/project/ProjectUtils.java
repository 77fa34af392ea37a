package eu.zenladex.block.project;

import eu.zenladex.block.BlockNotFoundException;

/**
 * Shortcuts to the open project and its blocks.
 */
public final class ProjectUtils {

	/**
	 * Static methods only; no instances.
	 */
	private ProjectUtils() {
	}

	/**
	 * @return the open project
	 * @throws BlockNotFoundException
	 *           if no project is open
	 */
	public static IProject getProject() throws BlockNotFoundException {
		// Asked of the manager on every call, so the result follows whichever project is open at
		// that moment.
		final IProject project = IProjectManager.getInstance().getProject();
		if (project == null) {
			throw new BlockNotFoundException("No project is open");
		}
		return project;
	}

	/**
	 * @return the block of the given type in the open project
	 * @throws BlockNotFoundException
	 *           if no project is open or it has no such block
	 */
	public static <T> T getBlock(Class<T> type) throws BlockNotFoundException {
		return getProject().getBlock(type);
	}

	/**
	 * @return the block found by <code>type</code> in the open project, as its implementation
	 *         <code>implementation</code>
	 * @throws BlockNotFoundException
	 *           if no project is open, it has no such block, or the block is not an
	 *           <code>implementation</code>
	 */
	public static <T, I extends T> I getBlock(Class<T> type, Class<I> implementation) throws BlockNotFoundException {
		final T block = getBlock(type);
		// isInstance is also false for a null block, which is then reported as not an
		// implementation.
		if (!implementation.isInstance(block)) {
			throw new BlockNotFoundException("The block " + type.getName() + " of the project is not a " + implementation.getName());
		}
		return implementation.cast(block);
	}

	/**
	 * @return the block with the given id in the open project
	 * @throws BlockNotFoundException
	 *           if no project is open or it has no such block
	 */
	public static IProjectBlock getBlock(String blockId) throws BlockNotFoundException {
		return getProject().getBlock(blockId);
	}
}
