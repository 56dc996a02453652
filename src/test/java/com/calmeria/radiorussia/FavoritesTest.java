/*
 * Drives MainActivity's favorites under Robolectric against a local StreamServer: adding and
 * removing through favButton, playing from the favorites strip, removing by long press, and what
 * is shown and stored under "listradio" in the "favorites" preferences. Each test launches through
 * Host with chosen favorites held; station titles equal their paths, so lists of titles compare
 * with lists of paths.
 */
package com.calmeria.radiorussia;

import static com.calmeria.radiorussia.Host.tapRow;
import static com.calmeria.radiorussia.Host.touch;
import static com.calmeria.radiorussia.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.ComplexPref;
import utils.DataHolder;
import utils.ListFavRadios;
import utils.Radio;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * JUnit makes one instance per test method, so each test gets its own server, which stopServer
     * shuts afterwards.
     */
    private final StreamServer server;
    private MainActivity activity;

    public FavoritesTest() throws Exception {
        server = new StreamServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void tapFavorite(int position) {
        ((AdapterView<?>) activity.findViewById(R.id.listFavorites)).performItemClick(null, position, position);
    }

    /**
     * Holds a finger on the strip's item at position past the long-press timeout, then lifts it.
     */
    private static void longPress(AdapterView<?> strip, int position) {
        // Runs pending layout so the strip's children exist with positions before the touch.
        shadowOf(Looper.getMainLooper()).idle();
        View item = strip.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the looper's clock a second between down and up lets the long-press timeout
        // pass, so the long click fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(strip, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int favIcon() {
        ImageButton fav = activity.findViewById(R.id.favButton);
        // Robolectric records which drawable resource the button's image came from, telling the on
        // and off icons apart.
        return shadowOf(fav.getDrawable()).getCreatedFromResId();
    }

    private static List<String> titles(List<Radio> radios) {
        List<String> titles = new ArrayList<>();
        for (Radio radio : radios) {
            titles.add(radio.getTitle());
        }
        return titles;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void favButtonAddsAndRemovesTheCurrentStationAndTheListIsKept() throws Exception {
        activity = Host.launch();
        server.list(activity, server.station("/one"), server.station("/two"));

        tapRow(activity, 0);
        activity.findViewById(R.id.favButton).performClick();
        assertEquals(R.drawable.fav_on, favIcon());
        assertEquals(View.VISIBLE, visibility(R.id.listFavorites));
        assertFalse(visibility(R.id.nofav) == View.VISIBLE);
        tapRow(activity, 1);
        activity.findViewById(R.id.favButton).performClick();

        // This launch sets the held favorites to an empty list, so finding both stations
        // afterwards shows they were read back from storage.
        activity = Host.launch();
        assertEquals(List.of("/one", "/two"), titles(DataHolder.getInstance().getFavorites()));
        AdapterView<?> strip = activity.findViewById(R.id.listFavorites);
        assertEquals(2, strip.getChildCount());
        // The view with id radioCategory of the second item shows the second station added, so
        // items keep the order of adding.
        assertEquals("/two", ((TextView) strip.getChildAt(1).findViewById(R.id.radioCategory)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.listFavorites));
        server.list(activity, server.station("/one"), server.station("/two"));
        tapRow(activity, 1);
        assertEquals(R.drawable.fav_on, favIcon());
        activity.findViewById(R.id.favButton).performClick();
        assertEquals(R.drawable.fav_off, favIcon());
        assertEquals(List.of("/one"), titles(DataHolder.getInstance().getFavorites()));
        assertEquals(View.VISIBLE, visibility(R.id.listFavorites));
        tapRow(activity, 0);
        activity.findViewById(R.id.favButton).performClick();
        // Removing the last favorite hides the strip and shows nofav, while storage keeps an empty
        // list rather than nothing.
        assertEquals(View.GONE, visibility(R.id.listFavorites));
        assertEquals(View.VISIBLE, visibility(R.id.nofav));
        assertEquals(List.of(), titles(stored()));
    }

    private static List<Radio> stored() {
        return ComplexPref.getComplexPreferences(RuntimeEnvironment.getApplication(), "favorites", 0)
                .getObject("listradio", ListFavRadios.class).getRadios();
    }

    @Test
    public void tappingAFavoritePlaysItTheSameOneStopsAnotherSwitches() throws Exception {
        activity = Host.launch(server.station("/one"), server.station("/two"));
        Player player = activity.myService;
        View bar = activity.findViewById(R.id.playController);

        tapFavorite(0);
        waitFor(() -> player.isPlaying() && server.listening("/one") == 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tapFavorite(1);
        waitFor(() -> player.isPlaying() && server.listening("/two") == 1 && server.listening("/one") == 0);
        assertEquals("/two", ((TextView) activity.findViewById(R.id.radioNameTextView)).getText().toString());

        // Tapping the favorite already playing stops it and clears the current station; the bar
        // goes only after the looper's clock moves a second.
        tapFavorite(1);
        waitFor(() -> server.listening() == 0);
        assertFalse(player.isPlaying());
        assertNull(DataHolder.getInstance().getCurrentRadio());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aLongPressRemovesTheFavoriteAndHidesTheController() throws Exception {
        activity = Host.launch(server.station("/one"), server.station("/two"));
        AdapterView<?> strip = activity.findViewById(R.id.listFavorites);
        View bar = activity.findViewById(R.id.playController);
        tapFavorite(0);

        // Removing the playing favorite leaves it current but hides the controller after a second;
        // the strip stays while one favorite is left.
        longPress(strip, 0);
        assertEquals(List.of("/two"), titles(DataHolder.getInstance().getFavorites()));
        assertEquals("/one", DataHolder.getInstance().getCurrentRadio().getTitle());
        assertEquals(List.of("/two"), titles(stored()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());

        longPress(strip, 0);
        assertEquals(List.of(), titles(stored()));
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.nofav));
    }

    @Test
    public void removingAStationStoredTwiceTakesOutEveryEntryWithItsUrl() {
        Radio one = server.station("/one");
        // Same image, another title, and a URL differing only in letter case.
        Radio oneAgain = new Radio("One again", "Test", one.getImage(), one.getUrlSource().toUpperCase());
        activity = Host.launch(one, oneAgain, server.station("/two"));
        tapFavorite(0);

        // One click removes both the tapped station and the entry whose URL differs only in case.
        activity.findViewById(R.id.favButton).performClick();
        assertEquals(List.of("/two"), titles(DataHolder.getInstance().getFavorites()));
    }

    @Test
    public void withNothingStoredStartKeepsTheFavoritesHeld() {
        activity = Host.launch(server.station("/one"));

        // With nothing stored, launch keeps the favorites passed to Host and shows the strip.
        assertEquals(List.of("/one"), titles(DataHolder.getInstance().getFavorites()));
        assertEquals(View.VISIBLE, visibility(R.id.listFavorites));
        assertEquals(View.GONE, visibility(R.id.nofav));
    }
}
