/*
 * Drives the android.hardware.Camera API for the scan screen. The camera opens only when the
 * permission has been granted, the preview surface exists and no camera is open yet; startCamera
 * is called from onResume, the permission grant and surfaceCreated, and whichever comes last opens
 * it. onPause and surfaceDestroyed release it through stopCamera. While it runs, each preview
 * frame becomes an NV21 InputImage with the computed rotation and goes to the processor with the
 * overlay.
 */
package com.quamera.betalingsservice.ocr;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.mlkit.vision.common.InputImage;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.activity.CameraPermissionActivity;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import java.io.IOException;

import roboguice.inject.InjectView;

/**
 * Reads the OCR line of a payment slip from the live camera picture. Each preview frame goes to
 * TextRecProcessor, which finishes this screen with RESULT_OK and the parsed slip under
 * "ocr_line_scan_result" as soon as a +71 line is recognised. Back finishes with RESULT_CANCELED.
 */
public class OCRCameraXLivePreviewActivity extends CameraPermissionActivity implements EntityCallback,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "OCRLivePreview";

    @InjectView(R.id.preview_surface)
    private SurfaceView previewSurface;

    @InjectView(R.id.graphic_overlay)
    private OCRGraphicOverlay graphicOverlay;

    /**
     * Created in onCreate and stopped in onDestroy, after which it drops any frame or pending
     * result.
     */
    private TextRecProcessor processor;
    /**
     * Non-null only between a successful open and stopCamera; startCamera also uses it to avoid
     * opening twice.
     */
    private Camera camera;
    private boolean surfaceReady;
    private boolean permissionGranted;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ocr_live_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onEntity(getModelEntityFactory().createEntityFromResource(R.string.label_scan_ocr_line, true));
        processor = new TextRecProcessor(this);
        // Registered in onCreate, before the surface exists, so surfaceCreated reaches this
        // activity; it and the permission grant may arrive in either order.
        previewSurface.getHolder().addCallback(this);
        checkCameraPermission();
    }

    /**
     * The camera is released while paused and started again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onCameraPermissionGranted() {
        permissionGranted = true;
        startCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, because Camera.open gives access to one client at
        // a time; onResume reopens it.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        processor.stop();
        super.onDestroy();
    }

    /**
     * The camera starts once both the permission is held and the preview surface exists.
     */
    private void startCamera() {
        if (camera != null || !surfaceReady || !permissionGranted) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and throws a RuntimeException when
            // it is in use or cannot be connected; that is logged and camera stays null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera not available " + e);
            return;
        }
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        // The analysis size chosen in the preferences, when one is set.
        final Size targetSize = CameraPrefs.getCameraTargetAnalysisSize(this);
        if (targetSize != null) {
            parameters.setPreviewSize(targetSize.getWidth(), targetSize.getHeight());
        }
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(getRotationDegrees());
        try {
            camera.setPreviewDisplay(previewSurface.getHolder());
        } catch (IOException e) {
            // Only logged; the callback and the preview are still set up below.
            Log.w(TAG, "Preview not available " + e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches this activity from a camera being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Reset so the guard in startCamera lets the next call open a fresh camera.
            camera = null;
        }
    }

    /**
     * The back camera's picture is turned by the display's rotation.
     */
    private int getRotationDegrees() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Example: a sensor mounted at 90 gives 90 at ROTATION_0, 0 at ROTATION_90 and (90 - 270 +
        // 360) % 360 = 180 at ROTATION_270; adding 360 keeps the value from going negative before
        // the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (data == null || frameCamera == null) {
            return;
        }
        // The size is read from the delivering camera, so the buffer dimensions match the preview
        // size actually set.
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The rotation that turns the display also tells the recogniser how the frame is turned;
        // the processor ignores this frame while it is still busy with an earlier one.
        processor.processImage(InputImage.fromByteArray(data, size.width, size.height, getRotationDegrees(),
                InputImage.IMAGE_FORMAT_NV21), graphicOverlay);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }
}
