package com.ixtedex.slide.show.services;

import android.content.Context;
import android.content.Intent;

/** The render started the pre-O way (startService); RenderService holds the work. */
public class RenderServiceOld extends RenderService {
    /**
     * An intent that starts this class rather than RenderService.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, RenderServiceOld.class);
    }
}
