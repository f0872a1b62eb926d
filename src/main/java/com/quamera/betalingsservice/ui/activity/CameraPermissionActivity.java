/*
 * Makes sure the camera permission is held before calling the subclass hook
 * onCameraPermissionGranted. checkCameraPermission runs the hook at once when the permission is
 * already granted. Otherwise it shows the rationale dialog or asks the system directly, and the
 * dialog's OK button leads to the same request through onOkClicked. onRequestPermissionsResult
 * then calls the hook on a grant. On a denial it may show a non-rationale dialog and start the PIN
 * flow.
 */
package com.quamera.betalingsservice.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.ui.dialog.PermissionsDialog;

public abstract class CameraPermissionActivity extends BaseActivity implements PermissionsDialog.Listener {

    private static final int FIRST_ITEM_POSITION = 0;
    private static final int EMPTY_LIST_VALUE = 0;

    /**
     * Set after the rationale dialog is shown, so the denial that follows it does not open a
     * second dialog; cleared after each denial.
     */
    private boolean rationaleShown = false;
    private PermissionsDialog permissionsDialog;

    @Inject
    private DialogMessageFactory stringResolver;

    protected abstract void onCameraPermissionGranted();

    private void showPermissionsDialog(boolean showRationale){
        permissionsDialog = PermissionsDialog.newInstance(stringResolver.generalErrorMessage(R.string.label_camera_permission), showRationale);
        permissionsDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onOkClicked() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                getResourceHelper().getIntegerValue(R.integer.request_code_camera_permission));
    }

    protected void checkCameraPermission(){
        // PERMISSION_GRANTED is 0, so any nonzero result here means the camera permission is not
        // held.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != EMPTY_LIST_VALUE){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                showPermissionsDialog(true);
                rationaleShown = true;
            } else {
                onOkClicked();
            }
        }else{
            onCameraPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if(requestCode == getResourceHelper().getIntegerValue(R.integer.request_code_camera_permission)){
            if ((grantResults.length > EMPTY_LIST_VALUE)
                    && (grantResults[FIRST_ITEM_POSITION] == PackageManager.PERMISSION_GRANTED)){
                onCameraPermissionGranted();
            } else {
                // A dialog is shown only when no rationale preceded this request and no earlier
                // dialog is still open.
                if((!rationaleShown)&&(permissionsDialog == null || !permissionsDialog.isDialogShowing())){
                    showPermissionsDialog(false);
                }
                rationaleShown = false;
                if (!BetalingApp.isAppProtected()) {
                    enforcePinFlow();
                }
            }
        }
    }
}
