/*
 * Saves a chart's graph to an image file. The dialog proposes a unique file name in the preferred
 * base directory, checks that the name's extension matches the chosen format, and lets the font
 * factor spinner rescale the graph's fonts live as a preview. The file text, browse button and
 * format combo all write the shared fileName and formatRef fields, then call update to revalidate.
 * On OK the graph is rendered and written under a progress dialog, and on OK or cancel the fonts
 * captured at construction are put back, so the preview scaling does not outlast the dialog.
 */
package eu.zenladex.gui.charts.templates;

import com.google.common.base.Predicates;

import eu.zenladex.block.BlockNotFoundException;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.charts.IChart;
import eu.zenladex.gui.charts.templates.utils.FontUtils;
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
	 * Opens the dialog on the active shell. Any failure while building or opening it, such as
	 * listing the base directory or extracting fonts throwing, is reported and shown to the user
	 * as an error dialog instead of propagating.
	 */
	public static void openWizard(final IChart chart, final IGraph graph) {
		final Shell shell = Display.getDefault().getActiveShell();
		try {
			SaveChartAsImageDialog dialog = new SaveChartAsImageDialog(shell, chart, graph);
			dialog.create();
			dialog.open();
		}
		catch (Exception e) {
			ErrorReport.report(e);
			MessageDialog.openError(shell, "Error while saving the chart", "The chart cannot be saved due to an internal error:\n" + e.getMessage());
		}
	}
	
	private final IChart chart;
	private final IGraph graph;
	private String fileName;
	/**
	 * Holds the selected format, starting from the stored preference; the listeners replace it and
	 * performOk saves it back as the new preference.
	 */
	private final ObjectReference<MediaType> formatRef = new ObjectReference<>(SaveAsImagePreferenceInitializer.getPreferredFormat());
	/**
	 * Font properties read from the graph at construction; every scaling starts from this
	 * snapshot, and performOk and performCancel reapply it to undo the preview.
	 */
	private final Map<IModelObject, Map<String, FontDescriptor>> fonts;
	
	public SaveChartAsImageDialog(final Shell parentShell, final IChart chart, final IGraph graph) throws IOException, BlockNotFoundException {
		super(parentShell);
		this.chart = chart;
		this.graph = graph;
		this.fonts = FontUtils.extractFontProperties(graph);
		File baseDir = SaveAsImagePreferenceInitializer.getBaseDirectory();
		// Collects the extension-free names of the base directory's files that start with the
		// chart name, so the proposed name avoids existing files whatever their extension.
		Set<String> fileNames = Stream.of(baseDir.list((dir, name) -> name.startsWith(chart.getName())))
				.map(FileUtils::getNameWithoutExtension)
				.distinct().collect(Collectors.toSet());
		// Keeps the chart name if no such file uses it, otherwise asks JavaUtils for a progressive
		// variant, built with "_", that is absent from the set.
		String baseName = JavaUtils.getUniqueProgressiveString(chart.getName(), "_", Predicates.in(fileNames));
		this.fileName = new File(baseDir, baseName + "." + formatRef.getValue().getExtension()).getCanonicalPath();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Save chart as image");
		setMessage("Save chart " + chart.getName() + " to disk");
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
		txtFile.setText(fileName);
		// Every edit becomes the new file name and is revalidated at once, so the completion state
		// follows the typed text.
		txtFile.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				fileName = txtFile.getText();
				update();
			}
		});
		final Button browse = new Button(compFile, SWT.PUSH);
		browse.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		browse.setImage(ImgZenlaDex.BROWSE.getImage());
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog savefile = new FileDialog(browse.getShell(), SWT.SAVE);
				savefile.setText("Save Chart as Image");
				savefile.setOverwrite(false);
				// Builds one "*.ext" filter per media type plus a final "*.*" filter, with
				// descriptions in the same order, so index i of both arrays names the same filter.
				final String[] extensions = Stream.concat(MediaType.ALL_TYPES.stream().map(t -> "*." + t.getExtension()), Stream.of("*.*")).toArray(String[]::new);
				final String[] description = Stream.concat(MediaType.ALL_TYPES.stream().map(MediaType::getDescription), Stream.of("All files")).toArray(String[]::new);
				savefile.setFilterExtensions(extensions);
				savefile.setFilterNames(description);
				// Preselects the current format's filter; when search finds nothing, the last
				// index, the all-files filter, is used.
				savefile.setFilterIndex(JavaUtils.search(extensions, formatRef.getValue().getExtension()).orElse(extensions.length - 1));
				savefile.setFileName(fileName);
				final String ans = savefile.open();
				if (ans != null) {
					fileName = ans;
					final String extension = FileUtils.getExtension(fileName);
					// A chosen name with an unknown extension leaves the format unchanged, so
					// update then reports the mismatch.
					MediaType type = MediaType.getByExtension(extension);
					if (type != null) formatRef.setValue(type);
					// setText fires the modify listener, which stores the same name again and
					// revalidates.
					txtFile.setText(fileName);
				}
				// Runs even when the file dialog was cancelled, so the message matches the current
				// state.
				update();
			}
		});
		final Label lblFormat = new Label(area, SWT.NONE);
		lblFormat.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblFormat.setText("Format:");
		final ComboViewer formatViewer = new ComboViewer(area);
		formatViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER,  true, false));
		formatViewer.setContentProvider(ArrayContentProvider.getInstance());
		formatViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((MediaType) element).getDescription();
			}
		});
		formatViewer.setInput(MediaType.ALL_TYPES);
		formatViewer.setSelection(new StructuredSelection(formatRef.getValue()));
		formatViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				final MediaType type = (MediaType) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (type != null) formatRef.setValue(type);
				// If the file's extension does not already map to the selected format, the
				// extension is swapped, e.g. chart.png becomes chart.jpg when a type with
				// extension jpg is chosen; a name that already fits is left alone.
				String extension = FileUtils.getExtension(fileName);
				MediaType media = MediaType.getByExtension(extension);
				if (media != formatRef.getValue()) {
					fileName = FileUtils.getNameWithoutExtension(fileName) + "." + formatRef.getValue().getExtension();
					txtFile.setText(fileName);
				}
				update();
			}
		});
		final Label lblFont = new Label(area, SWT.NONE);
		lblFont.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lblFont.setText("Font factor:");
		final Spinner fontSize = new Spinner(area, SWT.BORDER);
		fontSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// With two digits the spinner shows selection/100, so the range is 0.10 to 10.00 in steps
		// of 0.10 and 100 means 1.00. The value 100 is set before the limits because it already
		// lies in SWT's default 0 to 100 range.
		fontSize.setSelection(100);
		fontSize.setMinimum(10);
		fontSize.setMaximum(1000);
		fontSize.setIncrement(10);
		fontSize.setPageIncrement(50);
		fontSize.setDigits(2);
		fontSize.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Scales the original snapshot, not the fonts currently shown, so factors don't
				// compound: moving to 150 and then to 80 applies 1.5 and then 0.8 to the original
				// sizes.
				final float ratio = fontSize.getSelection() / 100f;
				Map<IModelObject, Map<String, FontDescriptor>> scaledFonts = FontUtils.scaleFonts(fonts, ratio);
				FontUtils.applyFontProperties(scaledFonts);
			};
		});
		return top;
	}
	
	private void update() {
		final File file = new File(fileName);
		// Checks the format first. A mismatched extension blocks completion and skips the
		// overwrite check; a match clears the error and allows completion, after which an existing
		// file gives only a warning.
		if(!formatRef.getValue().getExtension().equals(FileUtils.getExtension(fileName))) {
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
		setMessage("Save chart " + chart.getName() + " to disk");
	}
	
	@Override
	protected Point getInitialSize() {
		return Dialogs.getShellMediumSize();
	}
	
	@Override
	protected void performCancel() {
		// Undoes the font preview by applying the snapshot taken at construction.
		FontUtils.applyFontProperties(fonts);
	}
	
	@Override
	protected void performOk() {
		try {
			MediaType imageFormat = formatRef.getValue();
			// The chosen format is stored as the preference before saving, so it is kept even if
			// the save later fails or is cancelled.
			SaveAsImagePreferenceInitializer.setPreferredFormat(imageFormat);
			if (imageFormat instanceof ImageType) {
				IRunnableWithProgress op = saveImageToFile(graph, new File(fileName), (ImageType) imageFormat);
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
				// Runs the save as a forked, cancellable operation. Cancellation surfaces as
				// InterruptedException and is ignored, while save errors arrive wrapped in
				// InvocationTargetException.
				dialog.run(true, true, op);
			}
			else ErrorReport.report("Unexpected type: " + JavaUtils.getClassName(imageFormat));
		}
		catch (InterruptedException e) {/* ignore */}
		catch (InvocationTargetException e) {
			ErrorReport.report(e);
		}
		finally {
			// Fonts are restored in finally, so the scaled preview is undone whether the save
			// succeeds, fails or is cancelled.
			FontUtils.applyFontProperties(fonts);
		}
	}

	private static IRunnableWithProgress saveImageToFile(final IGraph graph, final File dest, final ImageType format) {
		return new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// Splits ten work units evenly: five once the graph is rendered to an image and
				// five once the image is written to dest.
				SubMonitor progress = SubMonitor.convert(monitor, "Saving image to file", 10);
				try {
					BufferedImage image = graph.getImage();
					progress.worked(5);
					format.saveToFile(image, dest);
					progress.worked(5);
				}
				catch (InterruptedException exc) {
					// Rethrown unwrapped so the progress dialog treats it as a cancellation rather
					// than a failure.
					throw exc;
				}
				catch (Exception e) {
					ErrorReport.report(e);
					throw new InvocationTargetException(e);
				}
			}
		};
	}
	
}
