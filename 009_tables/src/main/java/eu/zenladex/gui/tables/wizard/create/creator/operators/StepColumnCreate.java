/*
 * Lets the user configure a column filled with an arithmetic progression. Two text fields edit the
 * starting value and the increment. Every edit is parsed and validated, and a valid state clears
 * the page error and refreshes the operation page. createOperation copies the current values, the
 * model's row count and the name of the output column bound to this creator into an Operation. Its
 * execute writes start + i·step into row i of the target table, reusing existing rows and
 * appending new ones as needed.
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StepColumnCreate extends ColumnCreator {

   /**
    * Starting value of the progression. It keeps its last successfully parsed value whenever the
    * field holds text that does not parse.
    */
   private double min = 0d;
   /**
    * Increment between consecutive rows. Like min, it is left unchanged by text that does not
    * parse.
    */
   private double step = 1d;

   public StepColumnCreate(Composite parent, CommonWizardPage<TableCreateModel> currentPage, ColumnCreator.Factory factory) {
      super(parent, currentPage, factory);
      // The form is built right after the superclass is initialized, so it exists as soon as the
      // creator is constructed.
      paint(parent, currentPage);
   }

   /**
    * genera schermata
    */
   @Override
   public void paint(Composite myparent, final CommonWizardPage<TableCreateModel> page) {
      this.parent = myparent;
      this.currentPage = page;

      parent.setLayout(new GridLayout(2, false));

      {
         Label minLabel = new Label(parent, SWT.NONE);
         minLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
         minLabel.setText("Starting Value:");
         minLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
         final Text minText = new Text(parent, SWT.BORDER);
         minText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
         minText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
               try {
                  // An empty field or text such as "1,5" is ignored, and min keeps its previous
                  // value. "NaN" and "Infinity" do parse, and validateAndApply rejects them.
                  min = Double.parseDouble(minText.getText());
               } catch (Exception e1) {
                  /* do nothing */
               }
               validateAndApply();
            }
         });
         // Setting the text fires the modify listener, so the field shows 0.0 and validation
         // already runs while the form is being built.
         minText.setText(Double.toString(min));
      }
      {
         Label stepLabel = new Label(parent, SWT.NONE);
         stepLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
         stepLabel.setText("Value increment:");
         stepLabel.setBackground(parent.getBackground());
         final Text stepText = new Text(parent, SWT.BORDER);
         stepText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
         stepText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
               try {
                  step = Double.parseDouble(stepText.getText());
               } catch (Exception e1) {
                  /* do nothing */
               }
               validateAndApply();
            }
         });
         stepText.setText(Double.toString(step));
      }
      // A final check once both fields exist puts the page into a consistent error and refresh
      // state.
      validateAndApply();
   }

   /**
    * valida i dati inseriti e rende disponibile la generazione della tabella
    */
   @Override
   protected void validateAndApply() {
      // Double.isFinite rejects the NaN and infinite values that parseDouble accepts. The first
      // failing check sets its message and returns without refreshing the page.
      if (!Double.isFinite(min)) {
         currentPage.setErrorMessage("starting value is not a valid number");
         return;
      }
      if (!Double.isFinite(step)) {
         currentPage.setErrorMessage("increment value is not a valid number");
         return;
      }

      // Only when both values are finite is the error cleared and the page refreshed. currentPage
      // must be a TableOperationPage for that cast.
      currentPage.setErrorMessage(null);
      ((TableOperationPage) currentPage).refresh();
   }

   /**
    * stringa da stampare come descrizione di quello che fa l'operatore
    */
   @Override
   public String getDescription() {
      // %.5g prints five significant digits, so a start of 0 and a step of 1 read "Progression
      // from 0.0000 with step 1.0000" in a locale with a dot separator.
      String description = ("Progression from " + String.format("%.5g", min) + " with step " + String
            .format("%.5g", step) + " - " + ((TableCreateModel) currentPage.getModel()).getNumberOfRows() + " rows.");
      return description;
   }

   /**
    * ritorna l'operazione configurata
    */
   @Override
   public IColumnCreator.Operation createOperation() {
      String resName = null;
      // Finds the output column whose operator is this very instance, compared by identity.
      // resName stays null if no entry matches.
      for (TableCreateModel.ColumnEntry<?> entry : ((TableCreateModel) currentPage.getModel()).getOutputColumns()) {
         if (this == ((TableCreateModel) currentPage.getModel()).getOperator(entry)) {
            resName = entry.getName();
            break;
         }
      }
      // The values are copied at this moment, so later edits in the form do not alter an Operation
      // that was already created.
      return new Operation(resName, min, step, ((TableCreateModel) currentPage.getModel()).getNumberOfRows());
   }

   /**
    * Configuration copied out of the form, applied to a table independently of the widgets.
    */
   class Operation implements IColumnCreator.Operation {
      String resultName;
      double minValue;
      double step;
      int size;

      Operation(String name, double min, double mystep, int sz) {
         resultName = name;
         minValue = min;
         step = mystep;
         size = sz;
      }

      /**
       * esegue l'operazione
       */
      @Override
      public void execute(ITableDynamic target) {
         IColumn outColumn = null;
         try {
            // Any exception from the lookup, such as no column with that name, leads to adding a
            // new Double column under resultName.
            outColumn = TableUtils.getCol(target, resultName);
         } catch (Exception e) {
            outColumn = target.addColumn(Double.class, resultName);
         }
         // Existing rows are filled in iteration order and missing ones are appended. Rows beyond
         // size keep their old values.
         Iterator<Row> it = target.getRows().iterator();
         for (int i = 0; i < size; i++) {
            Row row = (it.hasNext() ? it.next() : target.addRow());
            // Row i gets minValue + i·step, so a start of 2.5 and a step of 0.5 give 2.5, 3.0,
            // 3.5, 4.0 over four rows. Each value is computed from i rather than by repeated
            // addition, so rounding errors do not accumulate.
            target.put(row, outColumn, minValue + ((double) i) * step);
         }
      }
   }
}
