/*
 * Adapts a list of NotificationItem objects to list rows. Each row shows the item's text and the
 * icon of the app whose package name the item holds. A row is inflated from listitem_noti_view
 * only when no recycled view is passed in.
 */
package com.renretro.zview.View;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.notification.NotificationItem;

import java.util.List;

class NotiListAdapter extends BaseAdapter {

	final ListenerNotificationView owner;
	Context context = null;
	List items = null;
	LayoutInflater inflater = null;

	public NotiListAdapter(ListenerNotificationView noticeView, Context context, List items) {
		super();
		owner = noticeView;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the row's place in the list, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_noti_view, parent, false);
		}
		// Any failure here, such as an entry that is not a NotificationItem, is printed, and the
		// row is returned with whatever it already showed.
		try {
			NotificationItem item = (NotificationItem) items.get(position);

			TextView tv = (TextView) convertView.findViewById(R.id.noti_text);

			tv.setText(item.getText());

			String packageName = ((NotificationItem) items.get(position)).getPackageName().toString();

			ImageView img = (ImageView) convertView.findViewById(R.id.noti_icon);

			PackageManager packageManager = owner.context.getPackageManager();
			// An unknown package leaves the image unchanged, which on a recycled row can be the
			// previous item's icon.
			try {
				img.setImageDrawable(packageManager.getApplicationIcon(
					packageName));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

}
