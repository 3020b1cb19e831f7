/*
 * Music picker whose rows are rebuilt from scratch by refresh(): a None row (music null), the
 * bundled asset tracks, Constants' cropped tracks, then an add row at the end. Tapping a row
 * stores it as Constants.currentMusic, hands it to MusicController to play, and calls refresh() so
 * the highlight moves. The chosen row is found by reference equality with currentMusic.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.models.music.MusicFile;
import com.ixtedex.slide.show.models.music.MusicFromAssets;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists "No music", the bundled tracks, the user's cropped tracks and "Add from device"; a tap
 * chooses the track and plays it.
 */
public class MusicDialog extends Dialog {
    /**
     * Static, so the two bundled entries are built once per process and reused across dialogs;
     * their names are the strings resolved at that first build.
     */
    private static ArrayList<MusicFromAssets> bundledMusic;

    private EditorActivity mActivity;
    private ViewGroup musicList;

    public MusicDialog(EditorActivity activity) {
        super(activity);
        mActivity = activity;
        // MusicController reads the bundled tracks through the open editor.
        Constants.getInstance().mEditorActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_dialog);
        musicList = (ViewGroup) findViewById(R.id.musicList);
        findViewById(R.id.musicDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refresh();
    }

    public void refresh() {
        // Clearing first keeps refresh() repeatable; without it each pick would append a second
        // copy of every row.
        musicList.removeAllViews();
        addMusicRow(null, getContext().getString(R.string.music_none));
        for (MusicFromAssets music : getBundledMusic()) {
            addMusicRow(music, music.name);
        }
        for (MusicFile music : Constants.getInstance().croppedMusic) {
            addMusicRow(music, music.name);
        }
        View add = addRow(getContext().getString(R.string.music_add), false);
        // GONE removes the marker's space on the add row, while the other rows keep that space
        // with INVISIBLE.
        add.findViewById(R.id.musicChosen).setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                // The picked audio arrives in the editor's onActivityResult under request code 27,
                // not in this dialog.
                mActivity.startActivityForResult(intent, 27);
            }
        });
    }

    private void addMusicRow(final MusicFile music, String name) {
        // Reference comparison: null matches the None row when no music is chosen.
        View row = addRow(name, music == Constants.getInstance().currentMusic);
        // The None row gets no duration text.
        if (music != null) {
            ((TextView) row.findViewById(R.id.musicDuration)).setText(formatTime(music.duration));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.getInstance().currentMusic = music;
                MusicController.getInstance().setMusicFile(music);
                MusicController.getInstance().playSong();
                refresh();
            }
        });
    }

    private View addRow(String name, boolean chosen) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.music_item, musicList, false);
        ((TextView) row.findViewById(R.id.musicName)).setText(name);
        row.findViewById(R.id.musicChosen).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        row.setBackgroundResource(chosen ? R.color.music_row_chosen : R.color.music_row);
        musicList.addView(row);
        return row;
    }

    private ArrayList<MusicFromAssets> getBundledMusic() {
        if (bundledMusic == null) {
            bundledMusic = new ArrayList<>();
            bundledMusic.add(bundled(getContext().getString(R.string.music_track_calm), "music/tone_low.m4a", 4000));
            bundledMusic.add(bundled(getContext().getString(R.string.music_track_bright), "music/tone_high.m4a", 4000));
        }
        return bundledMusic;
    }

    private static MusicFromAssets bundled(String name, String nameInAsset, long duration) {
        MusicFromAssets music = new MusicFromAssets();
        music.name = name;
        music.nameInAsset = nameInAsset;
        music.duration = duration;
        return music;
    }

    /**
     * Gives whole minutes and zero-padded seconds, dropping leftover milliseconds: 4000 gives 0:04
     * and 125999 gives 2:05. Locale.US keeps the digits ASCII.
     */
    static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
