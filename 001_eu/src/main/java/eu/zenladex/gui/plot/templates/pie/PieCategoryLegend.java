/*
 * Draws a movable legend box for a pie graph that lists each category from the graph's range
 * manager next to a color swatch from its style manager. The constructor subscribes to legend
 * property changes and to the range manager's "categories" property, and each change leads to a
 * repaint, a size recalculation through updateLegend, or both. updateLegend measures fonts and
 * category names to set the figure's size, and paintClientArea then places the background, border,
 * header and rows with the same spacing constants. Size and drawing must therefore be changed
 * together.
 */
package eu.zenladex.gui.plot.templates.pie;

import eu.zenladex.gui.plot.legend.LegendProperties;
import eu.zenladex.gui.plot.legend.LegendPropertiesExtended;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.MovableFigure;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class PieCategoryLegend<T> extends MovableFigure<LegendPropertiesExtended>
		implements GraphPart.Exposer {

	private static final int BORDER_VERTICAL = 5;
	private static final int BORDER_HORIZONTAL = 5;

	/**
	 * Width of each category swatch, in pixels; it is also the horizontal space reserved before
	 * the category text.
	 */
	protected static final int SYMBOL_WIDTH = 30;
	protected static final int SYMBOL_SIZE = 6;
	protected static final int SYMBOL_LINE_WIDTH = 1;

	private static final int SPACE_AFTER_NAME = 10;
	private static final String LEGEND_TXT = "Categories:";

	private final PieGraph<T> graph;
	protected final ResourceManager resourceManager;

	private final LegendPropertiesExtended legendProperties;

	public PieCategoryLegend(PieGraph<T> graph, LegendPropertiesExtended legendProperties) {
		this.graph = graph;
		resourceManager = this.graph.getResourceManager();
		this.legendProperties = legendProperties;
		// Border and background changes alter only the drawing, not the computed size, so a
		// repaint is enough.
		PropertyListeners.subscribeSome(
			repaint, chain, "borderColor", "borderStyle", "opaque", "backgroundColor")
			.subscribe(legendProperties);

		PropertyListeners.subscribeSome(
			new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					Boolean oldValue = (Boolean) evt.getOldValue();
					Boolean newValue = (Boolean) evt.getNewValue();
					// updateLegend runs only when visibility actually flips, for example false to
					// true, because updateLegend itself calls setVisible.
					if(oldValue ^ newValue) {
						updateLegend();
					}
				}
			}, chain, "visible")
			.subscribe(legendProperties);

		// Header visibility and border width both enter the height computed in updateLegend.
		PropertyListeners.subscribeSome(
						updateLegend, chain, "headerVisible", "borderWidth")
			.subscribe(legendProperties);

		// Font changes alter text metrics, so the size is recomputed and revalidate lets the
		// parent layout pick up the new size.
		PropertyListeners.subscribeSome(
						new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								repaint();
								updateLegend();
								revalidate();
							}
						}, chain, "headerFont", "seriesFont")
			.subscribe(legendProperties);

		// This subscription is on the graph's range manager, not on the legend properties; it
		// fires whenever calculateCategories rebuilds the list.
		PropertyListeners.subscribeSome(
					updateLegend, chain, "categories")
			.subscribe(graph.rangeManager);

		// The repaint and updateLegend listener fields are declared below, but field initializers
		// run before the constructor body, so they are already set when used above.
		updateLegend();
	}

	private final PropertyChangeListener repaint = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			repaint();
		}
	};

	protected final PropertyChangeListener updateLegend = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			updateLegend();
		}
	};


	@Override
	public LegendPropertiesExtended getProperties() {
		return legendProperties;
	}

	/**
	 * Calculates the size of the legend, according to its categories and properties
	 */
	protected void updateLegend() {
		LegendProperties gProps = graph.getProperties().getLegend();
		int headerFontHeight = Utils.getFontHeight(gProps.getHeaderFont());
		int seriesFontHeight = Utils.getFontHeight(gProps.getSeriesNameFont());
		boolean legendVisible = gProps.isVisible();
		boolean legendHeaderVisible = gProps.isHeaderVisible();
		int borderWidth = gProps.getBorderWidth();

		int count = 0;
		// The header text width is measured before the visibility check, but it is only used when
		// the legend is visible.
		int legendWidth = Utils.getStringWidth(gProps.getHeaderFont(), LEGEND_TXT);
		int categoryTxtWidth = 0;

		setVisible(legendVisible);
		// A hidden legend keeps its previous size.
		if(!legendVisible) {
			return;
		}

		for(T s : graph.rangeManager.getCategories()) {
			count++;
			String name = s.toString();
			int nameWidth = Utils.getStringWidth(gProps.getSeriesNameFont(), name) + SPACE_AFTER_NAME;
			// Keeps the widest category name plus the SPACE_AFTER_NAME gap.
			categoryTxtWidth = Math.max(categoryTxtWidth, nameWidth);
		}

		// Example: header width 60 and widest name 40 + 10 = 50 give max(60, 30 + 50) = 80.
		int w = Math.max(
					legendHeaderVisible ? legendWidth : 0,
						SYMBOL_WIDTH + categoryTxtWidth);

		int categoryTxtHeight = Math.max(SYMBOL_SIZE, seriesFontHeight);

		// Example with border 1, header font 12, series font 10, two categories and a visible
		// header: 1 + (12 + 5 + 1) + 5 + 2 × (max(6, 10) + 5) + 1 = 55.
		int h =
			+ borderWidth
			+ (legendHeaderVisible ? headerFontHeight + BORDER_VERTICAL + borderWidth : 0)
			+ BORDER_VERTICAL
			+ count * (categoryTxtHeight + BORDER_VERTICAL)
			+ borderWidth;
		// With border 1 and w = 80 the width is 1 + 5 + 80 + 5 + 1 = 92.
		final Dimension dimension =
			new Dimension(
				borderWidth + BORDER_HORIZONTAL + w + BORDER_VERTICAL + borderWidth, h);
		// Display.getCurrent() is null off the SWT UI thread, so when a property change arrives
		// from another thread the resize and repaint are posted to the default display instead.
		if (Display.getCurrent() != null) {
			setSize(dimension);
			repaint();
		} else {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					setSize(dimension);
					repaint();
				}
			});
		}
	}



	/**
	 * Draws the panel and the legend of the plot
	 */
	@Override
	protected void paintClientArea(Graphics g) {
		LegendProperties gProps = graph.getProperties().getLegend();
		if(!gProps.isVisible()) {
			return;
		}
		Font headerFont = resourceManager.getFont(gProps.getHeaderFont());
		Font categoriesFont = resourceManager.getFont(gProps.getSeriesNameFont());

		int headerFontHeight = Utils.getFontHeight(gProps.getHeaderFont());
		int categoriesFontHeight = Utils.getFontHeight(gProps.getSeriesNameFont());

		g.setAntialias(SWT.ON);

		Rectangle c = getClientArea();
		int borderWidth = gProps.getBorderWidth();
		LineStyle borderStyle = gProps.getBorderStyle();
		int legendWidth = Utils.getStringWidth(gProps.getHeaderFont(), LEGEND_TXT);

		// Paint background of the legend

		if (gProps.isOpaque()) {
			// The background is filled only for an opaque legend; otherwise whatever lies behind
			// shows through.
			g.setBackgroundColor(resourceManager.getColor(gProps.getBackgroundColor()));
			g.fillRectangle(c);
		}

		// Paint the border

		if(borderStyle.isEnabled()) {
			g.setForegroundColor(resourceManager.getColor(gProps.getBorderColor()));
			g.setLineWidth(borderWidth);
			g.setLineStyle(borderStyle.toSWT());
			// SWT strokes are centered on the path, so shrinking by half the width keeps the
			// border inside the client area; for odd widths the extra one-pixel shrink compensates
			// for the integer division.
			Rectangle border = c.getShrinked(borderWidth / 2, borderWidth / 2);
			if(borderWidth % 2 != 0) {
				border.resize(-1, -1);
			}
			g.drawRectangle(border);
		}

		// Paint the header

		if(gProps.isHeaderVisible()) {
			// Centers the header by shifting the top-center point left by half the text width and
			// down by the border width.
			Point pos = c.getTop().translate(- legendWidth / 2, borderWidth);
			g.setFont(headerFont);
			g.drawText(LEGEND_TXT, pos);


			// The separator sits below the header text and one BORDER_VERTICAL gap, at the middle
			// of a borderWidth-thick stroke, which matches the header block height used in
			// updateLegend.
			int lineY =
				c.y
				+ borderWidth
				+ headerFontHeight
				+ BORDER_VERTICAL
				+ borderWidth / 2;
			g.setForegroundColor(resourceManager.getColor(gProps.getBorderColor()));
			g.setLineWidth(borderWidth);
			g.setLineStyle(gProps.getBorderStyle().toSWT());
			g.drawLine(c.x, lineY, c.right(), lineY);
		}

		// Paint the categories

		int categoryTxtHeight = Math.max(MarkerShape.getComputedSize(SYMBOL_SIZE), categoriesFontHeight);
		// linePos is the vertical center of the first row, where the swatch is centered.
		Point linePos = c.getTopLeft().translate(borderWidth + BORDER_HORIZONTAL,
				borderWidth + BORDER_VERTICAL
				+ (gProps.isHeaderVisible() ?
					headerFontHeight + BORDER_VERTICAL + borderWidth
					: 0)
				+ categoryTxtHeight / 2);


		// txtPos is the top of the first row, placed after the swatch and a second
		// BORDER_HORIZONTAL gap.
		Point txtPos = c.getTopLeft().translate(borderWidth +
				BORDER_HORIZONTAL + SYMBOL_WIDTH + BORDER_HORIZONTAL,
				borderWidth + BORDER_VERTICAL
				+ (gProps.isHeaderVisible() ? headerFontHeight + BORDER_VERTICAL + borderWidth : 0));

		PieStyleManager<T> styleManager = graph.rangeManager.getStyleManager();
		// Rows follow the order of getCategories, and each row's color comes from the style
		// manager for that category.
		for (T s : graph.rangeManager.getCategories()) {
			RGB color = styleManager.getColor(s);
			paintSeriesSymbol(g, linePos, color);
			g.setFont(categoriesFont);
			g.setForegroundColor(ColorConstants.black);
			g.drawText(s.toString(), txtPos);

			// Both positions advance by the same row pitch that updateLegend uses to compute the
			// height.
			txtPos.translate(0, categoryTxtHeight + BORDER_VERTICAL);
			linePos.translate(0, categoryTxtHeight + BORDER_VERTICAL);
		}

	}

	/**
	 * Paints the symbol of a category
	 * @param g		The graphics to paint on
	 * @param linePos	The point of the symbol to be drawn
	 * @param color		The fill color of the symbol
	 */
	private void paintSeriesSymbol(Graphics g, Point linePos, RGB color) {
		g.setForegroundColor(resourceManager.getColor(RGB.black()));
		g.setBackgroundColor(resourceManager.getColor(color));
		g.setLineStyle(SWT.LINE_SOLID);
		g.setLineWidth(SYMBOL_LINE_WIDTH);

		// Fill and outline use the same rectangle, vertically centered on linePos.y, so the black
		// outline frames the colored swatch.
		g.fillRectangle(
				linePos.x,
				linePos.y - Utils.getOddSize(SYMBOL_SIZE) / 2,
				SYMBOL_WIDTH, Utils.getOddSize(SYMBOL_SIZE));

		g.drawRectangle(
				linePos.x,
				linePos.y - Utils.getOddSize(SYMBOL_SIZE) / 2,
				SYMBOL_WIDTH, Utils.getOddSize(SYMBOL_SIZE));
	}

	/** @inheritDoc */
	@Override
	public GraphPart getGraphPart() {
		return GraphPart.LEGEND;
	}

	@Override
	protected void storeRelativePosition(double w, double h) {
		PrecisionPoint position = legendProperties.getRelativePosition();
		// Writes back only when the position changed, so no property update is sent for an
		// unchanged position.
		if(position.preciseX() != w || position.preciseY() != h) {
			legendProperties.setRelativePosition(position.setPreciseLocation(w, h));
		}
	}


}
