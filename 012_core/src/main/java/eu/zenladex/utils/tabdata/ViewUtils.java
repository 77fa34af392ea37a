package eu.zenladex.utils.tabdata;

/**
 * Helpers on the views of tables.
 */
public final class ViewUtils {

	/** Name of the view created for a table that has none. */
	public static final String DEFAULT_VIEW_NAME = "View";

	private ViewUtils() {
	}

	/**
	 * @return the default view of the table: the first of its views by name, or a new view
	 *         showing every column when the table has no view
	 */
	public static IView getView(final ITable table) {
		for (final String name : table.getViewsNames()) {
			// A listed name may give no view by the time it is looked up; the next name is tried
			// then.
			final IView view = table.getView(name);
			if (view != null) {
				return view;
			}
		}
		try {
			// If another thread adds the view first, addView throws and the view that thread added
			// is returned instead.
			return table.addView(DEFAULT_VIEW_NAME);
		} catch (final IllegalArgumentException e) {
			// added meanwhile by another thread
			return table.getView(DEFAULT_VIEW_NAME);
		}
	}
}
