/*
 * Clips 3D chart content to a sub-box of the view using the six fixed-function OpenGL clip planes.
 * On each draw, updateBounds first turns the clipping box into the constant terms of six static
 * plane equations; draw then enables planes 0 to 5 and loads those equations. The box is given as
 * fractions 0..1 of the view's current bounds. The planes stay enabled in GL state after draw
 * returns, so they affect drawables drawn later; ClipperSorter places Clipper first in the draw
 * order. A separate shader path builds a GLSL program that uses one user clip distance and uploads
 * a fixed clip plane.
 */
package eu.zenladex.gui.plot.templates.cartesian3D.utils;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.jzy3d.chart.Chart;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

public class Clipper extends AbstractDrawable {

    // Attributes -----------------------------------------------------------
    private final Chart parentChart;
    /**
     * Fractions of the view bounds on each axis, clamped to 0..1 in updateBounds. getClippingBox
     * hands out this same instance, so changes made to it apply at the next draw.
     */
    private final BoundingBox3d clippingBox;

    // Constants ------------------------------------------------------------
    /** Y min, normal +Y */
    private static final double[] eqn0 = {0.0, 1.0, 0.0, 0.0};
    /**
     * Each pair holds opposite unit normals on one axis: eqn0/1 for Y, eqn2/3 for X and eqn4/5 for
     * Z. OpenGL keeps points where a*x+b*y+c*z+d >= 0, and updateBounds overwrites only index 3.
     * The arrays are static, so all Clipper instances share and rewrite them.
     */
    private static final double[] eqn1 = {0.0, -1.0, 0.0, 0.0};
    private static final double[] eqn2 = {1.0, 0.0, 0.0, 0.0};
    private static final double[] eqn3 = {-1.0, 0.0, 0.0, 0.0};
    private static final double[] eqn4 = {0.0, 0.0, 1.0, 0.0};
    private static final double[] eqn5 = {0.0, 0.0, -1.0, 0.0};

    // Constructors ---------------------------------------------------------
    public Clipper(Chart chart) {
        this(chart, new BoundingBox3d(0,1,0,1,0,1));
    }
    public Clipper(Chart chart, BoundingBox3d box) {
        this.parentChart = chart;
        this.clippingBox = box;
    }

    // Rendering ------------------------------------------------------------
    @Override
    public void draw(GL gl, GLU glu, Camera cam) {
        // Recomputed on every draw because the view bounds can change between frames, and another
        // Clipper may have rewritten the shared equations.
        updateBounds();
        final GL2 gl2 = gl.getGL2();
        gl2.glEnable(GL2.GL_CLIP_PLANE0);
        gl2.glEnable(GL2.GL_CLIP_PLANE1);
        gl2.glEnable(GL2.GL_CLIP_PLANE2);
        gl2.glEnable(GL2.GL_CLIP_PLANE3);
        gl2.glEnable(GL2.GL_CLIP_PLANE4);
        gl2.glEnable(GL2.GL_CLIP_PLANE5);
        // OpenGL transforms each plane by the inverse of the modelview matrix current at this
        // call. doTransform applies nothing, so the modelview in effect when draw runs is the one
        // used.
        gl2.glClipPlane(GL2.GL_CLIP_PLANE0, eqn0, 0);
        gl2.glClipPlane(GL2.GL_CLIP_PLANE1, eqn1, 0);
        gl2.glClipPlane(GL2.GL_CLIP_PLANE2, eqn2, 0);
        gl2.glClipPlane(GL2.GL_CLIP_PLANE3, eqn3, 0);
        gl2.glClipPlane(GL2.GL_CLIP_PLANE4, eqn4, 0);
        gl2.glClipPlane(GL2.GL_CLIP_PLANE5, eqn5, 0);
    }
    @Override
    public void doTransform(GL gl, GLU glu, Camera cam) { }
    @Override
    public void applyGeometryTransform(Transform transform) { }
    public void updateBounds() {
        final BoundingBox3d bounds = parentChart.getView().getBounds();
        // Worked example: view Y bounds 10..30 and box Y 0.25..0.5 give eqn0[3] = -(10 + 0.25*20)
        // = -15, keeping y >= 15, and eqn1[3] = 10 + 0.5*20 = 20, keeping y <= 20. Box values
        // below 0 or above 1 are clamped, so no plane lies outside the view bounds.
        float clipMinY = Math.max(0,clippingBox.getYmin());
        float clipMaxY = Math.min(1,clippingBox.getYmax());
        eqn0[3] = -(bounds.getYmin() + clipMinY * (bounds.getYmax() - bounds.getYmin()));
        eqn1[3] = bounds.getYmin() + clipMaxY * (bounds.getYmax() - bounds.getYmin());

        float clipMinX = Math.max(0,clippingBox.getXmin());
        float clipMaxX = Math.min(1,clippingBox.getXmax());
        eqn2[3] = -(bounds.getXmin() + clipMinX * (bounds.getXmax() - bounds.getXmin()));
        eqn3[3] = bounds.getXmin() + clipMaxX * (bounds.getXmax() - bounds.getXmin());

        float clipMinZ = Math.max(0,clippingBox.getZmin());
        float clipMaxZ = Math.min(1,clippingBox.getZmax());
        eqn4[3] = -(bounds.getZmin() + clipMinZ * (bounds.getZmax() - bounds.getZmin()));
        eqn5[3] = bounds.getZmin() + clipMaxZ * (bounds.getZmax() - bounds.getZmin());
    }

