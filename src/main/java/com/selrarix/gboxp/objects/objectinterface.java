package com.selrarix.gboxp.objects;

/**
 * Declared as a field type of SeeAllGamesAdapter; nothing calls through it.
 */
public interface objectinterface
{
}
