/*
 * Robolectric tests of the editor's music: choosing a bundled asset track, picking a device song
 * and cutting it in CropDialog, and the MusicController singleton's player handling. Every
 * MediaPlayer the shadow creates is recorded in players, so tests count players and check their
 * states. Media the app opens must first be registered through ShadowMediaPlayer.addMediaInfo or
 * addException, under the same data-source key the app will produce. Device songs are a real AAC
 * file copied from test resources, with duration, title and artist given to
 * ShadowMediaMetadataRetriever. Cut files are checked by demuxing them with jcodec.
 */
package com.ixtedex.slide.show;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.music.MusicFile;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MusicTest {
    /**
     * Filled by the create listener set in setUp. JUnit makes a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Set before any activity opens, so no player the app creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Asset tracks reach the player as a descriptor at the asset's offset in the apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    @Test
    public void chooseBundledTrackPlaysWithPreview() throws Exception {
        // The asset's key is built from its start offset, matching the transform set in setUp. The
        // player therefore finds this media info: 4000 ms long, with no preparation delay.
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("music/tone_low.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + afd.getStartOffset()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditorActivity editor = openEditor();
        ViewGroup list = openMusic(editor);
        // Tapping a row chooses it at once, before done, and only that row shows the chosen mark.
        row(list, "Calm tone").performClick();
        assertEquals("music/tone_low.m4a", ((com.ixtedex.slide.show.models.music.MusicFromAssets) Constants.getInstance().currentMusic).nameInAsset);
        assertEquals(View.VISIBLE, row(list, "Calm tone").findViewById(R.id.musicChosen).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "No music").findViewById(R.id.musicChosen).getVisibility());

        // Done starts a looping player and sets the slideshow playing.
        list.getRootView().findViewById(R.id.musicDone).performClick();
        shadowOf(getMainLooper()).idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(com.ixtedex.slide.show.models.Slideshow.getInstance().isPlaying);

        // The editor's play/pause button pauses the music as well.
        editor.findViewById(R.id.playPauseButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(player.isPlaying());

        list = openMusic(editor);
        // Choosing "No music" clears currentMusic and releases the player (END state). No new
        // player is created, so one player remains in the list.
        row(list, "No music").performClick();
        list.getRootView().findViewById(R.id.musicDone).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(Constants.getInstance().currentMusic);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(1, players.size());
    }

    @Test
    public void addSongFromDeviceAndCut() throws Exception {
        File song = deviceSong();
        // Registered as 10000 ms so the player can open the song's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        EditorActivity editor = openEditor();
        ViewGroup list = openMusic(editor);
        // "Add from device" fires ACTION_PICK on the external audio URI under request code 27.
        row(list, "Add from device").performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
        assertEquals(27, request.requestCode);
        // a phone answers with the song's row in its media store
        GalleryPickTest.MediaStoreProvider.PATHS.clear();
        GalleryPickTest.MediaStoreProvider.PATHS.add(song.getPath());
        // PATHS is cleared and refilled with the song and the provider registered again. The row
        // URI with id 1 then matches the provider's first row, whose DATA column is the song's
        // path.
        Robolectric.setupContentProvider(GalleryPickTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Uri row = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(row));
        shadowOf(getMainLooper()).idle();

        View crop = ShadowDialog.getLatestDialog().findViewById(R.id.cropOk).getRootView();
        // The crop dialog's name joins the metadata title and artist: "Tone" and "Tester" give
        // "Tone - Tester".
        assertEquals("Tone - Tester", ((TextView) crop.findViewById(R.id.cropSongName)).getText().toString());
        ((SeekBar) crop.findViewById(R.id.cropStart)).setProgress(2000);
        ((SeekBar) crop.findViewById(R.id.cropEnd)).setProgress(6000);
        // With start at 2000 and end at 6000, listen plays from the start position, 2000.
        crop.findViewById(R.id.cropListen).performClick();
        shadowOf(getMainLooper()).idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(2000, player.getCurrentPosition());

        // OK writes a 6000 - 2000 = 4000 ms cut into the app's files directory, adds it to
        // croppedMusic and makes it the current music. Demuxing finds an AAC track of about 4.0 s.
        crop.findViewById(R.id.cropOk).performClick();
        shadowOf(getMainLooper()).idle();
        CroppedMusic cut = Constants.getInstance().croppedMusic.get(0);
        assertSame(cut, Constants.getInstance().currentMusic);
        assertEquals(song.getPath(), cut.originalPath);
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), new File(cut.path).getParentFile());
        assertEquals(4000, cut.duration, 100);
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableFileChannel(cut.path)).getAudioTracks().get(0).getMeta();
        assertEquals(org.jcodec.common.Codec.AAC, meta.getCodec());
        assertEquals(4.0, meta.getTotalDuration(), 0.1);
        // The music list then shows the cut under the song's name, marked as chosen.
        assertEquals(View.VISIBLE, row(list, "Tone - Tester").findViewById(R.id.musicChosen).getVisibility());

        // a file:// answer names the song's file itself
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        // Each picked song opens a new dialog rather than reusing the last one.
        View again = ShadowDialog.getLatestDialog().findViewById(R.id.cropOk).getRootView();
        assertNotSame(crop, again);
        assertEquals("Tone - Tester", ((TextView) again.findViewById(R.id.cropSongName)).getText().toString());

        // a song the device tells no length of opens the cut all the same
        File bare = new File(song.getParentFile(), "bare.m4a");
        Files.copy(song.toPath(), bare.toPath());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bare)));
        assertNotSame(again, ShadowDialog.getLatestDialog().findViewById(R.id.cropOk).getRootView());
    }

    @Test
    public void cutKeepsStartBeforeEndAndRefusesUnreadableSongs() throws Exception {
        File song = deviceSong();
        EditorActivity editor = openEditor();
        // The dialog is opened directly with a claimed length of 10000, and the end handle starts
        // at that full length.
        View crop = showCrop(editor, song.getPath(), 10000);
        SeekBar start = (SeekBar) crop.findViewById(R.id.cropStart);
        SeekBar end = (SeekBar) crop.findViewById(R.id.cropEnd);
        assertEquals(10000, end.getProgress());
        // Trace: with end at 3000, a start of 5000 is clamped to 2000, and an end of 500 is
        // clamped to 3000. The handles therefore stay at least 1000 apart, and OK writes a cut of
        // about 1000 ms.
        end.setProgress(3000);
        start.setProgress(5000);
        assertEquals(2000, start.getProgress());
        end.setProgress(500);
        assertEquals(3000, end.getProgress());
        crop.findViewById(R.id.cropOk).performClick();
        assertEquals(1000, Constants.getInstance().croppedMusic.get(0).duration, 100);

        File junk = new File(song.getParentFile(), "junk.m4a");
        // Eight bytes that are not a song, and a path with no file: each must raise the "can't be
        // read" toast.
        Files.write(junk.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        for (String path : new String[]{junk.getPath(), song.getPath() + ".missing"}) {
            showCrop(editor, path, 10000).findViewById(R.id.cropOk).performClick();
            assertEquals("This song can't be read.", ShadowToast.getTextOfLatestToast());
        }
        // a start past the song's real end copies nothing either
        View late = showCrop(editor, song.getPath(), 60000);
        ((SeekBar) late.findViewById(R.id.cropStart)).setProgress(20000);
        // The dialog claims 60000 ms, but the real song is 10 s. A start at 20000 therefore yields
        // nothing: croppedMusic keeps its one cut, and only one music_ file exists.
        late.findViewById(R.id.cropOk).performClick();
        assertEquals(1, Constants.getInstance().croppedMusic.size());
        assertEquals(1, RuntimeEnvironment.getApplication().getFilesDir().listFiles((d, n) -> n.startsWith("music_")).length);
    }

    @Test
    public void controllerKeepsPositionStopsForNoneAndSurvivesBadFiles() throws Exception {
        File song = deviceSong();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MusicFile music = new MusicFile();
        music.path = song.getPath();
        MusicController controller = MusicController.getInstance();
        controller.setMusicFile(music);
        // Plays for three simulated seconds and pauses at a position of at least 3000.
        controller.playSong();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pauseMusic();
        MediaPlayer player = players.get(0);
        int position = player.getCurrentPosition();
        assertTrue(position >= 3000);
        // Setting the same music and playing again resumes on the same player at the paused
        // position, without creating another player.
        controller.setMusicFile(music);
        controller.playSong();
        assertEquals(1, players.size());
        assertEquals(position, player.getCurrentPosition());
        assertTrue(player.isPlaying());

        // Setting null music and playing releases the player to END.
        controller.setMusicFile(null);
        controller.playSong();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        MusicFile bad = new MusicFile();
        bad.path = song.getPath() + ".bad";
        // addException makes opening this path throw. The controller must create a second player,
        // end it, and accept a pause afterwards.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.path), new IOException("unreadable"));
        controller.setMusicFile(bad);
        controller.playSong();
        controller.pauseMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(2, players.size());
    }

    private static EditorActivity openEditor() throws Exception {
        // The editor opens with a single 64x64 blue photo.
        return TestSupport.openEditor(Collections.singletonList(TestSupport.writePhoto("music.png", 64, 64, Color.BLUE)));
    }

    /** Taps the editor's music button; gives the dialog's list of tracks. */
    private static ViewGroup openMusic(EditorActivity editor) {
        editor.findViewById(R.id.music).performClick();
        shadowOf(getMainLooper()).idle();
        // The returned list holds one row per track; row searches it by name.
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.musicList);
    }

    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on the musicName text. A missing row throws an AssertionError naming it, so
            // the failure says which row was absent.
            if (name.equals(((TextView) row.findViewById(R.id.musicName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The 10 s AAC song on the device, with the facts its media scanner would give. */
    private static File deviceSong() throws Exception {
        // The song lives in the app's external files directory under Music. REPLACE_EXISTING
        // overwrites a copy left by an earlier call instead of failing.
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music/song.m4a");
        song.getParentFile().mkdirs();
        try (InputStream in = MusicTest.class.getResourceAsStream("/music_song.m4a")) {
            Files.copy(in, song.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Metadata is keyed by exact path, so copies under other names report none.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Tone");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tester");
        return song;
    }

    private static View showCrop(EditorActivity editor, String path, long duration) {
        // Builds the CroppedMusic by hand, bypassing the picker. The claimed duration sets the
        // dialog's range even when the file differs.
        CroppedMusic music = new CroppedMusic();
        music.originalPath = path;
        music.name = "Cut";
        music.duration = duration;
        com.ixtedex.slide.show.dialogs.CropDialog dialog = new com.ixtedex.slide.show.dialogs.CropDialog(editor, music);
        dialog.show();
        return dialog.findViewById(R.id.cropOk).getRootView();
    }
}
