/*
 * Inflates a text layout showing AppState.alertMessage, with the app theme applied and the screen
 * kept on; construction does all the work and makes the newest view the static instance.
 */
package com.renretro.zview.View;

import com.renretro.zview.AppState;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renretro.zview.R;
import com.renretro.zview.Service.ScreenTimeoutHelper;
import com.renretro.zview.Service.ZViewService;

public class AlertView {
	View view;
	TextView textView;
	
	public static AlertView instance = null;
	
	Context context;
	Handler handler;
	
	public AlertView(Context context, Handler handler) {
		super();
		this.context = context;
		instance 	 = this;
		this.handler = handler;
		initView();
	}

	public void initView() {
		context.setTheme(R.style.AppTheme);
		ScreenTimeoutHelper.showScreenOn(context);
		
		view = View.inflate(context, R.layout.view_alret_text, null);
		textView = (TextView)view.findViewById(R.id.tvAlretText);
		textView.setText(AppState.alertMessage);
		
		// Asks the service's handler for message 1040 after 2000 ms; ZViewService.instance must
		// already exist or this throws.
		ZViewService.instance.handler.sendEmptyMessageDelayed(1040, 2000L);
		
	}
	
	public View getView() {
		return view;
	}
	
}
