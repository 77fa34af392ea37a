/*
 * Builds a floating shell that edits the mask ranges of the columns plotted on one chart axis.
 * Each contribution pairs a display name with a view and a column, and the range edited is the one
 * the view's mask holds for that column. In merged mode one selector drives every distinct numeric
 * range through a synthetic range object. In unmerged mode each numeric column adaptable to
 * IRangeable gets its own labelled selector. The toolbar can reset all ranges or toggle the mode,
 * and a toggle rebuilds the content and resizes the shell.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.gui.utils.RangeSelector.RangeObject;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.RangePredicate;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.IView;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Shell to select axis range.
 */
public final class AxisRangeOverlayShell extends OverlayShell {

	/** Width removed from the shell after resizing. */
	private static final int HORIZONTAL_DECREMENT = 21;
	/** Height added to the shell when several unmerged ranges are shown. */
	private static final int VERTICAL_INCREMENT = 35;

	/**
	 * Value object naming one column of one view; equality and hashing cover the name, view and
	 * column, each allowed to be null, so duplicate contributions compare equal.
	 */
	public static class ColumnContribution {

		private final String name;
		private final IView view;
		private final IColumn<?> column;

		public ColumnContribution(String name, IView view, IColumn<?> column) {
			this.name = name;
			this.view = view;
			this.column = column;
		}

		public String getName() {
			return name;
		}

		public IView getView() {
			return view;
		}

		public IColumn<?> getColumn() {
			return column;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (column == null ? 0 : column.hashCode());
			result = prime * result + (name == null ? 0 : name.hashCode());
			result = prime * result + (view == null ? 0 : view.hashCode());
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
			if (!(obj instanceof ColumnContribution)) {
				return false;
			}
			ColumnContribution other = (ColumnContribution) obj;
			if (column == null) {
				if (other.column != null) {
					return false;
				}
			} else if (!column.equals(other.column)) {
				return false;
			}
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			if (view == null) {
				if (other.view != null) {
					return false;
				}
			} else if (!view.equals(other.view)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "(" + "name=" + name + ", column=" + view + "::" + column + ")";
		}
	}

	/**
	 * Starts true, so the shell first opens in merged mode; the merge toggle writes it and
	 * buildContainer reads it to pick the layout.
	 */
	private final BooleanReference mergeRef = new BooleanReference(true);
	private final String axis;
	private final ImmutableList<ColumnContribution> contributions;

	public AxisRangeOverlayShell(String axis, ImmutableList<ColumnContribution> contributions) {
		super(SwtUtils.getShell(), -1, -1, true);
		this.axis = axis;
		this.contributions = contributions;
	}

	@Override
	protected final String getTitle() {
		return axis + " Range";
	}

	@Override
	protected void createContent(Composite parent) {
		// The container must exist before buildContainer runs, because buildContainer reads and
		// replaces its content, here and again on every merge toggle.
		container = new ScrolledComposite(parent, SWT.V_SCROLL);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		buildContainer();
	}

