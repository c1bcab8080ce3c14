/*
 * Serializable holder of a category's id, name, thumbnail and list of games. It is built either by
 * the four-argument constructor or, without games, from JSON by getCategory. Serializing it also
 * serializes each Game in the list, so that only succeeds if the Game objects are serializable.
 */
package com.selrarix.gboxp.objects;

import com.selrarix.gboxp.apputility.Logcat;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class GamesCategoryNew implements Serializable
{
	private static final String tag = "GamesCategoryNew";

	public static String _Id = "id";
	public static String _Name = "name";
	public static String _Thumbnail = "thumbnail";

	private String id;
	private String name;
	private String thumbnail;
	/**
	 * Set only by the four-argument constructor, which keeps the caller's list itself, and handed
	 * out as that same list, so changes made on either side are shared.
	 */
	private ArrayList<Game> Games_content;

	public GamesCategoryNew() {

	}

	public GamesCategoryNew(String id, String name, String thumbnail, ArrayList<Game> games_content) {
		this.id = id;
		this.name = name;
		this.thumbnail = thumbnail;
		Games_content=games_content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public ArrayList<Game> getGames_content() {
		return Games_content;
	}

	/**
	 * Reads ID, Name and Icon as Category.getCategory does, leaving missing or null keys unset.
	 * The games list is never filled here and stays null, and errors are logged with the partly
	 * filled object still returned.
	 */
	public static GamesCategoryNew getCategory(JSONObject obj) {
		GamesCategoryNew cat = null;
		try {
			cat=new GamesCategoryNew();
			
			
			if (obj.has("ID") && !obj.isNull("ID")) {
				cat.setId(obj.getString("ID"));
			}

			if (obj.has("Name") && !obj.isNull("Name")) {
				cat.setName(obj.getString("Name"));
			}

			if (obj.has("Icon") && !obj.isNull("Icon")) {
				cat.setThumbnail(obj.getString("Icon"));
			}
		} catch (Exception ex) {
			Logcat.e(tag,"GetCategory Error : " + ex.toString());
		}

		return cat;
	}
	
	
	
}
