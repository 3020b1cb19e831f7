/*
 * Runs the render in one service instance. onStartCommand registers the "stop" receiver, goes
 * foreground and starts a thread running render. That thread opens the MP4 file, lets writeVideo
 * draw every frame on one canvas, encodes each frame through writeFrame, adds the music and
 * finishes the muxer. Progress goes both to the notification and to local broadcasts. The volatile
 * stopped flag links the main thread (stop broadcast, onDestroy) to the render thread, which
 * checks it between frames.
 */
package com.ixtedex.slide.show.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.helpers.AudioFrames;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.music.MusicFile;
import com.ixtedex.slide.show.models.transitions.MaskTransition;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders the slideshow prepared by the editor (Slideshow.bitmapsToSave, mTransitions,
 * overAllImage) to an H.264 MP4 in the Movies folder, on a background thread, with a progress
 * notification. Started in the foreground on O and up; RenderServiceOld is the older start.
 */
public class RenderService extends Service {
    /**
     * Local broadcasts: progress carries the "progress" percent extra, done carries the "path" of
     * the file, and error carries no extras.
     */
    private static final String ACTION_PROGRESS = "com.slideshow.creator.ACTION_PROGRESS";
    private static final String ACTION_DONE = "com.slideshow.creator.ACTION_DONE";
    private static final String ACTION_ERROR = "com.slideshow.creator.ACTION_ERROR";
    /**
     * Every duration is turned into frames at this rate, e.g. 3000 ms gives 60 frames.
     */
    private static final int FPS = 20;
    /**
     * Every frame is SIZE x SIZE, and photos are stretched to fill it.
     */
    private static final int SIZE = 1024;
    /**
     * Every progress update reuses this id, so it replaces the foreground notification in place.
     */
    private static final int NOTIFICATION_ID = 1024;
    private static final String CHANNEL_ID = "render";

    /**
     * Written from the main thread and read by the render thread's loops, hence volatile.
     */
    private volatile boolean stopped;
    private Thread renderThread;
    /**
     * Starts below any real percent so that the first updateProgress(0) goes through.
     */
    private int lastProgress = -1;

