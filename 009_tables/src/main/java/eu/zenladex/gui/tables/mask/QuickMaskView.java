/*
 * Shows a quick mask for the tables behind the current selection or active part: each MaskTable
 * becomes an expand item with one name label and one RangeSelector per MaskColumn. Unless locked
 * is set, selection and part injection build a new QuickMask through QuickMask.create. setInfo
 * then swaps it in, disposes the old one and rebuilds the widgets. The rebuilt widgets refresh
 * when a column's range changes, when an underlying table reports changed data, or when
 * animatorColumn changes.
 */
package eu.zenladex.gui.tables.mask;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.commons.CommonView;
import eu.zenladex.gui.commons.annotations.CreateActiveControl;
import eu.zenladex.gui.commons.annotations.CreateInactiveControl;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ITableViewProvider;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.model.GuiModelUtils;
import eu.zenladex.gui.utils.model.IGuiGroup;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.IObjectReferenceNullable;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.WordUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;

public class QuickMaskView extends CommonView<QuickMask> {
	/**
	 * Passed as the upper limit to WordUtils.abbreviate for the name labels; the full name stays
	 * available as the tooltip.
	 */
	private static final int NAME_UPPER_LIMIT = 10;

	@Inject
	private ITableManager tableManager;

	/**
	 * While true, setSelection and setPart return early, so the shown mask stays put regardless of
	 * what gets selected.
	 */
	private final BooleanReference locked = new BooleanReference(false);

	public BooleanReference getLocked() {
		return locked;
	}

	/**
	 * The column equal to this value gets a disabled selector and a dark gray label in
	 * createTableMask.
	 */
	private final ObjectReferenceNullable<MaskColumn> animatorColumn = new ObjectReferenceNullable<>();

	public ObjectReferenceNullable<MaskColumn> getAnimatorColumn() {
		return animatorColumn;
	}

	/**
	 * Handed to every QuickMask.create call; it starts as NOT_MERGING.
	 */
	private final ObjectReference<MergeMode> columnMergeMode = new ObjectReference<>(MergeMode.NOT_MERGING);

	public ObjectReference<MergeMode> getColumnMergeMode() {
		return columnMergeMode;
	}

