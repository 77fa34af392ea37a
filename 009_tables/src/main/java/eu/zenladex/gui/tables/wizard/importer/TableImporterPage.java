/*
 * Shows the wizard's first step as a tree of importer categories whose children are TableImporter
 * entries, and stores the chosen importer in the shared wizard model. createControl builds the
 * tree and adds a selection listener that writes the selected importer into the model and sets
 * whether the page is complete. It then attaches a label provider and a content provider that
 * reads categories and their importers from the model. Only after that does it set the input and
 * preselect the first importer of the first category. JFace fires selection listeners on
 * setSelection, so the preselection completes the page whenever such an importer exists.
 */
package eu.zenladex.gui.tables.wizard.importer;

import eu.zenladex.gui.commons.CommonWizardPage;
import eu.zenladex.gui.tables.utils.TableImporter;
import eu.zenladex.gui.tables.wizard.importer.TableImporterModel.Category;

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

public class TableImporterPage extends CommonWizardPage<TableImporterModel> {
  final static String PAGE_NAME = "TableImporterPage";
  private TreeViewer treeViewer;

  public TableImporterPage() {
    super(PAGE_NAME);
    setTitle("Import Table");
    setDescription("Select an Importer from the ones listed below");
    // Starts incomplete so the wizard cannot advance until the listener below sees a TableImporter
    // selected.
    setPageComplete(false);
  }

  @Override
  public void createControl(Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);
    setControl(area);

    area.setLayout(new GridLayout(1, false));

    treeViewer = new TreeViewer(area, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
    treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        // Only a TableImporter leaf completes the page. Selecting a Category or clearing the
        // selection marks the page incomplete again, but the model keeps the importer stored last.
        if (!selection.isEmpty() && selection.getFirstElement() instanceof TableImporter) {
          TableImporter importer = (TableImporter) selection.getFirstElement();
          getModel().setSelectedImporter(importer);
          setPageComplete(true);
        }
        else {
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
        }
        else {
          // Any element that is not a Category is cast to TableImporter, since the content
          // provider yields only these two kinds.
          return ((TableImporter) element).getTitle();
        }
      }

      @Override
      public Image getImage(Object element) {
        if (element instanceof Category) {
          return ((Category) element).getImage();
        }
        else if (element instanceof TableImporter) {
          return ((TableImporter) element).getImage();
        }
        else {
          return null;
        }
      }
    });
    treeViewer.setContentProvider(new ITreeContentProvider() {

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }

      public void dispose() {
      }

      // The input argument is ignored and the categories are read from the model, so the model
      // must already hold them when setInput runs.
      public Object[] getElements(Object inputElement) {
        return getModel().getCategories().toArray();
      }

      public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof Category) {
          Category category = (Category) parentElement;
          return category.getImporters().toArray();
        }

        // Importers are leaves, and hasChildren reports false for them.
        return null;
      }

      public Object getParent(Object element) {
        return null;
      }

      public boolean hasChildren(Object element) {
        if (element instanceof Category) {
          return true;
        }
        else {
          return false;
        }
      }
    });

    // Level 2 expands every category so its importers are visible as soon as the input is set,
    // which is why this comes before setInput.
    treeViewer.setAutoExpandLevel(2);
    treeViewer.setInput(getModel());

    // Both checks guard get(0). With no categories, or an empty first category, nothing is
    // preselected and the page stays incomplete.
    if (!getModel().getCategories().isEmpty() && !getModel().getCategories().get(0).getImporters().isEmpty()) {
      treeViewer.setSelection(new StructuredSelection(getModel().getCategories().get(0).getImporters().get(0)));
    }

  }

  @Override
  public void init() {

  }

  @Override
  public void enter() {

  }
}
