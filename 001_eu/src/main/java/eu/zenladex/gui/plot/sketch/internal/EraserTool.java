/*
 * Eraser tool. For each point the continuous-paint base hands over, it clears a square of the
 * layer graphics with the layer's eraser color and asks the layer to redraw that square. The
 * square's side follows the settings' line width. A cursor of the same size is shown while the
 * tool is enabled. A listener on the lineWidth property rebuilds that cursor, and cursor disposal
 * is registered on the same chain built from the canvas.
 */
package eu.zenladex.gui.plot.sketch.internal;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchTool;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.awt.Graphics2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Tool for erasing parts of the sketch layer.<br>
 * <br>
 *
 */
public class EraserTool extends AContinousPaintTool {

    private static final float ERASER_WIDTH_MIN = 4f;
    private static final float ERASER_WIDTH_MAX = 20f;

    private Cursor defaultCursor;
    private Cursor eraserCursor = null;

    /**
     * @param layer
     */
    public EraserTool(final ASketchLayer<?> layer) {
        super(layer);
        // The width listener and the cursor disposal are both registered on this chain, which is
        // created from the canvas.
        IDisposableChain chain = SwtUtils.createDisposableChain(getCanvas());
        PropertyListeners.subscribeSome(e -> updateEraserCursor(), chain, new String[] { "lineWidth" }).subscribe(getSettings());
        chain.addElementToDispose(this::disposeEraserCursor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see eu.zenladex.gui.plot.sketch.internal.AContinousPaintTool#enabled()
     */
    @Override
    protected void enabled() {
        // The current cursor is saved so disabled can restore it. The eraser cursor is built once
        // and reused until the width changes.
        defaultCursor = getCanvas().getCursor();
        if (eraserCursor == null) {
            eraserCursor = createEraserCursor();
        }
        getCanvas().setCursor(eraserCursor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see eu.zenladex.gui.plot.sketch.internal.AContinousPaintTool#disabled()
     */
    @Override
    protected void disabled() {
        getCanvas().setCursor(defaultCursor);
    }

    @Override
    protected void render(final int x, final int y) {
        Graphics2D g = getGraphics();

        g.setBackground(ASketchLayer.ERASER_COLOR);

        int width = getEraserWidth();
        Rectangle rect = new Rectangle(x, y, width, width);
        // Unlike the pencil, the square starts at the point instead of being centred on it.
        g.clearRect(rect.x, rect.y, rect.width, rect.height);

        getLayer().redraw(rect);
    }

    private int getEraserWidth() {
        /* todo Make a more accurate scale */
        float lineWidth = getSettings().getLineWidth();
        // Linear map of line width to side length: width 1 gives 4, width 10 gives 20, and width 5
        // gives 64/9 + 4 ≈ 11.1, rounded to 11.
        float eraserWidth = (lineWidth - 1) * (ERASER_WIDTH_MAX - ERASER_WIDTH_MIN) / 9f + ERASER_WIDTH_MIN;
        return Math.round(eraserWidth);
    }

    private void updateEraserCursor() {
        disposeEraserCursor();
        eraserCursor = createEraserCursor();
        // The cursor is switched only when the eraser is the active tool, so a width change made
        // under another tool leaves that tool's cursor in place.
        if (SketchTool.ERASER == getLayer().getActiveTool()) {
            getCanvas().setCursor(eraserCursor);
        }
    }

    private Cursor createEraserCursor() {
        int width = getEraserWidth();

        // A white square with a black one-pixel border, sized like the eraser, with its hotspot at
        // the top-left corner, which matches the square render clears.
        Image image = new Image(null, width, width);
        GC gc = new GC(image);
        gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
        gc.fillRectangle(0, 0, width, width);
        gc.drawRectangle(0, 0, width - 1, width - 1);
        gc.dispose();

        ImageData cursorData = image.getImageData();
        image.dispose();

        return new Cursor(getCanvas().getDisplay(), cursorData, 0, 0);
    }

    private void disposeEraserCursor() {
        if (eraserCursor != null) {
            eraserCursor.dispose();
            eraserCursor = null;
        }

    }
}
