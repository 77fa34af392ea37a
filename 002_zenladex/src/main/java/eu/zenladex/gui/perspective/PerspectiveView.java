/*
 * Builds a narrow vertical switcher bar with one icon label per perspective in the application's
 * perspective stack, followed by a bottom-aligned logo. The bar is built first when the
 * startup-complete event arrives. It is rebuilt whenever any element container's children change
 * and that element is the perspective stack; `update` does nothing until `createPartControl` has
 * stored the parent. Everything a build creates (the composite, created icon images, paint
 * listeners and event subscriptions) goes into a disposable chain, and the next rebuild or
 * `dispose` releases it. Each icon tracks the selected perspective through a broker subscription
 * and switches perspectives through `IPerspectiveService` on mouse down.
 */
package eu.zenladex.gui.perspective;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import eu.zenladex.block.project.IProjectManager;
import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.Product;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ApplicationContextUtil;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.exceptions.ObjectNotFoundException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Manages the view on all the Perspectives.
 *
 */
public class PerspectiveView {

	public static final String ID = "eu.zenladex.gui.part.modules";
	
	public static final int WIDTH = 48;

	/**
	 * The fallback colour is used when the product does not supply a value under "color".
	 */
	private static final RGB BACKGROUND = Product.readColor("color", new RGB(181, 197, 208));

	/**
	 * The background darkened for the active perspective
	 */
	private final static RGB ACTIVE_BACKGROUND;
	static {
		// Only brightness is scaled, keeping hue and saturation, so every channel drops by about
		// 20%: the default (181, 197, 208) becomes roughly (145, 158, 166).
		float[] hsb = BACKGROUND.getHSB();
		ACTIVE_BACKGROUND = new RGB(hsb[0], hsb[1], hsb[2] * 0.8f);
	}

	private final EModelService modelService;

	private final IEventBroker eventBroker;

	private Composite parent;

	private Color background;

	private Color activeBackground;

	/**
	 * Holds everything the latest `update` created; `update` replaces it with a fresh chain after
	 * disposing the old one.
	 */
	private IDisposableChain chain = IDisposableChain.newInstance();

	/**
	 * Rebuilds the view when the perspective stack changes
	 */
	private final EventHandler perspectiveStackChange = e -> {
		// The CHILDREN topic fires for every element container, so only changes whose element is a
		// perspective stack trigger a rebuild.
		if (e.getProperty(UIEvents.EventTags.ELEMENT) instanceof MPerspectiveStack) {
			update();
		}
	};

	
	@Inject
	public PerspectiveView(final EModelService modelService, final IEventBroker eventBroker, final IProjectManager projectManager) {
		super();
		this.modelService = Preconditions.checkNotNull(modelService);
		this.eventBroker = Preconditions.checkNotNull(eventBroker);

		// Wait until the application has started up before updating the window
		eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new EventHandler() {
			@Override
			public void handleEvent(final Event event) {
				update();
				// The handler unsubscribes itself, so the startup build runs only once; later
				// rebuilds come from the stack-change handler.
				eventBroker.unsubscribe(this);
			}// End of method
		});

