/*
 * Main screen of a Russian radio player. It loads the station list from a bundled JSON asset,
 * shows it in a searchable vertical list, and shows saved favorites in a horizontal strip above
 * it. Tapping a station selects it, plays it and slides in a controller bar; tapping the current
 * station again stops it and slides the bar out. State is shared through the DataHolder singleton:
 * all radios, favorites and the current radio. Playback goes through the bound Player service.
 * Favorites are saved with ComplexPref and read back on the next launch.
 */
package com.calmeria.radiorussia;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

import utils.AdMobHandler;
import utils.ComplexPref;
import utils.DataHolder;
import utils.ListFavRadios;
import utils.Radio;

/**
 * Acts as its own listener for station taps, button clicks, search text, the volume bar and long
 * presses on favorites; onClick tells the buttons apart by view id.
 */
public class MainActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, SearchView.OnQueryTextListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemLongClickListener {

    private ImageButton playIM;
    private ImageButton pauseIM;
    private ImageButton favIM;
    private ImageButton volIM;
    private VerticalSeekBar verticalSeekBar;

    private int progressStatus = 0;
    private Handler handler = new Handler();
    private TextView radioName;
    private TextView hint;
    private TextView radiostitle;
    private ComplexPref favoritesRadios;
    private TextView favoritesradiostitle;
    private SearchView searchView;
    /**
     * 1 while a search query is in play, 0 otherwise. onQueryTextChange and onQueryTextSubmit set
     * it; the scroll listener clears it.
     */
    private int searchActive;
    private RelativeLayout controllerBar;
    private TwoWayView listfav;
    private ListView listmain;
    private LinearLayout nofavorites;
    private ImageView hidesearchl1;

    private ImageView searchiconlist1;
    private Receiver myReceiver;
    private Intent playIntent;
    /**
     * Set in onServiceConnected once binding completes and null before that; play, pause, stop,
     * isRadioPlaying and updateNotificationService all dereference it.
     */
    Player myService;
    boolean bound = false;
    private AudioManager audioManager = null;

    private AdapterForFavorites favoritesAdapter;
    private AdapterForRadios radiosAdapter;