	@Override
	protected void contributeToolbar(ToolBar toolbar) {
		ToolItem reset = new ToolItem(toolbar, SWT.PUSH);
		reset.setToolTipText("Reset Ranges");
		reset.setImage(ImgTable.EXT_VIEW_RESET.getImage());
		reset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Widens each contribution's mask range to both infinities, non-numeric columns
				// included; the subscriptions made in buildContainer then refresh the selectors.
				for (ColumnContribution c : contributions) {
					RangePredicate range = c.getView().getMask().getRange(c.column);
					range.setMin(Double.NEGATIVE_INFINITY);
					range.setMax(Double.POSITIVE_INFINITY);
				}
			}
		});
		reset.setEnabled(!contributions.isEmpty());

		ToolItem merge = new ToolItem(toolbar, SWT.CHECK);
		merge.setToolTipText("Merge Ranges");
		merge.setImage(ImgTable.QUICKMASK_MERGE_BYNAME.getImage());
		merge.setSelection(mergeRef.getValue());
		merge.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean merged = merge.getSelection();
				mergeRef.setValue(merged);
				buildContainer();
				resizeShell(merged);
			}

			// The height is read before packing, because packing shrinks the shell to the new
			// content. Merged mode trims the packed width by 21. Unmerged mode trims the width
			// only for at most two contributions and, for more than one, restores the old height
			// plus 35: three contributions at height 200 give the packed width and height 235.
			private void resizeShell(boolean merged) {
				int y = getShellSize().y;
				packShell();
				int x = getShellSize().x;
				if (merged) {
					setShellSize(x - HORIZONTAL_DECREMENT, -1);
				} else {
					setShellSize(x - (contributions.size() <= 2 ? HORIZONTAL_DECREMENT : 0),
							y + (contributions.size() > 1 ? VERTICAL_INCREMENT : 0));
				}
			}
		});
		merge.setEnabled(!contributions.isEmpty());
	}

	@Override
	protected void afterCreate() {
		// Applies the same width trim as the merged branch of the resize, matching the merged
		// state the shell opens in.
		setShellSize(getShellSize().x - HORIZONTAL_DECREMENT, -1);
	}

	private ScrolledComposite container = null;

	private void buildContainer() {
		// Disposes the previous content so a merge toggle replaces the selectors instead of
		// stacking a second composite in the container.
		if (container.getContent() != null && !container.getContent().isDisposed()) {
			container.getContent().dispose();
			container.setContent(null);
		}

		Composite ranges = new Composite(container, SWT.NONE);
		container.setContent(ranges);
		ranges.setLayout(new GridLayout(2, false));

		// Every subscription below is registered on this chain, which is created from the new
		// content composite.
		IDisposableChain chain = SwtUtils.createDisposableChain(ranges);
		if (!contributions.isEmpty()) {
			if (mergeRef.getValue()) {
				RangeObject rangeStub = createAxisRangeStub(chain, contributions);
				// create the range selector
				RangeSelector rangeSelector = new RangeSelector(ranges, rangeStub);
				rangeSelector.setForeground(ranges.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

				for (ColumnContribution c : contributions) {
					// Only numeric columns get a refresh listener; the merged stub skips the others too.
					if (!Number.class.isAssignableFrom(c.getColumn().getKind())) {
						continue;
					}
					RangePredicate range = c.getView().getMask().getRange(c.column);
					// Refreshes the selector while holding its updating lock; an
					// IllegalStateException from taking the lock or refreshing is ignored, and any
					// other exception is reported.
					PropertyListeners.subscribeAll(e -> {
						try (AutoCloseable lock = rangeSelector.getUpdatingLock().getLock()) {
							rangeSelector.refresh();
						} catch (IllegalStateException ise) {
							// ignored
						} catch (Exception exc) {
							ErrorReport.report(exc);
						}
					}, chain).subscribe(range);
				}
			} else {
				for (ColumnContribution c : contributions) {
					if (!Number.class.isAssignableFrom(c.getColumn().getKind())) {
						continue;
					}
					@SuppressWarnings("unchecked")
					IColumn<? extends Number> col = (IColumn<? extends Number>) c.getColumn();
					// A numeric column that cannot be adapted to IRangeable gets no row at all.
					Optional<IRangeable> rangeable = AdaptersUtils.adapt(IRangeable.class, col);
					rangeable.ifPresent(r -> {
						Label name = new Label(ranges, SWT.RIGHT);
						name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						name.setText(c.getName());

						RangePredicate range = c.getView().getMask().getRange(col);
						RangeSelector rangeSelector = r.createRangeSelector(ranges, range);
						rangeSelector.setForeground(ranges.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
						rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						PropertyListeners.subscribeAll(e -> {
							try (AutoCloseable lock = rangeSelector.getUpdatingLock().getLock()) {
								rangeSelector.refresh();
							} catch (IllegalStateException ise) {
								// ignored
							} catch (Exception exc) {
								ErrorReport.report(exc);
							}
						}, chain).subscribe(range);
					});
				}
			}
		} else {
			// Shown only when there are no contributions; contributions that are all non-numeric
			// still take one of the branches above.
			Label label = new Label(ranges, SWT.NONE);
			label.setText("No Numeric Range");
			label.setAlignment(SWT.CENTER);
			label.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
			layoutData.widthHint = 200;
			label.setLayoutData(layoutData);
		}
		// The content of a ScrolledComposite is not sized by its layout, so it is set to its
		// preferred size here, or it would stay empty.
		ranges.setSize(ranges.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Merges the numeric columns into one range object: its bounds come from the columns' min and
	 * max, and its selected bounds are kept in step with the distinct mask ranges in both
	 * directions.
	 */
	private static RangeObject createAxisRangeStub(IDisposableChain chain, List<ColumnContribution> colViews) {
		Set<IColumn<?>> cols = colViews.stream().map(ColumnContribution::getColumn)
				.filter(c -> Number.class.isAssignableFrom(c.getKind())).distinct()
				.collect(Collectors.toSet());

		RangeObject range = new RangeObject() {

			@Override
			public Double getRangeMin() {
				// Takes the smallest finite, non-null column minimum: minima of 2, -1 and NaN give
				// -1, and no usable value gives NaN.
				return cols.stream().map(c -> (Number) c.getMin()).filter(n -> n != null).mapToDouble(Number::doubleValue)
						.filter(Double::isFinite).min().orElse(Double.NaN);
			}

			@Override
			public Double getRangeMax() {
				// Mirrors getRangeMin with the largest finite, non-null maximum, and NaN when none
				// is left.
				return cols.stream().map(c -> (Number) c.getMax()).filter(n -> n != null).mapToDouble(Number::doubleValue)
						.filter(Double::isFinite).max().orElse(Double.NaN);
			}
		};

		// Contributions sharing a view and column map to the same mask range, and the set keeps
		// each range once, so each is updated once.
		Set<RangePredicate> ranges = colViews.stream().filter(c -> Number.class.isAssignableFrom(c.getColumn().getKind()))
				.map(c -> c.getView().getMask().getRange(c.getColumn())).distinct()
				.collect(Collectors.toSet());
		// One lock is shared by all four listeners below, so updates from the mask ranges to the
		// stub and from the stub to the mask ranges go through the same lock.
		SimpleLock updatingLock = new SimpleLock();
		PropertyListeners.subscribeSome(e -> {
			try (AutoCloseable lock = updatingLock.getLock()) {
				range.setSelectedMin(computeCommon(ranges, RangePredicate::getMin));
			} catch (IllegalStateException ise) {
				// ignored
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "min").subscribe(ranges);

		// The stub's selectedMin listener is subscribed only further down, so this initial value
		// is not pushed back into the mask ranges.
		range.setSelectedMin(computeCommon(ranges, RangePredicate::getMin));
		PropertyListeners.subscribeSome(e -> {
			try (AutoCloseable lock = updatingLock.getLock()) {
				range.setSelectedMax(computeCommon(ranges, RangePredicate::getMax));
			} catch (IllegalStateException ise) {
				// ignored
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "max").subscribe(ranges);
		range.setSelectedMax(computeCommon(ranges, RangePredicate::getMax));

		PropertyListeners.subscribeSome(e -> {
			try (AutoCloseable lock = updatingLock.getLock()) {
				// The new selected bound is cast to Double and written to every distinct range, so
				// all merged columns end with the same min.
				double value = (Double) e.getNewValue();
				ranges.forEach(m -> m.setMin(value));
			} catch (IllegalStateException ise) {
				// ignored
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "selectedMin").subscribe(range);

		PropertyListeners.subscribeSome(e -> {
			try (AutoCloseable lock = updatingLock.getLock()) {
				double value = (Double) e.getNewValue();
				// Same as the selectedMin listener, writing the shared max into every distinct
				// range.
				ranges.forEach(m -> m.setMax(value));
			} catch (IllegalStateException ise) {
				// ignored
			} catch (Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "selectedMax").subscribe(range);

		return range;
	}

	/**
	 * Returns the value shared by all the ranges, or NaN if they differ or there are none.
	 */
	private static Double computeCommon(final Collection<RangePredicate> masks, final ToDoubleFunction<RangePredicate> fnc) {
		// Two equal values stay, a difference turns into NaN and stays NaN: mins 0 and 0 give 0,
		// while 0, 5, 5 give NaN. After a reset every min is negative infinity, which compares
		// equal and is returned as is.
		return masks.stream().mapToDouble(fnc).reduce((a, b) -> a == b ? a : Double.NaN).orElse(Double.NaN);
	}
}
