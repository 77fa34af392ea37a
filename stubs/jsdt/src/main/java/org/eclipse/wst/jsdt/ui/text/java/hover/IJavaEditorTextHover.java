/*
 * Stand-in for org.eclipse.wst.jsdt.ui.text.java.hover.IJavaEditorTextHover (Eclipse JSDT, served
 * by no reachable registry): written from its callers in this project.
 */
package org.eclipse.wst.jsdt.ui.text.java.hover;

import org.eclipse.jface.text.ITextHover;
import org.eclipse.ui.IEditorPart;

/**
 * A text hover of the JavaScript editor, told which editor it serves.
 */
public interface IJavaEditorTextHover extends ITextHover {

	/** Sets the editor this hover serves. */
	void setEditor(IEditorPart editor);
}
