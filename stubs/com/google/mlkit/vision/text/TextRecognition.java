/*
 * Stand-in for ML Kit text recognition (its on-device model is native code that is not served
 * here); see TextRecognizer.
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

public final class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient() {
        return new TextRecognizer() {
            private boolean closed;

            @Override
            public Task<Text> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("This recognizer is already closed"));
                }
                return Tasks.forResult(Text.EMPTY);
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
