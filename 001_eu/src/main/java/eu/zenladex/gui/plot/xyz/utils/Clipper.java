/*
 * Clips everything drawn after it to a box inside the chart's view bounds, using six
 * fixed-function OpenGL clip planes, one pair per axis. On each draw it first recomputes the plane
 * offsets from the parent chart's current view bounds and the clipping box, then enables planes 0
 * to 5 and loads their equations. The clipping box's coordinates are fractions of each axis range.
 * The equation arrays are static and shared by every instance, and draw refreshes them right
 * before loading them. A separate shader path builds a GLSL program on its first initShaders call
 * and uploads a single clip plane as a uniform on each call.
 */
package eu.zenladex.gui.plot.xyz.utils;

import com.jogamp.common.nio.Buffers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import org.jzy3d.chart.Chart;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.AbstractDrawable;
import org.jzy3d.plot3d.rendering.view.Camera;
import org.jzy3d.plot3d.transform.Transform;

/**
 * Add a square tube clipping to a chart. This should be added in the first place to the chart,
 * so that every other entity after this clipper is clipped.
 * <p/>
 * Chart chart;
 * ... populate chart...
 * Graph graph=chart.getScene().getGraph();
 * graph.add(new Clipper(chart));
 */
public class Clipper extends AbstractDrawable {
    /**
     * Chart whose view bounds are read on every draw to place the planes.
     */
    private final Chart parentChart;
    /**
     * Box whose min and max on each axis are fractions of the view range: 0 maps to the view
     * minimum and 1 to the view maximum.
     */
    private final BoundingBox3d clippingBox;

    /**
     * Each equation (a, b, c, d) keeps points where a*x + b*y + c*z + d >= 0. Each pair faces
     * opposite ways along one axis (0 and 1 on y, 2 and 3 on x, 4 and 5 on z), and updateBounds
     * rewrites only the d entry.
     */
    private static final double[] eqn0 = {0.0, 1.0, 0.0, 0.0};
    private static final double[] eqn1 = {0.0, -1.0, 0.0, 0.0};
    private static final double[] eqn2 = {1.0, 0.0, 0.0, 0.0};
    private static final double[] eqn3 = {-1.0, 0.0, 0.0, 0.0};
    private static final double[] eqn4 = {0.0, 0.0, 1.0, 0.0};
    private static final double[] eqn5 = {0.0, 0.0, -1.0, 0.0};

    /**
     * Creates a square tube clipper for the chart. If the clipping is not applied
     * locally, it should be added first to the graph.
     */
    public Clipper(Chart _chart) {
        // The default box spans the whole view range on all three axes, so the clip follows the
        // view bounds exactly.
        this(_chart, new BoundingBox3d(0, 1, 0, 1, 0, 1));
    }

    /**
     * Creates a square tube clipper for the chart. If the clipping is not applied
     * locally, it should be added first to the graph.
     */
    public Clipper(Chart _chart, BoundingBox3d _clippingBox) {
        this.parentChart = _chart;
        this.clippingBox = _clippingBox;
    }

    /**
     * Draw clipping rectangle
     */
    @Override
    public void draw(GL _gl, GLU _glu, Camera _cam) {
        // Refreshes the d values first so the planes match this frame's view bounds; because the
        // arrays are static, skipping this would load values left by an earlier view or by another
        // instance.
        updateBounds();

        // The planes stay enabled after draw returns, so they clip every drawable rendered later
        // until something disables them.
        final GL2 gl = _gl.getGL2();

        // Enable all the clipping planes
        gl.glEnable(GL2.GL_CLIP_PLANE0);
        gl.glEnable(GL2.GL_CLIP_PLANE1);
        gl.glEnable(GL2.GL_CLIP_PLANE2);
        gl.glEnable(GL2.GL_CLIP_PLANE3);
        gl.glEnable(GL2.GL_CLIP_PLANE4);
        gl.glEnable(GL2.GL_CLIP_PLANE5);

        // Define the clipping planes
        gl.glClipPlane(GL2.GL_CLIP_PLANE0, eqn0, 0);
        // glClipPlane reads each equation in the coordinates of the modelview matrix current at
        // this call, and doTransform here leaves that matrix as it is.
        gl.glClipPlane(GL2.GL_CLIP_PLANE1, eqn1, 0);
        gl.glClipPlane(GL2.GL_CLIP_PLANE2, eqn2, 0);
        gl.glClipPlane(GL2.GL_CLIP_PLANE3, eqn3, 0);
        gl.glClipPlane(GL2.GL_CLIP_PLANE4, eqn4, 0);
        gl.glClipPlane(GL2.GL_CLIP_PLANE5, eqn5, 0);
    }

    /**
     * There is no geometry to transform, because the planes are rebuilt from the view bounds at
     * every draw.
     */
    @Override
    public void applyGeometryTransform(Transform _transform) {
        // nothing
    }

