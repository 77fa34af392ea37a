/*
 * Connects one table part's row selection and highlight to the workbench selection, following the
 * mode in a shared RowsSynchronizationReference. The factories pick a role. Consumers copy the
 * active selection once and clear their row sets when the mode changes. Providers listen on the
 * selected and highlighted row references and push the set that matches the mode to
 * ESelectionService. consumeSelection stores incoming rows in the set that matches the mode and
 * also puts them in the context. Reset, provide and consume all take the same SimpleLock; each of
 * them swallows IllegalStateException silently and reports any other exception.
 */
package eu.zenladex.gui.tables.synchronization;

import com.google.common.collect.ImmutableSet;

import eu.zenladex.gui.tables.synchronization.RowsSynchronizationReference.State;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.tabdata.Row;

import java.util.Optional;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jdt.annotation.NonNull;

public class RowsSynchronizationManager {

	/**
	 * Configure row selection and highlight synchronization for react only on
	 * highlight
	 */
	public static <C extends IRowsSelectionConsumer> RowsSynchronizationManager configureAsOnlyHighlightConsumer(
			final C consumer, final IEclipseContext context, final EModelService modelService,
			final ESelectionService selectionService, final RowsSynchronizationReference synchRef,
			final ObjectReference<ImmutableSet<Row>> highlightedRows) {
		// A fresh private reference, so selection-mode rows from outside land only here while the
		// highlight set is the caller's.
		final ObjectReference<ImmutableSet<Row>> selectedRows = new ObjectReference<>(
				ImmutableSet.of());
		final RowsSynchronizationManager manager = new RowsSynchronizationManager(context, modelService,
				selectionService, synchRef, selectedRows, highlightedRows);
		manager.synchronizeInitialSelection(consumer);
		manager.registerToResetSelection();
		return manager;
	}

	/**
	 * Context key that receives each consumed selection and the empty set on reset.
	 */
	private static final String SELECTION_CONTEXT_KEY = "org.eclipse.ui.output.selection";
	private final IEclipseContext context;

	/**
	 * Configure row selection and highlight synchronization for react only on
	 * highlight and serve own selection which is ignored
	 */
	public static <CP extends IRowsSelectionProvider & IRowsSelectionConsumer> RowsSynchronizationManager configureAsOnlyHighlightConsumerAndProvider(
			final CP consumerAndProvider, final IEclipseContext context, final EModelService modelService,
			final ESelectionService selectionService, final RowsSynchronizationReference synchRef,
			final ObjectReference<ImmutableSet<Row>> highlightedRows) {
		// Private selected-rows reference; the provider listener registered below still fires on
		// it, but nothing outside this manager holds it.
		final ObjectReference<ImmutableSet<Row>> selectedRows = new ObjectReference<>(
				ImmutableSet.of());
		final RowsSynchronizationManager manager = new RowsSynchronizationManager(context, modelService,
				selectionService, synchRef, selectedRows, highlightedRows);
		manager.synchronizeInitialSelection(consumerAndProvider);
		manager.registerToProvideSelection();
		manager.registerToResetSelection();
		return manager;
	}

	/**
	 * Configure row selection and highlight synchronization for react only on
	 * selection
	 */
	public static <C extends IRowsSelectionConsumer> RowsSynchronizationManager configureAsConsumer(
			final C consumer, final IEclipseContext context, final EModelService modelService,
			final ESelectionService selectionService, final RowsSynchronizationReference synchRef,
			final ObjectReference<ImmutableSet<Row>> selectedRows,
			final ObjectReference<ImmutableSet<Row>> highlightedRows) {
		final RowsSynchronizationManager manager = new RowsSynchronizationManager(context, modelService,
				selectionService, synchRef, selectedRows, highlightedRows);
		manager.synchronizeInitialSelection(consumer);
		manager.registerToResetSelection();
		return manager;
	}

	/**
	 * Configure row selection and highlight synchronization for only providing
	 * own selection
	 */
	public static <P extends IRowsSelectionProvider> RowsSynchronizationManager configureAsProvider(
			final P provider, final IEclipseContext context, final EModelService modelService,
			final ESelectionService selectionService, final RowsSynchronizationReference synchRef,
			final ObjectReference<ImmutableSet<Row>> selectedRows,
			final ObjectReference<ImmutableSet<Row>> highlightedRows) {
		// Provider only: no initial copy of the active selection and no reset on mode changes.
		final RowsSynchronizationManager manager = new RowsSynchronizationManager(context, modelService,
				selectionService, synchRef, selectedRows, highlightedRows);
		manager.registerToProvideSelection();
		return manager;
	}

