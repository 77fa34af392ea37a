package eu.zenladex.gui.tables.mask;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ITableViewProvider;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.ReferenceUtils;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener;
import eu.zenladex.utils.tabdata.IView;

import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;

/**
 * The class manages the quick mask.
 *
 */
public class QuickMask extends ModelObject implements IDisposable {

	/** The chain that contains all resources. */
	private final IDisposableChain chain = IDisposableChain.newInstance();
	private final ITableManager tableManager;
	private final IObjectReference<ImmutableSet<IView>> viewsRef;
	private final IObjectReference<MergeMode> mergeMode;
	private IDisposableChain groupsChain = null;
	private ImmutableList<MaskTable> groups;

	/**
	 * Create a new quick mask.
	 * Returns null if there are no providers.
	 */
	public static QuickMask create(final ITableManager tableManager, final IObjectReference<MergeMode> mergeMode, final Iterable<ITableViewProvider> providers) {
		// Null or empty providers give no instance, so callers must handle a null result.
		if(providers == null)
			return null;

		if(Iterables.isEmpty(providers))
			return null;

		return new QuickMask(tableManager, mergeMode, providers);
	}

	/**
	 * Create a new instance of quick mask.
	 */
	private QuickMask(final ITableManager tableManager, final IObjectReference<MergeMode> mergeMode, @NonNull final Iterable<ITableViewProvider> providers) {
		this.tableManager = tableManager;
		this.mergeMode = mergeMode;

		this.viewsRef = ReferenceUtils.merge(
				this.chain,
				Iterables.transform(providers, provider -> provider.getViewsRef(chain)));

		PropertyListeners.subscribeSome(e -> updateGroups(), this.chain, "value")
		.subscribe(this.viewsRef, this.mergeMode);
		// Builds the initial groups, because the listener only fires on later changes.
		updateGroups();
	}

	/**
	 * Create mask columns from views
	 */
	final void updateGroups() {
		// Drops listeners and range subscriptions from the previous build before a rebuild, so
		// stale columns do not keep calling back.
		if(this.groupsChain != null) {
			this.chain.removeElementToDispose(this.groupsChain);
			this.groupsChain.dispose();
			this.groupsChain = null;
		}

		final ImmutableSet<IView> views = this.viewsRef.getValue();

		// Without views no listeners are registered, and the groups become an empty list rather
		// than null.
		if(views == null || views.isEmpty()) {
			setGroups(ImmutableList.of());
			return;
		}

		this.groupsChain = IDisposableChain.newInstance();
		this.chain.addElementToDispose(this.groupsChain);

		// A change in any view's column set rebuilds all the groups.
		PropertyListeners.subscribeSome(e -> updateGroups(), this.groupsChain, "columns")
		.subscribe(views);

		views.stream()
		.flatMap(v -> v.getColumns().stream())
		.collect(Collectors.groupingBy(IColumn::getTable))
		.entrySet()
		.forEach(e -> {
			final ITable table = e.getKey();
			final ImmutableSet<IColumn<?>> cols = ImmutableSet.copyOf(e.getValue());

			this.groupsChain.addElementToDispose(table.registerListener(new ITableListener() {
				@Override
				public void tableUpdated(ITableUpdate event) {
					// Only COLUMN_RENAMED triggers a rebuild, and only for a column of this table
					// that appears in the current views.
					if(event.getType() != ITableUpdate.COLUMN_RENAMED) return;
					if(cols.contains(event.getCol())) {
						updateGroups();
					}
				}
			}));
		});

		// Mask listeners are attached to groupsChain, so they live until the next rebuild or until
		// this QuickMask is disposed.
		setGroups(this.mergeMode.getValue().group(views, this.tableManager, this.groupsChain));
	}

	private void setGroups(final ImmutableList<MaskTable> groups) {
		final ImmutableList<MaskTable> old = this.groups;
		this.groups = groups;
		firePropertyChange("groups", old, groups);
	}

	/**
	 * Return all mask column groups.
	 */
	public ImmutableList<MaskTable> getGroups() {
		return this.groups;
	}

	@Override
	public void dispose() {
		this.chain.dispose();
	}
}
