/*
 * Fakes GL20 and GL10 with one proxy that draws nothing.
 */
package com.altarex.findobject.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the GPU: one object that is both libGDX's GL20 and Android's GL10. It draws nothing;
 * it hands out increasing ids, reports shaders compiled and linked, and answers 0, false or null
 * to everything else.
 */
public final class StandInGL {

    private StandInGL() {
    }

    public static Object create() {
        final AtomicInteger nextId = new AtomicInteger(1);
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class}, (proxy, method, args) -> {
            final String name = method.getName();
            switch (name) {
                case "toString": return "StandInGL";
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "glGetString": return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
                case "glGetShaderiv":
                case "glGetProgramiv": {
                    final int pname = (Integer) args[1];
                    final IntBuffer params = (IntBuffer) args[2];
                    // Compile and link status read 1 without any compiling, unlike real GL.
                    params.put(params.position(), pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                }
                case "glGetIntegerv":
                    // Any integer query answers 4096, whatever its pname.
                    if (args[1] instanceof IntBuffer) {
                        ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 4096);
                    } else {
                        ((int[]) args[1])[(Integer) args[2]] = 4096;
                    }
                    return null;
                case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetShaderInfoLog":
                case "glGetProgramInfoLog":
                case "glGetActiveUniform":
                case "glGetActiveAttrib": return "";
                case "glGetUniformLocation":
                // Unlike real GL, each call gives a fresh number, even for the same name, and
                // never -1.
                case "glGetAttribLocation": return nextId.getAndIncrement();
                default: break;
            }
            final Class<?> returnType = method.getReturnType();
            if ((name.startsWith("glCreate") || name.startsWith("glGen")) && returnType == int.class) {
                return nextId.getAndIncrement();
            }
            if (returnType == boolean.class) return false;
            if (returnType == int.class) return 0;
            if (returnType == float.class) return 0f;
            if (returnType == long.class) return 0L;
            return null;
        });
    }
}
