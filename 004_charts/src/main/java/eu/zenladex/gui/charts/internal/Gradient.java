/*
 * Names each fixed color path and, on request, rebuilds that path with alpha values spread evenly
 * from a start alpha to an end alpha. NONE carries no path and stands for direct interpolation.
 */
package eu.zenladex.gui.charts.internal;

import com.google.common.collect.ImmutableList;

import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;

/**
 * With the {@link #getColorMapper(int, int)} method, it mediates between the fixed {@link ColorMapper}
 * paths and custom paths with different alpha settings.
 *
 */
public enum Gradient {

	GRAY_DOWN("Gray Down",ColorMapper.GRAY_DOWN),
	GRAY_UP("Gray Up",ColorMapper.GRAY_UP),
	RED_DOWN("Red Down",ColorMapper.RED_DOWN),
	RED_UP("Red Up",ColorMapper.RED_UP),
	BLUE_DOWN("Blue Down",ColorMapper.BLUE_DOWN),
	BLUE_UP("Blue Up",ColorMapper.BLUE_UP),
	GREEN_DOWN("Green Down",ColorMapper.GREEN_DOWN),
	GREEN_UP("Green Up",ColorMapper.GREEN_UP),
	RAINBOW_DOWN("Rainbow Down",ColorMapper.RAINBOW_DOWN),
	RAINBOW_UP("Rainbow Up",ColorMapper.RAINBOW_UP),
	HSV_DOWN("HSV Down",ColorMapper.HSV_DOWN),
	HSV_UP("HSV Up",ColorMapper.HSV_UP),
	JET_DOWN("Jet Down",ColorMapper.JET_DOWN),
	JET_UP("Jet Up",ColorMapper.JET_UP),
	NONE("Custom (Direct Interpolation)", null);
	
	private final String label;
	private final ColorMapper template;
	
	Gradient(String label,ColorMapper template){
		this.label = label;
		this.template = template;
	}
	
	/**
	 * Returns null for NONE. Otherwise alpha rises by a whole-number step per color, and the last
	 * color gets endAlpha outright so integer truncation cannot leave it short. Four colors from 0
	 * to 255 give step 85 and alphas 0, 85, 170, 255; three colors give step 127 and alphas 0,
	 * 127, 255.
	 */
	public final ColorMapper getColorMapper(int startAlpha, int endAlpha){
		if(template == null){
			return null;
		}
		
		RGBA[] path = template.getColorPath();
		int step = (endAlpha - startAlpha) / (path.length-1);
		ImmutableList.Builder<RGBA> builder = ImmutableList.builder();
		for(int i = 0; i < path.length-1; i++){
			builder.add(RGBA.fromRGB(path[i], startAlpha + i * step ));
		}
		builder.add(RGBA.fromRGB(path[path.length-1], endAlpha));
		return new ColorMapper(builder.build());
	}

	/**
	 * Both ends are read from the fixed path, without the alpha changes that getColorMapper
	 * applies.
	 */
	public final RGB getGradientBegin() {
		return template.getBeginColor();
	}
	
	public final RGB getGradientEnd() {
		return template.getEndColor();
	}
	
	@Override
	public String toString(){
		return this.label;
	}
}
