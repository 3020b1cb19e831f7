/*
 * Keeps at most one prepared, looping MediaPlayer for the current MusicFile. setMusicFile swaps
 * it, and playSong, pauseMusic and seekTo act on it only when one exists.
 */
package com.ixtedex.slide.show.helpers;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.ixtedex.slide.show.models.music.MusicFile;
import com.ixtedex.slide.show.models.music.MusicFromAssets;

/**
 * Plays the chosen music with one MediaPlayer: from the file's path, or from the app's assets for
 * bundled tracks.
 */
public class MusicController {
    private static MusicController myInstance;

    private MediaPlayer mediaPlayer;
    private MusicFile currentFile;

    public static MusicController getInstance() {
        if (myInstance == null) {
            myInstance = new MusicController();
        }
        return myInstance;
    }

    public void setMusicFile(MusicFile musicFile) {
        // The same MusicFile object with a live player keeps its playback position, and nothing is
        // reloaded.
        if (musicFile == currentFile && mediaPlayer != null) {
            return;
        }
        stop();
        if (musicFile == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            if (musicFile instanceof MusicFromAssets) {
                // Bundled tracks are opened through the editor activity kept in Constants, which
                // must be set first.
                AssetFileDescriptor afd = Constants.getInstance().mEditorActivity.getAssets()
                        .openFd(((MusicFromAssets) musicFile).nameInAsset);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(musicFile.path);
            }
            player.setLooping(true);
            // prepare() is synchronous, so this call blocks until the track is ready.
            player.prepare();
        } catch (Exception e) {
            // On any failure the new player is released. The old one is already gone, so the
            // controller ends with no player and no current file.
            player.release();
            return;
        }
        mediaPlayer = player;
        currentFile = musicFile;
    }

    /** Moves the prepared music to ms, as the crop's listen button does. */
    public void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void playSong() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even without a player, so the next setMusicFile call always loads.
        currentFile = null;
    }
}
