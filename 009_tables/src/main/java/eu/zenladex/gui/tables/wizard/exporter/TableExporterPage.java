/*
 * First page of the export wizard. It shows a two-level tree of exporter categories and their
 * exporters, and stores the chosen exporter in the shared model. The page is complete only while
 * an exporter, not a category, is selected. After the tree is filled, the first exporter of the
 * first category is preselected. That fires the selection listener, which sets the model and
 * completes the page.
 */
package eu.zenladex.gui.tables.wizard.exporter;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.utils.ITableExporter;
import eu.zenladex.gui.tables.wizard.exporter.TableExporterModel.Category;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class TableExporterPage extends CommonWizardPage<TableExporterModel> {
   static String PAGE_NAME = TableExporterPage.class.getSimpleName();
   private TreeViewer treeViewer;

   public TableExporterPage() {
      super(PAGE_NAME);
      setTitle("Export Table to File");
      setDescription("Select an Exporter from the ones listed below ");
      // The page starts incomplete until the selection listener sees an exporter.
      setPageComplete(false);
   }

   @Override
   public void createControl(Composite parent) {
      final Composite area = new Composite(parent, SWT.NONE);
      setControl(area);
      area.setLayout(new GridLayout(1, false));

      treeViewer = new TreeViewer(area, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
      treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

         @Override
         public void selectionChanged(SelectionChangedEvent event) {
            IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
            // Selecting a category or clearing the selection marks the page incomplete. It leaves
            // the previously stored exporter in the model.
            if (!selection.isEmpty() && (selection.getFirstElement() instanceof ITableExporter)) {
               ITableExporter exporter = (ITableExporter) selection.getFirstElement();
               getModel().setSelectedExporter(exporter);
               setPageComplete(true);
            } else {
               setPageComplete(false);
            }
         }
      });
      treeViewer.setLabelProvider(new LabelProvider() {
         @Override
         public String getText(Object element) {
            if (element instanceof Category) {
               Category category = (Category) element;
               return category.getName();
            } else {
               // Any element that is not a category is treated as an exporter, since the content
               // provider yields only these two kinds.
               return ((ITableExporter) element).getTitle();
            }
         }

         @Override
         public Image getImage(Object element) {
            if (element instanceof Category) {
               return ((Category) element).getImage();
            } else if (element instanceof ITableExporter) {
               return ((ITableExporter) element).getImage();
            }
            return null;
         }
      });
      treeViewer.setContentProvider(new ITreeContentProvider() {

         @Override
         public void dispose() {
         }

         @Override
         public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
         }

         @Override
         public Object[] getElements(Object inputElement) {
            // The input object is ignored, and the roots are always read from the model's
            // categories.
            return getModel().getCategories().toArray();
         }

         @Override
         public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof Category) {
               Category category = (Category) parentElement;
               return category.getExporters().toArray();
            } else {
               return null;
            }
         }

         @Override
         public Object getParent(Object element) {
            return null;
         }

         @Override
         public boolean hasChildren(Object element) {
            if (element instanceof Category) {
               // Every category reports children, which holds because the model adds only
               // non-empty categories.
               return true;
            } else {
               return false;
            }
         }
      });
      // Set before setInput, so the initial tree opens with each category expanded down to its
      // exporters.
      treeViewer.setAutoExpandLevel(2);
      treeViewer.setInput(getModel());
      // preselect the first exporter of the first category
      if (!getModel().getCategories().isEmpty() && !getModel().getCategories().get(0).getExporters().isEmpty()) {
         // setSelection notifies the selection listeners, so the listener above stores this
         // exporter and marks the page complete.
         treeViewer.setSelection(new StructuredSelection(getModel().getCategories().get(0).getExporters().get(0)));
      }
   }

   @Override
   public void init() {
   }

   @Override
   public void enter() {

   }

}
