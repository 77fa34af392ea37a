package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import java.util.Collections;
import java.util.List;

import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.ordering.AbstractOrderingStrategy;
import org.jzy3d.plot3d.rendering.view.Camera;

/** Make sure that our clipper is first rendered */
public class ClipperSorter extends AbstractOrderingStrategy{
    /**
     * Ordering of every drawable other than the clippers is left to this wrapped strategy.
     */
    private final AbstractOrderingStrategy delegate;

    public ClipperSorter(AbstractOrderingStrategy base){
        this.delegate = base;
    }

    @Override
    public void sort(List<AbstractDrawable> monotypes, Camera cam) {
        // The wrapped strategy needs the camera for its depth scores, because compare passes
        // through to it.
        delegate.setCamera(cam);
        // Use instance as the comparator
        Collections.sort(monotypes, this);
    }

    @Override
    public int compare(AbstractDrawable d1, AbstractDrawable d2) {
        // Clipper goes before everything and UnClipper after everything, so clip planes are on for
        // the whole scene and turned off only at the end.
        if (d1 instanceof Clipper) {
            return -1; // Clipper should be rendered first
        } else if (d2 instanceof Clipper) {
            return 1;
        }
        if (d1 instanceof UnClipper) {
            return 1; // UnClipper should be rendered last
        } else if (d2 instanceof UnClipper) {
            return -1;
        }
        // Delegate to the default comparator for other drawables
        return delegate.compare(d1, d2);
    }

    @Override
    public double score(AbstractDrawable d) {
        // Access to score for depth sorting
        if (d instanceof Clipper) {
            // Scores follow the same rule for callers that rank by score: 0 puts Clipper first and
            // Double.MAX_VALUE puts UnClipper last.
            return 0; // Lowest score
        } else if (d instanceof UnClipper) {
            return Double.MAX_VALUE; // Highest score
        }
        return delegate.score(d);
    }

    @Override
    public double score(Coord3d coord) {
        return delegate.score(coord);
    }
}
