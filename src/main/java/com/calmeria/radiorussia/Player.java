/*
 * Plays the currently selected radio stream inside an Android service that can be started or
 * bound, wrapping a MultiPlayer decoder and driven by the current radio held in DataHolder.
 * start() tears down any earlier player, requests audio focus, shows a "Buffering..." dialog and
 * builds a new player. initPlayer() then either plays the URL directly or first resolves a .pls or
 * .m3u playlist on a background task. The decoder's callbacks set the playerStarted flag, dismiss
 * the dialog and put the service in the foreground with a custom notification, while focus changes
 * and the notification toggle reuse start() and stop().
 */
package com.calmeria.radiorussia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RemoteViews;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.List;

import utils.DataHolder;
import utils.ForegroundID;
import utils.M3UParser;
import utils.PlsParser;
import utils.Radio;

public class Player extends Service implements ExoPlayer.Listener, AudioManager.OnAudioFocusChangeListener, PlayerCallback {
	private static final String LOG = "AACPlayerService";
    /**
     * Returned from onBind, so bound clients call getService() and work on this same instance.
     */
    private final IBinder myBinder = new MusicBinder();

	/**
	 * Tracks whether audio focus is believed held; stop() always clears it, so every start() after
	 * stop() requests focus again.
	 */
	private boolean hasFocus = false;
	private static final int DECODE_BUFFER_CAPACITY_MS = 500; //ms

	private Bitmap bm;
	/**
	 * The single live decoder, null when no stream is set up; start() runs stop() before
	 * initPlayer() replaces it, and the play branch of updateNotificationResources stops any old
	 * one first.
	 */
	private MultiPlayer aacMp3Player;
	private AudioManager am;
	/**
	 * Created in start() before the player exists, because playerStarted and playerException both
	 * call dismiss() on it.
	 */
	private ProgressDialog dialog;
	/**
	 * Set by the decoder's start callback and also directly by updateNotificationResources;
	 * isPlaying() returns it, so it can mean "starting" as well as "audible".
	 */
	private boolean playerStarted=false;
	/**
	 * URL last passed to playAsync: the radio's raw source, or for playlists the first entry found
	 * ("" when there is none); updateNotificationResources replays it without parsing again.
	 */
	private String streamSource;
	private static final int AUDIO_BUFFER_CAPACITY_MS = 500; //ms

    /**
     * Binder class that provide access to the
     * current instance of the Player service
     */
    public class MusicBinder extends Binder{
        public Player getService(){
            return Player.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e("EXOPLAYER_ERROR", error.toString());
    }

    /**
	 * Audio focus listener.
	 */
	public void onAudioFocusChange(int focusChange) {
		// Both GAIN branches end in start(), because setMute(false) calls start(); a player
		// already flagged as playing is left running.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			hasFocus = true;
			// resume playback
			if (aacMp3Player == null) {
				start();
			} else if (isPlaying() == false) {
                setMute(false);
            }
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			// Lost focus for an unbounded amount of time: stop playback and release media player
			hasFocus = false;
			if (aacMp3Player != null && isPlaying()){
				// stop() also abandons focus and leaves the foreground, so only a later start()
				// brings playback back.
				stop();
            }
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// Lost focus for a short time, but it's ok to keep playing at an attenuated level, MUTE !
			if (aacMp3Player != null && isPlaying()) {
				setMute(true/* mute */);
            }
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Lost focus for a short time, but we have to stop playback. Focus is kept, so the
			// AUDIOFOCUS_GAIN that ends the loss starts the stream again.
			if (aacMp3Player != null && isPlaying()){
				aacMp3Player.stop();
				aacMp3Player = null;
				stopForeground(true);
            }
			break;

		default:
			break;
		}
	}

	/**
	 * Muting is a full stop or restart rather than a volume change, so unmuting reconnects to the
	 * stream and shows the buffering dialog again.
	 */
	public void setMute(boolean toMute) {
		if (toMute){
			stop();
        }else{
            start();
        }
	}

	@Override
	public void playerStarted() {
		// The foreground notification is built only once the decoder reports that audio has
		// actually started.
		runAsForeground();
		playerStarted = true;
		dialog.dismiss();
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs,
			int audioBufferCapacityMs) {
		
	}

	@Override
	public void playerStopped(int perf) {
		// The perf value is ignored; only the flag changes.
		playerStarted = false;
	}

	@Override
	public void playerException(Throwable t) {
		// A failure before playback began leaves the flag untouched. The perf value 0 is only
		// passed on. The buffering dialog is closed either way.
		Log.e(LOG, "Stream failed: " + t);
		if(playerStarted)
			playerStopped(0);
		dialog.dismiss();
	}

	@Override
	public void playerMetadata(String key, String value) {
	}

	@Override
	public void playerAudioTrackCreated(AudioTrack audioTrack) {
	}

	
	public void stopServiceFromReceiver() {

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean playCommand = false;
		// A null intent counts as no play command; only a PLAY_COMMAND extra set to true starts
		// playback.
		if(intent !=null)
			playCommand = intent.getBooleanExtra("PLAY_COMMAND", false);
		if(playCommand){
			start();
		}
		
	    return super.onStartCommand(intent, flags, startId);
	}

