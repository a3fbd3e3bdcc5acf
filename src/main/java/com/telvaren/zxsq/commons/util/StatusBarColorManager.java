/*
 * Sets the status bar colour and icon shade of one activity's window, and whether its content view
 * leaves room for the bar.
 */
package com.telvaren.zxsq.commons.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 *
 */

public class StatusBarColorManager {

    private final Activity activity;

    public StatusBarColorManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Paints the status bar with color. fitsSystemWindows keeps the content below the bar;
     * darkIcons asks for dark icons on a light bar, else light icons.
     */
    public void setStatusBarColor(int color, boolean fitsSystemWindows, boolean darkIcons) {
        Window window = activity.getWindow();
        // Window.setStatusBarColor only takes effect with translucent status off and the system
        // bar backgrounds flag on, hence the two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // Reading the current flags and changing only the light-status-bar bit keeps any other
        // system UI flags that are already set.
        int flags = decorView.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        // The setting goes on the first child of the content frame, which is the activity's own
        // root view. If no content is set yet, nothing changes.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
