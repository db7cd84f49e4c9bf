package com.google.android.gles_jni;

/**
 * STAND-IN for Android's GL binding, whose natives are not bound under Robolectric: an empty GL.
 * The game draws through the device stand-in's GL instead.
 */
public class GLImpl implements javax.microedition.khronos.opengles.GL {
}
