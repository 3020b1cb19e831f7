package com.ixtedex.slide.show.helpers;

import android.content.Context;

import com.ixtedex.slide.show.models.music.MusicFile;
import com.ixtedex.slide.show.models.music.MusicFromAssets;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Copies the compressed audio frames of a track (AAC from .m4a/.mp4, or MP3) between two times into
 * an MP4 muxer as an audio track, without re-encoding, timestamps from 0. Serves the music crop and
 * the render.
 */
public class AudioFrames {

    /**
     * Adds an audio track to muxer holding the frames of music (the asset for MusicFromAssets, else
     * the file at music.path) from fromMs up to toMs. Returns the copied length in ms, 0 when no frame
     * falls in the range. Throws IOException when the track can't be read.
     */
    public static long copy(Context context, MusicFile music, long fromMs, long toMs, MP4Muxer muxer) throws IOException {
        // Only this name's extension decides between MP3 and MP4.
        String name = music instanceof MusicFromAssets ? ((MusicFromAssets) music).nameInAsset : music.path;
        SeekableByteChannel source = open(context, music);
        try {
            return copy(source, name, fromMs, toMs, muxer);
        } finally {
            // Closed whether or not the copy succeeds.
            NIOUtils.closeQuietly(source);
        }
    }

    /** The track's bytes: the asset for MusicFromAssets, else the file at music.path. */
    private static SeekableByteChannel open(Context context, MusicFile music) throws IOException {
        if (music instanceof MusicFromAssets) {
            // Assets only give a stream, but the demuxers need a seekable channel, so the whole
            // file is read into memory.
            InputStream in = context.getAssets().open(((MusicFromAssets) music).nameInAsset);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
                return ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(bytes.toByteArray()));
            } finally {
                in.close();
            }
        }
        if (music.path == null) {
            throw new IOException("no file");
        }
        return NIOUtils.readableFileChannel(music.path);
    }

    /** Copies from source; name's extension picks the format (.mp3 is MP3, anything else MP4/AAC). */
    private static long copy(SeekableByteChannel source, String name, long fromMs, long toMs, MP4Muxer muxer) throws IOException {
        DemuxerTrack track;
        try {
            if (name != null && name.toLowerCase().endsWith(".mp3")) {
                track = new MPEGAudioDemuxer(source);
            } else {
                // Only the first audio track is used.
                List<DemuxerTrack> tracks = MP4Demuxer.createMP4Demuxer(source).getAudioTracks();
                if (tracks.isEmpty()) {
                    throw new IOException("no audio track in " + name);
                }
                track = tracks.get(0);
            }
        } catch (RuntimeException e) {
            // jcodec reports a malformed file with runtime exceptions
            throw new IOException("can't read " + name, e);
        }
        DemuxerTrackMeta meta = track.getMeta();
        if (meta == null || meta.getCodec() == null || meta.getAudioCodecMeta() == null) {
            throw new IOException("no audio in " + name);
        }
        // The track is added to the muxer only when the first frame in range arrives, so an empty
        // range adds nothing.
        MuxerTrack out = null;
        long firstPts = -1;
        long endPts = 0;
        int timescale = 1;
        long frameNo = 0;
        Packet packet;
        try {
            while ((packet = track.nextFrame()) != null) {
                // getPtsD is in seconds.
                double ms = packet.getPtsD() * 1000;
                if (ms < fromMs) {
                    continue;
                }
                // The loop stops at the first frame at or past toMs, so the frames must come in
                // time order.
                if (ms >= toMs) {
                    break;
                }
                if (out == null) {
                    out = muxer.addAudioTrack(meta.getCodec(), meta.getAudioCodecMeta());
                    // Timestamps are rebased so the copy starts at 0.
                    firstPts = packet.getPts();
                    timescale = packet.getTimescale();
                }
                out.addFrame(Packet.createPacket(packet.getData(), packet.getPts() - firstPts, timescale,
                        packet.getDuration(), frameNo++, Packet.FrameType.KEY, null));
                // The end of the last frame copied.
                endPts = packet.getPts() + packet.getDuration();
            }
        } catch (RuntimeException e) {
            // By now the muxer may already hold a track with part of the frames.
            throw new IOException("can't read " + name, e);
        }
        if (out == null) {
            return 0;
        }
        // For example, timescale 44100, firstPts 44100 and endPts 485100 give 10000 ms. The
        // division truncates.
        return (endPts - firstPts) * 1000 / timescale;
    }
}
