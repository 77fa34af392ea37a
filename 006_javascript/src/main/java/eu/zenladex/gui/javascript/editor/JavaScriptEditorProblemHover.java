package eu.zenladex.gui.javascript.editor;

import org.eclipse.wst.jsdt.ui.text.java.hover.IJavaEditorTextHover;

import tern.eclipse.ide.ui.hover.ProblemTernHover;

/**
 * A problem text hover for the JavaScript editor
 */
public class JavaScriptEditorProblemHover extends ProblemTernHover implements IJavaEditorTextHover {

}
