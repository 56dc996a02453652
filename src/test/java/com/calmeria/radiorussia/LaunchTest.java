/*
 * Launches MainActivity with no favorites and checks the start screen: the action bar, the six
 * stations of the bundled list and the empty favorites state.
 */
package com.calmeria.radiorussia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.Radio;

/**
 * The app's start: MainActivity launched as Android launches it. Run alone, this is the start
 * command of the README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startListsTheStationsOfTheAssetAndNoFavorites() {
        MainActivity activity = Host.launch();

        assertTrue(activity.getSupportActionBar() != null);
        ListView list = activity.findViewById(R.id.listViewMain);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Radio Record", ((Radio) list.getAdapter().getItem(1)).getTitle());
        // Row 0 exists as a child only because setup laid the list out; its Itemname view shows
        // the first title.
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.Itemname);
        assertEquals("Europa Plus", firstTitle.getText().toString());
        // Host holds no favorites and nothing is stored, so nofav shows and the strip is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofav).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listFavorites).getVisibility());
    }
}
