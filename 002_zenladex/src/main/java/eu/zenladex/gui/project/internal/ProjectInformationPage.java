/*
 * Read-only preference page that shows the active project's name, directory and block names.
 * createContents builds a two-column grid, and each show method adds one label in the first column
 * and one value widget in the second. Each call must add exactly two controls to keep the rows
 * aligned.
 */
package eu.zenladex.gui.project.internal;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import eu.zenladex.block.project.IProject;
import eu.zenladex.gui.project.ProjectPreferencePage;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProjectInformationPage extends ProjectPreferencePage {
  public static final String PAGE_TITLE = "Project Information";
  private static final String NAME_LABEL = "Name";
  private static final String LOCATION_LABEL = "Location";
  private static final String MODULES_LABEL = "Modules";

  @Inject
  public ProjectInformationPage() {
    super(PAGE_TITLE, false);
  }

  @Override
  public Set<String> getSearchKeywords() {
    return ImmutableSet.of(PAGE_TITLE, NAME_LABEL, LOCATION_LABEL, MODULES_LABEL);
  }

  @Override
  protected Control createContents(Composite parent) {

    // The show methods dereference project directly, so the page needs an active project when its
    // contents are created.
    IProject project = getActiveProject();

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    composite.setLayout(new GridLayout(2, false));

    showName(project, composite);
    showLocation(project, composite);
    showBlocks(project, composite);

    return composite;
  }

  protected void showName(IProject project, Composite parent) {

    Label lbl = new Label(parent, SWT.NONE);
    lbl.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
    lbl.setText(NAME_LABEL);

    // A read-only Text lets the value be selected and copied but not edited, unlike a Label.
    Text name = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    name.setEditable(false);
    name.setText(project.getName());
  }

  protected void showLocation(IProject project, Composite parent) {

    Label lbl = new Label(parent, SWT.NONE);
    lbl.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
    lbl.setText(LOCATION_LABEL);

    Text location = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    location.setEditable(false);
    // The directory is shown as an absolute path, whatever form the File holds.
    location.setText(project.getProjectDirectory().getAbsolutePath());
  }

  protected void showBlocks(IProject project, Composite parent) {

    Label lbl = new Label(parent, SWT.NONE);
    lbl.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
    lbl.setText(MODULES_LABEL);

    ListViewer blocks = new ListViewer(parent, SWT.BORDER | SWT.V_SCROLL);
    // This cell grabs extra space in both directions, so the list takes the remaining height of
    // the page.
    blocks.getList().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    blocks.setContentProvider(ArrayContentProvider.getInstance());
    blocks.setLabelProvider(new LabelProvider());
    // LabelProvider shows each name by toString, and ViewerSorter orders the names by that label,
    // not by the project's order.
    blocks.setSorter(new ViewerSorter());
    // The names are copied into an immutable list, so the viewer holds a snapshot taken when the
    // page opens.
    blocks.setInput(ImmutableList.copyOf(project.getBlockNames()));
  }

}
