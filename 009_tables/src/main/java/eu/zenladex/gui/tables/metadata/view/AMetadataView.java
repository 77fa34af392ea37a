/*
 * Shows one kind of metadata for the active data point. It switches between an active control (an
 * optional reference line plus a viewer that the subclass builds) and an inactive panel with a
 * status message. Listeners on the metadata index, the highlight-enabled reference and the lock
 * flag run under one shared SimpleLock and mostly lead to changed(). changed() picks the metadata
 * to show, or null. setInfo then, on the UI thread, routes the result to the subclass's setInput
 * or to the inactive message. Index listeners are registered only after the part control exists
 * and are removed through the dispose chain.
 */
package eu.zenladex.gui.tables.metadata.view;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.commons.CommonView;
import eu.zenladex.gui.commons.IViewStructured;
import eu.zenladex.gui.commons.annotations.AfterCreatePartControl;
import eu.zenladex.gui.commons.annotations.CreateActiveControl;
import eu.zenladex.gui.commons.annotations.CreateInactiveControl;
import eu.zenladex.gui.tables.ITableManager;
import eu.zenladex.gui.tables.metadata.IMetadata;
import eu.zenladex.gui.tables.metadata.IMetadataIndex;
import eu.zenladex.gui.tables.metadata.IMetadataIndex.MetadataStatus;
import eu.zenladex.gui.tables.metadata.IMetadataPart;
import eu.zenladex.gui.tables.metadata.MetadataWrapper;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IBooleanReference;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.SimpleLock;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.IValidationProvider;
import eu.zenladex.utils.model.ModelObject;
import eu.zenladex.utils.model.PropertyListeners;

import java.util.Optional;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Base view displaying the active metadata of a given type.
 *
 * @param <T> the class of the displayed metadata
 */
public abstract class AMetadataView<T extends IMetadata> extends CommonView<T> implements IViewStructured<T>, IMetadataPart {

	/**
	 * Shown by the inactive panel when highlighting is on but the index has no active metadata for
	 * this type.
	 */
	public static final String NO_POINT_SELECTED = "No Data Point Selected";
	public static final String HIGHTLIGHT_DISABLED = "Data Point Indexing is Disabled";
	public static final String LOCK_SELECTION = "Lock Current Selection";
	/**
	 * Status label text when the status goes from READY or ERROR to OUTDATED.
	 */
	private final static String OUTDATED_STATUS_MSG = "(wait for update)";
	private final static String COMPUTING_STATUS_MSG = "(calculating...)";
	/**
	 * Vertical indent, in pixels, of the message label in the inactive panel.
	 */
	private final static int INACTIVE_LABEL_INDENT = 22;

	// labels styling
	private final Color referenceLabelColor;
	/**
	 * Bold variant of the system font; like the colors, it is created in the constructor and
	 * disposed through the chain.
	 */
	private final Font referenceLabelFont;
	private final Color statusLabelColor;
	private final Font statusLabelFont;
	
	// labels
	protected Label referenceLabel;
	/**
	 * Stays null unless the reference line is built, so every status update checks it for null
	 * first.
	 */
	protected Label statusLabel;
	
	// underlying structure of this part
	protected StructuredViewer viewer;
	
	// this part deals with this class of metadata
	private final Class<T> clazz;
	
	// show the reference line at the top of the part
	private final boolean withReferenceLine;
	
	// services and data
	protected final String type;
	protected final IMetadataIndex index;
	/**
	 * Highlight-enabled flag from the manager's synchronization reference; while it is false,
	 * changed() shows the inactive panel.
	 */
	private final IBooleanReference synchRef;
	
	// listeners
	private final SimpleLock lock = new SimpleLock();
	/**
	 * While true, changed() returns at once, so the view keeps the metadata it already shows.
	 */
	private final BooleanReference locked = new BooleanReference(false);
	/**
	 * Updates the status label text on index status transitions and recomputes the shown metadata
	 * on the others.
	 */
	private final IMetadataIndex.IMetadataStatusListener statusListener;
	/**
	 * Calls changed() on any "value" change of the references it is subscribed to in
	 * registerListeners.
	 */
	private final IListenerManager refreshListener;
	/**
	 * Recomputes the shown metadata whenever the index reports new active metadata for this type.
	 */
	private final IMetadataIndex.IActiveMetadataListener metadataListener;

	protected Composite parent;
	/**
	 * Null until the inactive control is created; updateInactive does nothing before then or after
	 * disposal.
	 */
	private Composite parentInactive;
	private Label inactiveLabel;

