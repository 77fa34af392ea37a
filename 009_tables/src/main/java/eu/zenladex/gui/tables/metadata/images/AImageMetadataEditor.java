package eu.zenladex.gui.tables.metadata.images;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.application.editors.ZenlaDexEditor;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.ImgMetadata;
import eu.zenladex.gui.tables.metadata.IMetadata;
import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.gui.tables.metadata.IMetadataPart;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.DoubleReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.ImmutableBooleanReference;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.PropertyListeners;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Basic editor to browse images.
 *
 * <p>
 * It needs to be subclassed in order to read the images from the metadata.
 * </p>
 *
 * @param <M>
 *            type of metadata consumed by this editor
 * @param <K>
 *            type of key identifying one of possible many images relative to a single datapoint
 */
public abstract class AImageMetadataEditor<M extends IMetadata, K> extends ZenlaDexEditor implements IMetadataPart {

    /**
     * Key used to store key of active image as persisted state of the editor.
     */
    private static final String IMAGE_KEY = "IMAGE_KEY"; //$NON-NLS-1$

    /**
     * Format used to display zoom level.
     */
    private static final DecimalFormat ZOOM_FORMAT = new DecimalFormat("####%"); //$NON-NLS-1$

    /**
     * List of available zoom levels.
     */
    @SuppressWarnings("boxing")
    private static final ImmutableList<Double> ZOOM_LEVELS = ImmutableList.of(1.0 / 100, 0.1, //
            0.2, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 10.0);

    /**
     * Chain used for cleanup tasks.
     */
    private final IDisposableChain chain = IDisposableChain.newInstance();

    /**
     * Metadata type this editor depends on.
     */
    private final String metadataType;

    /**
     * Class of metadata this editor depends on.
     */
    private final Class<M> metadataClass;

    /**
     * Index of metadata.
     */
    private final IMetadataIndex metadataIndex;

    /**
     * <code>true</code> if display of metadata is enabled.
     */
    private final IBooleanReference metadataEnabledRef;

    /**
     * Lock used to sync metadata updates.
     */
    private final SimpleLock updateLock = new SimpleLock();

    /**
     * Canvas used to draw image and overlay.
     */
    private ImageCanvas canvas;

    /**
     * Button used to change to preceding image.
     */
    private ToolItem previousImage;

    /**
     * Button used to change to next image.
     */
    private ToolItem nextImage;

    /**
     * Button used to zoom in.
     */
    private ToolItem zoomIn;

    /**
     * Button used to zoom out.
     */
    private ToolItem zoomOut;

    /**
     * Control used to select zoom level.
     */
    private Combo zoomCombo;

    /**
     * Status line of editor.
     */
    private Composite statusLineComp;

    /**
     * Label with name of currently displayed image.
     */
    private Label imageNameLabel;

    /**
     * Currently active metadata.
     */
    private M activeMetadata = null;

    /**
     * Key of active image.
     *
     * <p>
     * It is only changed when new metadata is loaded or user changes active image.
     * </p>
     */
    private K activeImageKey;

    /**
     * Currently drawn image.
     */
    private Image swtImage = null;

    /**
     * Listener used to tie indexing status changes with image updates.
     */
    private final IMetadataIndex.IMetadataStatusListener metadataStatusListener = (o, n) -> tryUpdateMetadata();

    /**
     * Listener used to tie active metadata changes with image updates.
     */
    private final IMetadataIndex.IActiveMetadataListener activeMetadataListener = m -> tryUpdateMetadata();

    /**
     * <code>true</code> if metadata locking is supported by this editor.
     */
    private final boolean supportsMetadataLocking;

    /**
     * <code>true</code> if current metadata is locked.
     */
    private final IBooleanReference metadataLocked;

    /**
     * Creates part control specific for the implementing class.
     *
     * @param parent
     *            control to fill with status line contents
     */
    protected abstract void fillStatusLine(Composite parent);

