/*
 * Shows a dialog that lets the user choose a target file and media format, then renders a graph to
 * that file. The constructor proposes a file name in the preferred base directory. The file text,
 * the browse button and the format combo keep `fileName` and `formatRef` in step, and each of them
 * calls `update` to check that the extension matches the format. The font factor spinner rescales
 * the graph's fonts live from the `fonts` snapshot, and that snapshot is reapplied on cancel and
 * after OK. `performOk` saves the format as the preferred one and runs `saveImageToFile` inside a
 * progress dialog.
 */
package eu.zenladex.gui.charts.library.utils;

import com.google.common.base.Predicates;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.commons.CommonTitleAreaDialog;
import eu.zenladex.gui.dialogs.Dialogs;
import eu.zenladex.gui.plot.IGraph;
import eu.zenladex.gui.preferences.image.SaveAsImagePreferenceInitializer;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.gui.utils.media.ImageType;
import eu.zenladex.gui.utils.media.MediaType;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.FileUtils;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReference;
import eu.zenladex.utils.model.IModelObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class SaveChartAsImageDialog extends CommonTitleAreaDialog {

    /**
     * Builds, creates and opens the dialog on the active shell. Any exception from construction,
     * such as the IOException or BlockNotFoundException the constructor declares, or from opening,
     * is reported and shown in an error box instead of being propagated to the caller.
     */
    public static void openWizard(final IChart chart, final IGraph graph) {
        Shell shell = Display.getDefault().getActiveShell();
        try {

            final SaveChartAsImageDialog dialog = new SaveChartAsImageDialog(shell, chart, graph);
            dialog.create();
            dialog.open();

        } catch (final Exception e) {
            ErrorReport.report(e);
            MessageDialog.openError(shell, "Error while saving the chart",
                    "The chart cannot be saved due to an internal error:\n" + e.getMessage());
        }
    }

    private final IChart chart;

    private final IGraph graph;
    /**
     * Current target path. It is written by the constructor, the text modify listener, the browse
     * dialog and the format combo, and it is read by `update` and `performOk`.
     */
    private String fileName;

    /**
     * Selected format, which starts as the stored preference. The browse dialog changes it only
     * when the chosen extension maps to a known MediaType, and the format combo changes it on
     * every non-empty selection.
     */
    private final ObjectReference<MediaType> formatRef = new ObjectReference<MediaType>(
            SaveAsImagePreferenceInitializer.getPreferredFormat());

    /**
     * Font properties of the graph as taken at construction. Spinner scaling always starts from
     * this snapshot, and it is written back on cancel and after OK so that live preview changes do
     * not stay on the graph.
     */
    private final Map<IModelObject, Map<String, FontDescriptor>> fonts;

    public SaveChartAsImageDialog(final Shell shell, final IChart chart, final IGraph graph)
            throws IOException, BlockNotFoundException {
        super(shell);
        this.chart = chart;
        this.graph = graph;
        this.fonts = FontUtils.extractFontProperties(graph);
        File baseDir = SaveAsImagePreferenceInitializer.getBaseDirectory();
        // Lists the base directory entries whose names start with the chart name and strips their
        // extensions. For example, "Sales.png" and "Sales.svg" both count as the single taken name
        // "Sales".
        Set<String> fileNames = Stream.of(baseDir.list((d, name) -> name.startsWith(chart.getName())))
                .map(FileUtils::getNameWithoutExtension).distinct().collect(Collectors.toSet());
        // The progressive name is built from the chart name and "_", and the names already present
        // are passed as the predicate. The result then gets the preferred format's extension and
        // is made canonical, which can throw the declared IOException.
        String baseName = JavaUtils.getUniqueProgressiveString(
                chart.getName(), "_", Predicates.in(fileNames));
        this.fileName = new File(baseDir, baseName + "." + this.formatRef.getValue().getExtension())
                .getCanonicalPath();
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        setTitle("Save chart as image");
        setMessage("Save chart " + this.chart.getName() + " to disk");
        // Lays out a two-column grid with one label and control row each for the file, the format
        // and the font factor.
        final Composite top = (Composite) super.createDialogArea(parent);

        final Composite area = new Composite(top, SWT.NONE);
        area.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        area.setLayout(new GridLayout(2, false));

        final Label lblFile = new Label(area, SWT.NONE);
        lblFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblFile.setText("File:");
        final Composite compFile = new Composite(area, SWT.NONE);
        compFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        compFile.setLayout(SwtUtils.createGridLayoutWithoutMargins(2));
        final Text txtFile = new Text(compFile, SWT.BORDER);
        txtFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        txtFile.setText(this.fileName);
        // Each edit copies the text into `fileName` and revalidates. The programmatic `setText`
        // calls in the browse and combo handlers also reach this listener, so `update` runs again
        // after them.
        txtFile.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                SaveChartAsImageDialog.this.fileName = txtFile.getText();
                update();
            }

        });
        final Button browse = new Button(compFile, SWT.PUSH);
        browse.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        browse.setImage(ImgZenlaDex.BROWSE.getImage());
        browse.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                FileDialog savefile = new FileDialog(browse.getShell(), SWT.SAVE);
                savefile.setText("Save Chart as Image");
                savefile.setOverwrite(false);
                // There is one filter per MediaType plus a final "*.*" entry. The descriptions are
                // built in the same order, so index i of both arrays refers to the same filter.
                String[] extensions = Stream
                        .concat(MediaType.ALL_TYPES.stream().map(t -> "*." + t.getExtension()), Stream.of("*.*"))
                        .toArray(String[]::new);
                String[] description = Stream.concat(MediaType.ALL_TYPES.stream().map(MediaType::getDescription),
                        Stream.of("All files")).toArray(String[]::new);
                savefile.setFilterExtensions(extensions);
                savefile.setFilterNames(description);
                // Preselects the filter for the current format and falls back to the last entry,
                // "All files", when the search finds nothing.
                savefile.setFilterIndex(JavaUtils.search(extensions, formatRef.getValue().getExtension()).orElse(extensions.length - 1));
                savefile.setFileName(fileName);

                // `open` returns null when the dialog is cancelled, which leaves the file and
                // format unchanged. An unknown extension keeps the old format, so `update` then
                // reports the mismatch.
                String ans = savefile.open();
                if (ans != null) {
                    fileName = ans;
                    String extension = FileUtils.getExtension(fileName);
                    MediaType type = MediaType.getByExtension(extension);
                    if (type != null) {
                        formatRef.setValue(type);
                    }
                    txtFile.setText(fileName);
                }
                update();
            }

        });

        final Label lblFormat = new Label(area, SWT.NONE);
        lblFormat.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblFormat.setText("Format:");
        final ComboViewer formatViewer = new ComboViewer(area);
        formatViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        formatViewer.setContentProvider(ArrayContentProvider.getInstance());
        formatViewer.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(final Object element) {
                return ((MediaType) element).getDescription();
            }

        });
        formatViewer.setInput(MediaType.ALL_TYPES);
        // The combo opens on the current format so that it agrees with the proposed file name.
        formatViewer.setSelection(new StructuredSelection(this.formatRef.getValue()));
        formatViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                MediaType type = (MediaType) ((IStructuredSelection) event.getSelection()).getFirstElement();
                if (type != null) {
                    formatRef.setValue(type);
                }

                String extension = FileUtils.getExtension(fileName);
                MediaType media = MediaType.getByExtension(extension);
                // When the file's extension does not map to the selected format, the name is
                // rebuilt from `FileUtils.getNameWithoutExtension` plus the format's extension,
                // and it is pushed to the text field.
                if (media != formatRef.getValue()) {
                    fileName = FileUtils.getNameWithoutExtension(fileName) + "." + formatRef.getValue().getExtension();
                    txtFile.setText(fileName);
                }
                update();
            }

        });

        /*
         * Properties
         */

        final Label lblFont = new Label(area, SWT.NONE);
        lblFont.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        lblFont.setText("Font factor:");
        // Because of setDigits(2), the spinner shows selection/100. The range is therefore 0.10 to
        // 10.00 in steps of 0.10, with pages of 0.50, starting at 1.00.
        final Spinner fontSize = new Spinner(area, SWT.BORDER);
        fontSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fontSize.setSelection(100);
        fontSize.setMinimum(10);
        fontSize.setMaximum(1000);
        fontSize.setIncrement(10);
        fontSize.setPageIncrement(50);
        fontSize.setDigits(2);
        fontSize.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // For example, a selection of 150 gives a ratio of 1.5. Scaling is applied to the
                // original snapshot each time, so successive changes do not compound.
                float ratio = (float) fontSize.getSelection() / 100;
                FontUtils.applyFontProperties(FontUtils.scaleFonts(fonts, ratio));
            }

        });

        return top;
    }

    /**
     * Checks the extension first. On a mismatch, such as format PNG with "a.jpg", it shows an
     * error, disables completion and skips the overwrite check. Otherwise it clears the error and
     * shows either an overwrite warning for an existing file or the default message.
     */
    private void update() {
        File file = new File(this.fileName);
        if (!this.formatRef.getValue().getExtension().equals(FileUtils.getExtension(this.fileName))) {
            setErrorMessage("The file name is not compatible with the chosen format");
            setPageComplete(false);
            return;
        }
        setErrorMessage(null);
        setPageComplete(true);

        if (file.exists()) {
            setMessage("The specified file already exist and will be overwritten with the new chart", IMessageProvider.WARNING);
            return;
        }
        setMessage("Save chart " + this.chart.getName() + " to disk");
    }

    @Override
    protected Point getInitialSize() {
        return Dialogs.getShellMediumSize();
    }

    /**
     * Undoes any live font scaling made through the spinner.
     */
    @Override
    protected void performCancel() {
        FontUtils.applyFontProperties(this.fonts);
    }

    /**
     * The format is stored as preferred before exporting, so it is kept even if saving fails. Only
     * ImageType formats can be rendered, and other MediaTypes are just reported.
     */
    @Override
    protected void performOk() {
        try {
            MediaType imageFormat = this.formatRef.getValue();
            SaveAsImagePreferenceInitializer.setPreferredFormat(imageFormat);
            if (imageFormat instanceof ImageType) {
                IRunnableWithProgress op = saveImageToFile(this.graph, new File(this.fileName), (ImageType) imageFormat);
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
                // With fork true the export runs off the UI thread, but `run` returns only once it
                // has finished, so the finally block restores the fonts after the image has been
                // captured with the scaled fonts.
                dialog.run(true, true, op);
            } else {
                ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(imageFormat));
            }
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
            // An InvocationTargetException wraps the export failure, and its cause supplies the
            // message shown to the user.
            ErrorReport.report(e);
            MessageDialog.openError(getShell(), "Error while saving the chart",
                    "The chart cannot be saved:\n" + e.getCause().getMessage());
        } finally {
            FontUtils.applyFontProperties(this.fonts);
        }

    }

    /**
     * Splits the work into 10 progress units, 5 after rendering the image and 5 after writing it.
     * InterruptedException is rethrown unchanged so the caller treats it as a cancel, while every
     * other exception is reported and wrapped in an InvocationTargetException.
     */
    private static IRunnableWithProgress saveImageToFile(final IGraph graph, final File dest, final ImageType format) {
        return new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                SubMonitor progress = SubMonitor.convert(monitor, "Saving image to file", 10);
                try {
                    BufferedImage image = graph.getImage();
                    progress.worked(5);
                    format.saveToFile(image, dest);
                    progress.worked(5);
                } catch (InterruptedException exc) {
                    throw exc;
                } catch (Exception e) {
                    ErrorReport.report(e);
                    throw new InvocationTargetException(e);
                }
            }

        };
    }

}
