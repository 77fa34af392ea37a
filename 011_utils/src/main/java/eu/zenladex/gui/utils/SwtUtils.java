package eu.zenladex.gui.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;

import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;
import eu.zenladex.utils.model.IValidationProvider;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.TreeViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/** Various SWT utils. */
public class SwtUtils {
	/**
	 * Prefix of URIs that point to resources inside plug-ins.
	 */
	public static final String PLUGIN_RESOURCE_PREFIX = "platform:/plugin/";

	// Get SWT objects

	/** Gets {@link Display} object that is currently active. */
	public static Display getDisplay() {
		// Fallback order: the context's active leaf Display, then the thread's own Display, then
		// the default one. Display.getDefault may create a Display if none exists yet.
		try {
			return ApplicationContextUtil.getActiveLeafObject(Display.class);
		} catch (final ObjectNotFoundException e) {
			final Display current = Display.getCurrent();
			if (current != null) {
				return current;
			}
			return Display.getDefault();
		}
	}

	/**
	 * Gets {@link Shell} object from ApplicationContext or the active shell of the
	 * current {@link Display}.
	 */
	public static Shell getShell() {
		try {
			return ApplicationContextUtil.getActiveLeafObject(Shell.class);
		} catch (final ObjectNotFoundException e) {
			// Falls back to the active shell of the current or default display. This can still be
			// null if no shell is active.
			return getShell(null);
		}
	}

	/** Gets {@link UISynchronize} object. */
	public static Optional<UISynchronize> getUISynchronize() {
		try {
			final UISynchronize uiSync = ApplicationContextUtil.getActiveLeafObject(UISynchronize.class);
			return Optional.of(uiSync);
		} catch (final ObjectNotFoundException e) {
			return Optional.empty();
		}
	}

	/** Gets {@link ISharedImages} instance. */
	public static ISharedImages getSharedImages() {
		try {
			return ApplicationContextUtil.getActiveLeafObject(ISharedImages.class);
		} catch (final ObjectNotFoundException e) {
			ErrorReport.report(e);
			// Callers get null when the context has no ISharedImages. The failure is only
			// reported.
			return null;
		}
	}

	// Convenienve methods

	/** Execute runnable in UI thread and wait until it completes. */
	public static void syncExec(Runnable r) {
		// If no UISynchronize is in the context, the runnable is silently not run, and callers
		// waiting on a result keep their initial value.
		getUISynchronize().ifPresent(s -> s.syncExec(r));
	}

	/** Execute runnable in UI thread. */
	public static void asyncExec(Runnable r) {
		getUISynchronize().ifPresent(s -> s.asyncExec(r));
	}

	/**
	 * Gets {@link ImageDescriptor} from {@link MUILabel#getIconURI()}.
	 *
	 * @throws NullPointerException if <code>labelObject</code> is <code>null</code>
	 */
	public static ImageDescriptor getIconImageDescriptor(MUILabel labelObject) {
		Preconditions.checkNotNull(labelObject);
		final String iconUri = labelObject.getIconURI();
		return getImageDescriptor(iconUri);
	}

	/**
	 * Converts <code>String</code> <code>iconUri</code> to {@link ImageDescriptor}.
	 * The <code>iconUri</code> is expected to be in a format that can be parsed by
	 * {@link URL#URL(String)}.
	 */
	public static ImageDescriptor getImageDescriptor(String iconUri) {
		try {
			return ImageDescriptor.createFromURL(new URL(iconUri));
		} catch (final MalformedURLException e) {
			// A malformed URI returns null after reporting, so callers must check the result.
			ErrorReport.report("Cannot load " + iconUri, e);
			return null;
		}
	}

	/**
	 * Converts <code>String</code> <code>iconPath</code> to
	 * {@link ImageDescriptor}. This is <code>bundleName</code> specific method,
	 * <code>iconPath</code> is relative to the plug-in root location in
	 * <code>bundleName</code> bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String bundleName, String iconPath) {
		String iconUri = "";
		// Paths that already carry the plugin prefix are used unchanged. Any other path is joined
		// as prefix + bundleName + "/" + iconPath, for example "platform:/plugin/b/icons/x.png".
		if (iconPath.startsWith(PLUGIN_RESOURCE_PREFIX)) {
			iconUri = iconPath;
		} else {
			iconUri = PLUGIN_RESOURCE_PREFIX + bundleName + "/" + iconPath;
		}
		return getImageDescriptor(iconUri);
	}

	/**
	 * Gets the active {@link Shell} of <code>display</code>, or of the current or
	 * default {@link Display} if <code>display</code> is <code>null</code>.
	 */
	public static Shell getShell(Display display) {
		if (display == null) {
			display = Display.getCurrent();
		}
		if (display == null) {
			display = Display.getDefault();
		}
		Shell shell = null;
		if (display != null) {
			shell = display.getActiveShell();
		}
		return shell;
	}

