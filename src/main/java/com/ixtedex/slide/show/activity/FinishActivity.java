/*
 * Shows the finished video at the path handed in through the "path" extra that getIntent builds,
 * and starts playing it at once. One image acts as a play/pause toggle whose icon follows the
 * player, including when playback ends and when the activity pauses. Sharing wraps the file in a
 * FileProvider content URI with a read grant and opens a chooser. Going home finishes the
 * EditorActivity stored in the Constants singleton, clears that reference, then finishes this
 * activity.
 */
package com.ixtedex.slide.show.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixtedex.slide.show.MasterAppCombatActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.helpers.Constants;

import java.io.File;

/** Plays the rendered video, shares it, and goes home to the gallery. */
public class FinishActivity extends MasterAppCombatActivity {
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless a provider with exactly
     * this authority is declared and its paths cover the video file.
     */
    private static final String AUTHORITY = "com.ixtedex.slide.show.fileprovider";

    private VideoView videoView;
    private ImageView playPause;
    private String path;

    public static Intent getIntent(Context context, String path) {
        return new Intent(context, FinishActivity.class).putExtra("path", path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // The same path feeds both the player and the share button.
        path = getIntent().getStringExtra("path");

        videoView = (VideoView) findViewById(R.id.videoView);
        playPause = (ImageView) findViewById(R.id.playPause);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback ends isPlaying is false, so the next tap on the toggle takes the
                // start branch and replays; the icon is switched here to match.
                playPause.setImageResource(R.drawable.finish_play);
            }
        });
        videoView.setVideoPath(path);
        videoView.start();

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action a tap will take: play while paused, pause while
                // playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPause.setImageResource(R.drawable.finish_play);
                } else {
                    videoView.start();
                    playPause.setImageResource(R.drawable.finish_pause);
                }
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(FinishActivity.this, AUTHORITY, new File(path));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the receiving app could not open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getString(R.string.finish_share_title)));
            }
        });
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is cleared after finishing, so the singleton no longer holds the
                // finished editor and a second tap skips this step.
                if (Constants.getInstance().mEditorActivity != null) {
                    Constants.getInstance().mEditorActivity.finish();
                    Constants.getInstance().mEditorActivity = null;
                }
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing restarts playback on resume, so pausing here and showing the play icon keeps the
        // toggle consistent with the player when the user comes back.
        videoView.pause();
        playPause.setImageResource(R.drawable.finish_play);
    }
}