    /**
     * When parent chart view's ranges are updated, update the clipping rectangle.
     */
    public void updateBounds() {
        // Maps box fractions onto the view range. Example on y with view bounds 10 to 30 and box
        // 0.25 to 0.75: eqn0 d = -(10 + 0.25*20) = -15, which keeps y >= 15; eqn1 d = 10 + 0.75*20
        // = 25, which keeps -y + 25 >= 0, so y <= 25.
        final BoundingBox3d b = parentChart.getView().getBounds();
        eqn0[3] = -(b.getYmin() + clippingBox.getYmin() * (b.getYmax() - b.getYmin()));
        eqn1[3] = b.getYmin() + clippingBox.getYmax() * (b.getYmax() - b.getYmin());

        // Same mapping on x: the lower plane's normal points toward +x, so its offset is negated.
        eqn2[3] = -(b.getXmin() + clippingBox.getXmin() * (b.getXmax() - b.getXmin()));
        eqn3[3] = b.getXmin() + clippingBox.getXmax() * (b.getXmax() - b.getXmin());

        // If an axis has a zero-width view range, both of its planes collapse onto the minimum and
        // only points exactly on it survive.
        eqn4[3] = -(b.getZmin() + clippingBox.getZmin() * (b.getZmax() - b.getZmin()));
        eqn5[3] = b.getZmin() + clippingBox.getZmax() * (b.getZmax() - b.getZmin());
    }

    public BoundingBox3d getClippingBox() {
        return clippingBox;
    }

    /**
     * Leaves the current matrices unchanged, so the planes are placed in whatever space the caller
     * has set up.
     */
    @Override
    public void doTransform(GL _gl, GLU _glu, Camera _cam) {
        // nothing
    }

    /**
     * A negative value means no program exists yet; initShaders builds one only while this is
     * below zero and then keeps the handle.
     */
    protected int programHandle = -1;

    /**
     * Vertex shader: writes the dot product of the model-space position with ClipPlane to
     * gl_ClipDistance[0], and GL clips on that distance once clip distance 0 is enabled (the same
     * enum value as GL_CLIP_PLANE0).
     */
    protected static final String vertexShader =
            "in vec4 Position;\n" +
                    "out vec3 vPosition;\n" +
                    "out float gl_ClipDistance[1];\n" +
                    "uniform mat4 Projection;\n" +
                    "uniform mat4 Modelview;\n" +
                    "uniform mat4 ViewMatrix;\n" +
                    "uniform mat4 ModelMatrix;\n" +
                    "uniform vec4 ClipPlane;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   vPosition = Position.xyz;\n" +
                    "   gl_Position = Projection * Modelview * Position;\n" +
                    "   gl_ClipDistance[0] = dot(ModelMatrix * Position, ClipPlane);\n" +
                    "}\n";

    /**
     * Geometry shader: computes one face normal per triangle, tags the three corners with
     * gDistance (1,0), (0,0) and (0,1), and passes each corner's clip distance through unchanged.
     */
    protected static final String geometryShader =
            "out vec2 gDistance;\n" +
                    "out vec3 gNormal;\n" +
                    "in vec3 vPosition[3];\n" +
                    "uniform mat3 NormalMatrix;\n" +
                    "layout(triangles) in;\n" +
                    "layout(triangle_strip, max_vertices = 3) out;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   vec3 A = vPosition[0];\n" +
                    "   vec3 B = vPosition[1];\n" +
                    "   vec3 C = vPosition[2];\n" +
                    "   gNormal = NormalMatrix * normalize(cross(B - A, C - A));\n" +
                    "   gDistance = vec2(1, 0);\n" +
                    "   gl_Position = gl_in[0].gl_Position;\n" +
                    "   gl_ClipDistance[0] = gl_in[0].gl_ClipDistance[0];\n" +
                    "   EmitVertex();\n" +
                    "   gDistance = vec2(0, 0);\n" +
                    "   gl_Position = gl_in[1].gl_Position;\n" +
                    "   gl_ClipDistance[0] = gl_in[1].gl_ClipDistance[0];\n" +
                    "   EmitVertex();\n" +
                    "   gDistance = vec2(0, 1);\n" +
                    "   gl_Position = gl_in[2].gl_Position;\n" +
                    "   gl_ClipDistance[0] = gl_in[2].gl_ClipDistance[0];\n" +
                    "   EmitVertex();\n" +
                    "   EndPrimitive();\n" +
                    "}\n";

    /**
     * Fragment shader: lights front faces and back faces with separate materials, adds specular
     * light only to front faces, then scales the color with amplify(min of gDistance). After the
     * clamp, d = 0 gives a factor of 0 and d = 1 gives 1 - 2^-2 = 0.75.
     */
    protected static final String fragmentShader =
            "in vec2 gDistance;\n" +
                    "in vec3 gNormal;\n" +
                    "out vec4 FragColor;\n" +
                    "const float Scale = 20.0;\n" +
                    "const float Offset = -1.0;\n" +
                    "uniform vec3 LightPosition = vec3(0.25, 0.25, 1.0);\n" +
                    "uniform vec3 AmbientMaterial = vec3(0.04, 0.04, 0.04);\n" +
                    "uniform vec3 SpecularMaterial = vec3(0.5, 0.5, 0.5);\n" +
                    "uniform vec3 FrontMaterial = vec3(0.75, 0.75, 0.5);\n" +
                    "uniform vec3 BackMaterial = vec3(0.5, 0.5, 0.75);\n" +
                    "uniform float Shininess = 50;\n" +
                    "vec4 amplify(float d, vec3 color)\n" +
                    "{\n" +
                    "   d = Scale * d + Offset + gl_FragCoord.z;\n" +
                    "   d = clamp(d, 0, 1);\n" +
                    "   d = 1 - exp2(-2*d*d);\n" +
                    "   return vec4(d*color, 1);\n" +
                    "}\n" +
                    "    void main()\n" +
                    "{\n" +
                    "   vec3 N = normalize(gNormal);\n" +
                    "   if (!gl_FrontFacing)\n" +
                    "      N = -N;\n" +

