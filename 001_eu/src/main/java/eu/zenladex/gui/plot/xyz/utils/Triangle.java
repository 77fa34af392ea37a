package eu.zenladex.gui.plot.xyz.utils;

import com.google.common.base.Objects;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.primitives.pickable.Pickable;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * A class representing triangle shaped sections of a surface.
 *
 */
public class Triangle implements Pickable {
    
    /** The pick id. */
    protected int pickId;
    
    /** The vertex1. */
    protected Point vertex1;
    
    /** The vertex2. */
    protected Point vertex2;
    
    /** The vertex3. */
    protected Point vertex3;

    /**
     * Instantiates a new triangle.
     *
     * @param c1 the c1
     * @param c2 the c2
     * @param c3 the c3
     */
    public Triangle( Point c1, Point c2, Point c3) {
        // The vertices are shared with the surface's point list, not copied, so changes to those
        // points move the triangle as well.
        vertex1 = c1;
        vertex2 = c2;
        vertex3 = c3;
    }

    /**
     * Gets the vertex1.
     *
     * @return the vertex1
     */
    public Point getVertex1() {
		return vertex1;
	}

	/**
	 * Gets the vertex2.
	 *
	 * @return the vertex2
	 */
	public Point getVertex2() {
		return vertex2;
	}

	/**
	 * Gets the vertex3.
	 *
	 * @return the vertex3
	 */
	public Point getVertex3() {
		return vertex3;
	}

	/*
     *  (non-Javadoc)
     * @see org.jzy3d.plot3d.primitives.pickable.Pickable#setPickingId(int)
     */
    @Override
    public void setPickingId( int id ) {
        // The id is given by the picking support when the triangle is registered.
        pickId = id;
    }

    /*
     *  (non-Javadoc)
     * @see org.jzy3d.plot3d.primitives.pickable.Pickable#getPickingId()
     */
    @Override
    public int getPickingId() {
        return pickId;
    }

    /*
     *  (non-Javadoc)
     * @see org.jzy3d.plot3d.primitives.pickable.Pickable#setTransform(org.jzy3d.plot3d.transform.Transform)
     */
    @Override
    public void setTransform( Transform transform ) {
        // transforms are not applied to triangles
    }

    /*
     *  (non-Javadoc)
     * @see org.jzy3d.plot3d.primitives.pickable.Pickable#draw(javax.media.opengl.GL, javax.media.opengl.glu.GLU, org.jzy3d.plot3d.rendering.view.Camera)
     */
    @Override
    public void draw( GL gl, GLU glu, Camera cam ) {
    	GL2 gl2 = gl.getGL2();
    	// Picking draws the triangle with the same polygon offset as the surface faces, so its
    	// depth matches the visible face.
    	boolean offsetFill = gl2.glIsEnabled(GL2.GL_POLYGON_OFFSET_FILL);
		if(!offsetFill)
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		
        gl2.glPolygonMode( GL.GL_FRONT_AND_BACK, GL2.GL_FILL );
        gl2.glPolygonOffset(1.0f, 1.0f);
        
        // No color is set here; the triangle uses whatever color is current, which suits a picking
        // pass that sets its own color.
        gl2.glBegin( GL.GL_TRIANGLES );
            gl2.glVertex3f( vertex1.xyz.x, vertex1.xyz.y, vertex1.xyz.z );
            gl2.glVertex3f( vertex2.xyz.x, vertex2.xyz.y, vertex2.xyz.z );
            gl2.glVertex3f( vertex3.xyz.x, vertex3.xyz.y, vertex3.xyz.z );
        gl2.glEnd();
        
        // The offset is disabled only if it was off on entry, but the polygon mode is left as
        // fill.
        if(!offsetFill)
			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
    }
    
    @Override
    public String toString() {
        return Objects.toStringHelper( this ).add( "pickId", pickId ).add( "v1", vertex1 ).add( "v2", vertex2 ).add( "v3", vertex3 ).toString();
    }
}
