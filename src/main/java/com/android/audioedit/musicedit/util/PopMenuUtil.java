package com.android.audioedit.musicedit.util;

import android.view.Menu;

import java.lang.reflect.Method;

public class PopMenuUtil {

    /**
     * Makes a popup menu show its item icons, through the menu builder's
     * setOptionalIconsVisible; menus without that method are left as they are.
     */
    public static void setIconsVisible(Menu menu, boolean visible) {
        if (menu == null) {
            return;
        }
        try {
            // getDeclaredMethod looks only at the menu's own class, not its superclasses. If the
            // method is not there, the exception is caught and logged and the icons stay as they
            // were.
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(menu, visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
