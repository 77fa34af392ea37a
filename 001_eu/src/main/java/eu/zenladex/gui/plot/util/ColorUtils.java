/*
 * Data-binding converters between SWT colors, the project's RGB and RGBA types, and alpha values
 * held as an integer percent, a float or a double fraction. Each strategy overrides convert and
 * casts its input to the type it expects. Color conversions turn null into null, while alpha
 * conversions turn null into full opacity (100 or 1.0). The factory methods capture a
 * ResourceManager or a second observable, so an RGBA can be built from a color and an alpha that
 * are bound to separate values.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.gui.utils.ResourceManager;

import java.util.function.DoubleToIntFunction;
import java.util.function.IntToDoubleFunction;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.graphics.Color;

public class ColorUtils {

	public static final UpdateValueStrategy swtToRgb = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if (value == null)
				return null;
			Color color = (Color) value;
			return RGB.fromRGB(color.getRGB());
		}
	};

	/**
	 * The Color is obtained from mgr rather than created here, so the returned strategy is tied to
	 * that manager.
	 */
	public static UpdateValueStrategy rgbToSwt(ResourceManager mgr) {
		return new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if (value == null)
					return null;
				RGB rgbColor = (RGB) value;
				return mgr.getColor(rgbColor);
			}
		};
	}

	public static final UpdateValueStrategy rgbaToRgb = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if (value == null)
				return null;
			RGBA rgbaColor = (RGBA) value;
			return RGB.fromRGB(rgbaColor.getRed(), rgbaColor.getGreen(), rgbaColor.getBlue());
		}
	};

	/**
	 * The alpha percent is read from the observable each time convert runs, not when the strategy
	 * is built. For example, a stored 50 becomes 0.5f.
	 */
	public static UpdateValueStrategy rgbToRgba(IObservableValue alphaPercent) {
		return new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if (value == null)
					return null;
				RGB rgbColor = (RGB) value;
				float alpha = ((Integer) alphaPercent.getValue()) / 100f;
				return RGBA.fromRGB(rgbColor, alpha);
			}
		};
	}

	/**
	 * Yields null when either the incoming percent or the color held in rgb is null, so no RGBA is
	 * produced until both exist.
	 */
	public static UpdateValueStrategy alphaPercentToRgba(IObservableValue rgb) {
		return new UpdateValueStrategy() {
			@Override
			public Object convert(Object value) {
				if (value == null)
					return null;
				RGB rgbColor = (RGB) rgb.getValue();
				if (rgbColor == null)
					return null;
				float alpha = ((Integer) value) / 100f;
				return RGBA.fromRGB(rgbColor, alpha);
			}
		};
	}

	public static final UpdateValueStrategy rgbaToAlphaPercent = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if (value == null)
				return 100;
			// The cast truncates toward zero, so an alpha of 0.999 becomes 99, not 100.
			return (int) (((RGBA) value).getAlphaFloat() * 100f);
		}
	};

	public static final UpdateValueStrategy<Float, Integer> alphaFloatToPercent = new UpdateValueStrategy<Float, Integer>() {
		@Override
		public Integer convert(Float value) {
			if (value == null)
				return 100;
			return (int) (value * 100f);
		}
	};

	public static final UpdateValueStrategy<Integer, Float> alphaPercentToFloat = new UpdateValueStrategy<Integer, Float>() {
		@Override
		public Float convert(Integer value) {
			if (value == null)
				return 1.0f;
			return value / 100f;
		}
	};

	/**
	 * The function constant is declared further down but is only read inside convert, which runs
	 * after class initialization has finished.
	 */
	public static final UpdateValueStrategy alphaDoubleToPercent = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if (value == null)
				return 100;
			return ALPHA_DOUBLE_TO_PERCENT_FUNCTION.applyAsInt((Double) value);
		}
	};

	public static final DoubleToIntFunction ALPHA_DOUBLE_TO_PERCENT_FUNCTION = value -> (int) (value * 100);
	public static final UpdateValueStrategy alphaPercentToDouble = new UpdateValueStrategy() {
		@Override
		public Object convert(Object value) {
			if (value == null)
				return 1.0;
			return ALPHA_PERCENT_TO_DOUBLE_FUNCTION.applyAsDouble((Integer) value);
		}
	};

	public static final IntToDoubleFunction ALPHA_PERCENT_TO_DOUBLE_FUNCTION = value -> value / 100d;

}