    // Getters --------------------------------------------------------------
    public BoundingBox3d getClippingBox() {
        return clippingBox;
    }


    // Shaders
    protected int programHandle = -1;
    /**
     * Projects the position with Projection*Modelview and writes one clip distance: the dot
     * product of the model-space position with ClipPlane. Where that distance is negative the
     * primitive is cut, provided GL_CLIP_DISTANCE0 is enabled.
     */
    protected final static String vertexShader =
            "in vec4 Position;\n"
                    + "out vec3 vPosition;\n"
                    + "out float gl_ClipDistance[1];\n"

                    + "uniform mat4 Projection;\n"
                    + "uniform mat4 Modelview;\n"

                    + "uniform mat4 ViewMatrix;\n"
                    + "uniform mat4 ModelMatrix;\n"
                    + "uniform vec4 ClipPlane;\n"

                    + "void main()\n"
                    + "{\n"
                    + "   vPosition = Position.xyz;\n"
                    + "   gl_Position = Projection * Modelview * Position;\n"
                    + "   gl_ClipDistance[0] = dot(ModelMatrix * Position, ClipPlane);\n"
                    + "}\n";

    /**
     * For each triangle, computes a flat face normal from the cross product of two edges. It emits
     * the three vertices unchanged, tagging them with gDistance (1,0), (0,0) and (0,1), and passes
     * each vertex's clip distance on.
     */
    protected final static String geometryShader =
            "out vec2 gDistance;\n"
                    + "out vec3 gNormal;\n"
                    + "in vec3 vPosition[3];\n"
                    + "uniform mat3 NormalMatrix;\n"
                    + "layout(triangles) in;\n"
                    + "layout(triangle_strip, max_vertices = 3) out;\n"
                    + "void main()\n"
                    + "{\n"
                    + "   vec3 A = vPosition[0];\n"
                    + "   vec3 B = vPosition[1];\n"
                    + "   vec3 C = vPosition[2];\n"
                    + "   gNormal = NormalMatrix * normalize(cross(B - A, C - A));\n"
                    + "   gDistance = vec2(1, 0);\n"
                    + "   gl_Position = gl_in[0].gl_Position;\n"
                    + "   gl_ClipDistance[0] = gl_in[0].gl_ClipDistance[0];\n"
                    + "   EmitVertex();\n"
                    + "   gDistance = vec2(0, 0);\n"
                    + "   gl_Position = gl_in[1].gl_Position;\n"
                    + "   gl_ClipDistance[0] = gl_in[1].gl_ClipDistance[0];\n"
                    + "   EmitVertex();\n"
                    + "   gDistance = vec2(0, 1);\n"
                    + "   gl_Position = gl_in[2].gl_Position;\n"
                    + "   gl_ClipDistance[0] = gl_in[2].gl_ClipDistance[0];\n"
                    + "   EmitVertex();\n"
                    + "   EndPrimitive();\n"
                    + "}\n";