    /**
     * Returns serialized representation of given image key.
     *
     * @param imageKey
     *            key
     * @return serialized representation of {@code imageKey}
     */
    protected abstract String serializeImageKey(K imageKey);

    /**
     * Returns image key for given serialized representation.
     *
     * @param serialized
     *            serialized representation of image key, as returned by
     *            {@link #serializeImageKey(Object)}
     * @return image key
     */
    protected abstract Optional<K> restoreImageKey(String serialized);

    /**
     * Called after metadata have been changed.
     *
     * <p>
     * This method is called within SWT UI thread as well as outside of it.
     * </p>
     *
     * @param newMetadata
     *            metadata let through from metadata index
     */
    protected abstract void metadataChanged(M newMetadata);

    /**
     * Returns one of image keys associated with {@code metadata}.
     *
     * @param metadata
     *            datapoint metadata
     * @return first image key, or empty if {@code metadata} has no image associated with it
     */
    protected abstract Optional<K> getFirstImageKey(M metadata);

    /**
     * Returns <code>true</code> if previous and next images are available for given
     * {@code metadata}
     * and {@code imageKey}.
     *
     * @param metadata
     *            active metadata
     * @param imageKey
     *            currently displayed image
     * @return <code>true</code> if previous and next images are available for given
     *         {@code metadata}
     *         and {@code imageKey}
     */
    protected abstract boolean isNextPrevEnabled(M metadata, K imageKey);

    /**
     * Returns next or previous image key for given or {@code metadata}, relative to current
     * {@code imageKey}.
     *
     * <p>
     * For given {@code imageKey}, this method may assume {@link #isNextPrevEnabled(Object, Object)}
     * condition has been checked and is fulfilled.
     * </p>
     *
     * @param metadata
     *            active metadata
     * @param imageKey
     *            currently displayed image
     * @param next
     *            <code>true</code> if next image is to be returned
     * @return requested image key
     * @see #isNextPrevEnabled(Object, Object)
     */
    protected abstract K getNextPrevImageKey(M metadata, K imageKey, boolean next);

    /**
     * Returns image path for given {@code metadata} and {@code imageKey}.
     *
     * @param metadata
     *            active metadata
     * @param imageKey
     *            currently displayed image
     * @return image path, or empty if no image is associated with given
     *         {@code metadata} and {@code imageKey}
     */
    protected abstract Optional<String> getImageFilePath(M metadata, K imageKey);

    /**
     * Creates new editor.
     * 
     * <p>
     * This constructor enables metadata locking capability to the editor.
     * </p>
     *
     * @param metadataTypeToUse
     *            type of metadata consumed by this editor
     * @param metadataClassToUse
     *            class of metadata consumed by this editor
     * @param editorPart
     *            editor part to use
     * @param eclipseContextToUse
     *            eclipse context to use
     * @param tableManager
     *            manager of table whose metadata is displayed by this editor
     */
    protected AImageMetadataEditor(
            String metadataTypeToUse,
            Class<M> metadataClassToUse,
            MPart editorPart,
            IEclipseContext eclipseContextToUse,
            ITableManager tableManager) {

        this(metadataTypeToUse, metadataClassToUse, editorPart, eclipseContextToUse,
                tableManager, true);
    }