		eventBroker.subscribe(UIEvents.buildTopic(UIEvents.ElementContainer.TOPIC, UIEvents.ElementContainer.CHILDREN), perspectiveStackChange);
	}// End of cstor

	@PostConstruct
	public void createPartControl(final Composite parent) {
		// No widgets are built here; `update` uses the stored parent once startup completes.
		// Colours are created only when missing or disposed, and `dispose` frees them.
		this.parent = parent;
		if (background == null || background.isDisposed()) {
			background = new Color(parent.getDisplay(), BACKGROUND);
		}
		if (activeBackground == null || activeBackground.isDisposed()) {
			activeBackground = new Color(parent.getDisplay(), ACTIVE_BACKGROUND);
		}
	}

	@PreDestroy
	public void dispose() {
		// The chain is disposed first so that the widgets, images and per-label subscriptions of
		// the last build are released before the colours they use.
		chain.dispose();
		eventBroker.unsubscribe(perspectiveStackChange);
		if (background != null && !background.isDisposed()) {
			background.dispose();
		}
		if (activeBackground != null && !activeBackground.isDisposed()) {
			activeBackground.dispose();
		}
	}// End of method

	private void update() {
		if (parent == null) {
			return;
		}

		// Clear out the current content
		chain.dispose();
		chain = IDisposableChain.newInstance();

		MApplication app = ApplicationContextUtil.getApplication();

		Composite composite = new Composite(parent, SWT.BORDER);
		chain.addElementToDispose(SwtUtils.makeDisposable(composite));
		composite.setBackground(background);
		GridLayout glComposite = new GridLayout(1, false);
		glComposite.marginTop = 20;
		glComposite.marginBottom = 5;
		glComposite.verticalSpacing = 20;
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);

		final MPerspectiveStack perspectiveStack = (MPerspectiveStack) modelService.find("eu.zenladex.gui.perspectivestack.perspectivecontainer", app);
		final String currentPerspectiveId = perspectiveStack.getSelectedElement().getElementId();

		// Perspectives appear top to bottom in the stack's child order, and each one is looked up
		// again by id inside `addPerspectiveSwitcher`.
		for (String perspectiveId : Iterables.transform(perspectiveStack.getChildren(), child -> child.getElementId())) {
			try {
				EventHandler listener = addPerspectiveSwitcher(chain, composite, perspectiveId, currentPerspectiveId);
				// The SELECTEDELEMENT topic is broadcast for every container, so the handler
				// itself checks that the new value is a perspective. The unsubscribe below ties
				// the subscription's lifetime to this build.
				eventBroker.subscribe(UIEvents.buildTopic(UIEvents.ElementContainer.TOPIC, UIEvents.ElementContainer.SELECTEDELEMENT), listener);
				chain.addElementToDispose(new IDisposable() {
					@Override
					public void dispose() {
						eventBroker.unsubscribe(listener);
					}// End of method
				});// End of anonymous inner class def
			} catch (IllegalStateException e) {
				ErrorReport.report(e);
				continue;
			}
		}// End of loop over the children
		
		// Filler
		{
			final Label filler = new Label(composite, SWT.NONE);
			// Grabbing the excess space in both directions with bottom alignment pushes the logo
			// to the bottom of the column, below all the switchers.
			filler.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
			filler.setBackground(background);
			filler.setImage(ImgZenlaDex.LOGO_ZENLADEX.getImage());
			filler.setToolTipText("Sample Company");
		}
		// Both layouts are needed so the new composite sizes its children and the parent then
		// places the new composite.
		composite.layout();
		parent.layout();
	}// End of method

	/**
	 * Add a perspective switcher
	 * 
	 * @param chain a disposable chain
	 * @param composite a parent composite
	 * @param perspectiveID a perspective identifier
	 * @param currentPerspectiveId the current perspective identifier
	 * @return the selection listener of the switcher, or null when the perspective can not be found
	 */
	private EventHandler addPerspectiveSwitcher(final IDisposableChain chain, //
			final Composite composite, final String perspectiveID, final String currentPerspectiveId) throws IllegalStateException {
		try {
			MApplication app = ApplicationContextUtil.getApplication();

			final MPerspective perspective = (MPerspective) modelService.find(perspectiveID, app);
			if (perspective == null) {
				throw new IllegalStateException("Unable to find perspective " + perspectiveID);
			}

			final Image image;
			// The welcome perspective shows the welcome part's icon when that part exists, and the
			// product logo otherwise.
			if ("eu.zenladex.gui.perspective.welcome".equals(perspectiveID)) {
				MPart welcomeView = (MPart) modelService.find("eu.zenladex.gui.part.welcome", app);
				if (welcomeView == null) {
					image = ImgZenlaDex.LOGO.getImage();
				} else {
					image = SwtUtils.getIconImageDescriptor(welcomeView).createImage();
					// Images made with `createImage` are added to the chain so that the next
					// rebuild disposes them. The logo image from `ImgZenlaDex` is not added to the
					// chain.
					chain.addElementToDispose(SwtUtils.makeDisposable(image));
				}
			} else {
				image = SwtUtils.getIconImageDescriptor(perspective).createImage();
				chain.addElementToDispose(SwtUtils.makeDisposable(image));
			}
			
			final Label label = new Label(composite, SWT.FLAT);

			label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			label.setToolTipText(perspective.getLabel());
			label.setImage(image);

			// This mutable flag is shared by the paint listener, the hover listener and the
			// returned selection handler, so a selection change updates all three.
			final BooleanReference selected = new BooleanReference(perspectiveID.equals(currentPerspectiveId));
			if (selected.get()) {
				label.setBackground(activeBackground);
			} else {
				label.setBackground(background);
			}
			
			SwtUtils.manageListener(chain, composite, new PaintListener() {
				@Override
				public void paintControl(final PaintEvent evt) {
					if (selected.get()) {
						Rectangle bounds = label.getBounds();
						evt.gc.setBackground(activeBackground);
						// The frame is drawn on the composite, behind the label, 2 pixels outside
						// its bounds. A 32x32 label at (10, 20) gets a 35x35 rounded rectangle at
						// (8, 18) with corner arcs of 6.
						evt.gc.fillRoundRectangle(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3, 6, 6);
						evt.gc.setForeground(evt.display.getSystemColor(SWT.COLOR_BLACK));
						evt.gc.drawRoundRectangle(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3, 6, 6);
					}
				}
			});
			label.addMouseTrackListener(new MouseTrackAdapter() {
				@Override
				public void mouseEnter(final MouseEvent evt) {
					label.setBackground(activeBackground);
				}

				@Override
				public void mouseExit(final MouseEvent evt) {
					// On exit the highlight is kept for the selected perspective and removed for
					// the others.
					if (!selected.get()) {
						label.setBackground(background);
					}
				}
			});
			
			// Actual switch
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(final MouseEvent evt) {
					// The perspective is looked up again at click time rather than using the
					// captured instance, so a perspective removed since the build is reported
					// instead of shown.
					final MPerspective currentExistingPerspective = (MPerspective) modelService.find(perspectiveID, app);
					if (currentExistingPerspective == null) {
						ErrorReport.report("A perspective with id '" + perspectiveID + "' doesn't exist anymore");
					} else {
						try {
							final IPerspectiveService perspectiveService = ApplicationContextUtil.getContextObject(IPerspectiveService.class);
							// This uses the asynchronous default of `showPerspective`.
							perspectiveService.showPerspective(currentExistingPerspective);
						} catch (ObjectNotFoundException e) {
							ErrorReport.report(e);
						}
					}
				}
			});

			return new EventHandler() {
				@Override
				public void handleEvent(Event event) {
					final Object value = event.getProperty(UIEvents.EventTags.NEW_VALUE);
					if (value instanceof MPerspective) {
						final MPerspective newPerspective = (MPerspective) value;
						boolean activePerspective = perspectiveID.equals(newPerspective.getElementId());
						selected.setValue(activePerspective);
						// The redraw makes the composite's paint listener add or remove the frame
						// for the new selection.
						label.setBackground(activePerspective ? activeBackground : background);
						composite.redraw();
					}
				}// End of method
			};
		} catch (IllegalStateException e) {
			ErrorReport.report(e);
			return null;
		}
	}// End of method
}
