/*
 * Measures and paints a chart legend for the series of a graph, driven by the graph's legend
 * properties. The constructor subscribes to those properties and to the graph's series list:
 * appearance-only changes just call repaint(), while changes that alter size call update(), which
 * recomputes the cached width and height, then calls the subclass hooks resized() and repaint().
 * paint() draws background, border, optional "Legend:" header with separator, then one entry per
 * series that has a legend, either as side-by-side columns (name, symbol, values) when
 * seriesVertical is set, or as stacked rows (symbol, name, values). Size computation and painting
 * use the same gaps, so they must be changed together.
 */
package eu.zenladex.gui.plot.legend;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import eu.zenladex.gui.plot.IGraphWithSeries;
import eu.zenladex.gui.plot.ISeries;
import eu.zenladex.gui.plot.ISeriesWithLegend;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.MarkerShape;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.types.IFormat;
import eu.zenladex.gui.utils.FontDescriptor;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.utils.IDisposableChain;
import eu.zenladex.utils.LambdaUtils;
import eu.zenladex.utils.model.IListenerManager;
import eu.zenladex.utils.model.PropertyListeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Base class for legend paint.
 */
public abstract class GraphLegend {

	/**
	 * Width of the icon (legend entry)
	 */
	public static final int SYMBOL_WIDTH = 30;

	/**
	 * Size of the marker (or line for line series) drawed in the legend entries.
	 */
	public static final int SYMBOL_SIZE = 6;

	/**
	 * Width of the color line draw on legend.
	 */
	public static final int SYMBOL_LINE_WIDTH = 1;

	/**
	 * Used as the gap around the header, above and below the entries, between stacked rows, and
	 * doubled as the gap between columns.
	 */
	private static final int BORDER_VERTICAL = 5;
	private static final int BORDER_HORIZONTAL = 5;
	/**
	 * Measured with the header font both to centre it and to make the legend at least this wide.
	 */
	private static final String LEGEND_TXT = "Legend:";

	private final IGraphWithSeries<?> graph;
	private final LegendProperties legendProperties;

	/**
	 * Redraws without recomputing size.
	 */
	private final PropertyChangeListener repaint = e -> repaint();

	/**
	 * Recomputes size, then triggers resized and repaint.
	 */
	private final PropertyChangeListener update = e -> update();

	/**
	 * Keeps each added series' listener so it can be unsubscribed from that series' properties
	 * when the series leaves the graph.
	 */
	private final Map<ISeriesWithLegend, IListenerManager> seriesListeners = Maps.newHashMap();

	/**
	 * Cached by update() and read by paint() and the getters; stays 0 until update() first runs.
	 */
	private int width = 0;

	private int height = 0;

	/**
	 * Formats values for both measuring and painting; rebuilt whenever formatPattern changes.
	 */
	private IFormat<Double> format;

