package eu.zenladex.gui.tables.mask;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.RangePredicate;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

/**
 * Define a merged column.
 *
 */
public class MaskColumn extends MaskAbstractGroup<ColumnView> {

	/**
	 * Shared range shown for every merged column; reading its min/max spans all distinct source
	 * columns, and its selection is kept in sync with every underlying mask range.
	 */
	private final RangeSelector.RangeObject rangeStub;

	/**
	 * Create a list of column masks from the map <Key, List<ColumnView>>.
	 * @param chain the chain the range listeners are attached to
	 */
	public static List<MaskColumn> convert(final IDisposableChain chain, final Map<Object, List<ColumnView>> map) {
		// Each map value becomes one merged column; the key only decides grouping and is dropped.
		// The result is sorted, so MaskColumn must be comparable through its base group.
		return map.values().stream()
				.map(cols -> new MaskColumn(chain, cols))
				.filter(e -> e != null)
				.sorted()
				.collect(Collectors.toList());
	}

	/**
	 * Create a group of columns and attach them to the chain.
	 */
	private MaskColumn(final IDisposableChain chain, final Iterable<ColumnView> cols) {
		super(extractName(cols), null, cols);
		// Built after super() so that getEntries() already holds the column views passed in.
		this.rangeStub = createRangeStub(chain, getEntries());
	}

	/**
	 * Return the range stub object associated to this column.
	 */
	public RangeSelector.RangeObject getRangeStub() {
		return this.rangeStub;
	}

	/**
	 * Extract the name of this merged column.
	 */
	private static String extractName(final Iterable<ColumnView> cols) {
		if(cols == null)
			return null;

		// The first column view names the whole group; all views merged together are expected to
		// share the name under BY_NAME and the column under the other modes.
		ColumnView c = Iterables.getFirst(cols, null);

		if(c == null)
			return null;

		return c.getColumn().getName();
	}

	/**
	 * Create the range object associated to this column.
	 */
	private static RangeSelector.RangeObject createRangeStub(final IDisposableChain chain, final ImmutableList<ColumnView> colViews) {
		final Set<IColumn<?>> cols = colViews.stream()
				.map(ColumnView::getColumn)
				.distinct()
				.collect(Collectors.toSet());

		final RangeSelector.RangeObject range = new RangeSelector.RangeObject() {

			@Override
			public Double getRangeMin() {
				// Smallest finite minimum over the distinct columns; null and infinite minimums
				// are skipped, and NaN is returned when none remain.
				return cols
						.stream()
						.map(c -> (Number) c.getMin())
						.filter(n -> n != null)
						.mapToDouble(Number::doubleValue)
						.filter(Double::isFinite)
						.min()
						.orElse(Double.NaN);
			}

			@Override
			public Double getRangeMax() {
				return cols
						.stream()
						.map(c -> (Number) c.getMax())
						.filter(n -> n != null)
						.mapToDouble(Number::doubleValue)
						.filter(Double::isFinite)
						.max()
						.orElse(Double.NaN);
			}
		};

		// Several views of the same column may share one range predicate, so duplicates are
		// dropped to avoid setting the same mask twice.
		final Set<RangePredicate> masks = colViews.stream()
				.map(c -> c.getView().getMask().getRange(c.getColumn()))
				.distinct()
				.collect(Collectors.toSet());

		// One lock guards all four listeners, so pushing a selection into the masks does not echo
		// back into the range, and the reverse does not happen either.
		final SimpleLock updatingLock = new SimpleLock();

		PropertyListeners.subscribeSome(e -> {
			try(AutoCloseable lock = updatingLock.getLock()) {
				range.setSelectedMin(computeCommon(masks, RangePredicate::getMin));
			} catch(IllegalStateException exc) {
				// an update is already in progress
			} catch(Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "min")
		.subscribe(masks);
		// Seeds the selection once at creation, because the listener only reacts to later changes
		// of "min".
		range.setSelectedMin(computeCommon(masks, RangePredicate::getMin));

		PropertyListeners.subscribeSome(e -> {
			try(AutoCloseable lock = updatingLock.getLock()) {
				range.setSelectedMax(computeCommon(masks, RangePredicate::getMax));
			} catch(IllegalStateException exc) {
				// an update is already in progress
			} catch(Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "max")
		.subscribe(masks);
		range.setSelectedMax(computeCommon(masks, RangePredicate::getMax));

		PropertyListeners.subscribeSome(e -> {
			try(AutoCloseable lock = updatingLock.getLock()) {
				// Unboxing to double means a null new value throws here; the exception is caught
				// below and reported.
				double value = (double) e.getNewValue();

				masks.forEach(m -> m.setMin(value));
			} catch(IllegalStateException exc) {
				// an update is already in progress
			} catch(Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "selectedMin")
		.subscribe(range);

		PropertyListeners.subscribeSome(e -> {
			try(AutoCloseable lock = updatingLock.getLock()) {
				double value = (double) e.getNewValue();

				masks.forEach(m -> m.setMax(value));
			} catch(IllegalStateException exc) {
				// an update is already in progress
			} catch(Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "selectedMax")
		.subscribe(range);

		return range;
	}

	private static Double computeCommon(final Collection<RangePredicate> masks, final ToDoubleFunction<RangePredicate> fnc) {
		// Gives the shared value only when every mask agrees, otherwise NaN. For example, minimums
		// 2, 2, 2 give 2, while 2, 3 give NaN. An empty set also gives NaN.
		return masks
				.stream()
				.mapToDouble(fnc)
				.reduce((a, b) -> (a == b) ? a : Double.NaN) // return NaN if not equally
				.orElse(Double.NaN);
	}
}
