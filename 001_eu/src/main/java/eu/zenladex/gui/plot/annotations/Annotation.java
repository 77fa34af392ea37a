package eu.zenladex.gui.plot.annotations;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.Optional;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * <p>An annotation is an image showing some information about an element located at a specific position of a particular canvas.</p>
 * 
 * <p>It has <i>2 positions</i>:</p>
 * <ol>
 * <li>the <i>relative position</i>, corresponding to the location of the element compared to the size of the parent canvas</li>
 * <li>the <i>absolute position</i>, corresponding to the coordinates of the image on the canvas</li>
 * </ol>
 * <p>The relative position must be considered as the master. Indeed, when the parent canvas is resized, the absolute position is recomputed from the relative position.<br>
 * The absolute position must be keep synchronized to the relative position.</p>
 * 
 * <p>The update of the absolute position by the user must be followed by the update of the relative position.</p>
 */
public class Annotation<E,P extends AnnotationProperties> implements IDisposable {
	
	public static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, false);
	
	private static final int MARGIN_WIDTH = 5;
	private static final int MARGIN_HEIGHT = 2;
	
	
	protected final IDisposableChain chain = IDisposableChain.newInstance();
	
	private final AnnotationModel<P> model;
	private final Canvas canvas;
	private final ISeriesWithAnnotations<?,E, P, ?> series;
	
	private IAnnotationContentPainter contentPainter = TooltipAnnotationContentPainter.INSTANCE;
	
	/**
	 * Relative location
	 */
	private double xRel, yRel;
	
	/**
	 * True while the image is placed from the relative position, which then stays as it is.
	 */
	private boolean layingOut;
	
	private Point location = new Point(0,0);
	private BufferedImage image;
	
	protected void imageChanged() {
		// default: do nothing
	}
	
	public Annotation(AnnotationModel<P> annotation, Canvas canvas, ISeriesWithAnnotations<?,E,P,?> series) {
		this.model = Preconditions.checkNotNull(annotation);
		this.canvas = Preconditions.checkNotNull(canvas);
		
		this.series = Preconditions.checkNotNull(series);
		
		P properties = annotation.getProperties();
		PrecisionPoint initialPosition = properties.getRelativePosition();
		xRel = initialPosition.preciseX();
		yRel = initialPosition.preciseY();
		
		Listener resizeListener = e -> {
			parentLayout();
			repaint();
		};
		canvas.addListener(SWT.Resize, resizeListener);
		chain.addElementToDispose(() -> {
			if(!canvas.isDisposed()) {
				canvas.removeListener(SWT.Resize, resizeListener);
			}
		});
		
		PropertyListeners.subscribeSome(e -> {
			refresh();
		}, chain, "name").subscribe(series.getProperties());
		
		PropertyListeners.subscribeSome(e -> {
			refresh();
		}, chain, "backgroundColor", "lineColor", "lineWidth").subscribe(properties);
		
		fillContents();
		parentLayout();
		// A canvas without size yet is not redrawn; the resize listener lays out and repaints
		// later.
		if(!canvas.getClientArea().isEmpty()) {
			repaint();
		}
	}
	
	public final void refresh() {
		fillContents();
		ensureVisibility();
		repaint();
	}
	
	public final void repaint() {
		// Calls from a non-UI thread are forwarded synchronously to the UI thread, because redraw
		// must run there.
		if(Display.getCurrent() == null) {
			SwtUtils.syncExec(() -> canvas.redraw());
		} else {
			canvas.redraw();
		}
	}
	
	public final BufferedImage getImage() {
		return image;
	}
	
	public final E getElement() {
		return getElementOptional().orElseThrow(IllegalStateException::new);
	}
	
	public final Optional<E> getElementOptional() {
		return series.getAnnotationProvider().getElement(model.getElementId());
	}
	
	public ISeriesWithAnnotations<?, E, P, ?> getSeries() {
		return series;
	}
	
	public final AnnotationModel<P> getModel() {
		return model;
	}
	
	public final boolean isVisible() {
		return getElementOptional().map(e -> series.isVisible(e)).orElse(false);
	}
	
	public final P getProperties() {
		return model.getProperties();
	}
	
	public final Point getLocation() {
		return location.getCopy();
	}
	
	public final void setLocation(int x, int y) {
		location.x = x;
		location.y = y;
		// The relative position is recomputed after clamping, so it matches where the image
		// actually ends up.
		ensureVisibility();
		updateRelatives();
		repaint();
	}
	
	public final void setLocation(Point point) {
		setLocation(point.x, point.y);
	}
	
	public final void translate(int dx, int dy) {
		setLocation(location.x + dx, location.y + dy);
	}
	
	public final void parentLayout() {
		Rectangle clientArea = toDraw2D(canvas.getClientArea());
		// Layout is skipped while the canvas has no size, which keeps xRel and yRel untouched.
		if(clientArea.isEmpty()) {
			return;
		}
		
		layingOut = true;
		ensureVisibility();
		
		Dimension pSize = clientArea.getSize();
		Point bCenter = getAnnotationBounds().getCenter();
		// Example: xRel 0.5 and yRel 0.25 on an 800x400 area put the centre at 400,100.
		Point newCenter = new PrecisionPoint(xRel * pSize.width, yRel * pSize.height);

		Dimension d = newCenter.getDifference(bCenter);

		// apply translation
		translate(d.width, d.height);
		layingOut = false;
	}

	public final Rectangle getAnnotationBounds() {
		return new Rectangle(location.x, location.y, image.getWidth(), image.getHeight());
	}
	
	public final Point getAnnotationCenter() {
		return getAnnotationBounds().getCenter();
	}
	
	public final Dimension getAnnotationSize() {
		return getAnnotationBounds().getSize();
	}

	private void fillContents() {
		AnnotationProperties properties = getProperties();

		// content part (computation)
		int widthHint = properties.getContentWidth();
		
		// title part (computation)
		String titleText = series.getProperties().getName();
		// An empty or null name becomes a single space so the TextLayout is never built from an
		// empty string and the title row keeps its height.
		titleText = Strings.isNullOrEmpty(titleText) ? " " : titleText;
		
		TextLayout titleLayout = new TextLayout(titleText, properties.getTitleFont().toAwtFont(), FONT_RENDER_CONTEXT);
		
		int titleWidth = (int) Math.ceil(titleLayout.getAdvance());
		
		// compute the real hint of width, including title
		if(widthHint != SWT.DEFAULT) {
			// SWT.DEFAULT means no width hint, so only an actual hint is widened to fit the title.
			widthHint = Math.max(widthHint, titleWidth);
		}
		
		float titleBaseLine = titleLayout.getAscent();
		int titleHeightInt = (int) Math.ceil(titleBaseLine + titleLayout.getDescent() + titleLayout.getLeading());
		
		// content painter part
		Dimension contentSize = contentPainter.computeSize(this, widthHint);
		// The computed width is stored back, so the next refresh passes it on as the hint.
		properties.setContentWidth(contentSize.width());
		
		int realContentWidth = Math.max(titleWidth, contentSize.width());
		
		// drawing part
		int borderWidth = properties.getLineWidth();
		
		// Image size: content width plus a border and a 5px margin on each side; height is title,
		// content, two borders and three 2px margins. Example: title 14, content 40x30, border 1
		// gives 52x52.
		image = IGraphics.JavaAwtImage.newBufferedImage(realContentWidth + 2 * borderWidth + 2 * MARGIN_WIDTH, titleHeightInt + contentSize.height() + 2 * borderWidth + 3 * MARGIN_HEIGHT);
		
		Graphics2D imageGraphics = image.createGraphics();
		IGraphics.JavaAwt.configureAwt(imageGraphics);
		
		// background
		imageGraphics.setColor(properties.getBackgroundColor().toAwt());
		imageGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		
		// border
		imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		imageGraphics.setColor(properties.getLineColor().toAwt());
		imageGraphics.setStroke(IGraphics.JavaAwt.getSolidStroke(borderWidth));
		// A stroke of width w is centred on the rectangle edge, so offsetting by half keeps the
		// border inside the image.
		int halfBorder = borderWidth / 2;
		imageGraphics.drawRect(halfBorder, halfBorder, image.getWidth() - borderWidth, image.getHeight() - borderWidth);

		// Restores the rendering settings after antialiasing was turned off for the border.
		IGraphics.JavaAwt.configureAwt(imageGraphics);
		
		// text
		imageGraphics.setColor(Color.BLACK);
		titleLayout.draw(imageGraphics, borderWidth + MARGIN_WIDTH, borderWidth + MARGIN_HEIGHT + titleBaseLine);

		//  horizontal line separator (below title)
		imageGraphics.setColor(Color.BLACK);
		imageGraphics.setStroke(IGraphics.JavaAwt.getSolidStroke(1));
		int separatorY = borderWidth + MARGIN_HEIGHT + titleHeightInt;
		imageGraphics.drawLine(borderWidth, separatorY, image.getWidth() - borderWidth, separatorY);
		
		// paint the content
		Graphics2D contentGraphics = (Graphics2D) imageGraphics.create(borderWidth + MARGIN_WIDTH, borderWidth + MARGIN_HEIGHT + titleHeightInt + MARGIN_HEIGHT, realContentWidth, contentSize.height());
		contentPainter.paint(contentGraphics, this, realContentWidth);
		contentGraphics.dispose();
		
		// finalize
		imageGraphics.dispose();
		imageChanged();
	}
	
	/**
	 * Ensure that the annotation is located inside the canvas.
	 */
	private void ensureVisibility() {
		Rectangle p = toDraw2D(canvas.getClientArea());
		Rectangle b = getAnnotationBounds();

		if(!p.contains(b)) {			
			// translation magnitude on X and Y axis
			int dx, dy;
			
			// check X axis
			if(b.x < 0) { // outside on left
				dx = -b.x;
			}
			else if(b.right() > p.right()) { // outside on right
				dx = p.right() - b.right();
			} else {
				dx = 0;
			}
			
			// check Y axis
			if(b.y < 0) { // outside on top
				dy = -b.y;
			}
			else if(b.bottom() > p.bottom()) { // outside on bottom
				dy = p.bottom() - b.bottom();
			} else {
				dy = 0;
			}
			
			// prevent the translation to push the annotation to the top-left outside of the component
			if(b.x == 0 && dx < 0) {
				return;
			} else if(b.y == 0 && dy < 0) {
				return;
			}
			
			translate(dx, dy);
		}
	}
	
	private void updateRelatives() {
		// Laying out or resizing the canvas leaves the relative position, the master, as it is.
		if(layingOut) {
			return;
		}
		Rectangle p = toDraw2D(canvas.getClientArea());
		Dimension pSize = p.getSize();
				
		Rectangle b = getAnnotationBounds();
		Point bCenter = b.getCenter();
		
		/*
		 * X axis
		 */
		if(p.x == b.x) { // align to left
			// An annotation touching an edge is stored as exactly 0 or 1, so it stays stuck to
			// that edge after a resize.
			xRel = 0;
		}
		else if(p.right() == b.right()) { // align to right
			xRel = 1;
		} 
		else {
			// The centre is divided by the client size; this method must only run after bounds are
			// valid and the area is not empty.
			xRel = bCenter.preciseX() / pSize.preciseWidth();
		}
		
		/*
		 * Y axis
		 */
		if(p.y == b.y) { // align to top
			yRel = 0;
		}
		else if(p.bottom() == b.bottom()) { // align to bottom
			yRel = 1;
		} 
		else {
			yRel = bCenter.preciseY() / pSize.preciseHeight();
		}
		
		storeRelativePosition(xRel, yRel);
	}
	
	private void storeRelativePosition(double w, double h) {
		P properties = getProperties();
		PrecisionPoint position = properties.getRelativePosition();
		
		// Writes only on change so property listeners are not fired for identical positions.
		if(position.preciseX() != w || position.preciseY() != h) {
			properties.setRelativePosition(position.setPreciseLocation(w, h));
		}
	}
	
	@Override
	public final void dispose() {
		chain.dispose();
	}
	
	protected static Rectangle toDraw2D(org.eclipse.swt.graphics.Rectangle swt) {
		return new Rectangle(swt.x, swt.y, swt.width, swt.height);
	}
}
