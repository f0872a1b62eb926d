/*
 * Stand-in for ML Kit's text recogniser (its on-device model is native code that is not served
 * here). There is no model to read an image with, so every image reads as no text: process
 * gives a completed task holding an empty Text.
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface TextRecognizer extends Closeable {

    Task<Text> process(InputImage image);

    @Override
    void close();
}
