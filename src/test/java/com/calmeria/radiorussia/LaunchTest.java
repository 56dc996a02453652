package com.calmeria.radiorussia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DataHolder;
import utils.Radio;

/**
 * The app's start: MainActivity launched as Android launches it. Run alone, this is the start
 * command of the README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Starts MainActivity with Player bound to it, as Android binds it, and no station current.
     */
    static MainActivity launch() {
        DataHolder.getInstance().setCurrentRadio(null);
        Application app = RuntimeEnvironment.getApplication();
        Player player = Robolectric.setupService(Player.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Player.class), player.onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startListsTheStationsOfTheAssetAndNoFavorites() {
        DataHolder.getInstance().setFavorites(new ArrayList<Radio>());
        MainActivity activity = launch();

        assertTrue(activity.getSupportActionBar() != null);
        ListView list = activity.findViewById(R.id.listViewMain);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Radio Record", ((Radio) list.getAdapter().getItem(1)).getTitle());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.Itemname);
        assertEquals("Europa Plus", firstTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofav).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listFavorites).getVisibility());
    }
}