    /**
     * Creates new metadata editor.
     *
     * @param metadataTypeToUse
     *            type of metadata consumed by this editor
     * @param metadataClassToUse
     *            class of metadata consumed by this editor
     * @param editorPart
     *            editor part to use
     * @param eclipseContextToUse
     *            eclipse context to use
     * @param tableManager
     *            manager of table whose metadata is displayed by this editor
     * @param allowMetadataLocking
     *            {@code true} if data point locking is to be supported for this editor
     */
    protected AImageMetadataEditor(
            String metadataTypeToUse,
            Class<M> metadataClassToUse,
            MPart editorPart,
            IEclipseContext eclipseContextToUse,
            ITableManager tableManager,
            boolean allowMetadataLocking) {

        super(Preconditions.checkNotNull(editorPart), Preconditions.checkNotNull(eclipseContextToUse));

        Preconditions.checkNotNull(metadataTypeToUse);
        Preconditions.checkNotNull(metadataClassToUse);
        Preconditions.checkNotNull(tableManager);

        this.metadataType = metadataTypeToUse;
        this.metadataClass = metadataClassToUse;
        this.metadataIndex = tableManager.getIndex();
        this.supportsMetadataLocking = allowMetadataLocking;

        // Only a locking editor gets a mutable reference; a non-locking editor uses a constant
        // false, which the cast in the lock button listener relies on, because that button is
        // created only when locking is supported.
        if (allowMetadataLocking) {
            this.metadataLocked = new BooleanReference(false);
            // Unlocking triggers a metadata update so that the editor catches up with the
            // selection made while it was locked.
            PropertyListeners.subscribeSome(evt -> tryUpdateMetadata(), chain, "value") //$NON-NLS-1$
                    .subscribe(this.metadataLocked);
        }
        else {
            this.metadataLocked = ImmutableBooleanReference.FALSE;
        }

        this.metadataEnabledRef = tableManager.getSynchronizationReference().getHighlightEnabledRef();

        PropertyListeners.subscribeSome(
                evt -> {
                    // Redraw requests on highlight toggling share the update lock with metadata
                    // updates; a failed acquisition is ignored the same way as in
                    // tryUpdateMetadata.
                    try (var lock = updateLock.getLock()) {
                        SwtUtils.asyncExec(() -> {
                            // The redraw runs later on the UI thread, by which time the editor may
                            // already be closed.
                            if (!this.canvas.isDisposed()) {
                                this.canvas.redraw();
                            }
                        });
                    } catch (IllegalStateException exc) {
                        // Ignored.
                    } catch (Exception exc) {
                        ErrorReport.report(exc);
                    }
                },
                chain,
                "value") //$NON-NLS-1$
                        .subscribe(metadataEnabledRef);

        // The image key persisted by updateImageKey is restored so that reopening the editor shows
        // the same image; an absent or unrestorable value leaves the key null, and metadataChanged
        // then falls back to the first image key.
        this.activeImageKey = Optional.ofNullable((String) getEditorPart().getPersistedState().get(IMAGE_KEY))
                .flatMap(this::restoreImageKey)
                .orElse(null);

        // The SWT image is an OS resource and is released explicitly when the chain is disposed.
        chain.addElementToDispose(this::disposeImage);
    }

