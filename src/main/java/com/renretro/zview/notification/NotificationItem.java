/*
 * Holds one notification entry, built either from a live notification with title, sub text and
 * info, or from a stored row with a number. It has no setters. The getters expose the fields under
 * two vocabularies: getId and getNotiId, getText and getContents, and push getters that rename
 * title, subText and info. getCaller prefers the stored number and otherwise returns the text
 * after the sender.
 */
package com.renretro.zview.notification;

/**
 * One entry of the notification list: a live status-bar notification, or a stored row
 * (package, text, id, "yyyy-MM-dd@HH:mm" date, number). For the app's own push entry the
 * title, sub text and info carry the push type, image URL and link.
 */
public class NotificationItem {

	private final String packageName;
	private final String text;
	private final int id;
	private final String date;
	private String tag;
	private String title = "";
	private String subText = "";
	private String info = "";
	private String number;

	/**
	 * displayMode is accepted but not stored; number stays null, so getCaller always falls back to
	 * the text for items built here.
	 */
	public NotificationItem(String packageName, String text, int id, String date, int displayMode, String tag,
			String title, String subText, String info) {
		this.packageName = packageName;
		this.text = text;
		this.id = id;
		this.date = date;
		this.tag = tag;
		this.title = title;
		this.subText = subText;
		this.info = info;
	}

	/**
	 * tag stays null while title, subText and info keep their empty defaults, so the push getters
	 * return empty strings for stored rows.
	 */
	public NotificationItem(String packageName, String text, int id, String date, String number) {
		this.packageName = packageName;
		this.text = text;
		this.id = id;
		this.date = date;
		this.number = number;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getText() {
		return text;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the same value as getId.
	 */
	public int getNotiId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getTag() {
		return tag;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * The stored number, or else the part of the text after the notification's title.
	 */
	public String getCaller() {
		if (number != null) return number;
		// text must be non-null here. For "Ann : 555 0100", i is 4 and substring(7) gives "555
		// 0100"; text without " : " is returned whole.
		int i = text.indexOf(" : ");
		return i < 0 ? text : text.substring(i + 3);
	}

	public String getPushType() {
		return title;
	}

	public String getContents() {
		return text;
	}

	public String getImageUrl() {
		return subText;
	}

	public String getLinkUrl() {
		return info;
	}
}
