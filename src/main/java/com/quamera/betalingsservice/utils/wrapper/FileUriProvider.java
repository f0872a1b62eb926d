/*
 * Turns a File into a content Uri through the androidx FileProvider.
 */
package com.quamera.betalingsservice.utils.wrapper;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.inject.Inject;

import java.io.File;

/**
 * A class intended to wrap static calls for getting Uri's.
 */
public class FileUriProvider {

    @Inject
    public FileUriProvider() {
    }

    public Uri getFileUri(Context context, File file) {
        // The authority is the app package name plus ".provider", so package a.b gives
        // a.b.provider, which must match a FileProvider declared with that authority.
        return FileProvider.getUriForFile(context, context.getApplicationContext()
                .getPackageName() + ".provider", file);
    }
}
