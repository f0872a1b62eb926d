/*
 * Stand-in for Android-Image-Cropper 2.x (not served by any registry): an image view that decodes
 * and shows the picture at a Uri and gives it back scaled to the size asked for. The crop frame's styling
 * calls are taken and not drawn.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        setImageBitmap(bitmap);
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    public void setCropShape(CropShape cropShape) {
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
    }

    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, reqWidth, reqHeight);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
