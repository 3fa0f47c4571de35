// Stand-in for linphone mediastreamer's AndroidVideoWindowImpl (org.linphone.mediastream.video): binds the
// remote-video and local-preview SurfaceViews to the media stack. It reports each surface as ready or
// destroyed through VideoWindowListener, and gives a GLSurfaceView used for rendering a renderer (which
// only clears the frame, as no decoded video exists here) so its GL thread can be resumed and paused.
package org.linphone.mediastream.video;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView rendering;
    private final SurfaceView preview;
    private final SurfaceHolder.Callback renderingCallback;
    private final SurfaceHolder.Callback previewCallback;

    public AndroidVideoWindowImpl(final SurfaceView rendering, final SurfaceView preview,
                                  final VideoWindowListener listener) {
        this.rendering = rendering;
        this.preview = preview;
        if (rendering instanceof GLSurfaceView) {
            ((GLSurfaceView) rendering).setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            });
        }
        renderingCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, rendering);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        previewCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, preview);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        rendering.getHolder().addCallback(renderingCallback);
        preview.getHolder().addCallback(previewCallback);
    }

    /** Stops reporting surface changes. */
    public void release() {
        rendering.getHolder().removeCallback(renderingCallback);
        preview.getHolder().removeCallback(previewCallback);
    }
}
