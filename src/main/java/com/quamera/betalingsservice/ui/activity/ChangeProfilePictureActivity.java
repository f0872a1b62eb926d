/*
 * Lets the user pick a profile picture from a camera app or a gallery app, crop it to a square,
 * and store it as a JPEG in the external cache. onCreate sets up the crop view and calls
 * requestPermissions. That method either shows a rationale dialog, asks for the missing camera and
 * storage permissions, or opens the chooser right away. onRequestPermissionsResult then opens the
 * chooser through startPickerIntent. The picked image's URI comes back in onActivityResult and is
 * loaded into the crop view, which enables the done menu item; done crops, saves under a name
 * hashed from the current debtor's id, and closes the screen.
 */
package com.quamera.betalingsservice.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.inject.Inject;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.model.db.OldDebtor;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.dialog.PermissionsDialog;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.Sha1Hasher;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ChangeProfilePictureActivity extends BaseActivity implements EntityCallback, PermissionsDialog.Listener {

    /**
     * Suffix appended to the SHA-1 hex of the debtor id to form the saved picture's file name in
     * the external cache.
     */
    public static final String PROFILE_PICTURE_PATH = "##profile##Picture##.jpeg";
    /**
     * One cache file name serves both as the camera's output target and as the destination of
     * gallery copies, so each new pick overwrites the last one.
     */
    public static final String RECEIVED_PICTURE_PATH = "pickImageResult.jpeg";
    /**
     * Chunk size in bytes for copying picked content into the cache.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Both sizes are 900, so their order as arguments to getCroppedImage makes no difference.
     */
    private static final int PROFILE_PICTURE_HEIGHT = 900;
    private static final int PROFILE_PICTURE_WIDTH = 900;
    private static final int NO_GUIDELINES = 0;
    /**
     * Used for both sides of the crop ratio; 20:20 reduces to 1:1, a square frame.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 20;

    private static final int COMPRESS_QUALITY = 85;
    /**
     * Written to and read back from the saved-state bundle under the ASPECT_RATIO_X and
     * ASPECT_RATIO_Y keys; the crop view itself is set from DEFAULT_ASPECT_RATIO_VALUES.
     */
    private static int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private static int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    @InjectView(R.id.CropImageView)
    private CropImageView cropImageView;
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    @Inject
    private AppDao debtorStore;
    @Inject
    private DialogMessageFactory resourceStrings;
    @Inject
    private Sha1Hasher fileNamer;

    /**
     * Stays null until a picker returns RESULT_OK; onCreateOptionsMenu inflates the done item only
     * once it is set.
     */
    private Uri pictureUri;
    /**
     * Filled by requestPermissions with each missing permission, then sent as a single request by
     * onOkClicked.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    /**
     * Last result code received from the picker in onActivityResult.
     */
    public int resultCode;
    private static final int CHANGE_PICTURE_REQUEST = 200;
    private PermissionsDialog permissionsDialog;
    /**
     * Camera plus storage; a permission result with fewer entries means only one of them was asked
     * for.
     */
    private static final int TOTAL_PERMISSIONS = 2;

    /**
     * Checks the camera permission first, then storage. The dialog is created at most once, so
     * when both need a rationale the camera message is shown, and its OK leads to onOkClicked. If
     * permissions are missing but no rationale is due, the request is made at once. If everything
     * is already granted, the chooser opens directly, or the screen closes when nothing can pick.
     */
    private void requestPermissions() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.CAMERA);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && permissionsDialog == null) {
                permissionsDialog = PermissionsDialog.newInstance(resourceStrings.generalErrorMessage(R.string.label_camera_permission), true);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && permissionsDialog == null) {
                permissionsDialog = PermissionsDialog.newInstance(resourceStrings.generalErrorMessage(R.string.label_file_system_permission), true);
            }
        }
        if (permissionsDialog != null) {
            permissionsDialog.show(getFragmentManager(), null);
        } else if (!pendingPermissions.isEmpty()) {
            onOkClicked();
        } else {
            Intent pickerIntent = createPickerIntent();
            if (pickerIntent != null) {
                startActivityForResult(pickerIntent, CHANGE_PICTURE_REQUEST);
            } else {
                finish();
            }
        }
    }

    private File getPictureFile(File basePath) {
        return new File(basePath.getPath(), RECEIVED_PICTURE_PATH);
    }

    private Uri createPictureUri() {
        File picFolder = this.getExternalCacheDir();
        Uri pictureUri = null;

        if (picFolder != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                pictureUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        getPictureFile(picFolder));
            } else {
                pictureUri = Uri.fromFile(getPictureFile(picFolder));
            }
        }

        return pictureUri;
    }

    /**
     * Copies the content at src byte for byte into the shared cache file, replacing what was
     * there.
     */
    private void copyImageToCache(Uri src) {
        InputStream is = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        boolean isWrite = false;
        byte[] buf = new byte[BUFFER_SIZE];
        int len;

        if (src == null) {
            return;
        }

        File cacheDir = getExternalCacheDir();
        // With no cache directory the path stays empty, opening it throws FileNotFoundException,
        // which is caught and logged below, and nothing is copied.
        String path = "";
        if (cacheDir != null) {
            path = cacheDir.getPath() + File.separatorChar + RECEIVED_PICTURE_PATH;
        }

        try {
            is = getContentResolver().openInputStream(src);
            in = new BufferedInputStream(is);
            // isWrite is the append flag; false truncates any earlier picture.
            out = new BufferedOutputStream(new FileOutputStream(path, isWrite));

            // read returns -1 at end of stream; each pass writes only the len bytes actually read.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e("IO Exception", e.toString());
        } finally {
            // Closing the buffered output stream flushes pending bytes to the file before it
            // closes.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e("IO Exception", e.toString());
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 85 to the SHA-1 of the debtor id followed by
     * PROFILE_PICTURE_PATH. A missing cache directory, or any exception such as a null debtor or
     * bitmap, sets RESULT_CANCELED and replaces the RESULT_OK the caller set just before.
     */
    private void saveProfilePicture(Bitmap bitmap) {

        try {
            File fileToSave = null;
            File path = this.getExternalCacheDir();
            OldDebtor debtor = debtorStore.getDebtor();
            String fileName = fileNamer.sha1Hex(debtor.getId());
            if (path != null) {
                fileToSave = new File(path.getPath(), fileName + PROFILE_PICTURE_PATH);
            }
            if (fileToSave != null) {
                FileOutputStream file = new FileOutputStream(fileToSave);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, file);
                    // The close sits in finally, so the file stream is released even if compress
                    // or flush throws.
                    file.flush();
                } finally {
                    file.close();
                }
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            Log.e("Save file error!", "Exception thrown ", e);
            setResult(RESULT_CANCELED);
        }
    }

    private void startPickerIntent() {
        Intent pickerIntent = createPickerIntent();
        // No camera or gallery app to pick from closes the screen, as in requestPermissions.
        if (pickerIntent != null) {
            startActivityForResult(pickerIntent, CHANGE_PICTURE_REQUEST);
        } else {
            finish();
        }
    }

    /**
     * Reached from the dialog's OK and directly from requestPermissions; asks for every pending
     * permission in one system prompt, using the request code taken from resources.
     */
    @Override
    public void onOkClicked() {
        // Sizing the array to the list lets toArray fill it instead of allocating another.
        String[] permissions = new String[pendingPermissions.size()];
        ActivityCompat.requestPermissions(this, pendingPermissions.toArray(permissions), getResourceHelper().getIntegerValue(R.integer.request_code_permissions));
    }

    public Intent createPickerIntent() {
        Uri outputFileUri = createPictureUri();
        List<Intent> intentList = new ArrayList<>();
        Intent pickIntent;
        Intent takePhotoIntent;

        PackageManager packageManager = getPackageManager();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(takePhotoIntent, 0);

            for (ResolveInfo res : listCam) {
                final Intent intent = new Intent(takePhotoIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                if (outputFileUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                }
                intentList.add(intent);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");

            List<ResolveInfo> listGallery = packageManager.queryIntentActivities(pickIntent, 0);

            for (ResolveInfo res : listGallery) {
                final Intent intent = new Intent(pickIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                intentList.add(intent);
            }
        }

        if (intentList.isEmpty()) {
            finish();
            return null;
        }

        // Prefer the system document picker as the main chooser entry
        Intent mainIntent = intentList.get(intentList.size() - 1);
        // The fallback main entry is the last one. For example, with two camera apps and one
        // gallery app it is the gallery intent, unless the system documents activity is among the
        // entries.
        for (Intent intent : intentList) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }

        // Removed so the chooser does not list it twice; the remaining intents are shown beside it
        // through EXTRA_INITIAL_INTENTS.
        intentList.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, getResources().getString(R.string.label_choose_photo));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        return chooserIntent;
    }

    /**
     * Camera is assumed when data is null, when it carries no data URI, or when its action is
     * IMAGE_CAPTURE; then the shared cache file's URI is returned. Otherwise the gallery URI
     * itself is returned, after its content has been copied into the cache file.
     */
    public Uri getImageResult(Intent data) {
        Uri returnedUri = null;
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            boolean isCaptureAction = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            if (data.getData() != null) {
                isCamera = isCaptureAction;
            }
            copyImageToCache(data.getData());
        }
        returnedUri = isCamera ? createPictureUri() : data.getData();
        return returnedUri;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Applies the title entity built in onCreate to the action bar.
     */
    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results of the chooser started here are handled; other request codes are ignored.
        if (requestCode == CHANGE_PICTURE_REQUEST) {
            setResultCode(resultCode);
            if (resultCode == RESULT_OK) {
                pictureUri = getImageResult(data);
                // The view is cleared first because camera results always point at the same cache
                // file URI.
                cropImageView.setImageUriAsync(null);
                cropImageView.setImageUriAsync(pictureUri);
                // Rebuilds the menu so the done item appears now that pictureUri is set.
                invalidateOptionsMenu();
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling leaves the screen; the PIN flow then runs unless the app is marked
                // protected or SCA non-compliant.
                finish();
                if (!BetalingApp.isAppProtected() && !getSessionManager().isAppScaNotCompliant()) {
                    enforcePinFlow();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guidelines off, rectangular frame, square ratio. The menu invalidated below stays empty
        // because pictureUri is still null. Permission handling starts last, after the view is
        // configured.
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        onEntity(getModelEntityFactory().createEntityFromResource(R.string.label_change_profile_picture, true));
        invalidateOptionsMenu();
        requestPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (pictureUri != null) {
            getMenuInflater().inflate(R.menu.menu_photo_crop, menu);
        }
        // Returning true shows the menu even while it is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_done) {

            // Setting RESULT_OK before saving lets a failed save overwrite it with RESULT_CANCELED
            // before finish delivers the result.
            Bitmap cropped = cropImageView.getCroppedImage(PROFILE_PICTURE_HEIGHT, PROFILE_PICTURE_WIDTH);
            setResult(RESULT_OK);
            saveProfilePicture(cropped);
            finish();
            handled = true;

        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // If fewer than two permissions were requested, the chooser opens whatever the grant, and
        // createPickerIntent then offers only the granted sources or finishes. If both were
        // requested, any entry other than -1 (PERMISSION_DENIED) opens the chooser; if all were
        // denied the screen finishes.
        if (requestCode == getResourceHelper().getIntegerValue(R.integer.request_code_permissions)) {
            if (permissions.length < TOTAL_PERMISSIONS) {
                startPickerIntent();
            } else {
                // Open the picker if at least one permission was granted
                for (int i : grantResults) {
                    if (-1 != i) {
                        startPickerIntent();
                        return;
                    }
                }
                finish();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A key absent from the bundle reads as 0.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected int getContentLayoutId() {
        // The layout must contain the view with id CropImageView, which is injected into
        // cropImageView.
        return R.layout.activity_change_profile_picture;
    }
}
