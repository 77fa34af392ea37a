package eu.zenladex.gui.plot.xyz.utils;

import java.nio.FloatBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.fixedfunc.GLMatrixFunc;
import javax.media.opengl.glu.GLU;

import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * Converts screen coordinates to world coordinates.
 */
public class TrackingSupport {

	/**
	 * From <a href="http://stackoverflow.com/questions/20367544/jogl-gl-convert-screen-coordinates-to-world-coordinates">http://stackoverflow.com/questions/20367544/
	 * jogl-gl-convert-screen-coordinates-to-world-coordinates</a>: <br>
	 * Need to read the depth buffer.<br>
	 * Note : This will not work if the screen coordinates don't correspond to an object that was drawn earlier (or more exactly if the depth buffer was
	 * not updated by a previous drawing)
	 * 
	 * @param view : JOGL view canvas
	 * @param xx : x coordinate on screen
	 * @param yy : y coordinate on screen
	 * 
	 * @return coordinates (x,y,z) of the pixel or null if the screen coordinates don't correspond to an object that was drawn earlier
	 */
	public static Coord3d getCoordinates(View view, int xx, int yy) {
		GL2 gl = view.getCurrentGL().getGL2();
		return getCoordinates(gl, xx, yy);
	}

	/**
	 * From <a href="http://stackoverflow.com/questions/18540479/using-gl-to-cast-a-ray-from-screen-to-model-space">http://stackoverflow.com/questions/18540479/using-gl-to
	 * -cast-a-ray-from-screen-to-model-space</a>:<br>
	 * Calculates a ray direction pointing into the screen.
	 * 
	 * @param view : JOGL view canvas
	 * @param xx : x coordinate on screen
	 * @param yy : y coordinate on screen
	 * 
	 * @return couple of true coordinates (x,y,z) of the top and bottom of the ray that points into the screen
	 */
	public static Coord3d[] getViewDirection(View view, int xx, int yy) {
		GL2 gl = view.getCurrentGL().getGL2();
		return getViewDirection(gl, xx, yy);
	}

	/**
	 * From <a href="http://stackoverflow.com/questions/18540479/using-gl-to-cast-a-ray-from-screen-to-model-space">http://stackoverflow.com/questions/18540479/using-gl-to
	 * -cast-a-ray-from-screen-to-model-space</a>:<br>
	 * Calculates a ray direction pointing into the screen.
	 * 
	 * @param gl : JOGL canvas
	 * @param xx : x coordinate on screen
	 * @param yy : y coordinate on screen
	 * 
	 * @return couple of true coordinates (x,y,z) of the top and bottom of the ray that points into the screen
	 */
	public static Coord3d[] getViewDirection(GL2 gl, int xx, int yy) {
		GLU glu = GLU.createGLU(gl);

		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);

		double[] modelMatrix = new double[16];
		gl.glGetDoublev(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelMatrix, 0);

		double[] projMatrix = new double[16];
		gl.glGetDoublev(GLMatrixFunc.GL_PROJECTION_MATRIX, projMatrix, 0);

		float[] depth = new float[1]; // only one position is used
		// The depth value is read but never used; the ray always runs from the near plane (0) to
		// the far plane (1).
		gl.glReadPixels(xx, yy, 1, 1, GL2.GL_DEPTH_COMPONENT, GL.GL_FLOAT, FloatBuffer.wrap(depth));
		
		double[] trueTop = new double[3];
		double[] trueBtm = new double[3];

		// The gluUnProject results are not checked, so a projection that cannot be inverted leaves
		// zeros in the arrays.
		glu.gluUnProject((double) xx, (double) yy, 0, modelMatrix, 0, projMatrix, 0, viewport, 0, trueTop, 0);

		glu.gluUnProject((double) xx, (double) yy, 1, modelMatrix, 0, projMatrix, 0, viewport, 0, trueBtm, 0);
		
		Coord3d[] coords = {new Coord3d( trueTop[0],trueTop[1],trueTop[2]), new Coord3d( trueBtm[0],trueBtm[1],trueBtm[2])};
		
		return coords;
	}

	/**
	 * From <a href="http://stackoverflow.com/questions/20367544/jogl-gl-convert-screen-coordinates-to-world-coordinates">http://stackoverflow.com/questions/20367544/
	 * jogl-gl-convert-screen-coordinates-to-world-coordinates</a>:<br>
	 * Need to read the depth buffer.<br>
	 * Note : This will not work if the screen coordinates don't correspond to an object that was drawn earlier (or more exactly if the depth buffer was
	 * not updated by a previous drawing)
	 * 
	 * @param gl : jogl plotcanvas
	 * @param xx : x coordinate on screen
	 * @param yy : y coordinate on screen
	 * 
	 * @return coordinates (x,y,z) of the pixel or null if the screen coordinates don't correspond to an object that was drawn earlier
	 */
	public static Coord3d getCoordinates(GL2 gl, int xx, int yy) {
		GLU glu = GLU.createGLU(gl);

		int[] viewport = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);

		double[] modelMatrix = new double[16];
		gl.glGetDoublev(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelMatrix, 0);

		double[] projMatrix = new double[16];
		gl.glGetDoublev(GLMatrixFunc.GL_PROJECTION_MATRIX, projMatrix, 0);

		float[] depth = new float[1]; // only one position is used
		gl.glReadPixels(xx, yy, 1, 1, GL2.GL_DEPTH_COMPONENT, GL.GL_FLOAT, FloatBuffer.wrap(depth));

		// A depth of 1 is the cleared far value, so a pixel with nothing drawn returns null, as
		// does a depth of exactly 0.
		if (depth[0] <= 0 || depth[0] >= 1) {

			// nothing drawn at this pixel
			return null;
		}

		double[] trueCoordinates = new double[3];

		// Screen y is used as given, so it has to be in GL window coordinates, which count from
		// the bottom.
		if (!glu.gluUnProject((double) xx, (double) yy, (double) depth[0], modelMatrix, 0, projMatrix, 0, viewport, 0, trueCoordinates, 0))
			return null;

		return new Coord3d(trueCoordinates[0], trueCoordinates[1], trueCoordinates[2]);

	}

}
