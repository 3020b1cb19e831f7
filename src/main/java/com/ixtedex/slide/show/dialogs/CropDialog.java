/*
 * Lets the user cut a song between two seek bars that range over its duration, and previews from
 * the start point through MusicController. The bars keep the end at least MIN_CUT_MS after the
 * start whenever the song is long enough. On confirmation, cut copies the chosen audio into a new
 * .m4a in the app's files folder via AudioFrames and an MP4 muxer. On success the cut replaces the
 * music's path and duration, is added to Constants' croppedMusic, becomes currentMusic and starts
 * playing; on failure the partial file is deleted and a toast is shown.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.helpers.AudioFrames;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.music.MusicFile;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;

/**
 * Cuts a song picked from the device between a start and an end time, copying its audio frames into
 * a new file in the app's files folder; the cut joins the user's tracks and is chosen.
 */
public class CropDialog extends Dialog {
    /**
     * Smallest gap between start and end, in the bars' units.
     */
    private static final int MIN_CUT_MS = 1000;

    private CroppedMusic music;
    private MusicFile source;
    private SeekBar startBar, endBar;
    private TextView startTime, endTime;

    public CropDialog(EditorActivity activity, CroppedMusic music) {
        super(activity);
        this.music = music;
        // The uncut file at originalPath is what the preview plays and what the cut reads; music
        // itself changes only after a successful cut.
        source = new MusicFile();
        source.path = music.originalPath;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_crop_dialog);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.cropSongName)).setText(music.name);
        startTime = (TextView) findViewById(R.id.cropStartTime);
        endTime = (TextView) findViewById(R.id.cropEndTime);
        startBar = (SeekBar) findViewById(R.id.cropStart);
        endBar = (SeekBar) findViewById(R.id.cropEnd);
        // Both bars span the whole song and the end starts at the very end, so an untouched dialog
        // selects all of it.
        startBar.setMax((int) music.duration);
        endBar.setMax((int) music.duration);
        endBar.setProgress((int) music.duration);
        showTimes();
        startBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the start down to end minus the gap: with the end at 5000, dragging the
                // start to 4500 puts it back at 4000. The setProgress call fires this listener
                // again with 4000, which passes.
                int limit = Math.max(0, endBar.getProgress() - MIN_CUT_MS);
                if (progress > limit) {
                    seekBar.setProgress(limit);
                }
                showTimes();
            }
        });
        endBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the end up to start plus the gap, capped at the bar's max: a start of
                // 2000 pushes any lower end to 3000, and a song shorter than the gap keeps the end
                // at the max.
                int limit = Math.min(seekBar.getMax(), startBar.getProgress() + MIN_CUT_MS);
                if (progress < limit) {
                    seekBar.setProgress(limit);
                }
                showTimes();
            }
        });
        findViewById(R.id.cropListen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the original file, not any earlier cut, from the current start point.
                MusicController.getInstance().setMusicFile(source);
                MusicController.getInstance().seekTo(startBar.getProgress());
                MusicController.getInstance().playSong();
            }
        });
        findViewById(R.id.cropCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicController.getInstance().pauseMusic();
                dismiss();
            }
        });
        findViewById(R.id.cropOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes whether or not the cut succeeds; cut reports a failure with a
                // toast.
                cut();
                dismiss();
            }
        });
    }

    private void showTimes() {
        startTime.setText(getContext().getString(R.string.music_start) + " " + MusicDialog.formatTime(startBar.getProgress()));
        endTime.setText(getContext().getString(R.string.music_end) + " " + MusicDialog.formatTime(endBar.getProgress()));
    }

    private void cut() {
        // The current time in the name keeps each cut in its own file.
        File out = new File(getContext().getFilesDir(), "music_" + System.currentTimeMillis() + ".m4a");
        SeekableByteChannel output = null;
        long length = 0;
        try {
            output = NIOUtils.writableFileChannel(out.getPath());
            MP4Muxer muxer = MP4Muxer.createMP4Muxer(output, Brand.MP4);
            length = AudioFrames.copy(getContext(), source, startBar.getProgress(), endBar.getProgress(), muxer);
            // The muxer is finished only when some audio was copied; a result of zero leaves the
            // file to be deleted below.
            if (length > 0) {
                muxer.finish();
            }
        } catch (IOException e) {
            // A read or write error is treated like an empty cut.
            length = 0;
        } finally {
            NIOUtils.closeQuietly(output);
        }
        // The same cleanup covers both an empty copy and an exception.
        if (length <= 0) {
            out.delete();
            Toast.makeText(getContext(), R.string.music_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        music.path = out.getPath();
        // The duration becomes the length AudioFrames reports for the cut, not the original
        // song's.
        music.duration = length;
        Constants.getInstance().croppedMusic.add(music);
        Constants.getInstance().currentMusic = music;
        MusicController.getInstance().setMusicFile(music);
        MusicController.getInstance().playSong();
    }

    /**
     * Fills in the two tracking callbacks with nothing, so each bar's listener only has to supply
     * onProgressChanged.
     */
    private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
