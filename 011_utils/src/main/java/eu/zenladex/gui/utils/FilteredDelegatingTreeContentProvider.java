/*
 * Wraps another tree content provider and applies two filters. elementFilter decides which
 * returned elements are shown, and getChildrenFilter decides which elements may be expanded at
 * all. Top-level elements and children both pass through elementFilter, while parent lookups,
 * input changes and disposal go straight to the delegate.
 */
package eu.zenladex.gui.utils;

import com.google.common.base.Preconditions;

import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A frequent need in graphical libraries is to use a generic tree content provider and further constrain the displayed content using predicates.
 */
public class FilteredDelegatingTreeContentProvider implements ITreeContentProvider {

	private final ITreeContentProvider delegate;
	private final Predicate<Object> elementFilter;
	private final Predicate<Object> getChildrenFilter;

	public FilteredDelegatingTreeContentProvider(ITreeContentProvider delegate, Predicate<Object> elementFilter, Predicate<Object> getChildrenFilter) {
		this.delegate = Preconditions.checkNotNull(delegate); 
		this.elementFilter = Preconditions.checkNotNull(elementFilter);
		this.getChildrenFilter = Preconditions.checkNotNull(getChildrenFilter);
	}

	public Object[] getElements(Object inputElement) {
		return filterElements(delegate.getElements(inputElement));
	}

	/**
	 * Can still answer true when elementFilter would remove every child the delegate has, because
	 * only the delegate is asked here.
	 */
	public boolean hasChildren(Object element) {
		// Elements rejected by the children filter are reported as leaves
		if (getChildrenFilter.test(element) && delegate.hasChildren(element))
				return true;
		return false;
	}

	/**
	 * For parents the children filter rejects, returns an empty array rather than null, without
	 * calling the delegate.
	 */
	public Object[] getChildren(Object parentElement) {
		if (getChildrenFilter.test(parentElement))
			return filterElements(delegate.getChildren(parentElement));
		else
			return new Object[0];
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		delegate.inputChanged(viewer, oldInput, newInput);
	};

	/**
	 * Not filtered: the delegate's parent is returned even if elementFilter would hide it.
	 */
	public Object getParent(Object element) {
		return delegate.getParent(element);
	}

	public void dispose() {
		delegate.dispose();
	}
	
	private Object[] filterElements(Object[] elements) {
		return Stream.of(elements).filter(elementFilter).toArray();
	}
}
