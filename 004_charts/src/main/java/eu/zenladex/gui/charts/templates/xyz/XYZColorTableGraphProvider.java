/*
 * Colours each point of an XYZ table series by mapping its z value through a ColorMapper built
 * from the series' gradient and start/end colours. The mapper is rebuilt at construction and
 * whenever any of those three series properties changes, and table-reference listeners are then
 * notified. Colouring runs in three steps: beforeCalculateColor fixes the z range from the
 * bounding box, calculateColor runs per point, and afterCalculateColor clears the range.
 */
package eu.zenladex.gui.charts.templates.xyz;

import eu.zenladex.gui.charts.internal.Gradient;
import eu.zenladex.gui.plot.xyz.IXYZGraphProvider;
import eu.zenladex.gui.plot.xyz.XYZGraphProperties;
import eu.zenladex.gui.utils.ColorMapper;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.model.PropertyListeners;
import eu.zenladex.utils.range.FloatRange;
import eu.zenladex.utils.tabdata.IView;
import eu.zenladex.utils.tabdata.Row;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jzy3d.maths.BoundingBox3d;

// ================================// 
//  X Y Z  C o l o r  G r a p h    //
// ================================// 

public class XYZColorTableGraphProvider extends XYZTableGraphProvider implements IXYZGraphProvider.Color<IView, Row> {

	//
	// Private Attributes
	//

	private ColorMapper colorMapper;
	private FloatRange colorRange;

	//
	// Constructor
	//

	public XYZColorTableGraphProvider(AXYZColorTableSeries source, XYZGraphProperties graphProperties) {
		// The source is stored by the superclass and cast back to AXYZColorTableSeries when
		// colours are read; the constructor's parameter type guarantees the cast.
		super(source, graphProperties);

		// Property Change update
		updateColorMapper();
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateColorMapper();
			}
		}, chain, "gradient", "colorStart", "colorEnd").subscribe(source);
	}

	//
	// Events
	//

	private void updateColorMapper() {
		Gradient gradient = ((AXYZColorTableSeries) source).getGradient();
		RGBA colorStart = ((AXYZColorTableSeries) source).getColorStart();
		RGBA colorEnd = ((AXYZColorTableSeries) source).getColorEnd();
		// With no gradient, a plain start-to-end mapper is used. Otherwise the gradient supplies
		// the colours, and only the alpha of the start and end colours is taken.
		if (gradient == Gradient.NONE) {
			this.colorMapper = new ColorMapper(colorStart, colorEnd);
		} else {
			this.colorMapper = gradient.getColorMapper(colorStart.getAlpha(), colorEnd.getAlpha());
		}
		seriesChangeManager.notifyTableReferenceListeners();
	}

	//
	// Methods
	//

	public void beforeCalculateColor(Iterable<Row> elems, BoundingBox3d boundaries) {
		// The z span of the bounding box, for example -2 to 8, becomes the range every point is
		// mapped against.
		this.colorRange = new FloatRange(boundaries.getZmin(), boundaries.getZmax());
	}

	@Override
	public void calculateColor(Row elem, IXYZGraphProvider.Point p) {
		RGBA c = colorMapper.getColor(colorRange, p.z); // assuming that colors are independent of x and y
		p.red = c.getRedFloat();
		p.green = c.getGreenFloat();
		p.blue = c.getBlueFloat();
		p.alpha = c.getAlphaFloat();
	}

	public void afterCalculateColor() {
		// Clears the range, so a calculateColor call outside the before/after bracket passes a
		// null range to the mapper.
		this.colorRange = null;
	}

}
