package com.ixtedex.slide.show.helpers;

import android.graphics.Bitmap;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.music.MusicFile;

import java.util.ArrayList;

/**
 * State shared between screens for the app's life: the open editor, the chosen music, the user's
 * cropped tracks and the last text made in KeyboardActivity.
 */
public class Constants {
    private static Constants myInstance;

    /**
     * Keeps the editor referenced until another one is stored here.
     */
    public EditorActivity mEditorActivity;
    public MusicFile currentMusic;
    public ArrayList<CroppedMusic> croppedMusic = new ArrayList<>();
    public KeyboardController.TextOptions mTextOptions;
    public Bitmap currentTextBitmap;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static Constants getInstance() {
        if (myInstance == null) {
            myInstance = new Constants();
        }
        return myInstance;
    }
}