	/**
	 * Test whether job is marked as modal, thus it is not allowed to execute
	 * event-dispatch loop (using {@link UISynchronize} methods) as it could cause
	 * deadlock. Currently every job is treated as modal.
	 */
	public static boolean isJobModal(Job job) {
		// Always true, whatever job is passed.
		return true;
	}

	/**
	 * Tests whether the <code>element</code> is visible in the context of the
	 * <code>window</code>.
	 */
	public static boolean isInCurrentPresentation(MUIElement element, MWindow windowToQuery) {
		Preconditions.checkNotNull(element);
		Preconditions.checkNotNull(windowToQuery);
		try {
			final EModelService modelService = ApplicationContextUtil.getContextObject(EModelService.class);
			// A hosted element counts as visible without searching the window's elements.
			if (modelService.isHostedElement(element, windowToQuery)) {
				return true;
			}
			// The search starts at the window, matches any MUIElement and uses the flag value as
			// given.
			final List<MUIElement> allPerspectiveElements = modelService.findElements(windowToQuery, null,
					MUIElement.class, null, EModelService.PRESENTATION);
			return allPerspectiveElements.contains(element);
		} catch (final ObjectNotFoundException e) {
			ErrorReport.report(e);
			return false;
		}
	}

	/**
	 * Simplification for {@link Listener} interface. Does not have methods that are
	 * not important for handling and therefore do not need to be written each time
	 * a listener is implemented.
	 */
	public static abstract class SWTListener implements Listener {
		/** Types of events this listener should register into */
		private final int[] eventTypes;

		public SWTListener(int... eventTypes) {
			this.eventTypes = eventTypes;
		}

		/**
		 * Registers (and {@link Widget#notifyListeners(int, Event)} executes listener
		 * in order of registration)).
		 * 
		 * <p>
		 * Note that the listener will remove itself from registered {@link Widget}'s
		 * list of event types when {@link SWT#Dispose} event has been received.
		 * {@link Event}s are processed by {@link #process(Event)} that is implemented
		 * in the subclass.
		 */
		public void register(Widget w) {
			// Each event type in the list adds this listener once. Registering twice on the same
			// widget adds it twice, so it is called twice per event.
			for (final int eventType : this.eventTypes) {
				w.addListener(eventType, this);
			}
		}

		@Override
		public void handleEvent(Event event) {
			// When preprocess returns false, neither the dispose cleanup nor process runs for this
			// event.
			if (!preprocess(event)) {
				return;
			}

			// On dispose, the listener takes itself off every type it registered, then still
			// passes the dispose event on to process.
			if (event.type == SWT.Dispose) {
				for (final int eventType : this.eventTypes) {
					event.widget.removeListener(eventType, this);
				}
			}

			process(event);
		}

		/**
		 * {@link #handleEvent(Event)} first calls preprocess and only if it returs
		 * true calls the {@link #process(Event)} method.
		 */
		protected boolean preprocess(@SuppressWarnings("unused") Event event) {
			return true;
		}

		/** {@link Event} processor method. */
		protected abstract void process(Event event);

		/** Utility for {@link Event} inspection. */
		public static String getEventType(Event event) {
			switch (event.type) {
			case SWT.None:
				return "None";
			case SWT.Dispose:
				return "Dispose";
			case SWT.Paint:
				return "Paint";
			case SWT.Move:
				return "Move";
			case SWT.Resize:
				return "Resize";
			case SWT.Selection:
				return "Selection";
			case SWT.Arm:
				return "Arm";
			case SWT.Activate:
				return "Activate";
			case SWT.Deactivate:
				return "Deactivate";
			case SWT.Hide:
				return "Hide";
			case SWT.Show:
				return "Show";
			case SWT.Expand:
				return "Expand";
			case SWT.Collapse:
				return "Collapse";
			case SWT.Modify:
				return "Modify";
			case SWT.Verify:
				return "Verify";
			case SWT.Traverse:
				return "Traverse";
			case SWT.Close:
				return "Close";
			}
			return "Event " + event.type;
		}
	}

