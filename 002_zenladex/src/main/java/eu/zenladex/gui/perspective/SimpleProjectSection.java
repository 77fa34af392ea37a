/*
 * Builds the projects area of the welcome page as a two-column grid. The grid holds an intro label
 * across both columns, then a "new" row and an "open" row, each with an image button and a text
 * label. The buttons forward clicks to the supplied `IWelcomeStub`, and the label colour comes
 * from `IWelcomeStyle`. The caller places the returned composite.
 */
package eu.zenladex.gui.perspective;

import eu.zenladex.gui.ImgZenlaDex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A simple projects section offering to create a new project or to open an existing one.
 *
 */
public class SimpleProjectSection extends AProjectSection {

	@Override
	public Composite buildProjectSection(Composite parent, IWelcomeStub actions, IWelcomeStyle styles) {
		
		// The control action
		Composite projectsComposite = new Composite(parent, SWT.NONE);
		// The composite fills the width but not the extra height, and is offset 20 pixels from the
		// parent's left and top.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		layoutData.horizontalIndent = 20;
		layoutData.verticalIndent = 20;
		projectsComposite.setLayoutData(layoutData);
		projectsComposite.setLayout(new GridLayout(2, false));
		
		{
			// Intro
			Label lbl = new Label(projectsComposite, SWT.NONE);
			// Spanning both columns puts the intro label on its own row, above the button and
			// label pairs.
			lbl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
			lbl.setForeground(styles.getLabelColor());
			lbl.setText(PROJECT_SECTION_INTRO_LABEL);
		}
		GridData layoutDataIndent = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// The 30-pixel indent sets both buttons to the right of the intro text, so the two actions
		// read as items under it.
		layoutDataIndent.horizontalIndent = 30;
		{
			// New
			final Button img = new Button(projectsComposite, SWT.NONE);
			img.setLayoutData(layoutDataIndent);
			img.setImage(ImgZenlaDex.NEW_PROJECT.getImage());
			// The button takes the composite's background so the image does not sit on a different
			// default button colour.
			img.setBackground(projectsComposite.getBackground());
			img.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					actions.newProject();
				}// End of method
			});// End listener

			// New
			Label lbl = new Label(projectsComposite, SWT.NONE);
			lbl.setForeground(styles.getLabelColor());
			lbl.setText(PROJECT_SECTION_NEW_LABEL);
		}
		{
			// Open
			final Button img = new Button(projectsComposite, SWT.NONE);
			img.setImage(ImgZenlaDex.OPEN_PROJECT.getImage());
			img.setBackground(projectsComposite.getBackground());
			img.setLayoutData(layoutDataIndent);
			img.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					actions.openProject();
				}// End of method
			});
			// Open
			Label lbl = new Label(projectsComposite, SWT.NONE);
			lbl.setForeground(styles.getLabelColor());
			lbl.setText(PROJECT_SECTION_OPEN_LABEL);
		}
		
		return projectsComposite;
	}

}
