/*
 * Base class for sketch tools. It holds the layer a tool draws on and rejects a null layer when
 * built. Its final accessors reach that layer's tool settings, canvas and graphics through this
 * one reference, so subclasses never store them. Subclasses only supply enable and disable.
 */
package eu.zenladex.gui.plot.sketch.internal;

import com.google.common.base.Preconditions;

import eu.zenladex.gui.plot.sketch.ASketchLayer;
import eu.zenladex.gui.plot.sketch.SketchToolSettings;

import java.awt.Graphics2D;

import org.eclipse.swt.widgets.Canvas;

/**
 * Base class for a "Sketch Tool" implementation<br>
 * <br>
 *
 */
public abstract class ASketchTool {

    private final ASketchLayer<?> layer;

    protected ASketchTool(final ASketchLayer<?> layer) {
        // checkNotNull throws NullPointerException on a null layer, so every accessor below can
        // assume one.
        this.layer = Preconditions.checkNotNull(layer);
    }

    /**
     * Enable the tool.
     */
    public abstract void enable();

    /**
     * Disable the tool.
     */
    public abstract void disable();

    protected final ASketchLayer<?> getLayer() {
        return layer;
    }

    protected final SketchToolSettings getSettings() {
        return getLayer().getToolSettings();
    }

    protected final Canvas getCanvas() {
        return getLayer().getCanvas();
    }

    protected final Graphics2D getGraphics() {
        return getLayer().getGraphics();
    }
}
