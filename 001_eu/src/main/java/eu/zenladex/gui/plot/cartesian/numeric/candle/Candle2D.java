/*
 * Immutable value holding one candle: an x position, open and close values, and optional high and
 * low values. High and low are null when the three-argument constructor is used. Equality and
 * hashing look only at x, openY and closeY, so candles that differ only in high or low count as
 * equal. toString prints the values, and the provider uses that text for tooltips.
 */
package eu.zenladex.gui.plot.cartesian.numeric.candle;

public class Candle2D {
    public final double x;
    public final double openY;
    public final double closeY;
    /**
     * High and low are boxed so that null can mean the value is absent.
     */
    public final Double highY;
    public final Double lowY;

    public Candle2D(final double x, final double openY, final double closeY, final Double highY, final Double lowY) {
        super();
        this.x = x;
        this.openY = openY;
        this.closeY = closeY;
        this.highY = highY;
        this.lowY = lowY;
    }

    public Candle2D(final double x, final double openY, final double closeY) {
        super();
        this.x = x;
        this.openY = openY;
        this.closeY = closeY;
        this.highY = null;
        this.lowY = null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Each double is hashed through its bit pattern, folding the 64 bits into 32 by XOR of the
        // two halves. This matches equals, which also compares bit patterns.
        temp = Double.doubleToLongBits(this.closeY);
        result = (prime * result) + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.openY);
        result = (prime * result) + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this.x);
        result = (prime * result) + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Candle2D other = (Candle2D) obj;
        // Comparing bits makes NaN equal to NaN and 0.0 differ from -0.0, unlike ==.
        if (Double.doubleToLongBits(this.closeY) != Double.doubleToLongBits(other.closeY)) {
            return false;
        }
        if (Double.doubleToLongBits(this.openY) != Double.doubleToLongBits(other.openY)) {
            return false;
        }
        if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(other.x)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Produces "(x,open,close)", appending high and then low only when each is non-null, for
        // example "(1.0,2.0,3.0,4.0,0.5)".
        final StringBuilder base = new StringBuilder("(" + this.x + "," + this.openY + "," + this.closeY);
        if (this.highY != null) {
            base.append(",");
            base.append(this.highY);
        }
        if (this.lowY != null) {
            base.append(",");
            base.append(this.lowY);
        }
        base.append(")");
        return base.toString();
    }

}
