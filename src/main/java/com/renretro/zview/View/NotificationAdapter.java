/*
 * Supplies rows for a NotificationView list from a list of NotificationItem objects. Each row
 * shows the item's text and the icon of the app named by its package. A row's position is used as
 * its id. The list passed in is read directly, so every element must be a NotificationItem.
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

class NotificationAdapter extends BaseAdapter {

	Context context = null;
	List items = null;
	LayoutInflater inflater = null;

	final NotificationView owner;

	public NotificationAdapter(NotificationView noticeView, Context context, List items) {

		this.owner = noticeView;

		this.context = context;
		this.items = items;

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return (items.size());
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when Android offers one and inflates a new row only otherwise. If the
	 * package's icon can't be found, a recycled row keeps the icon from its previous item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_noti_view, parent, false);
		} else {
			view = convertView;
		}

		NotificationItem item = (NotificationItem) this.items.get(position);

		TextView tvItemText = (TextView) view.findViewById(R.id.noti_text);
		tvItemText.setText(item.getText());

		String sPackage = ((NotificationItem) this.items.get(position)).getPackageName().toString();

		ImageView ivIcon = (ImageView) view.findViewById(R.id.noti_icon);
		PackageManager manager = owner.context.getPackageManager();
		try {
			ivIcon.setImageDrawable(manager.getApplicationIcon(sPackage));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return view;
	}

}
