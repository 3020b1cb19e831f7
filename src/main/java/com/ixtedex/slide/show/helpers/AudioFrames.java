package com.ixtedex.slide.show.helpers;

import android.content.Context;

import com.ixtedex.slide.show.models.music.MusicFile;

import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.IOException;

/**
 * SKELETON. Copies the compressed audio frames of a track (AAC from .m4a/.mp4, or MP3) between two
 * times into an MP4 muxer as an audio track, without re-encoding, timestamps from 0. Serves the
 * music crop and the render.
 */
public class AudioFrames {

    /** The track's bytes: the asset for MusicFromAssets, else the file at music.path. */
    public static SeekableByteChannel open(Context context, MusicFile music) throws IOException {
        throw new IOException("not written yet");
    }

    /**
     * Adds an audio track to muxer holding the frames of source from fromMs up to toMs; name's
     * extension picks the format (.mp3 is MP3, anything else MP4/AAC). Returns the copied length in
     * ms. Throws IOException when the source can't be read.
     */
    public static long copy(SeekableByteChannel source, String name, long fromMs, long toMs, MP4Muxer muxer) throws IOException {
        throw new IOException("not written yet");
    }
}
