/*
 * Supplies list rows for a music library screen, with one adapter class serving several row
 * layouts chosen by the layout resource id given at construction. configure stores the cursor and,
 * for the artist-song, folder and folder-song layouts, copies the rows into in-memory lists: songs
 * grouped by album id, folders with song counts, or the songs of one folder. The other layouts
 * read the cursor directly each time a row is drawn. getCount, getItem, getView and getCurrentList
 * all switch on the same layout id, so a position means a cursor row for cursor layouts and a list
 * index for list layouts. The cursor is shared state: most methods move its position before
 * reading, so each read must follow its own move with no other cursor call between.
 */
package com.renretro.zview.Mp3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renretro.zview.Mp3.media.BitmapLoader;
import com.renretro.zview.Mp3.media.TimeFormatter;
import com.renretro.zview.Mp3.model.Playlist;
import com.renretro.zview.Mp3.model.Song;
import com.renretro.zview.Mp3.model.Track;
import com.renretro.zview.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A BaseAdapter whose row shape, count and item type all depend on layoutId, through the switch in
 * each override.
 */
public class MediaCursorAdapter extends BaseAdapter {
	
	Context context = null;
	/**
	 * Layout resource id; it selects the branch in every switch of this class, and a layout with
	 * no case falls to the cursor branch or yields null.
	 */
	int layoutId = 0;
	LayoutInflater inflater = null;
	BitmapLoader imageLoader;
	/**
	 * Read directly for cursor-backed layouts and copied once in configure for list-backed ones;
	 * its row position changes on nearly every call.
	 */
	Cursor cursor = null;
	ContentResolver contentResolver;
	String placeholder = "";
	/**
	 * Folder string that loadFolderSongs compares rows against; it must equal the derived folder
	 * string exactly, trailing separator included.
	 */
	String folderPath = "";
	
	/**
	 * Each of these lists is created only for its own layout in configure and stays null
	 * otherwise, so methods that read one must run only under that layout.
	 */
	ArrayList albums;
	ArrayList songs;
	ArrayList folders;

	
	public MediaCursorAdapter(Context context, ContentResolver contentResolver, Cursor cursor, int layoutId) {
		configure(context, contentResolver, cursor, layoutId);
	}
	