	/**
	 * @param graph
	 *            graph
	 * @param disposableParent
	 *            disposable parent
	 */
	public GraphLegend(final IGraphWithSeries<?> graph, final IDisposableChain disposableParent) {
		this.graph = graph;
		legendProperties = graph.getProperties().getLegend();

		// These properties change only colours and styles, never size, so repainting is enough.
		PropertyListeners
				.subscribeSome(repaint, disposableParent, "borderColor", "borderStyle", "opaque", "backgroundColor")
				.subscribe(legendProperties);
		// Reacts only to a real flip: old true and new true gives false under XOR, so no relayout
		// happens.
		PropertyListeners.subscribeSome(evt -> {
			final Boolean oldValue = (Boolean) evt.getOldValue();
			final Boolean newValue = (Boolean) evt.getNewValue();
			if (oldValue ^ newValue) {
				update();
			}
		}, disposableParent, "visible", "seriesVertical").subscribe(legendProperties);

		// Fonts, header visibility and border width all change the measured size.
		PropertyListeners
				.subscribeSome(update, disposableParent, "headerVisible", "headerFont", "seriesNameFont",
						"seriesValuesFont", "borderWidth")
				.subscribe(legendProperties);
		PropertyListeners.subscribeSome(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// IFormat.is yields a format factory for the pattern when one exists; if none
				// does, the listener throws IllegalStateException instead of keeping a stale
				// formatter.
				format = IFormat.is(legendProperties.getFormatPattern())
						.map(f -> f.create(Double.class, legendProperties.getFormatPattern())).orElseThrow(IllegalStateException::new);
				update();
			}

		}, disposableParent, "formatPattern").subscribe(legendProperties);

		// The formatter must exist before the series subscription below, because its handler calls
		// update(), which measures values with format.
		format = IFormat.is(legendProperties.getFormatPattern())
				.map(f -> f.create(Double.class, legendProperties.getFormatPattern())).orElseThrow(IllegalStateException::new);

		PropertyListeners.subscribeSome(evt -> {

			final Collection<ISeries> old = (Collection<ISeries>) evt.getOldValue();
			final Collection<ISeries> current = (Collection<ISeries>) evt.getNewValue();
			final Set<ISeries> oldSet;
			if (old != null) {
				// A missing old collection is treated as empty, so every current series counts as
				// added.
				oldSet = Sets.newHashSet(old);
			} else {
				oldSet = Collections.emptySet();
			}
			final Set<ISeries> currentSet = Sets.newHashSet(current);
			// Removed series: drop their stored listener and unsubscribe it; series that never got
			// a listener are skipped.
			Sets.difference(oldSet, currentSet).stream().flatMap(LambdaUtils.instanceOf(ISeriesWithLegend.class)).forEach(
					s -> Optional.ofNullable(seriesListeners.remove(s)).ifPresent(listener -> listener.unsubscribe(s.getProperties())));

			Sets.difference(currentSet, oldSet).stream().flatMap(LambdaUtils.instanceOf(ISeriesWithLegend.class)).forEach(s -> {
				// Added series: a listener is subscribed and stored only when the series legend
				// supplies one; the interface default supplies none.
				s.getLegend().getSeriesPropertiesListener(this, disposableParent).ifPresent(listener -> {
					listener.subscribe(s.getProperties());
					seriesListeners.put(s, listener);
				});
			});

			// Series were added or removed, so the size is recomputed.
			update();

		}, disposableParent, "series").subscribeAndSync(graph);
	}

	/**
	 * @return width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @return height
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Updates legend state after modification state.
	 */
	public final void update() {
		// Size is computed before resized() so the subclass lays out with the new dimensions, and
		// before repaint() so painting uses them.
		width = computeWidth();
		height = computeHeight();

		resized();
		repaint();
	}

	/**
	 * Method invoked when layout must update itself.
	 */
	public abstract void resized();

	/**
	 * Redraws layout.
	 */
	public abstract void repaint();

	/**
	 * Paints layout.
	 * 
	 * @param g
	 *            graphics to paint
	 * @param x
	 *            Position x-coordinate
	 * @param y
	 *            Position y-coordinate
	 */
	public final void paint(final IGraphics g, final int x, final int y) {
		// A hidden legend draws nothing, but its size is still computed by update().
		if (!legendProperties.isVisible()) {
			return;
		}
		final FontDescriptor headerFont = legendProperties.getHeaderFont();
		final int headerFontHeight = Utils.getFontHeight(headerFont);

		final Rectangle c = new Rectangle(x, y, width, height);
		final int borderWidth = legendProperties.getBorderWidth();
		final LineStyle borderStyle = legendProperties.getBorderStyle();
		final int legendWidth = Utils.getStringWidth(legendProperties.getHeaderFont(), LEGEND_TXT);
		if (legendProperties.isOpaque()) {
			g.setBackgroundColor(legendProperties.getBackgroundColor());
			g.fillRectangle(c.x, c.y, c.width, c.height);
		}
		if (borderStyle.isEnabled()) {
			g.setForegroundColor(legendProperties.getBorderColor());
			g.setLineWidth(borderWidth);
			g.setLineStyle(borderStyle);
			// The stroke is centred on the rectangle path, so shrinking by half the width keeps it
			// inside c; odd widths lose one more pixel. Example: width 100, borderWidth 3: shrink
			// by 1 each side to 98, then resize to 97.
			final Rectangle border = c.getShrinked(borderWidth / 2, borderWidth / 2);
			if (borderWidth % 2 != 0) {
				border.resize(-1, -1);
			}
			g.drawRectangle(border.x, border.y, border.width, border.height);
		}

		if (legendProperties.isHeaderVisible()) {

			// getTop() is the top-centre point; shifting left by half the text width centres the
			// header, and down by border plus gap.
			final Point pos = c.getTop().translate(-legendWidth / 2, borderWidth + BORDER_VERTICAL);
			g.setForegroundColor(RGB.black());
			g.setFont(headerFont);
			g.drawText(LEGEND_TXT, pos.x, pos.y);
			if (borderStyle.isEnabled()) {

				// Places the separator below the header text and its gap, offset by half the
				// border so the stroke sits centred. Example: border 2, font height 12: c.y + 2 +
				// 5 + 12 + 5 + 1 = c.y + 25.
				final int lineY = c.y + borderWidth + BORDER_VERTICAL + headerFontHeight + BORDER_VERTICAL + borderWidth / 2;

				g.setForegroundColor(legendProperties.getBorderColor());
				g.setLineWidth(borderWidth);
				g.setLineStyle(borderStyle);
				g.drawLine(c.x, lineY, c.right(), lineY);
			}
		}
		paintEntries(g, c);
	}

	/**
	 * @return graph
	 */
	protected final IGraphWithSeries<?> getGraph() {
		return graph;
	}

	/**
	 * @return properties
	 */
	protected final LegendProperties getProperties() {
		return legendProperties;
	}

	private void paintEntries(final IGraphics g, final Rectangle c) {

		// First entry's top-left corner, inside the border and below the header.
		Point start = initializeEntry(c);

		final int symbolHeight = MarkerShape.getComputedSize(SYMBOL_SIZE);

		if (legendProperties.isSeriesVertical()) {

			// Only series with a legend are drawn; others take no space here or in the size
			// computation.
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {
				Point p = new Point(start);

				final ISeriesLegend seriesLegend = s.getLegend();
				final String name = s.getProperties().getName();
				final int nameWidth = Utils.getStringWidth(legendProperties.getSeriesNameFont(), name);

				// A column is as wide as the widest of symbol, name and values; the next column
				// starts 10 pixels after it.
				int seriesWidth = Math.max(SYMBOL_WIDTH, nameWidth);
				paintSeriesName(g, p, s);

				// Point.translate moves p in place: below the name plus a 10-pixel gap.
				p.translate(0, Utils.getFontHeight(legendProperties.getSeriesNameFont()) + 10);
				seriesLegend.paintSymbol(g, p.x, p.y, legendProperties);

				// 15 pixels below the symbol, matching the 5 + 10 used in computeHeight.
				p = p.translate(0, symbolHeight + 15);

				if (seriesLegend instanceof ISeriesLegendWithValues) {
					((ISeriesLegendWithValues) seriesLegend).paintValues(g, p.x, p.y, legendProperties, format);
					final int valuesWidth = ((ISeriesLegendWithValues) seriesLegend).getValuesWidth(legendProperties, format);
					seriesWidth = Math.max(seriesWidth, valuesWidth);
				}

				// prepare move to next entry
				start = start.translate(seriesWidth + 10, 0);
			}
		} else {

			// finds max width of legend for series
			final int seriesNameHeight = Utils.getFontHeight(legendProperties.getSeriesNameFont());

			// First pass: rows share one height, the tallest values block or the symbol/name line,
			// and names share one column as wide as the widest name.
			final int seriesTextHeight = Math.max(symbolHeight, seriesNameHeight);
			int seriesMaxHeight = seriesTextHeight;
			int seriesNameMaxWidth = 0;
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {
				final String name = s.getProperties().getName();
				final int nameWidth = Utils.getStringWidth(legendProperties.getSeriesNameFont(), name);
				seriesNameMaxWidth = Math.max(nameWidth, seriesNameMaxWidth);
				final ISeriesLegend seriesLegend = s.getLegend();

				if (seriesLegend instanceof ISeriesLegendWithValues) {
					seriesMaxHeight = Math.max(seriesMaxHeight, ((ISeriesLegendWithValues) seriesLegend).getValuesHeight(legendProperties, format));
				}
			}

			// Second pass paints each row using the measurements above.
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {
				final Point p = new Point(start);

				final ISeriesLegend seriesLegend = s.getLegend();

				// Centres the symbol in the text line. Example: line height 14, symbol 8: offset
				// (14 - 8) / 2 = 3.
				seriesLegend.paintSymbol(g, p.x, p.y + (seriesTextHeight - symbolHeight) / 2, legendProperties);
				// 40 pixels are reserved for the symbol, matching the 40 in computeWidth.
				p.translate(40, 0);

				paintSeriesName(g, new Point(p.x, p.y + (seriesTextHeight - seriesNameHeight) / 2), s);
				// Skips past the widest name plus 10, so values start at the same x in every row.
				p.translate(seriesNameMaxWidth + 10, 0);

				if (seriesLegend instanceof ISeriesLegendWithValues) {
					((ISeriesLegendWithValues) seriesLegend).paintValues(g, p.x, p.y, legendProperties, format);
				}
				// prepare move to next entry
				start = start.translate(0, seriesMaxHeight + BORDER_VERTICAL);
			}
		}
	}

	private Point initializeEntry(final Rectangle c) {
		final int borderSize = legendProperties.getBorderWidth();

		int headerHeight = 0;
		if (legendProperties.isHeaderVisible()) {
			// Header height includes the gap above and below the text and the separator's border
			// width.
			headerHeight = BORDER_VERTICAL + Utils.getFontHeight(legendProperties.getHeaderFont()) + BORDER_VERTICAL + borderSize;
		}

		// Must stay equal to the left padding in computeWidth, or entries overflow the measured
		// width.
		final int leftPadding = legendProperties.isSeriesVertical() ? 10 : 5;

		// Offset right by border plus left padding, and down by border, header and one gap.
		return new Point(c.getTopLeft()).translate(borderSize + leftPadding, borderSize + headerHeight + BORDER_VERTICAL);
	}

	private void paintSeriesName(final IGraphics g, final Point pos, final ISeriesWithLegend s) {
		g.setFont(legendProperties.getSeriesNameFont());

		// Series names are always drawn in black with the series name font.
		g.setForegroundColor(RGB.black());
		g.drawText(s.getProperties().getName(), pos.x, pos.y);
	}

	/**
	 * Total width is both borders, left padding, the larger of header and content width, and a
	 * 10-pixel right padding.
	 */
	private int computeWidth() {
		final int borderWidth = legendProperties.getBorderWidth();

		int headerWidth = 0;
		if (legendProperties.isHeaderVisible()) {
			headerWidth = Utils.getStringWidth(legendProperties.getHeaderFont(), LEGEND_TXT);
		}

		int contentWidth = 0;

		if (legendProperties.isSeriesVertical()) {
			int n = 0;

			// every plotseries has own width
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {
				// n counts columns so gaps of 10 can be added between them after the loop.
				// Example: columns 30, 50 and 40 wide give 120 + 2 * 10 = 140.
				n++;

				final String name = s.getProperties().getName();
				final int nameWidth = Utils.getStringWidth(legendProperties.getSeriesNameFont(), name);
				int seriesWidth = Math.max(SYMBOL_WIDTH, nameWidth);
				final ISeriesLegend seriesLegend = s.getLegend();
				if (seriesLegend instanceof ISeriesLegendWithValues) {
					final int valuesWidth = ((ISeriesLegendWithValues) seriesLegend).getValuesWidth(legendProperties, format);
					seriesWidth = Math.max(seriesWidth, valuesWidth);
				}

				contentWidth += seriesWidth;
			}

			// every series width has own padding (row padding)
			contentWidth += (n - 1) * 2 * BORDER_VERTICAL;
		} else {

			int seriesNameMaxWidth = 0;
			int seriesValuesMaxWidth = 0;
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {
				final String name = s.getProperties().getName();
				final int nameWidth = Utils.getStringWidth(legendProperties.getSeriesNameFont(), name);
				seriesNameMaxWidth = Math.max(nameWidth, seriesNameMaxWidth);

				final ISeriesLegend seriesLegend = s.getLegend();
				if (seriesLegend instanceof ISeriesLegendWithValues) {
					final int valuesWidth = ((ISeriesLegendWithValues) seriesLegend).getValuesWidth(legendProperties, format);
					seriesValuesMaxWidth = Math.max(valuesWidth, seriesValuesMaxWidth);
				}
			}

			// Row content is the 40-pixel symbol slot plus widest name, then 10 and the widest
			// values only when any series has values. Example: name 60, values 30: 40 + 60 + 10 +
			// 30 = 140.
			contentWidth = 40 + seriesNameMaxWidth;
			if (seriesValuesMaxWidth > 0) {
				contentWidth += 10 + seriesValuesMaxWidth;
			}
		}

		final int leftPadding = legendProperties.isSeriesVertical() ? 10 : 5;

		final int rightPadding = 10;
		// Example: border 1, vertical layout, content 140, header 45: 1 + 10 + 140 + 10 + 1 = 162.
		return borderWidth + leftPadding + Math.max(headerWidth, contentWidth) + rightPadding + borderWidth;
	}

	private int computeHeight() {
		final int borderHeight = legendProperties.getBorderWidth();
		int headerHeight = 0;
		if (legendProperties.isHeaderVisible()) {
			headerHeight = BORDER_VERTICAL + Utils.getFontHeight(legendProperties.getHeaderFont()) + BORDER_VERTICAL + borderHeight;
		}

		final int seriesNameHeight = Utils.getFontHeight(legendProperties.getSeriesNameFont());
		final int symbolHeight = MarkerShape.getComputedSize(SYMBOL_SIZE);

		int contentHeight = 0;
		if (legendProperties.isSeriesVertical()) {

			int seriesValuesMaxHeight = 0;
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {

				final ISeriesLegend seriesLegend = s.getLegend();
				if (seriesLegend instanceof ISeriesLegendWithValues) {
					final int valuesHeight = ((ISeriesLegendWithValues) seriesLegend).getValuesHeight(legendProperties, format);
					seriesValuesMaxHeight = Math.max(valuesHeight, seriesValuesMaxHeight);
				}
			}

			// All columns share one height: name, 10, symbol, 5, and, when any series has values,
			// 10 more, the tallest values and 5.
			contentHeight = seriesNameHeight + 10 + symbolHeight + BORDER_VERTICAL;
			if (seriesValuesMaxHeight > 0) {
				contentHeight += 10 + seriesValuesMaxHeight + BORDER_VERTICAL;
			}

		} else {
			int n = 0;
			int seriesMaxHeight = 0;
			int lastHeight = 0;
			for (final ISeriesWithLegend s : Iterables.filter(graph.getSeries(), ISeriesWithLegend.class)) {
				n++;
				// A row is at least as tall as the symbol or name line, or taller when its values
				// are.
				int seriesHeight = Math.max(symbolHeight, seriesNameHeight);
				final ISeriesLegend seriesLegend = s.getLegend();

				if (seriesLegend instanceof ISeriesLegendWithValues) {
					final int valuesHeight = ((ISeriesLegendWithValues) seriesLegend).getValuesHeight(legendProperties, format);
					seriesHeight = Math.max(seriesHeight, valuesHeight);
				}
				lastHeight = seriesHeight;
				seriesMaxHeight = Math.max(seriesMaxHeight, seriesHeight);
			}
			// Every row but the last takes the tallest row height plus a gap, matching the paint
			// step; the last adds only its own height. Example: heights 14, 20, 14: 2 * (20 + 5) +
			// 14 = 64.
			contentHeight = (n - 1) * (seriesMaxHeight + BORDER_VERTICAL) + lastHeight;
		}

		// Example: border 1, no header, content 64: 1 + 0 + 5 + 64 + 5 + 1 = 76.
		return borderHeight + headerHeight + BORDER_VERTICAL + contentHeight + BORDER_VERTICAL + borderHeight;
	}
}
