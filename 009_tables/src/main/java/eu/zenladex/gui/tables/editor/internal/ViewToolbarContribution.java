/*
 * Adds a toolbar drop-down whose shell lets the user pick, reset, edit, create, clone and delete
 * the table's views, and narrow the current view's numeric ranges. fillShell builds the header and
 * a scrolled area, and createMask rebuilds that area with one range selector per numeric column
 * whenever the combo selection changes. createToolItem also binds the tool item to shared state.
 * It is disabled while edit is true, and its image depends on masked. Its tooltip shows the
 * current view's row counts, and that subscription moves to the new view whenever the composite's
 * view reference changes.
 */
package eu.zenladex.gui.tables.editor.internal;

import com.google.common.base.Strings;

import eu.zenladex.gui.application.editors.ShellDropDownToolItem;
import eu.zenladex.gui.application.editors.ToolbarContributionItem;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.types.IRangeable;
import eu.zenladex.gui.utils.RangeSelector;
import eu.zenladex.gui.utils.ShellSize;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.databindings.BooleanReferenceUtils;
import eu.zenladex.utils.AdaptersUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.RangePredicate;
import eu.zenladex.utils.WordUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITable;
import eu.zenladex.utils.tabdata.ITableListener.ITableUpdate;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.ViewUtils;

