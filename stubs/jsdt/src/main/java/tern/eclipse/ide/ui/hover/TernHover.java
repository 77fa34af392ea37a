/*
 * Stand-in for tern.eclipse.ide.ui.hover.TernHover (tern.java, served by no reachable registry):
 * written from its callers in this project. No tern server is run, so the hover has no type or
 * documentation to show: it finds the word under the mouse and gives no information for it.
 */
package tern.eclipse.ide.ui.hover;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.information.IInformationProviderExtension2;
import org.eclipse.ui.IEditorPart;

import tern.eclipse.jface.text.HoverControlCreator;
import tern.eclipse.jface.text.PresenterControlCreator;

/**
 * Hover showing what the tern server knows of the JavaScript word under the mouse.
 */
public class TernHover implements ITextHover, ITextHoverExtension, IInformationProviderExtension2 {

	private IEditorPart editor;

	/** Sets the editor this hover serves; it is kept for the hover's lifetime. */
	public void setEditor(final IEditorPart editor) {
		this.editor = editor;
	}

	/**
	 * @return null: without a tern server there is nothing to tell
	 */
	@Override
	public String getHoverInfo(final ITextViewer textViewer, final IRegion hoverRegion) {
		return null;
	}

	/**
	 * @return the JavaScript identifier around the offset, or an empty region at the offset
	 */
	@Override
	public IRegion getHoverRegion(final ITextViewer textViewer, final int offset) {
		final IDocument document = textViewer.getDocument();
		if (document == null)
			return new Region(offset, 0);
		try {
			int start = offset;
			while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1)))
				start--;
			int end = offset;
			while (end < document.getLength() && Character.isJavaIdentifierPart(document.getChar(end)))
				end++;
			return new Region(start, end - start);
		} catch (final BadLocationException e) {
			return new Region(offset, 0);
		}
	}

	@Override
	public IInformationControlCreator getHoverControlCreator() {
		return new HoverControlCreator(getInformationPresenterControlCreator());
	}

	@Override
	public IInformationControlCreator getInformationPresenterControlCreator() {
		return new PresenterControlCreator();
	}
}
