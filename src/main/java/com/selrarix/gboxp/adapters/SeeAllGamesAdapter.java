/*
 * Shows Games on a "see all" screen in one of two cell layouts, chosen by the flag given to the
 * constructor. Each cell shows the title, the rating as "avrate/5", only the first word of the
 * category and the large thumbnail loaded with Glide. Tapping a cell stores its position in the
 * public lc_position field and then opens GameDetailedActivity with the Game under "CONTENT_OBJ",
 * animating the logo as a shared element named "gameicon" on Jelly Bean and newer. Cells are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.selrarix.gboxp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.selrarix.gboxp.objects.objectinterface;

import java.io.Serializable;
import java.util.ArrayList;

public class SeeAllGamesAdapter extends BaseAdapter implements Serializable {
    public ArrayList<Game> games;
    private LayoutInflater mInflater;
    private Context context;
    private static final String tag = "SeeAllGamesAdapter";
    /**
     * Picks the layout for new cells: 0 gives grid_game_item_see_all and 1 gives
     * game_grid_item_main_see_all.
     */
    private int flag;
    public objectinterface obj;
    /**
     * Written in the click handler with the tapped cell's position.
     */
    public int lc_position;
    /**
     * A shared field that each bind overwrites before it sets the category text.
     */
    private String firstWord;

    public SeeAllGamesAdapter(ArrayList<Game> games, Context context, int flag) {
        this.games = games;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.flag = flag;

    }

    @Override
    public int getCount() {
        return games.size();
    }

    /**
     * Returns Game rather than Object, so callers get the item without a cast.
     */
    @Override
    public Game getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView textGame;
        TextView textCategory;
        ImageView imageLogo;
        ImageView imageFavorite;
        TextView textRate;
        RelativeLayout relativeInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            if (flag == 0) {
                convertView = mInflater.inflate(R.layout.grid_game_item_see_all, null);
            }
            if (flag == 1) {
                convertView = mInflater.inflate(R.layout.game_grid_item_main_see_all, null);
            }

            // The same view ids are looked up whichever layout was inflated, so both layouts must
            // declare them.
            holder = new ViewHolder();
            holder.textGame = convertView.findViewById(R.id.text_game);
            holder.imageLogo = convertView.findViewById(R.id.image_logo);
            holder.textRate = convertView.findViewById(R.id.text_rate);
            holder.relativeInfo = convertView.findViewById(R.id.relative_info);
            holder.textCategory = convertView.findViewById(R.id.text_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            String title = games.get(position).getTitle();
            String logo = games.get(position).getThumbnailLarge();
            String category = games.get(position).getCategory();

            // Only the first word is shown: "Action Adventure" splits into "Action" and
            // "Adventure" and shows "Action", while "Puzzle" has no space and is shown whole.
            if (category.contains(" ")) {
                String words[] = category.split(" ");
                firstWord = words[0];
            } else {
                firstWord = category;
            }
            holder.textGame.setText(title);
            holder.textRate.setText(games.get(position).getAvrate() + "/5");
            holder.textCategory.setText(firstWord);
            if (!logo.isEmpty()) {
                Glide.with(context).load(logo).apply(new RequestOptions().centerCrop().placeholder(R.color.transparent).error(R.color.transparent).override(170, 180)).into(holder.imageLogo);

            } else {
                Glide.with(context).clear(holder.imageLogo);
            }

            // The Game is taken once at bind time, so the listener opens the item that was at this
            // position when the cell was bound.
            final Game obj = games.get(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lc_position = position;

                    Intent intent = new Intent(context, GameDetailedActivity.class);
                    intent.putExtra("CONTENT_OBJ", obj);
                    // The cast requires the adapter's context to be an Activity; the logo view is
                    // paired with the transition name "gameicon" for the detail screen's matching
                    // view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) context, holder.imageLogo, "gameicon");
                        context.startActivity(intent, options.toBundle());

                    } else {
                        // Below Jelly Bean the screen opens without the shared-element animation.
                        context.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            // A binding error is logged and the cell is returned as it was.
            Logcat.e(tag, "getView Error : " + e.toString());
        }

        return convertView;
    }
}
