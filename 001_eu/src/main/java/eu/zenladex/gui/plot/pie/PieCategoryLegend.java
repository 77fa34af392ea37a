/*
 * Draws a movable legend box for a pie graph: an optional centered header with a separator line,
 * then one row per category holding a colored swatch and the category's text. The constructor
 * subscribes listeners to the legend properties and to the graph's range manager. Depending on the
 * property, they call repaint, updateLegend or both. updateLegend recomputes the box size from
 * fonts, border width and the widest category name, and paintClientArea lays rows out with the
 * same spacing constants so the drawing fits that size. Size and visibility changes are reported
 * to one registered Runnable. The movable-figure hooks write the relative position and docking
 * side back into the legend properties.
 */
package eu.zenladex.gui.plot.pie;

import eu.zenladex.gui.plot.GraphPart;
import eu.zenladex.gui.plot.LegendProperties;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.MovableFigure;
import eu.zenladex.gui.plot.util.Position;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.IDisposable;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Legend for {@link PieGraph}, shows categories and their colors.
 *
 * @param <T>
 *            the category value type
 */
public class PieCategoryLegend<T> extends MovableFigure implements GraphPart.Exposer, IDisposable {

	/**
	 * Vertical gap in pixels placed above the first row, after the header and after each category
	 * row; updateLegend and paintClientArea must agree on it or the rows will not fit the computed
	 * height.
	 */
	private static final int BORDER_VERTICAL = 5;
	private static final int BORDER_HORIZONTAL = 5;
	/**
	 * Width of the color swatch, also reserved before the text column when computing the legend
	 * width.
	 */
	protected static final int SYMBOL_WIDTH = 30;
	/**
	 * Nominal swatch height; the painted swatch uses Utils.getOddSize of it, and updateLegend uses
	 * it directly as a minimum row height.
	 */
	protected static final int SYMBOL_SIZE = 6;
	protected static final int SYMBOL_LINE_WIDTH = 1;
	/**
	 * Added to every measured category name width, so the widest name still leaves this much room
	 * on its right.
	 */
	private static final int SPACE_AFTER_NAME = 10;

	/**
	 * Its width in the header font feeds both the minimum legend width and the horizontal
	 * centering of the header.
	 */
	private static final String LEGEND_TXT = "Categories:";

	/**
	 * Supplies the legend properties read while sizing and painting, plus the range manager whose
	 * categories and colors are listed.
	 */
	private final PieGraph<T> graph;

	protected final ResourceManager resourceManager;

	/**
	 * Target of the subscriptions and of the position hooks; PieGraph passes
	 * graph.getProperties().getLegend(), the same object the sizing and painting code reads.
	 */
	private final LegendProperties legendProperties;

