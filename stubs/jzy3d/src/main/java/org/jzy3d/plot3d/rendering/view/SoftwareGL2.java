/*
 * Part of the stand-in for jzy3d (served by no reachable registry): written for this project, not
 * taken from jzy3d. A GL2 without native code, so the project's drawables and picking code can run
 * against the stand-in's views. The method list was generated from the JOGL 2.3.2 GL2 interface:
 * the matrix, viewport, enable, clip plane, colour, size and glBegin/glVertex/glEnd calls are
 * handed to SoftwareGL, which keeps that state and records what is drawn; isGL and getGL answer
 * for GL2 and its super-interfaces; every other call is accepted and does nothing (returning 0,
 * false or null).
 */
package org.jzy3d.plot3d.rendering.view;

/**
 * Software GL2 (see file comment).
 */
@SuppressWarnings("all")
final class SoftwareGL2 implements com.jogamp.opengl.GL2 {

	private final SoftwareGL state;

	SoftwareGL2(final SoftwareGL state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "SoftwareGL2";
	}

	@Override public int getBoundBuffer(int a0) { return 0; }
	@Override public int getBoundFramebuffer(int a0) { return 0; }
	@Override public com.jogamp.opengl.GLBufferStorage getBufferStorage(int a0) { return null; }
	/**
	 * The context returned is whatever the view last passed to SoftwareGL.setContext, so it is
	 * null until then; a GL2 obtained from JOGL normally returns the context it belongs to.
	 */
	@Override public com.jogamp.opengl.GLContext getContext() { return (com.jogamp.opengl.GLContext) this.state.call("getContext"); }
	@Override public int getDefaultDrawFramebuffer() { return 0; }
	@Override public int getDefaultReadBuffer() { return 0; }
	@Override public int getDefaultReadFramebuffer() { return 0; }
	@Override public com.jogamp.opengl.GL getDownstreamGL() { return null; }
	@Override public java.lang.Object getExtension(java.lang.String a0) { return null; }
	@Override public com.jogamp.opengl.GL2ES1 getGL2ES1() { return this; }
	@Override public com.jogamp.opengl.GL2ES2 getGL2ES2() { return this; }
	@Override public com.jogamp.opengl.GL2ES3 getGL2ES3() { return this; }
	@Override public com.jogamp.opengl.GL2GL3 getGL2GL3() { return this; }
	@Override public com.jogamp.opengl.GL2 getGL2() { return this; }
	/**
	 * These throw GLException like JOGL does for an implementation without these profiles, so only
	 * the GL2, GL2ES1, GL2ES2, GL2ES3, GL2GL3 and GL getters above hand back this object.
	 */
	@Override public com.jogamp.opengl.GL3ES3 getGL3ES3() { throw new com.jogamp.opengl.GLException("Not a GL3ES3 implementation"); }
	@Override public com.jogamp.opengl.GL3 getGL3() { throw new com.jogamp.opengl.GLException("Not a GL3 implementation"); }
	@Override public com.jogamp.opengl.GL3bc getGL3bc() { throw new com.jogamp.opengl.GLException("Not a GL3bc implementation"); }
	@Override public com.jogamp.opengl.GL4ES3 getGL4ES3() { throw new com.jogamp.opengl.GLException("Not a GL4ES3 implementation"); }
	@Override public com.jogamp.opengl.GL4 getGL4() { throw new com.jogamp.opengl.GLException("Not a GL4 implementation"); }
	@Override public com.jogamp.opengl.GL4bc getGL4bc() { throw new com.jogamp.opengl.GLException("Not a GL4bc implementation"); }
	@Override public com.jogamp.opengl.GLES1 getGLES1() { throw new com.jogamp.opengl.GLException("Not a GLES1 implementation"); }
	@Override public com.jogamp.opengl.GLES2 getGLES2() { throw new com.jogamp.opengl.GLException("Not a GLES2 implementation"); }
	@Override public com.jogamp.opengl.GLES3 getGLES3() { throw new com.jogamp.opengl.GLException("Not a GLES3 implementation"); }
	/**
	 * No profile object exists in this stub, so the profile is null, whereas a JOGL GL always
	 * reports the GLProfile it was created for; callers that query the profile must expect null
	 * here.
	 */
	@Override public com.jogamp.opengl.GLProfile getGLProfile() { return null; }
	@Override public com.jogamp.opengl.GL getGL() { return this; }
	@Override public int getMaxRenderbufferSamples() { return 0; }
	@Override public java.lang.Object getPlatformGLExtensions() { return null; }
	@Override public com.jogamp.opengl.GL getRootGL() { return null; }
	@Override public int getSwapInterval() { return 0; }
	/**
	 * From here on, every method without a call to state does nothing and returns 0, false or
	 * null; a real GL2 carries out each of these calls on the driver.
	 */
	@Override public void glAccum(int a0, float a1) {}
	@Override public void glActiveShaderProgram(int a0, int a1) {}
	@Override public void glActiveStencilFaceEXT(int a0) {}
	@Override public void glActiveTexture(int a0) {}
	@Override public void glAlphaFunc(int a0, float a1) {}
	@Override public void glApplyFramebufferAttachmentCMAAINTEL() {}
	@Override public void glApplyTextureEXT(int a0) {}
	@Override public boolean glAreTexturesResident(int a0, int[] a1, int a2, byte[] a3, int a4) { return false; }
	@Override public boolean glAreTexturesResident(int a0, java.nio.IntBuffer a1, java.nio.ByteBuffer a2) { return false; }
	@Override public void glArrayElement(int a0) {}
	@Override public void glAttachObjectARB(long a0, long a1) {}
	@Override public void glAttachShader(int a0, int a1) {}
	@Override public void glBeginConditionalRenderNVX(int a0) {}
	@Override public void glBeginConditionalRender(int a0, int a1) {}
	@Override public void glBeginOcclusionQueryNV(int a0) {}
	@Override public void glBeginPerfMonitorAMD(int a0) {}
	@Override public void glBeginPerfQueryINTEL(int a0) {}
	@Override public void glBeginQueryIndexed(int a0, int a1, int a2) {}
	@Override public void glBeginQuery(int a0, int a1) {}
	@Override public void glBeginTransformFeedback(int a0) {}
	@Override public void glBeginVertexShaderEXT() {}
	@Override public void glBeginVideoCaptureNV(int a0) {}
	@Override public void glBegin(int a0) { this.state.call("glBegin", a0); }
	@Override public void glBindAttribLocation(int a0, int a1, java.lang.String a2) {}
	@Override public void glBindBufferBase(int a0, int a1, int a2) {}
	@Override public void glBindBufferRange(int a0, int a1, int a2, long a3, long a4) {}
	@Override public void glBindBuffer(int a0, int a1) {}
	@Override public void glBindFragDataLocation(int a0, int a1, java.lang.String a2) {}
	@Override public void glBindFramebuffer(int a0, int a1) {}
	@Override public void glBindImageTexture(int a0, int a1, int a2, boolean a3, int a4, int a5, int a6) {}
	@Override public int glBindLightParameterEXT(int a0, int a1) { return 0; }
	@Override public int glBindMaterialParameterEXT(int a0, int a1) { return 0; }
	@Override public void glBindMultiTextureEXT(int a0, int a1, int a2) {}
	@Override public int glBindParameterEXT(int a0) { return 0; }
	@Override public void glBindProgramARB(int a0, int a1) {}
	@Override public void glBindProgramPipeline(int a0) {}
	@Override public void glBindRenderbuffer(int a0, int a1) {}
	@Override public int glBindTexGenParameterEXT(int a0, int a1, int a2) { return 0; }
	@Override public int glBindTextureUnitParameterEXT(int a0, int a1) { return 0; }
	@Override public void glBindTexture(int a0, int a1) {}
	@Override public void glBindTransformFeedbackNV(int a0, int a1) {}
	@Override public void glBindTransformFeedback(int a0, int a1) {}
	@Override public void glBindVertexArray(int a0) {}
	@Override public void glBindVertexShaderEXT(int a0) {}
	@Override public void glBindVideoCaptureStreamBufferNV(int a0, int a1, int a2, long a3) {}
	@Override public void glBindVideoCaptureStreamTextureNV(int a0, int a1, int a2, int a3, int a4) {}
	/**
	 * Bitmap drawing is ignored, so text drawn with glRasterPos and glBitmap never reaches the
	 * recorded primitives or the canvas; in GL it writes pixels at the current raster position.
	 */
	@Override public void glBitmap(int a0, int a1, float a2, float a3, float a4, float a5, byte[] a6, int a7) {}
	@Override public void glBitmap(int a0, int a1, float a2, float a3, float a4, float a5, java.nio.ByteBuffer a6) {}
	@Override public void glBitmap(int a0, int a1, float a2, float a3, float a4, float a5, long a6) {}
	@Override public void glBlendBarrier() {}
	@Override public void glBlendColor(float a0, float a1, float a2, float a3) {}
	@Override public void glBlendEquationIndexedAMD(int a0, int a1) {}
	@Override public void glBlendEquationSeparateIndexedAMD(int a0, int a1, int a2) {}
	@Override public void glBlendEquationSeparate(int a0, int a1) {}
	@Override public void glBlendEquationSeparatei(int a0, int a1, int a2) {}
	@Override public void glBlendEquation(int a0) {}
	@Override public void glBlendEquationi(int a0, int a1) {}
	@Override public void glBlendFuncIndexedAMD(int a0, int a1, int a2) {}
	@Override public void glBlendFuncSeparateINGR(int a0, int a1, int a2, int a3) {}
	@Override public void glBlendFuncSeparateIndexedAMD(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glBlendFuncSeparate(int a0, int a1, int a2, int a3) {}
	@Override public void glBlendFuncSeparatei(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glBlendFunc(int a0, int a1) {}
	@Override public void glBlendFunci(int a0, int a1, int a2) {}
	@Override public void glBlitFramebuffer(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) {}
	@Override public void glBufferAddressRangeNV(int a0, int a1, long a2, long a3) {}
	@Override public void glBufferData(int a0, long a1, java.nio.Buffer a2, int a3) {}
	@Override public void glBufferPageCommitmentARB(int a0, long a1, long a2, boolean a3) {}
	@Override public void glBufferParameteri(int a0, int a1, int a2) {}
	@Override public void glBufferSubData(int a0, long a1, long a2, java.nio.Buffer a3) {}
	@Override public void glCallCommandListNV(int a0) {}
	/**
	 * Display lists are not kept: glCallList draws nothing here, while in GL it replays the
	 * commands compiled under that list name.
	 */
	@Override public void glCallList(int a0) {}
	@Override public void glCallLists(int a0, int a1, java.nio.Buffer a2) {}
	@Override public int glCheckFramebufferStatus(int a0) { return 0; }
	@Override public int glCheckNamedFramebufferStatusEXT(int a0, int a1) { return 0; }
	@Override public void glClampColor(int a0, int a1) {}
	@Override public void glClearAccum(float a0, float a1, float a2, float a3) {}
	@Override public void glClearBufferData(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glClearBufferSubData(int a0, int a1, long a2, long a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glClearBufferfi(int a0, int a1, float a2, int a3) {}
	@Override public void glClearBufferfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glClearBufferfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glClearBufferiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glClearBufferiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glClearBufferuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glClearBufferuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glClearColorIi(int a0, int a1, int a2, int a3) {}
	@Override public void glClearColorIui(int a0, int a1, int a2, int a3) {}
	@Override public void glClearColor(float a0, float a1, float a2, float a3) {}
	@Override public void glClearDepth(double a0) {}
	@Override public void glClearDepthf(float a0) {}
	@Override public void glClearIndex(float a0) {}
	@Override public void glClearNamedBufferData(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glClearNamedBufferSubData(int a0, int a1, long a2, long a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glClearStencil(int a0) {}
	/**
	 * Nothing is cleared, because this stub has no framebuffer; the view starts each frame by
	 * resetting SoftwareGL and its recorded primitives instead.
	 */
	@Override public void glClear(int a0) {}
	@Override public void glClientActiveTexture(int a0) {}
	@Override public void glClientAttribDefaultEXT(int a0) {}
	/**
	 * The plane given in object coordinates is stored in eye coordinates through the current
	 * modelview inverse, as in GL; it cuts vertices only while its GL_CLIP_PLANEi is enabled.
	 */
	@Override public void glClipPlane(int a0, double[] a1, int a2) { this.state.call("glClipPlane", a0, a1, a2); }
	/**
	 * The DoubleBuffer form is handed on, but SoftwareGL keeps a plane only when the equation is a
	 * double[], so this form sets no clip plane; in GL both forms set it.
	 */
	@Override public void glClipPlane(int a0, java.nio.DoubleBuffer a1) { this.state.call("glClipPlane", a0, a1); }
	@Override public void glClipPlanef(int a0, float[] a1, int a2) {}
	@Override public void glClipPlanef(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glColor3b(byte a0, byte a1, byte a2) {}
	@Override public void glColor3bv(byte[] a0, int a1) {}
	@Override public void glColor3bv(java.nio.ByteBuffer a0) {}
	/**
	 * Only the glColor3f/3d/4f/4d calls change the recorded colour; the vector, integer, byte and
	 * short forms below leave it as it was, unlike GL, where each of them sets the current colour.
	 */
	@Override public void glColor3d(double a0, double a1, double a2) { this.state.call("glColor3d", a0, a1, a2); }
	@Override public void glColor3dv(double[] a0, int a1) {}
	@Override public void glColor3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glColor3f(float a0, float a1, float a2) { this.state.call("glColor3f", a0, a1, a2); }
	/**
	 * The array form does nothing in this stub, so a drawable passing its colour as float[] keeps
	 * the previous colour (white after a reset) in the recorded primitives.
	 */
	@Override public void glColor3fv(float[] a0, int a1) {}
	@Override public void glColor3fv(java.nio.FloatBuffer a0) {}
	@Override public void glColor3h(short a0, short a1, short a2) {}
	@Override public void glColor3hv(short[] a0, int a1) {}
	@Override public void glColor3hv(java.nio.ShortBuffer a0) {}
	@Override public void glColor3i(int a0, int a1, int a2) {}
	@Override public void glColor3iv(int[] a0, int a1) {}
	@Override public void glColor3iv(java.nio.IntBuffer a0) {}
	@Override public void glColor3s(short a0, short a1, short a2) {}
	@Override public void glColor3sv(short[] a0, int a1) {}
	@Override public void glColor3sv(java.nio.ShortBuffer a0) {}
	@Override public void glColor3ub(byte a0, byte a1, byte a2) {}
	@Override public void glColor3ubv(byte[] a0, int a1) {}
	@Override public void glColor3ubv(java.nio.ByteBuffer a0) {}
	@Override public void glColor3ui(int a0, int a1, int a2) {}
	@Override public void glColor3uiv(int[] a0, int a1) {}
	@Override public void glColor3uiv(java.nio.IntBuffer a0) {}
	@Override public void glColor3us(short a0, short a1, short a2) {}
	@Override public void glColor3usv(short[] a0, int a1) {}
	@Override public void glColor3usv(java.nio.ShortBuffer a0) {}
	@Override public void glColor4b(byte a0, byte a1, byte a2, byte a3) {}
	@Override public void glColor4bv(byte[] a0, int a1) {}
	@Override public void glColor4bv(java.nio.ByteBuffer a0) {}
	@Override public void glColor4d(double a0, double a1, double a2, double a3) { this.state.call("glColor4d", a0, a1, a2, a3); }
	@Override public void glColor4dv(double[] a0, int a1) {}
	@Override public void glColor4dv(java.nio.DoubleBuffer a0) {}
	@Override public void glColor4f(float a0, float a1, float a2, float a3) { this.state.call("glColor4f", a0, a1, a2, a3); }
	@Override public void glColor4fv(float[] a0, int a1) {}
	@Override public void glColor4fv(java.nio.FloatBuffer a0) {}
	@Override public void glColor4h(short a0, short a1, short a2, short a3) {}
	@Override public void glColor4hv(short[] a0, int a1) {}
	@Override public void glColor4hv(java.nio.ShortBuffer a0) {}
	@Override public void glColor4i(int a0, int a1, int a2, int a3) {}
	@Override public void glColor4iv(int[] a0, int a1) {}
	@Override public void glColor4iv(java.nio.IntBuffer a0) {}
	@Override public void glColor4s(short a0, short a1, short a2, short a3) {}
	@Override public void glColor4sv(short[] a0, int a1) {}
	@Override public void glColor4sv(java.nio.ShortBuffer a0) {}
	@Override public void glColor4ub(byte a0, byte a1, byte a2, byte a3) {}
	@Override public void glColor4ubv(byte[] a0, int a1) {}
	@Override public void glColor4ubv(java.nio.ByteBuffer a0) {}
	@Override public void glColor4ui(int a0, int a1, int a2, int a3) {}
	@Override public void glColor4uiv(int[] a0, int a1) {}
	@Override public void glColor4uiv(java.nio.IntBuffer a0) {}
	@Override public void glColor4us(short a0, short a1, short a2, short a3) {}
	@Override public void glColor4usv(short[] a0, int a1) {}
	@Override public void glColor4usv(java.nio.ShortBuffer a0) {}
	@Override public void glColorFormatNV(int a0, int a1, int a2) {}
	@Override public void glColorMaskIndexed(int a0, boolean a1, boolean a2, boolean a3, boolean a4) {}
	@Override public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {}
	@Override public void glColorMaski(int a0, boolean a1, boolean a2, boolean a3, boolean a4) {}
	@Override public void glColorMaterial(int a0, int a1) {}
	@Override public void glColorPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glColorPointer(int a0, int a1, int a2, long a3) {}
	@Override public void glColorPointer(com.jogamp.opengl.GLArrayData a0) {}
	@Override public void glColorSubTable(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glColorSubTable(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glColorTableParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glColorTableParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glColorTableParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glColorTableParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glColorTable(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glColorTable(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glCommandListSegmentsNV(int a0, int a1) {}
	@Override public void glCompileCommandListNV(int a0) {}
	@Override public void glCompileShaderARB(long a0) {}
	@Override public void glCompileShader(int a0) {}
	@Override public void glCompressedMultiTexImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glCompressedMultiTexImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glCompressedMultiTexImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glCompressedMultiTexSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glCompressedMultiTexSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glCompressedMultiTexSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, java.nio.Buffer a11) {}
	@Override public void glCompressedTexImage1D(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glCompressedTexImage1D(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, long a7) {}
	@Override public void glCompressedTexImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glCompressedTexImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, long a8) {}
	@Override public void glCompressedTexSubImage1D(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glCompressedTexSubImage1D(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, long a8) {}
	@Override public void glCompressedTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, java.nio.Buffer a10) {}
	@Override public void glCompressedTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, long a10) {}
	@Override public void glCompressedTextureImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glCompressedTextureImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glCompressedTextureImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glCompressedTextureSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glCompressedTextureSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glCompressedTextureSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, java.nio.Buffer a11) {}
	@Override public void glConservativeRasterParameterfNV(int a0, float a1) {}
	@Override public void glConvolutionFilter1D(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glConvolutionFilter1D(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glConvolutionFilter2D(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glConvolutionFilter2D(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glConvolutionParameterf(int a0, int a1, float a2) {}
	@Override public void glConvolutionParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glConvolutionParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glConvolutionParameteri(int a0, int a1, int a2) {}
	@Override public void glConvolutionParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glConvolutionParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glCopyBufferSubData(int a0, int a1, long a2, long a3, long a4) {}
	@Override public void glCopyColorSubTable(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glCopyColorTable(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glCopyConvolutionFilter1D(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glCopyConvolutionFilter2D(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glCopyImageSubDataNV(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14) {}
	@Override public void glCopyImageSubData(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14) {}
	@Override public void glCopyMultiTexImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public void glCopyMultiTexImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {}
	@Override public void glCopyMultiTexSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glCopyMultiTexSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {}
	@Override public void glCopyMultiTexSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) {}
	@Override public void glCopyPixels(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glCopyTexImage1D(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public void glCopyTexSubImage1D(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public void glCopyTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {}
	@Override public void glCopyTextureImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public void glCopyTextureImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {}
	@Override public void glCopyTextureSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glCopyTextureSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {}
	@Override public void glCopyTextureSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) {}
	@Override public void glCoverageModulationNV(int a0) {}
	@Override public void glCoverageModulationTableNV(int a0, float[] a1, int a2) {}
	@Override public void glCoverageModulationTableNV(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glCreateCommandListsNV(int a0, int[] a1, int a2) {}
	@Override public void glCreateCommandListsNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glCreatePerfQueryINTEL(int a0, int[] a1, int a2) {}
	@Override public void glCreatePerfQueryINTEL(int a0, java.nio.IntBuffer a1) {}
	@Override public long glCreateProgramObjectARB() { return 0L; }
	@Override public int glCreateProgram() { return 0; }
	@Override public long glCreateShaderObjectARB(int a0) { return 0L; }
	@Override public int glCreateShaderProgramv(int a0, int a1, java.lang.String[] a2) { return 0; }
	@Override public int glCreateShader(int a0) { return 0; }
	@Override public void glCreateStatesNV(int a0, int[] a1, int a2) {}
	@Override public void glCreateStatesNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glCullFace(int a0) {}
	@Override public void glCullParameterdvEXT(int a0, double[] a1, int a2) {}
	@Override public void glCullParameterdvEXT(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glCullParameterfvEXT(int a0, float[] a1, int a2) {}
	@Override public void glCullParameterfvEXT(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glCurrentPaletteMatrixARB(int a0) {}
	@Override public void glDebugMessageControl(int a0, int a1, int a2, int a3, int[] a4, int a5, boolean a6) {}
	@Override public void glDebugMessageControl(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4, boolean a5) {}
	@Override public void glDebugMessageEnableAMD(int a0, int a1, int a2, int[] a3, int a4, boolean a5) {}
	@Override public void glDebugMessageEnableAMD(int a0, int a1, int a2, java.nio.IntBuffer a3, boolean a4) {}
	@Override public void glDebugMessageInsertAMD(int a0, int a1, int a2, int a3, java.lang.String a4) {}
	@Override public void glDebugMessageInsert(int a0, int a1, int a2, int a3, int a4, java.lang.String a5) {}
	@Override public void glDeleteBuffers(int a0, int[] a1, int a2) {}
	@Override public void glDeleteBuffers(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteCommandListsNV(int a0, int[] a1, int a2) {}
	@Override public void glDeleteCommandListsNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteFramebuffers(int a0, int[] a1, int a2) {}
	@Override public void glDeleteFramebuffers(int a0, java.nio.IntBuffer a1) {}
	/**
	 * Deleting lists, buffers, textures and other objects does nothing, which matches how the
	 * create calls in this stub return or write no names at all.
	 */
	@Override public void glDeleteLists(int a0, int a1) {}
	@Override public void glDeleteNamesAMD(int a0, int a1, int[] a2, int a3) {}
	@Override public void glDeleteNamesAMD(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glDeleteObjectARB(long a0) {}
	@Override public void glDeleteOcclusionQueriesNV(int a0, int[] a1, int a2) {}
	@Override public void glDeleteOcclusionQueriesNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeletePerfMonitorsAMD(int a0, int[] a1, int a2) {}
	@Override public void glDeletePerfMonitorsAMD(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeletePerfQueryINTEL(int a0) {}
	@Override public void glDeleteProgramPipelines(int a0, int[] a1, int a2) {}
	@Override public void glDeleteProgramPipelines(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteProgram(int a0) {}
	@Override public void glDeleteProgramsARB(int a0, int[] a1, int a2) {}
	@Override public void glDeleteProgramsARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteQueries(int a0, int[] a1, int a2) {}
	@Override public void glDeleteQueries(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteRenderbuffers(int a0, int[] a1, int a2) {}
	@Override public void glDeleteRenderbuffers(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteShader(int a0) {}
	@Override public void glDeleteStatesNV(int a0, int[] a1, int a2) {}
	@Override public void glDeleteStatesNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteTextures(int a0, int[] a1, int a2) {}
	@Override public void glDeleteTextures(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteTransformFeedbacksNV(int a0, int[] a1, int a2) {}
	@Override public void glDeleteTransformFeedbacksNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteTransformFeedbacks(int a0, int[] a1, int a2) {}
	@Override public void glDeleteTransformFeedbacks(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteVertexArrays(int a0, int[] a1, int a2) {}
	@Override public void glDeleteVertexArrays(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDeleteVertexShaderEXT(int a0) {}
	@Override public void glDepthBoundsEXT(double a0, double a1) {}
	@Override public void glDepthFunc(int a0) {}
	@Override public void glDepthMask(boolean a0) {}
	@Override public void glDepthRange(double a0, double a1) {}
	@Override public void glDepthRangef(float a0, float a1) {}
	@Override public void glDetachObjectARB(long a0, long a1) {}
	@Override public void glDetachShader(int a0, int a1) {}
	@Override public void glDisableClientStateIndexedEXT(int a0, int a1) {}
	@Override public void glDisableClientState(int a0) {}
	@Override public void glDisableClientStateiEXT(int a0, int a1) {}
	@Override public void glDisableIndexed(int a0, int a1) {}
	@Override public void glDisableVariantClientStateEXT(int a0) {}
	@Override public void glDisableVertexArrayAttribEXT(int a0, int a1) {}
	@Override public void glDisableVertexArrayEXT(int a0, int a1) {}
	@Override public void glDisableVertexAttribAPPLE(int a0, int a1) {}
	@Override public void glDisableVertexAttribArrayARB(int a0) {}
	@Override public void glDisableVertexAttribArray(int a0) {}
	/**
	 * Removes the capability from the set that glIsEnabled reads; disabling one that was never
	 * enabled leaves the set unchanged, as in GL.
	 */
	@Override public void glDisable(int a0) { this.state.call("glDisable", a0); }
	@Override public void glDisablei(int a0, int a1) {}
	@Override public void glDrawArraysInstancedBaseInstance(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glDrawArraysInstanced(int a0, int a1, int a2, int a3) {}
	/**
	 * Vertex-array drawing is ignored, so only geometry given between glBegin and glEnd is
	 * recorded; in GL glDrawArrays and glDrawElements render from the bound arrays.
	 */
	@Override public void glDrawArrays(int a0, int a1, int a2) {}
	@Override public void glDrawBuffer(int a0) {}
	@Override public void glDrawBuffersATI(int a0, int[] a1, int a2) {}
	@Override public void glDrawBuffersATI(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDrawBuffers(int a0, int[] a1, int a2) {}
	@Override public void glDrawBuffers(int a0, java.nio.IntBuffer a1) {}
	@Override public void glDrawCommandsAddressNV(int a0, long[] a1, int a2, int[] a3, int a4, int a5) {}
	@Override public void glDrawCommandsAddressNV(int a0, java.nio.LongBuffer a1, java.nio.IntBuffer a2, int a3) {}
	@Override public void glDrawCommandsNV(int a0, int a1, com.jogamp.common.nio.PointerBuffer a2, int[] a3, int a4, int a5) {}
	@Override public void glDrawCommandsNV(int a0, int a1, com.jogamp.common.nio.PointerBuffer a2, java.nio.IntBuffer a3, int a4) {}
	@Override public void glDrawCommandsStatesAddressNV(long[] a0, int a1, int[] a2, int a3, int[] a4, int a5, int[] a6, int a7, int a8) {}
	@Override public void glDrawCommandsStatesAddressNV(java.nio.LongBuffer a0, java.nio.IntBuffer a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3, int a4) {}
	@Override public void glDrawCommandsStatesNV(int a0, com.jogamp.common.nio.PointerBuffer a1, int[] a2, int a3, int[] a4, int a5, int[] a6, int a7, int a8) {}
	@Override public void glDrawCommandsStatesNV(int a0, com.jogamp.common.nio.PointerBuffer a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, int a5) {}
	@Override public void glDrawElementsInstancedBaseInstance(int a0, int a1, int a2, long a3, int a4, int a5) {}
	@Override public void glDrawElementsInstancedBaseVertexBaseInstance(int a0, int a1, int a2, long a3, int a4, int a5, int a6) {}
	@Override public void glDrawElementsInstanced(int a0, int a1, int a2, java.nio.Buffer a3, int a4) {}
	@Override public void glDrawElementsInstanced(int a0, int a1, int a2, long a3, int a4) {}
	@Override public void glDrawElements(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glDrawElements(int a0, int a1, int a2, long a3) {}
	@Override public void glDrawPixels(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glDrawPixels(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glDrawRangeElements(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glDrawRangeElements(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glDrawTextureNV(int a0, int a1, float a2, float a3, float a4, float a5, float a6, float a7, float a8, float a9, float a10) {}
	@Override public void glDrawTransformFeedbackNV(int a0, int a1) {}
	@Override public void glDrawTransformFeedbackStream(int a0, int a1, int a2) {}
	@Override public void glDrawTransformFeedback(int a0, int a1) {}
	@Override public void glEdgeFlagFormatNV(int a0) {}
	@Override public void glEdgeFlagPointer(int a0, java.nio.Buffer a1) {}
	@Override public void glEdgeFlagPointer(int a0, long a1) {}
	@Override public void glEdgeFlag(boolean a0) {}
	@Override public void glEdgeFlagv(byte[] a0, int a1) {}
	@Override public void glEdgeFlagv(java.nio.ByteBuffer a0) {}
	@Override public void glEnableClientStateIndexedEXT(int a0, int a1) {}
	@Override public void glEnableClientState(int a0) {}
	@Override public void glEnableClientStateiEXT(int a0, int a1) {}
	@Override public void glEnableIndexed(int a0, int a1) {}
	@Override public void glEnableVariantClientStateEXT(int a0) {}
	@Override public void glEnableVertexArrayAttribEXT(int a0, int a1) {}
	@Override public void glEnableVertexArrayEXT(int a0, int a1) {}
	@Override public void glEnableVertexAttribAPPLE(int a0, int a1) {}
	@Override public void glEnableVertexAttribArrayARB(int a0) {}
	@Override public void glEnableVertexAttribArray(int a0) {}
	/**
	 * Any capability number is accepted and recorded, with no check for validity; only the
	 * GL_CLIP_PLANE0 to GL_CLIP_PLANE5 entries change what is drawn, by cutting vertices.
	 */
	@Override public void glEnable(int a0) { this.state.call("glEnable", a0); }
	@Override public void glEnablei(int a0, int a1) {}
	@Override public void glEndConditionalRenderNVX() {}
	@Override public void glEndConditionalRender() {}
	/**
	 * glNewList and glEndList do nothing, so immediate-mode calls made between them are recorded
	 * at once instead of being compiled for later, which in GL_COMPILE mode GL would not execute.
	 */
	@Override public void glEndList() {}
	@Override public void glEndOcclusionQueryNV() {}
	@Override public void glEndPerfMonitorAMD(int a0) {}
	@Override public void glEndPerfQueryINTEL(int a0) {}
	@Override public void glEndQueryIndexed(int a0, int a1) {}
	@Override public void glEndQuery(int a0) {}
	@Override public void glEndTransformFeedback() {}
	@Override public void glEndVertexShaderEXT() {}
	@Override public void glEndVideoCaptureNV(int a0) {}
	/**
	 * Turns the vertices given since glBegin into recorded primitives by the begin mode; a glEnd
	 * with no glBegin before it records nothing and gives no GL error here.
	 */
	@Override public void glEnd() { this.state.call("glEnd"); }
	@Override public void glEvalCoord1d(double a0) {}
	@Override public void glEvalCoord1dv(double[] a0, int a1) {}
	@Override public void glEvalCoord1dv(java.nio.DoubleBuffer a0) {}
	@Override public void glEvalCoord1f(float a0) {}
	@Override public void glEvalCoord1fv(float[] a0, int a1) {}
	@Override public void glEvalCoord1fv(java.nio.FloatBuffer a0) {}
	@Override public void glEvalCoord2d(double a0, double a1) {}
	@Override public void glEvalCoord2dv(double[] a0, int a1) {}
	@Override public void glEvalCoord2dv(java.nio.DoubleBuffer a0) {}
	@Override public void glEvalCoord2f(float a0, float a1) {}
	@Override public void glEvalCoord2fv(float[] a0, int a1) {}
	@Override public void glEvalCoord2fv(java.nio.FloatBuffer a0) {}
	@Override public void glEvalMapsNV(int a0, int a1) {}
	@Override public void glEvalMesh1(int a0, int a1, int a2) {}
	@Override public void glEvalMesh2(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glEvalPoint1(int a0) {}
	@Override public void glEvalPoint2(int a0, int a1) {}
	@Override public void glEvaluateDepthValuesARB() {}
	@Override public void glExtractComponentEXT(int a0, int a1, int a2) {}
	@Override public void glFeedbackBuffer(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glFinishTextureSUNX() {}
	@Override public void glFinish() {}
	@Override public void glFlushMappedBufferRange(int a0, long a1, long a2) {}
	@Override public void glFlushMappedNamedBufferRangeEXT(int a0, long a1, long a2) {}
	@Override public void glFlushPixelDataRangeNV(int a0) {}
	@Override public void glFlushVertexArrayRangeAPPLE(int a0, java.nio.Buffer a1) {}
	@Override public void glFlush() {}
	@Override public void glFogCoordFormatNV(int a0, int a1) {}
	@Override public void glFogCoordPointer(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glFogCoordPointer(int a0, int a1, long a2) {}
	@Override public void glFogCoordd(double a0) {}
	@Override public void glFogCoorddv(double[] a0, int a1) {}
	@Override public void glFogCoorddv(java.nio.DoubleBuffer a0) {}
	@Override public void glFogCoordf(float a0) {}
	@Override public void glFogCoordfv(float[] a0, int a1) {}
	@Override public void glFogCoordfv(java.nio.FloatBuffer a0) {}
	@Override public void glFogCoordh(short a0) {}
	@Override public void glFogCoordhv(short[] a0, int a1) {}
	@Override public void glFogCoordhv(java.nio.ShortBuffer a0) {}
	@Override public void glFogf(int a0, float a1) {}
	@Override public void glFogfv(int a0, float[] a1, int a2) {}
	@Override public void glFogfv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glFogi(int a0, int a1) {}
	@Override public void glFogiv(int a0, int[] a1, int a2) {}
	@Override public void glFogiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glFragmentCoverageColorNV(int a0) {}
	@Override public void glFrameTerminatorGREMEDY() {}
	@Override public void glFramebufferDrawBufferEXT(int a0, int a1) {}
	@Override public void glFramebufferDrawBuffersEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glFramebufferDrawBuffersEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glFramebufferParameteri(int a0, int a1, int a2) {}
	@Override public void glFramebufferReadBufferEXT(int a0, int a1) {}
	@Override public void glFramebufferRenderbuffer(int a0, int a1, int a2, int a3) {}
	@Override public void glFramebufferSampleLocationsfvARB(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glFramebufferSampleLocationsfvARB(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glFramebufferSampleLocationsfvNV(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glFramebufferSampleLocationsfvNV(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glFramebufferTexture1D(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glFramebufferTexture2D(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glFramebufferTexture3D(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glFramebufferTextureEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glFramebufferTextureFaceEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glFramebufferTextureLayer(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glFramebufferTextureMultiviewOVR(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glFrontFace(int a0) {}
	@Override public void glFrustum(double a0, double a1, double a2, double a3, double a4, double a5) {}
	@Override public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {}
	@Override public void glGenBuffers(int a0, int[] a1, int a2) {}
	@Override public void glGenBuffers(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenFramebuffers(int a0, int[] a1, int a2) {}
	@Override public void glGenFramebuffers(int a0, java.nio.IntBuffer a1) {}
	/**
	 * Always 0, so no list name is ever handed out; GL returns the first of a range of new list
	 * names, and 0 only on failure.
	 */
	@Override public int glGenLists(int a0) { return 0; }
	@Override public void glGenNamesAMD(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGenNamesAMD(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGenOcclusionQueriesNV(int a0, int[] a1, int a2) {}
	@Override public void glGenOcclusionQueriesNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenPerfMonitorsAMD(int a0, int[] a1, int a2) {}
	@Override public void glGenPerfMonitorsAMD(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenProgramPipelines(int a0, int[] a1, int a2) {}
	@Override public void glGenProgramPipelines(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenProgramsARB(int a0, int[] a1, int a2) {}
	@Override public void glGenProgramsARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenQueries(int a0, int[] a1, int a2) {}
	@Override public void glGenQueries(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenRenderbuffers(int a0, int[] a1, int a2) {}
	@Override public void glGenRenderbuffers(int a0, java.nio.IntBuffer a1) {}
	@Override public int glGenSymbolsEXT(int a0, int a1, int a2, int a3) { return 0; }
	/**
	 * The output array is left untouched, so callers receive no texture name; in GL it is filled
	 * with new names.
	 */
	@Override public void glGenTextures(int a0, int[] a1, int a2) {}
	@Override public void glGenTextures(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenTransformFeedbacksNV(int a0, int[] a1, int a2) {}
	@Override public void glGenTransformFeedbacksNV(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenTransformFeedbacks(int a0, int[] a1, int a2) {}
	@Override public void glGenTransformFeedbacks(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGenVertexArrays(int a0, int[] a1, int a2) {}
	@Override public void glGenVertexArrays(int a0, java.nio.IntBuffer a1) {}
	@Override public int glGenVertexShadersEXT(int a0) { return 0; }
	@Override public void glGenerateMipmap(int a0) {}
	@Override public void glGenerateMultiTexMipmapEXT(int a0, int a1) {}
	@Override public void glGenerateTextureMipmapEXT(int a0, int a1) {}
	@Override public void glGetActiveAtomicCounterBufferiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetActiveAtomicCounterBufferiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetActiveAttrib(int a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6, int[] a7, int a8, byte[] a9, int a10) {}
	@Override public void glGetActiveAttrib(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.ByteBuffer a6) {}
	@Override public void glGetActiveUniformARB(long a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6, int[] a7, int a8, byte[] a9, int a10) {}
	@Override public void glGetActiveUniformARB(long a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.ByteBuffer a6) {}
	@Override public void glGetActiveUniformBlockName(int a0, int a1, int a2, int[] a3, int a4, byte[] a5, int a6) {}
	@Override public void glGetActiveUniformBlockName(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.ByteBuffer a4) {}
	@Override public void glGetActiveUniformBlockiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetActiveUniformBlockiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetActiveUniformName(int a0, int a1, int a2, int[] a3, int a4, byte[] a5, int a6) {}
	@Override public void glGetActiveUniformName(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.ByteBuffer a4) {}
	@Override public void glGetActiveUniform(int a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6, int[] a7, int a8, byte[] a9, int a10) {}
	@Override public void glGetActiveUniform(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.ByteBuffer a6) {}
	@Override public void glGetActiveUniformsiv(int a0, int a1, int[] a2, int a3, int a4, int[] a5, int a6) {}
	@Override public void glGetActiveUniformsiv(int a0, int a1, java.nio.IntBuffer a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glGetAttachedObjectsARB(long a0, int a1, int[] a2, int a3, long[] a4, int a5) {}
	@Override public void glGetAttachedObjectsARB(long a0, int a1, java.nio.IntBuffer a2, java.nio.LongBuffer a3) {}
	@Override public void glGetAttachedShaders(int a0, int a1, int[] a2, int a3, int[] a4, int a5) {}
	@Override public void glGetAttachedShaders(int a0, int a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3) {}
	@Override public int glGetAttribLocation(int a0, java.lang.String a1) { return 0; }
	@Override public void glGetBooleanIndexedv(int a0, int a1, byte[] a2, int a3) {}
	@Override public void glGetBooleanIndexedv(int a0, int a1, java.nio.ByteBuffer a2) {}
	@Override public void glGetBooleani_v(int a0, int a1, byte[] a2, int a3) {}
	@Override public void glGetBooleani_v(int a0, int a1, java.nio.ByteBuffer a2) {}
	@Override public void glGetBooleanv(int a0, byte[] a1, int a2) {}
	@Override public void glGetBooleanv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glGetBufferParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetBufferParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetBufferParameterui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetBufferParameterui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetBufferSubData(int a0, long a1, long a2, java.nio.Buffer a3) {}
	@Override public void glGetClipPlane(int a0, double[] a1, int a2) {}
	@Override public void glGetClipPlane(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glGetClipPlanef(int a0, float[] a1, int a2) {}
	@Override public void glGetClipPlanef(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glGetColorTableParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetColorTableParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetColorTableParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetColorTableParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetColorTable(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetColorTable(int a0, int a1, int a2, long a3) {}
	@Override public int glGetCommandHeaderNV(int a0, int a1) { return 0; }
	@Override public void glGetCompressedMultiTexImageEXT(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetCompressedTexImage(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glGetCompressedTexImage(int a0, int a1, long a2) {}
	@Override public void glGetCompressedTextureImageEXT(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetConvolutionFilter(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetConvolutionFilter(int a0, int a1, int a2, long a3) {}
	@Override public void glGetConvolutionParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetConvolutionParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetConvolutionParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetConvolutionParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetCoverageModulationTableNV(int a0, float[] a1, int a2) {}
	@Override public void glGetCoverageModulationTableNV(int a0, java.nio.FloatBuffer a1) {}
	@Override public int glGetDebugMessageLogAMD(int a0, int a1, int[] a2, int a3, int[] a4, int a5, int[] a6, int a7, int[] a8, int a9, byte[] a10, int a11) { return 0; }
	@Override public int glGetDebugMessageLogAMD(int a0, int a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.ByteBuffer a6) { return 0; }
	@Override public int glGetDebugMessageLog(int a0, int a1, int[] a2, int a3, int[] a4, int a5, int[] a6, int a7, int[] a8, int a9, int[] a10, int a11, byte[] a12, int a13) { return 0; }
	@Override public int glGetDebugMessageLog(int a0, int a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.IntBuffer a6, java.nio.ByteBuffer a7) { return 0; }
	@Override public void glGetDoubleIndexedvEXT(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetDoubleIndexedvEXT(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetDoublei_vEXT(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetDoublei_vEXT(int a0, int a1, java.nio.DoubleBuffer a2) {}
	/**
	 * Not answered in this stub: the double array is left as it was, even for GL_MODELVIEW_MATRIX
	 * or GL_PROJECTION_MATRIX, which GL fills; code reading matrices back must use glGetFloatv to
	 * get the stub's matrices.
	 */
	@Override public void glGetDoublev(int a0, double[] a1, int a2) {}
	@Override public void glGetDoublev(int a0, java.nio.DoubleBuffer a1) {}
	/**
	 * Always GL_NO_ERROR (0), even after calls GL would reject, such as popping an empty matrix
	 * stack or passing an unknown enum.
	 */
	@Override public int glGetError() { return 0; }
	@Override public void glGetFirstPerfQueryIdINTEL(int[] a0, int a1) {}
	@Override public void glGetFirstPerfQueryIdINTEL(java.nio.IntBuffer a0) {}
	@Override public void glGetFloatIndexedvEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetFloatIndexedvEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetFloati_vEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetFloati_vEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	/**
	 * Answers GL_MODELVIEW_MATRIX and GL_PROJECTION_MATRIX with the stub's current matrices and
	 * GL_POINT_SIZE_RANGE with 1 and 64; for any other name a single 0 is written, where GL writes
	 * the real value.
	 */
	@Override public void glGetFloatv(int a0, float[] a1, int a2) { this.state.call("glGetFloatv", a0, a1, a2); }
	/**
	 * With a buffer, values are put at its current position, limited by its remaining room; for
	 * example a buffer with 4 floats remaining asked for GL_MODELVIEW_MATRIX receives only the
	 * first 4 of the 16 values.
	 */
	@Override public void glGetFloatv(int a0, java.nio.FloatBuffer a1) { this.state.call("glGetFloatv", a0, a1); }
	@Override public int glGetFragDataLocation(int a0, java.lang.String a1) { return 0; }
	@Override public void glGetFramebufferAttachmentParameteriv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetFramebufferAttachmentParameteriv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetFramebufferParameterivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetFramebufferParameterivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetFramebufferParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetFramebufferParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public int glGetGraphicsResetStatus() { return 0; }
	@Override public long glGetHandleARB(int a0) { return 0L; }
	@Override public void glGetHistogramParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetHistogramParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetHistogramParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetHistogramParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetHistogram(int a0, boolean a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glGetHistogram(int a0, boolean a1, int a2, int a3, long a4) {}
	@Override public void glGetInfoLogARB(long a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetInfoLogARB(long a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetIntegerIndexedv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetIntegerIndexedv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetIntegeri_v(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetIntegeri_v(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetIntegerui64i_vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetIntegerui64i_vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetIntegerui64vNV(int a0, long[] a1, int a2) {}
	@Override public void glGetIntegerui64vNV(int a0, java.nio.LongBuffer a1) {}
	/**
	 * Only GL_VIEWPORT is answered, with the x, y, width and height from the last reset or
	 * glViewport; every other name gets a single 0 at the offset, where GL writes the actual state
	 * value.
	 */
	@Override public void glGetIntegerv(int a0, int[] a1, int a2) { this.state.call("glGetIntegerv", a0, a1, a2); }
	@Override public void glGetIntegerv(int a0, java.nio.IntBuffer a1) { this.state.call("glGetIntegerv", a0, a1); }
	@Override public void glGetInternalformati64v(int a0, int a1, int a2, int a3, long[] a4, int a5) {}
	@Override public void glGetInternalformati64v(int a0, int a1, int a2, int a3, java.nio.LongBuffer a4) {}
	@Override public void glGetInternalformativ(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glGetInternalformativ(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glGetInvariantBooleanvEXT(int a0, int a1, byte[] a2, int a3) {}
	@Override public void glGetInvariantBooleanvEXT(int a0, int a1, java.nio.ByteBuffer a2) {}
	@Override public void glGetInvariantFloatvEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetInvariantFloatvEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetInvariantIntegervEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetInvariantIntegervEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetLightfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetLightfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetLightiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetLightiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetLocalConstantBooleanvEXT(int a0, int a1, byte[] a2, int a3) {}
	@Override public void glGetLocalConstantBooleanvEXT(int a0, int a1, java.nio.ByteBuffer a2) {}
	@Override public void glGetLocalConstantFloatvEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetLocalConstantFloatvEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetLocalConstantIntegervEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetLocalConstantIntegervEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetMapAttribParameterfvNV(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetMapAttribParameterfvNV(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetMapAttribParameterivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetMapAttribParameterivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetMapControlPointsNV(int a0, int a1, int a2, int a3, int a4, boolean a5, java.nio.Buffer a6) {}
	@Override public void glGetMapParameterfvNV(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetMapParameterfvNV(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetMapParameterivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetMapParameterivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetMapdv(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetMapdv(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetMapfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetMapfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetMapiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetMapiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetMaterialfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetMaterialfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetMaterialiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetMaterialiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetMinmaxParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetMinmaxParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetMinmaxParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetMinmaxParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetMinmax(int a0, boolean a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glGetMinmax(int a0, boolean a1, int a2, int a3, long a4) {}
	@Override public void glGetMultiTexEnvfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetMultiTexEnvfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetMultiTexEnvivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetMultiTexEnvivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetMultiTexGendvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glGetMultiTexGendvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glGetMultiTexGenfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetMultiTexGenfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetMultiTexGenivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetMultiTexGenivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetMultiTexImageEXT(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glGetMultiTexLevelParameterfvEXT(int a0, int a1, int a2, int a3, float[] a4, int a5) {}
	@Override public void glGetMultiTexLevelParameterfvEXT(int a0, int a1, int a2, int a3, java.nio.FloatBuffer a4) {}
	@Override public void glGetMultiTexLevelParameterivEXT(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glGetMultiTexLevelParameterivEXT(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glGetMultiTexParameterIivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetMultiTexParameterIivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetMultiTexParameterIuivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetMultiTexParameterIuivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetMultiTexParameterfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetMultiTexParameterfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetMultiTexParameterivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetMultiTexParameterivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetMultisamplefvNV(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetMultisamplefvNV(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetMultisamplefv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetMultisamplefv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetNamedBufferParameterivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetNamedBufferParameterivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetNamedBufferParameterui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetNamedBufferParameterui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetNamedBufferSubDataEXT(int a0, long a1, long a2, java.nio.Buffer a3) {}
	@Override public void glGetNamedFramebufferAttachmentParameterivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetNamedFramebufferAttachmentParameterivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetNamedFramebufferParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetNamedFramebufferParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetNamedProgramLocalParameterIivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetNamedProgramLocalParameterIivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetNamedProgramLocalParameterIuivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetNamedProgramLocalParameterIuivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetNamedProgramLocalParameterdvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glGetNamedProgramLocalParameterdvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glGetNamedProgramLocalParameterfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetNamedProgramLocalParameterfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetNamedProgramStringEXT(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetNamedProgramivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetNamedProgramivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetNamedRenderbufferParameterivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetNamedRenderbufferParameterivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetNextPerfQueryIdINTEL(int a0, int[] a1, int a2) {}
	@Override public void glGetNextPerfQueryIdINTEL(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGetObjectLabel(int a0, int a1, int a2, int[] a3, int a4, byte[] a5, int a6) {}
	@Override public void glGetObjectLabel(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.ByteBuffer a4) {}
	@Override public void glGetObjectParameterfvARB(long a0, int a1, float[] a2, int a3) {}
	@Override public void glGetObjectParameterfvARB(long a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetObjectParameterivAPPLE(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetObjectParameterivAPPLE(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetObjectParameterivARB(long a0, int a1, int[] a2, int a3) {}
	@Override public void glGetObjectParameterivARB(long a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetObjectPtrLabel(java.nio.Buffer a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetObjectPtrLabel(java.nio.Buffer a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetOcclusionQueryivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetOcclusionQueryivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetOcclusionQueryuivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetOcclusionQueryuivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetPerfCounterInfoINTEL(int a0, int a1, int a2, byte[] a3, int a4, int a5, byte[] a6, int a7, int[] a8, int a9, int[] a10, int a11, int[] a12, int a13, int[] a14, int a15, long[] a16, int a17) {}
	@Override public void glGetPerfCounterInfoINTEL(int a0, int a1, int a2, java.nio.ByteBuffer a3, int a4, java.nio.ByteBuffer a5, java.nio.IntBuffer a6, java.nio.IntBuffer a7, java.nio.IntBuffer a8, java.nio.IntBuffer a9, java.nio.LongBuffer a10) {}
	@Override public void glGetPerfMonitorCounterDataAMD(int a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6) {}
	@Override public void glGetPerfMonitorCounterDataAMD(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4) {}
	@Override public void glGetPerfMonitorCounterInfoAMD(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetPerfMonitorCounterStringAMD(int a0, int a1, int a2, int[] a3, int a4, byte[] a5, int a6) {}
	@Override public void glGetPerfMonitorCounterStringAMD(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.ByteBuffer a4) {}
	@Override public void glGetPerfMonitorCountersAMD(int a0, int[] a1, int a2, int[] a3, int a4, int a5, int[] a6, int a7) {}
	@Override public void glGetPerfMonitorCountersAMD(int a0, java.nio.IntBuffer a1, java.nio.IntBuffer a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glGetPerfMonitorGroupStringAMD(int a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetPerfMonitorGroupStringAMD(int a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetPerfMonitorGroupsAMD(int[] a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetPerfMonitorGroupsAMD(java.nio.IntBuffer a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetPerfQueryDataINTEL(int a0, int a1, int a2, java.nio.Buffer a3, int[] a4, int a5) {}
	@Override public void glGetPerfQueryDataINTEL(int a0, int a1, int a2, java.nio.Buffer a3, java.nio.IntBuffer a4) {}
	@Override public void glGetPerfQueryIdByNameINTEL(byte[] a0, int a1, int[] a2, int a3) {}
	@Override public void glGetPerfQueryIdByNameINTEL(java.nio.ByteBuffer a0, java.nio.IntBuffer a1) {}
	@Override public void glGetPerfQueryInfoINTEL(int a0, int a1, byte[] a2, int a3, int[] a4, int a5, int[] a6, int a7, int[] a8, int a9, int[] a10, int a11) {}
	@Override public void glGetPerfQueryInfoINTEL(int a0, int a1, java.nio.ByteBuffer a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.IntBuffer a6) {}
	@Override public void glGetPixelMapfv(int a0, float[] a1, int a2) {}
	@Override public void glGetPixelMapfv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glGetPixelMapfv(int a0, long a1) {}
	@Override public void glGetPixelMapuiv(int a0, int[] a1, int a2) {}
	@Override public void glGetPixelMapuiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glGetPixelMapuiv(int a0, long a1) {}
	@Override public void glGetPixelMapusv(int a0, short[] a1, int a2) {}
	@Override public void glGetPixelMapusv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glGetPixelMapusv(int a0, long a1) {}
	@Override public void glGetPixelTransformParameterfvEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetPixelTransformParameterfvEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetPixelTransformParameterivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetPixelTransformParameterivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetPointeri_vEXT(int a0, int a1, com.jogamp.common.nio.PointerBuffer a2) {}
	@Override public void glGetPolygonStipple(byte[] a0, int a1) {}
	@Override public void glGetPolygonStipple(java.nio.ByteBuffer a0) {}
	@Override public void glGetPolygonStipple(long a0) {}
	@Override public void glGetProgramBinary(int a0, int a1, int[] a2, int a3, int[] a4, int a5, java.nio.Buffer a6) {}
	@Override public void glGetProgramBinary(int a0, int a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3, java.nio.Buffer a4) {}
	@Override public void glGetProgramEnvParameterIivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramEnvParameterIivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramEnvParameterIuivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramEnvParameterIuivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramEnvParameterdvARB(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetProgramEnvParameterdvARB(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetProgramEnvParameterfvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetProgramEnvParameterfvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetProgramInfoLog(int a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetProgramInfoLog(int a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetProgramLocalParameterIivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramLocalParameterIivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramLocalParameterIuivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramLocalParameterIuivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramLocalParameterdvARB(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetProgramLocalParameterdvARB(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetProgramLocalParameterfvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetProgramLocalParameterfvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetProgramPipelineInfoLog(int a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetProgramPipelineInfoLog(int a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetProgramPipelineiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramPipelineiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramStringARB(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glGetProgramSubroutineParameteruivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramSubroutineParameteruivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramivARB(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramivARB(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetProgramiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetProgramiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetQueryIndexediv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetQueryIndexediv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetQueryObjecti64vEXT(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetQueryObjecti64vEXT(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetQueryObjecti64v(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetQueryObjecti64v(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetQueryObjectiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetQueryObjectiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetQueryObjectui64vEXT(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetQueryObjectui64vEXT(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetQueryObjectui64v(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetQueryObjectui64v(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetQueryObjectuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetQueryObjectuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetQueryiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetQueryiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetRenderbufferParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetRenderbufferParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetSamplerParameterIiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetSamplerParameterIiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetSamplerParameterIuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetSamplerParameterIuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetSeparableFilter(int a0, int a1, int a2, java.nio.Buffer a3, java.nio.Buffer a4, java.nio.Buffer a5) {}
	@Override public void glGetSeparableFilter(int a0, int a1, int a2, long a3, long a4, long a5) {}
	@Override public void glGetShaderInfoLog(int a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetShaderInfoLog(int a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetShaderPrecisionFormat(int a0, int a1, int[] a2, int a3, int[] a4, int a5) {}
	@Override public void glGetShaderPrecisionFormat(int a0, int a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3) {}
	@Override public void glGetShaderSourceARB(long a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetShaderSourceARB(long a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetShaderSource(int a0, int a1, int[] a2, int a3, byte[] a4, int a5) {}
	@Override public void glGetShaderSource(int a0, int a1, java.nio.IntBuffer a2, java.nio.ByteBuffer a3) {}
	@Override public void glGetShaderiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetShaderiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public short glGetStageIndexNV(int a0) { return 0; }
	/**
	 * Always null here; GL returns a string for names such as GL_VENDOR, GL_RENDERER, GL_VERSION
	 * and GL_EXTENSIONS, so callers printing or parsing it must handle null.
	 */
	@Override public java.lang.String glGetString(int a0) { return null; }
	@Override public java.lang.String glGetStringi(int a0, int a1) { return null; }
	@Override public void glGetTexEnvfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetTexEnvfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetTexEnviv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetTexEnviv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetTexGendv(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetTexGendv(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetTexGenfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetTexGenfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetTexGeniv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetTexGeniv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetTexImage(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glGetTexImage(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glGetTexLevelParameterfv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetTexLevelParameterfv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetTexLevelParameteriv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetTexLevelParameteriv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetTexParameterIiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetTexParameterIiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetTexParameterIuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetTexParameterIuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetTexParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetTexParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetTexParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetTexParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetTextureImageEXT(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glGetTextureLevelParameterfvEXT(int a0, int a1, int a2, int a3, float[] a4, int a5) {}
	@Override public void glGetTextureLevelParameterfvEXT(int a0, int a1, int a2, int a3, java.nio.FloatBuffer a4) {}
	@Override public void glGetTextureLevelParameterivEXT(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glGetTextureLevelParameterivEXT(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glGetTextureParameterIivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetTextureParameterIivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetTextureParameterIuivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetTextureParameterIuivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetTextureParameterfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetTextureParameterfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetTextureParameterivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetTextureParameterivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetTransformFeedbackVarying(int a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6, int[] a7, int a8, byte[] a9, int a10) {}
	@Override public void glGetTransformFeedbackVarying(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, java.nio.ByteBuffer a6) {}
	@Override public int glGetUniformBlockIndex(int a0, java.lang.String a1) { return 0; }
	@Override public int glGetUniformBufferSizeEXT(int a0, int a1) { return 0; }
	@Override public void glGetUniformIndices(int a0, int a1, java.lang.String[] a2, int[] a3, int a4) {}
	@Override public void glGetUniformIndices(int a0, int a1, java.lang.String[] a2, java.nio.IntBuffer a3) {}
	@Override public int glGetUniformLocationARB(long a0, java.lang.String a1) { return 0; }
	@Override public int glGetUniformLocation(int a0, java.lang.String a1) { return 0; }
	@Override public long glGetUniformOffsetEXT(int a0, int a1) { return 0L; }
	@Override public void glGetUniformfvARB(long a0, int a1, float[] a2, int a3) {}
	@Override public void glGetUniformfvARB(long a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetUniformfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetUniformfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetUniformi64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetUniformi64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetUniformi64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetUniformi64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetUniformivARB(long a0, int a1, int[] a2, int a3) {}
	@Override public void glGetUniformivARB(long a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetUniformiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetUniformiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetUniformui64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetUniformui64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetUniformui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetUniformui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetUniformuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetUniformuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVariantBooleanvEXT(int a0, int a1, byte[] a2, int a3) {}
	@Override public void glGetVariantBooleanvEXT(int a0, int a1, java.nio.ByteBuffer a2) {}
	@Override public void glGetVariantFloatvEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetVariantFloatvEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetVariantIntegervEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVariantIntegervEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexArrayIntegeri_vEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetVertexArrayIntegeri_vEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetVertexArrayIntegervEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexArrayIntegervEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexArrayPointeri_vEXT(int a0, int a1, int a2, com.jogamp.common.nio.PointerBuffer a3) {}
	@Override public void glGetVertexArrayPointervEXT(int a0, int a1, com.jogamp.common.nio.PointerBuffer a2) {}
	@Override public void glGetVertexAttribIivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexAttribIivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexAttribIiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexAttribIiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexAttribIuivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexAttribIuivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexAttribIuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexAttribIuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexAttribLdv(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetVertexAttribLdv(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetVertexAttribLi64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetVertexAttribLi64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetVertexAttribLui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glGetVertexAttribLui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glGetVertexAttribdvARB(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetVertexAttribdvARB(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetVertexAttribdv(int a0, int a1, double[] a2, int a3) {}
	@Override public void glGetVertexAttribdv(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glGetVertexAttribfvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetVertexAttribfvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetVertexAttribfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetVertexAttribfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetVertexAttribivARB(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexAttribivARB(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVertexAttribiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVertexAttribiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetVideoCaptureStreamdvNV(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glGetVideoCaptureStreamdvNV(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glGetVideoCaptureStreamfvNV(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetVideoCaptureStreamfvNV(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetVideoCaptureStreamivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetVideoCaptureStreamivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetVideoCaptureivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetVideoCaptureivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetnColorTable(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glGetnCompressedTexImage(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glGetnConvolutionFilter(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glGetnHistogram(int a0, boolean a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glGetnMapdv(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glGetnMapdv(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glGetnMapfv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetnMapfv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetnMapiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetnMapiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetnMinmax(int a0, boolean a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glGetnPixelMapfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glGetnPixelMapfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glGetnPixelMapuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glGetnPixelMapuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glGetnPixelMapusv(int a0, int a1, short[] a2, int a3) {}
	@Override public void glGetnPixelMapusv(int a0, int a1, java.nio.ShortBuffer a2) {}
	@Override public void glGetnPolygonStipple(int a0, byte[] a1, int a2) {}
	@Override public void glGetnPolygonStipple(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glGetnSeparableFilter(int a0, int a1, int a2, int a3, java.nio.Buffer a4, int a5, java.nio.Buffer a6, java.nio.Buffer a7) {}
	@Override public void glGetnTexImage(int a0, int a1, int a2, int a3, int a4, java.nio.Buffer a5) {}
	@Override public void glGetnUniformdv(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glGetnUniformdv(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glGetnUniformfv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glGetnUniformfv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glGetnUniformi64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glGetnUniformi64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glGetnUniformiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetnUniformiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glGetnUniformui64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glGetnUniformui64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glGetnUniformuiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glGetnUniformuiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glHintPGI(int a0, int a1) {}
	@Override public void glHint(int a0, int a1) {}
	@Override public void glHistogram(int a0, int a1, int a2, boolean a3) {}
	@Override public long glImportSyncEXT(int a0, long a1, int a2) { return 0L; }
	@Override public void glIndexFormatNV(int a0, int a1) {}
	@Override public void glIndexFuncEXT(int a0, float a1) {}
	@Override public void glIndexMask(int a0) {}
	@Override public void glIndexMaterialEXT(int a0, int a1) {}
	@Override public void glIndexPointer(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glIndexd(double a0) {}
	@Override public void glIndexdv(double[] a0, int a1) {}
	@Override public void glIndexdv(java.nio.DoubleBuffer a0) {}
	@Override public void glIndexf(float a0) {}
	@Override public void glIndexfv(float[] a0, int a1) {}
	@Override public void glIndexfv(java.nio.FloatBuffer a0) {}
	@Override public void glIndexi(int a0) {}
	@Override public void glIndexiv(int[] a0, int a1) {}
	@Override public void glIndexiv(java.nio.IntBuffer a0) {}
	@Override public void glIndexs(short a0) {}
	@Override public void glIndexsv(short[] a0, int a1) {}
	@Override public void glIndexsv(java.nio.ShortBuffer a0) {}
	@Override public void glIndexub(byte a0) {}
	@Override public void glIndexubv(byte[] a0, int a1) {}
	@Override public void glIndexubv(java.nio.ByteBuffer a0) {}
	@Override public void glInitNames() {}
	@Override public void glInsertComponentEXT(int a0, int a1, int a2) {}
	@Override public void glInterleavedArrays(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glInterleavedArrays(int a0, int a1, long a2) {}
	@Override public void glInvalidateBufferData(int a0) {}
	@Override public void glInvalidateBufferSubData(int a0, long a1, long a2) {}
	@Override public void glInvalidateFramebuffer(int a0, int a1, int[] a2, int a3) {}
	@Override public void glInvalidateFramebuffer(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glInvalidateSubFramebuffer(int a0, int a1, int[] a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public void glInvalidateSubFramebuffer(int a0, int a1, java.nio.IntBuffer a2, int a3, int a4, int a5, int a6) {}
	@Override public void glInvalidateTexImage(int a0, int a1) {}
	@Override public void glInvalidateTexSubImage(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public boolean glIsBufferResidentNV(int a0) { return false; }
	@Override public boolean glIsBuffer(int a0) { return false; }
	@Override public boolean glIsCommandListNV(int a0) { return false; }
	@Override public boolean glIsEnabledIndexed(int a0, int a1) { return false; }
	/**
	 * True only for capabilities passed to glEnable since the last reset and not disabled since;
	 * after a reset every capability reads as disabled, whereas in GL some, such as GL_DITHER,
	 * start enabled.
	 */
	@Override public boolean glIsEnabled(int a0) { return (Boolean) this.state.call("glIsEnabled", a0); }
	@Override public boolean glIsEnabledi(int a0, int a1) { return false; }
	@Override public boolean glIsFramebuffer(int a0) { return false; }
	@Override public boolean glIsList(int a0) { return false; }
	@Override public boolean glIsNameAMD(int a0, int a1) { return false; }
	@Override public boolean glIsNamedBufferResidentNV(int a0) { return false; }
	@Override public boolean glIsOcclusionQueryNV(int a0) { return false; }
	@Override public boolean glIsProgramARB(int a0) { return false; }
	@Override public boolean glIsProgramPipeline(int a0) { return false; }
	@Override public boolean glIsProgram(int a0) { return false; }
	@Override public boolean glIsQuery(int a0) { return false; }
	@Override public boolean glIsRenderbuffer(int a0) { return false; }
	@Override public boolean glIsShader(int a0) { return false; }
	@Override public boolean glIsStateNV(int a0) { return false; }
	@Override public boolean glIsTexture(int a0) { return false; }
	@Override public boolean glIsTransformFeedbackNV(int a0) { return false; }
	@Override public boolean glIsTransformFeedback(int a0) { return false; }
	@Override public boolean glIsVariantEnabledEXT(int a0, int a1) { return false; }
	@Override public boolean glIsVertexArray(int a0) { return false; }
	@Override public boolean glIsVertexAttribEnabledAPPLE(int a0, int a1) { return false; }
	@Override public void glLightModelf(int a0, float a1) {}
	@Override public void glLightModelfv(int a0, float[] a1, int a2) {}
	@Override public void glLightModelfv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glLightModeli(int a0, int a1) {}
	@Override public void glLightModeliv(int a0, int[] a1, int a2) {}
	@Override public void glLightModeliv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glLightf(int a0, int a1, float a2) {}
	@Override public void glLightfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glLightfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glLighti(int a0, int a1, int a2) {}
	@Override public void glLightiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glLightiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glLineStipple(int a0, short a1) {}
	@Override public void glLineWidth(float a0) { this.state.call("glLineWidth", a0); }
	@Override public void glLinkProgramARB(long a0) {}
	@Override public void glLinkProgram(int a0) {}
	@Override public void glListBase(int a0) {}
	@Override public void glListDrawCommandsStatesClientNV(int a0, int a1, com.jogamp.common.nio.PointerBuffer a2, int[] a3, int a4, int[] a5, int a6, int[] a7, int a8, int a9) {}
	@Override public void glListDrawCommandsStatesClientNV(int a0, int a1, com.jogamp.common.nio.PointerBuffer a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4, java.nio.IntBuffer a5, int a6) {}
	/**
	 * Loads the identity into the matrix chosen by the last glMatrixMode: the projection for
	 * GL_PROJECTION, the modelview for any other mode, including GL_TEXTURE.
	 */
	@Override public void glLoadIdentity() { this.state.call("glLoadIdentity"); }
	/**
	 * Double-precision matrix loads and multiplies are ignored in this stub and leave the current
	 * matrix unchanged; only the float[] forms of glLoadMatrixf and glMultMatrixf reach the
	 * matrices.
	 */
	@Override public void glLoadMatrixd(double[] a0, int a1) {}
	@Override public void glLoadMatrixd(java.nio.DoubleBuffer a0) {}
	/**
	 * Copies 16 floats from the array starting at the offset into the current matrix, replacing
	 * it, as in GL.
	 */
	@Override public void glLoadMatrixf(float[] a0, int a1) { this.state.call("glLoadMatrixf", a0, a1); }
	/**
	 * The buffer form is handed on, but SoftwareGL accepts only a float[] with an offset, so this
	 * call leaves the current matrix unchanged, unlike GL.
	 */
	@Override public void glLoadMatrixf(java.nio.FloatBuffer a0) { this.state.call("glLoadMatrixf", a0); }
	@Override public void glLoadName(int a0) {}
	@Override public void glLoadTransposeMatrixd(double[] a0, int a1) {}
	@Override public void glLoadTransposeMatrixd(java.nio.DoubleBuffer a0) {}
	@Override public void glLoadTransposeMatrixf(float[] a0, int a1) {}
	@Override public void glLoadTransposeMatrixf(java.nio.FloatBuffer a0) {}
	@Override public void glLockArraysEXT(int a0, int a1) {}
	@Override public void glLogicOp(int a0) {}
	@Override public void glMakeBufferNonResidentNV(int a0) {}
	@Override public void glMakeBufferResidentNV(int a0, int a1) {}
	@Override public void glMakeNamedBufferNonResidentNV(int a0) {}
	@Override public void glMakeNamedBufferResidentNV(int a0, int a1) {}
	@Override public void glMap1d(int a0, double a1, double a2, int a3, int a4, double[] a5, int a6) {}
	@Override public void glMap1d(int a0, double a1, double a2, int a3, int a4, java.nio.DoubleBuffer a5) {}
	@Override public void glMap1f(int a0, float a1, float a2, int a3, int a4, float[] a5, int a6) {}
	@Override public void glMap1f(int a0, float a1, float a2, int a3, int a4, java.nio.FloatBuffer a5) {}
	@Override public void glMap2d(int a0, double a1, double a2, int a3, int a4, double a5, double a6, int a7, int a8, double[] a9, int a10) {}
	@Override public void glMap2d(int a0, double a1, double a2, int a3, int a4, double a5, double a6, int a7, int a8, java.nio.DoubleBuffer a9) {}
	@Override public void glMap2f(int a0, float a1, float a2, int a3, int a4, float a5, float a6, int a7, int a8, float[] a9, int a10) {}
	@Override public void glMap2f(int a0, float a1, float a2, int a3, int a4, float a5, float a6, int a7, int a8, java.nio.FloatBuffer a9) {}
	@Override public java.nio.ByteBuffer glMapBufferRange(int a0, long a1, long a2, int a3) { return null; }
	@Override public java.nio.ByteBuffer glMapBuffer(int a0, int a1) { return null; }
	@Override public void glMapControlPointsNV(int a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7, java.nio.Buffer a8) {}
	@Override public void glMapGrid1d(int a0, double a1, double a2) {}
	@Override public void glMapGrid1f(int a0, float a1, float a2) {}
	@Override public void glMapGrid2d(int a0, double a1, double a2, int a3, double a4, double a5) {}
	@Override public void glMapGrid2f(int a0, float a1, float a2, int a3, float a4, float a5) {}
	@Override public java.nio.ByteBuffer glMapNamedBufferEXT(int a0, int a1) { return null; }
	@Override public java.nio.ByteBuffer glMapNamedBufferRangeEXT(int a0, long a1, long a2, int a3) { return null; }
	@Override public void glMapParameterfvNV(int a0, int a1, float[] a2, int a3) {}
	@Override public void glMapParameterfvNV(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glMapParameterivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glMapParameterivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public java.nio.ByteBuffer glMapTexture2DINTEL(int a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6) { return null; }
	@Override public java.nio.ByteBuffer glMapTexture2DINTEL(int a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4) { return null; }
	@Override public void glMapVertexAttrib1dAPPLE(int a0, int a1, double a2, double a3, int a4, int a5, double[] a6, int a7) {}
	@Override public void glMapVertexAttrib1dAPPLE(int a0, int a1, double a2, double a3, int a4, int a5, java.nio.DoubleBuffer a6) {}
	@Override public void glMapVertexAttrib1fAPPLE(int a0, int a1, float a2, float a3, int a4, int a5, float[] a6, int a7) {}
	@Override public void glMapVertexAttrib1fAPPLE(int a0, int a1, float a2, float a3, int a4, int a5, java.nio.FloatBuffer a6) {}
	@Override public void glMapVertexAttrib2dAPPLE(int a0, int a1, double a2, double a3, int a4, int a5, double a6, double a7, int a8, int a9, double[] a10, int a11) {}
	@Override public void glMapVertexAttrib2dAPPLE(int a0, int a1, double a2, double a3, int a4, int a5, double a6, double a7, int a8, int a9, java.nio.DoubleBuffer a10) {}
	@Override public void glMapVertexAttrib2fAPPLE(int a0, int a1, float a2, float a3, int a4, int a5, float a6, float a7, int a8, int a9, float[] a10, int a11) {}
	@Override public void glMapVertexAttrib2fAPPLE(int a0, int a1, float a2, float a3, int a4, int a5, float a6, float a7, int a8, int a9, java.nio.FloatBuffer a10) {}
	@Override public void glMaterialf(int a0, int a1, float a2) {}
	@Override public void glMaterialfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glMaterialfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glMateriali(int a0, int a1, int a2) {}
	@Override public void glMaterialiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glMaterialiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glMatrixFrustumEXT(int a0, double a1, double a2, double a3, double a4, double a5, double a6) {}
	@Override public void glMatrixIndexPointerARB(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glMatrixIndexPointerARB(int a0, int a1, int a2, long a3) {}
	@Override public void glMatrixIndexubvARB(int a0, byte[] a1, int a2) {}
	@Override public void glMatrixIndexubvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glMatrixIndexuivARB(int a0, int[] a1, int a2) {}
	@Override public void glMatrixIndexuivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glMatrixIndexusvARB(int a0, short[] a1, int a2) {}
	@Override public void glMatrixIndexusvARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMatrixLoadIdentityEXT(int a0) {}
	@Override public void glMatrixLoadTransposedEXT(int a0, double[] a1, int a2) {}
	@Override public void glMatrixLoadTransposedEXT(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMatrixLoadTransposefEXT(int a0, float[] a1, int a2) {}
	@Override public void glMatrixLoadTransposefEXT(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMatrixLoaddEXT(int a0, double[] a1, int a2) {}
	@Override public void glMatrixLoaddEXT(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMatrixLoadfEXT(int a0, float[] a1, int a2) {}
	@Override public void glMatrixLoadfEXT(int a0, java.nio.FloatBuffer a1) {}
	/**
	 * Any mode other than GL_PROJECTION is treated as GL_MODELVIEW by the matrix calls, so
	 * GL_TEXTURE matrix operations change the modelview here, while GL keeps a separate texture
	 * matrix.
	 */
	@Override public void glMatrixMode(int a0) { this.state.call("glMatrixMode", a0); }
	@Override public void glMatrixMultTransposedEXT(int a0, double[] a1, int a2) {}
	@Override public void glMatrixMultTransposedEXT(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMatrixMultTransposefEXT(int a0, float[] a1, int a2) {}
	@Override public void glMatrixMultTransposefEXT(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMatrixMultdEXT(int a0, double[] a1, int a2) {}
	@Override public void glMatrixMultdEXT(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMatrixMultfEXT(int a0, float[] a1, int a2) {}
	@Override public void glMatrixMultfEXT(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMatrixOrthoEXT(int a0, double a1, double a2, double a3, double a4, double a5, double a6) {}
	@Override public void glMatrixPopEXT(int a0) {}
	@Override public void glMatrixPushEXT(int a0) {}
	@Override public void glMatrixRotatedEXT(int a0, double a1, double a2, double a3, double a4) {}
	@Override public void glMatrixRotatefEXT(int a0, float a1, float a2, float a3, float a4) {}
	@Override public void glMatrixScaledEXT(int a0, double a1, double a2, double a3) {}
	@Override public void glMatrixScalefEXT(int a0, float a1, float a2, float a3) {}
	@Override public void glMatrixTranslatedEXT(int a0, double a1, double a2, double a3) {}
	@Override public void glMatrixTranslatefEXT(int a0, float a1, float a2, float a3) {}
	@Override public void glMaxShaderCompilerThreadsARB(int a0) {}
	@Override public void glMemoryBarrier(int a0) {}
	@Override public void glMinSampleShading(float a0) {}
	@Override public void glMinmax(int a0, int a1, boolean a2) {}
	@Override public void glMultMatrixd(double[] a0, int a1) {}
	@Override public void glMultMatrixd(java.nio.DoubleBuffer a0) {}
	/**
	 * Multiplies the current matrix on the right by the 16 floats at the offset, current = current
	 * * m, which matches the GL order.
	 */
	@Override public void glMultMatrixf(float[] a0, int a1) { this.state.call("glMultMatrixf", a0, a1); }
	/**
	 * As with glLoadMatrixf, the buffer form is ignored by SoftwareGL, so the current matrix stays
	 * the same.
	 */
	@Override public void glMultMatrixf(java.nio.FloatBuffer a0) { this.state.call("glMultMatrixf", a0); }
	@Override public void glMultTransposeMatrixd(double[] a0, int a1) {}
	@Override public void glMultTransposeMatrixd(java.nio.DoubleBuffer a0) {}
	@Override public void glMultTransposeMatrixf(float[] a0, int a1) {}
	@Override public void glMultTransposeMatrixf(java.nio.FloatBuffer a0) {}
	@Override public void glMultiDrawArraysIndirectAMD(int a0, java.nio.Buffer a1, int a2, int a3) {}
	@Override public void glMultiDrawArraysIndirectBindlessCountNV(int a0, java.nio.Buffer a1, int a2, int a3, int a4, int a5) {}
	@Override public void glMultiDrawArraysIndirectBindlessNV(int a0, java.nio.Buffer a1, int a2, int a3, int a4) {}
	@Override public void glMultiDrawArrays(int a0, int[] a1, int a2, int[] a3, int a4, int a5) {}
	@Override public void glMultiDrawArrays(int a0, java.nio.IntBuffer a1, java.nio.IntBuffer a2, int a3) {}
	@Override public void glMultiDrawElementsIndirectAMD(int a0, int a1, java.nio.Buffer a2, int a3, int a4) {}
	@Override public void glMultiDrawElementsIndirectBindlessCountNV(int a0, int a1, java.nio.Buffer a2, int a3, int a4, int a5, int a6) {}
	@Override public void glMultiDrawElementsIndirectBindlessNV(int a0, int a1, java.nio.Buffer a2, int a3, int a4, int a5) {}
	@Override public void glMultiDrawElements(int a0, java.nio.IntBuffer a1, int a2, com.jogamp.common.nio.PointerBuffer a3, int a4) {}
	@Override public void glMultiTexBufferEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glMultiTexCoord1bOES(int a0, byte a1) {}
	@Override public void glMultiTexCoord1bvOES(int a0, byte[] a1, int a2) {}
	@Override public void glMultiTexCoord1bvOES(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glMultiTexCoord1d(int a0, double a1) {}
	@Override public void glMultiTexCoord1dv(int a0, double[] a1, int a2) {}
	@Override public void glMultiTexCoord1dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMultiTexCoord1f(int a0, float a1) {}
	@Override public void glMultiTexCoord1fv(int a0, float[] a1, int a2) {}
	@Override public void glMultiTexCoord1fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMultiTexCoord1h(int a0, short a1) {}
	@Override public void glMultiTexCoord1hv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord1hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord1i(int a0, int a1) {}
	@Override public void glMultiTexCoord1iv(int a0, int[] a1, int a2) {}
	@Override public void glMultiTexCoord1iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glMultiTexCoord1s(int a0, short a1) {}
	@Override public void glMultiTexCoord1sv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord1sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord2bOES(int a0, byte a1, byte a2) {}
	@Override public void glMultiTexCoord2bvOES(int a0, byte[] a1, int a2) {}
	@Override public void glMultiTexCoord2bvOES(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glMultiTexCoord2d(int a0, double a1, double a2) {}
	@Override public void glMultiTexCoord2dv(int a0, double[] a1, int a2) {}
	@Override public void glMultiTexCoord2dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMultiTexCoord2f(int a0, float a1, float a2) {}
	@Override public void glMultiTexCoord2fv(int a0, float[] a1, int a2) {}
	@Override public void glMultiTexCoord2fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMultiTexCoord2h(int a0, short a1, short a2) {}
	@Override public void glMultiTexCoord2hv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord2hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord2i(int a0, int a1, int a2) {}
	@Override public void glMultiTexCoord2iv(int a0, int[] a1, int a2) {}
	@Override public void glMultiTexCoord2iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glMultiTexCoord2s(int a0, short a1, short a2) {}
	@Override public void glMultiTexCoord2sv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord2sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord3bOES(int a0, byte a1, byte a2, byte a3) {}
	@Override public void glMultiTexCoord3bvOES(int a0, byte[] a1, int a2) {}
	@Override public void glMultiTexCoord3bvOES(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glMultiTexCoord3d(int a0, double a1, double a2, double a3) {}
	@Override public void glMultiTexCoord3dv(int a0, double[] a1, int a2) {}
	@Override public void glMultiTexCoord3dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMultiTexCoord3f(int a0, float a1, float a2, float a3) {}
	@Override public void glMultiTexCoord3fv(int a0, float[] a1, int a2) {}
	@Override public void glMultiTexCoord3fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMultiTexCoord3h(int a0, short a1, short a2, short a3) {}
	@Override public void glMultiTexCoord3hv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord3hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord3i(int a0, int a1, int a2, int a3) {}
	@Override public void glMultiTexCoord3iv(int a0, int[] a1, int a2) {}
	@Override public void glMultiTexCoord3iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glMultiTexCoord3s(int a0, short a1, short a2, short a3) {}
	@Override public void glMultiTexCoord3sv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord3sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord4bOES(int a0, byte a1, byte a2, byte a3, byte a4) {}
	@Override public void glMultiTexCoord4bvOES(int a0, byte[] a1, int a2) {}
	@Override public void glMultiTexCoord4bvOES(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glMultiTexCoord4d(int a0, double a1, double a2, double a3, double a4) {}
	@Override public void glMultiTexCoord4dv(int a0, double[] a1, int a2) {}
	@Override public void glMultiTexCoord4dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {}
	@Override public void glMultiTexCoord4fv(int a0, float[] a1, int a2) {}
	@Override public void glMultiTexCoord4fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glMultiTexCoord4h(int a0, short a1, short a2, short a3, short a4) {}
	@Override public void glMultiTexCoord4hv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord4hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoord4i(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glMultiTexCoord4iv(int a0, int[] a1, int a2) {}
	@Override public void glMultiTexCoord4iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glMultiTexCoord4s(int a0, short a1, short a2, short a3, short a4) {}
	@Override public void glMultiTexCoord4sv(int a0, short[] a1, int a2) {}
	@Override public void glMultiTexCoord4sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glMultiTexCoordPointerEXT(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glMultiTexEnvfEXT(int a0, int a1, int a2, float a3) {}
	@Override public void glMultiTexEnvfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glMultiTexEnvfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glMultiTexEnviEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glMultiTexEnvivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glMultiTexEnvivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glMultiTexGendEXT(int a0, int a1, int a2, double a3) {}
	@Override public void glMultiTexGendvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glMultiTexGendvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glMultiTexGenfEXT(int a0, int a1, int a2, float a3) {}
	@Override public void glMultiTexGenfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glMultiTexGenfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glMultiTexGeniEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glMultiTexGenivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glMultiTexGenivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glMultiTexImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glMultiTexImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glMultiTexImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, java.nio.Buffer a10) {}
	@Override public void glMultiTexParameterIivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glMultiTexParameterIivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glMultiTexParameterIuivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glMultiTexParameterIuivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glMultiTexParameterfEXT(int a0, int a1, int a2, float a3) {}
	@Override public void glMultiTexParameterfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glMultiTexParameterfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glMultiTexParameteriEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glMultiTexParameterivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glMultiTexParameterivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glMultiTexRenderbufferEXT(int a0, int a1, int a2) {}
	@Override public void glMultiTexSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glMultiTexSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glMultiTexSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, java.nio.Buffer a11) {}
	@Override public void glNamedBufferDataEXT(int a0, long a1, java.nio.Buffer a2, int a3) {}
	@Override public void glNamedBufferPageCommitmentARB(int a0, long a1, long a2, boolean a3) {}
	@Override public void glNamedBufferPageCommitmentEXT(int a0, long a1, long a2, boolean a3) {}
	@Override public void glNamedBufferStorageEXT(int a0, long a1, java.nio.Buffer a2, int a3) {}
	@Override public void glNamedBufferSubDataEXT(int a0, long a1, long a2, java.nio.Buffer a3) {}
	@Override public void glNamedCopyBufferSubDataEXT(int a0, int a1, long a2, long a3, long a4) {}
	@Override public void glNamedFramebufferParameteri(int a0, int a1, int a2) {}
	@Override public void glNamedFramebufferRenderbufferEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glNamedFramebufferSampleLocationsfvARB(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glNamedFramebufferSampleLocationsfvARB(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glNamedFramebufferSampleLocationsfvNV(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glNamedFramebufferSampleLocationsfvNV(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glNamedFramebufferTexture1DEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glNamedFramebufferTexture2DEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glNamedFramebufferTexture3DEXT(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glNamedFramebufferTextureEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glNamedFramebufferTextureFaceEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glNamedFramebufferTextureLayerEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glNamedProgramLocalParameter4dEXT(int a0, int a1, int a2, double a3, double a4, double a5, double a6) {}
	@Override public void glNamedProgramLocalParameter4dvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glNamedProgramLocalParameter4dvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glNamedProgramLocalParameter4fEXT(int a0, int a1, int a2, float a3, float a4, float a5, float a6) {}
	@Override public void glNamedProgramLocalParameter4fvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glNamedProgramLocalParameter4fvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glNamedProgramLocalParameterI4iEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glNamedProgramLocalParameterI4ivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glNamedProgramLocalParameterI4ivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glNamedProgramLocalParameterI4uiEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glNamedProgramLocalParameterI4uivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glNamedProgramLocalParameterI4uivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glNamedProgramLocalParameters4fvEXT(int a0, int a1, int a2, int a3, float[] a4, int a5) {}
	@Override public void glNamedProgramLocalParameters4fvEXT(int a0, int a1, int a2, int a3, java.nio.FloatBuffer a4) {}
	@Override public void glNamedProgramLocalParametersI4ivEXT(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glNamedProgramLocalParametersI4ivEXT(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glNamedProgramLocalParametersI4uivEXT(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glNamedProgramLocalParametersI4uivEXT(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glNamedProgramStringEXT(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glNamedRenderbufferStorageEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glNamedRenderbufferStorageMultisampleCoverageEXT(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glNamedRenderbufferStorageMultisampleEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glNewList(int a0, int a1) {}
	@Override public void glNormal3b(byte a0, byte a1, byte a2) {}
	@Override public void glNormal3bv(byte[] a0, int a1) {}
	@Override public void glNormal3bv(java.nio.ByteBuffer a0) {}
	@Override public void glNormal3d(double a0, double a1, double a2) {}
	@Override public void glNormal3dv(double[] a0, int a1) {}
	@Override public void glNormal3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glNormal3f(float a0, float a1, float a2) {}
	@Override public void glNormal3fv(float[] a0, int a1) {}
	@Override public void glNormal3fv(java.nio.FloatBuffer a0) {}
	@Override public void glNormal3h(short a0, short a1, short a2) {}
	@Override public void glNormal3hv(short[] a0, int a1) {}
	@Override public void glNormal3hv(java.nio.ShortBuffer a0) {}
	@Override public void glNormal3i(int a0, int a1, int a2) {}
	@Override public void glNormal3iv(int[] a0, int a1) {}
	@Override public void glNormal3iv(java.nio.IntBuffer a0) {}
	@Override public void glNormal3s(short a0, short a1, short a2) {}
	@Override public void glNormal3sv(short[] a0, int a1) {}
	@Override public void glNormal3sv(java.nio.ShortBuffer a0) {}
	@Override public void glNormalFormatNV(int a0, int a1) {}
	@Override public void glNormalPointer(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glNormalPointer(int a0, int a1, long a2) {}
	@Override public void glNormalPointer(com.jogamp.opengl.GLArrayData a0) {}
	@Override public void glObjectLabel(int a0, int a1, int a2, byte[] a3, int a4) {}
	@Override public void glObjectLabel(int a0, int a1, int a2, java.nio.ByteBuffer a3) {}
	@Override public void glObjectPtrLabel(java.nio.Buffer a0, int a1, byte[] a2, int a3) {}
	@Override public void glObjectPtrLabel(java.nio.Buffer a0, int a1, java.nio.ByteBuffer a2) {}
	@Override public int glObjectPurgeableAPPLE(int a0, int a1, int a2) { return 0; }
	@Override public int glObjectUnpurgeableAPPLE(int a0, int a1, int a2) { return 0; }
	/**
	 * Orthographic and perspective setup calls are ignored, so the projection stays whatever the
	 * view loaded at reset; in GL they multiply the current matrix.
	 */
	@Override public void glOrtho(double a0, double a1, double a2, double a3, double a4, double a5) {}
	@Override public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {}
	@Override public void glPNTrianglesfATI(int a0, float a1) {}
	@Override public void glPNTrianglesiATI(int a0, int a1) {}
	@Override public void glPassThrough(float a0) {}
	@Override public void glPauseTransformFeedbackNV() {}
	@Override public void glPauseTransformFeedback() {}
	@Override public void glPixelDataRangeNV(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glPixelMapfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glPixelMapfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glPixelMapfv(int a0, int a1, long a2) {}
	@Override public void glPixelMapuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glPixelMapuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glPixelMapuiv(int a0, int a1, long a2) {}
	@Override public void glPixelMapusv(int a0, int a1, short[] a2, int a3) {}
	@Override public void glPixelMapusv(int a0, int a1, java.nio.ShortBuffer a2) {}
	@Override public void glPixelMapusv(int a0, int a1, long a2) {}
	@Override public void glPixelStoref(int a0, float a1) {}
	@Override public void glPixelStorei(int a0, int a1) {}
	@Override public void glPixelTransferf(int a0, float a1) {}
	@Override public void glPixelTransferi(int a0, int a1) {}
	@Override public void glPixelTransformParameterfEXT(int a0, int a1, float a2) {}
	@Override public void glPixelTransformParameterfvEXT(int a0, int a1, float[] a2, int a3) {}
	@Override public void glPixelTransformParameterfvEXT(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glPixelTransformParameteriEXT(int a0, int a1, int a2) {}
	@Override public void glPixelTransformParameterivEXT(int a0, int a1, int[] a2, int a3) {}
	@Override public void glPixelTransformParameterivEXT(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glPixelZoom(float a0, float a1) {}
	@Override public void glPointParameterf(int a0, float a1) {}
	@Override public void glPointParameterfv(int a0, float[] a1, int a2) {}
	@Override public void glPointParameterfv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glPointParameteri(int a0, int a1) {}
	@Override public void glPointParameteriv(int a0, int[] a1, int a2) {}
	@Override public void glPointParameteriv(int a0, java.nio.IntBuffer a1) {}
	/**
	 * Any size is stored and used for later points, with no check; GL rejects sizes of 0 or less
	 * with GL_INVALID_VALUE.
	 */
	@Override public void glPointSize(float a0) { this.state.call("glPointSize", a0); }
	/**
	 * The face argument is ignored: the mode given applies to every polygon drawn after it, while
	 * GL keeps separate modes for front and back faces. GL_LINE records outlines, GL_POINT records
	 * each corner as a point and any other mode records filled polygons.
	 */
	@Override public void glPolygonMode(int a0, int a1) { this.state.call("glPolygonMode", a0, a1); }
	@Override public void glPolygonOffsetClampEXT(float a0, float a1, float a2) {}
	@Override public void glPolygonOffset(float a0, float a1) {}
	@Override public void glPolygonStipple(byte[] a0, int a1) {}
	@Override public void glPolygonStipple(java.nio.ByteBuffer a0) {}
	@Override public void glPolygonStipple(long a0) {}
	@Override public void glPopAttrib() {}
	@Override public void glPopClientAttrib() {}
	@Override public void glPopDebugGroup() {}
	/**
	 * Restores the matrix saved last for the current mode; on an empty stack the matrix is left as
	 * it is and no error is raised, where GL reports GL_STACK_UNDERFLOW.
	 */
	@Override public void glPopMatrix() { this.state.call("glPopMatrix"); }
	@Override public void glPopName() {}
	@Override public void glPrimitiveBoundingBox(float a0, float a1, float a2, float a3, float a4, float a5, float a6, float a7) {}
	@Override public void glPrimitiveRestartIndexNV(int a0) {}
	@Override public void glPrimitiveRestartIndex(int a0) {}
	@Override public void glPrimitiveRestartNV() {}
	@Override public void glPrioritizeTextures(int a0, int[] a1, int a2, float[] a3, int a4) {}
	@Override public void glPrioritizeTextures(int a0, java.nio.IntBuffer a1, java.nio.FloatBuffer a2) {}
	@Override public void glProgramBinary(int a0, int a1, java.nio.Buffer a2, int a3) {}
	@Override public void glProgramBufferParametersIivNV(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glProgramBufferParametersIivNV(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glProgramBufferParametersIuivNV(int a0, int a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glProgramBufferParametersIuivNV(int a0, int a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glProgramBufferParametersfvNV(int a0, int a1, int a2, int a3, float[] a4, int a5) {}
	@Override public void glProgramBufferParametersfvNV(int a0, int a1, int a2, int a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramEnvParameter4dARB(int a0, int a1, double a2, double a3, double a4, double a5) {}
	@Override public void glProgramEnvParameter4dvARB(int a0, int a1, double[] a2, int a3) {}
	@Override public void glProgramEnvParameter4dvARB(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glProgramEnvParameter4fARB(int a0, int a1, float a2, float a3, float a4, float a5) {}
	@Override public void glProgramEnvParameter4fvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glProgramEnvParameter4fvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glProgramEnvParameterI4iNV(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glProgramEnvParameterI4ivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glProgramEnvParameterI4ivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glProgramEnvParameterI4uiNV(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glProgramEnvParameterI4uivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glProgramEnvParameterI4uivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glProgramEnvParameters4fvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glProgramEnvParameters4fvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glProgramEnvParametersI4ivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramEnvParametersI4ivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramEnvParametersI4uivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramEnvParametersI4uivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramLocalParameter4dARB(int a0, int a1, double a2, double a3, double a4, double a5) {}
	@Override public void glProgramLocalParameter4dvARB(int a0, int a1, double[] a2, int a3) {}
	@Override public void glProgramLocalParameter4dvARB(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glProgramLocalParameter4fARB(int a0, int a1, float a2, float a3, float a4, float a5) {}
	@Override public void glProgramLocalParameter4fvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glProgramLocalParameter4fvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glProgramLocalParameterI4iNV(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glProgramLocalParameterI4ivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glProgramLocalParameterI4ivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glProgramLocalParameterI4uiNV(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glProgramLocalParameterI4uivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glProgramLocalParameterI4uivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glProgramLocalParameters4fvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glProgramLocalParameters4fvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glProgramLocalParametersI4ivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramLocalParametersI4ivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramLocalParametersI4uivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramLocalParametersI4uivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramParameteri(int a0, int a1, int a2) {}
	@Override public void glProgramStringARB(int a0, int a1, int a2, java.lang.String a3) {}
	@Override public void glProgramSubroutineParametersuivNV(int a0, int a1, int[] a2, int a3) {}
	@Override public void glProgramSubroutineParametersuivNV(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glProgramUniform1dEXT(int a0, int a1, double a2) {}
	@Override public void glProgramUniform1d(int a0, int a1, double a2) {}
	@Override public void glProgramUniform1dvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform1dvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform1dv(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform1dv(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform1f(int a0, int a1, float a2) {}
	@Override public void glProgramUniform1fv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glProgramUniform1fv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glProgramUniform1i64ARB(int a0, int a1, long a2) {}
	@Override public void glProgramUniform1i64NV(int a0, int a1, long a2) {}
	@Override public void glProgramUniform1i64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform1i64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform1i64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform1i64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform1i(int a0, int a1, int a2) {}
	@Override public void glProgramUniform1iv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform1iv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform1ui64ARB(int a0, int a1, long a2) {}
	@Override public void glProgramUniform1ui64NV(int a0, int a1, long a2) {}
	@Override public void glProgramUniform1ui64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform1ui64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform1ui64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform1ui64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform1ui(int a0, int a1, int a2) {}
	@Override public void glProgramUniform1uiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform1uiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform2dEXT(int a0, int a1, double a2, double a3) {}
	@Override public void glProgramUniform2d(int a0, int a1, double a2, double a3) {}
	@Override public void glProgramUniform2dvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform2dvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform2dv(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform2dv(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform2f(int a0, int a1, float a2, float a3) {}
	@Override public void glProgramUniform2fv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glProgramUniform2fv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glProgramUniform2i64ARB(int a0, int a1, long a2, long a3) {}
	@Override public void glProgramUniform2i64NV(int a0, int a1, long a2, long a3) {}
	@Override public void glProgramUniform2i64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform2i64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform2i64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform2i64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform2i(int a0, int a1, int a2, int a3) {}
	@Override public void glProgramUniform2iv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform2iv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform2ui64ARB(int a0, int a1, long a2, long a3) {}
	@Override public void glProgramUniform2ui64NV(int a0, int a1, long a2, long a3) {}
	@Override public void glProgramUniform2ui64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform2ui64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform2ui64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform2ui64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform2ui(int a0, int a1, int a2, int a3) {}
	@Override public void glProgramUniform2uiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform2uiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform3dEXT(int a0, int a1, double a2, double a3, double a4) {}
	@Override public void glProgramUniform3d(int a0, int a1, double a2, double a3, double a4) {}
	@Override public void glProgramUniform3dvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform3dvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform3dv(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform3dv(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform3f(int a0, int a1, float a2, float a3, float a4) {}
	@Override public void glProgramUniform3fv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glProgramUniform3fv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glProgramUniform3i64ARB(int a0, int a1, long a2, long a3, long a4) {}
	@Override public void glProgramUniform3i64NV(int a0, int a1, long a2, long a3, long a4) {}
	@Override public void glProgramUniform3i64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform3i64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform3i64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform3i64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform3i(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glProgramUniform3iv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform3iv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform3ui64ARB(int a0, int a1, long a2, long a3, long a4) {}
	@Override public void glProgramUniform3ui64NV(int a0, int a1, long a2, long a3, long a4) {}
	@Override public void glProgramUniform3ui64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform3ui64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform3ui64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform3ui64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform3ui(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glProgramUniform3uiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform3uiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform4dEXT(int a0, int a1, double a2, double a3, double a4, double a5) {}
	@Override public void glProgramUniform4d(int a0, int a1, double a2, double a3, double a4, double a5) {}
	@Override public void glProgramUniform4dvEXT(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform4dvEXT(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform4dv(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glProgramUniform4dv(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glProgramUniform4f(int a0, int a1, float a2, float a3, float a4, float a5) {}
	@Override public void glProgramUniform4fv(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glProgramUniform4fv(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glProgramUniform4i64ARB(int a0, int a1, long a2, long a3, long a4, long a5) {}
	@Override public void glProgramUniform4i64NV(int a0, int a1, long a2, long a3, long a4, long a5) {}
	@Override public void glProgramUniform4i64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform4i64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform4i64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform4i64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform4i(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glProgramUniform4iv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform4iv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniform4ui64ARB(int a0, int a1, long a2, long a3, long a4, long a5) {}
	@Override public void glProgramUniform4ui64NV(int a0, int a1, long a2, long a3, long a4, long a5) {}
	@Override public void glProgramUniform4ui64vARB(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform4ui64vARB(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform4ui64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniform4ui64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramUniform4ui(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glProgramUniform4uiv(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glProgramUniform4uiv(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glProgramUniformMatrix2dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix2dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix2fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix2x3dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2x3dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix2x3dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2x3dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix2x3fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2x3fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix2x4dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2x4dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix2x4dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2x4dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix2x4fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix2x4fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix3dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix3dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix3fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix3x2dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3x2dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix3x2dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3x2dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix3x2fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3x2fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix3x4dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3x4dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix3x4dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3x4dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix3x4fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix3x4fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix4dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix4dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix4fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix4x2dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4x2dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix4x2dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4x2dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix4x2fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4x2fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformMatrix4x3dvEXT(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4x3dvEXT(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix4x3dv(int a0, int a1, int a2, boolean a3, double[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4x3dv(int a0, int a1, int a2, boolean a3, java.nio.DoubleBuffer a4) {}
	@Override public void glProgramUniformMatrix4x3fv(int a0, int a1, int a2, boolean a3, float[] a4, int a5) {}
	@Override public void glProgramUniformMatrix4x3fv(int a0, int a1, int a2, boolean a3, java.nio.FloatBuffer a4) {}
	@Override public void glProgramUniformui64NV(int a0, int a1, long a2) {}
	@Override public void glProgramUniformui64vNV(int a0, int a1, int a2, long[] a3, int a4) {}
	@Override public void glProgramUniformui64vNV(int a0, int a1, int a2, java.nio.LongBuffer a3) {}
	@Override public void glProgramVertexLimitNV(int a0, int a1) {}
	@Override public void glProvokingVertexEXT(int a0) {}
	@Override public void glProvokingVertex(int a0) {}
	@Override public void glPushAttrib(int a0) {}
	@Override public void glPushClientAttribDefaultEXT(int a0) {}
	@Override public void glPushClientAttrib(int a0) {}
	@Override public void glPushDebugGroup(int a0, int a1, int a2, byte[] a3, int a4) {}
	@Override public void glPushDebugGroup(int a0, int a1, int a2, java.nio.ByteBuffer a3) {}
	/**
	 * Saves a copy of the current matrix on the stack of the current mode; the stack has no depth
	 * limit here, whereas GL stacks are bounded and report GL_STACK_OVERFLOW when full.
	 */
	@Override public void glPushMatrix() { this.state.call("glPushMatrix"); }
	@Override public void glPushName(int a0) {}
	@Override public void glQueryCounter(int a0, int a1) {}
	@Override public int glQueryMatrixxOES(int[] a0, int a1, int[] a2, int a3) { return 0; }
	@Override public int glQueryMatrixxOES(java.nio.IntBuffer a0, java.nio.IntBuffer a1) { return 0; }
	@Override public void glQueryObjectParameteruiAMD(int a0, int a1, int a2, int a3) {}
	@Override public void glRasterPos2d(double a0, double a1) {}
	@Override public void glRasterPos2dv(double[] a0, int a1) {}
	@Override public void glRasterPos2dv(java.nio.DoubleBuffer a0) {}
	@Override public void glRasterPos2f(float a0, float a1) {}
	@Override public void glRasterPos2fv(float[] a0, int a1) {}
	@Override public void glRasterPos2fv(java.nio.FloatBuffer a0) {}
	@Override public void glRasterPos2i(int a0, int a1) {}
	@Override public void glRasterPos2iv(int[] a0, int a1) {}
	@Override public void glRasterPos2iv(java.nio.IntBuffer a0) {}
	@Override public void glRasterPos2s(short a0, short a1) {}
	@Override public void glRasterPos2sv(short[] a0, int a1) {}
	@Override public void glRasterPos2sv(java.nio.ShortBuffer a0) {}
	@Override public void glRasterPos3d(double a0, double a1, double a2) {}
	@Override public void glRasterPos3dv(double[] a0, int a1) {}
	@Override public void glRasterPos3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glRasterPos3f(float a0, float a1, float a2) {}
	@Override public void glRasterPos3fv(float[] a0, int a1) {}
	@Override public void glRasterPos3fv(java.nio.FloatBuffer a0) {}
	@Override public void glRasterPos3i(int a0, int a1, int a2) {}
	@Override public void glRasterPos3iv(int[] a0, int a1) {}
	@Override public void glRasterPos3iv(java.nio.IntBuffer a0) {}
	@Override public void glRasterPos3s(short a0, short a1, short a2) {}
	@Override public void glRasterPos3sv(short[] a0, int a1) {}
	@Override public void glRasterPos3sv(java.nio.ShortBuffer a0) {}
	@Override public void glRasterPos4d(double a0, double a1, double a2, double a3) {}
	@Override public void glRasterPos4dv(double[] a0, int a1) {}
	@Override public void glRasterPos4dv(java.nio.DoubleBuffer a0) {}
	@Override public void glRasterPos4f(float a0, float a1, float a2, float a3) {}
	@Override public void glRasterPos4fv(float[] a0, int a1) {}
	@Override public void glRasterPos4fv(java.nio.FloatBuffer a0) {}
	@Override public void glRasterPos4i(int a0, int a1, int a2, int a3) {}
	@Override public void glRasterPos4iv(int[] a0, int a1) {}
	@Override public void glRasterPos4iv(java.nio.IntBuffer a0) {}
	@Override public void glRasterPos4s(short a0, short a1, short a2, short a3) {}
	@Override public void glRasterPos4sv(short[] a0, int a1) {}
	@Override public void glRasterPos4sv(java.nio.ShortBuffer a0) {}
	@Override public void glRasterSamplesEXT(int a0, boolean a1) {}
	@Override public void glReadBuffer(int a0) {}
	/**
	 * No pixels exist to read, so the buffer is left untouched; in GL it receives the framebuffer
	 * contents.
	 */
	@Override public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glReadnPixels(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glRectd(double a0, double a1, double a2, double a3) {}
	@Override public void glRectdv(double[] a0, int a1, double[] a2, int a3) {}
	@Override public void glRectdv(java.nio.DoubleBuffer a0, java.nio.DoubleBuffer a1) {}
	@Override public void glRectf(float a0, float a1, float a2, float a3) {}
	@Override public void glRectfv(float[] a0, int a1, float[] a2, int a3) {}
	@Override public void glRectfv(java.nio.FloatBuffer a0, java.nio.FloatBuffer a1) {}
	@Override public void glRecti(int a0, int a1, int a2, int a3) {}
	@Override public void glRectiv(int[] a0, int a1, int[] a2, int a3) {}
	@Override public void glRectiv(java.nio.IntBuffer a0, java.nio.IntBuffer a1) {}
	@Override public void glRects(short a0, short a1, short a2, short a3) {}
	@Override public void glRectsv(short[] a0, int a1, short[] a2, int a3) {}
	@Override public void glRectsv(java.nio.ShortBuffer a0, java.nio.ShortBuffer a1) {}
	@Override public void glReleaseShaderCompiler() {}
	/**
	 * Always 0, so selection-mode picking finds no hits; in GL, leaving GL_SELECT returns the
	 * number of hit records written to the select buffer.
	 */
	@Override public int glRenderMode(int a0) { return 0; }
	@Override public void glRenderbufferStorageMultisampleCoverageNV(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glRenderbufferStorageMultisample(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glRenderbufferStorage(int a0, int a1, int a2, int a3) {}
	@Override public void glResetHistogram(int a0) {}
	@Override public void glResetMinmax(int a0) {}
	@Override public void glResolveDepthValuesNV() {}
	@Override public void glResumeTransformFeedbackNV() {}
	@Override public void glResumeTransformFeedback() {}
	/**
	 * Rotations are ignored and leave the current matrix unchanged, unlike GL, which multiplies it
	 * by a rotation; only translation, scaling and the float[] matrix load and multiply change the
	 * matrices here.
	 */
	@Override public void glRotated(double a0, double a1, double a2, double a3) {}
	@Override public void glRotatef(float a0, float a1, float a2, float a3) {}
	@Override public void glSampleCoverage(float a0, boolean a1) {}
	@Override public void glSampleMaskIndexedNV(int a0, int a1) {}
	@Override public void glSampleMaski(int a0, int a1) {}
	@Override public void glSamplerParameterIiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glSamplerParameterIiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glSamplerParameterIuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glSamplerParameterIuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	/**
	 * Multiplies the current matrix on the right by a scaling matrix; the double values are
	 * narrowed to float first, so small differences below float precision are lost.
	 */
	@Override public void glScaled(double a0, double a1, double a2) { this.state.call("glScaled", a0, a1, a2); }
	@Override public void glScalef(float a0, float a1, float a2) { this.state.call("glScalef", a0, a1, a2); }
	@Override public void glScissor(int a0, int a1, int a2, int a3) {}
	@Override public void glSecondaryColor3b(byte a0, byte a1, byte a2) {}
	@Override public void glSecondaryColor3bv(byte[] a0, int a1) {}
	@Override public void glSecondaryColor3bv(java.nio.ByteBuffer a0) {}
	@Override public void glSecondaryColor3d(double a0, double a1, double a2) {}
	@Override public void glSecondaryColor3dv(double[] a0, int a1) {}
	@Override public void glSecondaryColor3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glSecondaryColor3f(float a0, float a1, float a2) {}
	@Override public void glSecondaryColor3fv(float[] a0, int a1) {}
	@Override public void glSecondaryColor3fv(java.nio.FloatBuffer a0) {}
	@Override public void glSecondaryColor3h(short a0, short a1, short a2) {}
	@Override public void glSecondaryColor3hv(short[] a0, int a1) {}
	@Override public void glSecondaryColor3hv(java.nio.ShortBuffer a0) {}
	@Override public void glSecondaryColor3i(int a0, int a1, int a2) {}
	@Override public void glSecondaryColor3iv(int[] a0, int a1) {}
	@Override public void glSecondaryColor3iv(java.nio.IntBuffer a0) {}
	@Override public void glSecondaryColor3s(short a0, short a1, short a2) {}
	@Override public void glSecondaryColor3sv(short[] a0, int a1) {}
	@Override public void glSecondaryColor3sv(java.nio.ShortBuffer a0) {}
	@Override public void glSecondaryColor3ub(byte a0, byte a1, byte a2) {}
	@Override public void glSecondaryColor3ubv(byte[] a0, int a1) {}
	@Override public void glSecondaryColor3ubv(java.nio.ByteBuffer a0) {}
	@Override public void glSecondaryColor3ui(int a0, int a1, int a2) {}
	@Override public void glSecondaryColor3uiv(int[] a0, int a1) {}
	@Override public void glSecondaryColor3uiv(java.nio.IntBuffer a0) {}
	@Override public void glSecondaryColor3us(short a0, short a1, short a2) {}
	@Override public void glSecondaryColor3usv(short[] a0, int a1) {}
	@Override public void glSecondaryColor3usv(java.nio.ShortBuffer a0) {}
	@Override public void glSecondaryColorFormatNV(int a0, int a1, int a2) {}
	@Override public void glSecondaryColorPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glSecondaryColorPointer(int a0, int a1, int a2, long a3) {}
	@Override public void glSelectBuffer(int a0, java.nio.IntBuffer a1) {}
	@Override public void glSelectPerfMonitorCountersAMD(int a0, boolean a1, int a2, int a3, int[] a4, int a5) {}
	@Override public void glSelectPerfMonitorCountersAMD(int a0, boolean a1, int a2, int a3, java.nio.IntBuffer a4) {}
	@Override public void glSeparableFilter2D(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6, java.nio.Buffer a7) {}
	@Override public void glSeparableFilter2D(int a0, int a1, int a2, int a3, int a4, int a5, long a6, long a7) {}
	@Override public void glSetInvariantEXT(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glSetLocalConstantEXT(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glSetMultisamplefvAMD(int a0, int a1, float[] a2, int a3) {}
	@Override public void glSetMultisamplefvAMD(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glShadeModel(int a0) {}
	@Override public void glShaderBinary(int a0, int[] a1, int a2, int a3, java.nio.Buffer a4, int a5) {}
	@Override public void glShaderBinary(int a0, java.nio.IntBuffer a1, int a2, java.nio.Buffer a3, int a4) {}
	@Override public void glShaderOp1EXT(int a0, int a1, int a2) {}
	@Override public void glShaderOp2EXT(int a0, int a1, int a2, int a3) {}
	@Override public void glShaderOp3EXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glShaderSourceARB(long a0, int a1, java.lang.String[] a2, int[] a3, int a4) {}
	@Override public void glShaderSourceARB(long a0, int a1, java.lang.String[] a2, java.nio.IntBuffer a3) {}
	@Override public void glShaderSource(int a0, int a1, java.lang.String[] a2, int[] a3, int a4) {}
	@Override public void glShaderSource(int a0, int a1, java.lang.String[] a2, java.nio.IntBuffer a3) {}
	@Override public void glStateCaptureNV(int a0, int a1) {}
	@Override public void glStencilClearTagEXT(int a0, int a1) {}
	@Override public void glStencilFuncSeparate(int a0, int a1, int a2, int a3) {}
	@Override public void glStencilFunc(int a0, int a1, int a2) {}
	@Override public void glStencilMaskSeparate(int a0, int a1) {}
	@Override public void glStencilMask(int a0) {}
	@Override public void glStencilOpSeparate(int a0, int a1, int a2, int a3) {}
	@Override public void glStencilOpValueAMD(int a0, int a1) {}
	@Override public void glStencilOp(int a0, int a1, int a2) {}
	@Override public void glStringMarkerGREMEDY(int a0, java.nio.Buffer a1) {}
	@Override public void glSubpixelPrecisionBiasNV(int a0, int a1) {}
	@Override public void glSwizzleEXT(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glSyncTextureINTEL(int a0) {}
	@Override public void glTessellationFactorAMD(float a0) {}
	@Override public void glTessellationModeAMD(int a0) {}
	@Override public void glTexBuffer(int a0, int a1, int a2) {}
	@Override public void glTexCoord1bOES(byte a0) {}
	@Override public void glTexCoord1bvOES(byte[] a0, int a1) {}
	@Override public void glTexCoord1bvOES(java.nio.ByteBuffer a0) {}
	@Override public void glTexCoord1d(double a0) {}
	@Override public void glTexCoord1dv(double[] a0, int a1) {}
	@Override public void glTexCoord1dv(java.nio.DoubleBuffer a0) {}
	@Override public void glTexCoord1f(float a0) {}
	@Override public void glTexCoord1fv(float[] a0, int a1) {}
	@Override public void glTexCoord1fv(java.nio.FloatBuffer a0) {}
	@Override public void glTexCoord1h(short a0) {}
	@Override public void glTexCoord1hv(short[] a0, int a1) {}
	@Override public void glTexCoord1hv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord1i(int a0) {}
	@Override public void glTexCoord1iv(int[] a0, int a1) {}
	@Override public void glTexCoord1iv(java.nio.IntBuffer a0) {}
	@Override public void glTexCoord1s(short a0) {}
	@Override public void glTexCoord1sv(short[] a0, int a1) {}
	@Override public void glTexCoord1sv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord2bOES(byte a0, byte a1) {}
	@Override public void glTexCoord2bvOES(byte[] a0, int a1) {}
	@Override public void glTexCoord2bvOES(java.nio.ByteBuffer a0) {}
	@Override public void glTexCoord2d(double a0, double a1) {}
	@Override public void glTexCoord2dv(double[] a0, int a1) {}
	@Override public void glTexCoord2dv(java.nio.DoubleBuffer a0) {}
	@Override public void glTexCoord2f(float a0, float a1) {}
	@Override public void glTexCoord2fv(float[] a0, int a1) {}
	@Override public void glTexCoord2fv(java.nio.FloatBuffer a0) {}
	@Override public void glTexCoord2h(short a0, short a1) {}
	@Override public void glTexCoord2hv(short[] a0, int a1) {}
	@Override public void glTexCoord2hv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord2i(int a0, int a1) {}
	@Override public void glTexCoord2iv(int[] a0, int a1) {}
	@Override public void glTexCoord2iv(java.nio.IntBuffer a0) {}
	@Override public void glTexCoord2s(short a0, short a1) {}
	@Override public void glTexCoord2sv(short[] a0, int a1) {}
	@Override public void glTexCoord2sv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord3bOES(byte a0, byte a1, byte a2) {}
	@Override public void glTexCoord3bvOES(byte[] a0, int a1) {}
	@Override public void glTexCoord3bvOES(java.nio.ByteBuffer a0) {}
	@Override public void glTexCoord3d(double a0, double a1, double a2) {}
	@Override public void glTexCoord3dv(double[] a0, int a1) {}
	@Override public void glTexCoord3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glTexCoord3f(float a0, float a1, float a2) {}
	@Override public void glTexCoord3fv(float[] a0, int a1) {}
	@Override public void glTexCoord3fv(java.nio.FloatBuffer a0) {}
	@Override public void glTexCoord3h(short a0, short a1, short a2) {}
	@Override public void glTexCoord3hv(short[] a0, int a1) {}
	@Override public void glTexCoord3hv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord3i(int a0, int a1, int a2) {}
	@Override public void glTexCoord3iv(int[] a0, int a1) {}
	@Override public void glTexCoord3iv(java.nio.IntBuffer a0) {}
	@Override public void glTexCoord3s(short a0, short a1, short a2) {}
	@Override public void glTexCoord3sv(short[] a0, int a1) {}
	@Override public void glTexCoord3sv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord4bOES(byte a0, byte a1, byte a2, byte a3) {}
	@Override public void glTexCoord4bvOES(byte[] a0, int a1) {}
	@Override public void glTexCoord4bvOES(java.nio.ByteBuffer a0) {}
	@Override public void glTexCoord4d(double a0, double a1, double a2, double a3) {}
	@Override public void glTexCoord4dv(double[] a0, int a1) {}
	@Override public void glTexCoord4dv(java.nio.DoubleBuffer a0) {}
	@Override public void glTexCoord4f(float a0, float a1, float a2, float a3) {}
	@Override public void glTexCoord4fv(float[] a0, int a1) {}
	@Override public void glTexCoord4fv(java.nio.FloatBuffer a0) {}
	@Override public void glTexCoord4h(short a0, short a1, short a2, short a3) {}
	@Override public void glTexCoord4hv(short[] a0, int a1) {}
	@Override public void glTexCoord4hv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoord4i(int a0, int a1, int a2, int a3) {}
	@Override public void glTexCoord4iv(int[] a0, int a1) {}
	@Override public void glTexCoord4iv(java.nio.IntBuffer a0) {}
	@Override public void glTexCoord4s(short a0, short a1, short a2, short a3) {}
	@Override public void glTexCoord4sv(short[] a0, int a1) {}
	@Override public void glTexCoord4sv(java.nio.ShortBuffer a0) {}
	@Override public void glTexCoordFormatNV(int a0, int a1, int a2) {}
	@Override public void glTexCoordPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glTexCoordPointer(int a0, int a1, int a2, long a3) {}
	@Override public void glTexCoordPointer(com.jogamp.opengl.GLArrayData a0) {}
	@Override public void glTexEnvf(int a0, int a1, float a2) {}
	@Override public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glTexEnvfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glTexEnvi(int a0, int a1, int a2) {}
	@Override public void glTexEnviv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glTexEnviv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glTexGend(int a0, int a1, double a2) {}
	@Override public void glTexGendv(int a0, int a1, double[] a2, int a3) {}
	@Override public void glTexGendv(int a0, int a1, java.nio.DoubleBuffer a2) {}
	@Override public void glTexGenf(int a0, int a1, float a2) {}
	@Override public void glTexGenfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glTexGenfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glTexGeni(int a0, int a1, int a2) {}
	@Override public void glTexGeniv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glTexGeniv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glTexImage1D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glTexImage1D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, long a7) {}
	@Override public void glTexImage2DMultisampleCoverageNV(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6) {}
	@Override public void glTexImage2DMultisample(int a0, int a1, int a2, int a3, int a4, boolean a5) {}
	@Override public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, long a8) {}
	@Override public void glTexImage3DMultisampleCoverageNV(int a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7) {}
	@Override public void glTexImage3DMultisample(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6) {}
	@Override public void glTexImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glTexImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, long a9) {}
	@Override public void glTexPageCommitmentARB(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, boolean a8) {}
	@Override public void glTexParameterIiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glTexParameterIiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glTexParameterIuiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glTexParameterIuiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glTexParameterf(int a0, int a1, float a2) {}
	@Override public void glTexParameterfv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glTexParameterfv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glTexParameteri(int a0, int a1, int a2) {}
	@Override public void glTexParameteriv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glTexParameteriv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glTexRenderbufferNV(int a0, int a1) {}
	@Override public void glTexStorage1D(int a0, int a1, int a2, int a3) {}
	@Override public void glTexStorage2DMultisample(int a0, int a1, int a2, int a3, int a4, boolean a5) {}
	@Override public void glTexStorage2D(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glTexStorage3DMultisample(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6) {}
	@Override public void glTexStorage3D(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glTexStorageSparseAMD(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glTexSubImage1D(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {}
	@Override public void glTexSubImage1D(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, long a8) {}
	@Override public void glTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, java.nio.Buffer a10) {}
	@Override public void glTexSubImage3D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, long a10) {}
	@Override public void glTextureBarrierNV() {}
	@Override public void glTextureBufferEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glTextureBufferRangeEXT(int a0, int a1, int a2, int a3, long a4, long a5) {}
	@Override public void glTextureImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {}
	@Override public void glTextureImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, long a8) {}
	@Override public void glTextureImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glTextureImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, long a9) {}
	@Override public void glTextureImage2DMultisampleCoverageNV(int a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7) {}
	@Override public void glTextureImage2DMultisampleNV(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6) {}
	@Override public void glTextureImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, java.nio.Buffer a10) {}
	@Override public void glTextureImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, long a10) {}
	@Override public void glTextureImage3DMultisampleCoverageNV(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, boolean a8) {}
	@Override public void glTextureImage3DMultisampleNV(int a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7) {}
	@Override public void glTextureLightEXT(int a0) {}
	@Override public void glTextureMaterialEXT(int a0, int a1) {}
	@Override public void glTextureNormalEXT(int a0) {}
	@Override public void glTexturePageCommitmentEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, boolean a8) {}
	@Override public void glTextureParameterIivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glTextureParameterIivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glTextureParameterIuivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glTextureParameterIuivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glTextureParameterfEXT(int a0, int a1, int a2, float a3) {}
	@Override public void glTextureParameterfvEXT(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glTextureParameterfvEXT(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glTextureParameteriEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glTextureParameterivEXT(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glTextureParameterivEXT(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	@Override public void glTextureRangeAPPLE(int a0, int a1, java.nio.Buffer a2) {}
	@Override public void glTextureRenderbufferEXT(int a0, int a1, int a2) {}
	@Override public void glTextureStorage1DEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glTextureStorage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public void glTextureStorage2DMultisampleEXT(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6) {}
	@Override public void glTextureStorage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6) {}
	@Override public void glTextureStorage3DMultisampleEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7) {}
	@Override public void glTextureStorageSparseAMD(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	@Override public void glTextureSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {}
	@Override public void glTextureSubImage1DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, long a7) {}
	@Override public void glTextureSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.nio.Buffer a9) {}
	@Override public void glTextureSubImage2DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, long a9) {}
	@Override public void glTextureSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, java.nio.Buffer a11) {}
	@Override public void glTextureSubImage3DEXT(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, long a11) {}
	@Override public void glTransformFeedbackVaryings(int a0, int a1, java.lang.String[] a2, int a3) {}
	/**
	 * Multiplies the current matrix on the right by a translation, as GL does; for example with an
	 * identity modelview, glTranslated(1, 2, 3) moves a later vertex (0, 0, 0) to eye point (1, 2,
	 * 3).
	 */
	@Override public void glTranslated(double a0, double a1, double a2) { this.state.call("glTranslated", a0, a1, a2); }
	@Override public void glTranslatef(float a0, float a1, float a2) { this.state.call("glTranslatef", a0, a1, a2); }
	@Override public void glUniform1fARB(int a0, float a1) {}
	@Override public void glUniform1f(int a0, float a1) {}
	@Override public void glUniform1fvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform1fvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform1fv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform1fv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform1i64ARB(int a0, long a1) {}
	@Override public void glUniform1i64NV(int a0, long a1) {}
	@Override public void glUniform1i64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform1i64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform1i64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform1i64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform1iARB(int a0, int a1) {}
	@Override public void glUniform1i(int a0, int a1) {}
	@Override public void glUniform1ivARB(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform1ivARB(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform1iv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform1iv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform1ui64ARB(int a0, long a1) {}
	@Override public void glUniform1ui64NV(int a0, long a1) {}
	@Override public void glUniform1ui64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform1ui64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform1ui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform1ui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform1ui(int a0, int a1) {}
	@Override public void glUniform1uiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform1uiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform2fARB(int a0, float a1, float a2) {}
	@Override public void glUniform2f(int a0, float a1, float a2) {}
	@Override public void glUniform2fvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform2fvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform2fv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform2fv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform2i64ARB(int a0, long a1, long a2) {}
	@Override public void glUniform2i64NV(int a0, long a1, long a2) {}
	@Override public void glUniform2i64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform2i64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform2i64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform2i64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform2iARB(int a0, int a1, int a2) {}
	@Override public void glUniform2i(int a0, int a1, int a2) {}
	@Override public void glUniform2ivARB(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform2ivARB(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform2iv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform2iv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform2ui64ARB(int a0, long a1, long a2) {}
	@Override public void glUniform2ui64NV(int a0, long a1, long a2) {}
	@Override public void glUniform2ui64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform2ui64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform2ui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform2ui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform2ui(int a0, int a1, int a2) {}
	@Override public void glUniform2uiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform2uiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform3fARB(int a0, float a1, float a2, float a3) {}
	@Override public void glUniform3f(int a0, float a1, float a2, float a3) {}
	@Override public void glUniform3fvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform3fvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform3fv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform3fv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform3i64ARB(int a0, long a1, long a2, long a3) {}
	@Override public void glUniform3i64NV(int a0, long a1, long a2, long a3) {}
	@Override public void glUniform3i64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform3i64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform3i64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform3i64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform3iARB(int a0, int a1, int a2, int a3) {}
	@Override public void glUniform3i(int a0, int a1, int a2, int a3) {}
	@Override public void glUniform3ivARB(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform3ivARB(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform3iv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform3iv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform3ui64ARB(int a0, long a1, long a2, long a3) {}
	@Override public void glUniform3ui64NV(int a0, long a1, long a2, long a3) {}
	@Override public void glUniform3ui64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform3ui64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform3ui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform3ui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform3ui(int a0, int a1, int a2, int a3) {}
	@Override public void glUniform3uiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform3uiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform4fARB(int a0, float a1, float a2, float a3, float a4) {}
	@Override public void glUniform4f(int a0, float a1, float a2, float a3, float a4) {}
	@Override public void glUniform4fvARB(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform4fvARB(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform4fv(int a0, int a1, float[] a2, int a3) {}
	@Override public void glUniform4fv(int a0, int a1, java.nio.FloatBuffer a2) {}
	@Override public void glUniform4i64ARB(int a0, long a1, long a2, long a3, long a4) {}
	@Override public void glUniform4i64NV(int a0, long a1, long a2, long a3, long a4) {}
	@Override public void glUniform4i64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform4i64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform4i64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform4i64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform4iARB(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glUniform4i(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glUniform4ivARB(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform4ivARB(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform4iv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform4iv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniform4ui64ARB(int a0, long a1, long a2, long a3, long a4) {}
	@Override public void glUniform4ui64NV(int a0, long a1, long a2, long a3, long a4) {}
	@Override public void glUniform4ui64vARB(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform4ui64vARB(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform4ui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniform4ui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUniform4ui(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glUniform4uiv(int a0, int a1, int[] a2, int a3) {}
	@Override public void glUniform4uiv(int a0, int a1, java.nio.IntBuffer a2) {}
	@Override public void glUniformBlockBinding(int a0, int a1, int a2) {}
	@Override public void glUniformBufferEXT(int a0, int a1, int a2) {}
	@Override public void glUniformMatrix2fvARB(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix2fvARB(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix2fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix2fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix2x3fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix2x3fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix2x4fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix2x4fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix3fvARB(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix3fvARB(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix3fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix3fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix3x2fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix3x2fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix3x4fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix3x4fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix4fvARB(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix4fvARB(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix4fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix4fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix4x2fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix4x2fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniformMatrix4x3fv(int a0, int a1, boolean a2, float[] a3, int a4) {}
	@Override public void glUniformMatrix4x3fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) {}
	@Override public void glUniform(com.jogamp.opengl.GLUniformData a0) {}
	@Override public void glUniformui64NV(int a0, long a1) {}
	@Override public void glUniformui64vNV(int a0, int a1, long[] a2, int a3) {}
	@Override public void glUniformui64vNV(int a0, int a1, java.nio.LongBuffer a2) {}
	@Override public void glUnlockArraysEXT() {}
	@Override public boolean glUnmapBuffer(int a0) { return false; }
	@Override public boolean glUnmapNamedBufferEXT(int a0) { return false; }
	@Override public void glUnmapTexture2DINTEL(int a0, int a1) {}
	@Override public void glUseProgramObjectARB(long a0) {}
	@Override public void glUseProgramStages(int a0, int a1, int a2) {}
	@Override public void glUseProgram(int a0) {}
	@Override public void glVDPAUFiniNV() {}
	@Override public void glVDPAUGetSurfaceivNV(long a0, int a1, int a2, int[] a3, int a4, int[] a5, int a6) {}
	@Override public void glVDPAUGetSurfaceivNV(long a0, int a1, int a2, java.nio.IntBuffer a3, java.nio.IntBuffer a4) {}
	@Override public void glVDPAUInitNV(java.nio.Buffer a0, java.nio.Buffer a1) {}
	@Override public boolean glVDPAUIsSurfaceNV(long a0) { return false; }
	@Override public void glVDPAUMapSurfacesNV(int a0, com.jogamp.common.nio.PointerBuffer a1) {}
	@Override public long glVDPAURegisterOutputSurfaceNV(java.nio.Buffer a0, int a1, int a2, int[] a3, int a4) { return 0L; }
	@Override public long glVDPAURegisterOutputSurfaceNV(java.nio.Buffer a0, int a1, int a2, java.nio.IntBuffer a3) { return 0L; }
	@Override public long glVDPAURegisterVideoSurfaceNV(java.nio.Buffer a0, int a1, int a2, int[] a3, int a4) { return 0L; }
	@Override public long glVDPAURegisterVideoSurfaceNV(java.nio.Buffer a0, int a1, int a2, java.nio.IntBuffer a3) { return 0L; }
	@Override public void glVDPAUSurfaceAccessNV(long a0, int a1) {}
	@Override public void glVDPAUUnmapSurfacesNV(int a0, com.jogamp.common.nio.PointerBuffer a1) {}
	@Override public void glVDPAUUnregisterSurfaceNV(long a0) {}
	@Override public void glValidateProgramARB(long a0) {}
	@Override public void glValidateProgramPipeline(int a0) {}
	@Override public void glValidateProgram(int a0) {}
	@Override public void glVariantPointerEXT(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glVariantPointerEXT(int a0, int a1, int a2, long a3) {}
	@Override public void glVariantbvEXT(int a0, byte[] a1, int a2) {}
	@Override public void glVariantbvEXT(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVariantdvEXT(int a0, double[] a1, int a2) {}
	@Override public void glVariantdvEXT(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVariantfvEXT(int a0, float[] a1, int a2) {}
	@Override public void glVariantfvEXT(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVariantivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVariantivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVariantsvEXT(int a0, short[] a1, int a2) {}
	@Override public void glVariantsvEXT(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVariantubvEXT(int a0, byte[] a1, int a2) {}
	@Override public void glVariantubvEXT(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVariantuivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVariantuivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVariantusvEXT(int a0, short[] a1, int a2) {}
	@Override public void glVariantusvEXT(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertex2bOES(byte a0, byte a1) {}
	@Override public void glVertex2bvOES(byte[] a0, int a1) {}
	@Override public void glVertex2bvOES(java.nio.ByteBuffer a0) {}
	/**
	 * Recorded as a vertex with z 0, as in GL; it is dropped when no glBegin is open, and becomes
	 * a null entry when an enabled clip plane cuts it or it cannot be projected.
	 */
	@Override public void glVertex2d(double a0, double a1) { this.state.call("glVertex2d", a0, a1); }
	@Override public void glVertex2dv(double[] a0, int a1) {}
	@Override public void glVertex2dv(java.nio.DoubleBuffer a0) {}
	@Override public void glVertex2f(float a0, float a1) { this.state.call("glVertex2f", a0, a1); }
	@Override public void glVertex2fv(float[] a0, int a1) {}
	@Override public void glVertex2fv(java.nio.FloatBuffer a0) {}
	@Override public void glVertex2h(short a0, short a1) {}
	@Override public void glVertex2hv(short[] a0, int a1) {}
	@Override public void glVertex2hv(java.nio.ShortBuffer a0) {}
	/**
	 * Integer, short, byte and vector vertex forms do nothing here, so geometry given through them
	 * is missing from the recorded primitives; in GL each of them adds a vertex.
	 */
	@Override public void glVertex2i(int a0, int a1) {}
	@Override public void glVertex2iv(int[] a0, int a1) {}
	@Override public void glVertex2iv(java.nio.IntBuffer a0) {}
	@Override public void glVertex2s(short a0, short a1) {}
	@Override public void glVertex2sv(short[] a0, int a1) {}
	@Override public void glVertex2sv(java.nio.ShortBuffer a0) {}
	@Override public void glVertex3bOES(byte a0, byte a1, byte a2) {}
	@Override public void glVertex3bvOES(byte[] a0, int a1) {}
	@Override public void glVertex3bvOES(java.nio.ByteBuffer a0) {}
	/**
	 * The vertex is multiplied by the modelview, tested against the enabled clip planes, projected
	 * and mapped to window coordinates with y flipped to grow downward for the SWT canvas.
	 */
	@Override public void glVertex3d(double a0, double a1, double a2) { this.state.call("glVertex3d", a0, a1, a2); }
	@Override public void glVertex3dv(double[] a0, int a1) {}
	@Override public void glVertex3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glVertex3f(float a0, float a1, float a2) { this.state.call("glVertex3f", a0, a1, a2); }
	@Override public void glVertex3fv(float[] a0, int a1) {}
	@Override public void glVertex3fv(java.nio.FloatBuffer a0) {}
	@Override public void glVertex3h(short a0, short a1, short a2) {}
	@Override public void glVertex3hv(short[] a0, int a1) {}
	@Override public void glVertex3hv(java.nio.ShortBuffer a0) {}
	@Override public void glVertex3i(int a0, int a1, int a2) {}
	@Override public void glVertex3iv(int[] a0, int a1) {}
	@Override public void glVertex3iv(java.nio.IntBuffer a0) {}
	@Override public void glVertex3s(short a0, short a1, short a2) {}
	@Override public void glVertex3sv(short[] a0, int a1) {}
	@Override public void glVertex3sv(java.nio.ShortBuffer a0) {}
	@Override public void glVertex4bOES(byte a0, byte a1, byte a2, byte a3) {}
	@Override public void glVertex4bvOES(byte[] a0, int a1) {}
	@Override public void glVertex4bvOES(java.nio.ByteBuffer a0) {}
	/**
	 * Homogeneous vertices are ignored in this stub, while GL uses w in the projection.
	 */
	@Override public void glVertex4d(double a0, double a1, double a2, double a3) {}
	@Override public void glVertex4dv(double[] a0, int a1) {}
	@Override public void glVertex4dv(java.nio.DoubleBuffer a0) {}
	@Override public void glVertex4f(float a0, float a1, float a2, float a3) {}
	@Override public void glVertex4fv(float[] a0, int a1) {}
	@Override public void glVertex4fv(java.nio.FloatBuffer a0) {}
	@Override public void glVertex4h(short a0, short a1, short a2, short a3) {}
	@Override public void glVertex4hv(short[] a0, int a1) {}
	@Override public void glVertex4hv(java.nio.ShortBuffer a0) {}
	@Override public void glVertex4i(int a0, int a1, int a2, int a3) {}
	@Override public void glVertex4iv(int[] a0, int a1) {}
	@Override public void glVertex4iv(java.nio.IntBuffer a0) {}
	@Override public void glVertex4s(short a0, short a1, short a2, short a3) {}
	@Override public void glVertex4sv(short[] a0, int a1) {}
	@Override public void glVertex4sv(java.nio.ShortBuffer a0) {}
	@Override public void glVertexArrayBindVertexBufferEXT(int a0, int a1, int a2, long a3, int a4) {}
	@Override public void glVertexArrayColorOffsetEXT(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glVertexArrayEdgeFlagOffsetEXT(int a0, int a1, int a2, long a3) {}
	@Override public void glVertexArrayFogCoordOffsetEXT(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glVertexArrayIndexOffsetEXT(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glVertexArrayMultiTexCoordOffsetEXT(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glVertexArrayNormalOffsetEXT(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glVertexArrayParameteriAPPLE(int a0, int a1) {}
	@Override public void glVertexArrayRangeAPPLE(int a0, java.nio.Buffer a1) {}
	@Override public void glVertexArraySecondaryColorOffsetEXT(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glVertexArrayTexCoordOffsetEXT(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glVertexArrayVertexAttribBindingEXT(int a0, int a1, int a2) {}
	@Override public void glVertexArrayVertexAttribDivisorEXT(int a0, int a1, int a2) {}
	@Override public void glVertexArrayVertexAttribFormatEXT(int a0, int a1, int a2, int a3, boolean a4, int a5) {}
	@Override public void glVertexArrayVertexAttribIFormatEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glVertexArrayVertexAttribIOffsetEXT(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glVertexArrayVertexAttribLFormatEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glVertexArrayVertexAttribLOffsetEXT(int a0, int a1, int a2, int a3, int a4, int a5, long a6) {}
	@Override public void glVertexArrayVertexAttribOffsetEXT(int a0, int a1, int a2, int a3, int a4, boolean a5, int a6, long a7) {}
	@Override public void glVertexArrayVertexBindingDivisorEXT(int a0, int a1, int a2) {}
	@Override public void glVertexArrayVertexOffsetEXT(int a0, int a1, int a2, int a3, int a4, long a5) {}
	@Override public void glVertexAttrib1dARB(int a0, double a1) {}
	@Override public void glVertexAttrib1d(int a0, double a1) {}
	@Override public void glVertexAttrib1dvARB(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib1dvARB(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib1dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib1dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib1fARB(int a0, float a1) {}
	@Override public void glVertexAttrib1f(int a0, float a1) {}
	@Override public void glVertexAttrib1fvARB(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib1fvARB(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib1fv(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib1fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib1h(int a0, short a1) {}
	@Override public void glVertexAttrib1hv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib1hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib1sARB(int a0, short a1) {}
	@Override public void glVertexAttrib1s(int a0, short a1) {}
	@Override public void glVertexAttrib1svARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib1svARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib1sv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib1sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib2dARB(int a0, double a1, double a2) {}
	@Override public void glVertexAttrib2d(int a0, double a1, double a2) {}
	@Override public void glVertexAttrib2dvARB(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib2dvARB(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib2dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib2dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib2fARB(int a0, float a1, float a2) {}
	@Override public void glVertexAttrib2f(int a0, float a1, float a2) {}
	@Override public void glVertexAttrib2fvARB(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib2fvARB(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib2fv(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib2fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib2h(int a0, short a1, short a2) {}
	@Override public void glVertexAttrib2hv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib2hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib2sARB(int a0, short a1, short a2) {}
	@Override public void glVertexAttrib2s(int a0, short a1, short a2) {}
	@Override public void glVertexAttrib2svARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib2svARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib2sv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib2sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib3dARB(int a0, double a1, double a2, double a3) {}
	@Override public void glVertexAttrib3d(int a0, double a1, double a2, double a3) {}
	@Override public void glVertexAttrib3dvARB(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib3dvARB(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib3dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib3dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib3fARB(int a0, float a1, float a2, float a3) {}
	@Override public void glVertexAttrib3f(int a0, float a1, float a2, float a3) {}
	@Override public void glVertexAttrib3fvARB(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib3fvARB(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib3fv(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib3fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib3h(int a0, short a1, short a2, short a3) {}
	@Override public void glVertexAttrib3hv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib3hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib3sARB(int a0, short a1, short a2, short a3) {}
	@Override public void glVertexAttrib3s(int a0, short a1, short a2, short a3) {}
	@Override public void glVertexAttrib3svARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib3svARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib3sv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib3sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4NbvARB(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4NbvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4Nbv(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4Nbv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4NivARB(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4NivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4Niv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4Niv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4NsvARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4NsvARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4Nsv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4Nsv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4NubARB(int a0, byte a1, byte a2, byte a3, byte a4) {}
	@Override public void glVertexAttrib4Nub(int a0, byte a1, byte a2, byte a3, byte a4) {}
	@Override public void glVertexAttrib4NubvARB(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4NubvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4Nubv(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4Nubv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4NuivARB(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4NuivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4Nuiv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4Nuiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4NusvARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4NusvARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4Nusv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4Nusv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4bvARB(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4bvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4bv(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4bv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4dARB(int a0, double a1, double a2, double a3, double a4) {}
	@Override public void glVertexAttrib4d(int a0, double a1, double a2, double a3, double a4) {}
	@Override public void glVertexAttrib4dvARB(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib4dvARB(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib4dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttrib4dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttrib4fARB(int a0, float a1, float a2, float a3, float a4) {}
	@Override public void glVertexAttrib4f(int a0, float a1, float a2, float a3, float a4) {}
	@Override public void glVertexAttrib4fvARB(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib4fvARB(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib4fv(int a0, float[] a1, int a2) {}
	@Override public void glVertexAttrib4fv(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glVertexAttrib4h(int a0, short a1, short a2, short a3, short a4) {}
	@Override public void glVertexAttrib4hv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4hv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4ivARB(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4ivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4iv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4sARB(int a0, short a1, short a2, short a3, short a4) {}
	@Override public void glVertexAttrib4s(int a0, short a1, short a2, short a3, short a4) {}
	@Override public void glVertexAttrib4svARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4svARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4sv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4ubvARB(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4ubvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4ubv(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttrib4ubv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttrib4uivARB(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4uivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4uiv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttrib4uiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttrib4usvARB(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4usvARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttrib4usv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttrib4usv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttribDivisor(int a0, int a1) {}
	@Override public void glVertexAttribFormatNV(int a0, int a1, int a2, boolean a3, int a4) {}
	@Override public void glVertexAttribI1iEXT(int a0, int a1) {}
	@Override public void glVertexAttribI1i(int a0, int a1) {}
	@Override public void glVertexAttribI1ivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI1ivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI1iv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI1iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI1uiEXT(int a0, int a1) {}
	@Override public void glVertexAttribI1ui(int a0, int a1) {}
	@Override public void glVertexAttribI1uivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI1uivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI1uiv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI1uiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI2iEXT(int a0, int a1, int a2) {}
	@Override public void glVertexAttribI2i(int a0, int a1, int a2) {}
	@Override public void glVertexAttribI2ivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI2ivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI2iv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI2iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI2uiEXT(int a0, int a1, int a2) {}
	@Override public void glVertexAttribI2ui(int a0, int a1, int a2) {}
	@Override public void glVertexAttribI2uivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI2uivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI2uiv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI2uiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI3iEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glVertexAttribI3i(int a0, int a1, int a2, int a3) {}
	@Override public void glVertexAttribI3ivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI3ivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI3iv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI3iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI3uiEXT(int a0, int a1, int a2, int a3) {}
	@Override public void glVertexAttribI3ui(int a0, int a1, int a2, int a3) {}
	@Override public void glVertexAttribI3uivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI3uivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI3uiv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI3uiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI4bvEXT(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttribI4bvEXT(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttribI4bv(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttribI4bv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttribI4iEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glVertexAttribI4i(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glVertexAttribI4ivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI4ivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI4iv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI4iv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI4svEXT(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttribI4svEXT(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttribI4sv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttribI4sv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttribI4ubvEXT(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttribI4ubvEXT(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttribI4ubv(int a0, byte[] a1, int a2) {}
	@Override public void glVertexAttribI4ubv(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glVertexAttribI4uiEXT(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glVertexAttribI4ui(int a0, int a1, int a2, int a3, int a4) {}
	@Override public void glVertexAttribI4uivEXT(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI4uivEXT(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI4uiv(int a0, int[] a1, int a2) {}
	@Override public void glVertexAttribI4uiv(int a0, java.nio.IntBuffer a1) {}
	@Override public void glVertexAttribI4usvEXT(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttribI4usvEXT(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttribI4usv(int a0, short[] a1, int a2) {}
	@Override public void glVertexAttribI4usv(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glVertexAttribIFormatNV(int a0, int a1, int a2, int a3) {}
	@Override public void glVertexAttribIPointerEXT(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glVertexAttribIPointer(int a0, int a1, int a2, int a3, java.nio.Buffer a4) {}
	@Override public void glVertexAttribIPointer(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glVertexAttribL1d(int a0, double a1) {}
	@Override public void glVertexAttribL1dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttribL1dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttribL1i64NV(int a0, long a1) {}
	@Override public void glVertexAttribL1i64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL1i64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL1ui64NV(int a0, long a1) {}
	@Override public void glVertexAttribL1ui64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL1ui64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL2d(int a0, double a1, double a2) {}
	@Override public void glVertexAttribL2dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttribL2dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttribL2i64NV(int a0, long a1, long a2) {}
	@Override public void glVertexAttribL2i64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL2i64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL2ui64NV(int a0, long a1, long a2) {}
	@Override public void glVertexAttribL2ui64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL2ui64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL3d(int a0, double a1, double a2, double a3) {}
	@Override public void glVertexAttribL3dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttribL3dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttribL3i64NV(int a0, long a1, long a2, long a3) {}
	@Override public void glVertexAttribL3i64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL3i64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL3ui64NV(int a0, long a1, long a2, long a3) {}
	@Override public void glVertexAttribL3ui64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL3ui64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL4d(int a0, double a1, double a2, double a3, double a4) {}
	@Override public void glVertexAttribL4dv(int a0, double[] a1, int a2) {}
	@Override public void glVertexAttribL4dv(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glVertexAttribL4i64NV(int a0, long a1, long a2, long a3, long a4) {}
	@Override public void glVertexAttribL4i64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL4i64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribL4ui64NV(int a0, long a1, long a2, long a3, long a4) {}
	@Override public void glVertexAttribL4ui64vNV(int a0, long[] a1, int a2) {}
	@Override public void glVertexAttribL4ui64vNV(int a0, java.nio.LongBuffer a1) {}
	@Override public void glVertexAttribLFormatNV(int a0, int a1, int a2, int a3) {}
	@Override public void glVertexAttribLPointer(int a0, int a1, int a2, int a3, long a4) {}
	@Override public void glVertexAttribParameteriAMD(int a0, int a1, int a2) {}
	@Override public void glVertexAttribPointerARB(int a0, int a1, int a2, boolean a3, int a4, java.nio.Buffer a5) {}
	@Override public void glVertexAttribPointerARB(int a0, int a1, int a2, boolean a3, int a4, long a5) {}
	@Override public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, java.nio.Buffer a5) {}
	@Override public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, long a5) {}
	@Override public void glVertexAttribPointer(com.jogamp.opengl.GLArrayData a0) {}
	@Override public void glVertexAttribs1hv(int a0, int a1, short[] a2, int a3) {}
	@Override public void glVertexAttribs1hv(int a0, int a1, java.nio.ShortBuffer a2) {}
	@Override public void glVertexAttribs2hv(int a0, int a1, short[] a2, int a3) {}
	@Override public void glVertexAttribs2hv(int a0, int a1, java.nio.ShortBuffer a2) {}
	@Override public void glVertexAttribs3hv(int a0, int a1, short[] a2, int a3) {}
	@Override public void glVertexAttribs3hv(int a0, int a1, java.nio.ShortBuffer a2) {}
	@Override public void glVertexAttribs4hv(int a0, int a1, short[] a2, int a3) {}
	@Override public void glVertexAttribs4hv(int a0, int a1, java.nio.ShortBuffer a2) {}
	@Override public void glVertexBlendARB(int a0) {}
	@Override public void glVertexFormatNV(int a0, int a1, int a2) {}
	@Override public void glVertexPointer(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glVertexPointer(int a0, int a1, int a2, long a3) {}
	@Override public void glVertexPointer(com.jogamp.opengl.GLArrayData a0) {}
	@Override public void glVertexWeightPointerEXT(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glVertexWeightPointerEXT(int a0, int a1, int a2, long a3) {}
	@Override public void glVertexWeightfEXT(float a0) {}
	@Override public void glVertexWeightfvEXT(float[] a0, int a1) {}
	@Override public void glVertexWeightfvEXT(java.nio.FloatBuffer a0) {}
	@Override public void glVertexWeighth(short a0) {}
	@Override public void glVertexWeighthv(short[] a0, int a1) {}
	@Override public void glVertexWeighthv(java.nio.ShortBuffer a0) {}
	@Override public int glVideoCaptureNV(int a0, int[] a1, int a2, long[] a3, int a4) { return 0; }
	@Override public int glVideoCaptureNV(int a0, java.nio.IntBuffer a1, java.nio.LongBuffer a2) { return 0; }
	@Override public void glVideoCaptureStreamParameterdvNV(int a0, int a1, int a2, double[] a3, int a4) {}
	@Override public void glVideoCaptureStreamParameterdvNV(int a0, int a1, int a2, java.nio.DoubleBuffer a3) {}
	@Override public void glVideoCaptureStreamParameterfvNV(int a0, int a1, int a2, float[] a3, int a4) {}
	@Override public void glVideoCaptureStreamParameterfvNV(int a0, int a1, int a2, java.nio.FloatBuffer a3) {}
	@Override public void glVideoCaptureStreamParameterivNV(int a0, int a1, int a2, int[] a3, int a4) {}
	@Override public void glVideoCaptureStreamParameterivNV(int a0, int a1, int a2, java.nio.IntBuffer a3) {}
	/**
	 * Sets the rectangle used to map projected vertices to window coordinates, so vertices drawn
	 * before and after the call can land in different places; GL rejects a negative width or
	 * height with an error, while this stub stores it.
	 */
	@Override public void glViewport(int a0, int a1, int a2, int a3) { this.state.call("glViewport", a0, a1, a2, a3); }
	@Override public void glWeightPointerARB(int a0, int a1, int a2, java.nio.Buffer a3) {}
	@Override public void glWeightPointerARB(int a0, int a1, int a2, long a3) {}
	@Override public void glWeightbvARB(int a0, byte[] a1, int a2) {}
	@Override public void glWeightbvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glWeightdvARB(int a0, double[] a1, int a2) {}
	@Override public void glWeightdvARB(int a0, java.nio.DoubleBuffer a1) {}
	@Override public void glWeightfvARB(int a0, float[] a1, int a2) {}
	@Override public void glWeightfvARB(int a0, java.nio.FloatBuffer a1) {}
	@Override public void glWeightivARB(int a0, int[] a1, int a2) {}
	@Override public void glWeightivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glWeightsvARB(int a0, short[] a1, int a2) {}
	@Override public void glWeightsvARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glWeightubvARB(int a0, byte[] a1, int a2) {}
	@Override public void glWeightubvARB(int a0, java.nio.ByteBuffer a1) {}
	@Override public void glWeightuivARB(int a0, int[] a1, int a2) {}
	@Override public void glWeightuivARB(int a0, java.nio.IntBuffer a1) {}
	@Override public void glWeightusvARB(int a0, short[] a1, int a2) {}
	@Override public void glWeightusvARB(int a0, java.nio.ShortBuffer a1) {}
	@Override public void glWindowPos2d(double a0, double a1) {}
	@Override public void glWindowPos2dv(double[] a0, int a1) {}
	@Override public void glWindowPos2dv(java.nio.DoubleBuffer a0) {}
	@Override public void glWindowPos2f(float a0, float a1) {}
	@Override public void glWindowPos2fv(float[] a0, int a1) {}
	@Override public void glWindowPos2fv(java.nio.FloatBuffer a0) {}
	@Override public void glWindowPos2i(int a0, int a1) {}
	@Override public void glWindowPos2iv(int[] a0, int a1) {}
	@Override public void glWindowPos2iv(java.nio.IntBuffer a0) {}
	@Override public void glWindowPos2s(short a0, short a1) {}
	@Override public void glWindowPos2sv(short[] a0, int a1) {}
	@Override public void glWindowPos2sv(java.nio.ShortBuffer a0) {}
	@Override public void glWindowPos3d(double a0, double a1, double a2) {}
	@Override public void glWindowPos3dv(double[] a0, int a1) {}
	@Override public void glWindowPos3dv(java.nio.DoubleBuffer a0) {}
	@Override public void glWindowPos3f(float a0, float a1, float a2) {}
	@Override public void glWindowPos3fv(float[] a0, int a1) {}
	@Override public void glWindowPos3fv(java.nio.FloatBuffer a0) {}
	@Override public void glWindowPos3i(int a0, int a1, int a2) {}
	@Override public void glWindowPos3iv(int[] a0, int a1) {}
	@Override public void glWindowPos3iv(java.nio.IntBuffer a0) {}
	@Override public void glWindowPos3s(short a0, short a1, short a2) {}
	@Override public void glWindowPos3sv(short[] a0, int a1) {}
	@Override public void glWindowPos3sv(java.nio.ShortBuffer a0) {}
	@Override public void glWriteMaskEXT(int a0, int a1, int a2, int a3, int a4, int a5) {}
	@Override public boolean hasBasicFBOSupport() { return false; }
	@Override public boolean hasFullFBOSupport() { return false; }
	@Override public boolean hasGLSL() { return false; }
	/**
	 * Always false, so code that checks an extension before using it takes its fallback path; a
	 * real context reports the extensions the driver offers.
	 */
	@Override public boolean isExtensionAvailable(java.lang.String a0) { return false; }
	/**
	 * Always false, even for core functions such as glBegin that this stub does answer; GL reports
	 * true for any function it can call.
	 */
	@Override public boolean isFunctionAvailable(java.lang.String a0) { return false; }
	@Override public boolean isGL2ES1() { return true; }
	@Override public boolean isGL2ES2() { return true; }
	@Override public boolean isGL2ES3() { return true; }
	@Override public boolean isGL2GL3() { return true; }
	@Override public boolean isGL2() { return true; }
	@Override public boolean isGL3ES3() { return false; }
	@Override public boolean isGL3() { return false; }
	@Override public boolean isGL3bc() { return false; }
	@Override public boolean isGL3core() { return false; }
	@Override public boolean isGL4ES3() { return false; }
	@Override public boolean isGL4() { return false; }
	@Override public boolean isGL4bc() { return false; }
	@Override public boolean isGL4core() { return false; }
	@Override public boolean isGLES1() { return false; }
	@Override public boolean isGLES2Compatible() { return false; }
	@Override public boolean isGLES2() { return false; }
	@Override public boolean isGLES31Compatible() { return false; }
	@Override public boolean isGLES32Compatible() { return false; }
	@Override public boolean isGLES3Compatible() { return false; }
	@Override public boolean isGLES3() { return false; }
	@Override public boolean isGLES() { return false; }
	@Override public boolean isGL() { return true; }
	@Override public boolean isGLcore() { return false; }
	@Override public boolean isNPOTTextureAvailable() { return false; }
	@Override public boolean isPBOPackBound() { return false; }
	@Override public boolean isPBOUnpackBound() { return false; }
	@Override public boolean isTextureFormatBGRA8888Available() { return false; }
	@Override public boolean isVBOArrayBound() { return false; }
	@Override public boolean isVBOElementArrayBound() { return false; }
	@Override public com.jogamp.opengl.GLBufferStorage mapBufferRange(int a0, long a1, long a2, int a3) { return null; }
	@Override public com.jogamp.opengl.GLBufferStorage mapBuffer(int a0, int a1) { return null; }
	@Override public com.jogamp.opengl.GLBufferStorage mapNamedBufferEXT(int a0, int a1) { return null; }
	@Override public com.jogamp.opengl.GLBufferStorage mapNamedBufferRangeEXT(int a0, long a1, long a2, int a3) { return null; }
	@Override public void setSwapInterval(int a0) {}
}