	/**
	 * Configure row selection and highlight synchronization for both consuming
	 * and providing selection
	 */
	public static <CP extends IRowsSelectionProvider & IRowsSelectionConsumer> RowsSynchronizationManager configureAsConsumerAndProvider(
			final CP consumerAndProvider, final IEclipseContext context, final EModelService modelService,
			final ESelectionService selectionService, final RowsSynchronizationReference synchRef,
			final ObjectReference<ImmutableSet<Row>> selectedRows,
			final ObjectReference<ImmutableSet<Row>> highlightedRows) {
		final RowsSynchronizationManager manager = new RowsSynchronizationManager(context, modelService,
				selectionService, synchRef, selectedRows, highlightedRows);
		manager.synchronizeInitialSelection(consumerAndProvider);
		manager.registerToProvideSelection();
		manager.registerToResetSelection();
		return manager;
	}

	private final ESelectionService selectionService;
	private final EModelService modelService;
	private final RowsSynchronizationReference synchRef;

	/**
	 * Held during every reset, provide and consume step.
	 */
	private final SimpleLock synchronizing = new SimpleLock();

	private final ObjectReference<ImmutableSet<Row>> selectedRows;
	private final ObjectReference<ImmutableSet<Row>> highlightedRows;

	private RowsSynchronizationManager(final IEclipseContext context, final EModelService modelService,
			final ESelectionService selService, final RowsSynchronizationReference synchRef,
			final ObjectReference<ImmutableSet<Row>> selectedRows,
			final ObjectReference<ImmutableSet<Row>> highlightedRows) {
		this.context = context;
		this.selectionService = selService;
		this.modelService = modelService;
		this.synchRef = synchRef;
		this.selectedRows = selectedRows;
		this.highlightedRows = highlightedRows;
	}

	/**
	 * Copies the active selection into selectedRows when one exists; an empty Optional leaves the
	 * current value, and highlightedRows is never touched.
	 */
	private void synchronizeInitialSelection(final IRowsSelectionConsumer requester) {
		final Optional<ImmutableSet<Row>> activeSelection = RowsSynchronizationUtils
				.getActiveSelection(modelService, requester);
		activeSelection.ifPresent(sel -> selectedRows.setValue(sel));
	}

	private void registerToResetSelection() {
		// Transitions: any mode to NONE clears both sets, HIGHLIGHT to SELECTION clears only the
		// highlight, and SELECTION to HIGHLIGHT clears nothing.
		synchRef.addPropertyChangeListener(e -> {
			if (e.getNewValue() == State.NONE) {
				resetSelection();
				resetHighlight();
			}
			if (e.getOldValue() == State.HIGHLIGHT && e.getNewValue() == State.SELECTION) {
				resetHighlight();
			}
		});
	}

	private void resetSelection() {
		try (final AutoCloseable l = synchronizing.getLock()) {
			@NonNull
			final ImmutableSet<Row> empty = ImmutableSet.of();
			selectedRows.setValue(empty);
			// The context entry is emptied too, so readers of the selection key see no rows after
			// the mode is disabled.
			context.set(SELECTION_CONTEXT_KEY, empty);
			// we keep highlighted rows
		} catch (final IllegalStateException ise) {
			// ignored
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}

	private void resetHighlight() {
		try (final AutoCloseable l = synchronizing.getLock()) {
			@NonNull
			final ImmutableSet<Row> empty = ImmutableSet.of();
			highlightedRows.setValue(empty);
			// NOTE: we keep selected rows unchanged
		} catch (final IllegalStateException ise) {
			// ignored
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}

	private void registerToProvideSelection() {
		// Any change to either set triggers a publish; provideSelection decides by mode which set
		// is sent.
		selectedRows.addPropertyChangeListener(e -> provideSelection());
		highlightedRows.addPropertyChangeListener(e -> provideSelection());
	}

	public void provideSelection() {
		// Locked means NONE, so nothing is published while synchronization is off.
		if (synchRef.isLocked()) {
			return;
		}

		try (final AutoCloseable l = synchronizing.getLock()) {
			// The modes exclude each other, so at most one of the two setSelection calls runs.
			if (synchRef.isSelectionMode()) {
				selectionService.setSelection(selectedRows.getValue());
			}
			if (synchRef.isHighlightMode()) {
				selectionService.setSelection(highlightedRows.getValue());
			}
		} catch (final IllegalStateException ise) {
			// ignored
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}

	public void consumeSelection(final ImmutableSet<Row> selection) {
		if (synchRef.isLocked()) {
			return;
		}
		try (final AutoCloseable l = synchronizing.getLock()) {
			if (synchRef.isSelectionMode()) {
				// Example: in HIGHLIGHT mode an incoming {r1, r2} replaces highlightedRows and
				// leaves selectedRows alone; the setValue fires any provider listeners while the
				// lock is still held.
				selectedRows.setValue(selection);
			}
			if (synchRef.isHighlightMode()) {
				highlightedRows.setValue(selection);
			}
			// sync with active
			context.set(SELECTION_CONTEXT_KEY, selection);
		} catch (final IllegalStateException ise) {
			// ignored
		} catch (final Exception e) {
			ErrorReport.report(e);
		}
	}
}
