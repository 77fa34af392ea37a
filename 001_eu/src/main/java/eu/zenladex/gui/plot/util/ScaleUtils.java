/*
 * Sets a slave axis's domain so that one data unit spans the same pixel length on it as on a
 * master axis. The unscaled slave start stays fixed, and its span is multiplied by the slave's
 * pixels-per-unit divided by the master's, each measured by the axis converter over that axis's
 * current length. scale stores the result as the slave's scaled domain, resetScale clears it with
 * null, and computeScaledInputDomain returns a value computed from the unscaled input domain
 * without storing it.
 */
package eu.zenladex.gui.plot.util;

import eu.zenladex.gui.plot.rangeManagers.ICartesianRangeManagerScalable;
import eu.zenladex.gui.plot.templates.cartesian.ACartesianAxis;
import eu.zenladex.gui.plot.templates.cartesian.ICartesianRangeManager;
import eu.zenladex.utils.range.DoubleRange;
import eu.zenladex.utils.range.IntRange;

public class ScaleUtils {

  public static void scale(ACartesianAxis axisSlave, ICartesianRangeManagerScalable<DoubleRange> rangeManagerSlave,
      ACartesianAxis axisMaster, ICartesianRangeManager<DoubleRange> rangeManagerMaster) {
    // Does nothing when either domain is not set yet.
    if (rangeManagerSlave.getNotScaledDomain() == null || rangeManagerMaster.getDomain() == null) {
      return;
    }

    DoubleRange scaledRangeSlave = scaleInner(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster,
        rangeManagerSlave.getNotScaledDomain());

    rangeManagerSlave.setScaledDomain(scaledRangeSlave);
  }

  public static void scale(ACartesianAxis axisSlave, ICartesianRangeManagerScalable<DoubleRange> rangeManagerSlave,
      ACartesianAxis axisMaster, ICartesianRangeManager<DoubleRange> rangeManagerMaster, double notScaledMin,
      double notScaledMax) {
    // Only the master domain is checked, since the slave range comes from the arguments.
    if (rangeManagerMaster.getDomain() == null) {
      return;
    }

    DoubleRange scaledRangeSlave = scaleInner(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster, new DoubleRange(
        notScaledMin, notScaledMax));

    rangeManagerSlave.setScaledDomain(scaledRangeSlave);

  }

  public static void resetScale(ICartesianRangeManagerScalable<DoubleRange> rangeManagerSlave) {
    rangeManagerSlave.setScaledDomain(null);
  }

  public static DoubleRange computeScaledInputDomain(ACartesianAxis axisSlave,
      ICartesianRangeManagerScalable<DoubleRange> rangeManagerSlave, ACartesianAxis axisMaster,
      ICartesianRangeManager<DoubleRange> rangeManagerMaster) {
    // Nothing is stored on the range manager; the caller gets the range only.
    return scaleInner(axisSlave, rangeManagerSlave, axisMaster, rangeManagerMaster, rangeManagerSlave
        .getNotScaledInputDomain());
  }

  private static DoubleRange scaleInner(ACartesianAxis axisSlave,
      ICartesianRangeManagerScalable<DoubleRange> rangeManagerSlave, ACartesianAxis axisMaster,
      ICartesianRangeManager<DoubleRange> rangeManagerMaster, DoubleRange notScaledRangeSlave) {
    double start = notScaledRangeSlave.getStart();
    // Example: slave 0..10 on a 200-pixel axis is 20 px per unit; master 0..100 on 400 pixels is 4
    // px per unit; the ratio 5 turns the slave into 0..50, which is also 4 px per unit.
    double end = notScaledRangeSlave.getStart()
        + (notScaledRangeSlave.getEnd() - notScaledRangeSlave.getStart())
        * calculateScaleRatio(axisSlave, notScaledRangeSlave, axisMaster, rangeManagerMaster.getDomain());
    DoubleRange scaledRangeSlave = new DoubleRange(start, end);
    return scaledRangeSlave;
  }

  private static double calculateScaleRatio(ACartesianAxis axisSlave, DoubleRange rangeSlave, ACartesianAxis axisMaster,
      DoubleRange rangeMaster) {

    int lengthMaster = axisMaster.getLength();
    double unitaryLengthMaster = 1;
    // A zero-length axis falls back to 1 pixel per unit so the ratio stays defined.
    if (lengthMaster != 0) {
      unitaryLengthMaster = axisMaster.getConverter().lengthToPixel(rangeMaster, 1, new IntRange(0, lengthMaster));
    }

    int lengthSlave = axisSlave.getLength();
    double unitaryLengthSlave = 1;
    if (lengthSlave != 0) {
      unitaryLengthSlave = axisSlave.getConverter().lengthToPixel(rangeSlave, 1, new IntRange(0, lengthSlave));
    }

    // Ratio of the pixel length of one data unit on the slave to the same on the master.
    return unitaryLengthSlave / unitaryLengthMaster;
  }
}
