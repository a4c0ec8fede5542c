/*
 * Shows camera preferences from an XML resource. When the camera opens, the ratio list is replaced
 * with a single entry built from the first supported 4:3 picture size under a pixel limit.
 * onCreate must look up ratioPreference and the shared preferences before loadPictureSizes runs,
 * because that method uses both. bindPreference runs afterwards so the summary reflects the final
 * entries. onPreferenceChange keeps the summary equal to the chosen entry's label.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.renretro.zview.R;
import com.renretro.zview.Utility.CameraManager;

import java.util.List;

public class CameraSettingActivity extends PreferenceActivity
	implements Preference.OnPreferenceChangeListener {
	
	private ListPreference ratioPreference;
	
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	
	/**
	 * The limit is compared against four times a size's pixel count.
	 */
	private final int maxPixelCount = 15*1000*1000;
	private Resources resources;
	private SharedPreferences preferences;

	/**
	 * Opens the camera through the CameraManager singleton, scans its supported picture sizes and
	 * releases the camera again. Nothing happens if openCamera returns null.
	 */
	private void loadPictureSizes() {
		CameraManager manager = CameraManager.getInstance();
		Camera camera = manager.openCamera();
		
		if(camera != null) {
			Camera.Parameters params = camera.getParameters();
			List<Camera.Size> sizes = params.getSupportedPictureSizes();
			
			if (sizes != null) {
				boolean foundRight = false;
				
				// One slot only. If no size qualifies, the list keeps what the XML resource defined.
				entries = new CharSequence[1];
				entryValues = new CharSequence[1];
				
				String sizeText = "";
				String sizeValue = "S-";
				
				// Example: gcd(1600, 1200) is 400, which gives the label 1600×1200 (4:3) and the
				// key 1600*1200.
				for(Camera.Size size : sizes) {
					int gcd = gcd(size.width, size.height);
					String ratioText = new StringBuilder(String.valueOf(size.width)).append("\u00d7")
											.append(size.height).append(" (")
											.append(size.width / gcd).append(":")
											.append(size.height / gcd).append(")").toString();
					
					String sizeKey = new StringBuilder(String.valueOf(size.width)).append("*")
											.append(size.height).toString();
					
					// 4:3 이면서 픽셀 수가 제한보다 작은 첫 해상도로 1:1 항목을 만든다.
					if(!foundRight 
							&& (size.width / gcd) == 4
							&& (size.height / gcd) == 3) {
						
						// Example: 1600×1200 is 1,920,000 pixels, and four times that is
						// 7,680,000, which is under the limit. The entry becomes 1200×1200 (1:1)
						// with the value S-1600*1200. A 2592×1944 size gives 20,155,392 and is
						// skipped. foundRight stops later sizes from replacing the first match.
						if(((size.width * size.height) * 4) < maxPixelCount) {
							sizeText = new StringBuilder(String.valueOf(sizeText))
											.append(size.height)
											.append("\u00d7").append(size.height)
											.append(" (").append(1).append(":")
											.append(1).append(")").toString();
							entries[0] = sizeText;
							
							sizeValue = new StringBuilder(String.valueOf(sizeValue))
											.append(size.width)
											.append("*")
											.append(size.height).toString();
							entryValues[0] = sizeValue;
							
							foundRight = true;
						} // end if - minimum ratio check
					} // end if - aspect ratio check
				} // end for - sizes 
				
				if(foundRight) {
					ratioPreference.setEntries(entries);
					ratioPreference.setEntryValues(entryValues);
				}
				
				// If no ratio value is stored yet, the first entry is selected, and selecting it
				// also stores its value.
				if(preferences.getString(resources.getString(R.string.pref_camera_key_ratio), "NONE").equals("NONE")) {
					ratioPreference.setValueIndex(0);
				}
				
			} else {
				Log.e("Camera", "Not Found Size...");
			}
			
			manager.releaseCamera();
		}
	}
	
	/**
	 * Registers this activity as the change listener, then calls onPreferenceChange once with the
	 * stored value (or an empty string) so the summary is set when the screen opens.
	 */
	private void bindPreference(Preference preference) {
		preference.setOnPreferenceChangeListener(this);
		onPreferenceChange(preference, 
				PreferenceManager.getDefaultSharedPreferences(preference.getContext())
					.getString(preference.getKey(), ""));
	}
	
	/**
	 * Calculate greatest common divisor of the given numbers.
	 * */
	public int gcd(int x, int y) {
		int r = 0;
		
		while(y != 0) {
			r = x % y;
			x = y;
			y = r;
		}
		
		return Math.abs(x);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_camera);
		
		resources = getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);	
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_camera));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		ratioPreference = (ListPreference) findPreference(resources.getString(R.string.pref_camera_key_ratio));
		
		loadPictureSizes();
		
		bindPreference(ratioPreference);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow acts, but every item is reported as handled.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		String stringValue = value.toString();
		
		if(preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			int index = listPreference.findIndexOfValue(stringValue);
			
			preference.setSummary((index >= 0) ? listPreference.getEntries()[index] : null);
		} else {
			preference.setSummary(stringValue);
		}
		
		return true;
	}
	
}
