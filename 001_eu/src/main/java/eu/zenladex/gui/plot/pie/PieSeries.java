/*
 * A single pie ring. doRefresh reads the elements, keeps for each category the first element with
 * a valid non-zero value, turns values into percentages, and registers the sectors with the shared
 * converter and the category colours with the style manager. plot asks the converter for this
 * series' radius and sector geometry and draws every sector in two passes, so that highlighted
 * ones end up on top. Tooltip and click lookups map a category back to its element through two
 * parallel arrays filled by doRefresh. doRefresh must therefore run before plotting or lookups,
 * since the arrays stay null until then.
 */
package eu.zenladex.gui.plot.pie;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.AGraphWithSeriesFigure;
import eu.zenladex.gui.plot.ASeriesViewerFigure;
import eu.zenladex.gui.plot.util.IGraphics;
import eu.zenladex.gui.plot.util.InputDomainManager;
import eu.zenladex.gui.plot.util.LineStyle;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.RGB;
import eu.zenladex.gui.utils.RGBA;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.range.IntRange;

import java.util.List;

public class PieSeries<I, E, T> extends ASeriesViewerFigure<I, E, IPieGraphProvider<I, E, T>>
    implements IPiePlottableSeries, IPieToolTipSeries<T>, IPieSelectableSeries<E> {

    /**
     * Parallel arrays: slot i holds an element and its category. Only the first nValues slots are
     * filled and the rest stay null.
     */
    private Object[] eValues;
    private Object[] cValues;
    private int nValues = 0;

    /**
     * Tracks this series' set of categories; it is released through chain.
     */
    private InputDomainManager<ImmutableSet<T>> inputDomainManager;
    private final PieCategoryRangeManager<T> rangeManager;

    public PieSeries(AGraphWithSeriesFigure<?> graph, PieSeriesProperties seriesProperties, PieCategoryRangeManager<T> rangeManager) {
        super(graph, seriesProperties);

        this.rangeManager = rangeManager;
        this.inputDomainManager = rangeManager.createInputDomainManager();
        this.chain.addElementToDispose(inputDomainManager);
    }

    @Override
    public PieSeriesProperties getProperties() {
        return (PieSeriesProperties) super.getProperties();
    }

    @Override
    protected void doRefresh() {
        // Arrays are sized to all elements, but skipped elements leave trailing null slots.
        ImmutableList<E> allElements = ImmutableList.copyOf(contentProvider.getElements(input));
        Object[] eValues = new Object[allElements.size()];
        Object[] cValues = new Object[allElements.size()];
        double[] vValues = new double[allElements.size()];

        double totValues = 0;
        final List<T> categories = Lists.newLinkedList();
        int n = 0;

        for (E e : allElements) {
            T c = graphProvider.getCategory(e);
            double v = graphProvider.getValue(e);

            // An element is skipped when its category is null, its value is invalid or zero, or
            // its category is already taken (the first element wins). Negative values are not
            // skipped.
            if(c == null || Utils.isNotValid(v) || v == 0 || categories.contains(c)) { continue; }

            categories.add(c);
            eValues[n] = e;
            cValues[n] = c;
            vValues[n] = v;
            totValues += v;
            ++n;
        }

        this.eValues = eValues;
        this.cValues = cValues;
        this.nValues = n;

        // The domain is the ordered set of categories actually kept.
        inputDomainManager.setInputDomain(ImmutableSet.copyOf(categories));

        ImmutableMap.Builder<Object, Double> cpBuilder = ImmutableMap.builder();

        for (int i = 0; i < nValues; ++i) {
            // Example: kept values 30 and 10 give a total of 40, so the percentages are 75 and 25.
            // With nValues 0 the loop does not run.
            double pValue = (vValues[i] * 100) / totValues;
            // ImmutableMap.Builder throws on duplicate keys when build is called; the category
            // check above keeps the keys unique.
            cpBuilder.put(cValues[i], pValue);
        }

        PieCategoryConverter<T> converter = rangeManager.getConverter();
        // The converter stores this series' sector layout, which plot, valueToSector and
        // pixelToCategory read later.
        converter.contributeSector(this, ImmutableList.copyOf(categories), cpBuilder.build());

        PieCategoryRangeManager.PieStyleManager<T> styleManager = rangeManager.getStyleManager();
        styleManager.createColors(ImmutableList.<T>copyOf(categories));
    }

    @Override
    public void plot(IGraphics g, IntRange xRange, IntRange yRange, int index, int n, boolean isDonut, RGB backgroundColor) {

        final PieCategoryConverter<T> conv = rangeManager.getConverter();
        PieCategoryRangeManager.PieStyleManager<T> styleManager = rangeManager.getStyleManager();

        // A series with no kept values draws nothing.
        if (nValues <= 0) {
            return;
        }

        g.setLineJoin(IGraphics.LineJoin.MITER);
        g.setLineStyle(LineStyle.SOLID);
        g.setLineWidth(1);

        // The centre ignores range starts and uses half the absolute widths.
        final int xCenter = Math.abs(xRange.width) / 2;
        final int yCenter = Math.abs(yRange.width) / 2;

        PieCategoryConverter.Radius radius = conv.valueToRadius(this);
        // External radius is offset plus length, and internal radius is the offset. Example:
        // offset 40 and length 60 give external 100 and internal 40; with explosion 10 the shift
        // is round(60 × 10 / 100) = 6.
        final int radiusExternal = (int)Math.round(radius.offsetRadius + radius.lenghtRadius);
        final int radiusInternal = (int)Math.round(radius.offsetRadius);
        final int radiusExplosion = (int)Math.round((radius.lenghtRadius * this.getProperties().getExplosionLength()) / 100.0);

        g.setBackgroundColor(backgroundColor);

        // TODO Not clear how this works, but it seems to work
        /*each sector is drawn from arcs and lines*/
        /*first plot not highlighted sectors*/
        for (int i = 0; i < nValues; ++i) {
            // First pass, non-highlighted sectors only, so that highlighted sectors drawn
            // afterwards overlap them.
            E e = (E) eValues[i];
            boolean highlighted = selectionProvider.isHighlighted(e);
            if(highlighted) {
                continue;
            }
            T c = (T) cValues[i];
            PieCategoryConverter.Sector sector = conv.valueToSector(this, c);
            // Selected elements get their category colour; unselected ones are drawn in 20%
            // translucent gray.
            RGB color = selectionProvider.isSelected(e) ?
                styleManager.getColor(c) : RGBA.fromRGB(RGB.gray(), 0.2f);
            RGB borderColor = highlighted ? RGB.orange() : RGB.black();
            int borderSize = highlighted ? 5 : 1;
            // Cosine and sine of the series rotation, used to rotate each sector's unit vectors.
            double cosRot = Math.cos(Utils.degreeToRadiant(this.getProperties().getRotationDegree()));
            double sinRot = Math.sin(Utils.degreeToRadiant(this.getProperties().getRotationDegree()));

            // The last argument is true only for the last series of a non-donut graph, which is
            // drawn as a full wedge down to the centre.
            drawSector(g, xCenter, yCenter, sector,
                this.getProperties().getRotationDegree(), cosRot, sinRot, radiusExternal, radiusInternal, radiusExplosion, color, backgroundColor,
                borderColor, borderSize, (index == n - 1) && !isDonut);
        }

		/*then plot highlighted sectors*/
        for (int i = 0; i < nValues; ++i) {
            // Second pass, highlighted sectors only, drawn with a 5-pixel orange border on top of
            // the rest.
            E e = (E) eValues[i];
            boolean highlighted = selectionProvider.isHighlighted(e);
            if(!highlighted) {
                continue;
            }
            T c = (T) cValues[i];
            PieCategoryConverter.Sector sector = conv.valueToSector(this, c);
            RGB color = selectionProvider.isSelected(e) ?
                styleManager.getColor(c) : RGBA.fromRGB(RGB.gray(), 0.2f);
            RGB borderColor = highlighted ? RGB.orange() : RGB.black();
            int borderSize = highlighted ? 5 : 1;
            double cosRot = Math.cos(Utils.degreeToRadiant(this.getProperties().getRotationDegree()));
            double sinRot = Math.sin(Utils.degreeToRadiant(this.getProperties().getRotationDegree()));

            drawSector(g, xCenter, yCenter, sector,
                this.getProperties().getRotationDegree(), cosRot, sinRot, radiusExternal, radiusInternal, radiusExplosion, color, backgroundColor,
                borderColor, borderSize, (index == n - 1) && !isDonut);
        }
    }

    /**
     * Draws one sector in three steps: a filled and outlined outer wedge; for a ring, an inner
     * wedge in the background colour that cuts out the middle; then the straight edges. The whole
     * sector is shifted along its rotated bisector by the explosion offset. Straight edges are
     * omitted when the sector spans a whole multiple of 360 degrees.
     */
    private void drawSector(IGraphics g, int xCenter, int yCenter, PieCategoryConverter.Sector sector, int rotDegree,
                            double cosRot, double sinRot, int radiusExternal, int radiusInternal, int radiusExplosion,
                            RGB color, RGB backgroundColor, RGB borderColor,
                            int borderSize, boolean isInner) {

        // glue code, should never happen
        if(sector == null) {
            ErrorReport.report("Sector is null");
            return;
        }

        g.setLineWidth(borderSize);
        g.setForegroundColor(borderColor);
        g.setBackgroundColor(color);

        // Rotates the bisector unit vector by the series rotation and scales it by the explosion.
        // Example: bisector (1,0), rotation 90 degrees and explosion 6 give x 0 and y 6; y is
        // subtracted below because screen y grows downward, so the sector moves up by 6.
        int xExplosion = (int)Math.round(radiusExplosion * (+ sector.cosBisect * cosRot - sector.sinBisect * sinRot));
        int yExplosion = (int)Math.round(radiusExplosion * (+ sector.sinBisect * cosRot + sector.cosBisect * sinRot));

        // The outer radius is reduced by the explosion, so the shifted sector stays inside the
        // unexploded outer circle.
        g.fillArc(xCenter - (radiusExternal-radiusExplosion) + xExplosion,
            yCenter - (radiusExternal-radiusExplosion) - yExplosion,
            2*(radiusExternal-radiusExplosion), 2*(radiusExternal-radiusExplosion),
            (int) Math.round(sector.offsetDegree + rotDegree),
            (int) Math.round(sector.lenghtDegree));

        g.drawArc(xCenter - (radiusExternal-radiusExplosion) + xExplosion,
            yCenter - (radiusExternal-radiusExplosion) - yExplosion,
            2*(radiusExternal-radiusExplosion), 2*(radiusExternal-radiusExplosion),
            (int) Math.round(sector.offsetDegree+ rotDegree),
            (int) Math.round(sector.lenghtDegree));

        if (!isInner) {
            // A background-coloured wedge over the inner radius turns the sector into a ring
            // segment.
            g.setBackgroundColor(backgroundColor);

            g.fillArc(xCenter - radiusInternal + xExplosion,
                yCenter - radiusInternal - yExplosion,
                2*radiusInternal, 2*radiusInternal,
                (int) Math.round(sector.offsetDegree + rotDegree),
                (int) Math.round(sector.lenghtDegree));

            g.drawArc(xCenter - radiusInternal + xExplosion,
                yCenter - radiusInternal - yExplosion,
                2*radiusInternal, 2*radiusInternal,
                (int) Math.round(sector.offsetDegree + rotDegree),
                (int) Math.round(sector.lenghtDegree));

            // The two radii from the centre to the inner radius are overpainted in the background
            // colour at width 2.
            g.setForegroundColor(backgroundColor);
            g.setLineWidth(2);

            g.drawLine(xCenter + xExplosion,
                yCenter - yExplosion,
                xCenter + xExplosion +
                    (int) Math.round(radiusInternal * (+ sector.cosStart * cosRot - sector.sinStart * sinRot)),
                yCenter - yExplosion -
                    (int) Math.round(radiusInternal * (+ sector.sinStart * cosRot + sector.cosStart * sinRot)));

            g.drawLine(xCenter + xExplosion,
                yCenter - yExplosion,
                xCenter + xExplosion +
                    (int) Math.round(radiusInternal * (+ sector.cosEnd * cosRot - sector.sinEnd * sinRot)),
                yCenter - yExplosion -
                    (int) Math.round(radiusInternal * (+ sector.sinEnd * cosRot + sector.cosEnd * sinRot)));

            // Border edges for a ring run from the reduced outer radius to the inner radius.
            g.setForegroundColor(borderColor);
            g.setLineWidth(borderSize);

            // A full-circle sector has no start and end edges, so none are drawn.
            if (sector.lenghtDegree % 360 != 0) {
                g.drawLine(xCenter + xExplosion +
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.cosStart * cosRot - sector.sinStart * sinRot)),
                    yCenter - yExplosion -
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.sinStart * cosRot + sector.cosStart * sinRot)),
                    xCenter + xExplosion +
                        (int) Math.round(radiusInternal * (+ sector.cosStart * cosRot - sector.sinStart * sinRot)),
                    yCenter - yExplosion -
                        (int) Math.round(radiusInternal * (+ sector.sinStart * cosRot + sector.cosStart * sinRot)));
            }
            if (sector.lenghtDegree % 360 != 0) {
                g.drawLine(xCenter + xExplosion +
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.cosEnd * cosRot - sector.sinEnd * sinRot)),
                    yCenter - yExplosion -
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.sinEnd * cosRot + sector.cosEnd * sinRot)),
                    xCenter + xExplosion +
                        (int) Math.round(radiusInternal * (+ sector.cosEnd * cosRot - sector.sinEnd * sinRot)),
                    yCenter - yExplosion -
                        (int) Math.round(radiusInternal * (+ sector.sinEnd * cosRot + sector.cosEnd * sinRot)));
            }
        } else {
            // An inner (full-wedge) sector gets edges from the centre to the reduced outer radius.
            g.setForegroundColor(borderColor);
            g.setLineWidth(borderSize);

            if (sector.lenghtDegree % 360 != 0) {
                g.drawLine(xCenter + xExplosion,
                    yCenter - yExplosion,
                    xCenter + xExplosion +
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.cosStart * cosRot - sector.sinStart * sinRot)),
                    yCenter - yExplosion -
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.sinStart * cosRot + sector.cosStart * sinRot)));
            }
            if (sector.lenghtDegree % 360 != 0) {
                g.drawLine(xCenter + xExplosion,
                    yCenter - yExplosion,
                    xCenter + xExplosion +
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.cosEnd * cosRot - sector.sinEnd * sinRot)),
                    yCenter - yExplosion -
                        (int) Math.round((radiusExternal-radiusExplosion) * (+ sector.sinEnd * cosRot + sector.cosEnd * sinRot)));
            }
        }
    }

    @Override
    public String getTooltipForPosition(T category) {
        // Returns null when the category was not kept or its element is unselected;
        // PieGraphTooltipTool then shows nothing.
        int idx = this.getIndexOfCategory(category);

        if (idx < 0) {
            return null;
        }

        @SuppressWarnings("unchecked")
        E value = (E) eValues[idx];

        if(!this.selectionProvider.isSelected(value)) {
            return null;
        }

        return this.graphProvider.getTooltip(value);
    }

    @Override
    public String getActivatedTooltipForPosition(T category) {
        // Same lookup and selection rules as getTooltipForPosition, but returns the activated
        // text.
        int idx = this.getIndexOfCategory(category);

        if (idx < 0) {
            return null;
        }

        @SuppressWarnings("unchecked")
        E value = (E) eValues[idx];

        if(!this.selectionProvider.isSelected(value)) {
            return null;
        }

        return this.graphProvider.getActivatedTooltip(value);
    }

    @Override
    public Iterable<E> getElementsForPosition(int x, int y, IntRange hRange, IntRange vRange) {
        final PieCategoryConverter<T> converter = rangeManager.getConverter();
        List<E> elements = Lists.newLinkedList();

        // A null category yields an empty list.
        T c = converter.pixelToCategory(x, y, hRange, vRange, this);

        if(c != null) {
            for(int i = 0; i < nValues; i++) {
                // Matches by identity. Because kept categories are unique, at most one element is
                // added.
                if(cValues[i] == c) {
                    @SuppressWarnings("unchecked")
                    E eValue = (E) eValues[i];

                    elements.add(eValue);
                }
            }
            return elements;
        }

        return elements;
    }

    private int getIndexOfCategory(T category) {
        // Scans the whole array, including null slots past nValues. Those never match because
        // equals is called on the argument, so the category must be non-null.
        for (int i = 0; i < cValues.length; ++i) {
            if (category.equals(cValues[i])) {
                return i;
            }
        }

        return -1;
    }
}