	public MediaCursorAdapter(Context context, ContentResolver contentResolver, Cursor cursor, int layoutId, String folderPath) {
		// Set before configure, because configure runs loadFolderSongs for the folder-song layout
		// and that reads folderPath.
		this.folderPath = folderPath;
		configure(context, contentResolver, cursor, layoutId);
	}
	
	
	/**
	 * Can be called again to rebind; it creates a fresh list for the current layout and re-reads
	 * the whole cursor, so its cost grows with the row count.
	 */
	public void configure(Context context, ContentResolver contentResolver, Cursor cursor, int layoutId) {
		
		this.context = context;
		this.layoutId = layoutId;
		this.cursor = cursor;
		this.contentResolver = contentResolver;
		// The inflater and the shared BitmapLoader instance are fetched once here and reused for
		// every row.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = BitmapLoader.getInstance(contentResolver);
		
		// Build the backing list for layouts that do not read the cursor directly
		//
		switch (this.layoutId) {
		
			// Each list is created before its builder runs, since the builders add to the field
			// and assume it is non-null.
			case R.layout.listitem_artistsong:
				albums = new ArrayList();
				buildAlbumGroups();
				break;
				
			case R.layout.listitem_folder:
				folders = new ArrayList();
				loadFolders();
				break;
				
			case R.layout.listitem_foldersong:
				songs = new ArrayList();
				loadFolderSongs();
				break;
				
		}
		
	}
	
	
	@Override
	public int getCount() {
		
		int result = 0;
		
		switch(this.layoutId) {
		
			case R.layout.listitem_artistsong:
				
				// For artist songs the count is the total of all groups' tracks, e.g. groups of 2
				// and 3 songs give 5; every group has a non-null track list because
				// buildAlbumGroups creates it before the first add.
				for (Playlist p : (ArrayList<Playlist>) albums) 
					result += p.tracks.size();
				
				break;
				
			case R.layout.listitem_foldersong:
				result = songs.size();
				break;
				
			case R.layout.listitem_folder:
				result = folders.size();
				break;
			
			default:
				result = this.cursor.getCount();
				break;
		}
		
		return result;
		
	}

	
	@Override
	public Object getItem(int position) {
		
		Object result = null;
		
		switch(this.layoutId) {
		
			case R.layout.listitem_artistsong:
				
				// Walks the groups in order, counting songs until the running index equals
				// position; a position at or past the total falls through to break and returns
				// null.
				int index = 0;
				
				for (Playlist p : (ArrayList<Playlist>) albums) {
					for (Song s : (ArrayList<Song>) p.tracks) {				
						if (index == position) {
							return s;
						}
						index++;						
					}
				}
								
				break;
				
			case R.layout.listitem_foldersong:
				result = songs.get(position);
				break;
			
			case R.layout.listitem_folder:
				result = folders.get(position);
				break;
			
			default:
				// Returns the cursor itself moved to the row, not a copy of the row, so a caller
				// must read it before anything else moves the cursor.
				this.cursor.moveToPosition(position);
				result = this.cursor;
				break;
			
				
		}
		
		return result;
		
	}
	
	
	/**
	 * Returns songs in adapter order for the song-list layouts, or null for any other layout. The
	 * song and album-song cases build a new list from the whole cursor on every call; the
	 * folder-song case hands back the adapter's own list, so changes to it change what the adapter
	 * shows.
	 */
	public ArrayList getCurrentList() {
		
		ArrayList result = null;
	
		switch (this.layoutId) {
	
		case R.layout.listitem_song:			
			result = loadSongs();
			break;
		case R.layout.listitem_albumsong:			
			result = loadAlbumSongs();
			break;
		// The album-grouped order used for adapter positions, so the same index names the same
		// song here and in getItem.
		case R.layout.listitem_artistsong:
			result = new ArrayList();
			for (Playlist p : (ArrayList<Playlist>) albums)
				result.addAll(p.tracks);
			break;
		case R.layout.listitem_foldersong:
			result = songs;
			break;
		}
		
		return result;
		
	}
	
	
	/**
	 * For cursor-backed layouts; moves the shared cursor to position and reads that row's album
	 * column.
	 */
	public String getAlbumName(int position) {
		
		this.cursor.moveToPosition(position);
		
		int albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		
		String result = this.cursor.getString(albumIndex);
		
		return result;
	}

	
	/**
	 * Reads the _ID column, the same column getAlbumId reads; which id it holds depends on the
	 * query behind the cursor.
	 */
	public String getArtistId(int position) {

		this.cursor.moveToPosition(position);
		
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
		
		String result = this.cursor.getString(idIndex);
		
		return result;
		
	}
	
	
	public String getArtistName(int position) {
		
		this.cursor.moveToPosition(position);
		
		int artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		
		String result = this.cursor.getString(artistIndex);
		
		return result;
	}
	
	
	public String getAlbumId(int position) {
		
		this.cursor.moveToPosition(position);
		
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
		
		String result = this.cursor.getString(idIndex);
		
		return result;
		
	}
	
	
	/**
	 * Returns the Track's path field, which loadFolders fills with the folder's last name part,
	 * e.g. Music.
	 */
	public String getFolderName(int position) {
		
		return ((Track)folders.get(position)).path;
		
	}
	
	
	/**
	 * Returns the Track's title field, which holds the full derived folder string, e.g.
	 * /sdcard/Music/, the form loadFolderSongs compares with folderPath.
	 */
	public String getFolderPath(int position) {
		
		return ((Track)folders.get(position)).title;
		
	}
	
	
	/**
	 * The position doubles as the id, so an id names the same item only while the backing list or
	 * cursor is unchanged.
	 */
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	
	/**
	 * Turns each cursor row into a Song and files it under the group whose title equals the row's
	 * album id, creating a group on first sight. Groups keep the order in which their album first
	 * appears and songs keep cursor order inside a group, e.g. rows with album ids 7, 9, 7 give
	 * group 7 holding the first and third rows, then group 9.
	 */
	private void buildAlbumGroups() {
		
		int albumIndex;
		int albumIdIndex;
		int idIndex;
		int artistIndex;
		int artistIdIndex;
		int titleIndex;
		int durationIndex;
		int dataIndex;
		int displayNameIndex;
		int currentPlaylist;
		
		int	nRows = this.cursor.getCount();

		String album;
		String albumId;
		String albumArt;
		String artist;
		String artistId;
		String duration;
		String displayName;
		String title;
		String id;
		String path;
		
		int nAlbums;
		
		Playlist albumGroup;
		
		for (int cursorRow=0; cursorRow < nRows; cursorRow++) {
			
			this.cursor.moveToPosition(cursorRow);
			
			idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			artistIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			
			id = this.cursor.getString(idIndex);
			album = this.cursor.getString(albumIndex);
			albumId = this.cursor.getString(albumIdIndex);
			// Album art is a content URI built from the numeric album id, e.g. id 42 ends in
			// albumart/42; BitmapLoader loads it when a row is drawn.
			albumArt = "content://media/external/audio/albumart/" + this.cursor.getLong(albumIdIndex);
			artist = this.cursor.getString(artistIndex);
			artistId = this.cursor.getString(artistIdIndex);
			duration = this.cursor.getString(durationIndex);
			displayName = this.cursor.getString(displayNameIndex);
			title = this.cursor.getString(titleIndex);			
			path = this.cursor.getString(dataIndex);
			
			boolean match = false;
			currentPlaylist = -1;
			nAlbums = albums.size();
			
			// Linear search over the groups made so far, so the whole pass costs up to rows times
			// groups comparisons.
			for (int i=0; i < nAlbums; i++) {			
				if (albumId.compareTo(((Playlist)albums.get(i)).title) == 0) {
					currentPlaylist = i;
					match = true;
					break;
				}
			}
			
			if (match == false) {
				
				// A new group takes the artist and album of the first row seen for that album id;
				// later rows only add songs.
				albumGroup = new Playlist(albumId, artist, album, albumArt, "0");
				albums.add(albumGroup);
				
			} else {
				
				albumGroup = ((Playlist)albums.get(currentPlaylist));
				
			}			
			
			// Ensures the group has a track list before the add; getCount, getItem and
			// newArtistSongView iterate it without a null check.
			if (albumGroup.tracks == null)
				albumGroup.tracks = new ArrayList<Song>();		
			
				Song song = new Song(id, album, albumId, albumArt, artist, artistId, duration, displayName, title, path);
				
				albumGroup.tracks.add(song);
			
		}
		
		
	}
	
	
	/**
	 * Collects one Track per distinct folder, reusing Track fields: title holds the folder string,
	 * path its last name part, and duration the number of songs found there. It is public but
	 * needs folders to be a list already, which configure provides for the folder layout.
	 */
	public void loadFolders() {
		
		int albumIndex;
		int albumIdIndex;
		int idIndex;
		int artistIndex;
		int titleIndex;
		int durationIndex;
		int dataIndex;
		int displayNameIndex;
		
		int	nRows = this.cursor.getCount();
		
		String folder;
		String filename;
		String path;

		
		for (int cursorRow=0; cursorRow < nRows; cursorRow++) {
			
			this.cursor.moveToPosition(cursorRow);
			
			idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			
			path = this.cursor.getString(dataIndex);
			filename = this.cursor.getString(displayNameIndex);
			// The folder is the file path with every occurrence of the display name removed, e.g.
			// /sdcard/Music/a.mp3 with a.mp3 gives /sdcard/Music/.
			folder = path.replace(filename, "");
			
			boolean match = false;
			int nFolders = folders.size();
			
			for (int i=0; i < nFolders; i++) {			
				// An equal folder string adds one to that folder's song count instead of making a
				// new entry.
				if (((Track)this.folders.get(i)).title.equals(folder)) {
					((Track)this.folders.get(i)).duration++;
					match = true;
					break;
				}
			}
			
			if (match == false) {
				
				// File drops the trailing separator, so /sdcard/Music/ yields Music as the name.
				File f = new File(folder);
				Track newFolder = new Track();
				newFolder.title = folder;
				newFolder.path = f.getName();
				newFolder.duration = 1;
				folders.add(newFolder);
				
			}
			
		}
		
		
		// Sort folders by name
		int nElements = folders.size();
		
		// Compares every pair (i, j), not only i < j, and swaps when entry i sorts before entry j;
		// running the full double loop this way leaves the list in ascending folder-name order
		// under String.compareTo, which is case-sensitive.
		for (int i=0; i < nElements; i++) {
			for (int j=0; j < nElements; j++) {				
				if (((Track)folders.get(i)).path.compareTo(((Track)folders.get(j)).path) < 0) {					
					// The three fields are swapped instead of the list elements, so each Track
					// object stays at its index and takes on the other folder's values.
					String swapTitle = ((Track)folders.get(i)).title;
					String swapPath = ((Track)folders.get(i)).path;
					int swapCount = ((Track)folders.get(i)).duration;
					((Track)folders.get(i)).path = ((Track)folders.get(j)).path;
					((Track)folders.get(i)).title = ((Track)folders.get(j)).title;
					((Track)folders.get(i)).duration = ((Track)folders.get(j)).duration;
					((Track)folders.get(j)).path = swapPath;
					((Track)folders.get(j)).title = swapTitle;
					((Track)folders.get(j)).duration = swapCount;
				}
			}
		}
		
		int n = folders.size();
		
		for (int i=0; i < n; i++) {
			// Debug logging of the sorted result, one line per folder as name-folder string.
			Log.d("Cursor", ((Track)folders.get(i)).path + "-" + ((Track)folders.get(i)).title);
		}
		
	}
	
	
	/**
	 * Shows title and formatted duration of the cursor row at position.
	 */
	public View newAlbumSongView(int position, View convertView, ViewGroup parent) {
		

		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
				
		// Adjust pointer to cursor position
		//
		this.cursor.moveToPosition(position);
		
		// Extract data from cursor
		//
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
		int albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
		int artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		int titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		int durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		int dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		int displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);		
		
