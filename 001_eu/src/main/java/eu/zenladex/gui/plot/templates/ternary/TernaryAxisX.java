/*
 * Paints the horizontal axis of a ternary graph. getPreferredSize takes its height from
 * getOverheadMargin. paintFigure draws the axis line and a tick mark for each tick. The first and
 * last tick labels are always drawn; an inner label is drawn only if it fits between the end of
 * the last label drawn and the start of the last label. The axis name is centred under the ticks.
 * Origin and end sit at the top of the client area, inset 20 pixels from each side. computeSpace
 * reserves nothing.
 */
package eu.zenladex.gui.plot.templates.ternary;

import com.google.common.base.Strings;

import eu.zenladex.gui.plot.axis.AxisPropertiesExtended;
import eu.zenladex.gui.plot.rangeManagers.ConverterCont;
import eu.zenladex.gui.plot.rangeManagers.IRangeManagerNumeric;
import eu.zenladex.gui.plot.templates.GraphPart;
import eu.zenladex.gui.plot.util.Utils;
import eu.zenladex.gui.utils.ResourceManager;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class TernaryAxisX extends ATernaryAxis {

  public TernaryAxisX(ResourceManager resMgr, IRangeManagerNumeric<DoubleRange, ConverterCont> rangeManagerX, AxisPropertiesExtended properties) {
    super(resMgr, rangeManagerX, properties);
  }

  @Override
  public Dimension getPreferredSize(int wHint, int hHint) {
    // The width follows the hint, and the height is the space the ticks and the name need.
    return preferredSize.setSize(wHint, getOverheadMargin());
  }

  @Override
  public int getOverheadMargin() {
    // 1 + marker + inner space + ticks_height + name_height + border
    int fontNameHeight = Utils.getFontHeight(axisProperties.getFontName());
    int fontTicksHeight = Utils.getFontHeight(axisProperties.getFontTicks());
    boolean nameEnabled = !Strings.isNullOrEmpty(axisProperties.getAxisName());

    // For example, a tick font 12 high and a name font 14 high with a name set give
    // 1+5+5+12+5+14+10 = 52; without a name the result is 33.
    return 1 + MARKER_HIGH + INNER_SPACE + fontTicksHeight + (nameEnabled ? NAME_SPACE + fontNameHeight : 0) + BORDER_SPACE;
  }

  @Override
  protected void paintFigure(Graphics g) {
    super.paintFigure(g);

    Font fontName = resMgr.getFont(axisProperties.getFontName());
    Font fontTicks = resMgr.getFont(axisProperties.getFontTicks());

    g.setAntialias(SWT.ON);
    g.setForegroundColor(resMgr.getColor(axisProperties.getAxisColor()));

    Rectangle area = getClientArea();
    // A space of 0 is passed because this class's origin and end do not use it.
    Point orig = getOrigin(area, 0);
    Point end = getEnd(area, 0);
    IntRange hRange = new IntRange(orig.x, end.x);

    // draw the axis line
    if (axisProperties.getAxisStyle().isEnabled()) {
      g.setLineWidth(axisProperties.getAxisWidth());
      g.setLineStyle(axisProperties.getAxisStyle().toSWT());
      g.drawLine(orig.x, orig.y, end.x, end.y);
    }
    DoubleRange r = getDomain();
    // Without a domain, only the axis line is painted.
    if (r == null) return;

    g.setLineWidth(1);
    g.setFont(fontTicks);

    // This is the internal array and must not be modified here.
    double[] ticks = getTicks();
    double firstTick = ticks[0];

    String firstTickString = format(firstTick);
    int firstTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), firstTickString);

    int pxFirstTick = (int) valueToPixel(firstTick, hRange);
    int pxFirstTickLabel;
    int endPrevLabel;
    // When the first tick lies on the domain start, its label begins 5 pixels left of the mark
    // instead of being centred.
    if (r.start == firstTick) {
      pxFirstTickLabel = pxFirstTick - 5;
      endPrevLabel = pxFirstTick + firstTickWidth;
    }
    else {
      pxFirstTickLabel = pxFirstTick - firstTickWidth / 2;
      endPrevLabel = pxFirstTick + firstTickWidth / 2;
    }

    g.drawLine(pxFirstTick, orig.y, pxFirstTick, orig.y + 5);
    // Labels sit below the 5-pixel mark, after a further 5-pixel gap.
    g.drawText(firstTickString, pxFirstTickLabel, orig.y + 5 + 5);

    double lastTick = ticks[ticks.length - 1];
    String lastTickString = format(lastTick);
    int lastTickWidth = Utils.getStringWidth(axisProperties.getFontTicks(), lastTickString);
    int pxLastTick = (int) valueToPixel(lastTick, hRange);
    int startLastLabel;
    // When the last tick lies on the domain end, its label is right-aligned to end 5 pixels past
    // the mark.
    if (r.end == lastTick) {
      startLastLabel = pxLastTick + 5 - lastTickWidth;
    }
    else {
      startLastLabel = pxLastTick - lastTickWidth / 2;
    }
    g.drawLine(pxLastTick, orig.y, pxLastTick, orig.y + 5);
    g.drawText(lastTickString, startLastLabel, orig.y + 5 + 5);

    // handle other ticks
    for (int i = 1; i < ticks.length - 1; i++) {
      double tick = ticks[i];

      int pix = (int) valueToPixel(tick, hRange);

      g.drawLine(pix, orig.y, pix, orig.y + 5);

      String tickString = format(tick);
      int tickHalfWidth = Utils.getStringWidth(axisProperties.getFontTicks(), tickString) / 2;

      // For example, with endPrevLabel 60, pix 80 and a half width of 15, the label spans 65 to 95
      // and is drawn if 95 is below startLastLabel. A skipped label leaves endPrevLabel unchanged,
      // so the next label is tested against the last one actually drawn.
      boolean showLabel = pix - tickHalfWidth > endPrevLabel && pix + tickHalfWidth < startLastLabel;

      if (showLabel) {
        // draw tick label
        g.drawText(tickString, pix - tickHalfWidth, orig.y + 5 + 5);

        // update end of previous label
        endPrevLabel = pix + tickHalfWidth;
      }
    }

    // handle name
    String axisName = axisProperties.getAxisName();
    if (!Strings.isNullOrEmpty(axisName)) {
      g.setFont(fontName);
      // The name is centred on the axis span, and its top sits BORDER_SPACE plus one name-font
      // height above the bottom of the client area.
      g.drawText(axisName, orig.x + hRange.width / 2 - Utils.getStringWidth(axisProperties.getFontName(), axisName) / 2, area.y + area.height - (BORDER_SPACE + Utils.getFontHeight(axisProperties
          .getFontName())));
    }
  }

  @Override
  protected Point getOrigin(Rectangle area, int space) {
    // The axis lies on the top edge of the client area, inset BORDER_SPACE plus 10 pixels from the
    // left.
    return new Point(area.x + BORDER_SPACE + 10, area.y + 1 - 1);
  }

  @Override
  protected Point getEnd(Rectangle area, int space) {
    // The end is inset by the same 20 pixels from the right edge.
    return new Point(area.x + area.width - BORDER_SPACE - 10, area.y + 1 - 1);
  }

  @Override
  protected int computeSpace(Rectangle area) {
    // no space reserved at the other side
    return 0;
  }

  @Override
  public eu.zenladex.gui.plot.templates.GraphPart getGraphPart() {
    return GraphPart.AXIS_X;
  }

}
