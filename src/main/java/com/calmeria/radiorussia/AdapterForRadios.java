/*
 * Shows every radio in a list, working from its own copy that is filled from DataHolder's full
 * radio list at construction. setData replaces the copy with a supplied list and updateData
 * reloads it from DataHolder; both then call notifyDataSetChanged so the list redraws. getView
 * reuses recycled rows through a tagged Viewholder, sets the custom font once per inflated row,
 * and binds the image and title of the radio at the given position.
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

import java.util.ArrayList;

import utils.DataHolder;
import utils.Radio;

public class AdapterForRadios extends BaseAdapter {


    /**
     * Changes to DataHolder's list appear here only after updateData is called.
     */
    private ArrayList<Radio> radios;
    private Context context;

    public AdapterForRadios(Context context) {
        this.context = context;
        radios = new ArrayList<Radio>();
        radios.addAll(DataHolder.getInstance().getAllRadio());
    }

    /**
     * Clears before copying, so passing this adapter's own list would leave it empty.
     */
    public void setData(ArrayList<Radio> newDataList) {
        radios.clear();
        radios.addAll(newDataList);
        notifyDataSetChanged();
    }

    public void updateData() {
        radios.clear();
        radios.addAll(DataHolder.getInstance().getAllRadio());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public Radio getItem(int i) {
        return radios.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            // Inflates only when no recycled row is offered; the holder then avoids repeated
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.radio_allradios, parent, false);
            holder = new Viewholder();
            holder.radioImage = (ImageView) convertView.findViewById(R.id.radioIM);
            holder.titleText = (TextView) convertView.findViewById(R.id.Itemname);
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Aller_Bd.ttf");
            holder.titleText.setTypeface(custom_font);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        Radio radio = radios.get(i);
        // ImageLoader loads the image asynchronously into the holder's view.
        ImageLoader.getInstance().displayImage(radio.getImage(), holder.radioImage);
        holder.titleText.setText(radio.getTitle());
        return convertView;
    }

    static class Viewholder {
        ImageView radioImage;
        TextView titleText;
    }
}
