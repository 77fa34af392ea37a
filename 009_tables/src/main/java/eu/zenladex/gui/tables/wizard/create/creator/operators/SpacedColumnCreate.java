package eu.zenladex.gui.tables.wizard.create.creator.operators;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.wizard.create.TableCreateModel;
import eu.zenladex.gui.tables.wizard.create.TableOperationPage;
import eu.zenladex.utils.tabdata.IColumn;
import eu.zenladex.utils.tabdata.ITableDynamic;
import eu.zenladex.utils.tabdata.Row;
import eu.zenladex.utils.tabdata.TableUtils;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Provides the operator that creates a new column with a uniform spaced of values.
 *  User can change the minimum and maximum values.
 * */
public class SpacedColumnCreate extends ColumnCreator {
	/** minimum response value. */
	private double min = 0;
	/** maximum response value. */
	private double max = 1;

	public SpacedColumnCreate(Composite parent, CommonWizardPage<TableCreateModel> currentPage, final Factory factory) {
		super(parent, currentPage, factory);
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
				// Unparsable text keeps the previous min value rather than resetting it.
				try{ min = Double.parseDouble(minText.getText()); }catch(Exception e1) {}
				validateAndApply();
			}});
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
		// Equal bounds are rejected, so step is always positive when the range is valid.
		if(!Double.isFinite(min) || !Double.isFinite(max) || min >= max) {
			currentPage.setErrorMessage("unfeasible provided range (minimum and maximum values)");
			return;
		}
		
		currentPage.setErrorMessage(null);
		((TableOperationPage)currentPage).refresh();
	}

	@Override
	public String getDescription() {
		String description = "Equally spaced values in range ["+ String.format("%.5g, %.5g", min, max) +"] - " + ((TableCreateModel)currentPage.getModel()).getNumberOfRows() + " rows.";
		return description;
	}

	@Override
	public IColumnCreator.Operation createOperation() {
		String resName = null;
		for (TableCreateModel.ColumnEntry<?> entry : ((TableCreateModel)currentPage.getModel()).getOutputColumns())
			if (this == ((TableCreateModel)currentPage.getModel()).getOperator(entry)) {
				resName = entry.getName();
				break;
			}
		return new Operation(resName, min, max, ((TableCreateModel)currentPage.getModel()).getNumberOfRows());
	}

	/**
	 * internal class that represents the result operation to be passed to the
	 * procedural API when the user's interaction is over. This is materialized when the user confirms.
	 */
	class Operation implements IColumnCreator.Operation {
		/** the column name */
		String resultName;
		/** the minimum column's range */
		double minValue;
		/** the range step */
		double step;
		/** the number of samples */
		int size;

		Operation(String name, double min, double max, int sz) {
			resultName = name;
			minValue = min;
			size = sz;
			// Dividing by one less than the row count makes the last value equal max; e.g. min 0,
			// max 1, 4 rows gives step 1/3 and values 0, 1/3, 2/3, 1. With one row or none the
			// divisor is kept at 1, so a single row gets min and an empty table gets no value.
			step = (max - min) / (double) Math.max(sz - 1, 1);
		}

		@Override
		public void execute(ITableDynamic target) {
			IColumn outColumn = null;
			try {
				outColumn = TableUtils.getCol(target, resultName );
			}catch(Exception e) {
				outColumn = target.addColumn(Double.class, resultName );
			}

			Iterator<Row> it = target.getRows().iterator();
			Row row;
			for (int i = 0; i < size; ++i) {
				// Existing rows are filled first, then new rows are added until size values are
				// written.
				row = it.hasNext() ? it.next() : target.addRow();
				target.put(row, outColumn, minValue + i * step);	
			}
		}

	}
}
