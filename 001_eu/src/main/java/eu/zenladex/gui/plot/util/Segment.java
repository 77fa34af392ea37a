package eu.zenladex.gui.plot.util;

// Cohen-Sutherland line clipping
public final class Segment {
  public final int x1, y1;
  public final int x2, y2;

  // Outcodes
  public static final byte INSIDE = 0; // 0000
  public static final byte LEFT   = 1; // 0001
  public static final byte RIGHT  = 2; // 0010
  public static final byte BOTTOM = 4; // 0100
  public static final byte TOP    = 8; // 1000

  public Segment(int x1, int y1, int x2, int y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  /**
   * Returns the part of the segment inside the rectangle from (0,0) to (width,height), or null
   * when nothing is inside or the clip fails to settle.
   */
  public final Segment trim(int width, int height) {
    int x1 = this.x1;
    int y1 = this.y1;
    int x2 = this.x2;
    int y2 = this.y2;

    byte code1 = computeOutCode(x1, y1, width, height);
    byte code2 = computeOutCode(x2, y2, width, height);

    int iter = 0;

    while (true) {
      if ((code1 == 0) && (code2 == 0)) {
        // Line lies entirely inside the rectangle
        return new Segment(x1, y1, x2, y2);
      }

      if ((code1 & code2) != 0) {
        // Line lies entirely outside the rectangle
        return null;
      }

      // At most 10 intersection steps are taken; when the codes still differ after that, the
      // segment counts as degenerate and null is returned.
      if (iter++ >= 10) {
        // Degenerate line
        return null;
      }

      // At least one endpoint is outside the rectangle, pick it.
      boolean workingOnP1 = (code1 != 0);

      byte code = workingOnP1 ? code1 : code2;

      float x;
      float y;

      // Now find the intersection point;
      // use formulas y = y1 + slope * (x - x1), x = x1 + (1 / slope) * (y - y1)
      if ((code & TOP) != 0) {
        // Point is above the clip rectangle
        x = x1 + (1F * (x2 - x1) * (height - y1) / (y2 - y1));
        y = height;
      } else if ((code & BOTTOM) != 0) {
        // Point is below the clip rectangle
        y = 0f;
        x = x1 + (1F * (x2 - x1) * (0 - y1) / (y2 - y1));
      } else if ((code & RIGHT) != 0) {
        // Point is to the right of clip rectangle
        x = width;
        y = y1 + (1F * (y2 - y1) * (width - x1) / (x2 - x1));
      } else {
        // Point is to the left of clip rectangle
        x = 0f;
        y = y1 + (1F * (y2 - y1) * (0 - x1) / (x2 - x1));
      }

      // Intersections outside the int range would wrap on the cast below, so the segment is
      // dropped instead.
      if (x > Integer.MAX_VALUE || x < Integer.MIN_VALUE) {
        return null;
      }
      if (y > Integer.MAX_VALUE || y < Integer.MIN_VALUE) {
        return null;
      }

      // Now we move outside point to intersection point to clip
      // and get ready for next pass.
      if (workingOnP1) {
        // The cast truncates towards zero, so the new endpoint may lie up to one pixel off the
        // exact intersection.
        x1 = (int) x;
        y1 = (int) y;

        code1 = computeOutCode(x1, y1, width, height);
      } else {
        x2 = (int) x;
        y2 = (int) y;

        code2 = computeOutCode(x2, y2, width, height);
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append("(");
    builder.append(this.x1);
    builder.append(",");
    builder.append(this.y1);
    builder.append(")");
    builder.append(" - ");
    builder.append("(");
    builder.append(this.x2);
    builder.append(",");
    builder.append(this.y2);
    builder.append(")");

    return builder.toString();
  }

  /**
   * Points exactly on the edges (0, width, height) are inside. BOTTOM means y < 0 and TOP means y
   * > height.
   */
  public static final byte computeOutCode(int x, int y, int width, int height) {
    byte xcode;
    if (x < 0) {
      xcode = Segment.LEFT;
    } else if (x > width) {
      xcode = Segment.RIGHT;
    } else {
      xcode = Segment.INSIDE;
    }

    byte ycode;
    if (y < 0) {
      ycode = Segment.BOTTOM;
    } else if (y > height) {
      ycode = Segment.TOP;
    } else {
      ycode = Segment.INSIDE;
    }

    return (byte) (xcode | ycode);
  }

}
