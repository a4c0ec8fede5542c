/*
 * Public-field holder for a playlist's descriptive strings; the constructor leaves tracks null
 * until it is assigned.
 */
package com.renretro.zview.Mp3.model;

import java.util.ArrayList;

public class Playlist {
	public String title;
	public String artist;
	public String album;
	public String albumArt;
	public String genre;
	public ArrayList tracks;

	public Playlist(String title, String artist, String album, String album_art, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.albumArt = album_art;
		this.genre = genre;
	}
}
