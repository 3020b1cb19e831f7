package com.ixtedex.slide.show.helpers;

/**
 * The three steps of an AsyncHelper task: onStart and onFinish run on the UI thread, inProgress in
 * the background.
 */
public interface IOnAsyncTaskListener {
    void onStart();

    /**
     * Runs off the UI thread, so no views are touched here.
     */
    void inProgress();

    void onFinish();
}
