/*
 * Plays stations from a local StreamServer through the Player bound by Host and checks stream
 * connections, the buffering dialog, the foreground notification, the controller bar and audio
 * focus. Player works on its own threads, so each step waits with Host.waitFor until the server
 * counts the expected listeners. Before each test, launch makes a fresh server and activity.
 */
package com.calmeria.radiorussia;

import static com.calmeria.radiorussia.Host.tapRow;
import static com.calmeria.radiorussia.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import utils.DataHolder;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private StreamServer server;
    private MainActivity activity;
    private Player player;

    @Before
    public void launch() throws Exception {
        server = new StreamServer();
        activity = Host.launch();
        // The service Host bound, so checks on player see the instance the activity drives.
        player = activity.myService;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tappingARowPlaysItTheSameRowStopsAnotherSwitches() throws Exception {
        server.list(activity, server.station("/one"), server.station("/two"));
        View bar = activity.findViewById(R.id.playController);

        tapRow(activity, 0);
        // The buffering dialog is up right after the tap, before the stream connects.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        waitFor(() -> player.isPlaying() && !buffering.isShowing());
        assertEquals(1, server.listening("/one"));
        Notification notification = shadowOf(player).getLastForegroundNotification();
        assertEquals("/one", notification.extras.getString(Notification.EXTRA_TITLE));
        // The large icon comes from the station image served at /logo.png.
        assertNotNull(notification.getLargeIcon());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("/one", ((TextView) activity.findViewById(R.id.radioNameTextView)).getText().toString());

        tapRow(activity, 1);
        // Switching rows closes the first stream: /one drops to zero while /two opens.
        waitFor(() -> player.isPlaying() && server.listening("/two") == 1 && server.listening("/one") == 0);
        assertEquals("/two", DataHolder.getInstance().getCurrentRadio().getTitle());

        tapRow(activity, 1);
        waitFor(() -> server.listening() == 0);
        assertFalse(player.isPlaying());
        // Stopping also takes Player out of the foreground.
        assertTrue(shadowOf(player).isForegroundStopped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aPlaylistStationPlaysTheFirstStreamOfItsList() throws Exception {
        // Both playlists list two streams; only the first of each may be opened.
        server.playlist("/radio.pls", "[playlist]\nNumberOfEntries=2\nFile1=" + server.url("/pls-first")
                + "\nFile2=" + server.url("/pls-second") + "\n");
        server.playlist("/radio.m3u", "#EXTM3U\n#EXTINF:-1,Radio\n" + server.url("/m3u-first")
                + "\n" + server.url("/m3u-second") + "\n");
        server.list(activity, server.station("/radio.pls"), server.station("/radio.m3u"));

        tapRow(activity, 0);
        waitFor(() -> player.isPlaying() && server.listening("/pls-first") == 1);
        tapRow(activity, 1);
        waitFor(() -> player.isPlaying() && server.listening("/m3u-first") == 1);
        // One listener in all shows the .pls stream closed when the .m3u station started.
        assertEquals(1, server.listening());
    }

    @Test
    public void theControllerPausesAndResumes() throws Exception {
        server.list(activity, server.station("/one"));
        tapRow(activity, 0);
        waitFor(() -> player.isPlaying());
        View playButton = activity.findViewById(R.id.playButton);
        View pauseButton = activity.findViewById(R.id.pauseButton);

        // Clicking playButton stops the stream and swaps which button is visible; pauseButton
        // undoes both.
        playButton.performClick();
        waitFor(() -> server.listening() == 0);
        assertFalse(player.isPlaying());
        assertEquals(View.INVISIBLE, playButton.getVisibility());
        assertEquals(View.VISIBLE, pauseButton.getVisibility());

        pauseButton.performClick();
        waitFor(() -> player.isPlaying() && server.listening("/one") == 1);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        assertEquals(View.INVISIBLE, pauseButton.getVisibility());
    }

    @Test
    public void theNotificationButtonTogglesPlaybackAndItsIcon() throws Exception {
        server.list(activity, server.station("/one"));
        tapRow(activity, 0);
        waitFor(() -> player.isPlaying());
        // FLAG_NO_CREATE returns only a PendingIntent already made with request code 100 and this
        // action, so this fetches the one made for the notification's button; sending it reaches
        // the Receiver MainActivity registered.
        PendingIntent button = PendingIntent.getBroadcast(activity, 100,
                new Intent("com.calmeria.radiorussia.ACTION_CLOSE_SERVICE"), PendingIntent.FLAG_NO_CREATE);

        button.send();
        waitFor(() -> server.listening() == 0);
        assertFalse(player.isPlaying());
        // The button's icon is rsz_1playbig while stopped and rsz_3pausebig while playing.
        assertEquals(R.drawable.rsz_1playbig, notificationButtonIcon());

        button.send();
        waitFor(() -> server.listening("/one") == 1);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.rsz_3pausebig, notificationButtonIcon());
    }

    @Test
    public void theNotificationButtonWhileBufferingLeavesOneStreamToStop() throws Exception {
        DataHolder.getInstance().setCurrentRadio(server.station("/slow"));
        player.start();
        // /slow holds back its data a second, so a connection while Player is not playing means it
        // is still buffering.
        waitFor(() -> server.listening("/slow") == 1 && !player.isPlaying());
        Intent button = new Intent("com.calmeria.radiorussia.ACTION_CLOSE_SERVICE");

        // A press during buffering ends up playing, and the next press closes every stream, so no
        // second connection stays open.
        activity.sendBroadcast(button);
        waitFor(() -> player.isPlaying());
        activity.sendBroadcast(button);
        waitFor(() -> server.listening() == 0);
    }

    private int notificationButtonIcon() {
        Notification notification = shadowOf(player).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a real view to read the button's
        // drawable resource.
        View content = notification.contentView.apply(activity.getApplicationContext(), null);
        ImageView button = content.findViewById(R.id.closeServiceImageButton);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerHoldsAudioFocusWhilePlayingAndFollowsItsChanges() throws Exception {
        server.list(activity, server.station("/one"));
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        // Kept to prove that starting playback makes a new focus request.
        ShadowAudioManager.AudioFocusRequest before = audio.getLastAudioFocusRequest();

        tapRow(activity, 0);
        waitFor(() -> player.isPlaying());
        ShadowAudioManager.AudioFocusRequest held = audio.getLastAudioFocusRequest();
        assertTrue(held != before);
        AudioManager.OnAudioFocusChangeListener focus = held.listener;
        assertEquals(player, focus);

        // Full loss stops the stream; gain restarts it and asks for focus again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        waitFor(() -> server.listening() == 0);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> player.isPlaying() && server.listening("/one") == 1);
        assertTrue(audio.getLastAudioFocusRequest() != held);

        // A duck request also stops the stream rather than lowering it, and gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        waitFor(() -> server.listening() == 0);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> player.isPlaying() && server.listening("/one") == 1);
    }

    @Test
    public void thePlayCommandPlaysTheCurrentStation() throws Exception {
        DataHolder.getInstance().setCurrentRadio(server.station("/one"));

        // The PLAY_COMMAND extra set to true makes onStartCommand play the station DataHolder
        // holds as current.
        player.onStartCommand(new Intent(activity, Player.class).putExtra("PLAY_COMMAND", true), 0, 1);
        waitFor(() -> player.isPlaying() && server.listening("/one") == 1);
    }

    @Test
    public void aStreamThatFailsIsNotMarkedStartedAndEndsTheBuffering() throws Exception {
        // /missing answers 404, so opening the stream fails.
        DataHolder.getInstance().setCurrentRadio(server.station("/missing"));

        player.start();
        Dialog buffering = ShadowDialog.getLatestDialog();
        // Real time for Player's thread to fail, then the main looper runs what it posted back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertFalse(buffering.isShowing());
        // No foreground notification is posted for a stream that never started.
        assertNull(shadowOf(player).getLastForegroundNotification());
    }
}
