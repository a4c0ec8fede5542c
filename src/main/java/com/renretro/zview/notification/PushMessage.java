/*
 * Plain mutable holder: the constructor stores a push message's type, contents, image URL and link
 * under the field names title, text, subText and info, matching the getters of NotificationItem.
 */
package com.renretro.zview.notification;

/**
 * A push message as received: its type ("1".."4") is the title, the image URL the sub text and
 * the link the info, as the app's own status-bar entry carries them.
 */
public class PushMessage {

	public String title;
	public String text;
	public String subText;
	public String info;

	public PushMessage(String type, String contents, String imageUrl, String link) {
		this.title = type;
		this.text = contents;
		this.subText = imageUrl;
		this.info = link;
	}
}
