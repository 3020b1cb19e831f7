package com.ixtedex.slide.show.helpers;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task at once: onStart on the calling (UI) thread, inProgress on a background thread, then
 * onFinish back on the UI thread.
 */
public class AsyncHelper {

    public AsyncHelper(final IOnAsyncTaskListener listener) {
        // The main looper is used, so onFinish reaches the UI thread even when this is built on
        // another thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        // Runs before the thread starts, in the caller's thread.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If this throws, onFinish never runs and the thread ends.
                listener.inProgress();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }
}
