/*
 * Turns an Iterable input into a fresh list of its elements, with an empty list for null; input
 * changes need no handling.
 */
package eu.zenladex.gui.plot;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class IterableContentProvider<E> implements IContentProvider<Iterable<E>, E> {

	@Override
	public List<E> getElements(Iterable<E> inputElement) {
		if (inputElement == null) {
			return Collections.emptyList();
		}
		return Lists.newArrayList(inputElement);
	}

	@Override
	public void inputChanged(Iterable<E> oldInput, Iterable<E> newInput) {

	}

}
