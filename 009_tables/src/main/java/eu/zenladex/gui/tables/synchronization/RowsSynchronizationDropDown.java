/*
 * Toolbar drop-down that shows and changes the row synchronization mode held by the TableManager
 * block's RowsSynchronizationReference. The button's image and tooltip mirror the mode. Menu items
 * jump straight to a mode, while a click on the main button cycles NONE, SELECTION, HIGHLIGHT and
 * back to NONE. The injected active part is kept when it is an IRowsSelectionProvider. Whenever a
 * synchronizing mode is entered, that part is asked to push its selection, so other parts see
 * current rows at once. currentState is a local copy of the mode: it is seeded in afterCreateGui
 * and then updated by each handler.
 */
package eu.zenladex.gui.tables.synchronization;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.block.project.ProjectUtils;
import eu.zenladex.gui.application.editors.MenuDropDownToolControl;
import eu.zenladex.gui.tables.ImgTable;
import eu.zenladex.gui.tables.internal.TableManager;
import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference.State;
import eu.zenladex.utils.ErrorReport;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class RowsSynchronizationDropDown extends MenuDropDownToolControl {

	private IRowsSelectionProvider activeProvider;

	/**
	 * E4 re-invokes this injected method as the active part changes; a part that is not a provider
	 * clears the field, so an earlier part is never asked for its selection.
	 */
	@Inject
	public void setActiveProvider(@Optional @Named("e4ActivePart") final MPart activePart) {
		if (activePart != null && activePart.getObject() != null
				&& activePart.getObject() instanceof IRowsSelectionProvider) {
			activeProvider = (IRowsSelectionProvider) activePart.getObject();
		} else {
			activeProvider = null;
		}
	}

	static String SELECTION_OFF = "Data Point selection disabled";
	static String SELECTION_ON = "Multiple Data Point selection";
	static String SELECTION_HGL = "Higthlight Data Point by Single Index ID";

	/**
	 * Drives the click cycle; it is only changed here and can drift from the reference if the mode
	 * is changed elsewhere.
	 */
	private State currentState;

	@Override
	protected void afterCreateGui(final IEclipseContext context) {
		try {
			// The reference is looked up through the project block on every use; a missing block
			// throws BlockNotFoundException.
			final RowsSynchronizationReference synchronizationRef = (ProjectUtils
					.getBlock(TableManager.class, TableManager.class))
							.getSynchronizationReference();
			currentState = synchronizationRef.getCurrentState();
			if (currentState == State.NONE) {
				setImage(ImgTable.NO_MODE.getImage());
				setTooltipText(SELECTION_OFF);
			} else if (currentState == State.SELECTION) {
				setImage(ImgTable.SELECTION_MODE.getImage());
				setTooltipText(SELECTION_ON);
			} else if (currentState == State.HIGHLIGHT) {
				setImage(ImgTable.HIGHLIGHT_MODE.getImage());
				setTooltipText(SELECTION_HGL);
			}

		} catch (final BlockNotFoundException e) {
			// Without a TableManager block the control falls back to the NONE state and image.
			currentState = State.NONE;
			setImage(ImgTable.NO_MODE.getImage());
		}
	}

	/**
	 * Shared by all three menu items; each item's data holds the State it stands for, and the
	 * handler switches to that State.
	 */
	private final SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(final SelectionEvent e) {
			try {
				final RowsSynchronizationReference synchronizationRef = (ProjectUtils
						.getBlock(TableManager.class, TableManager.class))
						.getSynchronizationReference();
				// The cast relies on fillMenu storing a State in the data of every item.
				currentState = (State) e.widget.getData();
				if (currentState == State.NONE) {
					synchronizationRef.disable();
					setImage(ImgTable.NO_MODE.getImage());
					setTooltipText(SELECTION_OFF);
				} else if (currentState == State.SELECTION) {
					// The mode is switched before the provider is asked, so anything the provider
					// does with its selection already sees the new mode.
					synchronizationRef.enableSelection();
					if (activeProvider != null) {
						activeProvider.forceProvideSelection();
					}
					setImage(ImgTable.SELECTION_MODE.getImage());
					setTooltipText(SELECTION_ON);
				} else if (currentState == State.HIGHLIGHT) {
					synchronizationRef.enableHighlight();
					if (activeProvider != null) {
						activeProvider.forceProvideSelection();
					}
					setImage(ImgTable.HIGHLIGHT_MODE.getImage());
					setTooltipText(SELECTION_HGL);
				}

			} catch (final BlockNotFoundException exc) {
				// The block lookup throws before currentState is assigned, so a failure leaves the
				// local state unchanged.
				ErrorReport.report(exc);
			}

		}

	};

	@Override
	protected void fillMenu(final Menu menuToFill) {
		MenuItem item = new MenuItem(menuToFill, SWT.PUSH);
		// Read back as the target State by selectionListener.
		item.setData(State.NONE);
		item.setText(SELECTION_OFF);
		item.setImage(ImgTable.NO_MODE.getImage());
		item.addSelectionListener(selectionListener);

		item = new MenuItem(menuToFill, SWT.PUSH);
		item.setData(State.SELECTION);
		item.setText(SELECTION_ON);
		item.setImage(ImgTable.SELECTION_MODE.getImage());
		item.addSelectionListener(selectionListener);

		item = new MenuItem(menuToFill, SWT.PUSH);
		item.setData(State.HIGHLIGHT);
		item.setText(SELECTION_HGL);
		item.setImage(ImgTable.HIGHLIGHT_MODE.getImage());
		item.addSelectionListener(selectionListener);

	}

	@Override
	protected void handleClickEvent(final Event event) {
		// Execute default action (cycle state) on main button click

		try {
			final RowsSynchronizationReference synchronizationRef = (ProjectUtils
					.getBlock(TableManager.class, TableManager.class))
							.getSynchronizationReference();
			// Cycle example: NONE goes to SELECTION, SELECTION goes to HIGHLIGHT, HIGHLIGHT goes
			// to NONE; only the two synchronizing targets force the provider to publish.
			if (currentState == State.NONE) {
				currentState = State.SELECTION;
				synchronizationRef.enableSelection();
				if (activeProvider != null) {
					activeProvider.forceProvideSelection();
				}
				setImage(ImgTable.SELECTION_MODE.getImage());
				setTooltipText(SELECTION_ON);
			} else if (currentState == State.SELECTION) {
				currentState = State.HIGHLIGHT;
				synchronizationRef.enableHighlight();
				if (activeProvider != null) {
					activeProvider.forceProvideSelection();
				}
				setImage(ImgTable.HIGHLIGHT_MODE.getImage());
				setTooltipText(SELECTION_HGL);
			} else if (currentState == State.HIGHLIGHT) {
				currentState = State.NONE;
				// Switching to NONE makes the reference fire its change, which managers use to
				// clear their row sets.
				synchronizationRef.disable();
				setImage(ImgTable.NO_MODE.getImage());
				setTooltipText(SELECTION_OFF);
			}
		} catch (final BlockNotFoundException e) {
			// The lookup throws before the branch runs, so currentState keeps its previous value.
			ErrorReport.report(e);
		}
	}

}