	/**
	 * Abstract constructor of a metadata view
	 *
	 * @param type           the type of the metadata
	 * @param eclipseContext Eclipse context where this element is placed in
	 * @param manager        the table manager providing the metadata index and the highlight reference
	 * @param modelService   the Model service
	 * @param selectionService the Selection Service
	 */
	protected AMetadataView(final String type, final IEclipseContext eclipseContext
			, final ITableManager manager, final EModelService modelService
			, final ESelectionService selectionService, final Class<T> clazz) {
		// Same as the full constructor, with the reference line shown.
		this(type, eclipseContext, manager, modelService, selectionService, clazz, true);
	}

	protected AMetadataView(final String type,
							final IEclipseContext eclipseContext,
							final ITableManager manager,
							final EModelService modelService,
							final ESelectionService selectionService,
							final Class<T> clazz,
							final boolean withReferenceLine) {
		
		// Each color and font made here is added to the dispose chain. Both fonts reuse the system
		// font's first FontData, adding BOLD for the reference label and ITALIC for the status
		// label.
		final RGB labelRgb = new RGB(70, 70, 70);
		referenceLabelColor = new Color(SwtUtils.getDisplay(), labelRgb);
		chain.addElementToDispose(SwtUtils.makeDisposable(referenceLabelColor));
		final FontData fontData = SwtUtils.getDisplay().getSystemFont().getFontData()[0];
		final FontData labelFontData = new FontData(fontData.getName(), fontData.getHeight(), fontData.getStyle() | SWT.BOLD);
		referenceLabelFont = new Font(SwtUtils.getDisplay(), labelFontData);
		chain.addElementToDispose(SwtUtils.makeDisposable(referenceLabelFont));
		final RGB labelRgb1 = new RGB(255, 136, 0);
		statusLabelColor = new Color(SwtUtils.getDisplay(), labelRgb1);
		chain.addElementToDispose(SwtUtils.makeDisposable(statusLabelColor));
		final FontData fontData1 = SwtUtils.getDisplay().getSystemFont().getFontData()[0];
		final FontData labelFontData1 = new FontData(fontData1.getName(), fontData1.getHeight(), fontData1.getStyle() | SWT.ITALIC);
		statusLabelFont = new Font(SwtUtils.getDisplay(), labelFontData1);
		chain.addElementToDispose(SwtUtils.makeDisposable(statusLabelFont));
		
		// Both labels are only created by createActiveControl when withReferenceLine is true.
		referenceLabel = null;
		statusLabel = null;
		
		//metadata status change listener, updates the status bar
		statusListener = (oldStatus, newStatus) -> {
			// Example transitions: READY to OUTDATED shows "(wait for update)", and OUTDATED to
			// COMPUTING shows "(calculating...)". Any other transition, such as COMPUTING to
			// READY, clears the label and recomputes the view. IllegalStateException is ignored
			// and any other exception is reported.
			try (@SuppressWarnings("unused") final AutoCloseable close = lock.getLock()) {
				if ((oldStatus == MetadataStatus.READY || oldStatus == MetadataStatus.ERROR) && newStatus == MetadataStatus.OUTDATED) {
					updateStatusBar(OUTDATED_STATUS_MSG);
				} else if (oldStatus == MetadataStatus.OUTDATED && newStatus == MetadataStatus.COMPUTING) {
					updateStatusBar(COMPUTING_STATUS_MSG);
				} else {
					// nullToEmpty(null) gives an empty string, clearing the status text.
					updateStatusBar(Strings.nullToEmpty(null));
					changed();
				}
			} catch (final IllegalStateException e) {
				// ignored
			} catch (final Exception e) {
				ErrorReport.report(e);
			}
		};
		// Only "value" property events trigger it; it is subscribed to synchRef and locked in
		// registerListeners.
		refreshListener = PropertyListeners.subscribeSome(e -> {
			try (@SuppressWarnings("unused") final AutoCloseable close = lock.getLock()) {
				changed();
			} catch (final IllegalStateException ignored) {
				// ignored
			} catch (final Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "value");
		metadataListener = (newInfos) -> {
			try (@SuppressWarnings("unused") final AutoCloseable close = lock.getLock()) {
				changed();
			} catch (final IllegalStateException e) {
				// ignored
			} catch (final Exception e) {
				ErrorReport.report(e);
			}
		};
		
		//react to lock changes
		PropertyListeners.subscribeSome(e -> {
			try (@SuppressWarnings("unused") final AutoCloseable close = lock.getLock()) {
				changed();
				if (locked.getValue()) {
					locked();
				}
			} catch (final IllegalStateException ignored) {
				// ignored
			} catch (final Exception exc) {
				ErrorReport.report(exc);
			}
		}, chain, "value").subscribe(locked);
		this.type = type;
		this.clazz = clazz;
		this.withReferenceLine = withReferenceLine;
		// The index and the highlight reference are captured once from the manager.
		this.index = manager.getIndex();
		this.synchRef = manager.getSynchronizationReference().getHighlightEnabledRef();
	}

	@AfterCreatePartControl
	private void registerListeners() {
		// Registered only after part control creation, so the resulting updates find built
		// widgets; each subscription is paired with an unsubscribe in the dispose chain.
		index.subscribeAndSyncStatusListener(type, statusListener);
		chain.addElementToDispose(() -> index.unsubscribeStatusListener(type, statusListener));
		index.subscribeActiveMetadataListener(type, metadataListener);
		chain.addElementToDispose(() -> index.unsubscribeActiveMetadataListener(type, metadataListener));
		refreshListener.subscribe(synchRef);
		refreshListener.subscribe(locked);
	}

	/**
	 * Exposes the lock flag itself; setting its value fires the lock listeners.
	 */
	public BooleanReference getLocked() {
		return locked;
	}

	protected abstract void locked();

	private void updateStatusBar(final String description) {
		// Posted asynchronously to the UI thread, so by the time it runs the label may be gone;
		// hence the disposal check. layout() lets the row resize to the new text.
		uiSync.asyncExec(() -> {
			if (statusLabel != null && !statusLabel.isDisposed()) {
				statusLabel.setText(description);
				statusLabel.getParent().layout();
			}
		});
	}

	@Override
	protected final void setInfo(final T info) {
		// Runs on the UI thread: super.setInfo stores the value, then a present value goes to the
		// active control and null goes to the inactive panel.
		uiSync.asyncExec(() -> {
			super.setInfo(info);
			if (getInfo().isPresent()) {
				updateActive();
			} else {
				updateInactive();
			}
		});
	}

	/**
	 * Example: unlocked, highlighting on, status READY and no active point gives null, so the
	 * inactive panel shows NO_POINT_SELECTED.
	 */
	private void changed() {
		if (locked.getValue()) {
			//the view is locked. Leave the reference cache unchanged.
			return;
		} 
		//view not locked
		if (!synchRef.getValue()) {
			//no point indexing... set inactive panel
			setInfo(null);
			return;
		} 
		//point indexing... select the data sources from the active point
		final MetadataStatus status = index.getStatus(type);
		if (status == MetadataStatus.ERROR) {
			//metadata status error... set inactive panel
			setInfo(null);
			return;
		} 
		//metadata status ok
		final Optional<MetadataWrapper> metadata = index.getActiveMetadata(type);
		// Null when the index has no active wrapper or the wrapper holds no metadata of clazz.
		setInfo(metadata.flatMap(m -> m.getMetadata(clazz)).orElse(null));
	}

	// ---------------------------------- CHOOSE THE VIEWS TO BE CREATED ------------------------------------ //

	/**
	 * Creates the active viewer.
	 *
	 * @param parent the parent Composite (containing the reference point line here)
	 */
	@CreateActiveControl
	protected void createActiveControl(final Composite parent) {
		// Kept so updateActive can skip work before creation or after disposal.
		this.parent = parent;
		//	parent. The composite is initialized with negative margins.
		final GridLayout layout = new GridLayout();
		// Negative margins pull the content to the part's edges.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		parent.setLayout(layout);

		// the reference line on the top
		//	references composite
		if (withReferenceLine) {
			// A three-column row: the "Point" caption, the bold reference label, and the status
			// label.
			final Composite referenceComp = new Composite(parent, SWT.NONE);
			referenceComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			GridLayout referenceLayout = new GridLayout(3, false);
			referenceLayout.marginTop = -5;
			referenceLayout.marginBottom = -5;
			referenceLayout.marginLeft = -5;
			referenceLayout.marginRight = -5;
			referenceComp.setLayout(referenceLayout);

			// intro label
			final Label introLabel = new Label(referenceComp, SWT.NONE);
			introLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
			introLabel.setForeground(referenceLabelColor);
			introLabel.setText("Point");
			//	reference point label
			referenceLabel = new Label(referenceComp, SWT.NONE);
			referenceLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
			referenceLabel.setForeground(referenceLabelColor);
			referenceLabel.setFont(referenceLabelFont);
			//	status label
			statusLabel = new Label(referenceComp, SWT.NONE);
			// The status label grabs the spare width and right-aligns its text, keeping it at the
			// row's right edge.
			statusLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));
			statusLabel.setForeground(statusLabelColor);
			statusLabel.setFont(statusLabelFont);
			statusLabel.setAlignment(SWT.RIGHT);
			statusLabel.setText(Strings.nullToEmpty(null));
		}

		//	information composite
		viewer = createViewer(parent);
	}

