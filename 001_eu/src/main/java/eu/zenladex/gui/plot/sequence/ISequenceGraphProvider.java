/*
 * Supplies each element's sequence number, where null makes SequenceGraph skip it, and its colour.
 */
package eu.zenladex.gui.plot.sequence;

import eu.zenladex.gui.plot.IGraphProvider;
import eu.zenladex.gui.utils.RGBA;

public interface ISequenceGraphProvider<I, E> extends IGraphProvider<I, E> {

	Integer getNumber(E e);

	RGBA calculateColor(E e);

}
