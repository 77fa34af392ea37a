package eu.zenladex.gui.plot;

import java.util.Collections;

public class IterableContentProvider<E> implements IContentProvider<Iterable<E>, E> {

	@Override
	public Iterable<E> getElements(Iterable<E> inputElement) {
		if (inputElement == null) {
			return Collections.emptyList();
		}
		return inputElement;
	}

	@Override
	public void inputChanged(Iterable<E> oldInput, Iterable<E> newInput) {

	}

}
