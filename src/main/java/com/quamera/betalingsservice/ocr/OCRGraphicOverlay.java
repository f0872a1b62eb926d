package com.quamera.betalingsservice.ocr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view laid over the camera preview of the OCR screen. The screen hands it to the processor
 * with each frame, so that a processor can mark what it recognised; it is redrawn after every
 * result. TextRecProcessor marks nothing on it.
 */
public class OCRGraphicOverlay extends View {

    public OCRGraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
