/*
 * Captures an activity's window, minus the status bar, as a bitmap, and can save it as a PNG file.
 */
package com.sysalix.client.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {
    /**
     * 对指定activity 截屏
     *@param activity
     * @param filePath
     * 存放截屏的位置
     */
    public static void shoot(Activity activity, File filePath) {
        // A null path does nothing; missing parent folders are created first.
        if (filePath != null) {
            if (!filePath.getParentFile().exists()) {
                filePath.getParentFile().mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                if (null != fos) {
                    // PNG is lossless, so the quality value 100 does not change the output.
                    takeScreenShot(activity).compress(Bitmap.CompressFormat.PNG, 100, fos);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        // Flush and close run in finally so that the stream is released even when
                        // the write fails.
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 对传入的activity进行截屏
     *
     * @param activity
     * @return
     */
    public static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        // The decor view's drawing cache provides the full-window bitmap, including the status bar
        // area.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame gives the status bar height. For example, 72 on a display
        // 1920 pixels tall gives a crop that starts at row 72 with a height of 1848.
        int statusBarHeight = frame.top;
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, activity
                .getWindowManager().getDefaultDisplay().getWidth(), activity
                .getWindowManager().getDefaultDisplay().getHeight()
                - statusBarHeight);
        view.destroyDrawingCache();
        return b;
    }

}
