/*
 * Supplies a grid with one cell per Game, built from the game_grid_item layout, showing the title,
 * the rating as "avrate/5" and the large thumbnail. Cells are recycled through a ViewHolder kept
 * in the view's tag, as in the other adapters. Tapping a cell opens GameDetailedActivity with that
 * Game passed under the extra key "CONTENT_OBJ".
 */
package com.selrarix.gboxp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrarix.gboxp.GameDetailedActivity;
import com.selrarix.gboxp.R;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.objects.Game;

import java.io.Serializable;
import java.util.ArrayList;

public class GamesGridAdapter extends BaseAdapter implements Serializable {
    private ArrayList<Game> games;
    private LayoutInflater mInflater;
    private Context context;
    private static final String tag="GamesGridAdapter";


    public GamesGridAdapter(ArrayList<Game> games, Context context, String row) {
        this.games = games;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the id, so ids shift whenever the list changes.
        return i;
    }

    public class ViewHolder {
        TextView textTitle;
        ImageView imageLogo;
        TextView textRate;
        RelativeLayout relativeInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.game_grid_item, null);
            holder = new ViewHolder();
            holder.textTitle =  convertView.findViewById(R.id.text_title);
            holder.imageLogo = convertView.findViewById(R.id.image_logo);
            holder.textRate =  convertView.findViewById(R.id.text_rate);
            holder.relativeInfo = convertView.findViewById(R.id.relative_info);
            convertView.setTag(holder);
        }
        else {
            // Recycled cells come from this adapter's inflate branch, so their tag is always this
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            String title=games.get(position).getTitle();
            String logo=games.get(position).getThumbnailLarge();
            holder.textTitle.setText(title);
            // The rating is shown out of five by string concatenation, e.g. an avrate of 4 becomes
            // "4/5".
            holder.textRate.setText(games.get(position).getAvrate()+"/5");

            // An empty thumbnail skips the image load and clears a recycled cell's image.
            if (!logo.isEmpty()) {
                // The image is center-cropped and scaled to 170 by 180 pixels, with a transparent
                // placeholder during loading and on error.
                Glide.with(context).load(logo).apply(new RequestOptions().centerCrop().placeholder(R.color.transparent).error(R.color.transparent).override(170,180)).into(holder.imageLogo);

            } else {
                Glide.with(context).clear(holder.imageLogo);
            }

            // A fresh listener is set on every bind and replaces the one from the cell's previous
            // position, so a recycled cell opens the game now shown in it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, GameDetailedActivity.class);
                    // putExtra with a Game object needs Game to be Serializable or Parcelable for
                    // the Intent to carry it.
                    intent.putExtra("CONTENT_OBJ",games.get(position));
                    context.startActivity(intent);

                }
            });

        }
        catch (Exception e) {
            // Exceptions while binding are logged only, and the cell is returned with whatever
            // content it already held.
            Logcat.e(tag,"getView Error : "+e.toString());
        }

        return convertView;
    }
}
