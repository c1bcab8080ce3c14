/*
 * Shows and hides one modal progress dialog through a shared instance from getInstance.
 * showProgress builds a fresh untitled dialog with a transparent window and an indeterminate
 * spinner, and hideProgress dismisses the current dialog and drops the reference.
 */
package com.selrarix.gboxp.apputility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.selrarix.gboxp.R;

public class CustomProgress {
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private boolean mShowing = false;
    public static CustomProgress customProgress;
    /**
     * The instance is created on the first call, and later calls return that same one.
     */
    public  static  CustomProgress getInstance() {
        if (customProgress==null) {
            customProgress = new CustomProgress();
        }
        return  customProgress;
    }

    /**
     * The indeterminate argument only decides whether the back key and outside touches can cancel
     * the dialog; the bar is always set indeterminate.
     */
    public void showProgress(Context mContext, String message, boolean indeterminate) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.layout_progress_dialog);
        mProgressBar = mDialog.findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
        mDialog.setCancelable(indeterminate);
        mDialog.setCanceledOnTouchOutside(indeterminate);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }




    public void hideProgress() {
        // The null check lets hideProgress be called with no dialog showing, and clearing the
        // field turns a second call into a no-op.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


}
