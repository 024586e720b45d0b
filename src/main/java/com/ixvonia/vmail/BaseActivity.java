package com.ixvonia.vmail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvonia.fidelitylivefarm.utils.Globals;

/**
 * Base of every vmail screen: full-screen window, one progress dialog, toasts, message dialogs and
 * permission checks.
 */
public class BaseActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    /**
     * Layout behind a transparent status bar with dark icons, for light screens.
     */
    public void setLightFullScreen() {
        setFullScreen(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Layout behind a transparent status bar with light icons, for dark screens.
     */
    public void setDarkFullScreen() {
        // Adding no flag leaves the status bar icons light.
        setFullScreen(0);
    }

    private void setFullScreen(int flags) {
        // A transparent bar plus LAYOUT_FULLSCREEN draws content under it; LAYOUT_STABLE keeps the
        // insets steady.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Replaces all earlier system UI flags rather than adding to them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | flags);
    }

    public void showLoading() {
        showLoading("Please wait...");
    }

    public void showLoading(String message) {
        // One dialog is reused; calling again while shown just updates the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Back cannot dismiss it; hideLoading is the only way.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showToastMessage(int resId) {
        showToastMessage(getString(resId));
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showDlg(int resId, ClickListener listener, boolean cancelable) {
        showDlg(getString(resId), listener, cancelable);
    }

    /**
     * OK calls listener.onClick(0, 0) when a listener is given; callers whose listener finishes the
     * screen pass cancelable false so the dialog cannot be dismissed without it.
     */
    public void showDlg(String message, ClickListener listener, boolean cancelable) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, OK only closes the dialog.
                        if (listener != null)
                            listener.onClick(0, 0);
                    }
                })
                .show();
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones when request is
     * true and returns false.
     */
    public boolean checkPermissions(String[] perms, boolean request, int requestCode) {
        return Globals.checkPermissions(this, perms, request, requestCode);
    }
}
