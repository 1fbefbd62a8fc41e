/*
 * Creates a one-button tips dialog with a fixed confirm label, and a progress dialog with no
 * title.
 */
package com.sysalix.client.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * 创建提示对话框和进度对话框
 */
public class CustomDialog {
    public static Dialog createErrorDialog(Context context, String title, String msg, View.OnClickListener listener) {
        TipsDiaglog dialog = new TipsDiaglog(context);
        dialog.showDialogWithTips(title, msg, "确定", listener);
        return dialog;
    }

    public static Dialog createProgressDialog(Context context, String msg) {
        // ProgressDialog.show displays the dialog at once and returns it.
        return ProgressDialog.show(context, null, msg);
    }
}