                    "   vec3 L = normalize(LightPosition);\n" +
                    "   vec3 Eye = vec3(0, 0, 1);\n" +
                    "   vec3 H = normalize(L + Eye);\n" +

                    "   float df = max(0.0, dot(N, L));\n" +
                    "   float sf = max(0.0, dot(N, H));\n" +
                    "   sf = pow(sf, Shininess);\n" +

                    "   vec3 color = gl_FrontFacing ? FrontMaterial : BackMaterial;\n" +
                    "   vec3 lighting = AmbientMaterial + df * color;\n" +
                    "   if (gl_FrontFacing)\n" +
                    "      lighting += sf * SpecularMaterial;\n" +

                    "   float d = min(gDistance.x, gDistance.y);\n" +
                    "   FragColor = amplify(d, lighting);\n" +
                    "}\n";

    /**
     * Builds the program on the first call only, then on every call uploads the plane (0, 0, 1,
     * 0.25) to ClipPlane; through the vertex shader this keeps points with model-space z + 0.25 >=
     * 0, that is z >= -0.25.
     */
    protected void initShaders(GL _gl) {
        final GL2 gl = _gl.getGL2();

        float[] vect = {0.0f, 0.0f, 1.0f, 0.25f};
        FloatBuffer plane = FloatBuffer.allocate(4);
        // The buffer is rewound after put, so glUniform4fv reads from the start.
        plane.put(vect);
        plane.rewind();

        if (programHandle < 0) {
            programHandle = gl.glCreateProgram();
            // Create the vertex shader.
            String[] sBuff = {vertexShader};
            // The source length is passed explicitly for the single string in sBuff.
            int[] htmp = {vertexShader.length()};

            int hVertexShader = gl.glCreateShader(GL2.GL_VERTEX_SHADER);
            gl.glShaderSource(hVertexShader, 1, sBuff, IntBuffer.wrap(htmp));
            gl.glCompileShader(hVertexShader);
            // Set to -1 before the status query, so a query that writes nothing is treated as a
            // failure.
            htmp[0] = -1;
            gl.glGetShaderiv(hVertexShader, GL2.GL_COMPILE_STATUS, IntBuffer.wrap(htmp));
            // A compile failure is only logged; the shader is still attached and the link is still
            // attempted.
            if (htmp[0] != GL2.GL_TRUE) {
                System.err.println("DBG: ***ERROR: unable to complie openGL Shader for plain clipping");
            }
            gl.glAttachShader(programHandle, hVertexShader);
            //links everything together into a program
            gl.glLinkProgram(programHandle);

            // htmp is reused here to receive the link status.
            gl.glGetProgramiv(programHandle, GL2.GL_LINK_STATUS, IntBuffer.wrap(htmp));
            if (htmp[0] != GL2.GL_TRUE) {
                System.err.println("DBG: ***ERROR: unable to link Shader for plain clipping");
                int[] infoLogLenght = new int[1];
                gl.glGetProgramiv(programHandle,GL2.GL_INFO_LOG_LENGTH, IntBuffer.wrap(infoLogLenght));
                // The log buffer is sized from the length GL reports, then copied into a byte
                // array and decoded with the platform default charset.
                ByteBuffer infoLog = Buffers.newDirectByteBuffer(infoLogLenght[0]);
                gl.glGetProgramInfoLog(programHandle, infoLogLenght[0], null, infoLog);
                byte[] infoBytes = new byte[infoLogLenght[0]];
                infoLog.get(infoBytes);
                String out = new String(infoBytes);
                System.err.println("Linker error:\n" + out);
                System.err.println(gl.glGetString(GL2.GL_VERSION));
            }
            // Making the program current and enabling depth test and clip distance 0 happen only
            // on the building call; later calls skip this block.
            gl.glUseProgram(programHandle);
            gl.glEnable(GL2.GL_DEPTH_TEST);
            gl.glEnable(GL2.GL_CLIP_PLANE0);

        }
        IntBuffer hPgr = IntBuffer.allocate(1);
        gl.glGetIntegerv(GL2.GL_CURRENT_PROGRAM, hPgr);
        // The location is looked up by name on each call, and glUniform4fv writes to whichever
        // program is current at that moment.
        int hLocation = gl.glGetUniformLocation(programHandle, "ClipPlane");
        gl.glUniform4fv(hLocation, 1, plane);
    }
}
