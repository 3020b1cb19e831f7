package com.ixtedex.slide.show.helpers;

import com.ixtedex.slide.show.models.music.MusicFile;

// SKELETON
public class MusicController {
    private static MusicController myInstance;

    public static MusicController getInstance() {
        if (myInstance == null) {
            myInstance = new MusicController();
        }
        return myInstance;
    }

    public void setMusicFile(MusicFile musicFile) {
    }

    public void playSong() {
    }

    public void pauseMusic() {
    }
}
