package eu.zenladex.gui.plot.series.surface3D;

import eu.zenladex.gui.plot.templates.cartesian3D.ACartesian3DSeriesProperties;
import eu.zenladex.gui.plot.util.Gradient;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

/**
 * Properties for a series of 3D surface.
 * 
 * @see Surface3DSeriesPropertiesEditor
 * @see Surface3DSeriesPropertiesStyler
 */
public class Surface3DSeriesProperties extends ACartesian3DSeriesProperties {
	/**
	 * Property names passed to firePropertyChange; the editor binds to these same strings.
	 */
	public static final String PROPERTY_WIREFRAME_WIDTH = "wireframeWidth";
	public static final String PROPERTY_WIREFRAME_COLOR = "wireframeColor";
	public static final String PROPERTY_WIREFRAME_VISIBLE = "wireframeVisible";
	public static final String PROPERTY_SURFACE_VISIBLE = "surfaceVisible";

	public static final String PROPERTY_GRADIENT = "gradient";
	public static final String PROPERTY_COLOR_START = "colorStart";
	public static final String PROPERTY_COLOR_END = "colorEnd";

	/** Internal store of surface gradient. */
	private Gradient gradient = Gradient.RAINBOW_UP;
	/** Internal store of surface start color. */
	private RGBA colorStart = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientBegin(), 1f);
	/** Internal store of surface end color. */
	private RGBA colorEnd = RGBA.fromRGB(Gradient.RAINBOW_UP.getGradientEnd(), 1f);
	/** Internal store of surface wireframe width. */
	private int wireframeWidth = 1;
	/** Internal store of surface wireframe color. */
	private RGB wireframeColor = RGB.black();
	/** Internal store of surface wireframe visibility. */
	private boolean wireframeVisible = false;
	/** Internal store of surface visibility. */
	private boolean surfaceVisible = true;

	/** @return the gradient of the surface. */
    public final Gradient getGradient() {
        return gradient;
    }

    /** @param gradient Set the gradient of the surface. */
	public final void setGradient(Gradient gradient) {
		Gradient oldGradient = this.gradient;
		this.gradient = gradient;
		// Listeners always receive the old and new value, even when they are equal.
		firePropertyChange(PROPERTY_GRADIENT, oldGradient, gradient);
	}

	/** @return the color start of the surface. */
	public final RGBA getColorStart() {
		return colorStart;
	}

	/** @param colorStart Set the color start of the surface. */
	public final void setColorStart(RGBA colorStart) {
		RGBA oldColorStart = this.colorStart;
		this.colorStart = colorStart;
		firePropertyChange(PROPERTY_COLOR_START, oldColorStart, colorStart);
	}

	/** @return the color end of the surface. */
	public final RGBA getColorEnd() {
		return colorEnd;
	}

	/** @param colorEnd Set the color end of the surface. */
	public final void setColorEnd(RGBA colorEnd) {
		RGBA oldColorEnd = this.colorEnd;
		this.colorEnd = colorEnd;
		firePropertyChange(PROPERTY_COLOR_END, oldColorEnd, colorEnd);
	}

    /** @return Width for wireframe. */
	public int getWireframeWidth() {
        return wireframeWidth;
    }

    /** @param wireframeWidth Set wireframe width. */
    public void setWireframeWidth(int wireframeWidth) {
        // The old value is boxed so it can be passed to firePropertyChange along with the new one.
        Integer oldWireframeWidth = this.wireframeWidth;
        this.wireframeWidth = wireframeWidth;
        firePropertyChange(PROPERTY_WIREFRAME_WIDTH, oldWireframeWidth, wireframeWidth);
    }

    /** @return Color for wireframe. */
    public RGB getWireframeColor() {
        return wireframeColor;
    }

    /** @param wireframeColor Set wireframe color, ignored when null. */
    public void setWireframeColor(RGB wireframeColor) {
        // A null color is dropped with no event, so getWireframeColor never returns null through
        // this setter.
        if(wireframeColor != null) {
            RGB oldWireframeColor = this.wireframeColor;
            this.wireframeColor = wireframeColor;
            firePropertyChange(PROPERTY_WIREFRAME_COLOR, oldWireframeColor, wireframeColor);
        }
    }
    
    /** @return Wireframe visibility */
    public boolean isWireframeVisible() {
        return wireframeVisible;
    }

    /** Set wireframe visibility. */
    public void setWireframeVisible(boolean wireframeVisible) {
        Boolean oldWireframeVisible = this.wireframeVisible;
        this.wireframeVisible = wireframeVisible;
        firePropertyChange(PROPERTY_WIREFRAME_VISIBLE, oldWireframeVisible, wireframeVisible);
    }

    /** @return Surface visibility */
    public boolean isSurfaceVisible() {
        return surfaceVisible;
    }

    /** Set surface visibility. */
    public void setSurfaceVisible(boolean surfaceVisible) {
        // The series returns no color range while this is false.
        Boolean oldSurfaceVisible = this.surfaceVisible;
        this.surfaceVisible = surfaceVisible;
        firePropertyChange(PROPERTY_SURFACE_VISIBLE, oldSurfaceVisible, surfaceVisible);
    }

    @Override
	protected Class<Surface3DSeriesPropertiesEditor> getEditorType() {
		// Tells the base properties class which editor class to build for this series.
		return Surface3DSeriesPropertiesEditor.class;
	}

	@Override
	protected Class<Surface3DSeriesPropertiesStyler> getStylerType() {
		// Tells the base properties class which styler class to build for this series.
		return Surface3DSeriesPropertiesStyler.class;
	}

}
