/*
 * Stand-in for tern.eclipse.jface.text.HoverControlCreator (tern.java, served by no reachable
 * registry): written from its callers in this project.
 */
package tern.eclipse.jface.text;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Creates the control of a hover: it shows the focus hint in its status line and, once focused,
 * is replaced by the control of the given presenter creator.
 */
public class HoverControlCreator implements IInformationControlCreator {

	private final IInformationControlCreator presenterControlCreator;

	public HoverControlCreator(final IInformationControlCreator presenterControlCreator) {
		this.presenterControlCreator = presenterControlCreator;
	}

	@Override
	public IInformationControl createInformationControl(final Shell parent) {
		return new DefaultInformationControl(parent, EditorsUI.getTooltipAffordanceString()) {
			@Override
			public IInformationControlCreator getInformationPresenterControlCreator() {
				return HoverControlCreator.this.presenterControlCreator;
			}
		};
	}
}