	public void onCreate() {
		super.onCreate();
		try {
			// Java lets this factory be set only once per process and throws an Error on a second
			// call, hence the Throwable catch. The factory serves only the "icy" protocol and
			// returns null for all others, so the default handlers stay in use.
			URL.setURLStreamHandlerFactory( new URLStreamHandlerFactory()
			{

				@Override
				public URLStreamHandler createURLStreamHandler( String protocol )
				{
					Log.d( LOG, "Asking for stream handler for protocol: '" + protocol + "'" );
					if ( "icy".equals( protocol ) )
						return new IcyURLStreamHandler();
					return null;
				}
			});
		} catch ( Throwable t ) {
			Log.w( LOG, "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t );
		}
		requestAudioFocus();

	}

	private void requestAudioFocus(){
		am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Asks for lasting focus on the music stream, with later changes delivered to
		// onAudioFocusChange.
		int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			hasFocus = false;
		}else{
			hasFocus = true;
		}
	}

    public boolean isPlaying(){
        return playerStarted;
    }


    @SuppressLint("NewApi")
	private void runAsForeground(){
    	// Tapping the notification reopens MainActivity in a fresh task.
    	Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(this, 0,notificationIntent,0);
    	// loadImageSync blocks the calling thread until the station image is loaded; the bitmap is
    	// kept in bm so updateNotificationResources can reuse it.
    	bm = ImageLoader.getInstance().loadImageSync(DataHolder.getInstance().getCurrentRadio().getImage());
    	RemoteViews bigView = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.notification_layout);
    	Radio radio = DataHolder.getInstance().getCurrentRadio();
        // The close button in the custom layout sends this broadcast rather than acting on the
        // service directly.
        Intent switchIntent = new Intent("com.calmeria.radiorussia.ACTION_CLOSE_SERVICE");
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 100, switchIntent, 0);
        bigView.setImageViewBitmap(R.id.notifIcon, bm);
        bigView.setTextViewText(R.id.notifSubTitle, radio.getTitle());
        bigView.setOnClickPendingIntent(R.id.closeServiceImageButton, broadcast);
		
        Notification notification = new NotificationCompat.Builder(this)
        				.setSmallIcon(R.drawable.noradio)
                                .setLargeIcon(bm)
        		        .setAutoCancel(true)
                        .setContent(bigView)
                        .setTicker(DataHolder.getInstance().getCurrentRadio().getTitle())
                        .setContentTitle(DataHolder.getInstance().getCurrentRadio().getTitle())
                        .setContentIntent(pendingIntent).build();
        	
        // updateNotificationResources posts under the same ID, so its notification replaces this
        // one instead of adding a second.
        startForeground(ForegroundID.FOREGROUND_SERVICE,notification);
    }
    @SuppressLint("NewApi")
	public void updateNotificationResources(){
        // Works as a toggle. While the flag is set, the player is dropped. Otherwise a new player
        // replays streamSource and the flag is set at once, without waiting for the callback. This
        // path bypasses start(), so it shows no dialog, requests no focus and parses no playlist.
        if(isPlaying()){
            if(aacMp3Player != null){
                aacMp3Player.stop();
                aacMp3Player = null;
            }
            playerStarted = false;
        }else{
            // A player still buffering is stopped before it is replaced.
            if(aacMp3Player != null)
                aacMp3Player.stop();
            aacMp3Player = new MultiPlayer(this, AUDIO_BUFFER_CAPACITY_MS, DECODE_BUFFER_CAPACITY_MS);
            aacMp3Player.setResponseCodeCheckEnabled( false );
            aacMp3Player.playAsync(streamSource);
            playerStarted = true;
        }

    	Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent=PendingIntent.getActivity(this, 0,notificationIntent,0);
    	RemoteViews bigView = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.notification_layout);
    	Radio radio = DataHolder.getInstance().getCurrentRadio();
        Intent switchIntent = new Intent("com.calmeria.radiorussia.ACTION_CLOSE_SERVICE");
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 100, switchIntent, 0);
        // Reuses the bitmap from the last runAsForeground call instead of loading it again.
        bigView.setImageViewBitmap(R.id.notifIcon, bm);
        // The button shows pause while playing and play otherwise, reflecting the state just
        // switched to.
        if(isPlaying())
        	bigView.setImageViewResource(R.id.closeServiceImageButton,R.drawable.rsz_3pausebig);
        else
        	bigView.setImageViewResource(R.id.closeServiceImageButton,R.drawable.rsz_1playbig);
        	
        bigView.setTextViewText(R.id.notifSubTitle, radio.getTitle());
        bigView.setOnClickPendingIntent(R.id.closeServiceImageButton, broadcast);
		
        Notification notification = new NotificationCompat.Builder(this)
        				.setSmallIcon(R.drawable.noradio)
                                .setLargeIcon(bm)
        		        .setAutoCancel(true)
                        .setContent(bigView)
                        .setTicker(DataHolder.getInstance().getCurrentRadio().getTitle())
                        .setContentTitle(DataHolder.getInstance().getCurrentRadio().getTitle())
                        .setContentIntent(pendingIntent).build();

        // Reposting keeps the service in the foreground even in the paused state.
        startForeground(ForegroundID.FOREGROUND_SERVICE,notification);
    }
	public void pauseService(){
		stop();
	}
	
	public void resumeService(){
		start();
	}
	
	@Override
	public boolean stopService(Intent name) {
		// Releases the player, focus and foreground state without stopping the service itself, and
		// always returns true.
		stop();
		stopForeground(true);
        return true;
	}

    /**
     * Also runs when no player exists; each call abandons focus and removes the foreground
     * notification.
     */
    public void stop(){
        if(aacMp3Player != null){
            aacMp3Player.stop();
            aacMp3Player = null;
        }
        // am is first assigned in onCreate through requestAudioFocus, so stop() relies on onCreate
        // having run.
        am.abandonAudioFocus(this);
        hasFocus = false;
        stopForeground(true);
    }

	public void releasePlayer() {
		stop();
    }

    public void start(){
        // Every start begins from a clean state, which is also why hasFocus is false below and
        // focus is requested again.
        stop();

        // With no current radio, start() only stops.
        if(DataHolder.getInstance().getCurrentRadio() != null){
            if(!hasFocus)
                requestAudioFocus();

            // A dialog still shown by an earlier start is closed before it is replaced.
            if(dialog != null)
                dialog.dismiss();
            dialog = new ProgressDialog(this);
            // A Service has no activity window, so the dialog is raised as a system alert window
            // type in order to be shown at all.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            dialog.setMessage("Buffering...");
            dialog.show();
            // The player starts once the dialog exists, as its callbacks close it.
            initPlayer();
        }
    }

	
	private void initPlayer() {
		aacMp3Player = new MultiPlayer(this, AUDIO_BUFFER_CAPACITY_MS, DECODE_BUFFER_CAPACITY_MS);
		aacMp3Player.setResponseCodeCheckEnabled( false );

		final Radio radio = DataHolder.getInstance().getCurrentRadio();
		// For playlist sources this raw URL is overwritten once the parse task finishes.
		streamSource = radio.getUrlSource();
		
		// Only a source ending in .pls or .m3u after trimming goes through a parser; every other
		// URL is played as it is.
		if(radio.getUrlSource().trim().endsWith(".pls")){
			ParsePlsFilesAsync parser = new ParsePlsFilesAsync();
			parser.execute();	
		}else if(radio.getUrlSource().trim().endsWith(".m3u")){
			ParseM3UFilesAsync parser =  new ParseM3UFilesAsync();
			parser.execute();
		}else{
			try{
                if(aacMp3Player != null ){
				    aacMp3Player.playAsync(streamSource);
                }
			}catch(IllegalStateException ex){
				ex.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * The playlist is fetched and parsed in doInBackground off the main thread, and onPostExecute
	 * plays the result on the main thread.
	 */
	class ParsePlsFilesAsync extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			PlsParser plsParser = new PlsParser(DataHolder.getInstance().getCurrentRadio().getUrlSource());
			List<String> urls = plsParser.getUrls();
			String streamResult=null;
			// A playlist listing three stream URLs plays the first; a null or empty list yields
			// "".
			if(urls !=null && !urls.isEmpty())
				streamResult = urls.get(0);
			if(streamResult ==null)
				streamResult = "";
			return streamResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			streamSource = result;
			try{
                // If stop() ran while parsing, the player is null and the resolved URL is only
                // stored for later replay.
                if(aacMp3Player != null ){
				    aacMp3Player.playAsync(streamSource);
                }
			}catch(IllegalStateException ex){
				ex.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Same flow as ParsePlsFilesAsync, using M3UParser for .m3u sources.
	 */
	class ParseM3UFilesAsync extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			M3UParser m3uParser = new M3UParser(DataHolder.getInstance().getCurrentRadio().getUrlSource());
			List<String> urls = m3uParser.getUrls();
			String streamResult=null;
			if(urls !=null && !urls.isEmpty())
				streamResult = urls.get(0);
			if(streamResult ==null)
				streamResult = "";
			return streamResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			streamSource = result;
			try{
                if(aacMp3Player != null ){
				    aacMp3Player.playAsync(streamSource);
                }
			}catch(IllegalStateException ex){
				ex.printStackTrace();
			}
		}
		
		
	}

	/**
	 * Builds an ExoPlayer-style user agent from the app's versionName and the Android release,
	 * falling back to "?" when the package lookup fails.
	 */
	public static String getUserAgent(Context context) {
		String versionName;
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return "ExoPlayerDemo/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
				+ ") " + "ExoPlayerLib/1.2.4";
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding the last client stops playback entirely, then abandons focus again, which
		// stop() has already done.
		releasePlayer();
		am.abandonAudioFocus(this);
		return super.onUnbind(intent);
	}
	/**
	 * Integer.parseInt throws NumberFormatException for empty or non-numeric text.
	 */
	private int getInt(EditText editText) {
		return Integer.parseInt(editText.getText().toString());
	}


}
