/*
 * Shows an overlay shell for editing the value range of one chart axis across several view
 * columns. Each ColumnContribution ties a display name to a view and a column, and that column's
 * range lives in the view's mask. buildContainer fills a scrolled composite in one of two ways:
 * one merged RangeSelector backed by a stub that combines all numeric columns, or one labelled
 * selector per numeric column. The toolbar's merge toggle flips mergeRef, rebuilds the content and
 * resizes the shell. createContent must run first, since it creates the container that
 * buildContainer fills.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.application.editors.OverlayShell;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.utils.RangeSelector;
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
import java.util.Objects;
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

public final class AxisRangeOverlayShell extends OverlayShell {
	
	/**
	 * Value holder naming one column of one view. Equality and hashing cover name, view and
	 * column, each compared null-safely, so two contributions with the same three parts are equal.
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
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof ColumnContribution)) // instanceof handles nulls
				return false;
			ColumnContribution other = (ColumnContribution) obj;
			if (column == null) {
				if (other.column != null)
					return false;
			} else if (!column.equals(other.column))
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (view == null) {
				if (other.view != null)
					return false;
			} else if (!view.equals(other.view))
				return false;
			return true;
		}
		@Override
		public String toString() {
			// Prints the view and column joined by "::" under the column label.
			return new StringBuilder()
				.append("(name=").append(name)
				.append(", column=").append(view).append("::").append(column)
				.append(")")
				.toString();
		}
	}
	
	/**
	 * Pixel width trimmed after packing. It is applied at start in merged mode, on each switch to
	 * merged, and on an unmerged switch with at most two contributions.
	 */
	private static final int HORIZONTAL_DECREMENT = 21;
	/**
	 * Pixel height added on a switch to unmerged mode when there is more than one contribution.
	 */
	private static final int VERTICAL_INCREMENT = 35;
	
	/**
	 * Current layout mode, shared by the toolbar toggle and buildContainer; it starts true, so the
	 * shell opens merged.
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
		return new StringBuilder()
			.append(axis)
			.append(" Range")
			.toString();
	}
	
	@Override
	protected void createContent(Composite parent) {
		container = new ScrolledComposite(parent, SWT.V_SCROLL);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		buildContainer();
	}
	
	@Override
	protected void contributeToolbar(ToolBar toolbar) {
		ToolItem reset = new ToolItem(toolbar, SWT.PUSH);
		reset.setToolTipText("Reset Ranges");
		reset.setImage(ImgTable.EXT_VIEW_RESET.getImage());
		// Widens each contribution's mask range to negative and positive infinity; the range
		// listeners registered in buildContainer then refresh the selectors.
		reset.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				for (ColumnContribution c : contributions) {
					final var range = c.getView().getMask().getRange(c.column);
					range.setMin(Double.NEGATIVE_INFINITY);
					range.setMax(Double.POSITIVE_INFINITY);
				}
			}
		});
		// Both buttons are disabled when there are no contributions, leaving only the placeholder
		// label.
		reset.setEnabled(!contributions.isEmpty());
		ToolItem merge = new ToolItem(toolbar, SWT.CHECK);
		merge.setToolTipText("Merge Ranges");
		merge.setImage(ImgTable.QUICKMASK_MERGE_BYNAME.getImage());
		// The check button starts in the same state as mergeRef.
		merge.setSelection(mergeRef.getValue());
		merge.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final boolean merged = merge.getSelection();
				mergeRef.setValue(merged);
				buildContainer();
				resizeShell(merged);
			}
			// The old height is read before packShell so unmerged mode can grow from it, while the
			// width is read after packing. Example: with three contributions, unmerged mode gives
			// the packed width and the old height plus 35. With two, it gives the packed width
			// minus 21 and the old height plus 35.
			private void resizeShell(boolean merged) {
				final int y = getShellSize().y;
				packShell();
				final int x = getShellSize().x;
				if (merged) {
					setShellSize(x - HORIZONTAL_DECREMENT, -1);
				} else {
					setShellSize(x - ((contributions.size() <= 2) ? HORIZONTAL_DECREMENT : 0),
							y + ((contributions.size() > 1) ? VERTICAL_INCREMENT : 0));
				}
			}
		});
		merge.setEnabled(!contributions.isEmpty());
	}
	
	@Override
	protected void afterCreate() {
		// Trims the width by HORIZONTAL_DECREMENT to match the merged layout, which is the starting
		// mode.
		setShellSize(getShellSize().x - HORIZONTAL_DECREMENT, -1);
	}
	
	/**
	 * Assigned in createContent; buildContainer dereferences it, so it must not run before that.
	 */
	private ScrolledComposite container = null;
	
	
	private void buildContainer() {
		// Disposes the previous content so that a rebuild replaces the rows rather than stacking
		// them; the old listeners were registered on a chain made from that composite.
		if (container.getContent() != null && !container.getContent().isDisposed()) {
			container.getContent().dispose();
			container.setContent(null);
		}
		final Composite ranges = new Composite(container, SWT.NONE);
		container.setContent(ranges);
		ranges.setLayout(new GridLayout(2, false));
		// Every listener below is registered with this chain, which is built from the ranges
		// composite.
		final var chain = SwtUtils.createDisposableChain(ranges);
		if (!contributions.isEmpty()) {
			if (mergeRef.getValue()) {
				final var rangeStub = createAxisRangeStub(chain, contributions);
				final RangeSelector rangeSelector = new RangeSelector(ranges, rangeStub);
				rangeSelector.setForeground(ranges.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
				for (ColumnContribution c : contributions)  {
					// Non-numeric columns get no listener; the merged stub above skips them too.
					if (!Number.class.isAssignableFrom(c.getColumn().getKind())) continue;
					final var range = c.getView().getMask().getRange(c.column);
					// Refreshes the merged selector whenever any numeric column's mask range
					// changes, with the refresh running under the selector's updating lock. An
					// IllegalStateException is ignored and any other exception is reported.
					PropertyListeners.subscribeAll(e -> {
						try (final var lock = rangeSelector.getUpdatingLock().getLock()) {
							rangeSelector.refresh();
						} catch (IllegalStateException fineThatsBecauseWedGottenDisposed) {
							// safely ignore
						} catch (Exception exc) {
							ErrorReport.report(exc);
						}
					}, chain).subscribe(range);
				}
			} else {
				for (ColumnContribution c : contributions) {
					if (!Number.class.isAssignableFrom(c.getColumn().getKind())) continue;
					@SuppressWarnings("unchecked")
					final var col = (IColumn<? extends Number>) c.getColumn();
					// Columns that do not adapt to IRangeable get no row. Each adapted column gets
					// a right-aligned name label and its own selector bound to its mask range.
					final var rangeable = AdaptersUtils.adapt(IRangeable.class, col);
					rangeable.ifPresent(r -> {
						final Label name = new Label(ranges, SWT.RIGHT);
						name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						name.setText(c.getName());
						final var range = c.getView().getMask().getRange(col);
						final RangeSelector rangeSelector = r.createRangeSelector(ranges, range);
						rangeSelector.setForeground(ranges.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
						rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						PropertyListeners.subscribeAll(e -> {
							try (final var lock = rangeSelector.getUpdatingLock().getLock()) {
								rangeSelector.refresh();
							} catch (IllegalStateException fineThatsBecauseWedGottenDisposed) {
								// safely ignore
							} catch (Exception exc) {
								ErrorReport.report(exc);
							}
						}, chain).subscribe(range);
					});
				}
			}
		} else {
			// Shown only when the contribution list is empty; the width hint gives it a preferred
			// width of 200 pixels.
			Label label = new Label(ranges, SWT.NONE);
			label.setText("No Numeric Range");
			label.setAlignment(SWT.CENTER);
			label.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
			layoutData.widthHint = 200;
			label.setLayoutData(layoutData);
		}
		// ScrolledComposite does not size its content by itself, so the content is given its
		// preferred size after each rebuild.
		ranges.setSize(ranges.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	/**
	 * Builds the merged RangeObject and wires it both ways. Mask range changes update its selected
	 * min and max, and selection changes write the chosen value into every distinct mask range of
	 * a numeric column. Its bounds come from the columns' own min and max.
	 */
	private static RangeSelector.RangeObject createAxisRangeStub(IDisposableChain chain, List<ColumnContribution> colViews) {
        Set<IColumn<?>> cols = colViews.stream()
                .map(ColumnContribution::getColumn)
                .filter(c -> Number.class.isAssignableFrom(c.getKind()))
                .distinct()
                .collect(Collectors.toSet());

        final RangeSelector.RangeObject range = new RangeSelector.RangeObject() {
			@Override
	        public Double getRangeMin() {
	            return cols.stream()
	                    .map(c -> (Number) c.getMin())
	                    .filter(Objects::nonNull)
	                    .mapToDouble(Number::doubleValue)
	                    .filter(Double::isFinite)
	                    .min()
	                    .orElse(Double.NaN);
	        }
			@Override
	        public Double getRangeMax() {
	            return cols.stream()
	                    .map(c -> (Number) c.getMax())
	                    .filter(Objects::nonNull)
	                    .mapToDouble(Number::doubleValue)
	                    .filter(Double::isFinite)
	                    .max()
	                    .orElse(Double.NaN);
	        }
        };

        // Distinct mask ranges, so columns sharing one range are written once per change.
        Set<RangePredicate> ranges = colViews.stream()
                .filter(c -> Number.class.isAssignableFrom(c.getColumn().getKind()))
                .map(c -> c.getView().getMask().getRange(c.getColumn()))
                .distinct()
                .collect(Collectors.toSet());
        // One lock wraps all four listeners below, covering both directions of the sync.
        final var updatingLock = new SimpleLock();
        PropertyListeners.subscribeSome(
        	e -> {
        		try (final var lock = updatingLock.getLock()) {
        			// Recomputes the shared minimum when any mask range's min property changes.
        			range.setSelectedMin(computeCommon(ranges, RangePredicate::getMin));
        		} catch (IllegalStateException fineThatsBecauseWedGottenDisposed) {
        			// safely ignore
        		} catch (Exception exc) {
        			ErrorReport.report(exc);
        		}
        	}, chain, "min").subscribe(ranges);
        // Seeds the selection with the common minimum. The selectedMin listener is subscribed
        // later, so this initial set is not written back into the masks.
        range.setSelectedMin(computeCommon(ranges, RangePredicate::getMin));
        PropertyListeners.subscribeSome(
            	e -> {
            		try (final var lock = updatingLock.getLock()) {
            			range.setSelectedMax(computeCommon(ranges, RangePredicate::getMax));
            		} catch (IllegalStateException fineThatsBecauseWedGottenDisposed) {
            			// safely ignore
            		} catch (Exception exc) {
            			ErrorReport.report(exc);
            		}
            	}, chain, "max").subscribe(ranges);
        // Seeds the selected maximum the same way, before the selectedMax listener exists.
        range.setSelectedMax(computeCommon(ranges, RangePredicate::getMax));

        PropertyListeners.subscribeSome(
            	e -> {
            		try (final var lock = updatingLock.getLock()) {
            			// Casts the event's new value to double and applies it to every mask
            			// range, so the merged selector sets one shared minimum.
            			double value = (double) e.getNewValue();
                        ranges.forEach(m -> m.setMin(value));
            		} catch (IllegalStateException fineThatsBecauseWedGottenDisposed) {
            			// safely ignore
            		} catch (Exception exc) {
            			ErrorReport.report(exc);
            		}
            	}, chain, "selectedMin").subscribe(range);
        
        PropertyListeners.subscribeSome(
            	e -> {
            		try (final var lock = updatingLock.getLock()) {
            			// Applies the newly selected maximum to every mask range in the same way.
            			double value = (double) e.getNewValue();
                        ranges.forEach(m -> m.setMax(value));
            		} catch (IllegalStateException fineThatsBecauseWedGottenDisposed) {
            			// safely ignore
            		} catch (Exception exc) {
            			ErrorReport.report(exc);
            		}
            	}, chain, "selectedMax").subscribe(range);
        return range;
    }

    /**
     * Returns the value fnc yields when every mask agrees, and NaN when they differ or when masks
     * is empty. Once NaN appears, the reduction stays NaN, since NaN equals nothing. Example: mins
     * 0 and 0 give 0, while mins 1, 2 and 1 give NaN.
     */
    private static Double computeCommon(Collection<RangePredicate> masks, ToDoubleFunction<RangePredicate> fnc) {
        return masks.stream()
                .mapToDouble(fnc)
                .reduce((a, b) -> a == b ? a : Double.NaN)
                .orElse(Double.NaN);
    }
}
