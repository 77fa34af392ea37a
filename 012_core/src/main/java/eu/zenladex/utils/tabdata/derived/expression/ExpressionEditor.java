package eu.zenladex.utils.tabdata.derived.expression;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IColumn;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog editing the expression of an {@link ExpressionWorker}: the text of the expression, the
 * columns it may use (double-click inserts one) and the functions (double-click inserts one). The
 * expression is checked as it is typed; OK sets it on the worker and runs the apply action.
 */
public class ExpressionEditor extends TitleAreaDialog {

	private static final String HELP = "Operators: + - * / % ^ ( ). Columns: [name], or the bare name if it is a word. "
			+ "Constants: pi, e. Double-click a column or a function to insert it.";

	private final String title;
	private final List<IColumn<?>> columns;
	private final ExpressionWorker worker;
	private String expression;
	private Text text;

	private ExpressionEditor(final Shell parent, final String title, final List<IColumn<?>> columns, final ExpressionWorker worker) {
		super(parent);
		this.title = title;
		this.columns = columns;
		this.worker = worker;
		this.expression = worker.getExpression();
	}

	/**
	 * Opens the editor.
	 *
	 * @param title
	 *            the title of the dialog
	 * @param onApply
	 *            run after the expression was set on the worker (OK)
	 * @param columns
	 *            the columns the expression may use
	 * @param worker
	 *            the worker whose expression is edited
	 * @return true when the expression was applied, false when the dialog was cancelled
	 */
	public static boolean openExpressionEditor(final String title, final Runnable onApply, final List<IColumn<?>> columns, final ExpressionWorker worker) {
		// Display.getCurrent is null off the UI thread, so the default display is used to find the
		// parent shell.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		// Null when no shell is active; the dialog then opens without a parent.
		final Shell parent = display.getActiveShell();
		final ExpressionEditor editor = new ExpressionEditor(parent, title, columns, worker);
		// Cancel leaves the expression of the worker unchanged.
		if (editor.open() != Window.OK) {
			return false;
		}
		// The worker gets the text only after OK; until then edits change only this dialog's copy.
		worker.setExpression(editor.expression);
		// A failing apply action is reported, not thrown. The expression stays set and true is
		// still returned.
		try {
			onApply.run();
		} catch (final RuntimeException e) {
			ErrorReport.report(e);
		}
		return true;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Expression Column");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		setTitle(title);
		setMessage(HELP);
		final Composite area = (Composite) super.createDialogArea(parent);
		final Composite main = new Composite(area, SWT.NONE);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		main.setLayout(new GridLayout(2, true));

		final Label label = new Label(main, SWT.NONE);
		label.setText("Expression:");
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		text = new Text(main, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		textData.heightHint = 60;
		text.setLayoutData(textData);
		text.setText(expression);
		// Each edit updates the copy read at OK and checks it again.
		text.addModifyListener(e -> {
			expression = text.getText();
			validate();
		});

		new Label(main, SWT.NONE).setText("Columns:");
		new Label(main, SWT.NONE).setText("Functions:");
		final org.eclipse.swt.widgets.List columnList = new org.eclipse.swt.widgets.List(main, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		columnList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (final IColumn<?> c : columns) {
			columnList.add(c.getName());
		}
		columnList.addListener(SWT.DefaultSelection, e -> {
			final int i = columnList.getSelectionIndex();
			if (i >= 0) {
				// Inserted in brackets so that a name with spaces or symbols still parses.
				insert("[" + columns.get(i).getName() + "]");
			}
		});
		final org.eclipse.swt.widgets.List functionList = new org.eclipse.swt.widgets.List(main, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		functionList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (final String f : ExpressionWorker.getFunctionNames()) {
			functionList.add(f + "()");
		}
		functionList.addListener(SWT.DefaultSelection, e -> {
			final int i = functionList.getSelectionIndex();
			if (i >= 0) {
				// Inserts "name(" so the caret lands where the argument goes.
				insert(functionList.getItem(i).replace("()", "("));
			}
		});
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button exists only from here on, so an invalid initial expression disables it
		// now.
		validate();
	}

	private void insert(final String s) {
		text.insert(s);
		text.setFocus();
	}

	private void validate() {
		final String error = ExpressionWorker.check(expression, columns);
		setErrorMessage(error);
		// Null while the buttons are not yet created.
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(error == null);
		}
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
