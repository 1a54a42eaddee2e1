/*
 * Tests the display screens and offline replay under Robolectric. The offline test removes the
 * active network, seeds one row of each type for target 30, and checks the screen and extras that
 * playHistoryAction starts for each row, reading the intent straight after the call. The other
 * screen tests start SlideshowActivity, VideoActivity or WebsiteActivity from a hand-built intent
 * and inspect the view each set as its content. The last test checks FileHandler's down-sampling.
 * picture writes an all-black PNG of the given size with desktop ImageIO, since a new TYPE_INT_RGB
 * image is zero-filled.
 */
package com.nortatia.englearner;

import static com.nortatia.englearner.CordovaHost.call;
import static com.nortatia.englearner.CordovaHost.plugin;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortatia.englearner.Activity.DisplayHandler.SlideshowActivity;
import com.nortatia.englearner.Activity.DisplayHandler.VideoActivity;
import com.nortatia.englearner.Activity.DisplayHandler.WebsiteActivity;
import com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler.HistoryHandler;
import com.nortatia.englearner.Activity.FileHandler.FileHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static File picture(Context context, String name, int width, int height) throws Exception {
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The view that the screen set as its content. */
    private static View content(Activity activity) {
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // screen's own root view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void offlineReplayOpensTheScreenOfTheStoredRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaPlugin history = plugin(activity, "HistoryPlugin");
        // With no active network info the device reports no connection, so replay has to use the
        // stored rows rather than the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HistoryHandler handler = HistoryHandler.getInstance();
        handler.startDatabase(activity);
        handler.insertOrUpdateImageData("T", "30", "1", "A", "Video", "https://www.example.com/a.mp4", null);
        handler.insertOrUpdateImageData("T", "30", "2", "A", "OnTextureVideo", "https://www.example.com/b.mp4", "{}");
        handler.insertOrUpdateImageData("T", "30", "3", "A", "Website", "https://www.example.com/", null);
        handler.insertOrUpdateImageData("T", "30", "4", "A", "Panorama", "https://www.example.com/pano.html", null);
        // A slideshow row keeps its picture paths in the handle and its captions in the extra,
        // both joined by semicolons. Replay splits them into the two lists checked below.
        handler.insertOrUpdateImageData("T", "30", "5", "A", "Slideshow", "/a.png;/b.png", "one;two");
        // A map row stores its JSON as the handle. Offline replay must build the same amap URL as
        // the online path.
        handler.insertOrUpdateImageData("T", "30", "6", "A", "Map",
                "{\"map_title\":\"Hall\",\"map_content\":\"c\",\"map_latitude\":\"25.0\",\"map_longitude\":\"121.5\"}", null);
        handler.deinitDB();

        // The table is indexed by action minus one. A null extra name marks the slideshow row,
        // whose two lists are checked separately.
        String[][] expected = {
                { VideoActivity.class.getName(), "videoPath", "https://www.example.com/a.mp4" },
                { VideoActivity.class.getName(), "videoPath", "https://www.example.com/b.mp4" },
                { WebsiteActivity.class.getName(), "url", "https://www.example.com/" },
                { WebsiteActivity.class.getName(), "url", "https://www.example.com/pano.html" },
                { SlideshowActivity.class.getName(), null, null },
                { WebsiteActivity.class.getName(), "url", "http://m.amap.com/?q=25.0,121.5&name=Hall" } };
        for (int action = 1; action <= expected.length; action++) {
            call(history, "playHistoryAction", 30, action);
            // No waitUntil or looper idling happens before this read, so the screen must already
            // have been started when the call returns.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[action - 1][0], intent.getComponent().getClassName());
            if (expected[action - 1][1] != null) {
                assertEquals(expected[action - 1][2], intent.getStringExtra(expected[action - 1][1]));
            } else {
                assertEquals(Arrays.asList("/a.png", "/b.png"), intent.getStringArrayListExtra("imagePath"));
                assertEquals(Arrays.asList("one", "two"), intent.getStringArrayListExtra("imageCaption"));
            }
        }
    }

    @Test
    public void slideshowShowsEachPictureWithACaptionThatHidesAfterFiveSeconds() throws Exception {
        // This activity only supplies a files directory for the pictures.
        Context context = Robolectric.setupActivity(Activity.class);
        Intent intent = new Intent(context, SlideshowActivity.class);
        // The middle path points to no file; the slideshow must still keep three pages, with a
        // caption for that page.
        intent.putStringArrayListExtra("imagePath", new ArrayList<String>(Arrays.asList(
                picture(context, "a.png", 64, 48).getPath(), "/no/such/picture.png", picture(context, "c.png", 64, 48).getPath())));
        // The first caption holds a literal backslash followed by n, which must appear as a real
        // line break on screen.
        intent.putStringArrayListExtra("imageCaption", new ArrayList<String>(Arrays.asList("The lion\\nsleeps", "The elephant", "The zebra")));
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) content(slideshow);
        assertEquals(3, pager.getAdapter().getCount());
        // The adapter has three pages, but ViewPager's default off-screen limit of one creates
        // only the current page and its neighbour.
        assertEquals(2, pager.getChildCount());
        View first = pager.getChildAt(0);
        View caption = first.findViewById(R.id.slideShowCaptionWrapper);
        assertEquals("The lion\nsleeps", ((TextView) first.findViewById(R.id.slideShowCaption)).getText().toString());
        assertEquals("The elephant", ((TextView) pager.getChildAt(1).findViewById(R.id.slideShowCaption)).getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());

        // Sleeping past five seconds and then running the main looper lets the posted hide step
        // run.
        Thread.sleep(5500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, caption.getVisibility());

        // Paging to the last picture drops the first page; a touch then shows only the kept captions.
        pager.setCurrentItem(2, false);
        // After the jump to page 2, the kept pages are 1 and 2, so the last child is the zebra
        // page, and caption still refers to the dropped first page.
        View last = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals("The zebra", ((TextView) last.findViewById(R.id.slideShowCaption)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (5, 5) on the picture is enough to bring the caption back.
        last.findViewById(R.id.slideShowImg).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, last.findViewById(R.id.slideShowCaptionWrapper).getVisibility());
        assertEquals(View.INVISIBLE, caption.getVisibility());
    }

    @Test
    public void videoScreenPlaysItsVideo() {
        Intent intent = new Intent().putExtra("videoPath", "https://www.example.com/a.mp4");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        // The shadow records the URI the screen set and the last playback call; START shows that
        // start() was called.
        ShadowVideoView videoView = shadowOf((VideoView) content(video));
        assertEquals("https://www.example.com/a.mp4", videoView.getVideoURIString());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void webScreenLoadsItsPage() {
        Intent intent = new Intent().putExtra("url", "https://www.example.com/");
        WebsiteActivity website = Robolectric.buildActivity(WebsiteActivity.class, intent).setup().get();

        WebView webView = (WebView) content(website);
        // The shadow reports the last URL given to loadUrl.
        assertEquals("https://www.example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pictureIsSampledByTheLargestPowerOfTwoThatKeepsTheSize() throws Exception {
        File file = picture(Robolectric.setupActivity(Activity.class), "big.png", 2000, 1600);

        // Halving 2000 by 1600 once gives 1000 by 800, which keeps both sides at or above the
        // requested 480 and 800. Halving again gives 500 by 400, which falls below 800 on either
        // side, so the sample size is 2.
        Bitmap bitmap = FileHandler.createBitmapWithSampleSize(file.getPath(), 480, 800);

        assertEquals(1000, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
    }
}
