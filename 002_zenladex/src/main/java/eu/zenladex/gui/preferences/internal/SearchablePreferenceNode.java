package eu.zenladex.gui.preferences.internal;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.preferences.ISearchablePreferencePage;
import eu.zenladex.gui.preferences.dialog.ISearchablePreferenceNode;
import eu.zenladex.utils.ApplicationContextUtil;

import java.util.Set;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A {@link PreferenceNode preference node} that keeps track of the {@link ISearchablePreferencePage searchable page} it will host. 
 * <p>
 * To compute the keywords of this node outside the UI (needed for preference page search), we need to temporarily instantiate the page.
 */
public class SearchablePreferenceNode<T extends ISearchablePreferencePage> extends PreferenceNode implements ISearchablePreferenceNode {
	
	private final ImmutableSet<String> keywords;
	private final String label;
	private final Class<T> preferencePageClass;
	
	public SearchablePreferenceNode(final String id, final String label, final Class<T> preferencePageClass) {
		this(id, label, null, preferencePageClass);
	}

	public SearchablePreferenceNode(final String id, final String label, final ImageDescriptor image, final Class<T> preferencePageClass) {
		// The page class name is passed as the class name argument of the base node, while
		// createPage is overridden, so the base class never instantiates the page itself.
		super(Preconditions.checkNotNull(id), Preconditions.checkNotNull(label), image, Preconditions.checkNotNull(preferencePageClass.getName()));
		// preferencePageClass has already been dereferenced above, so a null class fails there
		// with a NullPointerException before this check runs.
		this.preferencePageClass=Preconditions.checkNotNull(preferencePageClass);
		this.label = label;
		// Keywords are computed eagerly, so every node builds one throwaway instance of its page
		// at construction; the page class must therefore be constructible through the application
		// context at that point.
		keywords = initKeywords(label);
	}
	
	/**
	 * The keywords hold the label, the page title and the page's own keywords; duplicates collapse
	 * in the set. A null title or keyword makes ImmutableSet.Builder throw.
	 */
	private ImmutableSet<String> initKeywords(final String label) {
		final ISearchablePreferencePage page = createPageInternal();
		final ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		builder.add(label);
		builder.add(page.getTitle());
		builder.addAll(page.getSearchKeywords());
		return builder.build();
	}
	
	@Override
	public String getLabelText() {
		return label;
	}

	@Override
	public final void createPage() {
		final ISearchablePreferencePage page = createPageInternal();
		final ImageDescriptor descriptor = getImageDescriptor();
		if(descriptor!=null) {
			page.setImageDescriptor(descriptor);
		}
		setPage(page);
	}
	
	/**
	 * Each call injects and returns a new page instance, so the page built for keywords is never
	 * the one shown.
	 */
	private ISearchablePreferencePage createPageInternal() {
		return ContextInjectionFactory.make(preferencePageClass, ApplicationContextUtil.getApplicationContext());
	}

	@Override
	public Set<String> getSearchKeywords() {
		return keywords;
	}
	
	@Override
    public String toString() {
		return Objects.toStringHelper(this).add("id", getId()).toString();
	}
	
	/**
	 * Creates a {@link SearchablePreferenceNode} from the given parameter.
	 * <p>
	 * Helper method that also ensures type checking for preference page class
	 * 
	 * @param id The preference node id
	 * @param label The preference node label
	 * @param pageClass The preference page class
	 * @return The new preference node
	 */
	public static <T extends ISearchablePreferencePage> SearchablePreferenceNode<T> create(final String id, final String label, final Class<T> pageClass) {
		return new SearchablePreferenceNode<>(id, label, pageClass);
	}
	
}