import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public class ViewToolbarContribution extends ToolbarContributionItem {
	
	private static final ShellSize SIZE = ShellSize.MEDIUM;

	/**
	 * Length limit handed to WordUtils.abbreviate for mask row labels; a later column rename sets
	 * the full name without applying this limit.
	 */
	private static final int NAME_UPPER_LIMIT = 10;
	
	final TableComposite tableComposite;
	/**
	 * Disposes the listeners subscribed in createToolItem; fillShell and createMask use their own
	 * local chains instead.
	 */
	private final IDisposableChain chain;
	/**
	 * Its negation decides whether the tool item is enabled.
	 */
	private final IBooleanReference edit;
	/**
	 * Chooses between the mask image and the plain views image.
	 */
	private final IBooleanReference masked;

	public ViewToolbarContribution(TableComposite tableComposite, final IDisposableChain chain,
    		final IBooleanReference edit, final IBooleanReference masked) {
		this.tableComposite = tableComposite;
		this.chain = chain;
		this.edit = edit;
		this.masked = masked;
	}

	@Override
	protected Object createToolItem(ToolBar toolbar, int index) {
		
		// A click and a drop-down arrow both open the same shell; the afterCreate and
		// afterShellDisposed hooks are left empty.
		final ShellDropDownToolItem toolItem = new ShellDropDownToolItem(toolbar, SIZE) {
			
			// Set by fillShell, so createMask must not run before the shell has been filled.
			ScrolledComposite maskContainer = null;
			// Kept so that the next createMask can remove this resize listener before installing a
			// new one.
			private Listener maskListener = null;
			
			@Override
			protected void handleDropDownEvent(Event e) {
				openShell();
			}

			@Override
			protected void handleClickEvent(Event e) {
				openShell();
			}

			@Override
			protected void afterCreate() {
			}

			@Override
			@SuppressWarnings("resource")
			protected void fillShell(Shell shell) {

				// The combo's table listener goes into this chain, which is created from the shell
				// rather than the field chain.
				final IDisposableChain chain = SwtUtils.createDisposableChain(shell);
				
				final Composite main = new Composite(shell, SWT.NONE);
				{
					GridLayout mainLayout = new GridLayout(1, false);
					mainLayout.verticalSpacing = 0;
					mainLayout.marginWidth = 0;
					mainLayout.marginHeight = 0;
					mainLayout.horizontalSpacing = 0;
					
					main.setLayout(mainLayout);
				}
				
				// Create Header
				
				final Composite header = new Composite(main, SWT.NONE);
				{
					header.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
					header.setLayout(new GridLayout(2, false));
				}

				final ComboViewer views = new ComboViewer(header, SWT.READ_ONLY);
				{
					views.getCombo().setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
					// A plain ViewerSorter orders entries by their label, which is the view name.
					views.setSorter(new ViewerSorter());
					views.setContentProvider(ArrayContentProvider.getInstance());
					views.setLabelProvider(new LabelProvider() {
						@Override
						public String getText(Object element) {
							return ((IView)element).getName();
						}
					});
					views.setInput(tableComposite.getTableData().getViews());
					views.setSelection(new StructuredSelection(tableComposite.getView()), true);
					chain.addElementToDispose(tableComposite.getTableData().registerListener(e -> {
						int type = e.getType();
						// Only these updates change the names or set of views shown, so other
						// table events leave the combo alone.
						if(type == ITableUpdate.VIEW_CHANGED || type == ITableUpdate.VIEW_RENAMED || type == ITableUpdate.VIEW_DELETED) {
							views.refresh();
						}
					}));
					// createMask runs even when nothing is selected, so a null view simply clears
					// the mask area.
					views.addSelectionChangedListener(e -> {
						IView view = (IView)((IStructuredSelection) e.getSelection()).getFirstElement();
						if(view != null) tableComposite.setView(view);
						createMask(view);
					});
				}
				
				final Composite buttons = new Composite(header, SWT.NONE);
				{
					buttons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
					GridLayout btnsLayout = new GridLayout(5, false);
					btnsLayout.verticalSpacing = 0;
					btnsLayout.marginWidth = 0;
					btnsLayout.marginHeight = 0;
					btnsLayout.horizontalSpacing = 0;
					buttons.setLayout(btnsLayout);
				}

				final Button reset = new Button(buttons, SWT.None);
				{
					reset.setToolTipText("Reset current View");
					reset.setImage(ImgTable.EXT_VIEW_RESET.getImage());
					reset.addSelectionListener(new SelectionAdapter() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Widens every range to infinity so the mask no longer filters
							// anything; the range subscriptions in createMask then refresh each
							// selector.
							for(RangePredicate range : tableComposite.getView().getMask().getRanges()) {
								range.setMin(Double.NEGATIVE_INFINITY);
								range.setMax(Double.POSITIVE_INFINITY);
							}
						}
					});
				}
				
				final Button edit = new Button(buttons, SWT.None);
				{
					edit.setToolTipText("Edit current View");
					edit.setImage(ImgTable.EXT_VIEW_EDIT.getImage());
					edit.addSelectionListener(new SelectionAdapter() {
						
						@Override
						public void widgetSelected(SelectionEvent e) {
							ViewEditDialog.open(tableComposite.getShell(), tableComposite.getView());
						}
					});
				}

				final Button create = new Button(buttons, SWT.None);
				{
					create.setToolTipText("Create new View");
					create.setImage(ImgTable.EXT_VIEW_NEW.getImage());
					create.addSelectionListener(new SelectionAdapter() {
						
						@Override
						public void widgetSelected(SelectionEvent e) {
							ITable table = tableComposite.getTableData();
							// Picks a name based on "View" that does not collide with any existing
							// view name.
							IView view = table.addView(JavaUtils.getUniqueProgressiveString("View", table.getViewsNames()));
							tableComposite.setView(view);
							// Changing the combo selection fires its selection listener, which
							// sets the view again and rebuilds the mask for the new view.
							views.setSelection(new StructuredSelection(view));
						}
					});
				}
				
				final Button clone = new Button(buttons, SWT.None);
				{
					clone.setToolTipText("Clone current View");
					clone.setImage(ImgTable.EXT_VIEW_CLONE.getImage());
					clone.addSelectionListener(new SelectionAdapter() {
						
						@Override
						public void widgetSelected(SelectionEvent e) {
							ITable table = tableComposite.getTableData();
							IView currentView = tableComposite.getView();
							// The clone is named after the current view, made unique among
							// existing names.
							IView newView = table.addView(JavaUtils.getUniqueProgressiveString(currentView.getName(), table.getViewsNames()));
							newView.setColumns(currentView.getColumns());
							// Each predicate is copied for the new view rather than shared with
							// the original.
							newView.setPredicates(currentView.getPredicates().stream().map(p -> p.copyPredicate(newView)).collect(Collectors.toList()));
							// Transfers the range state by exporting it from the old mask and
							// applying it to the new one.
							newView.getMask().applyStatus(currentView.getMask().exportStatus());
							tableComposite.setView(newView);
							views.setSelection(new StructuredSelection(newView));
						}
					});
				}

				final Button delete = new Button(buttons, SWT.None);
				{
					delete.setToolTipText("Delete current View");
					delete.setImage(ImgTable.EXT_VIEW_DELETE.getImage());
					delete.addSelectionListener(new SelectionAdapter() {
						
						@Override
						public void widgetSelected(SelectionEvent e) {
							boolean confirm = MessageDialog.openConfirm(getShell(), "Deleting Table View", "You are about to delete this view. Default view will be restored.\n\nAre you sure you want to continue?");
							if(!confirm) return;
							ITable table = tableComposite.getTableData();
							IView currentView = tableComposite.getView();
							table.deleteView(currentView.getName());
							// Falls back to the view that ViewUtils picks for the table once the
							// current one is gone.
							tableComposite.setView(ViewUtils.getView(table));
						}
					});
				}
				
				maskContainer = new ScrolledComposite(main, SWT.BORDER | SWT.V_SCROLL);
				{
					maskContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				}
				
				createMask(tableComposite.getView());
			}

			// Rebuilds the scrolled mask area for a view. It first drops the previous content and
			// its resize listener, then adds a label and range selector for each numeric column
			// that adapts to IRangeable.
			private void createMask(IView view) {

				if(maskContainer.getContent() != null && !maskContainer.getContent().isDisposed()) {
					maskContainer.getContent().dispose();
					maskContainer.removeListener(SWT.Resize, maskListener);
					maskContainer.setContent(null);
				}
				
				if(view == null) return;
				
				final Composite mask = new Composite(maskContainer, SWT.NONE);
				{
					mask.setLayout(new GridLayout(2, false));
					maskContainer.setContent(mask);
				}
				
				// Created from the mask composite, so this mask's table listeners and range
				// subscriptions are tied to the composite that the next rebuild disposes.
				final IDisposableChain chain = SwtUtils.createDisposableChain(mask);
				
				for(final IColumn<?> col : view.getColumns()) {
					// Non-numeric columns are skipped here, and numeric columns without an
					// IRangeable adapter are skipped by ifPresent below.
					if(!Number.class.isAssignableFrom(col.getKind())) continue;
					Optional<IRangeable> rangeable = AdaptersUtils.adapt(IRangeable.class, col);
					rangeable.ifPresent(r -> {
						Label colName = new Label(mask, SWT.RIGHT);
						colName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						String colString = WordUtils.abbreviate(col.getName(), 0, NAME_UPPER_LIMIT, "...");
						colName.setText(colString);
						RangePredicate range = view.getMask().getRange(col);
						final RangeSelector rangeSelector = r.createRangeSelector(mask, range);
						rangeSelector.setForeground(mask.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
						rangeSelector.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						
						IDisposable disposable = view.getTable().registerListener(e -> {
							switch(e.getType()) {
							case ITableUpdate.DATA_CHANGED:
								// Runs under the selector's updating lock and goes through
								// syncExec, because table events are handled outside this UI
								// callback.
								rangeSelector.getUpdatingLock().executeWithLock(() -> SwtUtils.syncExec(() -> rangeSelector.refresh()));
								break;
							case ITableUpdate.COLUMN_RENAMED:
								// Compares by identity, so only the row for the renamed column
								// object is relabelled.
								if(e.getCol() == col) {
									colName.setText(col.getName());
								}
								break;
							}
						});
						
						chain.addElementToDispose(disposable);
						
						// Refreshes the selector whenever the range's properties change. An
						// IllegalStateException from taking the lock or refreshing is swallowed
						// and skips the refresh, while any other failure is reported.
						PropertyListeners.subscribeAll(e -> {
							try(AutoCloseable lock = rangeSelector.getUpdatingLock().getLock()) {
								rangeSelector.refresh();
							} catch (IllegalStateException ise) {
								// Ignored
							} catch (Exception exc) {
								ErrorReport.report(exc);
							}
						}, chain).subscribe(range);						
					});
				}
				
				maskListener = new Listener() {
					@Override
					public void handleEvent(Event event) {
						Point defSize = mask.computeSize(SWT.DEFAULT, SWT.DEFAULT);
						// Keeps 5 pixels free, plus the scroll bar width when the content is
						// taller than the container. For example, content 350 high in a 300x200
						// container with a 17-pixel bar gives padding 22 and width 278.
						int padding = 5 + (defSize.y > maskContainer.getSize().y ? maskContainer.getVerticalBar().getSize().x : 0);
						mask.setSize(maskContainer.getSize().x - padding, defSize.y);
					}
				};
				maskContainer.addListener(SWT.Resize, maskListener);
				// Sizes the new content at once; the handler never reads its event, so null is
				// accepted.
				maskListener.handleEvent(null);
			}

			@Override
			protected void afterShellDisposed() {
			}
		};
		
		// Tied to the field chain, so it stays true only while edit is false.
		final BooleanReference enabled = BooleanReferenceUtils.not(chain, edit);
		
		// subscribeAndSync applies the current value immediately as well as on later changes.
		PropertyListeners.subscribeSome(e -> toolItem.setEnabled((boolean)e.getNewValue()), chain, "value").subscribeAndSync(enabled);
		
		PropertyListeners.subscribeSome(e -> {
			boolean maskActive = (boolean)e.getNewValue();
			toolItem.setImage(maskActive ? ImgTable.EXT_MASK.getImage() : ImgTable.EXT_VIEWS.getImage());
		}, chain, "value").subscribeAndSync(masked);
		
		// Listens for row and masked-row changes on whichever view is currently subscribed; a null
		// new value leaves the tooltip unchanged.
		IListenerManager tooltipUpdater = PropertyListeners.subscribeSome(e -> {
			
			if(e.getNewValue() == null) {
				return;
			}
			
			StringBuilder tooltipBuilder = new StringBuilder("Manage Views");
			
			IView view = tableComposite.getView();
			if(view != null) {
				
				String viewName = view.getName();
				
				if(!Strings.isNullOrEmpty(viewName)) {
					tooltipBuilder.append(new StringBuilder().append("\n\nCurrent View: ").append(viewName).toString());
				}
				
				int viewRows = view.getRows().size();
				int maskRows = view.getMaskedRows().size();
				
				// With 40 of 100 rows passing the mask, the tooltip reads "Showing 40 of 100
				// rows"; when nothing is filtered, it reads "Showing all 100 rows".
				if(maskRows < viewRows) {
					tooltipBuilder.append(new StringBuilder().append("\nShowing ").append(maskRows).append(" of ").append(viewRows).append(" rows").toString());
				} else {
					tooltipBuilder.append(new StringBuilder().append("\nShowing all ").append(viewRows).append(" rows").toString());
				}
			}
				
			String tooltip = tooltipBuilder.toString();
				
			// Off the UI thread Display.getCurrent is null, so the update is posted with
			// asyncExec.
			if(Display.getCurrent() == null) {
				Display.getDefault().asyncExec(() -> toolItem.setToolTipText(tooltip));
			} else {
				toolItem.setToolTipText(tooltip);
			}
								
		}, chain, "rows", "maskedRows");
		
		// Follows the composite's view reference and keeps tooltipUpdater subscribed to exactly
		// the view it holds, syncing at once so the tooltip is filled before any change.
		PropertyListeners.subscribeSome(e -> {
			
			// 1) Unsubscribe old view from tooltipUpdater
			
			IView oldView = (IView) e.getOldValue();
			if(oldView != null) {
				tooltipUpdater.unsubscribe(oldView);
			}

			// 2) Subscribe new view to tooltipUpdater
			
			IView newView = (IView) e.getNewValue();
			if(newView != null) {
				tooltipUpdater.subscribeAndSync(newView);
			}   
			
		}, chain, "value").subscribeAndSync(tableComposite.getViewRef());
		
		return toolItem;
	}

}