    /**
     * Applies two-sided half-vector lighting with separate front and back materials, with specular
     * light only on front faces, then darkens the result near triangle edges. With d =
     * min(gDistance.x, gDistance.y) and fragment depth 0.5, d = 0 clamps -0.5 to 0 and gives a
     * black fragment. d = 0.1 clamps 1.5 to 1 and scales the color by 1 - 2^-2 = 0.75.
     */
    protected final static String fragmentShader =
            "in vec2 gDistance;\n"
                    + "in vec3 gNormal;\n"
                    + "out vec4 FragColor;\n"
                    + "const float Scale = 20.0;\n"
                    + "const float Offset = -1.0;\n"
                    + "uniform vec3 LightPosition = vec3(0.25, 0.25, 1.0);\n"
                    + "uniform vec3 AmbientMaterial = vec3(0.04, 0.04, 0.04);\n"
                    + "uniform vec3 SpecularMaterial = vec3(0.5, 0.5, 0.5);\n"
                    + "uniform vec3 FrontMaterial = vec3(0.75, 0.75, 0.5);\n"
                    + "uniform vec3 BackMaterial = vec3(0.5, 0.5, 0.75);\n"
                    + "uniform float Shininess = 50;\n"
                    + "vec4 amplify(float d, vec3 color)\n"
                    + "{\n"
                    + "   d = Scale * d + Offset + gl_FragCoord.z;\n"
                    + "   d = clamp(d, 0, 1);\n"
                    + "   d = 1 - exp2(-2*d*d);\n"
                    + "   return vec4(d*color, 1);\n"
                    + "}\n"
                    + "    void main()\n"
                    + "{\n"
                    + "   vec3 N = normalize(gNormal);\n"
                    + "   if (!gl_FrontFacing)\n"
                    + "      N = -N;\n"
                    + "   vec3 L = normalize(LightPosition);\n"
                    + "   vec3 Eye = vec3(0, 0, 1);\n"
                    + "   vec3 H = normalize(L + Eye);\n"
                    + "   float df = max(0.0, dot(N, L));\n"
                    + "   float sf = max(0.0, dot(N, H));\n"
                    + "   sf = pow(sf, Shininess);\n"
                    + "   vec3 color = gl_FrontFacing ? FrontMaterial : BackMaterial;\n"
                    + "   vec3 lighting = AmbientMaterial + df * color;\n"
                    + "   if (gl_FrontFacing)\n"
                    + "      lighting += sf * SpecularMaterial;\n"
                    + "   float d = min(gDistance.x, gDistance.y);\n"
                    + "   FragColor = amplify(d, lighting);\n"
                    + "}\n";

    protected void initShaders(GL gl) {
        final GL2 gl2 = gl.getGL2();

        // Plane (0, 0, 1, 0.25): with w = 1 the vertex shader's distance is z + 0.25, so points
        // with model z below -0.25 are clipped.
        final float[] vect = new float[]{0.0f, 0, 1.0f, 0.25f};

        FloatBuffer plane = FloatBuffer.allocate(4);
        plane.put(vect);
        // flip sets position 0 and limit 4 so that glUniform4fv reads the four values just
        // written.
        plane.flip();

        // The program is created, compiled, linked and made current only on the first call. Later
        // calls only look up ClipPlane and upload the plane again.
        if (programHandle < 0) {
            this.programHandle = gl2.glCreateProgram();

        // -- Vertex shader ---------------------
        String[] sBuff = new String[]{vertexShader};

        int[] htmp = new int[1];
        int hVertexShader = gl2.glCreateShader(GL2.GL_VERTEX_SHADER);
        gl2.glShaderSource(hVertexShader, 1, sBuff, IntBuffer.wrap(htmp));
        gl2.glCompileShader(hVertexShader);

        htmp[0] = -1;
        gl2.glGetShaderiv(hVertexShader, GL2.GL_COMPILE_STATUS, IntBuffer.wrap(htmp));
        // A compile failure is only logged; the shader is still attached and linking still runs.
        if (htmp[0] != GL2.GL_TRUE) {
            System.err.println("DBG: ***ERROR: unable to complie openGL Shader for plain clipping");
        }
        gl2.glAttachShader(programHandle, hVertexShader);

            // -- Link
            gl2.glLinkProgram(programHandle);
            gl2.glGetProgramiv(programHandle, GL2.GL_LINK_STATUS, IntBuffer.wrap(htmp));

            if (htmp[0] != GL2.GL_TRUE) {
                System.err.println("DBG: ***ERROR: unable to link Shader for plain clipping");

                // Get the size of log message
                int[] infoLogLenght = new int[1];
                gl2.glGetProgramiv(programHandle, GL2.GL_INFO_LOG_LENGTH, IntBuffer.wrap(infoLogLenght));

                // Get the informations and display them
                ByteBuffer infoLog = Buffers.newDirectByteBuffer(infoLogLenght[0]);
                gl2.glGetProgramInfoLog(programHandle, infoLogLenght[0], null, infoLog);
                byte[] infoBytes = new byte[infoLogLenght[0]];
                infoLog.get(infoBytes);
                String out = new String(infoBytes);
                System.err.println("Linker error:\n" + out);
                System.err.println(gl2.glGetString(GL2.GL_VERSION));
            }

            gl2.glUseProgram(programHandle);
            gl2.glEnable(GL2.GL_DEPTH_TEST);
            // Enables the first user clip distance so that the value written to gl_ClipDistance[0]
            // takes effect, alongside depth testing.
            gl2.glEnable(GL2.GL_CLIP_DISTANCE0);
        }

        IntBuffer hPgr = IntBuffer.allocate(1);
        gl2.glGetIntegerv(GL2.GL_CURRENT_PROGRAM, hPgr);

        // ClipPlane uniform
        int hLocation = gl2.glGetUniformLocation(programHandle, "ClipPlane");

        // glUniform4fv writes to the program currently in use. If ClipPlane is not found,
        // hLocation is -1 and OpenGL ignores the call.
        gl2.glUniform4fv(hLocation, 1,plane);
    }
}
