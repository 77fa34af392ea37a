/*
 * Builds the wizard controls for importing a numeric table from a delimited ASCII file and keeps a
 * TabAsciiNumReader set on the importer that matches them. The browse button loads the whole
 * chosen file into a read-only preview. Each change to the path, separators, skip count or
 * checkboxes runs validateSettings. It checks the inputs in a fixed order, shows the first problem
 * as the page error, and on success replaces the table reader through setTableReader and marks the
 * page complete. Nothing is kept in fields beyond the widgets, so the reader always reflects the
 * last valid state of the controls.
 */
package eu.zenladex.gui.tables.xporters.ascii;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.xporters.ImgTableXporters;
import eu.zenladex.gui.utils.SwtUtils;

import java.io.File;
import java.io.IOException;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;

public class TabAsciiNumImporter extends TableImporter.TabAsciiImporter {

  /** Additional informations */
  private static String classinfo = "Ascii delimited table, numeric values only";

  /**
   * Widget references are replaced on each setComposite and read by validateSettings and the
   * listeners.
   */
  private Composite composite;
  private Text fileText, previewText, lineText, columnText;
  private Button escapeBtn, headerBtn;
  private Spinner escapeLns;
  private WizardPage page;

  @Override
  public void setComposite(final WizardPage page, Composite container) {
    this.page = page;
    // if composite was set some time ago, dispose it to avoid memory leaking
    if (composite != null) {
      composite.dispose();
    }

    composite = new Composite(container, SWT.NONE);
    composite.setLayout(new GridLayout());

    // getfile
    Composite fileComp = new Composite(composite, SWT.NONE);
    fileComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    fileComp.setLayout(new GridLayout(3, false));

    Label lblFile = new Label(fileComp, SWT.NONE);
    lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblFile.setText("File: ");

    fileText = new Text(fileComp, SWT.SINGLE | SWT.BORDER);
    fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fileText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        // Validation runs on every keystroke, so a path that does not exist yet keeps the page
        // incomplete until it does.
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
        // SWT.OPEN only picks an existing file; nothing is written.
        FileDialog getfile = new FileDialog(composite.getShell(), SWT.OPEN);
        getfile.setText("Importing Ascii Table");
        // One filter entry holds both patterns separated by ';', so .csv and .txt files show
        // together.
        getfile.setFilterExtensions(new String[] { "*.csv; *.txt", "*.*" });
        getfile.setFilterNames(new String[] { "Ascii files (*.csv;*.txt)", "All files (*.*)" });

        String fname = getfile.open();
        if (fname != null) {
          fileText.setText(fname);
          try {
            // The whole file is read as UTF-8 into memory for the preview, so a large file is
            // loaded in full here.
            previewText.setText(Files.toString(new File(fname), Charsets.UTF_8));
            // On a good read the path field takes the normal widget color and the preview turns
            // white. The catch block swaps these colors to mark the preview as empty.
            fileText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            previewText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            page.setPageComplete(true);
          } catch (IOException e1) {
            fileText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            previewText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            // The page is marked incomplete here, but the validateSettings call below still
            // decides the final state. It checks only that the file exists, not that it could be
            // read.
            page.setPageComplete(false);
          }

          validateSettings();
        }
      }
    });

    // separators, options and preview
    Composite mainComp = new Composite(composite, SWT.NONE);
    mainComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    // Two equal-width columns place the separators and options groups side by side above the
    // preview.
    GridLayout layout = new GridLayout(2, true);
    layout.marginRight = 0;
    layout.marginLeft = 0;
    layout.marginBottom = 0;
    layout.marginTop = 0;
    mainComp.setLayout(layout);

    Group separatorComp = new Group(mainComp, SWT.NONE);
    separatorComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
    separatorComp.setText("Separators");
    separatorComp.setLayout(new GridLayout(2, false));

    Label lblLine = new Label(separatorComp, SWT.NONE);
    lblLine.setText("Line separator:");
    lblLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    lineText = new Text(separatorComp, SWT.BORDER);
    // Defaults are set before the modify listeners are added, so building the page does not
    // trigger validation.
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
        page.setMessage("Specify a continous string of characters to be used as field separators", IMessageProvider.INFORMATION);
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
        page.setMessage("Specify a continous string of characters to be used as field separators.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    columnText.setToolTipText("Use '\\t' for tabulations and '\\n' for line separators plus any other ASCII character.");

    Group escapeComp = new Group(mainComp, SWT.NONE);
    escapeComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
    escapeComp.setText("Options");
    escapeComp.setLayout(new GridLayout(2, false));

    Label lbl1 = new Label(escapeComp, SWT.NONE);
    lbl1.setText("Start reading from line ");
    lbl1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

    // The spinner accepts 0, but validateSettings rejects values below 1, so 0 leaves the page
    // incomplete. The starting value is 1.
    escapeLns = new Spinner(escapeComp, SWT.BORDER);
    escapeLns.setMinimum(0);
    escapeLns.setSelection(1);
    escapeLns.setIncrement(1);
    escapeLns.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    escapeLns.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        page.setMessage("Escape selected number of lines while raading data from the file.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    escapeLns.setToolTipText("If greater than 0, provided number of lines will be escaped while readind data from file");
    escapeLns.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        validateSettings();
      }
    });

    // The selection is passed to the reader as nameColumns on the next successful validation.
    headerBtn = new Button(escapeComp, SWT.CHECK);
    headerBtn.setText("Use first read line to name columns");
    headerBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    headerBtn.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        page.setMessage("Use the first line read from the file to extract column names.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    headerBtn.setToolTipText(
        "If option is selected the table importer will try to use the first read line to name columns.\nOtherwise default column names will be used");
    headerBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        validateSettings();
      }
    });

    // The selection is passed to the reader as escapeEmpty.
    escapeBtn = new Button(escapeComp, SWT.CHECK);
    escapeBtn.setText("Escape non-numeric fields");
    escapeBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    escapeBtn.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        page.setMessage("Specify if filter out all the non numeric fields.", IMessageProvider.INFORMATION);
      }

      @Override
      public void focusLost(FocusEvent e) {
        page.setMessage(null);
      }
    });
    escapeBtn.setToolTipText(
        "If option is selected the table importer will try to filter out (leave empty) all the non numeric fields.\nOtherwise non-numeric fields will be set to '0.0'");
    escapeBtn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        validateSettings();
      }
    });

    Group previewComp = new Group(mainComp, SWT.NONE);
    // Spanning two columns and two rows, the preview takes the full width below the two groups and
    // grows with the page.
    previewComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2));
    previewComp.setText("File Preview");
    previewComp.setLayout(new GridLayout());

    previewText = new Text(previewComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER);
    previewText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
    // It starts grey with placeholder text until a file is loaded through the browse button.
    previewText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    previewText.setText("File Preview");
  }

  @Override
  public String getName() {
    return TabAsciiNumImporter.class.getSimpleName();
  }

  @Override
  public String getTitle() {
    return classinfo;
  }

  @Override
  public Image getImage() {
    return ImgTableXporters.ASCII_LOGO.getImage();
  }

  /**
   * Checks run in order and stop at the first failure: path not empty, path naming an existing
   * regular file, line separator present, column separator present, skip count at least 1. Each
   * failure sets a page error, marks the page incomplete and leaves the previously set reader in
   * place.
   */
  private void validateSettings() {
    String tmp = fileText.getText();
    if ((tmp == null) || tmp.isEmpty()) {
      page.setErrorMessage("Name of source file is empty or badly formatted.");
      page.setPageComplete(false);
      return;
    }
    File f = new File(tmp);
    // A directory path fails here too, because it must be a regular file.
    if (!(f.exists() && f.isFile())) {
      page.setErrorMessage("Source file does not exist or you do not have permissions to open it.");
      page.setPageComplete(false);
      return;
    }
    tmp = lineText.getText();
    if ((tmp == null) || tmp.isEmpty()) {
      page.setErrorMessage("Line separator is missing.");
      page.setPageComplete(false);
      return;
    }
    tmp = columnText.getText();
    if ((tmp == null) || tmp.isEmpty()) {
      page.setErrorMessage("Column separator is missing.");
      page.setPageComplete(false);
      return;
    }
    // Unlike the exporter, the full separator strings are kept after the "\n" and "\t" escapes are
    // replaced. For example, a column field of "\t;" becomes tab followed by ';' as a
    // two-character separator.
    String fname = fileText.getText();
    String linedel = lineText.getText();
    linedel = linedel.replace("\\n", "\n");
    linedel = linedel.replace("\\t", "\t");
    String columndel = columnText.getText();
    columndel = columndel.replace("\\n", "\n");
    columndel = columndel.replace("\\t", "\t");
    boolean escapeEmpty = escapeBtn.getSelection();
    boolean nameColumns = headerBtn.getSelection();
    // This check comes after the separators are converted, so a skip count of 0 is reported only
    // when all earlier fields are valid.
    if (escapeLns.getSelection() < 1) {
      page.setErrorMessage("Wrong or invalid number of lines to escape.");
      page.setPageComplete(false);
      return;
    }
    int escapeLines = escapeLns.getSelection();
    // A new reader is built on each successful validation, so edits after a valid state replace it
    // instead of changing the old one.
    this.setTableReader(new TabAsciiNumReader(fname, linedel, columndel, nameColumns, escapeLines, escapeEmpty));

    // Clearing the error here removes any message left by an earlier failed check.
    page.setErrorMessage(null);
    page.setPageComplete(true);
  }
}
