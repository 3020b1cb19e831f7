/*
 * Robolectric tests of rendering. The editor's done button records a start of RenderService, which
 * the tests create and start themselves from the recorded intent. The service writes an MP4 to the
 * public Movies folder, and the editor opens FinishActivity. Output is checked by demuxing with
 * jcodec and sampling decoded frames with a colour tolerance. Other tests draw transitions
 * straight onto a bitmap, or check repeated done taps, cancelling, write failures, audio muxing
 * and the finish screen's buttons. Each test must call openEditor first, since it sets the editor
 * field and the slideshow.
 */
package com.ixtedex.slide.show;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.activity.FinishActivity;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.music.MusicFromAssets;
import com.ixtedex.slide.show.models.transitions.CircleTransition;
import com.ixtedex.slide.show.models.transitions.DoubleBottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.DoubleTopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.FadeInTransition;
import com.ixtedex.slide.show.models.transitions.HorizontalGridTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOffTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOnTransition;
import com.ixtedex.slide.show.models.transitions.SkipTransition;
import com.ixtedex.slide.show.models.transitions.TopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.VerticalGridTransition;
import com.ixtedex.slide.show.services.RenderService;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class RenderTest {
    private static final int GREEN = Color.rgb(0, 200, 0);
    private static final int BLUE = Color.rgb(0, 0, 255);
    /**
     * Colours expected of the chosen frame's border and of the closing slide, compared through
     * assertColor's tolerance.
     */
    private static final int FRAME_RED = Color.rgb(229, 57, 53);
    private static final int LAST_SLIDE = Color.rgb(26, 35, 126);

    /**
     * Set by openEditor; the other helpers and assertions read it.
     */
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // as on a device, the public Movies folder lies under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** From the app's start: two photos, a circle transition, short durations, frame 1 chosen. */
    private void openEditor(long durationMs) throws Exception {
        // Two 600x600 photos, one green and one blue. Element 1, between them, is replaced by a
        // circle transition lasting as long as each photo.
        editor = TestSupport.openEditor(Arrays.asList(TestSupport.writePhoto("green.png", 600, 600, GREEN),
                TestSupport.writePhoto("blue.png", 600, 600, BLUE)));
        Slideshow.getInstance().imageDuration = durationMs;
        CircleTransition circle = new CircleTransition();
        circle.duration = durationMs;
        Slideshow.getInstance().elements.set(1, circle);
        ((ImageView) editor.findViewById(R.id.frame)).setImageResource(ResourcesHelper.getRes("frame_1", editor));
    }

    /** Taps done and runs the service the editor started. */
    private ServiceController<RenderService> tapDone() throws Exception {
        // Done only records the service start. The wait peeks without consuming, then
        // getNextStartedService takes the intent.
        editor.findViewById(R.id.done).performClick();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
            }
        }, 20000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself. create and startCommand, with flags
        // 0 and startId 1, run the service's onCreate and onStartCommand.
        return Robolectric.buildService(RenderService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Waits up to 120000 for the editor to start an activity. Peeking leaves it there for later
     * reads such as TestSupport.started.
     */
    private Intent renderToFinish() throws Exception {
        tapDone();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        }, 120000);
        return shadowOf(editor).peekNextStartedActivity();
    }

    private static int rgbAt(Picture picture, int x, int y) {
        // The whole picture is converted to RGB on every call, which is slow but simple.
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        byte[] data = rgb.getPlaneData(0);
        // Three bytes per pixel, row-major. At (512, 512) in a 1024-wide frame, i = (512 * 1024 +
        // 512) * 3 = 1574400.
        int i = (y * rgb.getWidth() + x) * 3;
        // jcodec stores samples as signed bytes centred on zero, so adding 128 restores 0..255; a
        // stored -128 becomes 0.
        return Color.rgb(data[i] + 128, data[i + 1] + 128, data[i + 2] + 128);
    }

    private static void assertColor(int expected, int actual) {
        // Each channel must differ by less than 24; the message prints both colours as six hex
        // digits.
        assertTrue(String.format("expected %06x, was %06x", expected & 0xffffff, actual & 0xffffff),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi") // an 822-px screen: slides are 1024 square all the same
    public void doneRendersTheSlideshowAndOpensTheFinishScreen() throws Exception {
        openEditor(400);
        // At 411dp on an xhdpi screen the display is 822 px wide, yet the video is 1024 square.
        Intent finish = renderToFinish();

        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        File video = new File(finish.getStringExtra("path"));
        // The file lands directly in the public Movies folder, named with the "Slideshow Maker_"
        // prefix and the .mp4 extension.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), video.getParentFile());
        assertTrue(video.getName().startsWith("Slideshow Maker_") && video.getName().endsWith(".mp4"));
        assertEquals(100, ((ProgressBar) editor.findViewById(R.id.renderProgressBar)).getProgress());
        assertEquals(View.GONE, editor.findViewById(R.id.renderHelper).getVisibility());

        // photo, transition, photo, last slide: 0.4 s each at 20 fps
        SeekableByteChannel in = NIOUtils.readableChannel(video);
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
        DemuxerTrack track = demuxer.getVideoTrack();
        // Four elements of 0.4 s make 1.6 s, which at 20 fps gives 32 frames. Frames 0-7 are photo
        // one, 8-15 the transition, 16-23 photo two and 24-31 the last slide.
        assertEquals(32, track.getMeta().getTotalFrames());
        assertEquals(1024, track.getMeta().getVideoCodecMeta().getSize().getWidth());
        // With no music chosen, the video has no audio track.
        assertTrue(demuxer.getAudioTracks().isEmpty());
        in.close();

        Picture first = FrameGrab.getFrameFromFile(video, 0);
        assertColor(GREEN, rgbAt(first, 512, 512));
        // Columns 20 and 1003 lie 20 px inside each side of the 1024-wide frame, where the border
        // is drawn.
        assertColor(FRAME_RED, rgbAt(first, 20, 512));
        assertColor(FRAME_RED, rgbAt(first, 1003, 512));
        // the circle has half grown: the next photo in the middle, the first at the corners, the frame over both
        Picture transition = FrameGrab.getFrameFromFile(video, 12);
        // Frame 12 is 4 of the transition's 8 frames in, so halfway.
        assertColor(BLUE, rgbAt(transition, 512, 512));
        assertColor(BLUE, rgbAt(transition, 512, 850));
        assertColor(GREEN, rgbAt(transition, 120, 120));
        assertColor(FRAME_RED, rgbAt(transition, 20, 512));
        assertColor(BLUE, rgbAt(FrameGrab.getFrameFromFile(video, 20), 512, 512));
        assertColor(LAST_SLIDE, rgbAt(FrameGrab.getFrameFromFile(video, 31), 512, 512));
    }

    /**
     * One 1024 bitmap is reused by every drawn call, and each call paints it black first.
     */
    private final Bitmap frame = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

    /** Draws the transition between the two photos as the render does, on a black frame; gives the pixel. */
    private int drawn(Transition transition, float progress, int x, int y) {
        // The transition is put at element 1, between the two photos, as it would sit in the
        // slideshow.
        Slideshow.getInstance().elements.set(1, transition);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        transition.draw(canvas, progress);
        return frame.getPixel(x, y);
    }

    @Test
    public void transitionFramesMoveAndBlendAsNamed() throws Exception {
        openEditor(400);
        // A quarter of the way: the photos pushed up, or down, by a quarter of the frame.
        Transition up = new DoubleBottomToTopTransition();
        assertColor(GREEN, drawn(up, 0.25f, 512, 100));
        assertColor(BLUE, drawn(up, 0.25f, 512, 900));
        Transition down = new DoubleTopToBottomTransition();
        assertColor(BLUE, drawn(down, 0.25f, 512, 100));
        assertColor(GREEN, drawn(down, 0.25f, 512, 900));

        // Halfway, every frame of a blend shows both photos, the first one too.
        for (Transition blend : new Transition[]{new FadeInTransition(), new ScaleOffTransition(),
                new ScaleOnTransition(), new TopToBottomTransition(), new SkipTransition()}) {
            // The pixel from the first draw is discarded; only the second draw at the same
            // progress is checked.
            drawn(blend, 0.5f, 512, 512);
            // An even mix of green (0, 200, 0) and blue (0, 0, 255) gives (0, 100, 127) after
            // halving each channel.
            assertColor(Color.rgb(0, 100, 127), drawn(blend, 0.5f, 512, 512));
        }

        // Near the end the stripes cover the last rows and columns too.
        Transition rows = new HorizontalGridTransition();
        drawn(rows, 0, 512, 512);
        // Row 1022 and column 1022 sit next to the frame's far edges.
        assertColor(BLUE, drawn(rows, 0.99f, 512, 1022));
        Transition columns = new VerticalGridTransition();
        drawn(columns, 0, 512, 512);
        assertColor(BLUE, drawn(columns, 0.99f, 1022, 512));
    }

    @Test
    public void aSecondDoneOpensOneFinishScreenAndALeftEditorStopsListening() throws Exception {
        openEditor(50);
        // Two done taps record two service starts, and each is consumed.
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.done).performClick();
            TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null, 20000);
        }
        Intent done = new Intent("com.slideshow.creator.ACTION_DONE").putExtra("path", "video.mp4");
        // One ACTION_DONE broadcast must open exactly one finish screen: a second read finds
        // nothing.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(editor).getNextStartedActivity());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // gone, the editor keeps no finish screen to open
        TestSupport.editorController.pause().stop().destroy();
        // Once the editor is destroyed, the same broadcast must leave shouldOpenFinishActivity
        // false.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.shouldOpenFinishActivity);
    }

    @Test
    public void chosenMusicIsCopiedToTheVideosLength() throws Exception {
        // needs the music branch's AudioFrames and bundled tracks
        openEditor(100);
        // The bundled 4 s track is chosen directly, without the music dialog.
        MusicFromAssets music = new MusicFromAssets();
        music.nameInAsset = "music/tone_low.m4a";
        Constants.getInstance().currentMusic = music;
        File video = new File(renderToFinish().getStringExtra("path"));

        SeekableByteChannel in = NIOUtils.readableChannel(video);
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
        List<DemuxerTrack> audio = demuxer.getAudioTracks();
        assertEquals(1, audio.size());
        assertEquals("aac", audio.get(0).getMeta().getCodec().name().toLowerCase());
        double videoLength = demuxer.getVideoTrack().getMeta().getTotalDuration();
        // Four elements of 100 ms make 0.4 s of video.
        assertEquals(0.4, videoLength, 0.001);
        // cut from the 4 s track to the video's length, give or take a couple of AAC frames
        assertEquals(videoLength, audio.get(0).getMeta().getTotalDuration(), 0.15);
        in.close();
    }

    @Test
    public void goingBackDuringARenderStopsIt() throws Exception {
        openEditor(400);
        // The test waits until the render helper shows. By then one file exists in Movies.
        ServiceController<RenderService> service = tapDone();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.findViewById(R.id.renderHelper).getVisibility() == View.VISIBLE;
            }
        }, 60000);
        final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        assertEquals(1, movies.list().length);

        // Back, then the dialog's positive button, confirms leaving. The partial file must be
        // deleted, the helper hidden, no finish screen opened, the service stopped by itself and
        // no notification left.
        editor.findViewById(R.id.back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return movies.list().length == 0;
            }
        }, 60000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, editor.findViewById(R.id.renderHelper).getVisibility());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, shadowOf((NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aRenderThatCantWriteReportsAnErrorAndStops() throws Exception {
        openEditor(50);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Deletes the Movies folder and creates a plain file of the same name, so the service
        // cannot write into it.
        movies.delete();
        new FileOutputStream(movies).close(); // a file where the folder should be
        final List<String> received = new ArrayList<>();
        // Registered before done, so the error broadcast is caught whenever it is sent.
        LocalBroadcastManager.getInstance(editor).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.slideshow.creator.ACTION_ERROR"));
        ServiceController<RenderService> service = tapDone();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        }, 60000);

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, shadowOf((NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // the editor is told: no render in progress, and the user sees why
        assertFalse(editor.renderInProgress);
        assertEquals(editor.getString(R.string.render_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishScreenSharesTheVideoAndGoesHome() throws Exception {
        openEditor(50);
        File video = new File(renderToFinish().getStringExtra("path"));
        FinishActivity finish = TestSupport.started(editor, FinishActivity.class);

        finish.findViewById(R.id.share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND of video/mp4.
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixtedex.slide.show.fileprovider", uri.getAuthority());
        // The stream URI uses the app's FileProvider authority. Opening it gives the rendered
        // file's exact size, so it points at that video.
        assertEquals(video.length(), finish.getContentResolver().openFileDescriptor(uri, "r").getStatSize());

        // Home finishes both the finish screen and the editor.
        finish.findViewById(R.id.home).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(finish.isFinishing());
    }
}
