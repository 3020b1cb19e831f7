package com.ixtedex.slide.show.helpers;

import android.content.Context;

public class ResourcesHelper {
    /**
     * The id of the drawable with that name, or 0 when there is none.
     */
    public static int getRes(String name, Context context) {
        // Looked up by name at run time, so a misspelled name gives 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
