/*
 * Second page of the export wizard. It holds an empty fill-layout container whose contents are
 * rebuilt, on each entry, by the exporter chosen on the previous page.
 */
package eu.zenladex.gui.tables.wizard.exporter;

import eu.zenladex.gui.commons.CommonWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TableExporterSavePage extends CommonWizardPage<TableExporterModel> {
   static String PAGE_NAME = TableExporterSavePage.class.getSimpleName();
   Composite container;

   public TableExporterSavePage() {
      super(PAGE_NAME);
      setTitle("Export Table to File");
      setDescription("Select the data destination");
      setPageComplete(false);
   }

   @Override
   public void createControl(Composite parent) {
      container = new Composite(parent, SWT.NONE);
      container.setLayout(new FillLayout());
      setControl(container);
   }

   @Override
   public void init() {
   }

   @Override
   public void enter() {
      // Clears any message left over from a previous visit.
      this.setMessage(null);
      // rebuild the destination controls for the currently selected exporter
      for (Control ch : container.getChildren()) {
         // Controls from an earlier entry are disposed, so going back and picking another exporter
         // does not stack two sets of controls.
         ch.dispose();
      }
      ((TableExporterModel) this.getModel()).getSelectedExporter().setComposite(this, container);
      // Layout runs after the selected exporter, which must be non-null, has added its controls.
      // The exporter receives both this page and the emptied container.
      container.layout();
   }

}
