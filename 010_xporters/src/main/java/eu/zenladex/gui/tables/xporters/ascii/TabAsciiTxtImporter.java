/*
 * Builds the wizard page content for importing a delimited text file as a text table: a file field
 * with a browse button, line and column separator fields, a start-line spinner, a header checkbox
 * and a read-only preview. Each edit to these controls runs validateSettings, which checks the
 * inputs and reports the first problem through the wizard page's error message, marking the page
 * incomplete. When every check passes, it turns the separator text into real characters and hands
 * a fresh TabAsciiTxtReader to setTableReader. setComposite must run before any listener fires,
 * since the listeners and the validation use the page and widgets it stores.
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

public class TabAsciiTxtImporter extends TableImporter.TabAsciiImporter {
	
	// TAB IMPORTER INFO
	// ----------------------------------------
	private static String classinfo = "Ascii delimited table, mixed text and numeric values";

	// WIZARD ELEMENTS
	// ----------------------------------------
	private Composite composite;
	/**
	 * Wizard page passed to setComposite; validation errors and focus hints are reported through
	 * it, so it stays null until setComposite has run.
	 */
	private WizardPage page;

	
	// ELEMENTS
	// ----------------------------------------
	private Text fileText;
	private Text previewText;
	private Text lineText;
	private Text columnText;
	private Button headerBtn;
	/**
	 * Holds the one-based line where reading starts, not a count of skipped lines; 1 starts at the
	 * first line and 3 skips two lines.
	 */
	private Spinner escapeLns;
	
	@Override
	public void setComposite(WizardPage page, Composite container) {	
		this.page = page;
		
		// Calling setComposite again disposes the earlier controls and rebuilds them in the new
		// container, so the widget fields always refer to the latest set.
		if(composite != null) composite.dispose();
		
		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout());

		Composite fileComp = new Composite(composite, SWT.NONE);
		fileComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fileComp.setLayout(new GridLayout(3, false));

		// FILE IMPORTING (SOURCE)
		Label lblFile = new Label(fileComp, SWT.NONE);
		lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFile.setText("File: ");

		fileText = new Text(fileComp, SWT.BORDER | SWT.SINGLE);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The path is revalidated on every keystroke, so the table reader follows the current
		// text.
		fileText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateSettings();				
			}
		});

		Button fileBtn = new Button(fileComp, SWT.PUSH);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalSpan = 1;
		fileBtn.setLayoutData(gridData);
		fileBtn.setImage(SwtUtils.getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER));
		fileBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(composite.getShell(), SWT.OPEN);
				fileDialog.setText("Importing Ascii Table");
				fileDialog.setFilterExtensions(new String[] { "*.csv; *.txt", "*.*" });
				fileDialog.setFilterNames(new String[] { "Ascii files (*.csv;*.txt)", "All files (*.*)" });
				String fname = fileDialog.open();
				if (fname != null) {
					// Setting the text fires the modify listener, which validates once before the
					// preview is loaded.
					fileText.setText(fname);
					try{
						// The whole file is read as UTF-8 and shown unchanged; the preview only
						// helps the user choose separators, and validation never reads it.
						String tmp = Files.toString(new File(fname), Charsets.UTF_8);
						previewText.setText(tmp);
						fileText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
						previewText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
						page.setPageComplete(true);
					} catch(IOException exc){
						// On a read failure the colours are swapped, so the file field is
						// highlighted and the preview is greyed.
						fileText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
						previewText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
						page.setPageComplete(false);
					}
					// Validation runs last so that its checks decide the final page state,
					// overriding the setPageComplete calls above.
					validateSettings();
				}
			}
		});

		Composite mainComp = new Composite(composite, SWT.NONE);
		mainComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout layout = new GridLayout(2, true);
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		mainComp.setLayout(layout);

		// SEPARATORS TEXTS
		Group separatorComp = new Group(mainComp, SWT.NONE);
		separatorComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		separatorComp.setText("Separators");

		GridLayout layout2 = new GridLayout(2, false);
		separatorComp.setLayout(layout2);

		Label lblLine = new Label(separatorComp, SWT.NONE);
		lblLine.setText("Line separator:");
		lblLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lineText = new Text(separatorComp, SWT.BORDER);
		// The default is the two-character text backslash-n, which validateSettings turns into a
		// real newline before building the reader.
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
		lineText.setToolTipText("Use '\\t' for tabulations and '\\n' for line separators"
				+ " plus any other ASCII character.");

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
		columnText.setToolTipText("Use '\\t' for tabulations and '\\n' for line separators"
				+ " plus any other ASCII character.");

		// ESCAPE ROW(S)
		// ----------------------------------------
		Group escapeComp = new Group(mainComp, SWT.NONE);
		escapeComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		escapeComp.setText("Options");
		escapeComp.setLayout(new GridLayout(2, false));

		Label lbl1 = new Label(escapeComp, SWT.NONE);
		lbl1.setText("Start reading from line ");
		lbl1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		escapeLns = new Spinner(escapeComp, SWT.BORDER);
		// The spinner can show 0, but validateSettings rejects any value below 1 with an error and
		// leaves the page incomplete.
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
		escapeLns.setToolTipText("If greater than 0, provided number of lines"
				+ " will be escaped while readind data from file");
		escapeLns.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateSettings();
			}
		});

		// When checked, the line at the start position supplies the column names and the data
		// begins on the following line.
		headerBtn = new Button(escapeComp, SWT.CHECK);
		headerBtn.setText("Use first read line to name columns");
		headerBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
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
		headerBtn.setToolTipText("If option is selected the table importer will try to use the first"
				+ " read line to name columns.\nOtherwise default column names will be used");
		
		headerBtn.addSelectionListener(new SelectionAdapter() {			
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateSettings();				
			}
		});
				
		// CHECK PREVIEW
		// ----------------------------------------
		Group previewComp = new Group(mainComp, SWT.NONE);
		previewComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2));
		previewComp.setText("File Preview");
		previewComp.setLayout(new GridLayout());

		previewText = new Text(previewComp, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		previewText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The preview stays greyed until a file has been read successfully through the browse
		// button.
		previewText.setBackground(fileText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));		
		previewText.setText("File Preview");
	}

	@Override
	public String getName() {
		return TabAsciiTxtImporter.class.getSimpleName();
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
	 * Checks run in order: a file name is present, the file exists and is a regular file, both
	 * separators are non-empty, and the start line is at least 1. The first failure sets an error
	 * and returns without replacing the current table reader.
	 */
	private void validateSettings() {
		// CHECK SOURCE FILE
		String tmp = fileText.getText();
		if(tmp == null || tmp.isEmpty()){
			page.setErrorMessage("Name of source file is empty or badly formatted.");
			page.setPageComplete(false);
			return;
		}
		File f = new File(tmp);
		if(!f.exists() || !f.isFile()){
			page.setErrorMessage("Source file does not exist or you do not have permissions to open it.");
			page.setPageComplete(false);
			return;
		}

		// CHECK SEPARATORS
		tmp = lineText.getText();
		if(tmp == null || tmp.isEmpty()) {
			page.setErrorMessage("Line separator is missing.");
			page.setPageComplete(false);
			return;
		}
		tmp = columnText.getText();
		if(tmp == null || tmp.isEmpty()) {
			page.setErrorMessage("Column separator is missing.");
			page.setPageComplete(false);
			return;
		}

		// CHECK OPTIONS
		int escapeLines;
		boolean nameColumns;	

		// RETRIEVE SETTINGS
		// ----------------------------------------
		String fname = fileText.getText();
		String linedel = lineText.getText();
		// Only the escapes \n and \t are translated; any other backslash text reaches the reader
		// as typed. For example, a typed ; stays a semicolon and a typed \t becomes one tab
		// character.
		linedel = linedel.replace("\\n", "\n");
		linedel = linedel.replace("\\t", "\t");
		String columndel = columnText.getText();
		columndel = columndel.replace("\\n", "\n");
		columndel = columndel.replace("\\t", "\t");
		nameColumns = headerBtn.getSelection();
		if(escapeLns.getSelection() < 1) {
			page.setErrorMessage("Wrong or invalid number of lines to escape.");
			page.setPageComplete(false);
			return;
		}
		// The spinner value is passed as the reader's readFrom, so a value of 2 makes the reader
		// skip the first line of the file.
		escapeLines = escapeLns.getSelection();
		
		// SET TABLE READER
		// ----------------------------------------
		setTableReader(new TabAsciiTxtReader(fname, linedel, columndel, nameColumns, escapeLines));
		// Clearing the error removes any message left by an earlier failed check.
		page.setErrorMessage(null);
		page.setPageComplete(true);
	}
}
