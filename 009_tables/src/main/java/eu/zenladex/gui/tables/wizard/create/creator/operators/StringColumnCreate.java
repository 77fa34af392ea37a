/*
 * Configures a column filled with empty strings. The form shows only an informational label, and
 * validation always succeeds, simply clearing the page error and refreshing the operation page.
 * createOperation copies the bound output column's name and the model's row count into an
 * Operation, which writes "" into that many rows.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StringColumnCreate extends ColumnCreator {

   public StringColumnCreate(Composite parent, CommonWizardPage<TableCreateModel> currentPage, ColumnCreator.Factory factory) {
      super(parent, currentPage, factory);
      // The form is built immediately after superclass construction.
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
         Label infoLabel = new Label(parent, SWT.NONE);
         infoLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
         infoLabel.setText("No additional information required.");
         infoLabel.setBackground(parent.getBackground());
      }
      // Validation runs once at build time, so the page starts with no error message and an
      // up-to-date refresh.
      validateAndApply();
   }

   /**
    * valida i dati inseriti e rende disponibile la generazione della tabella
    */
   @Override
   protected void validateAndApply() {
      // There is no input to check, so any earlier error is cleared unconditionally. currentPage
      // must be a TableOperationPage for the refresh that follows.
      currentPage.setErrorMessage(null);
      ((TableOperationPage) currentPage).refresh();
   }

   /**
    * stringa da stampare come descrizione di quello che fa l'operatore
    */
   @Override
   public String getDescription() {
      return "Empty string column - " + ((TableCreateModel) currentPage.getModel()).getNumberOfRows() + " rows.";
   }

   /**
    * ritorna l'operazione configurata
    */
   @Override
   public IColumnCreator.Operation createOperation() {
      String resName = null;
      // The output column is identified by its operator being this creator instance. resName
      // remains null when no entry matches.
      for (TableCreateModel.ColumnEntry<?> entry : ((TableCreateModel) currentPage.getModel()).getOutputColumns()) {
         if (this == ((TableCreateModel) currentPage.getModel()).getOperator(entry)) {
            resName = entry.getName();
            break;
         }
      }
      // The row count is read now, so changing it afterwards requires creating a new operation.
      return new Operation(resName, ((TableCreateModel) currentPage.getModel()).getNumberOfRows());
   }

   class Operation implements IColumnCreator.Operation {
      String resultName;
      int size;

      Operation(String name, int sz) {
         resultName = name;
         size = sz;
      }

      /**
       * esegue l'operazione
       */
      @Override
      public void execute(ITableDynamic target) {
         IColumn outColumn = null;
         try {
            // When the lookup throws, for example because the column is absent, a String column
            // with that name is added.
            outColumn = TableUtils.getCol(target, resultName);
         } catch (Exception e) {
            outColumn = target.addColumn(String.class, resultName);
         }
         // Existing rows are overwritten in iteration order, and new rows are appended when the
         // table has fewer than size. Any extra rows are left untouched.
         Iterator<Row> it = target.getRows().iterator();
         for (int i = 0; i < size; i++) {
            Row row = (it.hasNext() ? it.next() : target.addRow());
            target.put(row, outColumn, "");
         }
      }
   }
}
