/*
 * Stand-in for org.eclipse.wst.jsdt.internal.ui.javaeditor.CompilationUnitEditor (Eclipse JSDT,
 * served by no reachable registry): written from its callers in this project. The JavaScript
 * editor of JSDT is not rebuilt: this is the plain Eclipse text editor, whose protected members
 * (actions, context menus, undo/redo, preference pages) the project's editor overrides.
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Editor of a JavaScript compilation unit: a plain text editor in this stand-in.
 */
public class CompilationUnitEditor extends TextEditor {
}