    /**
     * The cast to Player.MusicBinder holds because Player's onBind hands back that binder type.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Player.MusicBinder binder = (Player.MusicBinder) service;
            myService = binder.getService();
            bound = true;
        }


        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag changes; myService still points at the last service instance.
            bound = false;
        }
    };

    /**
     * Builds and wires the views, fills DataHolder with every station, binds to Player and
     * restores the saved favorites. getRadios runs before the adapters are created, and the
     * favorites are restored before deciding whether to show the strip or the empty view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The station rows and Player's notification load their images through this loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // The dialog only warns and dismisses; setup continues either way.
        if(isNetworkDisconnected())
            new AlertDialog.Builder(this)
                    .setTitle("Connection Error")
                    .setMessage("check your internet connection to play radios")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        AdMobHandler.showInterstitial(this);
        AdMobHandler.showBanner((AdView) findViewById(R.id.adView));

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        playIM = (ImageButton) findViewById(R.id.playButton);
        pauseIM = (ImageButton) findViewById(R.id.pauseButton);
        radioName = (TextView) findViewById(R.id.radioNameTextView);
        radiostitle = (TextView) findViewById(R.id.allradiostitle);
        favoritesradiostitle = (TextView) findViewById(R.id.favoritestitle);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        favoritesradiostitle.setTypeface(custom_font);
        radiostitle.setTypeface(custom_font);
        favIM = (ImageButton) findViewById(R.id.favButton);
        volIM = (ImageButton) findViewById(R.id.volumeButton);
        controllerBar = (RelativeLayout) findViewById(R.id.playController);
        controllerBar.setOnTouchListener(new RelativeLayoutTouchListener(this));
        nofavorites = (LinearLayout) findViewById(R.id.nofav);

        pauseIM.setOnClickListener(this);
        playIM.setOnClickListener(this);
        favIM.setOnClickListener(this);
        volIM.setOnClickListener(this);

        // Only one of the play/pause pair is shown at a time, and the pair starts with the pause
        // button hidden.
        pauseIM.setVisibility(View.INVISIBLE);

        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.volumeVerticalSeekBar);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        // The bar's range is 0 to the music stream's maximum, so a progress value maps one-to-one
        // onto a volume step.
        verticalSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        verticalSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        verticalSeekBar.setVisibility(View.INVISIBLE);

        searchView = (SearchView) findViewById(R.id.searchBox);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(this);
        searchView.setOnClickListener(this);

        hint = (TextView) findViewById(R.id.hint);

        searchiconlist1 = (ImageView) findViewById(R.id.searchicon);
        searchiconlist1.setVisibility(View.INVISIBLE);
        // The magnifier inside SearchView has no public R constant, so its framework id is looked
        // up by name; it is then resized to 60 pixels wide and 0 high.
        int magId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magImage = (ImageView) searchView.findViewById(magId);
        magImage.setLayoutParams(new LinearLayout.LayoutParams(60, 0));
        // The text field inside SearchView is found the same way, to set black text and a custom
        // hint colour.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView =  (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(getResources().getColor(R.color.nav_list_bg));

        hidesearchl1 = (ImageView) findViewById(R.id.hideSearchlist1);
        listmain = (ListView) findViewById(R.id.listViewMain);
        listfav = (TwoWayView) findViewById(R.id.listFavorites);

        // Loads every station into DataHolder; onQueryTextChange filters that full list.
        getRadios();
        radiosAdapter = new AdapterForRadios(this);
        favoritesAdapter= new AdapterForFavorites(this);
        listmain.setAdapter(radiosAdapter);
        listmain.setOnItemClickListener(this);
        listmain.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // searchActive is 1 while a search is active. A change in the first visible row in
                // either direction clears the query and puts the hint back.
                if (mLastFirstVisibleItem < firstVisibleItem && (searchActive == 1)) {
                    searchView.clearFocus();
                    // setQuery with submit true runs onQueryTextChange at once. That call sets
                    // searchActive back to 1, hides the hint and refills the list with every radio,
                    // because each title contains the empty string. searchActive must therefore be
                    // cleared, and the hint shown, after this line, not before.
                    searchView.setQuery("", true);
                    hint.setVisibility(View.VISIBLE);
                    searchActive = 0;
                }
                if (mLastFirstVisibleItem > firstVisibleItem && (searchActive == 1)) {
                    searchView.clearFocus();
                    searchView.setQuery("", true);
                    hint.setVisibility(View.VISIBLE);
                    searchActive = 0;
                }
                // Recorded after both checks, so the next call compares against this one. For
                // example, a first row going from 3 to 5 clears an active search, while 5 followed
                // by 5 leaves it alone.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });


        // The favorites strip has its own tap handler, and only it takes long presses, which
        // remove a favorite; the main list has no long-press handler.
        listfav.setOnItemClickListener(favGridItemClick);
        listfav.setOnItemLongClickListener(this);
        myReceiver=  new Receiver(this);
        // Listens for the close action; onDestroy unregisters it.
        registerReceiver(myReceiver, new IntentFilter("com.calmeria.radiorussia.ACTION_CLOSE_SERVICE"));
        playIntent = new Intent(this, Player.class);
        // BIND_AUTO_CREATE starts Player if needed. Binding completes asynchronously, so myService
        // is still null when onCreate returns.
        bindService(playIntent, serviceConnection, BIND_AUTO_CREATE);


        favoritesRadios = ComplexPref.getComplexPreferences(this, "favorites", MODE_PRIVATE);

        // Get radios from the complex preference of favorites radios
        ListFavRadios favRadios = favoritesRadios.getObject("listradio", ListFavRadios.class);

        // Check if this list exist
        if (favRadios != null)
            DataHolder.getInstance().setFavorites(favRadios.getRadios());

        // Shows either the favorites strip or the empty-state view, never both.
        if(!DataHolder.getInstance().getFavorites().isEmpty()) {
            nofavorites.setVisibility(View.GONE);
            showFavoritesList();
        }
        else
        {
            nofavorites.setVisibility(View.VISIBLE);
            hideFavoritesList();
        }


    }
    /**
     * Rebuilds the service's notification; usable only after the service has connected.
     */
    public void updateNotificationService()
    {
        myService.updateNotificationResources();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){


            // Tapping the search box hides the hint under it.
            case R.id.searchBox:
                hint.setVisibility(View.INVISIBLE);
                break;
            // The buttons swap roles. Pressing playButton pauses the stream and reveals
            // pauseButton; pressing pauseButton starts the stream and reveals playButton. So
            // playButton is the one shown while a stream is meant to be playing.
            case R.id.playButton:
                favIM.setImageResource(R.drawable.fav_off);
                verticalSeekBar.setVisibility(View.INVISIBLE);
                volIM.setImageResource(R.drawable.volume_icon_off);
                pause();
                playIM.setVisibility(View.INVISIBLE);
                pauseIM.setVisibility(View.VISIBLE);
                radiosAdapter.notifyDataSetChanged();
                favoritesAdapter.notifyDataSetChanged();

                radiosAdapter.notifyDataSetChanged();
                break;
            case R.id.pauseButton:
                favIM.setImageResource(R.drawable.fav_off);
                verticalSeekBar.setVisibility(View.INVISIBLE);
                volIM.setImageResource(R.drawable.volume_icon_off);
                play();
                playIM.setVisibility(View.VISIBLE);
                pauseIM.setVisibility(View.INVISIBLE);
                radiosAdapter.notifyDataSetChanged();
                favoritesAdapter.notifyDataSetChanged();

                radiosAdapter.notifyDataSetChanged();
                break;
            // Toggles the current radio in the favorites. Membership is tested by stream URL,
            // ignoring case, so the icon and strip follow the list's new state.
            case R.id.favButton:
                if (isInFavoritesList()) {
                    removeFromFav();
                    if(DataHolder.getInstance().getFavorites().isEmpty())
                    {
                        hideFavoritesList();
                        nofavorites.setVisibility(View.VISIBLE);
                    }
                    favIM.setImageResource(R.drawable.fav_off);
                    favoritesAdapter.notifyDataSetChanged();
                } else {
                    addToFav();
                    if(!DataHolder.getInstance().getFavorites().isEmpty()) {
                        showFavoritesList();
                        nofavorites.setVisibility(View.INVISIBLE);
                    }
                    favIM.setImageResource(R.drawable.fav_on);
                    favoritesAdapter.notifyDataSetChanged();
                }
                break;
            // Opening the bar reloads its progress from the stream, so it shows the volume as it
            // is now rather than the last value set here.
            case R.id.volumeButton:
                if (verticalSeekBar.getVisibility() == View.VISIBLE) {
                    volIM.setImageResource(R.drawable.volume_icon_off);
                    verticalSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    volIM.setImageResource(R.drawable.volume_icon_off);
                    verticalSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    verticalSeekBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Appends the current radio to DataHolder's favorites list in place, sets the list back, then
     * rewrites the whole saved list. The caller only reaches this when the radio is not already a
     * favorite, so no duplicate is added.
     */
    private void addToFav() {
        Radio current = DataHolder.getInstance().getCurrentRadio();
        final ArrayList<Radio> currentFav = DataHolder.getInstance().getFavorites();
        currentFav.add(current);
        DataHolder.getInstance().setFavorites(currentFav);
        ListFavRadios favRadios = new ListFavRadios();
        favRadios.setRadios(currentFav);
        // Favorites persist in the "favorites" preference file under key "listradio", wrapped in
        // ListFavRadios. onCreate reads the same names back.
        ComplexPref complexPreferences = ComplexPref.getComplexPreferences(this, "favorites", MODE_PRIVATE);
        complexPreferences.putObject("listradio", favRadios);
        complexPreferences.commit();

    }
    /**
     * Removes every favorite whose URL matches the current one, ignoring case, then saves the
     * whole shortened list.
     */
    private void removeFromFav() {
        Radio current = DataHolder.getInstance().getCurrentRadio();
        final ArrayList<Radio> currentFav = DataHolder.getInstance().getFavorites();
        for (int i = 0; i < currentFav.size(); i++) {
            if (currentFav.get(i).getUrlSource().equalsIgnoreCase(current.getUrlSource())) {
                currentFav.remove(i);
                // Steps back because the removal shifts the next element into slot i. With URLs
                // [a, A, b] and current "a", index 0 removes a, then rechecks index 0 and removes
                // A, then keeps b.
                i--;
            }
        }
        DataHolder.getInstance().setFavorites(currentFav);
        ListFavRadios favRadios = new ListFavRadios();
        favRadios.setRadios(currentFav);
        ComplexPref complexPreferences = ComplexPref.getComplexPreferences(this, "favorites", MODE_PRIVATE);
        complexPreferences.putObject("listradio", favRadios);
        complexPreferences.commit();


    }

    /**
     * Returns false when either the favorites list or the current radio is null. Matching is by
     * URL, not by object, so a favorite restored from preferences still matches the same station
     * loaded from the asset.
     */
    private static boolean isInFavoritesList() {
        boolean isFavorite = false;
        Radio current = DataHolder.getInstance().getCurrentRadio();
        ArrayList<Radio> favorite = DataHolder.getInstance().getFavorites();
        if (favorite != null && current != null) {
            for (Radio r : favorite) {
                if (r.getUrlSource().equalsIgnoreCase(current.getUrlSource())) {
                    isFavorite = true;
                    break;
                }
            }
        }
        return isFavorite;
    }


    /**
     * Handles a tap on a main-list row in one of three ways. With no current radio it selects the
     * station, plays it and slides the controller in. On the current station it stops playback,
     * slides the controller out and clears the current radio. On any other station it switches to
     * it and plays.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (searchActive == 1) {
            searchView.clearFocus();
            // The clear is posted to the view's queue, so the getItem(position) calls below still
            // read the filtered list the tap was made on. setQuery then refills the list from
            // every radio through onQueryTextChange.
            searchView.postDelayed(new Runnable() {
                public void run() {
                    searchView.setQuery("", true);
                    hint.setVisibility(View.VISIBLE);
                }
            }, 4000);
        } else {
            searchActive = 0;
        }
        controllerBar.setVisibility(RelativeLayout.VISIBLE);
        favIM.setImageResource(R.drawable.fav_off);
        verticalSeekBar.setVisibility(View.INVISIBLE);
        volIM.setImageResource(R.drawable.volume_icon_off);

        if (DataHolder.getInstance().getCurrentRadio() == null) {

            DataHolder.getInstance().setCurrentRadio(radiosAdapter.getItem(position));

            if (isInFavoritesList()) {
                favIM.setImageResource(R.drawable.fav_on);
            }

            favoritesAdapter.notifyDataSetChanged();
            // A running stream is stopped before play, so switching stations always starts from a
            // stopped player.
            if(isRadioPlaying())
                stop();

            play();

            radioName.setText(radiosAdapter.getItem(position).getTitle());
            radioName.setSelected(true);
            controllerBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_controller);
            controllerBar.startAnimation(animation);

        } else {

            // URLs are compared ignoring case, the same rule the favorites checks use.
            if (DataHolder.getInstance().getCurrentRadio().getUrlSource().equalsIgnoreCase(radiosAdapter.getItem(position).getUrlSource())) {
                stop();


                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_controller);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        controllerBar.setVisibility(RelativeLayout.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                controllerBar.startAnimation(animation);
                // The current radio is cleared right away, while the bar only becomes GONE when
                // the hide animation ends.
                DataHolder.getInstance().setCurrentRadio(null);
            } else {

                if (DataHolder.getInstance().getCurrentRadio() == null) {
                    controllerBar.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_controller);
                    controllerBar.startAnimation(animation);
                }
                // Replaces the current radio; the controller stays on screen and only its title
                // changes.
                DataHolder.getInstance().setCurrentRadio(radiosAdapter.getItem(position));

                if (isInFavoritesList()) {
                    favIM.setImageResource(R.drawable.fav_on);
                }

                radiosAdapter.notifyDataSetChanged();

                if(isRadioPlaying())
                {
                    stop();

                }

                play();
                radioName.setText(radiosAdapter.getItem(position).getTitle());
                radioName.setSelected(true);
            }
            favoritesAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Parses json/radio_RU.json into Radio objects. Each entry must have name, cat, img and url
     * strings, or getString throws. The list is stored only after the whole array parses, so one
     * bad entry leaves DataHolder's full list as it was.
     */
    private void getRadios(){
        try {
            JSONArray jsonArray = new JSONArray(loadJSONFromAsset("RU"));

            ArrayList<Radio> radiosFromCountry = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject radio = jsonArray.getJSONObject(i);

                String Name = radio.getString("name");
                String Category = radio.getString("cat");
                String Image = radio.getString("img");
                String Url = radio.getString("url");

                radiosFromCountry.add(new Radio(Name, Category, Image, Url));
            }

            DataHolder.getInstance().setAllRadios(radiosFromCountry);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the asset path from the code, so "RU" opens json/radio_RU.json. It sizes the buffer
     * from available(), fills it with one read and decodes it as UTF-8; an IOException prints its
     * trace and returns null.
     */
    public String loadJSONFromAsset(String countryCode) {
        String json = null;
        try {
            InputStream is = getAssets().open("json/radio_" + countryCode + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Delegates to the radios adapter's updateData.
     */
    public void refreshRadioList() {

        radiosAdapter.updateData();
    }


    /**
     * Attaches the adapter every time the strip is shown, then makes it visible.
     */
    private void showFavoritesList (){
        listfav.setAdapter(favoritesAdapter);
        listfav.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, not INVISIBLE, so the hidden strip takes up no space.
     */
    private void hideFavoritesList (){
        listfav.setVisibility(View.GONE);
    }
    /**
     * Follows the same three-way logic as onItemClick, but position indexes DataHolder's favorites
     * list directly. The favourite icon is switched on at the start, since every item here is
     * already a favorite.
     */
    private AdapterView.OnItemClickListener favGridItemClick = new AdapterView.
            OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

            favIM.setImageResource(R.drawable.fav_on);
            volIM.setImageResource(R.drawable.volume_icon_off);
            verticalSeekBar.setVisibility(View.INVISIBLE);

            if (DataHolder.getInstance().getCurrentRadio() == null) {

                DataHolder.getInstance().setCurrentRadio(DataHolder.getInstance().getFavorites().get(position));


                if (isInFavoritesList()) {
                    favIM.setImageResource(R.drawable.fav_on);
                }

                favoritesAdapter.notifyDataSetChanged();
                if(isRadioPlaying())
                    stop();

                play();

                radioName.setText(DataHolder.getInstance().getFavorites().get(position).getTitle());
                radioName.setSelected(true);
                controllerBar.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.show_controller);
                controllerBar.startAnimation(animation);

            } else {

                if (DataHolder.getInstance().getCurrentRadio().getUrlSource().equalsIgnoreCase(DataHolder.getInstance().getFavorites().get(position).getUrlSource())) {
                    stop();

                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.hide_controller);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Drops the finished animation before hiding, so the bar's next show
                            // animation starts from a clean state.
                            controllerBar.clearAnimation();
                            controllerBar.setVisibility(RelativeLayout.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    controllerBar.startAnimation(animation);
                    DataHolder.getInstance().setCurrentRadio(null);
                } else {
                    if (DataHolder.getInstance().getCurrentRadio() == null) {
                        controllerBar.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.show_controller);
                        controllerBar.startAnimation(animation);
                    }
                    DataHolder.getInstance().setCurrentRadio(DataHolder.getInstance().getFavorites().get(position));

                    if (isInFavoritesList()) {
                        favIM.setImageResource(R.drawable.fav_on);
                    }

                    favoritesAdapter.notifyDataSetChanged();
                    if(isRadioPlaying())
                        stop();

                    play();
                    radioName.setText(DataHolder.getInstance().getFavorites().get(position).getTitle());
                    radioName.setSelected(true);
                }
                // The main list is redrawn after any change made from the favorites strip.
                radiosAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Asks the bound service, so it needs myService to be set.
     */
    public boolean isRadioPlaying() {

        return myService.isPlaying();
    }


    public void play() {


        myService.start();


    }

    public void pause() {

        myService.pauseService();


    }


    public void stop() {

        myService.stop();
    }

    /**
     * Makes the same stop call on the service as stop.
     */
    public void stopFromreceiver () {

        myService.stop();
    }

    /**
     * Returning false lets SearchView carry out its default action after the listener.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        if (query == null)
            searchView.clearFocus();

        searchActive = 1;
        return false;
    }

    /**
     * Refilters on every keystroke. A title matches when it contains the text as a substring,
     * ignoring case. For example "rock" keeps "Classic ROCK". An empty query keeps every radio,
     * and a null title never matches.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        hint.setVisibility(View.INVISIBLE);
        searchActive = 1;
        ArrayList<Radio> queryData = new ArrayList<>();
        for (int i = 0; i < DataHolder.getInstance().getAllRadio().size(); i++) {
            Radio r = DataHolder.getInstance().getAllRadio().get(i);
            if (StringUtils.containsIgnoreCase(r.getTitle(), newText)) {
                queryData.add(r);
            }
        }
        radiosAdapter.setData(queryData);

        return false;
    }


    /**
     * fromUser is not checked, so the setProgress calls in onCreate and onClick also land here and
     * write the value just read back to the stream. Flag 0 changes the volume without showing the
     * system volume panel.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, progress, 0);


    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Removes the favorite at position, saves the shortened list and slides the controller out,
     * whatever radio is current. When the last favorite goes, the strip is replaced by the
     * empty-state view. The press is consumed, so no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


        // position indexes DataHolder's favorites directly, so it assumes the strip shows that
        // list in the same order.
        final ArrayList<Radio> favorites = DataHolder.getInstance().getFavorites();
        favorites.remove(position);
        DataHolder.getInstance().setFavorites(favorites);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_controller);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                controllerBar.setVisibility(RelativeLayout.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerBar.startAnimation(animation);
        ListFavRadios favRadios = new ListFavRadios();
        favRadios.setRadios(favorites);
        ComplexPref complexPreferences = ComplexPref.getComplexPreferences(this, "favorites", MODE_PRIVATE);
        complexPreferences.putObject("listradio", favRadios);
        complexPreferences.commit();
        if(DataHolder.getInstance().getFavorites().isEmpty())
        {
            hideFavoritesList();
            nofavorites.setVisibility(View.VISIBLE);
        }
        favoritesAdapter.notifyDataSetChanged();


        return true;
    }
    /**
     * Swaps the search icon for the search box, its hint and the hide icon.
     */
    public void search(View view) {

        searchiconlist1= (ImageView) findViewById(R.id.searchicon);
        searchiconlist1.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.VISIBLE);
        hint.setVisibility(View.VISIBLE);
        hidesearchl1.setVisibility(View.VISIBLE);

    }
    /**
     * Only hides the search widgets; the query text and searchActive are left as they are.
     */
    public void hideSearchList1(View view) {

        searchView.setVisibility(View.GONE);
        hint.setVisibility(View.INVISIBLE);
        hidesearchl1.setVisibility(View.INVISIBLE);
        searchiconlist1.setVisibility(View.VISIBLE);
    }
    // Returns true when there is no active network
    private boolean isNetworkDisconnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Only a missing active network counts as disconnected; any non-null NetworkInfo returns
        // false, whatever its connection state.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return true;
        }
        return false;
    }
    /**
     * Slides the controller out and then sets it GONE; it does not touch the current radio or
     * playback.
     */
    public void hidecontroller(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_controller);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                controllerBar.setVisibility(RelativeLayout.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        controllerBar.startAnimation(animation);

    }
    /**
     * Unbinds the connection bound in onCreate, whether or not it has delivered myService yet.
     * The receiver registered in onCreate is unregistered here.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
            unbindService(serviceConnection);
            if (myReceiver != null)
                unregisterReceiver(myReceiver);
    }
}
