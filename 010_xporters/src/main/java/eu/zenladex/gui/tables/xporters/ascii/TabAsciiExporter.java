/*
 * Builds the wizard controls for exporting a table to a delimited ASCII file or to XML, and turns
 * them into a table writer. Every edit, browse or checkbox change runs validateSettings. It sets
 * the page error and completion state, and on success copies the file name, one line character,
 * one column character and the header flag into fields. getTableWriter reads those fields later,
 * so a successful validation must come before export. exportData hands the table to the writer
 * that getTableWriter picks from the file extension.
 */
package eu.zenladex.gui.tables.xporters.ascii;

import eu.zenladex.gui.tables.utils.ITableExporter;
import eu.zenladex.gui.tables.utils.ITableInfo;
import eu.zenladex.gui.tables.utils.ITableWriter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.utils.SwtUtils;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;

public class TabAsciiExporter extends ITableExporter.ITabAsciiExporter {

  /** Additional informations */
  private static String classinfo = "Ascii delimited table with headers";

  /**
   * Written only by a fully successful validateSettings; until then fname is null and the
   * separators are the default char.
   */
  private String fname;
  private char linedel, columndel;
  private boolean headers;
  private Composite composite;
  private Text fileText, lineText, columnText;
  private Button addHeaders;
  private WizardPage page;

  @Override
  public boolean setComposite(final WizardPage page, Composite container) {
    this.page = page;
    // if composite was set some time ago, dispose it to avoid memory leaking
    if (composite != null) {
      composite.dispose();
    }

    composite = new Composite(container, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));

    // getfile
    Composite fileComp = new Composite(composite, SWT.NONE);
    fileComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    fileComp.setLayout(new GridLayout(3, false));

    Label lblFile = new Label(fileComp, SWT.NONE);
    lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblFile.setText("File: ");

