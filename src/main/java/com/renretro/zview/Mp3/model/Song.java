/*
 * Value holder whose public string fields are filled only through the constructor. Every argument
 * except duration is kept as given, nulls included.
 */
package com.renretro.zview.Mp3.model;

import java.io.Serializable;

/**
 * One track of the media store as the lists and the player use it; the player saves its
 * playlist of songs to a file. Duration is milliseconds as text, "0" when the media store has none.
 */
public class Song implements Serializable {

	/**
	 * Fixed explicitly, so saved playlists do not depend on a computed id. Adding fields keeps old
	 * files readable, with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String album;
	public String albumId;
	public String albumArt;
	public String artist;
	public String artistId;
	public String duration;
	public String displayName;
	public String title;
	public String path;

	public Song(String id, String album, String albumId, String albumArt, String artist, String artistId,
			String duration, String displayName, String title, String path) {
		this.id = id;
		this.album = album;
		this.albumId = albumId;
		this.albumArt = albumArt;
		this.artist = artist;
		this.artistId = artistId;
		// Only duration gets a default; any other null argument is stored as null.
		this.duration = (duration == null) ? "0" : duration;
		this.displayName = displayName;
		this.title = title;
		this.path = path;
	}
}
