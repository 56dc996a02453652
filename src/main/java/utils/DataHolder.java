/*
 * Holds app-wide radio state in one eagerly created instance: all stations, favorites and the
 * station currently playing. Setters store the given list reference without copying, and getters
 * return that same object, so edits through any caller are seen everywhere.
 */
package utils;

import java.util.ArrayList;

public class DataHolder {
    //keeps shared app data

    private static final DataHolder instance = new DataHolder();
    private ArrayList<Radio> allRadio = new ArrayList<Radio>();
    private ArrayList<Radio> favoriteRadios = new ArrayList<>();
    /**
     * Null until setCurrentRadio is first called.
     */
    private Radio currentRadio;

    private DataHolder() {}

    public static DataHolder getInstance() {
        return instance;
    }

    public ArrayList<Radio> getAllRadio() {
        return allRadio;
    }

    public void setAllRadios(ArrayList<Radio> radios) {
        this.allRadio = radios;
    }

    public ArrayList<Radio> getFavorites() {
        return favoriteRadios;
    }

    public void setFavorites(ArrayList<Radio> radios) {
        this.favoriteRadios = radios;
    }
    public Radio getCurrentRadio() {
        return currentRadio;
    }
    public void setCurrentRadio(Radio currentPlayingRadioObject) {
        this.currentRadio = currentPlayingRadioObject;
    }

}
