/*
 * Supplies a grid or list with one cell per Category, built from the grid_game_categories_item
 * layout. getView inflates a new cell only when no recycled view is passed in, keeps its title and
 * logo views in a ViewHolder stored as the view's tag, then sets the name and loads the thumbnail
 * with Glide. The list is the one passed to the constructor, not a copy, so getCount and getView
 * read its current contents.
 */
package com.selrarix.gboxp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrarix.gboxp.R;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.objects.Category;

import java.util.ArrayList;

public class GameCategoriesAdapter extends BaseAdapter {
    private ArrayList<Category> categories;
    private LayoutInflater mInflater;
    private Context context;
    private static final String tag="GameCategoriesAdapter";

    public GameCategoriesAdapter(ArrayList<Category> categories,  Context context) {
        this.categories = categories;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id follows the position rather than the
        // Category.
        return i;
    }

    public class ViewHolder {
        TextView textTitle;
        ImageView imageLogo;
        ImageView imageFavorite;
        TextView textRate;
        TextView textDescription;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no cell can be reused; the holder saves repeated findViewById
        // calls when the cell is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_game_categories_item, null);
            holder = new ViewHolder();
            holder.textTitle = convertView.findViewById(R.id.text_title);
            holder.imageLogo = convertView.findViewById(R.id.image_logo);
            convertView.setTag(holder);
        }
        else {
            // Cells reaching this branch were created above by this adapter, so their tag is the
            // ViewHolder set there.
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            String title=categories.get(i).getName();
            String logo=categories.get(i).getThumbnail();
            holder.textTitle.setText(title);

            // With no thumbnail, no load is started and a recycled cell's image is cleared.
            if (logo!=null && !logo.isEmpty()) {
                // The image is center-cropped and scaled to 160 by 160 pixels, and the red color
                // resource shows while loading or when the load fails.
                Glide.with(context).load(logo).apply(new RequestOptions().centerCrop().placeholder(R.color.red).error(R.color.red).override(160, 160)).into(holder.imageLogo);


            } else {
                Glide.with(context).clear(holder.imageLogo);
            }

        }
        catch (Exception e) {
            // A binding error is logged and the cell is still returned, possibly still showing the
            // previous position's content.
            Logcat.e(tag,"getView Error : "+e.toString());
        }

        return convertView;
    }
}
