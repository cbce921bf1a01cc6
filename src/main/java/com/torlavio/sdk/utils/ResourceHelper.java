package com.torlavio.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Looks resources up by a name of the form "R.type.name" in the app's package.
 */
public class ResourceHelper {
    public static int getIdentifier(Context context, String name) {
        // "R.id.title" splits into R, id and title. A name with fewer than three parts throws.
        String[] parts = name.split("\\.");
        // getIdentifier returns 0 for a name it does not find.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getViewByWindow(Window window, String name) {
        return window.findViewById(getIdentifier(window.getContext(), name));
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name));
    }
}
