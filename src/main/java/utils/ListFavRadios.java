package utils;

import java.util.ArrayList;

/**
 * Wraps the favorites list so ComplexPref can store it as one object.
 */
public class ListFavRadios {

    private ArrayList<Radio> radios;

    public ArrayList<Radio> getRadios() {
        return radios;
    }

    public void setRadios(ArrayList<Radio> radios) {
        this.radios = radios;
    }
}
