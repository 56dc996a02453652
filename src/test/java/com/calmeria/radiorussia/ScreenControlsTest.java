/*
 * Checks MainActivity's screen controls under Robolectric: the connection error dialog at start,
 * showing and filtering the station search, the vertical volume slider, and hiding the play
 * controller with a downward swipe.
 */
package com.calmeria.radiorussia;

import static com.calmeria.radiorussia.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.DataHolder;
import utils.Radio;

@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

    private MainActivity activity;

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withoutANetworkTheConnectionErrorShowsAtStart() {
        activity = Host.launch();
        // With Robolectric's default network no alert is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next launch shows the "Connection Error" alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connection Error", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void searchFiltersByTitleAndScrollingClearsIt() {
        activity = Host.launch();
        SearchView search = activity.findViewById(R.id.searchBox);
        ListView list = activity.findViewById(R.id.listViewMain);

        activity.findViewById(R.id.hideSearchlist1).performClick();
        assertEquals(View.GONE, visibility(R.id.searchBox));
        assertEquals(View.VISIBLE, visibility(R.id.searchicon));
        activity.findViewById(R.id.searchicon).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.searchBox));
        assertEquals(View.VISIBLE, visibility(R.id.hint));
        assertEquals(View.VISIBLE, visibility(R.id.hideSearchlist1));
        assertEquals(View.INVISIBLE, visibility(R.id.searchicon));

        search.setQuery("RADIO", false);
        // Three titles of the bundled list contain "radio" in some letter case.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Nashe Radio", ((Radio) list.getAdapter().getItem(1)).getTitle());
        search.setQuery("no such station", false);
        assertEquals(0, list.getAdapter().getCount());

        ArrayList<Radio> many = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            many.add(new Radio("Station " + i, "Test", "", "http://127.0.0.1/" + i));
        }
        // The filter works on the list DataHolder holds at the time of the query.
        DataHolder.getInstance().setAllRadios(many);
        search.setQuery("station 1", false);
        // "station 1" matches Station 1 and Station 10 to 19, eleven in all, ignoring case.
        assertEquals(11, list.getAdapter().getCount());
        search.setQuery("station", false);
        // Scrolling to row 20 clears the query and shows the hint again, so all 40 rows return.
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", search.getQuery().toString());
        assertEquals(View.VISIBLE, visibility(R.id.hint));
        assertEquals(40, list.getAdapter().getCount());
    }

    @Test
    public void theVolumeSliderFollowsAndSetsTheMusicVolume() {
        activity = Host.launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        VerticalSeekBar slider = activity.findViewById(R.id.volumeVerticalSeekBar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        activity.findViewById(R.id.volumeButton).performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The slider opens at the current music volume.
        assertEquals(5, slider.getProgress());

        // y 0 is the top, giving full volume; the touch counts as from the user, so the slider's
        // listener sets the stream volume.
        touch(slider, MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(slider, MotionEvent.ACTION_MOVE, 10, slider.getHeight() * 3 / 4);
        touch(slider, MotionEvent.ACTION_UP, 10, slider.getHeight() * 3 / 4);
        // Relies on the slider's max being the stream's max: with max 15, y at three quarters
        // gives 15 - 11 = 4.
        assertEquals(max - max * 3 / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.volumeButton).performClick();
        assertEquals(View.INVISIBLE, slider.getVisibility());
    }

    @Test
    public void aSwipeDownOfMoreThan100PixelsHidesTheController() throws Exception {
        // This test makes its own server and stops it at the end.
        StreamServer server = new StreamServer();
        activity = Host.launch();
        server.list(activity, server.station("/one"));
        Host.tapRow(activity, 0);
        View bar = activity.findViewById(R.id.playController);
        // The tap plays the row and shows the controller; the looper's clock then moves a second
        // before the swipes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        touch(bar, MotionEvent.ACTION_DOWN, 130, 10);
        // 90 pixels down, not more than 100, leaves the bar shown.
        touch(bar, MotionEvent.ACTION_UP, 130, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());

        touch(bar, MotionEvent.ACTION_DOWN, 130, 10);
        // 110 pixels down hides it once the looper's clock moves a second.
        touch(bar, MotionEvent.ACTION_UP, 130, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        server.stop();
    }
}
