/*
 * Finds a cached profile picture for a debtor in the app's external cache directory, whose file
 * name is the SHA-1 hex of the debtor id followed by a fixed suffix. It returns the path only if
 * that file exists, otherwise null.
 */
package com.quamera.betalingsservice.util;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Debtor;

import java.io.File;

public class ProfilePictureFinder {

    @Inject
    Sha1Hasher debtorIdEncoder;

    @Inject
    public ProfilePictureFinder() { }

    public String findProfilePicturePath(Context antAndroidContext, Debtor debtor) {
        String profilePicturePath = null;
        // Any exception, from hashing or from file access, is swallowed and yields null.
        try {
            if ((debtor != null)) {
                File cacheDir = antAndroidContext.getExternalCacheDir();
                if (cacheDir != null ) {
                    File profilePictureFile = new File(cacheDir.getPath(), debtorIdEncoder.sha1Hex(debtor.getId()) + "##profile##Picture##.jpeg");
                    if (profilePictureFile.exists()) {
                        profilePicturePath = profilePictureFile.getPath();
                    }
                }
            }
        } catch (Exception e) {
        }
        return profilePicturePath;
    }
}
