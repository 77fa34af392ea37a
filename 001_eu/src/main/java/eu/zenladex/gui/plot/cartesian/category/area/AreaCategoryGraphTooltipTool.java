/*
 * Builds the tooltip points for an area graph. It first picks the categories whose pixel position
 * on the horizontal axis lies within the tooltip radius of the mouse x. It then asks each series
 * for the basic and activated tooltip texts of those categories. A point is kept only when both
 * texts are non-empty and the series reports the mouse over it. The graph given to the constructor
 * must be an AreaGraph that is also a GraphFigure, because buildPointList casts it to both.
 */
package eu.zenladex.gui.plot.cartesian.category.area;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import eu.zenladex.gui.plot.GraphFigure;
import eu.zenladex.gui.plot.ITooltipReference;
import eu.zenladex.gui.plot.cartesian.category.ACategoryGraph;
import eu.zenladex.gui.plot.cartesian.category.CategoryGraphTooltipTool;
import eu.zenladex.gui.plot.cartesian.category.ICategoryToolTipSeries;
import eu.zenladex.gui.plot.util.ConverterCategory;
import eu.zenladex.gui.plot.util.GraphToolTipTool;
import eu.zenladex.gui.plot.util.RangeManagerAreaCategory;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import java.util.LinkedList;
import java.util.List;

/**
 * Particular tooltip tool to handle area defined on list of points along the x
 * axis.
 * 
 */
public class AreaCategoryGraphTooltipTool<T> extends CategoryGraphTooltipTool<T> {

    public AreaCategoryGraphTooltipTool(ACategoryGraph<T, ? extends ICategoryToolTipSeries<T>, ?> graph) {
        super(graph);
    }

    @Override
    protected List<GraphToolTipTool.TooltipPoint> buildPointList(IntRange hRange, int x, IntRange vRange, int y) {
        RangeManagerAreaCategory<T> rangeManager = (RangeManagerAreaCategory<T>) ((AreaGraph<T>) graph)
                .getCategoryRangeManager();
        DoubleRange domain = rangeManager.getDomain();
        ConverterCategory<T> converter = rangeManager.getConverter();
        int radius = ((GraphFigure) graph).getProperties().getTooltip().getRadiusArea();

        LinkedList<GraphToolTipTool.TooltipPoint> points = Lists.newLinkedList();

        // find categories the mouse may be around
        LinkedList<T> categories = Lists.newLinkedList();
        for (T category : rangeManager.getCategories()) {
            // Both bounds are strict and the pixel is truncated to int: with radius 5 and mouse x
            // 100, a category at pixel 96 qualifies, while ones at 95 or 105 do not.
            int catPx = (int) converter.valueToPixel(domain, rangeManager.getCategoryNumber(category), hRange);
            if (catPx > x - radius && catPx < x + radius) {
                categories.add(category);
            }
        }

        // i counts series in iteration order, starting at 0 after the first increment, and is
        // passed to isMouseOver as the series index.
        int i = -1;
        for (ICategoryToolTipSeries<T> s : series) {
            ++i;
            for (T cat : categories) {
                // Both lists are copied so they can be indexed; the loop pairs them by position,
                // so the activated list needs at least as many entries as the basic one.
                List<String> basicContents = ImmutableList.copyOf(s.getTooltipForPosition(cat));
                List<String> advancedContents = ImmutableList.copyOf(s.getActivatedTooltipForPosition(cat));

                for (int k = 0; k < basicContents.size(); ++k) {
                    String basicContent = basicContents.get(k);
                    String advancedContent = advancedContents.get(k);
                    // To be sure that we really have a tooltip to display
                    if (!Strings.isNullOrEmpty(basicContent) && !Strings.isNullOrEmpty(advancedContent)) {
                        GraphToolTipTool.TooltipPoint point = new GraphToolTipTool.TooltipPoint(basicContent,
                                advancedContent, (ITooltipReference) s);
                        // The mouse-over test runs for each content line after the point is built;
                        // points that pass go to the front, so later series, categories and lines
                        // come first in the result.
                        if (s.isMouseOver(i, hRange, x, vRange, y)) {
                            points.addFirst(point);
                        }
                    }
                }
            }
        }

        return points;
    }
}
