/*
 * Part of the stand-in for jzy3d (served by no reachable registry): written for this project, not
 * taken from jzy3d. The GL context the stand-in's views hand out: it is made current on the
 * calling thread like a real context (so GLContext.getCurrentGL() finds the software GL) and
 * released again; it owns no native resource.
 */
package org.jzy3d.plot3d.rendering.view;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDebugListener;
import com.jogamp.opengl.GLDrawable;

import java.nio.IntBuffer;

/**
 * A context around a {@link SoftwareGL}.
 */
final class SoftwareGLContext extends GLContext {

	private GL gl;

	SoftwareGLContext(final GL gl) {
		this.gl = gl;
	}

	@Override
	public int makeCurrent() {
		setCurrent(this);
		// makeCurrent always reports CONTEXT_CURRENT, even on the first call, whereas a JOGL
		// context reports CONTEXT_CURRENT_NEW when it is first created.
		return CONTEXT_CURRENT;
	}

	@Override
	public void release() {
		// When another context is current, release does nothing here, whereas a JOGL context
		// throws GLException when released while not current on the calling thread.
		if (getCurrent() == this)
			setCurrent(null);
	}

	@Override
	public GL getGL() {
		return this.gl;
	}

	@Override
	public GL getRootGL() {
		return this.gl;
	}

	@Override
	public GL setGL(final GL gl) {
		final GL old = this.gl;
		this.gl = gl;
		return old;
	}

	@Override
	public void destroy() {
		release();
	}

	// --- Nothing below applies to a context without native resources

	@Override
	public GLDrawable setGLDrawable(final GLDrawable readWrite, final boolean setWriteOnly) {
		return null;
	}

	@Override
	public GLDrawable getGLDrawable() {
		return null;
	}

	@Override
	public boolean isGLReadDrawableAvailable() {
		return false;
	}

	@Override
	public GLDrawable setGLReadDrawable(final GLDrawable read) {
		return null;
	}

	@Override
	public GLDrawable getGLReadDrawable() {
		return null;
	}

	@Override
	public void copy(final GLContext source, final int mask) {
	}

	@Override
	public boolean isFunctionAvailable(final String glFunctionName) {
		return false;
	}

	@Override
	public boolean isExtensionAvailable(final String glExtensionName) {
		// Every extension name gives false in this stub, unlike JOGL, which reports those the
		// driver offers.
		return false;
	}

	@Override
	public int getPlatformExtensionCount() {
		return 0;
	}

	@Override
	public String getPlatformExtensionsString() {
		return "";
	}

	@Override
	public int getGLExtensionCount() {
		return 0;
	}

	@Override
	public String getGLExtensionsString() {
		return "";
	}

	@Override
	public int getContextCreationFlags() {
		return 0;
	}

	@Override
	public void setContextCreationFlags(final int flags) {
	}

	@Override
	public int getDefaultVAO() {
		return 0;
	}

	@Override
	public int getBoundFramebuffer(final int target) {
		return 0;
	}

	@Override
	public int getDefaultDrawFramebuffer() {
		return 0;
	}

	@Override
	public int getDefaultReadFramebuffer() {
		return 0;
	}

	@Override
	public int getDefaultReadBuffer() {
		return 0;
	}

	@Override
	public int getDefaultPixelDataType() {
		return GL.GL_UNSIGNED_BYTE;
	}

	@Override
	public int getDefaultPixelDataFormat() {
		return GL.GL_RGBA;
	}

	@Override
	public String getGLDebugMessageExtension() {
		return null;
	}

	@Override
	public boolean isGLDebugSynchronous() {
		return false;
	}

	@Override
	public void setGLDebugSynchronous(final boolean synchronous) {
	}

	@Override
	public boolean isGLDebugMessageEnabled() {
		return false;
	}

	@Override
	public void enableGLDebugMessage(final boolean enable) {
	}

	@Override
	public void addGLDebugListener(final GLDebugListener listener) {
	}

	@Override
	public void removeGLDebugListener(final GLDebugListener listener) {
	}

	@Override
	public void glDebugMessageControl(final int source, final int type, final int severity, final int count,
			final IntBuffer ids, final boolean enabled) {
	}

	@Override
	public void glDebugMessageControl(final int source, final int type, final int severity, final int count,
			final int[] ids, final int idsOffset, final boolean enabled) {
	}

	@Override
	public void glDebugMessageInsert(final int source, final int type, final int id, final int severity,
			final String buf) {
	}
}
