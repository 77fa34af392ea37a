package eu.zenladex.gui.preferences;

import com.google.common.base.Preconditions;

import java.util.Optional;

/**
 * Descriptor for a preference page; setting a category in the descriptor, the page will be included under a
 * specific category.
 *
 * @param <T> class implementing the preference page
 */
public class PreferencePageDescriptor<T extends ISearchablePreferencePage> {

	private final String id;
	private final String label;
	private final String category;
	private final Class<T> preferencePageClass;
	
	/**
	 * Constructor; requires an id which must be unique, the label to display as node in the tree, a category (can be
	 * {@code null}), and the class implementing the preference page.
	 * @param id                   id of the preference page
	 * @param label                label for the preference page
	 * @param category             category; may be {@code null}, in which case no category will be created above page
	 * @param preferencePageClass  class implementing the preference page
	 * @throws NullPointerException if any of {@code id}, {@code label}, or {@code preferencePageClass} is {@code null}
	 */
	public PreferencePageDescriptor(String id, String label, String category, Class<T> preferencePageClass) {
		super();
		this.id = Preconditions.checkNotNull(id);
		this.label = Preconditions.checkNotNull(label);
		// Category alone stays nullable; getCategory wraps it so callers see an absent value
		// instead of null.
		this.category = category;
		this.preferencePageClass = Preconditions.checkNotNull(preferencePageClass);
	}
	
	/**
	 * Constructor without category.
	 * @param id                   id of the preference page
	 * @param label                label for the preference page
	 * @param preferencePageClass  class implementing the preference page
	 * @throws NullPointerException if any of {@code id}, {@code label}, or {@code preferencePageClass} is {@code null}
	 */
	public PreferencePageDescriptor(String id, String label, Class<T> preferencePageClass) {
		this(id, label, null, preferencePageClass);
	}

	/**
	 * Returns the id of the preference page, which must be unique among all preference pages (global and
	 * project-specific)
	 * @return  id of the preference page
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Returns the label of the preference page; this is the label that is shown in the tree.
	 * @return  label of the preference page
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the category, for which any page may be considered a sub page; the category is a category id as declared
	 * for other {@link PreferencePageDescriptor} elements, and components must be separated by slashes.
	 * @return  category (if specified); may be absent
	 */
	public Optional<String> getCategory() {
		return Optional.ofNullable(category);
	}

	/**
	 * Returns the class implementing the preference page
	 * @return  class implementing the preference page
	 */
	public Class<T> getPreferencePageClass() {
		return preferencePageClass;
	}

	/**
	 * Equality and hashing use only the id, so two descriptors with the same id but different
	 * label, category or class collapse into one entry of a set; the provider code relies on this
	 * to detect duplicate ids.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The id is never null after construction, so the null branch always yields the id's own
		// hash here.
		result = prime * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A raw instanceof check: descriptors of any page type compare equal when their ids match.
		if (!(obj instanceof PreferencePageDescriptor
				)) {
			return false;
		}
		PreferencePageDescriptor other = (PreferencePageDescriptor) obj;
		// Safe to dereference without a null check because the constructor rejects a null id.
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		return id;
	}
	
}
