/*
 * Stand-in for tern.eclipse.ide.ui.hover.ProblemTernHover (tern.java, served by no reachable
 * registry): written from its callers in this project. It shows the problems (error and warning
 * annotations, e.g. markers of a validation) at the hovered offset.
 */
package tern.eclipse.ide.ui.hover;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorPart;

import tern.eclipse.jface.text.HoverControlCreator;
import tern.eclipse.jface.text.PresenterControlCreator;

/**
 * Hover showing the problems reported at the mouse position.
 */
public class ProblemTernHover implements ITextHover, ITextHoverExtension {

	private IEditorPart editor;

	/** Sets the editor this hover serves; it is kept for the hover's lifetime. */
	public void setEditor(final IEditorPart editor) {
		this.editor = editor;
	}

	/**
	 * @return the texts of the error and warning annotations covering the region, one per line, or
	 *         null when there is none
	 */
	@Override
	public String getHoverInfo(final ITextViewer textViewer, final IRegion hoverRegion) {
		if (!(textViewer instanceof ISourceViewer))
			return null;
		final IAnnotationModel model = ((ISourceViewer) textViewer).getAnnotationModel();
		if (model == null)
			return null;
		final List<String> messages = new ArrayList<>();
		for (final Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			final Annotation annotation = it.next();
			final Position position = model.getPosition(annotation);
			if (annotation.isMarkedDeleted() || position == null || !isProblem(annotation))
				continue;
			final boolean covers = position.overlapsWith(hoverRegion.getOffset(), Math.max(1, hoverRegion.getLength()))
					|| position.includes(hoverRegion.getOffset());
			if (covers && annotation.getText() != null && !messages.contains(annotation.getText()))
				messages.add(annotation.getText());
		}
		return messages.isEmpty() ? null : String.join("\n", messages);
	}

	private static boolean isProblem(final Annotation annotation) {
		final String type = annotation.getType();
		return type != null && (type.endsWith(".error") || type.endsWith(".warning"));
	}

	@Override
	public IRegion getHoverRegion(final ITextViewer textViewer, final int offset) {
		return new Region(offset, 0);
	}

	@Override
	public IInformationControlCreator getHoverControlCreator() {
		return new HoverControlCreator(new PresenterControlCreator());
	}
}
