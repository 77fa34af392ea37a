/*
 * Keeps an observable reference to the set of views that the table series of a series holder point
 * at. A listener on the holder's "series" property diffs the old and new values on each change.
 * For each removed series it disposes that series' TableReferenceManager, and for each added
 * series it creates one, registers it with the dispose chain and listens to it. After every such
 * change, and every change a manager reports, it recomputes the set. The reference starts as an
 * empty set.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.charts.library.IWithSeries;
import eu.zenladex.gui.charts.library.series.ATableSeries;
import eu.zenladex.gui.charts.library.utils.TableReferenceManager;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.stream.Collectors;

public class InnerChartUtils {

	private InnerChartUtils() {
		// hidden
	}
	
	public static IObjectReference<ImmutableSet<IView>> getViewRefs(IDisposableChain chain, ITableManager tableManager, IWithSeries<?> withSeries) {
		final ObjectReference<ImmutableSet<IView>> viewsRef = new ObjectReference<>(ImmutableSet.of());
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			// One manager per current series, kept across events so removals can find the manager
			// they must dispose.
			Map<ATableSeries, TableReferenceManager> managers = Maps.newHashMap();
			
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				// Null old or new values count as empty, and elements that are not ATableSeries
				// are ignored.
				final ImmutableSet<ATableSeries> oldSeries = ImmutableSet.copyOf(Iterables.filter(JavaUtils.nullToEmpty(e.getOldValue()), ATableSeries.class));
				final ImmutableSet<ATableSeries> newSeries = ImmutableSet.copyOf(Iterables.filter(JavaUtils.nullToEmpty(e.getNewValue()), ATableSeries.class));
				Sets.difference(oldSeries, newSeries).forEach(r -> {
					final TableReferenceManager refManager = managers.remove(r);
					if(refManager != null) {
						chain.removeElementToDispose(refManager);
						// Removed from the chain first so it is not disposed a second time when
						// the chain itself is disposed.
						refManager.dispose();
					} else {
						// A removed series without a manager is reported with its table, view and
						// class instead of failing.
						ErrorReport.report(new StringBuilder("Cannot find table manager for ")
								.append(r.getTable()).append("::")
								.append(r.getView()).append("(").append(JavaUtils.getClassName(r)).append(")")
								.toString());
					}
				});
				Sets.difference(newSeries, oldSeries).forEach(series -> {
					final TableReferenceManager refManager = new TableReferenceManager(tableManager, series);
					chain.addElementToDispose(refManager);
					managers.put(series, refManager);
					// A change in any one series' table reference recomputes the whole set.
					refManager.addTableReferenceListener(this::update);
				});
				update();
			}
			
			/**
			 * Update the referenced set of views
			 */
			private void update() {
				viewsRef.setValue(managers.values().stream()
						.map(TableReferenceManager::getView)
						.filter(v -> v != null)
						.collect(Collectors.collectingAndThen(Collectors.toSet(), ImmutableSet::copyOf)));
			}
		}, chain, "series").subscribeAndSync(withSeries);
		return viewsRef;
	}
}
