/*
 * Plain holder of a category's id, name and thumbnail, filled either through its constructors and
 * setters or from a JSON object by getCategory.
 */
package com.selrarix.gboxp.objects;

import com.selrarix.gboxp.apputility.Logcat;

import org.json.JSONObject;

public class Category 
{
	
private static final String tag = "Category";

	public static String _Id = "id";
	public static String _Name = "name";
	public static String _Thumbnail = "thumbnail";

	private String id;
	private String name;
	private String thumbnail;

	public Category() {

	}

	public Category(String id, String name, String thumbnail) {
		this.id = id;
		this.name = name;
		this.thumbnail = thumbnail;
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

	
	/**
	 * Copies the JSON keys ID, Name and Icon into id, name and thumbnail, skipping any key that is
	 * missing or JSON null, which then stays null. The object is created before any read, so a
	 * null obj or a failing read is logged and a partly filled Category is returned, never null.
	 */
	public static Category getCategory(JSONObject obj) {
		Category cat = null;
		try {
			cat=new Category();
			
			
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
