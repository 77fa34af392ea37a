/*
 * Adapts DNDSupport to a JFace StructuredViewer: drag, drop and clipboard work on the viewer's
 * control, and the selection is read from the viewer each time DNDSupport asks for it.
 */
package eu.zenladex.gui.utils.dnd;

import com.google.common.collect.ImmutableList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class DNDSupportViewer extends DNDSupport {

	public DNDSupportViewer(final StructuredViewer structuredViewer, final SourceTransfer sourceTransfer)
	{
		this(structuredViewer, sourceTransfer, null);
	}

	public DNDSupportViewer(StructuredViewer structuredViewer, TargetTransfer targetTransfer)
	{
		this(structuredViewer, null, targetTransfer);
	}

	public DNDSupportViewer(StructuredViewer structuredViewer, SourceTargetTransfer combinedTransfer)
	{
		this(structuredViewer, combinedTransfer, combinedTransfer);
	}

	public DNDSupportViewer(final StructuredViewer structuredViewer, final SourceTransfer sourceTransfer, final TargetTransfer targetTransfer)
	{
		// Casts the viewer's selection to IStructuredSelection and copies it into an ImmutableList
		// on each call, so callers get a snapshot.
		super(structuredViewer.getControl(),
				() -> ImmutableList.copyOf(((IStructuredSelection) structuredViewer.getSelection()).toList()),
				sourceTransfer, targetTransfer);
	}

}
