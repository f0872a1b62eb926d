package com.journeyapps.barcodescanner.p;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.m;

/**
 * Scores preview sizes by how they scale and crop into the viewfinder.
 */
public class i extends l {
    /**
     * Default strategy used by h_2.
     */
    private static final String TAG = "i";

    public i() {
        super();
    }

    /**
     * Higher is better. A size with a non-positive a or b scores 0, which sorts it last.
     */
    @Override
    protected float c(m previewSize, m viewfinderSize) {
        float score = 0;
        if ((previewSize.a > 0) && (previewSize.b > 0)) {
            m scaled = previewSize.h(viewfinderSize);
            float scaleRatio = ((float) scaled.a) * 1.0F / ((float) previewSize.a);
            // Upscaling scores a bit below the same downscale: r = 2 gives 0.5^1.1 ≈ 0.47, while r
            // = 0.5 gives 0.5.
            if (scaleRatio > 1.0F)
                score = (float) Math.pow(1.0F / scaleRatio, 1.1);
            else
                score = scaleRatio;
            // This is 1 when scaled matches the viewfinder exactly. The score is divided by its
            // cube, so 1.25 multiplies the score by about 0.51.
            float cropRatio = (((float) scaled.a) * 1.0F / ((float) viewfinderSize.a)) * (((float) scaled.b) * 1.0F / ((float) viewfinderSize.b));
            score = score * (1.0F / cropRatio / cropRatio / cropRatio);
        }
        return score;
    }

    @Override
    public Rect d(m previewSize, m viewfinderSize) {
        m scaled = previewSize.h(viewfinderSize);
        String message = "Preview: " + previewSize + "; Scaled: " + scaled + "; Want: " + viewfinderSize;

        // Centres the scaled frame on the viewfinder. With scaled.a = 1000 and viewfinder 800, x =
        // 100 and the rect runs from -100 to 900.
        int x = (scaled.a - viewfinderSize.a) / 2;
        int y = (scaled.b - viewfinderSize.b) / 2;

        return new Rect(-x, -y, scaled.a - x, scaled.b - y);
    }
}
