package com.ixtedex.slide.show.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

// SKELETON
public class RenderServiceOld extends Service {
    public static Intent getIntent(Context context) {
        return new Intent(context, RenderServiceOld.class);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