	/**
	 * A thread that shows unknown SWT progress bar runner.
	 *
	 * <p>
	 * Caller is responsible to call {@link #start()} on the {@link Thread} object.
	 *
	 * <p>
	 * Use this thread when progress of indeterminate duration is reported.
	 */
	public static class UnknownProgressBarRunner extends Thread {
		/** SWT's progress bar object. */
		final ProgressBar progressBar;
		/** Progress counter */
		int counter;
		/** Processing state */
		private boolean running = true;

		/** <code>true</code> if processing ended successfully <code>false</code> otherwise. */
		boolean successful = true;

		public UnknownProgressBarRunner(ProgressBar progressBar) {
			// As a daemon, this thread does not keep the JVM alive if setDone is never called.
			setDaemon(true);
			this.progressBar = progressBar;
		}

		/** Sets thread as done. */
		public void setDone(boolean successful) {
			// Clearing the flag does not stop the thread at once. The loop sees it after the
			// current sleep, up to one second later.
			this.running = false;
			this.successful = successful;
		}

		@Override
		public void run() {
			try {
				while (this.running) {
					// The counter steps by 10 and wraps with modulo 100, so the bar cycles 10, 20,
					// ..., 90, 0 and never reaches 100 while running. One step is taken per
					// second.
					this.counter = (this.counter + 10) % 100;
					// The bar may only be touched on its display thread, so each update is queued
					// there. The runnable reads the counter when it runs, not when it is queued,
					// so it may show a later value.
					this.progressBar.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							UnknownProgressBarRunner.this.progressBar.setSelection(UnknownProgressBarRunner.this.counter);
						}
					});
					// An interrupt here ends the loop through the catch below. The final update
					// still runs.
					sleep(1000);
				}
			} catch (final InterruptedException e) {
				/* Never mind, we will still finish. */
				ErrorReport.report(e);
			}
			// Make the progress bar complete.
			this.progressBar.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!UnknownProgressBarRunner.this.successful) {
						UnknownProgressBarRunner.this.progressBar.setState(SWT.ERROR);
					}
					UnknownProgressBarRunner.this.progressBar.setSelection(UnknownProgressBarRunner.this.progressBar.getMaximum());
				}
			});
		}
	}

	/**
	 * A {@link ColumnViewerEditorActivationStrategy} that enables starting editing
	 * one item on the second click. Single click starts editing only if the field
	 * was previously selected.
	 */
	private static class SecondClickColumnViewerEditorActivationStrategy extends ColumnViewerEditorActivationStrategy implements ISelectionChangedListener {

		/** Previously selected element */
		private Object selectedElement;

		public SecondClickColumnViewerEditorActivationStrategy(ColumnViewer viewer) {
			super(viewer);
			viewer.addSelectionChangedListener(this);
		}

		@Override
		protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
			switch (event.eventType) {
			case ColumnViewerEditorActivationEvent.KEY_PRESSED:
				if (event.keyCode == SWT.F2) {
					return true;
				}
				return false;
			case ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION:
				if (((MouseEvent) event.sourceEvent).button != 1) {
					return false;
				}
				IStructuredSelection selection = (IStructuredSelection) getViewer().getSelection();
				// A click only starts editing if exactly one element is selected and it is the
				// same object, compared by identity, that the last selection change recorded. So
				// the first click selects and a later click edits.
				if (selection.size() == 1 && this.selectedElement == selection.getFirstElement()) {
					return true;
				}
				return false;
			case ColumnViewerEditorActivationEvent.PROGRAMMATIC:
				return true;
			case ColumnViewerEditorActivationEvent.TRAVERSAL:
				return true;
			default:
				return false;
			}
		}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// Recording the single selected element here is what lets the next click on it start
			// editing. Empty or multiple selections clear it.
			IStructuredSelection ss = (IStructuredSelection) event.getSelection();
			if (ss.size() == 1) {
				this.selectedElement = ss.getFirstElement();
			} else {
				this.selectedElement = null;
			}
		}
	}

	/**
	 * Add keyboard navigation and {@link SecondClickColumnViewerEditorActivationStrategy}.
	 */
	public static void addKeyboardNavigation(TreeViewer viewer) {
		// The strategy registers itself as a selection listener on the viewer in its constructor,
		// so that listener stays attached as long as the viewer lives.
		TreeViewerEditor.create(viewer, new TreeViewerFocusCellManager(viewer, new TreeCellHighligher(viewer)), new SecondClickColumnViewerEditorActivationStrategy(viewer), //
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
						| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION // editor feature flags
		);
	}

	/** Dumps structure of parents of <code>w</code> into <code>sb</code>. */
	public static StringBuilder dumpParentStructure(StringBuilder sb, Control w) {
		// Recursion goes to the root first, so the output lists the outermost parent first and w
		// last.
		if (w == null) {
			return sb;
		}
		final Composite p = w.getParent();
		if (p != null) {
			dumpParentStructure(sb, p);
		}
		sb.append(JavaUtils.getObjectID(w)).append(" ").append(w.getLayoutData()).append("\n");
		if (w instanceof Composite) {
			sb.append(" layout: ").append(((Composite) w).getLayout()).append("\n");
		}
		return sb;
	}

	/**
	 * Dumps layout structure of the GUI provided the root composite.
	 */
	public static String dumpStructure(Composite c) {
		return dumpStructure(new StringBuilder(), c).toString();
	}

	private static StringBuilder dumpStructure(StringBuilder sb, Control c) {
		sb.append("<element");
		sb.append("\n id=\"").append(JavaUtils.getObjectID(c)).append("\"");
		if (c instanceof Label) {
			sb.append(" label=\"").append(((Label) c).getText()).append("\"");
		}
		// A null child still produces an empty element line, with only its id.
		if (c != null) {
			sb.append("\n layoutData=\"").append(c.getLayoutData()).append("\"");
			sb.append("\n bounds=\"").append(c.getBounds()).append("\"");
			// XML-special characters in toString are escaped so the dump stays well formed. The
			// label text is not escaped.
			sb.append("\n toString=\"").append(c.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("\"");
		}
		if (c instanceof Composite) {
			sb.append("\n layout=\"").append(((Composite) c).getLayout()).append("\" >\n");
			for (final Control ch : ((Composite) c).getChildren()) {
				dumpStructure(sb, ch);
			}
			sb.append("</element>\n");
		} else {
			sb.append(" />\n");
		}
		return sb;
	}

	/** Walks up the tree to find a composite of particular type. */
	public static <T extends Composite> @Nullable T getComposite(Control c, @NonNull Class<T> type) {
		// Starts with c itself, so c is returned when it already has the requested type. Null is
		// returned once the top of the tree is passed.
		if (c == null) {
			return null;
		}
		if (type.isInstance(c)) {
			return (T) c;
		}
		return getComposite(c.getParent(), type);
	}

	/** Add {@link DisposeListener} that executes {@link IDisposable#dispose()}. */
	public static void registerForDisposal(Widget widget, IDisposable disposable) {
		// The disposable runs once, when the widget is disposed. It is never run if the widget
		// lives on.
		widget.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				disposable.dispose();
			}
		});
	}

	/**
	 * Returns a disposable chain that will be disposed when <code>widget</code> is
	 * disposed.
	 */
	public static IDisposableChain createDisposableChain(Widget widget) {
		// The chain is disposed together with the widget. Elements added after that point depend
		// on the chain's own handling of a disposed state.
		final IDisposableChain chain = new IDisposableChain.Impl();
		widget.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				chain.dispose();
			}
		});
		return chain;
	}

	/**
	 * Converts <code>obj</code> to {@link IDisposable} by calling public methods
	 * {@link IDisposable#dispose()} or {@link Widget#dispose()} or
	 * {@link AutoCloseable#close()}.
	 *
	 * <p>
	 * Handles <code>null</code> <code>obj</code> gracefully.
	 */
	public static IDisposable makeDisposable(Object obj) {
		// Order matters: IDisposable is checked first so an object implementing several of these
		// types keeps its own dispose. Widget comes before AutoCloseable. The casts pick the typed
		// overloads at compile time.
		if (obj instanceof IDisposable) {
			return ((IDisposable) obj);
		}
		if (obj instanceof Widget) {
			return makeDisposable(((Widget) obj));
		}
		if (obj instanceof AutoCloseable) {
			return makeDisposable(((AutoCloseable) obj));
		}
		// A null object fails every instanceof test above, so it is handled only after them.
		if (obj == null) {
			ErrorReport.reportWithStack("Null object");
			return IDisposable.nop;
		}
		try {
			// Only a public no-argument dispose method is found. Any class without one is reported
			// and gets a no-op.
			Method dispose = obj.getClass().getMethod("dispose");
			return new IDisposable() {
				@Override
				public void dispose() {
					try {
						// Failures during the reflective call are reported rather than thrown, so
						// disposing a chain continues past this element.
						dispose.invoke(obj);
					} catch (Exception e) {
						ErrorReport.report("Cannot dispose " + JavaUtils.getClassName(obj), e);
					}
				}
			};
		} catch (Exception e) {
			ErrorReport.report("Cannot analyze " + JavaUtils.getClassName(obj), e);
			return IDisposable.nop;
		}
	}

	/**
	 * Creates an instance that when {@link IDisposable#dispose()} is called calls
	 * the {@link AutoCloseable#close()} method.
	 *
	 * <p>
	 * Handles <code>null</code> <code>obj</code> gracefully.
	 */
	public static IDisposable makeDisposable(AutoCloseable obj) {
		// An AutoCloseable that is also IDisposable is returned as is, so close is not called for
		// it.
		if (obj instanceof IDisposable) {
			return ((IDisposable) obj);
		}
		if (obj == null) {
			ErrorReport.reportWithStack("Null object");
			return IDisposable.nop;
		}
		return new IDisposable() {
			@Override
			public void dispose() {
				try {
					obj.close();
				} catch (Exception e) {
					ErrorReport.report("Cannot dispose " + JavaUtils.getClassName(obj), e);
				}
			}
		};
	}

	/**
	 * Creates an instance that when {@link IDisposable#dispose()} is called calls
	 * the {@link Widget#dispose()} method.
	 *
	 * <p>
	 * Handles <code>null</code> <code>widget</code> gracefully.
	 */
	public static IDisposable makeDisposable(Widget widget) {
		if (widget == null) {
			ErrorReport.reportWithStack("Null object");
			return IDisposable.nop;
		}
		return new IDisposable() {
			@Override
			public void dispose() {
				try {
					widget.dispose();
				} catch (Exception e) {
					// The exception itself is not passed to the report, only the class name.
					ErrorReport.report("Error disposing " + JavaUtils.getClassName(widget));
				}
			}
		};
	}

	/**
	 * Creates an instance that disposes the given <code>Resource</code> when
	 * {@link IDisposable#dispose()} is called.
	 *
	 * <p>
	 * Handles <code>null</code> <code>resource</code> gracefully.
	 */
	public static IDisposable makeDisposable(Resource resource) {
		if (resource == null) {
			ErrorReport.reportWithStack("Null object");
			return IDisposable.nop;
		}
		return new IDisposable() {
			@Override
			public void dispose() {
				try {
					resource.dispose();
				} catch (Exception e) {
					ErrorReport.report("Error disposing " + JavaUtils.getClassName(resource));
				}
			}
		};
	}

	/**
	 * Register a paint listener to the {@link Control} <code>c</code> that removes
	 * it when the <code>chain</code> is disposed.
	 */
	public static void manageListener(IDisposableChain chain, final Control c, final PaintListener paintListener) {
		// Nothing is added when either side is already disposed. Otherwise the listener could
		// never be removed, or would be left on a dead control.
		if (c.isDisposed()) {
			ErrorReport.reportWithStack("Control disposed");
		} else if (chain.isDisposed()) {
			ErrorReport.reportWithStack("Chain disposed");
		} else {
			c.addPaintListener(paintListener);
			chain.addElementToDispose(new IDisposable() {
				@Override
				public void dispose() {
					// The control may be disposed before the chain. Removing a listener from a
					// disposed widget would throw, so that case is skipped.
					if (!c.isDisposed()) {
						c.removePaintListener(paintListener);
					}
				}
			});
		}
	}

	/** {link MessageDialog#openInformation} in UI thread. */
	public static void openInformation(UISynchronize sync, final Shell parent, final String title, final String message) {
		sync.syncExec(() -> MessageDialog.openInformation(parent, title, message));
	}

	/** {link MessageDialog#openInformation} in UI thread. */
	public static void openInformation(final Shell parent, final String title, final String message) {
		SwtUtils.syncExec(() -> MessageDialog.openInformation(parent, title, message));
	}

	/** {link MessageDialog#openWarning} in UI thread. */
	public static void openWarning(final UISynchronize sync, final Shell parent, final String title, final String message) {
		sync.syncExec(() -> MessageDialog.openWarning(parent, title, message));
	}

	/** {link MessageDialog#openWarning} in UI thread. */
	public static void openWarning(final Shell parent, final String title, final String message) {
		SwtUtils.syncExec(() -> MessageDialog.openWarning(parent, title, message));
	}

	/** {link MessageDialog#openError} in UI thread. */
	public static void openError(final UISynchronize sync, final Shell parent, final String title, final String message) {
		sync.syncExec(() -> MessageDialog.openError(parent, title, message));
	}

	/** {link MessageDialog#openError} in UI thread. */
	public static void openError(final Shell parent, final String title, final String message) {
		SwtUtils.syncExec(() -> MessageDialog.openError(parent, title, message));
	}

	/** {link MessageDialog#openQuestion} in UI thread. */
	public static boolean openQuestion(final UISynchronize sync, final Shell parent, final String title, final String message) {
		// The answer stays false when no dialog could be shown, so "no" is the default result.
		final BooleanReference answer = new BooleanReference(false);
		sync.syncExec(() -> answer.setValue(MessageDialog.openQuestion(parent, title, message)));
		return answer.get();
	}

	/** {link MessageDialog#openQuestion} in UI thread. */
	public static boolean openQuestion(final Shell shell, final String title, final String message) {
		final BooleanReference answer = new BooleanReference(false);
		// Without a UISynchronize in the context, the dialog never opens and false is returned.
		SwtUtils.syncExec(() -> answer.setValue(MessageDialog.openQuestion(shell, title, message)));
		return answer.get();
	}

	/** {link MessageDialog#openConfirm} in UI thread. */
	public static boolean openConfirmn(final UISynchronize sync, final Shell parent, final String title, final String message) {
		final BooleanReference answer = new BooleanReference(false);
		sync.syncExec(() -> answer.setValue(MessageDialog.openConfirm(parent, title, message)));
		return answer.get();
	}

	/** {link MessageDialog#openConfirm} in UI thread. */
	public static boolean openConfirm(final Shell shell, final String title, final String message) {
		final BooleanReference answer = new BooleanReference(false);
		syncExec(() -> answer.setValue(MessageDialog.openConfirm(shell, title, message)));
		return answer.get();
	}

	// GUI decorator

	/** Synchronization object for {@link #fieldDecorationRegistry} */
	private static final Object fieldSync = new Object();

	/** {@link FieldDecorationRegistry}. */
	private static FieldDecorationRegistry fieldDecorationRegistry;

	/** Lazy getter for {@link #fieldDecorationRegistry} */
	private static FieldDecorationRegistry getFieldDecorationRegistry() {
		// The outer null check skips the lock once the registry is set; the inner check keeps two
		// threads that both saw null from both assigning it.
		if (fieldDecorationRegistry == null) {
			// Every caller locks the same object, so at most one thread at a time can run the
			// inner check and assignment.
			synchronized (fieldSync) {
				if (fieldDecorationRegistry == null) {
					fieldDecorationRegistry = FieldDecorationRegistry.getDefault();
				}
			}
		}
		return fieldDecorationRegistry;
	}

	/** Gets decoration for {@link FieldDecorationRegistry#DEC_ERROR} type. */
	public static FieldDecoration getFieldDecorationError() {
		return getFieldDecorationRegistry().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
	}

	/**
	 * Gets decoration for {@link FieldDecorationRegistry#DEC_WARNING} type.
	 */
	public static FieldDecoration getFieldDecorationWarning() {
		return getFieldDecorationRegistry().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
	}

	/** Gets decoration for {@link FieldDecorationRegistry#DEC_REQUIRED} type. */
	public static FieldDecoration getFieldDecorationRequired() {
		return getFieldDecorationRegistry().getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
	}

	/**
	 * Creates image for <code>descriptor</code> and makes sure that it is disposed
	 * when the <code>chain</code> is disposed.
	 */
	public static Image createImage(IDisposableChain chain, ImageDescriptor descriptor) {
		// The image is owned by the chain from here on. Callers must not dispose it themselves, or
		// it is disposed twice.
		final Image image = descriptor.createImage();
		chain.addElementToDispose(SwtUtils.makeDisposable(image));
		return image;
	}

	/**
	 * Builds error message on the base of the information recorded in the
	 * <code>status</code>.
	 *
	 * <p>
	 * May affect both {@link TitleAreaDialog#setErrorMessage(String)} and
	 * {@link TitleAreaDialog#setMessage(String, int)} methods of <code>dialog</code>
	 * passed as a parameter.
	 *
	 * @return <code>true</code> if there are any
	 *         {@link IValidationProvider.ValidationStatus.Level#ERROR} type entries
	 *         in <code>status</code>.
	 */
	public static boolean showValidationMessage(Multimap<IValidationProvider.ValidationStatus.Level, IValidationProvider.ValidationStatus> status, TitleAreaDialog dialog) {
		// Errors take precedence: when any exist, warnings and info are not shown and the normal
		// message is left unchanged.
		final String error = getValidationMessage(status.get(IValidationProvider.ValidationStatus.Level.ERROR), "errors");
		if (error != null) {
			dialog.setErrorMessage(error);
			return true;
		}
		// The old error text is cleared before a warning or info message is shown.
		dialog.setErrorMessage(null);
		String msg = getValidationMessage(status.get(IValidationProvider.ValidationStatus.Level.WARNING), "warnings");
		int level = IMessageProvider.WARNING;
		if (msg == null) {
			msg = getValidationMessage(status.get(IValidationProvider.ValidationStatus.Level.INFO), "messages");
			level = IMessageProvider.INFORMATION;
		}
		// With no warnings or info, a null message is set with level NONE, which clears the message
		// area.
		if (msg == null) {
			level = IMessageProvider.NONE;
		}
		dialog.setMessage(msg, level);
		return false;
	}

	/**
	 * Builds error message on the base of the information recorded in the
	 * <code>status</code>.
	 *
	 * <p>
	 * May affect both {@link DialogPage#setErrorMessage(String)} and
	 * {@link DialogPage#setMessage(String, int)} methods of <code>dialog</code> passed
	 * as a parameter.
	 *
	 * @return <code>true</code> if there are any
	 *         {@link IValidationProvider.ValidationStatus.Level#ERROR} type entries
	 *         in <code>status</code>.
	 */
	public static boolean showValidationMessage(Multimap<IValidationProvider.ValidationStatus.Level, IValidationProvider.ValidationStatus> status, DialogPage dialog) {
		// Same precedence as the dialog overload: errors first, then warnings, then info.
		final String error = getValidationMessage(status.get(IValidationProvider.ValidationStatus.Level.ERROR), "errors");
		if (error != null) {
			dialog.setErrorMessage(error);
			return true;
		}
		dialog.setErrorMessage(null);
		String msg = getValidationMessage(status.get(IValidationProvider.ValidationStatus.Level.WARNING), "warnings");
		int level = IMessageProvider.WARNING;
		if (msg == null) {
			msg = getValidationMessage(status.get(IValidationProvider.ValidationStatus.Level.INFO), "messages");
			level = IMessageProvider.INFORMATION;
		}
		if (msg == null) {
			level = IMessageProvider.NONE;
		}
		dialog.setMessage(msg, level);
		return false;
	}

	/**
	 * Create error message for <code>status</code> with <code>level</code>
	 * parameter in the text if there is more than one error.
	 */
	public static String getValidationMessage(Iterable<IValidationProvider.ValidationStatus> status, String level) {
		// Null and empty input both give null, which the callers treat as "nothing to show at this
		// level".
		if (status == null) {
			return null;
		}
		if (Iterables.isEmpty(status)) {
			return null;
		}
		// One entry gives its bare message. For example, three warnings give "There are 3
		// warnings:" followed by the three messages, one per line.
		final int size = Iterables.size(status);
		if (size == 1) {
			return Iterables.getOnlyElement(status).getMessage();
		}
		return "There are " + size + " " + level + ":\n" + Joiner.on("\n").join(Iterables.transform(status, validationStatus -> validationStatus.getMessage()));
	}

	/**
	 * Create create {@link GridLayout} with no margins.
	 */
	public static GridLayout createGridLayoutWithoutMargins(int numColumns) {
		// A negative margin is passed as is to every side of the layout.
		return createGridLayout(numColumns, -5);
	}

	/**
	 * Create create {@link GridLayout} with given <code>margin</code> size.
	 */
	public static GridLayout createGridLayout(int numColumns, int margin) {
		// Columns are created with unequal widths allowed.
		GridLayout gridLayout = new GridLayout(numColumns, false);
		gridLayout.marginBottom = margin;
		gridLayout.marginTop = margin;
		gridLayout.marginRight = margin;
		gridLayout.marginLeft = margin;
		return gridLayout;
	}
}