	/**
	 * The subclass builds its viewer below the reference line; the result is stored in viewer.
	 */
	protected abstract StructuredViewer createViewer(final Composite parent);

	/**
	 * Composite for the case where no other view can be created
	 *
	 * @param parent the parent composite
	 */
	@CreateInactiveControl
	protected final void createInactiveControl(final Composite parent) {
		// The label starts with HIGHTLIGHT_DISABLED until updateInactive replaces it.
		parentInactive = parent;
		this.inactiveLabel = fillLabelComposite(parent);
		this.inactiveLabel.setText(HIGHTLIGHT_DISABLED);
	}

	/**
	 * Builds the command that opens a metadata view by its id; the id must be non-null.
	 */
	public static abstract class AMetadataViewFactory extends ModelObject implements IMetadataPart.Factory {

		/**
		 * The view id.
		 */
		private final String viewId;

		/**
		 * Constructor of a view factory
		 * @param viewId the id of this view
		 */
		protected AMetadataViewFactory(String viewId) {
			this.viewId = Preconditions.checkNotNull(viewId);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ParameterizedCommand create(final ECommandService commandService) {
			// Parameters: which view to open (viewId) and activateIt set to "true".
			final ParameterizedCommand openViewCommand = commandService.createCommand("eu.zenladex.gui.tables.command.metadata.open",
					ImmutableMap.of(
							"eu.zenladex.gui.tables.command.metadata.open.which", viewId,
							"eu.zenladex.gui.tables.command.metadata.open.activateIt", String.valueOf(true)));
			return openViewCommand;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Iterable<IValidationProvider.ValidationStatus> validate() {
			// Always an empty set of validation statuses.
			return JavaUtils.notNull(new IValidationProvider.ValidationStatus[0]);
		}

	}

	// ---------------------------------- SELECT DATA ------------------------------------ //

	public StructuredViewer getViewer() {
		return viewer;
	}

	protected void updateActive() {
		// Nothing to fill if the active control was never built or is disposed.
		if (parent == null || parent.isDisposed()) return;

		final Optional<T> infoOpt = getInfo();
		final T info = infoOpt.orElse(null);
		if (info == null) {
			return;
		}
		// The subclass pushes the metadata into its viewer.
		setInput(info);
	}

	protected abstract void setInput(T info);

	private void updateInactive() {
		// The inactive label exists only once parentInactive is set, so this check also guards it.
		if (parentInactive == null || parentInactive.isDisposed()) return;
		inactiveLabel.setText(getInactiveMessage());
	}

	private String getInactiveMessage() {
		// Order matters: the highlight flag first, then whether an active point exists, then the
		// status. For example, highlighting on, a point present and status COMPUTING give "Loading
		// External Data...". Any status not matched here falls through to the final message.
		if (!synchRef.getValue()) {
			//highlight disabled
			return HIGHTLIGHT_DISABLED;
		}
		//highlight enabled
		Optional<MetadataWrapper> activeMetadata = index.getActiveMetadata(type);
		if (!activeMetadata.isPresent()) {
			return NO_POINT_SELECTED;
		}
		final MetadataStatus status = index.getStatus(type);
		if (status == MetadataStatus.NOT_INDEXED) {
			return "External Data Sources not indexed";
		}
		if (status == MetadataStatus.OUTDATED) {
			return "External Data Sources not up to date";
		}
		if (status == MetadataStatus.COMPUTING) {
			return "Loading External Data...";
		}
		if (status == MetadataStatus.ERROR) {
			return "Error while loading this kind of External Data";
		}
		return "No external data available for the selected Row";
	}

	// ---------------------------------- OTHER TOOLS ------------------------------------ //

	/**
	 * Creates the Composite for non active elements.
	 *
	 * @param parent the parent Composite
	 * @return A Label on which the user can put a text message.
	 */
	protected static Label fillLabelComposite(final Composite parent) {
		// Replaces the parent's layout with a negative-margin grid. It fills the parent with a
		// white bordered composite holding a centered dark-gray label and returns the label for
		// the caller's text.
		Preconditions.checkNotNull(parent);
		//	parent. The composite is initialized with negative margins.
		final GridLayout layout = new GridLayout();
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginLeft = -5;
		layout.marginRight = -5;
		parent.setLayout(layout);

		final Composite internal = new Composite(parent, SWT.BORDER);
		internal.setBackground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		internal.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		internal.setLayout(new GridLayout());
		//	Label
		final Label label = new Label(internal, SWT.CENTER);
		label.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		layoutData.verticalIndent = INACTIVE_LABEL_INDENT;
		label.setLayoutData(layoutData);
		return label;
	}

}
