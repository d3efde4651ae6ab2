/*
 * Reads the device's GPU renderer, vendor, version and extension strings by briefly showing an
 * OpenGL surface. onCreate installs the GL view. When its surface is created, the renderer reads
 * the strings on the GL thread and passes them to AnalysisHandler. It then posts to the
 * main-thread handler, which swaps the view, and finishes the activity.
 */
package com.torbeRel.adapt.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.lordalia.analysis.handle.AnalysisHandler;
import com.lordalia.analysis.utils.ALOG;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TempActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView glView = new AnalysisGLSurfaceView(TempActivity.this);
        glView.setBackgroundColor(Color.WHITE);
        try {
            TempActivity.this.setContentView(glView);
        } catch (Exception e) {
        }
        // Once the GPU strings are read the GL view is replaced by an empty layout, so the surface
        // exists only briefly.
    }

    // Swaps the GL view for an empty layout shortly after creation
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread, so setContentView can be called safely here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout Frame = new FrameLayout(TempActivity.this);
            TempActivity.this.setContentView(Frame);
        }
    };

    private class AnalysisGLSurfaceView extends GLSurfaceView {
        AnalysisRenderer mRenderer;

        public AnalysisGLSurfaceView(Context context) {
            super(context);
            // Asks for 8 bits each of red, green, blue and alpha with no depth or stencil buffer,
            // since the surface never draws.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            mRenderer = new AnalysisRenderer();
            setRenderer(mRenderer);
        }
    }

    private class AnalysisRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A GL context is current on the render thread during this callback, which glGetString
            // requires.
            String GL_RENDERER = gl.glGetString(GL10.GL_RENDERER);
            String GL_VENDOR = gl.glGetString(GL10.GL_VENDOR);
            String version = gl.glGetString(GL10.GL_VERSION);
            String extension = gl.glGetString(GL10.GL_EXTENSIONS);
            if (ALOG.DEBUG) {
                ALOG.CC("GL_RENDERER = " + GL_RENDERER);
                ALOG.CC("GL_VENDOR = " + GL_VENDOR);
                ALOG.CC("GL_VERSION = " + version);
                ALOG.CC("GL_EXTENSIONS = " + extension);
            }
            AnalysisHandler.getInstance(TempActivity.this).onGetGpuInfo(GL_RENDERER, GL_VENDOR, version, extension);
            // This runs on the GL thread, so the view swap is posted to mHandler rather than done
            // here.
            mHandler.sendEmptyMessage(0);
            TempActivity.this.finish();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }

}