    /**
     * Creates editor content.
     *
     * @param parent
     *            parent
     */
    @PostConstruct
    public final void createPartControl(Composite parent) {
        var layout = new GridLayout();
        layout.marginHeight = layout.marginWidth = layout.verticalSpacing = 0;
        parent.setLayout(layout);

        var toolbarComp = new Composite(parent, SWT.NONE);
        toolbarComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        var toolbarLayout = new GridLayout(1, false);
        // Negative margins pull the toolbar toward the editor edges.
        toolbarLayout.marginLeft = toolbarLayout.marginRight = toolbarLayout.marginTop = toolbarLayout.marginBottom = -5;
        toolbarComp.setLayout(toolbarLayout);
        var toolBar = new ToolBar(toolbarComp, SWT.NONE);

        canvas = new ImageCanvas(parent) {

            @Override
            protected void drawOverlay(GC gc) {
                AImageMetadataEditor.this.drawMetadataInfo(gc);
            }
        };
        canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        previousImage = new ToolItem(toolBar, SWT.PUSH);
        previousImage.setImage(ImgZenlaDex.ARROW_BACKWARD.getImage());
        previousImage.setToolTipText("Previous Image");
        previousImage.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                changeImage(false);
            }
        });

        nextImage = new ToolItem(toolBar, SWT.PUSH);
        nextImage.setImage(ImgZenlaDex.ARROW_FORWARD.getImage());
        nextImage.setToolTipText("Next Image");
        nextImage.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                changeImage(true);
            }
        });

        new ToolItem(toolBar, SWT.SEPARATOR);

        var autoFitRef = canvas.getAutoFit();
        var autoFit = new ToolItem(toolBar, SWT.CHECK);
        autoFit.setImage(ImgMetadata.IMAGE_VIEWER_FIT.getImage());
        autoFit.setToolTipText("Auto-fit");
        autoFit.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                autoFitRef.setValue(autoFit.getSelection());
            }
        });
        // The checkbox mirrors the canvas auto-fit value, including changes made by the canvas,
        // and is synced immediately.
        PropertyListeners.subscribeSome(e -> autoFit.setSelection((Boolean) e.getNewValue()), chain, "value") //$NON-NLS-1$
                .subscribeAndSync(autoFitRef);

        createZoomControls(toolBar);

        if (supportsMetadataLocking) {
            new ToolItem(toolBar, SWT.SEPARATOR);
            var lockMetadata = new ToolItem(toolBar, SWT.CHECK);
            lockMetadata.setImage(ImgMetadata.LOCK_VIEW_METADATA.getImage());
            lockMetadata.setToolTipText("Lock Current Selection");
            lockMetadata.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    ((BooleanReference) metadataLocked).setValue(lockMetadata.getSelection());
                }
            });
            PropertyListeners.subscribeSome(e -> lockMetadata.setSelection((Boolean) e.getNewValue()), chain, "value") //$NON-NLS-1$
                    .subscribeAndSync(metadataLocked);
        }

        statusLineComp = new Composite(parent, SWT.NONE);
        statusLineComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        var statusLineLayout = new GridLayout(2, false);
        statusLineLayout.marginLeft = statusLineLayout.marginRight = -2;
        statusLineLayout.marginTop = statusLineLayout.marginBottom = -5;
        statusLineComp.setLayout(statusLineLayout);

        imageNameLabel = new Label(statusLineComp, SWT.NONE);
        imageNameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
        fillStatusLine(statusLineComp);

        // Listeners are registered last because their synchronous first callback uses the canvas
        // and the tool items created above.
        registerMetadataListeners();
    }

    /**
     * Returns image name for given {@code metadata} and {@code imageKey}.
     *
     * <p>
     * <code>null</code> is never passed to this method.
     * </p>
     *
     * <p>
     * This method may be overriden, by default it returns file name of
     * {@link #getImageFilePath(IMetadata, Object)} path.
     * </p>
     *
     * @param metadata
     *            active metadata
     * @param imageKey
     *            currently displayed image
     * @return image name
     */
    protected String getImageName(M metadata, K imageKey) {
        return getImageFilePath(metadata, imageKey)
                .map(File::new)
                .map(File::getName)
                .orElse(""); //$NON-NLS-1$
    }

    /**
     * Returns image unavailable message for given metadata.
     *
     * <p>
     * The method is called when {@code metadata} is not null and no image is displayed.
     * </p>
     *
     * <p>
     * This method may be overriden, by default it returns generic message saying that no image is
     * available.
     * </p>
     *
     * @param metadata
     *            metadata to return the description for
     * @return message to display
     */
    protected String getImageUnavailableMessage(M metadata) {
        return "No image available for the selected point";
    }

    /**
     * Creates zoom controls for given toolbar.
     *
     * @param toolBar
     *            toolbar to create zoom controls in
     */
    private void createZoomControls(ToolBar toolBar) {
        DoubleReference zoomLevel = canvas.getZoomLevel();

        zoomIn = new ToolItem(toolBar, SWT.PUSH);
        zoomIn.setImage(ImgMetadata.IMAGE_VIEWER_ZOOM_IN.getImage());
        zoomIn.setToolTipText("Zoom In");
        zoomIn.addSelectionListener(new SelectionAdapter() {

            @Override
            @SuppressWarnings("boxing")
            public void widgetSelected(SelectionEvent e) {
                // Zooming in picks the first predefined level strictly above the current one; at
                // or above 10.0 it clamps to the largest level. For example, 0.6 becomes 0.75.
                double currValue = zoomLevel.getValue();
                zoomLevel.setValue(
                        ZOOM_LEVELS.stream()
                                .mapToDouble(l -> l)
                                .filter(l -> l > currValue)
                                .findFirst()
                                .orElseGet(() -> ZOOM_LEVELS.get(ZOOM_LEVELS.size() - 1)));
            }
        });

        zoomOut = new ToolItem(toolBar, SWT.PUSH);
        zoomOut.setImage(ImgMetadata.IMAGE_VIEWER_ZOOM_OUT.getImage());
        zoomOut.setToolTipText("Zoom Out");
        zoomOut.addSelectionListener(new SelectionAdapter() {

            @Override
            @SuppressWarnings("boxing")
            public void widgetSelected(SelectionEvent e) {
                // Zooming out picks the nearest level strictly below the current one by scanning
                // the levels in reverse; at or below 0.01 it clamps to the smallest level. For
                // example, 0.6 becomes 0.5.
                double currValue = zoomLevel.getValue();
                zoomLevel.setValue(
                        ZOOM_LEVELS.reverse().stream()
                                .mapToDouble(l -> l)
                                .filter(l -> l < currValue)
                                .findFirst()
                                .orElseGet(() -> ZOOM_LEVELS.get(0)));
            }
        });

        var zoomComboItem = new ToolItem(toolBar, SWT.SEPARATOR);
        zoomCombo = new Combo(toolBar, SWT.DROP_DOWN);
        zoomCombo.setItems(ZOOM_LEVELS.stream()
                .map((Double value) -> ZOOM_FORMAT.format(value))
                .toArray(i -> new String[i]));
        zoomComboItem.setControl(zoomCombo);
        // The tool item width is fixed to the combo's preferred size; a separator item gives no
        // size of its own.
        zoomComboItem.setWidth(zoomCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

        Consumer<SelectionEvent> zoomChanged = e -> {
            String levelText = ""; //$NON-NLS-1$
            int selectionIndex = zoomCombo.getSelectionIndex();
            if (selectionIndex >= 0) {
                levelText = zoomCombo.getItem(selectionIndex);
            }
            else {
                levelText = zoomCombo.getText();
            }

            boolean changed = false;
            try {
                // The text is parsed as a plain number and divided by 100, so "150%" parses to 150
                // and becomes 1.5. Values outside the 0.01 to 10.0 range of ZOOM_LEVELS are
                // rejected.
                double newZoom = NumberFormat.getInstance().parse(levelText).doubleValue() / 100;
                if (newZoom >= ZOOM_LEVELS.get(0) && newZoom <= ZOOM_LEVELS.get(ZOOM_LEVELS.size() - 1)) {
                    changed = true;
                    zoomLevel.setValue(newZoom);
                }
            } catch (ParseException exc) {
                // Do nothing, entered text does not make sense
            }

            // Rejected or unparsable input is replaced by the current zoom level, so the combo
            // never keeps showing a level that is not applied.
            if (!changed) {
                zoomCombo.setText(ZOOM_FORMAT.format(zoomLevel.getValue()));
            }
        };
        // Both picking an item and pressing Enter after typing a value apply the zoom.
        zoomCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                zoomChanged.accept(e);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                zoomChanged.accept(e);
            }
        });
        // Any zoom change, whether from the buttons, the combo or the canvas itself, refreshes the
        // combo text and the enabled state of the zoom buttons.
        PropertyListeners.subscribeSome(e -> {
            double newLevel = zoomLevel.getValue();
            String zoomText = ZOOM_FORMAT.format(newLevel);
            zoomCombo.setText(zoomText);
            updateZoomControls();
        }, chain, "value") //$NON-NLS-1$
                .subscribeAndSync(zoomLevel);
    }

    /**
     * Registers metadata listeners.
     */
    private void registerMetadataListeners() {
        metadataIndex.subscribeActiveMetadataListener(metadataType, activeMetadataListener);
        chain.addElementToDispose(() -> metadataIndex.unsubscribeActiveMetadataListener(metadataType, activeMetadataListener));

        // Subscribing with sync fires the status listener at once, which performs the initial
        // metadata load.
        metadataIndex.subscribeAndSyncStatusListener(metadataType, metadataStatusListener);
        chain.addElementToDispose(() -> metadataIndex.unsubscribeStatusListener(metadataType, metadataStatusListener));
    }

    /**
     * Tries to update metadata.
     */
    private void tryUpdateMetadata() {
        // The lock serializes updates coming from the status, active metadata and lock listeners;
        // an IllegalStateException from acquiring it is swallowed so that a concurrent update is
        // skipped rather than reported.
        try (var lock = updateLock.getLock()) {
            metadataChanged();
        } catch (IllegalStateException exc) {
            // Ignored.
        } catch (Exception exc) {
            ErrorReport.report(exc);
        }
    }

    /**
     * Called when metadata is changed.
     */
    private void metadataChanged() {
        // While the selection is locked, every index change is ignored and the displayed metadata
        // and image stay as they are.
        if (metadataLocked.getValue()) {
            return;
        }

        // The path is captured before the active metadata changes so the image is reloaded only
        // when the resolved file path actually differs; switching to metadata that maps to the
        // same file keeps the already loaded SWT image.
        String oldImagePath = getImageFilePath().orElse(null);

        // Change active metadata if needed
        activeMetadata = metadataIndex
                .getActiveMetadata(metadataType)
                .flatMap(wrapper -> wrapper.getMetadata(this.metadataClass))
                .orElse(null);

        // A new image key is chosen only when none is set or the current key yields no path for
        // the new metadata, so a key restored from persisted state or picked by the user survives
        // metadata changes as long as it still resolves to an image.
        if (activeMetadata != null && (activeImageKey == null || getImageFilePath().isEmpty())) {
            var newImageKey = getFirstImageKey(activeMetadata).orElse(null);
            if (newImageKey != null) {
                updateImageKey(newImageKey);
            }
        }

        String newImagePath = getImageFilePath().orElse(null);
        if (!Objects.equals(oldImagePath, newImagePath)) {
            // This method runs both from index listeners outside the UI thread and from UI
            // callbacks; creating and disposing SWT images requires the UI thread, so off-thread
            // calls are posted asynchronously while UI-thread calls update immediately.
            if (Display.getCurrent() == null) {
                SwtUtils.asyncExec(this::updateImage);
            }
            else {
                updateImage();
            }
        }

        // The subclass hook receives the new metadata even when it is null, and this call may
        // happen outside the SWT UI thread.
        metadataChanged(activeMetadata);

        // Update controls
        SwtUtils.asyncExec(() -> {
            if (!canvas.isDisposed()) {
                boolean nextPrevEnabled = isNextPrevEnabled();

                previousImage.setEnabled(nextPrevEnabled);
                nextImage.setEnabled(nextPrevEnabled);
                updateZoomControls();
                updateImageNameLabel();
            }
        });
    }

    /**
     * Returns path to currently selected image.
     *
     * <p>
     * If active metadata is null, empty is returned. If no image is selected, empty is returned.
     * </p>
     *
     * @return path to currently selected image
     */
    private Optional<String> getImageFilePath() {
        if (activeMetadata == null || activeImageKey == null) {
            return Optional.empty();
        }

        return getImageFilePath(activeMetadata, activeImageKey);
    }

    /**
     * Updates current active image key to given {@code newImageKey}.
     *
     * @param newImageKey
     *            new active image key
     */
    private void updateImageKey(K newImageKey) {
        this.activeImageKey = newImageKey;
        // The key is persisted on every change so that the selection survives an editor restart.
        getEditorPart().getPersistedState().put(IMAGE_KEY, serializeImageKey(this.activeImageKey));
    }

    /**
     * Updates displayed SWT image.
     */
    private void updateImage() {
        if (canvas.isDisposed()) {
            return;
        }

        // A missing path yields a null image, which makes the canvas draw the metadata information
        // overlay instead.
        Image newImage = getImageFilePath()
                .map(path -> new Image(SwtUtils.getDisplay(), path))
                .orElse(null);

        // Redraw is suspended while swapping images, so the canvas never paints an image that has
        // already been disposed.
        canvas.setRedraw(false);
        disposeImage();
        swtImage = newImage;
        canvas.setImage(newImage);
        canvas.setRedraw(true);
    }

    /**
     * Updates text of image name label.
     */
    private void updateImageNameLabel() {
        if (statusLineComp.isDisposed()) {
            return;
        }

        // The name is shown only when an image is actually loaded, which also guarantees that
        // getImageName never receives null arguments.
        String imageNameText = (swtImage != null)
                ? getImageName(activeMetadata, activeImageKey)
                : ""; //$NON-NLS-1$
        imageNameLabel.setText(imageNameText);
        statusLineComp.layout();
    }

    /**
     * Returns <code>true</code> if next and previous image changing is enabled for current
     * {@link #activeMetadata}.
     *
     * @return <code>true</code> if next and previous image changing is enabled for current
     *         {@link #activeMetadata}
     */
    private boolean isNextPrevEnabled() {
        if (this.activeMetadata == null || this.activeImageKey == null) {
            return false;
        }

        return isNextPrevEnabled(this.activeMetadata, this.activeImageKey);
    }

    /**
     * Updates zoom controls state.
     */
    @SuppressWarnings("boxing")
    private void updateZoomControls() {
        boolean hasImage = swtImage != null;
        double zoomValue = canvas.getZoomLevel().getValue();

        // Zoom controls are disabled without an image and at the limits of ZOOM_LEVELS.
        zoomOut.setEnabled(hasImage && zoomValue > ZOOM_LEVELS.get(0));
        zoomIn.setEnabled(hasImage && zoomValue < ZOOM_LEVELS.get(ZOOM_LEVELS.size() - 1));
        zoomCombo.setEnabled(hasImage);
    }

    /**
     * Changes selected image.
     *
     * @param next
     *            <code>true</code> to change to next image, <code>false</code> to change to
     *            preceding image
     */
    private void changeImage(boolean next) {
        // The check also guarantees getNextPrevImageKey the precondition it is allowed to assume.
        if (!isNextPrevEnabled()) {
            return;
        }

        K newImageKey = getNextPrevImageKey(this.activeMetadata, this.activeImageKey, next);
        updateImageKey(newImageKey);
        // This runs on the UI thread from the button listener, so the image is updated directly.
        updateImage();
        updateImageNameLabel();
    }

    /**
     * Draw metadata information over the display area in case there is no image to be drawn.
     *
     * @param gc
     *            GC to which draw the information
     */
    private void drawMetadataInfo(GC gc) {
        // The overlay text appears only when no image is loaded.
        if (swtImage != null) {
            return;
        }

        Rectangle clientArea = canvas.getClientArea();
        gc.setClipping(clientArea);
        String statusLine = null;
        if (metadataEnabledRef.getValue()) {
            if (activeMetadata != null) {
                statusLine = getImageUnavailableMessage(activeMetadata);
            }
            else {
                statusLine = "No Data Point Selected";
            }
        }
        else {
            statusLine = "Data Point Indexing is Disabled";
        }

        Point statusLineSize = gc.stringExtent(statusLine);
        // Centres the text; for a 400 by 300 area and 120 by 20 text, the text is drawn at (140,
        // 140).
        int x = (clientArea.width / 2) - (statusLineSize.x / 2);
        int y = (clientArea.height / 2) - (statusLineSize.y / 2);
        gc.drawString(statusLine, x, y, true);
    }

    /**
     * Disposes current image.
     */
    private void disposeImage() {
        if (swtImage != null) {
            swtImage.dispose();
            swtImage = null;
        }
    }

    /**
     * Disposes editor resources.
     *
     * @param context
     *            context
     */
    protected final void dispose(IEclipseContext context) {
        chain.dispose();
    }

}
