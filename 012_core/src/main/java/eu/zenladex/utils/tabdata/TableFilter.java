package eu.zenladex.utils.tabdata;

import eu.zenladex.utils.model.ModelObject;

import java.util.function.Predicate;

/**
 * A filter of the rows of a view ({@link IView#setPredicates(java.util.List)}). Filters are
 * contributed by plug-ins through the extension point
 * <code>eu.zenladex.utisl.tabdata.tablePredicates</code>, each with a {@link Factory}. A filter
 * fires a property change when its settings change, so that the view filters its rows again; to be
 * edited in the view dialog, it adapts to an editor.
 */
public abstract class TableFilter extends ModelObject implements Predicate<Row> {

	/**
	 * Creates the filters of one kind; the class named by the "factory" attribute of the extension.
	 */
	public interface Factory {
		/**
		 * @return a new filter for the view, or null when none can be created
		 */
		TableFilter create(IView view);
	}

	/**
	 * Fixed at creation; a filter for another view is made with copyPredicate rather than by
	 * reusing this one.
	 */
	private final IView view;

	protected TableFilter(final IView view) {
		this.view = view;
	}

	/** @return the view this filter was created for */
	public IView getView() {
		return view;
	}

	/**
	 * @return true when the row passes the filter
	 */
	@Override
	public abstract boolean test(Row row);

	/** @return a text describing what the filter lets pass */
	public abstract String toDescription();

	/**
	 * @return a filter with the same settings for another view
	 */
	public abstract TableFilter copyPredicate(IView view);

	@Override
	public String toString() {
		// Lists and labels that show the filter through toString display its description.
		return toDescription();
	}
}
