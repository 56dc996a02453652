/*
 * Builds list rows for the favorite radios held by the DataHolder singleton, reading that list
 * afresh on every count and row request instead of keeping a copy. getView inflates a row layout
 * only when no recycled view is offered, caches its image and title views in a Viewholder stored
 * as the view's tag, then binds the radio at the requested position.
 */
package com.calmeria.radiorussia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import utils.DataHolder;
import utils.Radio;

public class AdapterForFavorites extends BaseAdapter {

    private Context context;
    public AdapterForFavorites(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Read live, so the row count follows whatever the shared favorites list currently holds.
        return DataHolder.getInstance().getFavorites().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.radio_favorites, parent, false);
            holder = new Viewholder();
            holder.favoriteImage = (ImageView) convertView.findViewById(R.id.favoriteIM);
            holder.titleText = (TextView) convertView.findViewById(R.id.radioCategory);

            // The font is loaded from assets only when a new row is inflated, not on reuse.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Aller_Bd.ttf");
            holder.titleText.setTypeface(custom_font);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        Radio radio = DataHolder.getInstance().getFavorites().get(i);
        // For a null entry nothing is rebound, so a recycled row keeps its previous image and
        // title.
        if (radio != null) {
            ImageLoader.getInstance().displayImage(radio.getImage(), holder.favoriteImage);
            holder.titleText.setText(radio.getTitle());
        }

        return convertView;
    }

    static class Viewholder {
        ImageView favoriteImage;
        TextView titleText;

    }
}
