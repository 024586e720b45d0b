package com.ixvonia.fidelitylivefarm.homesanp.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview of the Photo tab; the camera is open while the surface exists.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null whenever no camera is open; takePicture and releaseCamera rely on that.
     */
    private Camera mCamera;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the first back-facing camera and returns null on devices without one, hence
            // the check below.
            mCamera = Camera.open();
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            // no back camera, camera in use or no permission: no preview
            Log.d("CameraSurfaceView", "camera not available: " + e.getMessage());
            // Frees a camera that opened but then failed in setPreviewDisplay or startPreview, so
            // it is not left held.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without this release the camera stays locked, and neither other apps nor the next
        // surfaceCreated can open it.
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so a second release or a later takePicture sees no camera.
            mCamera = null;
        }
    }

    /** Takes a JPEG and hands it to callback; does nothing while no camera is open. */
    public void takePicture(Camera.PictureCallback callback) {
        if (mCamera != null) {
            mCamera.takePicture(null, null, callback);
        }
    }
}
