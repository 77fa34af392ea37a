/*
 * Stand-in for tern.eclipse.jface.text.PresenterControlCreator (tern.java, served by no reachable
 * registry): written from its callers in this project.
 */
package tern.eclipse.jface.text;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the resizable control a hover turns into when it gets the focus.
 */
public class PresenterControlCreator implements IInformationControlCreator {

	@Override
	public IInformationControl createInformationControl(final Shell parent) {
		return new DefaultInformationControl(parent, true);
	}
}
