/*
 * Scores candidate sizes for l so that sizes close to the viewfinder in both sides and in shape
 * rank highest, and places any preview over the whole viewfinder.
 */
package com.journeyapps.barcodescanner.p;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.m;

/**
 * Prioritizes preview sizes which are similar in ratio to the viewfinder.
 */
public class j extends l {
    private static final String TAG = "j";

    public j() {
        super();
    }

    @Override
    protected float c(m previewSize, m viewfinderSize) {
        float score = 0f;
        // Sizes with a zero or negative side keep score 0 and so sort last.
        if ((previewSize.a > 0) && (previewSize.b > 0)) {
            float widthRatio = (((float) previewSize.a)) * 1.0F / (((float) viewfinderSize.a));
            // Ratios below 1 are inverted, so a side half as large is penalised like one twice as
            // large. For example, 1280x720 against 1920x1080 gives 1.5 and 1.5, so the score is
            // 1/2.25 ≈ 0.44, and the equal shapes leave it unchanged.
            if (widthRatio < 1.0F)
                widthRatio = 1.0F / widthRatio;

            float heightRatio = (((float) previewSize.b)) * 1.0F / (((float) viewfinderSize.b));
            if (heightRatio < 1.0F)
                heightRatio = 1.0F / heightRatio;

            score = 1.0F / widthRatio / heightRatio;
            float aspectRatio = ((((float) previewSize.a)) * 1.0F / (((float) previewSize.b))) / ((((float) viewfinderSize.a)) * 1.0F / (((float) viewfinderSize.b)));
            if (aspectRatio < 1.0F)
                aspectRatio = 1.0F / aspectRatio;

            score *= 1.0F / aspectRatio / aspectRatio / aspectRatio;
        }
        return score;
    }

    @Override
    public Rect d(m previewSize, m viewfinderSize) {
        return new Rect(0, 0, viewfinderSize.a, viewfinderSize.b);
    }
}
