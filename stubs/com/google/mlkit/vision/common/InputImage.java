/*
 * Stand-in for ML Kit's input image (ML Kit's recognisers run native models that are not served
 * here): holds the picture a recogniser is given (a bitmap, a camera image or frame bytes), with
 * its size and rotation.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

public class InputImage {

    public static final int IMAGE_FORMAT_NV21 = ImageFormat.NV21;

    private final Object picture;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(Object picture, int width, int height, int rotationDegrees, int format) {
        this.picture = picture;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees, -1);
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image, image.getWidth(), image.getHeight(), rotationDegrees, image.getFormat());
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        return new InputImage(byteArray, width, height, rotationDegrees, format);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
