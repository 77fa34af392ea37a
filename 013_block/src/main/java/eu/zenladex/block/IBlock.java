package eu.zenladex.block;

import eu.zenladex.utils.IDisposable;

/**
 * A block is a unit of functionality that the framework creates into a context and owns: the
 * framework disposes it when its container (for example a project) goes away, so other code must
 * not dispose a block it is only given.
 */
public interface IBlock extends IDisposable {

}