		// Find views
		//
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		TextView tvDuration = (TextView)itemView.findViewById(R.id.tvDuration);
			
		// Set content of views
		//
		tvTitle.setText(this.cursor.getString(titleIndex));
		// A null duration column reads as 0.
		tvDuration.setText(TimeFormatter.formatTime(this.cursor.getInt(durationIndex)));
				
		return itemView;
		
	}
	
	
	public View newAlbumView(int position, View convertView, ViewGroup parent) {
		
		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
				
		// Adjust pointer to cursor position
		//
		this.cursor.moveToPosition(position);
		
		// Extract data from cursor
		//
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID); 
		int albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int albumArtIndex = this.cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
		int artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		
		// Find views
		//
		TextView tvAlbum = (TextView)itemView.findViewById(R.id.tvAlbum);
		TextView tvArtist = (TextView)itemView.findViewById(R.id.tvArtist);
		ImageView imgAlbumArt = (ImageView)itemView.findViewById(R.id.imgAlbumArt);
		
		// Set content of views
		//
		tvAlbum.setText(this.cursor.getString(albumIndex));
		tvArtist.setText(this.cursor.getString(artistIndex));
		tvAlbum.setSelected(true);
		
		Log.d("Album", this.cursor.getString(idIndex));
		
		// The art URI is built from the row's _ID column, while newSongView builds it from
		// ALBUM_ID.
		String albumArtUri = "content://media/external/audio/albumart/" + this.cursor.getLong(idIndex);
		
		imageLoader.loadBitmapInto(albumArtUri, imgAlbumArt);
		
		return itemView;
		
	}
	
	
	public View newArtistSongView(int position, View convertView, ViewGroup parent) {
		
		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
		
		int n = 0;
		int i = 0;
		Playlist albumGroup = null;
		Song song = null;
		
		// Find the song at this position and its index within its album
		for (Playlist p : (ArrayList<Playlist>) albums) {
			int trackIndex = 0;
			for (Song s : (ArrayList<Song>) p.tracks) {				
				if (n == position) {
					albumGroup = p;
					song = s;
					i = trackIndex;
					break;
				}
				trackIndex++;
				n++;
			}
			// The inner break leaves only the song loop; without this check the next group's first
			// song would also see n equal to position, since n was not advanced, and overwrite the
			// match.
			if (song != null) break;				
		}
		
		// Find views
		//
		LinearLayout group = (LinearLayout)itemView.findViewById(R.id.group);
		ImageView imgAlbumArt = (ImageView)itemView.findViewById(R.id.imgAlbumArt);
		TextView tvAlbum = (TextView)itemView.findViewById(R.id.tvAlbum);
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		TextView tvDuration = (TextView)itemView.findViewById(R.id.tvDuration);
		
		// Set content of views; the album header is shown only for the first song of an album
		//	
		if (i == 0) {
			group.setVisibility(View.VISIBLE);
			imageLoader.loadBitmapInto(albumGroup.albumArt, imgAlbumArt);
		} else {
			group.setVisibility(View.GONE);
		}
		
		tvAlbum.setText(song.album); 
		tvTitle.setText(song.title);
		// song.duration holds the cursor's duration as text, so it is parsed back to an int here;
		// a null or non-numeric value would throw.
		tvDuration.setText(TimeFormatter.formatTime(Integer.parseInt(song.duration)));
		
		tvAlbum.setSelected(true);
		tvTitle.setSelected(true);
		
		return itemView;
		
	}
	
	
	public View newArtistView(int position, View convertView, ViewGroup parent) {
		

		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
				
		// Adjust pointer to cursor position
		//
		this.cursor.moveToPosition(position);
		
		// Extract data from cursor
		//
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID); 
		int artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST); 
		int albumCountIndex = this.cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);

		// Find views
		//
		TextView tvArtist = (TextView)itemView.findViewById(R.id.tvArtist);
		TextView tvAlbumCount = (TextView)itemView.findViewById(R.id.tvAlbumCount);
		
		// Set content of views
		//
		tvArtist.setText(this.cursor.getString(artistIndex));
		tvArtist.setSelected(true);
		// The album count is the NUMBER_OF_ALBUMS column read as text, placed between two resource
		// strings, e.g. prefix + 5 + suffix.
		tvAlbumCount.setText(this.context.getResources().getString(R.string.mp3_album) + this.cursor.getString(albumCountIndex) + this.context.getResources().getString(R.string.mp3_count));
		
		return itemView;
		
	}
	
	
	public View newFolderView(int position, View convertView, ViewGroup parent) {
		

		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
				
		// Get the folder at this position
		//
		Track track = ((Track)this.folders.get(position));
		
		// Find views
		//
		TextView tvFolder = (TextView)itemView.findViewById(R.id.tvFolder);
		TextView tvSongCount = (TextView)itemView.findViewById(R.id.tvSongCount);
		
		// Set content of views
		//
		tvFolder.setText(track.path);
		// track.duration here is the song count that loadFolders accumulated, not a time.
		tvSongCount.setText(this.context.getResources().getString(R.string.mp3_song) + track.duration + this.context.getResources().getString(R.string.mp3_count2));
		
		return itemView;
		
	}
	
	
	public View newFolderSongView(int position, View convertView, ViewGroup parent) {
		
		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
		
		Song song = ((Song)this.songs.get(position));
		
		// Find views
		//
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		TextView tvArtist = (TextView)itemView.findViewById(R.id.tvArtist);
		ImageView imgAlbumArt = (ImageView)itemView.findViewById(R.id.imgAlbumArt);
		
		// Set content of views
		//
		tvTitle.setText(song.displayName);
		tvArtist.setText(song.artist);
		
		imageLoader.loadBitmapInto(song.albumArt, imgAlbumArt);
		
		tvTitle.setSelected(true);
		
		return itemView;
		
	}
	
	
	public View newPlaylistView(int position, View convertView, ViewGroup parent) {
		
		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
				
		// Adjust pointer to cursor position
		//
		this.cursor.moveToPosition(position);
		
		// Extract data from cursor
		//
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID); 
		// Only the playlist NAME column is shown; the row has no art or count.
		int nameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
		
		// Find views
		//
		TextView tvName = (TextView)itemView.findViewById(R.id.tvName);
		
		// Set content of views
		//
		tvName.setText(this.cursor.getString(nameIndex));
		
		return itemView;
		
	}
	
	
	public View newSongView(int position, View convertView, ViewGroup parent) {
		

		// Inflate view from layout resource
		//
		final View itemView = inflater.inflate(this.layoutId, parent, false);
				
		// Adjust pointer to cursor position
		//
		this.cursor.moveToPosition(position);
		
		// Extract data from cursor
		//
		int idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID); 
		int albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
		int artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		int titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		int durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		int dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		int displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);		
		
		// Find views
		//
		TextView tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
		TextView tvArtist = (TextView)itemView.findViewById(R.id.tvArtist);
		TextView tvDuration = (TextView)itemView.findViewById(R.id.tvDuration);
		ImageView imgAlbumArt = (ImageView)itemView.findViewById(R.id.imgAlbumArt);
			
		// Set content of views
		//
		tvTitle.setText(this.cursor.getString(titleIndex));
		
		tvTitle.setSelected(true);
		tvArtist.setText(this.cursor.getString(artistIndex));
		tvDuration.setText(TimeFormatter.formatTime(this.cursor.getInt(durationIndex)));
		
		// Art URI from the row's ALBUM_ID, the same form buildAlbumGroups stores on each Song.
		String albumArtUri = "content://media/external/audio/albumart/" + this.cursor.getLong(albumIdIndex);
		
		imageLoader.loadBitmapInto(albumArtUri, imgAlbumArt);
		
		return itemView;
		
	}
	
	
	/**
	 * Dispatches on the layout id to a builder that inflates a new row view on every call;
	 * convertView is passed along but not reused, and a layout with no case returns null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View result = null;
		
		switch(this.layoutId) {
			
			case R.layout.listitem_album:
				result = newAlbumView(position, convertView, parent);
				break;
				
			case R.layout.listitem_albumsong:
				result = newAlbumSongView(position, convertView, parent);
				break;
				
			case R.layout.listitem_artist:
				result = newArtistView(position, convertView, parent);
				break;
				
			case R.layout.listitem_artistsong:
				result = newArtistSongView(position, convertView, parent);
				break;
				
			case R.layout.listitem_foldersong:
				result = newFolderSongView(position, convertView, parent);
				break;
				
			case R.layout.listitem_folder:
				result = newFolderView(position, convertView, parent);
				break;
			
			case R.layout.listitem_playlist:
				result = newPlaylistView(position, convertView, parent);
				break;
				
			case R.layout.listitem_song:
				result = newSongView(position, convertView, parent);
				break;
				
		}
		
		return result;
	}
	
	
	/**
	 * Copies every cursor row, in cursor order, into a new Song list; it leaves the shared cursor
	 * on the last row, or unmoved when the cursor is empty.
	 */
	public ArrayList loadAlbumSongs() {
		
		ArrayList songs = new ArrayList();
		Song song;
		
		int albumIndex;
		int albumIdIndex;
		int idIndex;
		int artistIndex;
		int artistIdIndex;
		int titleIndex;
		int durationIndex;
		int dataIndex;
		int displayNameIndex;
		
		int	nRows = this.cursor.getCount();
		
		String album;
		String albumId;
		String albumArt;
		String artist;
		String artistId;
		String duration;
		String displayName;
		String title;
		String id;
		String path;
		
		for (int i=0; i < nRows; i++) {
			
			this.cursor.moveToPosition(i);
			
			idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			artistIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			
			id = this.cursor.getString(idIndex);
			album = this.cursor.getString(albumIndex);
			albumId = this.cursor.getString(albumIdIndex);
			albumArt = "content://media/external/audio/albumart/" + this.cursor.getLong(albumIdIndex);
			artist = this.cursor.getString(artistIndex);
			artistId = this.cursor.getString(artistIdIndex);
			duration = this.cursor.getString(durationIndex);
			displayName = this.cursor.getString(displayNameIndex);
			title = this.cursor.getString(titleIndex);			
			path = this.cursor.getString(dataIndex);
			
			song = new Song(id, album, albumId, albumArt, artist, artistId, duration, displayName, title, path);
			
			songs.add(song);
			
		}
		
		return songs;
		
	}
	
	
	/**
	 * Same row-to-Song copy as loadAlbumSongs with no grouping or filtering; the result is in
	 * cursor order.
	 */
	public ArrayList loadArtistSongs() {
		
		ArrayList songs = new ArrayList();
		Song song;
		
		int albumIndex;
		int albumIdIndex;
		int idIndex;
		int artistIndex;
		int artistIdIndex;
		int titleIndex;
		int durationIndex;
		int dataIndex;
		int displayNameIndex;
		
		int	nRows = this.cursor.getCount();
		
		String album;
		String albumId;
		String albumArt;
		String artist;
		String artistId;
		String duration;
		String displayName;
		String title;
		String id;
		String path;
		
		for (int i=0; i < nRows; i++) {
			
			this.cursor.moveToPosition(i);
			
			idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			artistIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			
			id = this.cursor.getString(idIndex);
			album = this.cursor.getString(albumIndex);
			albumId = this.cursor.getString(albumIdIndex);
			albumArt = "content://media/external/audio/albumart/" + this.cursor.getLong(albumIdIndex);
			artist = this.cursor.getString(artistIndex);
			artistId = this.cursor.getString(artistIdIndex);
			duration = this.cursor.getString(durationIndex);
			displayName = this.cursor.getString(displayNameIndex);
			title = this.cursor.getString(titleIndex);			
			path = this.cursor.getString(dataIndex);
			
			song = new Song(id, album, albumId, albumArt, artist, artistId, duration, displayName, title, path);
			songs.add(song);
		}
		
		return songs;
		
	}
	
	
	/**
	 * Same copy again; getCurrentList uses it for the plain song layout, so each call rebuilds the
	 * list from the cursor.
	 */
	public ArrayList loadSongs() {
		
		ArrayList songs = new ArrayList();
		Song song;
		
		int albumIndex;
		int albumIdIndex;
		int idIndex;
		int artistIndex;
		int artistIdIndex;
		int titleIndex;
		int durationIndex;
		int dataIndex;
		int displayNameIndex;
		
		int	nRows = this.cursor.getCount();
		
		String album;
		String albumId;
		String albumArt;
		String artist;
		String artistId;
		String duration;
		String displayName;
		String title;
		String id;
		String path;
		
		for (int i=0; i < nRows; i++) {
			
			this.cursor.moveToPosition(i);
			
			idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			artistIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			
			id = this.cursor.getString(idIndex);
			album = this.cursor.getString(albumIndex);
			albumId = this.cursor.getString(albumIdIndex);
			albumArt = "content://media/external/audio/albumart/" + this.cursor.getLong(albumIdIndex);
			artist = this.cursor.getString(artistIndex);
			artistId = this.cursor.getString(artistIdIndex);
			duration = this.cursor.getString(durationIndex);
			displayName = this.cursor.getString(displayNameIndex);
			title = this.cursor.getString(titleIndex);			
			path = this.cursor.getString(dataIndex);
			
			song = new Song(id, album, albumId, albumArt, artist, artistId, duration, displayName, title, path);
			songs.add(song);
		}
		
		return songs;
		
	}
	
	
	/**
	 * Keeps only rows whose derived folder string equals folderPath exactly, appending them to
	 * songs in cursor order; when none match, songs stays empty and getCount is 0.
	 */
	public void loadFolderSongs() {
		
		int albumIndex;
		int albumIdIndex;
		int idIndex;
		int artistIndex;
		int artistIdIndex;
		int titleIndex;
		int durationIndex;
		int dataIndex;
		int displayNameIndex;
		
		int	nRows = this.cursor.getCount();

		String folder;
		
		for (int cursorRow=0; cursorRow < nRows; cursorRow++) {
			
			this.cursor.moveToPosition(cursorRow);
			
			idIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			albumIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			albumIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			artistIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			artistIdIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			titleIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			durationIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			dataIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			displayNameIndex = this.cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			
			// Same folder derivation as loadFolders, so a folderPath taken from getFolderPath
			// matches, e.g. /sdcard/Music/ matches /sdcard/Music/a.mp3 but not
			// /sdcard/Music/Live/b.mp3.
			folder = this.cursor.getString(dataIndex).replace(this.cursor.getString(displayNameIndex), "");

			if (folder.compareTo(this.folderPath) == 0) {
				
				// The album art URI is built inline from ALBUM_ID, in the same form the other
				// loaders use.
				songs.add(new Song(this.cursor.getString(idIndex), this.cursor.getString(albumIndex), 
						this.cursor.getString(albumIdIndex), "content://media/external/audio/albumart/" + this.cursor.getLong(albumIdIndex), 
						this.cursor.getString(artistIndex), this.cursor.getString(artistIdIndex), this.cursor.getString(durationIndex),
						this.cursor.getString(displayNameIndex), this.cursor.getString(titleIndex), this.cursor.getString(dataIndex)));
				
			}
			
		}
		
	}
	
}