    fileText = new Text(fileComp, SWT.SINGLE | SWT.BORDER);
    fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Any edit of the path, typed or set by the browse button, validates the page again.
    fileText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validateSettings();
      }
    });

    Button fileBtn = new Button(fileComp, SWT.PUSH);
    GridData dat3 = new GridData(GridData.HORIZONTAL_ALIGN_END);
    dat3.horizontalSpan = 1;
    fileBtn.setLayoutData(dat3);
    fileBtn.setImage(SwtUtils.getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER));

    fileBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // SWT.SAVE with setOverwrite(true) makes the dialog ask before choosing an existing file.
        FileDialog getfile = new FileDialog(composite.getShell(), SWT.SAVE);
        getfile.setOverwrite(true);
        getfile.setText("Exporting to Ascii Table");
        getfile.setFilterExtensions(new String[] { "*.csv", "*.txt", "*.xml", "*.*" });
        getfile.setFilterNames(new String[] { "Ascii file (*.csv)", "Ascii file (*.txt)", "XML file (*.xml)", "All files (*.*)" });

        String fname = getfile.open();
        if (fname != null) {
          fileText.setText(fname);
          File file = new File(fname);
          // A new destination usually cannot be read yet, so this often marks the page incomplete.
          // The validateSettings call right after sets the final state from its own checks.
          if (!file.canRead()) {
            page.setPageComplete(false);
          }
          validateSettings();
        }
      }
    });

    // separators
    Group separatorComp = new Group(composite, SWT.NONE);
    separatorComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    separatorComp.setText("Separators");
    separatorComp.setLayout(new GridLayout(2, false));

    Label lblLine = new Label(separatorComp, SWT.NONE);
    lblLine.setText("Line separator:");
    lblLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    lineText = new Text(separatorComp, SWT.BORDER);
    // The default is set before the modify listener is added, so building the page does not run
    // validation while later widgets are still null.
    lineText.setText("\\n");
    GridData gd_lineText = new GridData(GridData.FILL_HORIZONTAL);
    gd_lineText.horizontalSpan = 1;
    lineText.setLayoutData(gd_lineText);
    lineText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validateSettings();
      }
    });
    lineText.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        // While a field has focus its hint shows as an information message, and leaving it clears
        // the message.
        page.setMessage("Specify a continous string of characters to be used as line separators.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    lineText.setToolTipText("Use '\\t' for tabulations and '\\n' for line separators plus any other ASCII character.");

    Label lblColumn = new Label(separatorComp, SWT.NONE);
    lblColumn.setText("Column separator:");
    lblColumn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    columnText = new Text(separatorComp, SWT.BORDER);
    columnText.setText("\\t");
    GridData gd_columnText = new GridData(GridData.FILL_HORIZONTAL);
    gd_columnText.horizontalSpan = 1;
    columnText.setLayoutData(gd_columnText);
    columnText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validateSettings();
      }
    });
    columnText.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        page.setMessage("Specify a continous string of characters to be used as column separators.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    columnText.setToolTipText("Use '\\t' for tabulations and '\\n' for line separators plus any other ASCII character.");

    // options
    Group grpOptions = new Group(composite, SWT.NONE);
    grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    grpOptions.setText("Options");
    grpOptions.setLayout(new GridLayout(1, false));

    // Its selection is copied into headers on the next successful validation and passed to
    // TabAsciiWriter.
    addHeaders = new Button(grpOptions, SWT.CHECK);
    addHeaders.setText("Insert Table and Column headers");
    addHeaders.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        page.setMessage("Specify if Table and Column headers must be inserted.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    addHeaders.setToolTipText("If option is selected the table exporter will write a header line with information about the exported table.");
    addHeaders.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        validateSettings();
      }
    });

    // This label and the empty one after it fill the two cells of the composite's third grid row.
    // This label takes space but is never shown.
    Label label = new Label(composite, SWT.NONE);
    label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
    label.setText("Insert Table and Column headers");
    label.setVisible(false);

    new Label(composite, SWT.NONE);

    return true;
  }

  @Override
  public String getName() {
    return TabAsciiExporter.class.getSimpleName();
  }

  @Override
  public String getTitle() {
    return classinfo;
  }

  @Override
  public String validateSettings() {
    String tmp = fileText.getText();
    if ((tmp == null) || tmp.isEmpty()) {
      page.setErrorMessage("Missing or empty destination file.");
      page.setPageComplete(false);
      return null;
    } else if (!tmp.endsWith(".txt") && !tmp.endsWith(".csv") && !tmp.endsWith(".xml")) {
      page.setErrorMessage("Missing or incorrect file extension (*.txt,*.csv,*.xml)");
      page.setPageComplete(false);
      return null;
    }
    tmp = lineText.getText();
    if ((tmp == null) || tmp.isEmpty()) {
      page.setErrorMessage("Line separator is missing.");
      page.setPageComplete(false);
      return null;
    }
    tmp = columnText.getText();
    if ((tmp == null) || tmp.isEmpty()) {
      page.setErrorMessage("Column separator is missing.");
      page.setPageComplete(false);
      return null;
    }
    // The "\n" and "\t" escapes become the real characters and only the first character is kept.
    // For example, a column field of "\t;" becomes tab then ';', and columndel is the tab. A field
    // of "ab" gives 'a'.
    fname = fileText.getText();
    String txt = lineText.getText();
    txt = txt.replace("\\n", "\n");
    txt = txt.replace("\\t", "\t");
    linedel = txt.charAt(0);
    txt = columnText.getText();
    txt = txt.replace("\\n", "\n");
    txt = txt.replace("\\t", "\t");
    columndel = txt.charAt(0);
    headers = addHeaders.getSelection();
    page.setErrorMessage(null);
    page.setPageComplete(true);
    return null;
  }

  @Override
  public boolean exportData(ITableInfo tab) {
    // A new writer is built on each call from the fields of the last successful validation.
    return getTableWriter().write(tab);
  }

  @Override
  public void resizeComposite(Point size) {
    composite.setSize(size);
  }

  @Override
  public ITableWriter getTableWriter() {
    // An .xml destination is written as markup by TabXmlWriter; the separators then do not apply.
    if (fname.endsWith(".xml")) {
      return new TabXmlWriter(fname);
    }
    // The line character, column character and header flag reach the writer only on this path.
    return new TabAsciiWriter(fname, linedel, columndel, headers);
  }

  @Override
  public void dispose() {
    // Requires setComposite to have run; nulling the field keeps a later setComposite from
    // disposing it a second time.
    composite.dispose();
    composite = null;
  }

  @Override
  public Image getImage() {
    return ImgTableXporters.ASCII_LOGO.getImage();
  }
}
