/*
 * Callback pair for a game's favorite click and rating update; extends Serializable, so
 * implementers must be serializable too.
 */
package com.selrarix.gboxp.interfaces;

import com.selrarix.gboxp.objects.Game;

import java.io.Serializable;

public interface favoriteratelistener extends Serializable
{
	 void favoritebuttonclicked(String Id, int position,Game game);
	 void ratebuttonupdated(String Id, int position,Game game);
}
