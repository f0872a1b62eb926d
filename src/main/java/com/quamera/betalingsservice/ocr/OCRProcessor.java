package com.quamera.betalingsservice.ocr;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;

/**
 * Base of the text processors of the OCR camera screen. The screen hands each camera frame to
 * processImage; the subclass runs its detection on it, and the result or the failure comes back
 * on the main thread through onTextDetected or onDetectionFailed. One frame is detected at a
 * time: frames that arrive meanwhile, and every frame after stop, are dropped.
 *
 * @param <T> what the detection gives
 */
public abstract class OCRProcessor<T> {

    private boolean detecting;
    private boolean stopped;

    /**
     * @param context the screen the processor works for
     */
    protected OCRProcessor(Context context) {
    }

    /**
     * Runs the detection on one frame unless a frame is still being detected or the processor is
     * stopped. The overlay is redrawn after each result.
     */
    public void processImage(InputImage image, final OCRGraphicOverlay graphicOverlay) {
        if (stopped || detecting) {
            return;
        }
        detecting = true;
        detectText(image)
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<T>() {
                    @Override
                    public void onSuccess(T results) {
                        detecting = false;
                        if (stopped) {
                            return;
                        }
                        onTextDetected(results, graphicOverlay);
                        if (graphicOverlay != null) {
                            graphicOverlay.postInvalidate();
                        }
                    }
                })
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        detecting = false;
                        if (!stopped) {
                            onDetectionFailed(e);
                        }
                    }
                });
    }

    /**
     * Stops the processor; results of a detection still running are dropped.
     */
    public void stop() {
        stopped = true;
    }

    protected abstract Task<T> detectText(InputImage image);

    protected abstract void onTextDetected(T results, OCRGraphicOverlay graphicOverlay);

    protected abstract void onDetectionFailed(Exception e);
}
