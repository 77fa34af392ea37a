package eu.zenladex.block.platform;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.BlockInitializationException;
import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.internal.PlatformBlockRegistry;
import eu.zenladex.block.project.IProjectBlock;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Knows the block classes of the platform and creates blocks into a context.
 * <p>
 * Bundles declare their blocks in the extension point {@value #EXTENSION_POINT}, one
 * <code>block</code> element per block:
 *
 * <pre>
 * &lt;extension point="eu.zenladex.block.blocks"&gt;
 *    &lt;block id="eu.zenladex.gui.tables.ITableManager"
 *           class="eu.zenladex.gui.tables.internal.TableManager"/&gt;
 * &lt;/extension&gt;
 * </pre>
 *
 * The <code>id</code> is the block id; it is the name of the interface through which the block is
 * found and injected (the block is put into the project context under that name). The
 * <code>class</code> implements {@link IProjectBlock} and is created by injection. The blocks that a
 * user chooses for a project are listed (with name and image) in <code>eu.zenladex.gui.projectBlocks</code>
 * under the same ids.
 * <p>
 * A concrete block class that no bundle declares is its own block, with its class name as id.
 */
public interface IPlatformBlockRegistry {

	/** Id of the extension point declaring the blocks. */
	String EXTENSION_POINT = "eu.zenladex.block.blocks";

	/**
	 * @return the registry; the first call reads the declarations and puts the project manager
	 *         into the application context
	 */
	static IPlatformBlockRegistry getInstance() {
		// ProjectManager.open resolves every block id of a project file through this registry
		// before it closes the open project. The create and open methods fetch the registry here
		// on each call, so the reading described above happens at most once per registry and later
		// calls only return it. Code that must not trigger the first reading, for example while
		// the application context is still being built, should not call this.
		return PlatformBlockRegistry.getRegistry();
	}

	/**
	 * @return the ids of the declared blocks
	 */
	ImmutableSet<String> getBlockIDs();

	/**
	 * @return the name of the block for the user
	 */
	String getBlockName(String blockId);

	/**
	 * @return the id of the block found by <code>type</code>: the declared id equal to the type name,
	 *         or the id declared for that implementation class, or the name of a concrete block class
	 * @throws BlockNotFoundException
	 *           if <code>type</code> is none of these
	 */
	String getBlockId(Class<?> type) throws BlockNotFoundException;

	/**
	 * @return the implementation class of the block
	 * @throws BlockNotFoundException
	 *           if no block has this id or its class cannot be loaded
	 */
	Class<? extends IProjectBlock> getBlockClass(String blockId) throws BlockNotFoundException;

	/**
	 * @return the ids of the blocks that the block needs to be created before it: the blocks its
	 *         <code>@Inject</code> constructors and fields take (non-optional)
	 * @throws BlockNotFoundException
	 *           if no block has this id
	 */
	ImmutableSet<String> getRequiredBlockIDs(String blockId) throws BlockNotFoundException;

	/**
	 * Creates the block by injection from <code>context</code>, with the values of
	 * <code>staticContext</code> (may be <code>null</code>) taking precedence.
	 *
	 * @throws BlockNotFoundException
	 *           if no block has this id
	 * @throws BlockInitializationException
	 *           if the block cannot be created
	 */
	IProjectBlock createBlock(String blockId, IEclipseContext context, IEclipseContext staticContext)
			throws BlockNotFoundException, BlockInitializationException;
}
