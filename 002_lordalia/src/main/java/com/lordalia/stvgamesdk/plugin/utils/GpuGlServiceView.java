package com.lordalia.stvgamesdk.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuGlServiceView extends GLSurfaceView {
    private static final String GPU_VERSION = "gpu_version";

    public GpuGlServiceView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        final RendererUtil mRendererUtil = new RendererUtil();
        setEGLContextClientVersion(1);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(mRendererUtil);
    }


    public class RendererUtil implements GLSurfaceView.Renderer {
        public String glRenderer;//gpu厂家和型号
        public String glVendor;//gpu芯片的厂家
        public String glVersion;//opengl库的版本号
        public String glExtensions;//gpu支持的扩展项，使用空格分隔

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            glRenderer = gl.glGetString(GL10.GL_RENDERER);
            glVendor = gl.glGetString(GL10.GL_VENDOR);
            glVersion = gl.glGetString(GL10.GL_VERSION);
            glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
            final String version = glVersion;
            post(new Runnable() {
                @Override
                public void run() {
                    PreferenceUitl.getInstance(GpuGlServiceView.this.getContext()).saveString(GPU_VERSION, version);
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) { }

        @Override
        public void onDrawFrame(GL10 gl) { }

    }

    public static String getMinOpenGLVersion(Context context){
        return PreferenceUitl.getInstance(context).getString(GPU_VERSION,"-1");
    }

    public static String getMaxOpenGlVersion(Context context){
        String glVesion = "-1";
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            int version = info.reqGlEsVersion;
            String vStr = Integer.toHexString(version).replace("000", ".");
            glVesion = "OpenGL ES "+vStr;
        }
        return glVesion;
    }
}
