package eu.zenladex.gui.plot.xyz.utils;

import java.util.Collections;
import java.util.List;

import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.ordering.AbstractOrderingStrategy;
import org.jzy3d.plot3d.rendering.view.Camera;

/**
 * A sorting strategy called just before each rendering, which is using
 * the delegate strategy, but adds on top of it the clipper and unclipper.
 */
public class ClipperSorter extends AbstractOrderingStrategy {
    /**
     * Orders every drawable that is neither clipper nor unclipper.
     */
    private final AbstractOrderingStrategy delegate;

    /**
     * Creates a sorting strategy that will always render the clipper first, and the unclipper last, and uses the
     * delegate strategy for the rest.
     */
    public ClipperSorter(AbstractOrderingStrategy _delegate) {
        delegate = _delegate;
    }

    @Override
    public void sort(List<AbstractDrawable> _monotypes, Camera _cam) {
        // The delegate needs the current camera because its comparisons depend on viewpoint.
        delegate.setCamera(_cam);
        Collections.sort(_monotypes, this);
    }

    @Override
    public int compare(AbstractDrawable _1, AbstractDrawable _2) {
        // Clipper sorts before everything so its planes are enabled before any other drawable
        // draws.
        if (_1 instanceof Clipper) return -1;
        if (_2 instanceof Clipper) return 1;
        // UnClipper sorts after everything so the planes are switched off only once all clipped
        // items are drawn.
        if (_1 instanceof UnClipper) return 1;
        if (_2 instanceof UnClipper) return -1;

        return delegate.compare(_1, _2);
    }

    @Override
    public double score(AbstractDrawable _d) {
        // Scores mirror compare: lowest for the clipper, highest for the unclipper.
        if (_d instanceof Clipper) return 0;
        else if(_d instanceof UnClipper) return Double.MAX_VALUE;
        else return delegate.score(_d);
    }

    @Override
    public double score(Coord3d _coord) {
        return delegate.score(_coord);
    }
}
