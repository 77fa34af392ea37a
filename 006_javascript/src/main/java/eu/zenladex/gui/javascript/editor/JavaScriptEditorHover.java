/*
 * Supplies the JavaScript editor's text hover on top of the Tern hover, lazily creating each of
 * its two information control creators on first request and returning the same instance
 * afterwards.
 */
package eu.zenladex.gui.javascript.editor;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.wst.jsdt.ui.text.java.hover.IJavaEditorTextHover;

import tern.eclipse.ide.ui.hover.TernHover;
import tern.eclipse.jface.text.HoverControlCreator;
import tern.eclipse.jface.text.PresenterControlCreator;

/**
 * A text hover for the JavaScript editor
 */
public class JavaScriptEditorHover extends TernHover implements IJavaEditorTextHover {

    /** The information hover control */
    private IInformationControlCreator infoControlCreator = null;

    @Override
    public IInformationControlCreator getHoverControlCreator() {
        if (infoControlCreator == null) {
            // Wraps the presenter creator, so the first call here also creates and caches the
            // presenter creator that later presenter requests return.
            infoControlCreator = new HoverControlCreator(getInformationPresenterControlCreator());
        }
        return infoControlCreator;
    }


    /** The underlying information presenter control */
    private IInformationControlCreator presenterControlCreator = null;

    @Override
    public IInformationControlCreator getInformationPresenterControlCreator() {
        if (presenterControlCreator == null) {
            // Built only while the field is still null.
            presenterControlCreator = new PresenterControlCreator();
        }
        return presenterControlCreator;
    }


}
