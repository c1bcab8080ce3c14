package com.selrarix.gboxp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.selrarix.gboxp.adapters.GamesGridAdapter;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Game;

import java.util.ArrayList;

/**
 * The user's favourite games in a grid; a tap opens the game. The list is filled by the content
 * loaders and edited by GameDetailedActivity.
 */
public class FavoritesGameActivity extends AppCompatActivity {

    public static ArrayList<Game> games = new ArrayList<Game>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLanguage(this);
        setContentView(R.layout.activity_all_favorites_game);
        getSupportActionBar().setTitle(R.string.action_favorites);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.button_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FavoritesGameActivity.this, PremiumAppActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rebuilt on every return, so a game removed on the details screen leaves the grid
        findViewById(R.id.relative_premium).setVisibility(Utility.isUserPremium(this) ? View.GONE : View.VISIBLE);
        ((GridView) findViewById(R.id.grid)).setAdapter(new GamesGridAdapter(games, this, ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