	/**
	 * IGuiGroup entries are flattened into all their elements, and only distinct
	 * ITableViewProvider instances are kept. An empty set is still passed to QuickMask.create. A
	 * selection that is not structured leaves the current mask unchanged.
	 */
	@Inject
	public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object s) {
		if (locked.getValue()) {
			return;
		}
		if (s instanceof IStructuredSelection) {
			Collection<?> sel = ((IStructuredSelection) s).toList();
			Set<ITableViewProvider> providers = sel.stream().flatMap(o -> {
				if (o instanceof IGuiGroup) {
					return GuiModelUtils.allElements((IGuiGroup) o).stream();
				} else {
					return Stream.of(o);
				}
			}).flatMap(LambdaUtils.instanceOf(ITableViewProvider.class)).distinct().collect(Collectors.toSet());

			setInfo(QuickMask.create(tableManager, columnMergeMode, providers));
		}
	}

	@Inject
	public void setPart(@Named(IServiceConstants.ACTIVE_PART) MPart part) {
		if (locked.getValue()) {
			return;
		}
		// Ignoring activation of this view itself keeps its mask when the user clicks into it.
		if (part == null || part.getObject() == this) {
			return;
		}

		Object partObject = part.getObject();
		if (partObject instanceof ITableViewProvider) {
			Set<ITableViewProvider> providers = ImmutableSet.of((ITableViewProvider) partObject);
			setInfo(QuickMask.create(tableManager, columnMergeMode, providers));
		} else {
			// Any other part clears the mask, so the inactive control is shown.
			setInfo(null);
		}
	}

	/**
	 * Rebuilds all widgets whenever the current mask's "groups" property fires. setInfo moves the
	 * subscription from mask to mask.
	 */
	private final IListenerManager listener = PropertyListeners
			.subscribeSome(e -> update(), chain, "groups");

	private Color whiteColor;
	private Color darkGrayColor;
	private Color blackColor;

	@Override
	protected void setInfo(QuickMask info) {
		// Identity check: passing the current mask again does not dispose it or rebuild.
		if (info == getInfo().orElse(null)) {
			return;
		}
		getInfo().ifPresent(m -> {
			// The old mask is removed from the chain and unsubscribed before it is disposed, so
			// the chain won't dispose it a second time and no update fires from it.
			chain.removeElementToDispose(m);
			listener.unsubscribe(m);
			m.dispose();
		});
		super.setInfo(info);
		getInfo().ifPresent(m -> {
			listener.subscribe(m);
			// Adding the new mask to the chain means it is disposed along with the view.
			chain.addElementToDispose(m);
		});
		update();
	}

	/**
	 * The reset tool item reads this reference to decide whether it is enabled.
	 */
	public IObjectReferenceNullable<QuickMask> getQuickMask() {
		return getInfoRef();
	}

	@CreateInactiveControl
	private void createInactiveControl(Composite parent) {
		parent.setLayout(new FillLayout());
		Label lbl = new Label(parent, SWT.CENTER);
		lbl.setText("No table selected");
	}

	/**
	 * Set only in createActiveControl. Until then update returns without building anything.
	 */
	private Composite parent;

	@CreateActiveControl
	protected void createActiveControl(Composite parent, ESelectionService selectionService) {
		parent.setLayout(new FillLayout());
		this.parent = parent;

		// System colors belong to the Display, so none of these is disposed here.
		Display display = parent.getDisplay();
		whiteColor = display.getSystemColor(SWT.COLOR_WHITE);
		darkGrayColor = display.getSystemColor(SWT.COLOR_DARK_GRAY);
		blackColor = display.getSystemColor(SWT.COLOR_BLACK);

		// Builds the bar for a mask that was set before the control existed.
		update();
	}

	private ExpandBar bar;

	/**
	 * Tears down and fully rebuilds the expand bar. It does nothing beyond disposal without a live
	 * parent and a mask.
	 */
	private void update() {
		if (bar != null) {
			bar.dispose();
			bar = null;
		}
		if (parent == null || parent.isDisposed()) {
			return;
		}
		QuickMask mask = getInfo().orElse(null);
		if (mask == null) {
			return;
		}

		bar = new ExpandBar(parent, SWT.V_SCROLL);
		bar.setSpacing(8);
		bar.setBackground(parent.getBackground());

		// This local chain shadows the view's field. All listeners for this bar's widgets go here
		// instead of into the view-wide chain.
		IDisposableChain chain = SwtUtils.createDisposableChain(bar);
		for (MaskTable table : mask.getGroups()) {
			ExpandItem item = new ExpandItem(bar, SWT.NONE);
			item.setText(table.getName());

			Control control = createTableMask(chain, bar, table.getEntries());
			control.setToolTipText(table.getTooltip());

			// The preferred height of the whole grid, so an expanded item shows every column row
			// without clipping.
			int height = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
			item.setHeight(height);
			item.setControl(control);
			item.setExpanded(true);
		}

		parent.layout(true);
	}

	/**
	 * Builds a two-column grid per table: a fixed 50 px right-aligned name label, then a
	 * RangeSelector that grabs the remaining width.
	 */
	private Control createTableMask(IDisposableChain chain, Composite parent, Iterable<MaskColumn> columns) {
		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBackground(whiteColor);
		GridLayout layout = new GridLayout(2, false);
		layout.marginRight = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 10;
		composite.setLayout(layout);

		for (MaskColumn col : columns) {
			Label colName = new Label(composite, SWT.RIGHT);
			colName.setBackground(whiteColor);
			GridData colNameLayout = new GridData(SWT.FILL, SWT.CENTER, false, false);
			colNameLayout.widthHint = 50;
			colNameLayout.minimumWidth = 50;
			colName.setLayoutData(colNameLayout);
			colName.setText(WordUtils.abbreviate(col.getName(), 0, NAME_UPPER_LIMIT, "..."));
			colName.setToolTipText(col.getName());

			RangeSelector.RangeObject rangeStub = col.getRangeStub();
			RangeSelector rangeSelector = new RangeSelector(composite, rangeStub, false);

			// Refreshes the selector when the range's selectedMin or selectedMax changes, for
			// example after the reset item sets them to infinities. The refresh runs while the
			// selector's updating lock is held. An IllegalStateException is swallowed; any other
			// exception goes to ErrorReport.
			PropertyListeners.subscribeSome(e -> {
				try (AutoCloseable lock = rangeSelector.getUpdatingLock().getLock();) {
					rangeSelector.refresh();
				} catch (IllegalStateException ignore) {
				} catch (Exception exc) {
					ErrorReport.report(exc);
				}
			}, chain, "selectedMin", "selectedMax").subscribe(rangeStub);

			// The distinct underlying columns are grouped by their table, so each table gets a
			// single listener that checks against that table's column set.
			col.getEntries().stream().map(ColumnView::getColumn).distinct()
					.collect(Collectors.groupingBy(IColumn::getTable))
					.entrySet()
					.forEach(e -> {
						ITable table = e.getKey();
						Set<IColumn<?>> cols = ImmutableSet.copyOf(e.getValue());

						chain.addElementToDispose(table.registerListener(event -> {
							// Only DATA_CHANGED events count; a null column means the change affects the
							// whole table.
							if (event.getType() == ITableUpdate.DATA_CHANGED) {
								if (event.getCol() == null || cols.contains(event.getCol())) {
									// Table events may arrive off the UI thread, so the refresh
									// goes through syncExec under the updating lock. The
									// isDisposed check skips selectors whose bar was already
									// rebuilt.
									rangeSelector.getUpdatingLock().executeWithLock(
											() -> SwtUtils.syncExec(() -> {
												if (!chain.isDisposed()) {
													rangeSelector.refresh();
												}
											})
									);
								}
							}
						}));

					});

			PropertyListeners.subscribeSome(e -> {
				// Identity comparison: only the very MaskColumn held by animatorColumn is treated
				// as animated. subscribeAndSync applies the current value right away.
				boolean animated = col == e.getNewValue();
				rangeSelector.setEnabled(!animated);
				colName.setForeground(animated ? darkGrayColor : blackColor);
			}, chain, "value").subscribeAndSync(animatorColumn);

			rangeSelector.setBackground(whiteColor);
			rangeSelector.setForeground(darkGrayColor);
			rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		}

		return composite;
	}
}
