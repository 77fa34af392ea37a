package eu.zenladex.gui.tables.editor.internal;

import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.TableFilter;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class PredicatesFactory {


    /**
     * The extension point id must match the plugin declarations exactly, as written here; the
     * spelling "utisl" is part of that id.
     */
    private static final String TABLE_PROVIDER_EXTENSION_POINT = "eu.zenladex.utisl.tabdata.tablePredicates";

    /**
     * Collects the filter factories declared on the extension point, keyed by their "name"
     * attribute. A provider that fails to instantiate is reported and skipped. Duplicate names
     * keep the last one read. An empty map results when nothing is declared.
     */
    public static Map<String, TableFilter.Factory> getProviders() {
        Map<String, TableFilter.Factory> factories = Maps.newHashMap();
        for (IConfigurationElement provider : Platform.getExtensionRegistry().getConfigurationElementsFor(TABLE_PROVIDER_EXTENSION_POINT)) {
            try {                
                TableFilter.Factory factory = (TableFilter.Factory) provider.createExecutableExtension("factory");
                String name = provider.getAttribute("name");
                factories.put(name, factory);
            } catch (Exception e) {
               ErrorReport.report(e);
            }
        }
        return factories;
    }

    public static TableFilter createPredicate(Shell parent, IView view) {
        Map<String, TableFilter.Factory> providers = getProviders();
        TableFilter.Factory factory = PredicatesFactoryDialog.open(parent, providers);
        // Null means the dialog was closed without a selection; no filter is created.
        if (factory == null)
            return null;
        return factory.create(view);
    }

    /**
     * PredicatesFactoryDialog is a Dialog allowing to create TableFilter
     * from the list of Providers declared in the extension point "eu.zenladex.utisl.tabdata.tablePredicates"
     *
     */
    public static class PredicatesFactoryDialog extends Dialog {

        // Content of the view 
        private Map<String, TableFilter.Factory> providers;
        
        /**
         * Factory selected or null if the dialog was canceled
         */
        protected TableFilter.Factory result;

        /**
         * Shell for the dialog
         */
        protected Shell shell;

        /**
         * Initialization
         * @param parent the parent shell
         */
        public PredicatesFactoryDialog(Shell parent) {
            // Application modal: open() blocks the caller in its own event loop until the shell is
            // disposed.
            super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
            setText("Create a new Predicate");
        }

        
        /**
         * Open the dialog, and return the factory selected, if validated 
         * @param parent Parent shell
         * @param providers List of factories to list
         * @return The selected factory, or <code>null</code> if the dialog was canceled
         */
        public static TableFilter.Factory open(Shell parent, Map<String, TableFilter.Factory> providers) {
            PredicatesFactoryDialog dialog = new PredicatesFactoryDialog(parent);
            return dialog.open(providers);
        }

        /**
         * Open the dialog, and return the factory selected, if validated 
         * @param providers Factories list to display. Individual element is a pair (factory name, factory)
         * @return The selected factory, or <code>null</code> if the dialog was canceled
         */
        public TableFilter.Factory open(Map<String, TableFilter.Factory> providers) {
            this.providers = providers;
            createContents();
            shell.open();
            shell.layout();
            Display display = getParent().getDisplay();
            // A local event loop that runs until the Create button, or closing the window,
            // disposes the shell. Closing via the window trim leaves result null.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            return result;
        }

        
        /**
         * Initialize, format and connect the components of the dialog
         */
        private void createContents() {
            shell = new Shell(getParent(), getStyle());
            shell.setSize(450, 300);
            shell.setText(getText());
            shell.setLayout(new GridLayout(1, false));

            final ListViewer listViewer = new ListViewer(shell, SWT.BORDER | SWT.V_SCROLL);
            final List list = listViewer.getList();
            list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

            Button btnCreate = new Button(shell, SWT.NONE);
            btnCreate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
            btnCreate.setText("Create");

            listViewer.setContentProvider(ArrayContentProvider.getInstance());
            listViewer.setLabelProvider(new LabelProvider() {
                @SuppressWarnings("unchecked")
                @Override
                public String getText(Object element) {
                    // The elements are the entries of the providers map, so the label shown is the
                    // factory name.
                    return ((Map.Entry<String, TableFilter.Factory>) element).getKey();
                }
            });
            // Orders the entries by their labels, which are the factory names.
            listViewer.setComparator(new ViewerComparator(Ordering.natural()));

            btnCreate.addSelectionListener(new SelectionAdapter() {
                @SuppressWarnings("unchecked")
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // With nothing selected, Create closes the dialog with a null result, the same
                    // as cancelling.
                    Map.Entry<String, TableFilter.Factory> selection = (Map.Entry<String, TableFilter.Factory>) ((IStructuredSelection) listViewer.getSelection()).getFirstElement();
                    if (selection != null)
                        result = selection.getValue();
                    else
                        result = null;
                    shell.dispose();
                }
            });

            // The input is set last, after the content provider, label provider and comparator are
            // in place.
            listViewer.setInput(providers.entrySet());
        }

    }
}
