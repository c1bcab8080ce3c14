package com.selrarix.gboxp.objects;

import com.selrarix.gboxp.apputility.Logcat;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One HTML5 game of a category's "Content" array. Serializable, because screens pass it as the
 * "CONTENT_OBJ" extra and GamesCategoryNew holds lists of it.
 */
public class Game implements Serializable
{
	private static final String tag = "Game";

	private String id;
	private String title;
	private String content;
	private String thumbnailLarge;
	private String description;
	private String avrate;
	private String category;
	private String categoryId;
	private String isPremium;
	private String isFavorite;
	private String ownrate;
	private String packageid;
	private int playCount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The URL of the game itself, opened by the play screen.
	 */
	public String getContent() {
		return content;
	}

	public String getThumbnailLarge() {
		return thumbnailLarge;
	}

	public String getDescription() {
		return description;
	}

	public String getAvrate() {
		return avrate;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getIsPremium() {
		return isPremium;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public String getOwnrate() {
		return ownrate;
	}

	public String getpackageid() {
		return packageid;
	}

	public int getPlayCount() {
		return playCount;
	}

	/**
	 * Parses one category's "Content" array in the way Category.getCategory parses a category:
	 * absent or JSON-null fields stay null (PlayCount stays 0). Every game gets the category's
	 * name and id. A game that fails to parse is logged and left out.
	 */
	public static ArrayList<Game> getGames(JSONArray content, String categoryName, String categoryId) {
		ArrayList<Game> games = new ArrayList<Game>();
		for (int i = 0; i < content.length(); i++) {
			try {
				JSONObject obj = content.getJSONObject(i);
				Game game = new Game();
				game.id = text(obj, "ID");
				game.title = text(obj, "Title");
				game.content = text(obj, "Content");
				game.thumbnailLarge = text(obj, "ThumbnailLarge");
				game.description = text(obj, "Description");
				game.avrate = text(obj, "AvRate");
				game.isPremium = text(obj, "IsPremium");
				game.isFavorite = text(obj, "IsFavorite");
				game.ownrate = text(obj, "OwnRate");
				game.packageid = text(obj, "PackageId");
				game.playCount = obj.optInt("PlayCount", 0);
				game.category = categoryName;
				game.categoryId = categoryId;
				games.add(game);
			} catch (Exception ex) {
				Logcat.e(tag, "getGames Error : " + ex.toString());
			}
		}
		return games;
	}

	private static String text(JSONObject obj, String name) throws Exception {
		if (obj.has(name) && !obj.isNull(name)) {
			return obj.getString(name);
		}
		return null;
	}
}
