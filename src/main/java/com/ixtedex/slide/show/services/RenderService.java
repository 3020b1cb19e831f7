package com.ixtedex.slide.show.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

// SKELETON
public class RenderService extends Service {
    public static Intent getIntent(Context context) {
        return new Intent(context, RenderService.class);
    }

    public static void startService(Context context) {
        context.startService(getIntent(context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
