/*
 * Supplies the two EGL hooks a GLSurfaceView takes. ContextFactory creates and destroys an OpenGL
 * ES 2 context. ConfigChooser asks EGL for one config with the given minimum channel, depth and
 * stencil sizes that can render ES 2, and throws when EGL has none.
 */
package com.nd.pptshell.magicbrush.gles;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGL set-up for the brush's GLSurfaceView: an OpenGL ES 2 context and a config with at least
 * the asked sizes of colour, depth and stencil.
 */
public class GLHelp {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // The attribute list is key/value pairs ended by EGL_NONE. Client version 2 asks for
            // an ES 2 context with no shared context.
            int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private final int red;
        private final int green;
        private final int blue;
        private final int alpha;
        private final int depth;
        private final int stencil;

        public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.depth = depth;
            this.stencil = stencil;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // For EGL these size attributes are minimums, so a config with larger buffers can
            // match. EGL_RENDERABLE_TYPE limits the matches to configs that can render ES 2.
            int[] spec = {EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                    EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            int[] count = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            // With room for one result, EGL returns its best-sorted match. Failing with an
            // exception means the view never runs with a config it didn't ask for.
            if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
                throw new IllegalArgumentException("no EGL config with the asked sizes");
            }
            return configs[0];
        }
    }
}