    /**
     * The fields below are set up by startVideo and reused for every frame.
     */
    private int[] pixels;
    private Picture rgb;
    private Picture yuv;
    private Transform toYuv;
    private H264Encoder encoder;
    private ByteBuffer buffer;
    private MuxerTrack videoTrack;
    private int frameNo;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRender();
            stopSelf();
        }
    };

    public static Intent getIntent(Context context) {
        return new Intent(context, RenderService.class);
    }

    public static void startService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(getIntent(context));
        } else {
            context.startService(getIntent(context));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start does the setup; starts arriving while this instance lives change
        // nothing.
        if (renderThread == null) {
            registerReceiver(stopReceiver, new IntentFilter("stop"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.render_channel), NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            // Goes foreground at 0% on every version; on O and up, startForegroundService needs
            // this call soon after.
            startForeground(NOTIFICATION_ID, buildNotification(0));
            renderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
            renderThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopRender();
        // The receiver is registered only where renderThread was created, so this test matches it.
        if (renderThread != null)
            unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopRender() {
        stopped = true;
        // Also removes the notification; updateProgress posts nothing once stopped is set.
        stopForeground(true);
    }

    private Notification buildNotification(int progress) {
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.render_notification)
                .setContentTitle(getString(R.string.render_notification_title))
                .setContentText(getString(R.string.render_progress, progress))
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // support-compat 25 has no channel setter
            return Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID).build();
        }
        return notification;
    }

    private void render() {
        // A timestamp to the second for the file name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = null;
        SeekableByteChannel out = null;
        boolean done = false;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            dir.mkdirs();
            file = new File(dir, UIApplication.getApplicationName(this) + "_" + time + ".mp4");
            out = NIOUtils.writableChannel(file);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            int frames = writeVideo(muxer);
            // A stopped render skips the music and muxer.finish, and the file is deleted below.
            if (!stopped) {
                // The length comes from the frames written, e.g. 130 frames at 20 fps is 6500 ms.
                addMusic(muxer, frames * 1000L / FPS);
                muxer.finish();
                done = true;
            }
        } catch (Exception e) {
            Log.e("RenderService", "render failed", e);
            send(new Intent(ACTION_ERROR));
        } finally {
            NIOUtils.closeQuietly(out);
        }
        // done is set only after muxer.finish, so on a stop or a failure the partial file is
        // removed.
        if (done) {
            send(new Intent(ACTION_DONE).putExtra("path", file.getAbsolutePath()));
        } else if (file != null) {
            file.delete();
        }
        stopRender();
        stopSelf();
    }

    /** Each photo for the photo duration, each transition between two photos; returns the frame count. */
    private int writeVideo(MP4Muxer muxer) throws IOException {
        Slideshow slideshow = Slideshow.getInstance();
        int photoFrames = frameCount(slideshow.getImageDuration());
        // The total is known up front for the percentages: 3 photos of 60 frames plus 2
        // transitions of 20 frames give 220.
        int total = photoFrames * slideshow.bitmapsToSave.size();
        for (Transition transition : slideshow.mTransitions) {
            total += frameCount(transition.duration);
        }
        startVideo(muxer);
        updateProgress(0);

        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Rect whole = new Rect(0, 0, SIZE, SIZE);
        // Transition i follows photo i; with 3 photos and 2 transitions, the last photo has none.
        for (int i = 0; i < slideshow.bitmapsToSave.size() && !stopped; i++) {
            // Black goes under the photo so that transparent pixels don't keep the previous
            // frame's content.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(slideshow.bitmapsToSave.get(i), null, whole, null);
            // The same canvas bitmap is encoded photoFrames times.
            for (int f = 0; f < photoFrames && !stopped; f++) {
                writeFrame(frame, total);
            }
            if (i < slideshow.mTransitions.size()) {
                Transition transition = slideshow.mTransitions.get(i);
                // A MaskTransition needs this context to set its mask before drawing.
                if (transition instanceof MaskTransition)
                    ((MaskTransition) transition).setMask(this);
                int transitionFrames = frameCount(transition.duration);
                // drawn over the last frame
                for (int f = 0; f < transitionFrames && !stopped; f++) {
                    // Progress runs from 0 to just under 1: 20 frames give 0, 0.05 ... 0.95.
                    transition.draw(canvas, (float) f / transitionFrames);
                    // overAllImage goes over transition frames only; photo frames are written
                    // without it.
                    canvas.drawBitmap(slideshow.overAllImage, null, whole, null);
                    writeFrame(frame, total);
                }
            }
        }
        // The count of frames actually written, which is fewer than total if stopped.
        return frameNo;
    }

    private static int frameCount(long durationMs) {
        // Rounds to the nearest frame: 1025 ms gives 20.5, so 21 frames.
        return Math.round(durationMs * FPS / 1000f);
    }

    private void startVideo(MP4Muxer muxer) {
        encoder = H264Encoder.createH264Encoder();
        pixels = new int[SIZE * SIZE];
        rgb = Picture.create(SIZE, SIZE, ColorSpace.RGB);
        yuv = Picture.create(SIZE, SIZE, ColorSpace.YUV420J);
        toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
        // One output buffer sized by the encoder's estimate, cleared before each frame.
        buffer = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
        videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(SIZE, SIZE), ColorSpace.YUV420J));
        frameNo = 0;
    }

    private void writeFrame(Bitmap frame, int total) throws IOException {
        frame.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        // jcodec keeps 8-bit samples shifted down by 128
        byte[] data = rgb.getPlaneData(0);
        // Three bytes per pixel in R, G, B order, with alpha dropped; a channel of 255 becomes 127
        // and 0 becomes -128.
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int color = pixels[i];
            data[j++] = (byte) (((color >> 16) & 0xff) - 128);
            data[j++] = (byte) (((color >> 8) & 0xff) - 128);
            data[j++] = (byte) ((color & 0xff) - 128);
        }
        toYuv.transform(rgb, yuv);
        buffer.clear();
        VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(yuv, buffer);
        // Frame n has pts n on a timescale of FPS with duration 1, so it starts at n/20 s; n also
        // serves as the display order.
        videoTrack.addFrame(Packet.createPacket(encoded.getData(), frameNo, FPS, 1, frameNo,
                encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
        frameNo++;
        // Integer percent, e.g. frame 110 of 220 gives 50. writeFrame runs only in loops whose
        // frames are counted in total, so total is at least 1 here.
        updateProgress(frameNo * 100 / total);
    }

    /** Copies the chosen music, cut to the video's length; a track that can't be read leaves the video silent. */
    private void addMusic(MP4Muxer muxer, long videoLengthMs) {
        MusicFile music = Constants.getInstance().currentMusic;
        if (music == null)
            return;
        try {
            // The track is taken from 0 ms up to the video's length.
            AudioFrames.copy(this, music, 0, videoLengthMs, muxer);
        } catch (IOException e) {
            Log.w("RenderService", "no audio", e);
        }
    }

    private void updateProgress(int progress) {
        // Repeated percents are skipped, so there are at most 101 updates; after a stop nothing is
        // posted, and the removed notification stays gone.
        if (progress == lastProgress || stopped)
            return;
        lastProgress = progress;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(progress));
        send(new Intent(ACTION_PROGRESS).putExtra("progress", progress));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
