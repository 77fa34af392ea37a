/*
 * Column creator with mean and standard-deviation fields that are validated on every edit.
 * createOperation snapshots the current values into an operation that fills a Double column with
 * normal samples. It finds the column name by locating this instance among the model's
 * output-column operators. paint must run before validation or createOperation, since it sets
 * parent and currentPage.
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

import org.apache.commons.math3.distribution.NormalDistribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Provides the operator that creates a new column with a normal distributed double values.
 *  User can change the mean or standard deviation values.
 * */
public class NormalColumnCreate extends ColumnCreator {
	/** mean response value */
	private double mean = 0;
	/** standard deviation of responses in samples of this column */
	private double stdDev = 1;
	
	/**
	 * The super constructor stores only the factory, so paint is what sets the parent and the page
	 * used later.
	 */
	public NormalColumnCreate(Composite parent, CommonWizardPage<TableCreateModel> currentPage, final Factory factory) {
		super(parent, currentPage, factory);
		paint(parent, currentPage);
	}
	
	public void paint(Composite myparent, CommonWizardPage<TableCreateModel> page) {
		this.parent = myparent;
		this.currentPage = page;
		// Two grid columns: each label sits on the left and its text field stretches to fill the
		// right.
		parent.setLayout(new GridLayout(2, false));

		Label meanLabel = new Label(parent, SWT.NONE);
		meanLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		meanLabel.setText("Mean value:");
		meanLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Text meanText = new Text(parent, SWT.BORDER);
		meanText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		meanText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Text that does not parse leaves mean at its previous value, and validation still
				// runs against that value.
				try{ mean = Double.parseDouble(meanText.getText()); }catch(Exception e1) {}
				validateAndApply();
			}});
		// Setting the text fires the modify listener, so mean is parsed and validated once here
		// with its default 0.0.
		meanText.setText(Double.toString(mean));


		Label stdDevLabel = new Label(parent, SWT.NULL);
		stdDevLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		stdDevLabel.setText("Standard Deviation value:");
		stdDevLabel.setBackground(parent.getBackground());

		Text stdDevText = new Text(parent, SWT.BORDER);
		stdDevText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		stdDevText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				try{ stdDev = Double.parseDouble(stdDevText.getText()); }catch(Exception e1) {}
				validateAndApply();
			}});
		stdDevText.setText(Double.toString(stdDev));


		validateAndApply();
	}
	
	protected void validateAndApply() {
		
		// parseDouble accepts "NaN" and "Infinity", so finiteness must be checked separately.
		if(!Double.isFinite(mean)) {
			currentPage.setErrorMessage("Mean distribution value is not a valid real number.");
			return;
		}
		
		// the normal distribution needs a strictly positive standard deviation
		if(!Double.isFinite(stdDev) || stdDev <= 0.0) {
			currentPage.setErrorMessage("Standard Deviation is not a valid positive number.");
			return;
		}
				
		// The error is cleared and the page refreshed only when both values pass; after a failure
		// the page is not refreshed.
		currentPage.setErrorMessage(null);
		((TableOperationPage)currentPage).refresh();
	}

	@Override
	public String getDescription() {
		// %.5g gives five significant digits, for example mean 0 prints as 0.0000 and stdDev 1 as
		// 1.0000.
		return String.format("Normal-Distribution Column, mean=%.5g, stdDev=%.5g - %d rows.", mean, stdDev, ((TableCreateModel)currentPage.getModel()).getNumberOfRows());
	}

	@Override
	public IColumnCreator.Operation createOperation() {
		String resName = null;
		// The identity comparison finds the entry whose operator is this instance. If no entry
		// matches, resName stays null.
		for (TableCreateModel.ColumnEntry<?> entry : ((TableCreateModel)currentPage.getModel()).getOutputColumns())
			if (this == ((TableCreateModel)currentPage.getModel()).getOperator(entry)) {
				resName = entry.getName();
				break;
			}
		// Mean, stdDev and row count are copied now, so edits made afterwards do not change this
		// operation.
		return new Operation(resName, mean, stdDev, ((TableCreateModel)currentPage.getModel()).getNumberOfRows());
	}
	
	/**
	 * internal class that will
	 * be materialized upon user confirmation of the generator dialogue.
	 */
	class Operation implements IColumnCreator.Operation {
		/** new column's name */
		String resultName;
		/** mean value */
		double meanValue;
		/** standard deviation value */
		double stdDevValue;
		/** size of the table */
		int size;

		Operation(String name, double mean, double stdDev, int sz) {
			resultName = name;
			meanValue = mean;
			stdDevValue = stdDev;
			size = sz;
		}

		@Override
		public void execute(ITableDynamic target) {
			IColumn outColumn = null;
			try {
				// A column with this name is reused if it exists; if the lookup throws, a new
				// Double column is added.
				outColumn = TableUtils.getCol(target, resultName );
			}catch(Exception e) {
				outColumn = target.addColumn(Double.class, resultName );
			}
			NormalDistribution distribution = new NormalDistribution(meanValue, stdDevValue); //exp. mean and standard deviation

			// Existing rows are overwritten first and new rows are appended once they run out. For
			// example, size 5 on a 3-row table fills 3 rows and adds 2. Rows beyond size keep
			// their old values.
			Iterator<Row> it = target.getRows().iterator();
			Row row;
			for (int i = 0; i < size; ++i) {
				row = it.hasNext() ? it.next() : target.addRow();
				target.put(row, outColumn, distribution.sample());	
			}
		}
	}

}
