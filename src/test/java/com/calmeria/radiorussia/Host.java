package com.calmeria.radiorussia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import utils.DataHolder;
import utils.Radio;

/**
 * The host's part, as Android plays it: launches MainActivity with Player bound to it, and runs
 * the main looper while the player's threads work.
 */
class Host {

    /**
     * Starts MainActivity, its window focused, with Player bound, no station current and these
     * favorites held.
     */
    static MainActivity launch(Radio... favorites) {
        DataHolder.getInstance().setCurrentRadio(null);
        DataHolder.getInstance().setFavorites(new ArrayList<>(Arrays.asList(favorites)));
        Application app = RuntimeEnvironment.getApplication();
        Player player = Robolectric.setupService(Player.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Player.class), player.onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Taps the row of the station list at this position.
     */
    static void tapRow(MainActivity activity, int row) {
        ((ListView) activity.findViewById(R.id.listViewMain)).performItemClick(null, row, row);
    }

    /**
     * Sends the view a touch event of this action at x, y, timed now.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
