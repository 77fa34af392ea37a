/*
 * Keeps a stack of earlier 3D bounding boxes for one Cartesian3DGraph. push saves a box, goBack
 * pops the most recent one and applies it with setManualDomain, and clear drops them all. Each of
 * the three reports an "empty" property change carrying the emptiness before and after the change.
 */
package eu.zenladex.gui.plot.templates.cartesian3D;

import eu.zenladex.utils.model.ModelObject;

import java.util.Stack;

import org.jzy3d.maths.BoundingBox3d;

public class Cartesian3DZoomHistoryManager extends ModelObject {

    // Constants --------------------------------------------------------------
    public static final String PROPERTY_EMPTY = "empty";

    // Attributes -------------------------------------------------------------
    private final Cartesian3DGraph graph;
    private final Stack<BoundingBox3d> stack = new Stack<>();

    // Constructors -----------------------------------------------------------
    public Cartesian3DZoomHistoryManager(Cartesian3DGraph graph) {
        this.graph = graph;
    }

    // Data structure ---------------------------------------------------------
    public void push(BoundingBox3d state) {
        // Read before the change so that the event carries both the old and the new emptiness.
        final boolean wasEmpty = isEmpty();
        stack.push(state);
        firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
    }

    public void goBack() {
        final boolean wasEmpty = isEmpty();
        // With no history, goBack does nothing: the graph is not changed and no event is fired.
        if (wasEmpty) {
            return;
        }
        final BoundingBox3d state = stack.pop();
        graph.setManualDomain(state);
        firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
    }

    public void clear() {
        final boolean wasEmpty = isEmpty();
        stack.clear();
        firePropertyChange(PROPERTY_EMPTY, wasEmpty, isEmpty());
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

}
