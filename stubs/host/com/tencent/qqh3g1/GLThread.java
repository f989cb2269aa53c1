/*
 * Stand-in for Android's GL thread, which Robolectric does not run (see README, stubs/): it calls
 * a GLSurfaceView's renderer as a device's GL thread would, with no GL context.
 */
package com.tencent.qqh3g1;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

public class GLThread {
	private final GLSurfaceView.Renderer renderer;

	public GLThread(GLSurfaceView view) throws ReflectiveOperationException {
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) field.get(view);
	}

	/** A new surface of that size, as on start and after the surface was lost. */
	public void surface(int width, int height) {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			renderer.onDrawFrame(null);
	}
}
