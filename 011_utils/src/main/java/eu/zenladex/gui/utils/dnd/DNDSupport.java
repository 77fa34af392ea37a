/*
 * Connects one SWT control to a source transfer, a target transfer or both, serving drag-and-drop
 * and clipboard cut, copy and paste. Export goes through createTransferObjectMap, which asks the
 * source for data per transfer type and feeds either the clipboard or a running drag. Import, by
 * drop or doPaste, tries the target's transfer types in order and stops at the first that reports
 * a mode other than None. A null source or target turns its side off: no drag source or drop
 * target is created, and the matching enablement checks return false.
 */
package eu.zenladex.gui.utils.dnd;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import eu.zenladex.utils.Debug;
import eu.zenladex.utils.ErrorReport;

import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Supplier;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class DNDSupport {

	protected final Control control;

	protected final Shell shell;

	protected final Display display;

	protected final Clipboard clipboard;

	/**
	 * Queried again at every check and transfer, so results follow the control's current
	 * selection.
	 */
	private final Supplier<ImmutableList<?>> selectionSupplier;

	/**
	 * Null when the control only accepts data; setupDrag and the cut and copy checks then do
	 * nothing.
	 */
	protected final SourceTransfer sourceTransfer;

	/**
	 * Null when the control only offers data; setupDrop and isPasteEnabled then do nothing.
	 */
	protected final TargetTransfer targetTransfer;

	public DNDSupport(Control control, Supplier<ImmutableList<?>> selectionSupplier, TargetTransfer targetTransfer)
	{
		this(control, selectionSupplier, null, targetTransfer);
	}

	public DNDSupport(Control control, Supplier<ImmutableList<?>> selectionSupplier, SourceTransfer sourceTransfer)
	{
		this(control, selectionSupplier, sourceTransfer, null);
	}

	/**
	 * The same object fills both roles.
	 */
	public DNDSupport(Control control, Supplier<ImmutableList<?>> selectionSupplier, SourceTargetTransfer combinedTransfer)
	{
		this(control, selectionSupplier, combinedTransfer, combinedTransfer);
	}

	/**
	 * Transfers must be stored before setupDrag and setupDrop run, because both read them to
	 * register with SWT; each instance creates its own Clipboard on the control's display.
	 */
	public DNDSupport(final Control control, final Supplier<ImmutableList<?>> selectionSupplier,
			final SourceTransfer sourceTransfer, final TargetTransfer targetTransfer)
	{
		this.control = control;
		shell = control.getShell();
		display = control.getDisplay();
		clipboard = new Clipboard(display);
		this.selectionSupplier = selectionSupplier;

		this.sourceTransfer = sourceTransfer;
		this.targetTransfer = targetTransfer;

		setupDrag();
		setupDrop();
	}


	public boolean isCutEnabled()
	{
		if (sourceTransfer == null)
			return false;
		final TransferMode sMode = sourceTransfer.sourceMode(selectionSupplier.get());
		return sMode.isMoveEnabled();
	}

	/**
	 * Requesting MoveOrCopy leaves each type's own mode unchanged after combining, so a type that
	 * only allows Move is kept; the move happens only when a paste reports one.
	 */
	public void doCut()
	{
		populateClipboard(createTransferObjectMap(TransferMode.MoveOrCopy));
	}

	public boolean isCopyEnabled()
	{
		if (sourceTransfer == null)
			return false;
		final TransferMode sMode = sourceTransfer.sourceMode(selectionSupplier.get());
		return sMode.isCopyEnabled();
	}

	/**
	 * Narrows every type to Copy; a type whose mode is only Move combines to None and is skipped.
	 */
	public void doCopy()
	{
		populateClipboard(createTransferObjectMap(TransferMode.Copy));
	}

	/**
	 * A target mode of Move alone disables paste, because only copy-enabled modes count.
	 */
	public boolean isPasteEnabled()
	{
		if (targetTransfer == null)
			return false;
		final TransferMode tMode = targetTransfer.targetMode(selectionSupplier.get());
		return tMode.isCopyEnabled();
	}

	/**
	 * For an ObjectTransfer, the mode is the source mode recorded when the clipboard was filled,
	 * while other types are treated as Copy. The first type whose performTarget returns an enabled
	 * mode ends the paste; an exception is reported and the next type is tried.
	 */
	public void doPaste()
	{
		for (final Transfer t : targetTransfer.targetTransfers())
		{
			final Object data = clipboard.getContents(t);
			ObjectTransfer<?> objTransfer = null;
			final TransferMode mode;
			if (t instanceof ObjectTransfer)
			{
				objTransfer = ((ObjectTransfer) t);
				mode = objTransfer.getSourceMode();
			}
			else
				mode = TransferMode.Copy;
			if (data != null)
				try {
					final TransferMode usedMode = targetTransfer.performTarget(selectionSupplier.get(), t, mode, data);
					// A move consumes the data: the clipboard is cleared and the ObjectTransfer's
					// object and mode are reset, so the moved data is not offered again.
					if (usedMode.isMoveEnabled()) {
						// A target must pick move or copy; MoveOrCopy is reported, though the
						// clipboard is still cleared.
						if (usedMode == TransferMode.MoveOrCopy)
							ErrorReport.report("Cannot be such generic. Choose between move and copy!");
						clipboard.clearContents();
						if (objTransfer != null)
							objTransfer.clean();
					}
					if (usedMode.isEnabled())
						return;
				}
				catch (final Exception e) {
					ErrorReport.report(e);
				}
		}
		// Reached when no type transferred anything, including when the clipboard held nothing for
		// any type.
		if (Debug.isEnabled())
			Debug.log("Object not transferred!");
	}

	protected void setupDrag()
	{
		if (sourceTransfer == null)
			return;

		final DragSource dragSource = new DragSource(control, dragMode());
		dragSource.setTransfer(Iterables.toArray(sourceTransfer.sourceTransfers(), Transfer.class));
		dragSource.addDragListener(new DragSourceListener() {

			// Built at drag start and read by dragSetData, then reset to empty when the drag
			// finishes.
			private Map<Transfer, Object> transferMap = ImmutableMap.of();

			@Override
			public void dragStart(final DragSourceEvent event) {
				final TransferMode mode = sourceTransfer.sourceMode(selectionSupplier.get());
				// A None mode cancels the drag; otherwise all data is prepared up front for the
				// mode the source allows.
				if (!mode.isEnabled())
					event.doit = false;
				else
					transferMap = createTransferObjectMap(mode);
			}

			@Override
			public void dragSetData(final DragSourceEvent event) {
				// Uses the first prepared entry whose transfer supports the requested type, in the
				// source's type order; if none matches, event.data is left unset.
				for (final Entry<Transfer, Object> e : transferMap.entrySet())
					if (e.getKey().isSupportedType(event.dataType))
					{
						event.data = e.getValue();
						break;
					}
			}

			@Override
			public void dragFinished(final DragSourceEvent event) {
				transferMap = ImmutableMap.of();
			}
		});
	}

	protected int dragMode()
	{
		return DND.DROP_MOVE | DND.DROP_COPY;
	}

	/**
	 * Called on every dragOver before the mode is computed; the default scrolls, selects and
	 * expands items under the cursor.
	 */
	protected void customDragOver(final DropTargetEvent event)
	{
		event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_SELECT | DND.FEEDBACK_EXPAND;
	}

	protected void setupDrop()
	{
		if (targetTransfer == null)
			return;

		final DropTarget dropTarget = new DropTarget(control, dropMode());
		dropTarget.setTransfer(Iterables.toArray(targetTransfer.targetTransfers(), Transfer.class));
		dropTarget.addDropListener(new DropTargetAdapter() {

			// What the drag operations and the chosen detail allow, set on enter and on operation
			// change; dragOver narrows it by the hovered item.
			private TransferMode currentMode = TransferMode.None;

			@Override
			public void dragEnter(final DropTargetEvent event) {
				// E.g. operations MOVE|COPY with detail DROP_DEFAULT give MoveOrCopy, sent back as
				// DROP_DEFAULT; the same operations with detail DROP_COPY give Copy.
				currentMode = TransferMode.combine(convertOperations(event.operations), convertDetail(event.detail));
				event.detail = convertToDetail(currentMode);
				// Takes the first offered data type matching a target transfer, searching in the
				// target's order; null when none matches.
				event.currentDataType = chooseTransfer(event.dataTypes);
			}

			private TransferMode convertOperations(final int operations)
			{
				final boolean moveSupported = (operations & DND.DROP_MOVE) != 0;
				final boolean copySupported = (operations & DND.DROP_COPY) != 0;
				if (moveSupported && copySupported)
					return TransferMode.MoveOrCopy;
				else if (moveSupported)
					return TransferMode.Move;
				else if (copySupported)
					return TransferMode.Copy;
				else
					return TransferMode.None;
			}

			private TransferMode convertDetail(final int detail)
			{
				if (detail == DND.DROP_DEFAULT)
					return TransferMode.MoveOrCopy;
				else if (detail == DND.DROP_MOVE)
					return TransferMode.Move;
				else if (detail == DND.DROP_COPY)
					return TransferMode.Copy;
				else
					return TransferMode.None;
			}

			private int convertToDetail(final TransferMode mode)
			{
				switch (mode) {
				case Copy:
					return DND.DROP_COPY;
				case Move:
					return DND.DROP_MOVE;
				case MoveOrCopy:
					return DND.DROP_DEFAULT;
				default:
					return DND.DROP_NONE;
				}
			}

			protected TransferData chooseTransfer(final TransferData[] dataTypes)
			{
				for (final Transfer t : targetTransfer.targetTransfers())
					for (final TransferData transferData : dataTypes)
						if (t.isSupportedType(transferData))
							return transferData;
				return null;
			}

			@Override
			public void dragOperationChanged(final DropTargetEvent event) {
				currentMode = TransferMode.combine(convertOperations(event.operations), convertDetail(event.detail));
				// E.g. currentMode MoveOrCopy over an item whose target mode is Copy gives
				// DROP_COPY.
				final TransferMode combine = TransferMode.combine(currentMode, getItemMode(event.item));
				event.detail = convertToDetail(combine);
			}

			@Override
			public void dragOver(final DropTargetEvent event) {
				customDragOver(event);
				final TransferMode combine = TransferMode.combine(currentMode, getItemMode(event.item));
				event.detail = convertToDetail(combine);
			}

			private TransferMode getItemMode(final Widget item)
			{
				// Passes an empty list over empty space or an item without data, so the target
				// decides whether such drops are allowed.
				if (item == null || item.getData() == null)
					return targetTransfer.targetMode(ImmutableList.of());
				else
					return targetTransfer.targetMode(ImmutableList.of(item.getData()));
			}

			@Override
			public void drop(final DropTargetEvent event) {
				// Reads the detail last set by dragOver, so a DROP_NONE there ends the drop here.
				final TransferMode mode = convertDetail(event.detail);
				if (!mode.isEnabled())
					return;
				final ImmutableList<Object> target;
				if (event.item == null || event.item.getData() == null)
					target = ImmutableList.of();
				else
					target = ImmutableList.of(event.item.getData());
				// Only transfers that support the negotiated data type are tried; the first one
				// that returns an enabled mode ends the drop.
				for (final Transfer t : targetTransfer.targetTransfers())
					if (t.isSupportedType(event.currentDataType))
						try {
							final TransferMode usedMode = targetTransfer.performTarget(target, t, mode, event.data);
							if (usedMode.isEnabled())
								return;
						}
						catch (final Exception e) {
							ErrorReport.report(e);
						}
				if (Debug.isEnabled())
					Debug.log("Object not transferred!");
			}
		});
	}

	protected int dropMode()
	{
		return DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT;
	}

	/**
	 * For each source type, the requested mode is intersected with that type's own mode, and data
	 * is requested only when the result is enabled. Null data or an exception skips the type.
	 * ObjectTransfer instances also keep the object and combined mode for doPaste, and the linked
	 * map preserves the source's type order.
	 */
	protected Map<Transfer, Object> createTransferObjectMap(final TransferMode userMode)
	{
		final Map<Transfer, Object> map = Maps.newLinkedHashMap();
		for (final Transfer t : sourceTransfer.sourceTransfers())
		{
			final TransferMode transferMode = sourceTransfer.sourceMode(selectionSupplier.get(), t);
			final TransferMode combinedMode = TransferMode.combine(userMode, transferMode);
			if (!combinedMode.isEnabled())
				continue;
			try {
				final Object obj = sourceTransfer.performSource(selectionSupplier.get(), t);
				if (obj != null)
				{
					map.put(t, obj);
					if (t instanceof ObjectTransfer)
					{
						@SuppressWarnings("unchecked")
						final ObjectTransfer<Object> ot = (ObjectTransfer<Object>) t;
						ot.setObject(obj);
						ot.setSourceMode(combinedMode);
					}
				}
			}
			catch (final Exception e) {
				ErrorReport.report(e);
			}
		}
		return map;
	}

	protected void populateClipboard(final Map<Transfer, Object> content)
	{
		// With nothing to export, the clipboard keeps its previous contents.
		if (!content.isEmpty())
			clipboard.setContents(content.values().toArray(), content.keySet().toArray(new Transfer[content.size()]));
	}

}