	/**
	 * Repaint the legend when any of its properties are modified.
	 */
	private final PropertyChangeListener repaint = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			repaint();
		}
	};

	/**
	 * Utility: call {@link #updateLegend()} when triggered.
	 */
	protected final PropertyChangeListener updateLegend = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			updateLegend();
		}
	};

	/**
	 * Holds every subscription made in the constructor so dispose can release them together.
	 */
	protected final IDisposableChain chain = new IDisposableChain.Impl();

	/**
	 *
	 * @param graph
	 *            the graph for which it is a legend
	 */
	public PieCategoryLegend(final PieGraph<T> graph, LegendProperties legendProperties) {
		this.graph = graph;
		this.resourceManager = this.graph.getResourceManager();

		this.legendProperties = legendProperties;
		// These properties only change how the box is painted, not its size, so a repaint is
		// enough.
		PropertyListeners.subscribeSome(repaint, chain, "borderColor", "borderStyle", "opaque", "backgroundColor").subscribe(legendProperties);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				boolean oldValue = (Boolean) evt.getOldValue();
				boolean newValue = (Boolean) evt.getNewValue();
				// Only an actual flip of visibility triggers updateLegend, which applies
				// setVisible and resizes; an event whose old and new values match is ignored.
				if (oldValue ^ newValue) {
					updateLegend();
				}
			}
		}, chain, "visible").subscribe(legendProperties);
		// Header visibility and border width both enter the computed width or height, so the
		// legend is resized.
		PropertyListeners.subscribeSome(updateLegend, chain, "headerVisible", "borderWidth").subscribe(legendProperties);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Fonts change text metrics, so the legend is repainted, resized, and revalidated
				// so the parent lays it out again.
				repaint();
				updateLegend();
				revalidate();
			}
		}, chain, "headerFont", "seriesFont").subscribe(legendProperties);
		// Any change in the category list resizes the legend to the new row count and name widths.
		PropertyListeners.subscribeSome(updateLegend, chain, "categories").subscribe(graph.rangeManager);
		// Sizes the legend once at construction so it has correct bounds before the first paint.
		updateLegend();
	}

	/**
	 * Example: border 1, header visible with height 12, series font height 10, three categories:
	 * row height max(6,10)=10, height 1+(12+5+1)+5+3*(10+5)+1=70. With a widest name of 40 pixels,
	 * 30+5+(40+10)=85 beats a 60-pixel header, so the width is 1+5+85+5+1=97.
	 */
	protected void updateLegend() {
		LegendProperties gProps = graph.getProperties().getLegend();
		int headerFontHeight = Utils.getFontHeight(gProps.getHeaderFont());
		int seriesFontHeight = Utils.getFontHeight(gProps.getSeriesFont());
		boolean legendVisible = gProps.isVisible();
		boolean legendHeaderVisible = gProps.isHeaderVisible();
		int borderWidth = gProps.getBorderWidth();
		int legendWidth = Utils.getStringWidth(gProps.getHeaderFont(), LEGEND_TXT);

		// Applied before the early return so hiding still notifies the size callback, while the
		// size is left unchanged.
		setVisible(legendVisible);
		if (!legendVisible) {
			return;
		}
		// With no categories n stays 0, so the height holds only borders, header and one gap, and
		// the width falls back to SYMBOL_WIDTH + BORDER_HORIZONTAL or the header width.
		int n = 0;
		int categoryTxtWidth = 0;
		String name;
		for (T s : graph.rangeManager.getCategories()) {
			n++;
			name = s.toString();
			int nameWidth = Utils.getStringWidth(gProps.getSeriesFont(), name) + SPACE_AFTER_NAME;
			categoryTxtWidth = Math.max(categoryTxtWidth, nameWidth);
		}
		int maxWidth = Math.max(legendHeaderVisible ? legendWidth : 0, SYMBOL_WIDTH + BORDER_HORIZONTAL + categoryTxtWidth);
		int categoryTxtHeight = Math.max(SYMBOL_SIZE, seriesFontHeight);
		int height = borderWidth + (legendHeaderVisible ? headerFontHeight + BORDER_VERTICAL + borderWidth : 0) + BORDER_VERTICAL + ((n * (categoryTxtHeight + BORDER_VERTICAL)))
		        + borderWidth;
		setSize(borderWidth + BORDER_HORIZONTAL + maxWidth + BORDER_HORIZONTAL + borderWidth, height);
		repaint();
	}

	/**
	 * Paints background, border, header with separator, then one row per category, in that order
	 * so later parts draw over the fill; nothing is drawn while hidden.
	 */
	protected void paintClientArea(Graphics g) {
		LegendProperties gProps = graph.getProperties().getLegend();
		if (!gProps.isVisible()) {
			return;
		}
		Font headerFont = resourceManager.getFont(gProps.getHeaderFont());
		Font categoriesFont = resourceManager.getFont(gProps.getSeriesFont());
		int headerFontHeight = Utils.getFontHeight(gProps.getHeaderFont());
		int categoriesFontHeight = Utils.getFontHeight(gProps.getSeriesFont());

		g.setAntialias(SWT.ON);
		Rectangle c = getClientArea();
		int borderWidth = gProps.getBorderWidth();
		LineStyle borderStyle = gProps.getBorderStyle();
		int legendWidth = Utils.getStringWidth(gProps.getHeaderFont(), LEGEND_TXT);

		if (gProps.isOpaque()) {
			g.setBackgroundColor(resourceManager.getColor(gProps.getBackgroundColor()));
			g.fillRectangle(c);
		}
		if (borderStyle.isEnabled()) {
			g.setForegroundColor(resourceManager.getColor(gProps.getBorderColor()));
			g.setLineWidth(borderWidth);
			g.setLineStyle(borderStyle.toSWT());
			// A line is centered on its path, so the rectangle is pulled in by half the line
			// width; for an odd width such as 3 it shrinks by 1 per side, then loses one more
			// pixel in width and height.
			Rectangle border = c.getShrinked(borderWidth / 2, borderWidth / 2);
			if ((borderWidth % 2) != 0) {
				border.resize(-1, -1);
			}
			g.drawRectangle(border);
		}
		if (gProps.isHeaderVisible()) {
			// Starts from the top-center point, moves left by half the header text width and down
			// past the border.
			Point pos = c.getTop().translate(-legendWidth / 2, borderWidth);
			g.setFont(headerFont);
			g.drawText(LEGEND_TXT, pos);
			// Places the separator one gap below the header text, offset by half the border width
			// so a thick line stays between header and first row.
			int lineY = c.y + borderWidth + headerFontHeight + BORDER_VERTICAL + borderWidth / 2;
			g.setForegroundColor(resourceManager.getColor(gProps.getBorderColor()));
			g.setLineWidth(borderWidth);
			g.setLineStyle(gProps.getBorderStyle().toSWT());
			g.drawLine(c.x, lineY, c.right(), lineY);
		}
		// Row height is the larger of the computed marker size and the font height.
		int categoryTxtHeight = Math.max(MarkerShape.getComputedSize(SYMBOL_SIZE), categoriesFontHeight);
		// linePos marks the vertical center of the first row at the swatch's left edge, and txtPos
		// the top of the first row just after the swatch and a second horizontal gap; both advance
		// by the same step per category.
		Point linePos = c.getTopLeft()
				.translate(
				        borderWidth + BORDER_HORIZONTAL,
				        borderWidth + BORDER_VERTICAL + (gProps.isHeaderVisible() ? headerFontHeight + BORDER_VERTICAL + borderWidth : 0) + categoryTxtHeight / 2);
		Point txtPos = c.getTopLeft().translate(borderWidth + BORDER_HORIZONTAL + SYMBOL_WIDTH + BORDER_HORIZONTAL,
		        borderWidth + BORDER_VERTICAL + (gProps.isHeaderVisible() ? headerFontHeight + BORDER_VERTICAL + borderWidth : 0));

		RGB color;
		// Categories that never received a color from the style manager come back as its white
		// fallback.
		PieCategoryRangeManager.PieStyleManager<T> styleManager = graph.rangeManager.getStyleManager();
		for (T s : graph.rangeManager.getCategories()) {
			color = styleManager.getColor(s);
			paintSeriesSymbol(g, linePos, color);
			g.setFont(categoriesFont);
			g.setForegroundColor(ColorConstants.black);
			g.drawText(s.toString(), txtPos);
			txtPos.translate(0, categoryTxtHeight + BORDER_VERTICAL);
			linePos.translate(0, categoryTxtHeight + BORDER_VERTICAL);
		}
	}

	/**
	 * Fills the swatch in the category color and outlines it in black with a one-pixel solid line,
	 * its height from Utils.getOddSize and its top half that height above linePos.y.
	 */
	private void paintSeriesSymbol(Graphics g, Point linePos, RGB color) {
		g.setForegroundColor(resourceManager.getColor(RGB.black()));
		g.setBackgroundColor(resourceManager.getColor(color));
		g.setLineStyle(SWT.LINE_SOLID);
		g.setLineWidth(SYMBOL_LINE_WIDTH);
		g.fillRectangle(linePos.x, linePos.y - Utils.getOddSize(SYMBOL_SIZE) / 2, SYMBOL_WIDTH, Utils.getOddSize(SYMBOL_SIZE));
		g.drawRectangle(linePos.x, linePos.y - Utils.getOddSize(SYMBOL_SIZE) / 2, SYMBOL_WIDTH, Utils.getOddSize(SYMBOL_SIZE));
	}

	@Override
	public GraphPart getGraphPart() {
		return GraphPart.LEGEND;
	}

	/**
	 * Releases all property subscriptions and drops the size callback.
	 */
	@Override
	public void dispose() {
		super.dispose();
		chain.dispose();
		notifySizeVariation = null;
	}

	/**
	 * Only one callback is kept; registering again replaces the previous one.
	 */
	private Runnable notifySizeVariation;

	public void registerToSizeVariations(Runnable notifySizeVariation) {
		this.notifySizeVariation = notifySizeVariation;
	}

	@Override
	public void setSize(int w, int h) {
		int oldWidth = getSize().width;
		int oldHeight = getSize().height;
		super.setSize(w, h);
		if (((oldWidth != w) || (oldHeight != h)) && (notifySizeVariation != null)) {
			notifySizeVariation.run();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		boolean oldVisible = isVisible();
		super.setVisible(visible);
		if ((oldVisible != visible) && (notifySizeVariation != null)) {
			notifySizeVariation.run();
		}
	}

	@Override
	protected void storeRelativePosition(double w, double h) {
		PrecisionPoint position = legendProperties.getRelativePosition();
		if ((position.preciseX() != w) || (position.preciseY() != h)) {
			legendProperties.setRelativePosition(position.setPreciseLocation(w, h));
		}
	}

	@Override
	protected void leftBorderTouched() {
		Position pos =legendProperties.getPosition();
		if (pos != Position.LEFT) {
			legendProperties.setPosition(Position.LEFT);
		}
	}

	@Override
	protected void rightBorderTouched() {
		Position pos =legendProperties.getPosition();
		if (pos != Position.RIGHT) {
			legendProperties.setPosition(Position.RIGHT);
		}
	}

	@Override
	protected void borderLeft() {
		Position pos =legendProperties.getPosition();
		if (pos != Position.FLOATING) {
			legendProperties.setPosition(Position.FLOATING);
		}
	}

}
