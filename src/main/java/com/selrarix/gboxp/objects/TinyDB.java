package com.selrarix.gboxp.objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists kept in one SharedPreferences file as JSON: id lists ("ALLFAV", "ALLRAT") and the game
 * lists of the home rows ("toprate", "topnew", "allgame", "topplayed").
 */
public class TinyDB
{
	private static final String PREFS_NAME = "TinyDB";
	private final SharedPreferences preferences;
	private final Gson gson = new Gson();

	public TinyDB(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	public void putListString(String key, ArrayList<String> list) {
		preferences.edit().putString(key, gson.toJson(list)).apply();
	}

	/**
	 * An absent key reads as an empty list, never null.
	 */
	public ArrayList<String> getListString(String key) {
		ArrayList<String> list = gson.fromJson(preferences.getString(key, "[]"),
				new TypeToken<ArrayList<String>>() {}.getType());
		return list != null ? list : new ArrayList<String>();
	}

	public void putListObject(String key, ArrayList<Game> games) {
		preferences.edit().putString(key, gson.toJson(games)).apply();
	}

	/**
	 * The stored lists hold games, so they are read back as Game whatever class is passed: every
	 * caller passes its own screen's class. An absent key reads as an empty list.
	 */
	public ArrayList<Game> getListObject(String key, Class<?> mClass) {
		ArrayList<Game> games = gson.fromJson(preferences.getString(key, "[]"),
				new TypeToken<ArrayList<Game>>() {}.getType());
		return games != null ? games : new ArrayList<Game>();
	}
}
