/*
 * Column creator with minimum and maximum fields that are validated on every edit. createOperation
 * snapshots the current range into an operation that fills a Double column with uniform random
 * values. It finds the column name by locating this instance among the model's output-column
 * operators. paint sets parent and currentPage, so it must run before validation or
 * createOperation.
 */
package eu.zenladex.gui.tables.wizard.create.creator.operators;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.TableOperationPage;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.Iterator;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Provides the operator that creates a new column with a random double values.
 *  User can change the minimum and maximum values.
 * */
public class RandomColumnCreate extends ColumnCreator {
	/** minimum response value */
	private double min = 0;
	/** maximum response value */
	private double max = 1;

	public RandomColumnCreate(Composite parent, CommonWizardPage<TableCreateModel> currentPage, final Factory factory) {
		super(parent, currentPage, factory);
		// paint is called here because the super constructor stores only the factory, not the
		// parent or the page.
		paint(parent, currentPage);
	}

	public void paint(Composite myparent, CommonWizardPage<TableCreateModel> page) {
		this.parent = myparent;
		this.currentPage = page;
		parent.setLayout(new GridLayout(2, false));

		Label minLabel = new Label(parent, SWT.NONE);
		minLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		minLabel.setText("Minimum Value:");
		minLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Text minText = new Text(parent, SWT.BORDER);
		minText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		minText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Text that does not parse keeps the previous min, and validation then runs
				// against that value.
				try{ min = Double.parseDouble(minText.getText()); }catch(Exception e1) {}
				validateAndApply();
			}});
		// Setting the text fires the modify listener, so the default 0.0 is validated right away.
		minText.setText(Double.toString(min));


		Label maxLabel = new Label(parent, SWT.NULL);
		maxLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		maxLabel.setText("Maximum Value:");
		maxLabel.setBackground(parent.getBackground());

		Text maxText = new Text(parent, SWT.BORDER);
		maxText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		maxText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				try{ max = Double.parseDouble(maxText.getText()); }catch(Exception e1) {}
				validateAndApply();
			}});
		maxText.setText(Double.toString(max));


		validateAndApply();
	}

	protected void validateAndApply() {
		
		// min must be strictly below max, so equal bounds such as 1 and 1 are rejected, as are NaN
		// and infinite values.
		if(!Double.isFinite(min) || !Double.isFinite(max) || min >= max) {
			currentPage.setErrorMessage("unfeasible provided range (minimum and maximum values)");
			return;
		}
		
		currentPage.setErrorMessage(null);
		((TableOperationPage)currentPage).refresh();
	}

	@Override
	public String getDescription() {
		// %.5g prints five significant digits, giving "(0.0000, 1.0000)" for the defaults.
		String description = "Double Random Column in range ("+ String.format("%.5g, %.5g", min, max) +") - " + ((TableCreateModel)currentPage.getModel()).getNumberOfRows() + " rows.";
		return description;
	}

	@Override
	public IColumnCreator.Operation createOperation() {
		String resName = null;
		// An identity match on the operator picks this creator's entry. If none matches, the name
		// stays null.
		for (TableCreateModel.ColumnEntry<?> entry : ((TableCreateModel)currentPage.getModel()).getOutputColumns())
			if (this == ((TableCreateModel)currentPage.getModel()).getOperator(entry)) {
				resName = entry.getName();
				break;
			}
		// The range and row count are captured at this call, so later edits do not affect this
		// operation.
		return new Operation(resName, min, max, ((TableCreateModel)currentPage.getModel()).getNumberOfRows());
	}
	
	/**
	 * internal class that represents the result operation to be passed to the
	 * procedural API when the user's interaction is over. This is materialized when the user confirms.
	 */
	class Operation implements IColumnCreator.Operation {
		/** the new column's name */
		String resultName;
		/** minimum range value */
		double minValue;
		/** width of the range (maximum minus minimum) */
		double range;
		/** size of the table */
		int size;

		Operation(String name, double min, double max, int sz) {
			resultName = name;
			minValue = min;
			// The width is stored so each sample is minValue + range * u, with u from nextDouble
			// below 1. For example, min 2, max 5 and u 0.5 give 3.5.
			range = max - min;
			size = sz;
		}

		@Override
		public void execute(ITableDynamic target) {
			IColumn outColumn = null;
			try {
				// An existing column with this name is reused; if the lookup throws, a new Double
				// column is added.
				outColumn = TableUtils.getCol(target, resultName );
			}catch(Exception e) {
				outColumn = target.addColumn(Double.class, resultName );
			}
			// A new unseeded Random is made for each execute, so values are not repeatable between
			// runs.
			Random rand = new Random();

			Iterator<Row> it = target.getRows().iterator();
			Row row;
			for (int i = 0; i < size; ++i) {
				// Existing rows are filled first and rows are added once they run out. Any rows
				// past size keep their old values.
				row = it.hasNext() ? it.next() : target.addRow();
				target.put(row, outColumn, minValue + range * rand.nextDouble());	
			}
		}

	}

}
