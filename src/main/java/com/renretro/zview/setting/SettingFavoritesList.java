/*
 * Shows the phone's contacts in a multi-select list and keeps up to six of them as favorites,
 * drawn as round-photo chips in a strip above the list. onCreate reads the contacts into contacts.
 * loadFavorites then deserializes the saved list into selectedItems and flags the matching
 * contacts, and removeDeleted builds a chip for each surviving favorite and drops and re-saves any
 * favorite no longer in the phone book. toggleItem and the two chip-building methods keep
 * selectedItems, the chip container and addedCount in step, because a chip's index in the
 * container is taken to equal its favorite's index in selectedItems. The save menu item writes
 * selectedItems back to the file and closes the screen.
 */
package com.renretro.zview.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.zview.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class SettingFavoritesList extends Activity {
	/**
	 * 연락처 정보를 가져오기 위한 projection
	 */
	String[] projection = {
		ContactsContract.CommonDataKinds.Phone._ID,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.PHOTO_URI
	};
	
	/**
	 * Contact rows read in onCreate, sorted by display name. Each item carries the contact id in
	 * mode, the name in imagePath, the number in summary and the photo URI in title, and its
	 * selected flag marks it as a favorite.
	 */
	ArrayList<ClockBackgroundItem> contacts = null;
	private ProgressDialog progressDialog = null;
	FavoritesAdapter adapter = null;
	Resources resources;
	private Runnable pendingTask = null;
	private Runnable refreshTask = new FavoritesRefreshTask(this);
	/**
	 * Snapshot of selectedItems.size() taken at the start of toggleItem and compared there with
	 * the limit of six.
	 */
	int selectedCount = 0;
	/**
	 * Number of chips currently in container; it is the insert index for the next chip and is
	 * stored as that favorite's position.
	 */
	int addedCount = 0;
	int lastIndex = 0;
	ListView listView;
	LinearLayout container;
	
	/**
	 * Favorites in chip order. This whole list is what gets serialized to favoritesData.dat, and
	 * loadFavorites replaces it with the deserialized list.
	 */
	ArrayList selectedItems;
	ArrayList<ClockBackgroundItem> pendingItems;
	
	TextView noItemView;
	
	/**
	 * Writes selectedItems as a single serialized object, deleting any existing file first so the
	 * new file holds only the current list. Both branches write the same way, and an IOException
	 * is printed and dropped, so the caller gets no sign of a failed write.
	 */
	private void writeFavoritesFile(String filePath){
		try {
			File destFile = new File (filePath);
			if(destFile != null && destFile.exists()){
				Log.e("File Delete", "파일삭제.");
				destFile.delete();
			
				FileOutputStream fos = new FileOutputStream (filePath);
				BufferedOutputStream bos = new BufferedOutputStream (fos);
				 
				ObjectOutputStream oos = new ObjectOutputStream (bos);
				
				oos.writeObject (selectedItems);
				oos.close ();
			}
			else{		
				FileOutputStream fos = new FileOutputStream (filePath);
				BufferedOutputStream bos = new BufferedOutputStream (fos);				 
				ObjectOutputStream oos = new ObjectOutputStream (bos);
				
				oos.writeObject (selectedItems);
				oos.close ();	
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_favorites); // xml 리소스 등록
		container = (LinearLayout)findViewById(R.id.addContainer);
		
		// 액션바 설정
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getResources().getString(R.string.pref_bookmark));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        
        resources = getResources();		//리소스 객체 등록
        contacts = new ArrayList();		//연락처 정보의 리스트를 담아둘 컨테이너
        selectedItems = new ArrayList();
        listView = (ListView)findViewById(R.id.lstContact);	//리스트뷰 등록
        
        noItemView = (TextView)findViewById(R.id.tvNoItem);
        
        
        //연락처 정보를 유동적으로 저장하기 위해 이름, 전화번호, 썸네일 이미지 PATH 정보를 저장하는 Item객체의 ArrayList를 생성
		
        //필요한 항목들에 대해 연락처 정보를 가져오기 위한 Query 
 		Cursor contactCursor = queryContacts(); 
 		
 		//가져와야할 전체 연락처의 Data
 		int totalCount = contactCursor.getCount();
 		
 		// Rows are read by column index, so 1, 2 and 3 must stay in step with the order of
 		// projection (number, name, photo URI).
 		if(contactCursor.moveToFirst() == true) {
 			String id = "";
 			String name = "";
 			String number = "";
 			String photoUri = "";
 			int readCount = 0;
 			//가져온 한 개의 Cursor에 대해 필요한 정보들을 읽는다.
 			
 			do {
             	id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
             	name = contactCursor.getString(2);
 				number = contactCursor.getString(1);
 				photoUri = contactCursor.getString(3);
 
 				//정상적은 연락처 받아오기를 성공했다면 컨테이너에 그 정보를 담는다.
 				if ((name != null) && (number.equals("") == false)) {
 					ClockBackgroundItem item = new ClockBackgroundItem();
                 	item.setMode(Integer.parseInt(id)); // id 저장
                 	item.setImagePath(name);		//연락처의 이름
                 	item.setSummary(number);		//연락처의 전화번호
                 	item.setTitle(photoUri); 	//연락처의 썸네일 주소(exam : "content://media/external/images/media/xxx")
                 	contacts.add(item);
                 	readCount++;
                 }
 				//데이터가 없는 연락처도 있으니 필터링 해준다.
 			} while (contactCursor.moveToNext() || readCount > totalCount);
 		}
 		
		adapter = new FavoritesAdapter(this, this, R.layout.setting_favorites_list_item, contacts);
		listView.setAdapter(adapter); //리스트뷰에 adapter 등록
		
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	//리스트 아이템들의 선택 가능 여부
		
		// totalCount counts every phone row returned, including skipped ones, and favorites are
		// loaded only when there is at least one. loadFavorites must run before removeDeleted,
		// because removeDeleted compares against the list that loadFavorites fills.
		if(totalCount > 0)  {
			loadFavorites();
			removeDeleted();		// 즐겨찾기 뷰를 추가하고, 연락처에서 삭제된 항목은 favoritesData.dat 에서 삭제시킨다.
			adapter.notifyDataSetChanged();	//컨테이너의 데이터를 리스트뷰 ROW에 갱신한다.
		} else {
			noItemView.setVisibility(View.VISIBLE);
		}
		
	}	
	
	/**
	 * Makes sure the ZView folder under external storage exists before writing. If the folder is
	 * missing and mkdir fails, nothing is written and no error is reported.
	 */
	public void saveFavorites(){
		//	즐겨찾기 파일을 저장하기 위해 들어왔다.
		//	비어있는 파일에 즐겨찾기 항목들을 써줘야한다.
				File dataDir = new File(Environment.getExternalStorageDirectory() + "/ZView");
				if(!dataDir.exists())	{  if(dataDir.mkdir()) writeFavoritesFile(dataDir + "/favoritesData.dat");  }
				else  writeFavoritesFile(dataDir + "/favoritesData.dat");
	}
	
	/**
	 * Builds a chip for the contact at index in contacts and inserts it at slot addedCount, but
	 * only if that contact is flagged selected; clicking the chip hands the contact index to
	 * FavoriteSelectedRemoveListener. When selectedItems is empty no chip is built, the strip is
	 * hidden and the list moves back up.
	 */
	public void addFavoriteView(int index){
		/*	즐겨찾기에 새로운 정보를 추가할 경우
			그에 맞는 데이터를 즐겨찾기 컨테이너에 업데이트 한 후.
			뷰를 새로 create 하고, 그것을 컨테이너에 addview 한다.
		*/
		if(selectedItems.size() > 0)	{	
			container.setVisibility(View.VISIBLE);
			setListMargin(true);
			View v = View.inflate(this, R.layout.setting_added_favorites_item, null);
			RelativeLayout itemContainer = (RelativeLayout)v.findViewById(R.id.addedItem);
			TextView itemName = (TextView)v.findViewById(R.id.tvaddedName);
			// The photo URI is null for contacts without a picture; the chip then keeps its layout
			// background and shows only the name.
			if(contacts.get(index).getTitle() != null && contacts.get(index).getTitle() != null){
				Uri fileUri = Uri.parse(contacts.get(index).getTitle());
				try {
					Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
					// roundBitmap scales the photo to a 55 dp square and masks its corners; if the
					// photo cannot be read, the default background stays.
					itemContainer.setBackgroundDrawable(new BitmapDrawable(roundBitmap(bitmap, dpToPx(55))));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			itemName.setText(contacts.get(index).getImagePath());
			
			// position records the chip's slot in the strip; reindex later realigns these values
			// with selectedItems.
			if(contacts.get(index).isSelected()){
				contacts.get(index).position = addedCount;
				container.addView(v, addedCount, new LinearLayout.LayoutParams(
			        	ViewGroup.LayoutParams.WRAP_CONTENT,
			   			ViewGroup.LayoutParams.WRAP_CONTENT));
				v.setOnClickListener(new FavoriteSelectedRemoveListener(this, index));
				addedCount++;
			}
			
			
		}
		else	{
			// 즐찾을 모두 해제한거기 때문에 컨테이너를 뷰에서 제거한다.
			setListMargin(false);
			container.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Toggles favorite state for the contact at index and mirrors it on cb. An unselected contact
	 * is appended to selectedItems only while fewer than six are selected, and no chip is built
	 * here. A selected contact is removed from both the strip and selectedItems at the same index,
	 * which is found by name and number. For example, with six favorites, tapping a seventh
	 * contact shows the failure toast, while tapping one of the six still removes it.
	 */
	public void toggleItem(CheckBox cb, int index) { // 클릭된 아이템의 체크 상태 반전시킴, 참조하는 리스트의 position 이 index
		selectedCount = selectedItems.size();		 // 현재 선택된 항목 개수 업데이트
		ClockBackgroundItem curItem = contacts.get(index);
		
		if(selectedCount < 6 && !curItem.isSelected()) {	// 추가 / 해제시 
			curItem.toggleSelected(); // 체크 반전
			Log.e("Is Checked", "isCheck : " + curItem.isSelected());
			cb.setChecked(curItem.isSelected());
			selectedItems.add(curItem);	// 추가
			
		} else if(curItem.isSelected()) {
			int selectedIndex = indexOfSelected(curItem.getImagePath(), curItem.getSummary());	// Array에 들어가있는 index
			Log.e("Check Disable", "SetSelectedItem");
			// Relies on chips having been added in selectedItems order, so that one index
			// addresses both the view and the data.
			container.removeViewAt(selectedIndex);		// 선택한 뷰를 addView 객체에서 지운다.
			reindex();
			addedCount--;
			curItem.toggleSelected();
			cb.setChecked(curItem.isSelected());
			selectedItems.remove(selectedIndex);	// 선택한 데이터 지운다
			Log.e("Array Size", "Size : " + selectedItems.size());
		} else if(selectedCount >= 6)	{
			Toast.makeText(this, resources.getString(R.string.pref_bookmark_failed), Toast.LENGTH_SHORT).show();
			
		}
	}
	
	
	/**
	 * Works like addFavoriteView but takes the favorite object itself, for rebuilding the strip
	 * from the saved list. The chip is added only if the item's own stored selected flag is set,
	 * and its click listener receives the item rather than a contact index.
	 */
	public void addItemView(ClockBackgroundItem item){ 
		if(selectedItems.size() > 0)	{	
			container.setVisibility(View.VISIBLE);
			setListMargin(true);
			View v = View.inflate(this, R.layout.setting_added_favorites_item, null);
			RelativeLayout itemContainer = (RelativeLayout)v.findViewById(R.id.addedItem);
			TextView itemName = (TextView)v.findViewById(R.id.tvaddedName);
			
			if(item.getTitle() != null && item.getTitle() != null){
				Uri fileUri = Uri.parse(item.getTitle());
				try {
					Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
					itemContainer.setBackgroundDrawable(new BitmapDrawable(roundBitmap(bitmap, dpToPx(55))));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			itemName.setText(item.getImagePath());
			
			if(item.isSelected()){
				item.position = addedCount;
				Log.e("member add Index", " idx : " + item.position);
				container.addView(v, addedCount, new LinearLayout.LayoutParams(
			        	ViewGroup.LayoutParams.WRAP_CONTENT,
			   			ViewGroup.LayoutParams.WRAP_CONTENT));
				
				addedCount++;
				v.setOnClickListener(new FavoriteItemRemoveListener(this, item));
			}
			
			
		}
		
		else	{
			// 즐찾을 모두 해제한거기 때문에 컨테이너를 뷰에서 제거한다.
			setListMargin(false);
			container.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Pushes the list down 70 dp while the chip strip is visible and back to 5 dp when it is
	 * hidden. The fresh params replace whatever the layout had set, so only wrap-content sizes and
	 * this top margin remain.
	 */
	public void setListMargin(boolean isChange){
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
	        	RelativeLayout.LayoutParams.WRAP_CONTENT,
	   			RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(isChange)	rl_params.topMargin = dpToPx(70);
		else			rl_params.topMargin = dpToPx(5);
		
		listView.setLayoutParams(rl_params);
	}
	
	/**
	 * Converts dp to pixels by scaling with densityDpi over the 160 dpi baseline and truncating;
	 * for example, 55 dp at 480 dpi gives 55 * 3 = 165 px.
	 */
	public int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
	    return (int) (dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}
	
	
	/**
	 * Returns the last index in selectedItems whose name and number both match, or -1 when none
	 * does.
	 */
	public int indexOfSelected(String name, String number){	// 이름, 번호로 즐겨찾기 목록에서의 index 를 찾는다
		int index = -1;
		int cnt = selectedItems.size();
		for(int i = 0 ; i < cnt ; i++){
			if(name.equals(((ClockBackgroundItem)selectedItems.get(i)).getImagePath()) && number.equals(((ClockBackgroundItem)selectedItems.get(i)).getSummary()))
				index = i;
		}
		
		return index;
	}

	
	/**
	 * Same lookup over contacts, returning the last match or -1.
	 */
	public int indexOfContact(String name, String number){	// 이름, 번호로 연락처 목록에서의 index 를 찾는다
		int index = -1;
		int cnt = contacts.size();
		for(int i = 0 ; i < cnt ; i++){
			if(name.equals(contacts.get(i).getImagePath()) && number.equals(contacts.get(i).getSummary()))
				index = i;
		}
		
		return index;
	}
	
	
	/**
	 * When the file is missing, this returns at once without calling markSelected. Otherwise any
	 * read or class error is printed, and selectedItems keeps the empty list from onCreate before
	 * markSelected runs.
	 */
	public void loadFavorites(){
		String sdcardPath = null;	
		sdcardPath = Environment.getExternalStorageDirectory() + "/ZView/favoritesData.dat";
			
		try{
			File dataFile = new File(sdcardPath); 
			if(!dataFile.exists()){
				return;
			}
			else{
				FileInputStream fis = new FileInputStream (sdcardPath);
			    BufferedInputStream bis = new BufferedInputStream (fis);
			    
			    ObjectInputStream ois = new ObjectInputStream (bis) {
			    	// Only the list and its favorites are read; a file naming any other class is refused.
			    	@Override
			    	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			    		if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().equals(ClockBackgroundItem.class.getName()))
			    			throw new InvalidClassException(desc.getName(), "not a favorites list");
			    		return super.resolveClass(desc);
			    	}
			    };
				selectedItems = (ArrayList) ois.readObject();
				for(int i = 0 ; i < selectedItems.size() ; i++)	Log.e("Selected Data", " Data : " + ((ClockBackgroundItem)selectedItems.get(i)).getImagePath());
				ois.close();
			} // 파일이 존재할 때.
		}
		catch(Exception e){
			e.printStackTrace();
		}
		markSelected();
	}
	
	
	/**
	 * Flips the selected flag of every contact whose name and number match a favorite; contacts
	 * start unselected, so a single match leaves the contact marked.
	 */
	public void markSelected(){
		int selectSize = this.selectedItems.size();
		int totalSize = this.contacts.size();
	
		
		for(int i = 0 ; i < totalSize ; i++){
			for(int x = 0 ; x < selectSize ; x++){
				if(((ClockBackgroundItem)selectedItems.get(x)).getImagePath().equals ( contacts.get(i).getImagePath())
						&& ((ClockBackgroundItem)selectedItems.get(x)).getSummary().equals ( contacts.get(i).getSummary())){
					contacts.get(i).toggleSelected();
				}
			}
		}
	}
	
	/**
	 * For each favorite, scans every contact and calls addItemView on each name-and-number match,
	 * so the strip is rebuilt in saved order. Favorites with no match are collected and removed,
	 * and the pruned list is saved right away, before the user presses save.
	 */
	public void removeDeleted(){
		int selectSize = this.selectedItems.size();	// 즐겨찾기 개수
		int totalSize = this.contacts.size();		// 폰북의 전체 개수
		ArrayList deletedItems = new ArrayList();
		
		for(int x = 0 ; x < selectSize ; x++){
			int contains = 0;
			for(int i = 0 ; i < totalSize ; i++){
				if(contacts.get(i).getSummary().equals(((ClockBackgroundItem)selectedItems.get(x)).getSummary()) && contacts.get(i).getImagePath().equals(((ClockBackgroundItem)selectedItems.get(x)).getImagePath()) ) {
					addItemView((ClockBackgroundItem)selectedItems.get(x));
					contains++;
				}
			}
			
			if(contains == 0)	{
				Log.e("=============", "====================================================");
				Log.e("removed item", " name : " + ((ClockBackgroundItem)selectedItems.get(x)).getImagePath());
				Log.e("=============", "====================================================");
				deletedItems.add(selectedItems.get(x));
			}
		}
		
		// deletedItems : 즐겨찾기 배열중에서 지워야 하는 놈들
		if(!deletedItems.isEmpty()){
			// Removal goes through a separate list, so the loop over selectedItems above runs over
			// an unchanged list.
			selectedItems.removeAll(deletedItems);
			saveFavorites();		// 지운 다음 다시 저장
			
		}
		
	}
	
	/**
	 * Sets each favorite's position to its current index in selectedItems.
	 */
	public void reindex(){
		int selectSize = this.selectedItems.size();	// 즐겨찾기 개수
		
		for(int i = 0 ; i < selectSize ; i++){
			((ClockBackgroundItem)selectedItems.get(i)).position = i;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_favorites, menu);
		return true;
	}
	
	/**
	 * Home and cancel close without writing, so toggles made since the last save are discarded;
	 * save writes selectedItems first and then finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		  if (item.getItemId() == android.R.id.home) {
			  finish();
		  }	else if(item.getItemId() == R.id.cancel) {
			  finish();
		  }
		  else if(item.getItemId() == R.id.save) {
			  saveFavorites();
			  finish();
			  Toast.makeText(this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
		  }
		  return true;
	}
	
	/**
	 * Asks the contacts provider for phone rows with the projection columns, sorted by display
	 * name using the locale's collation.
	 */
	private Cursor queryContacts() {
 		//Contact 정보를 가져올 URI
 		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;	
 		
 		//Contact를 이름으로 Sort 하기 위한 Option
 		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
 		
 		//Projection 정보에 따라 연락처 정보를 받아오기 위한 Query문
 		return getContentResolver().query(uri, projection, null, null, sortOrder);
 	}
	
	/**
	 * Returns a new square bitmap, 55 dp per side, holding the image with corners rounded by
	 * radius px. The source is scaled to that size whatever its shape, so non-square photos are
	 * stretched.
	 */
	public Bitmap roundBitmap(Bitmap bitmap, int px) {
			Bitmap output;
			Bitmap scaledImg = Bitmap.createScaledBitmap(bitmap, dpToPx(55), dpToPx(55), true);
			Log.d("bmp size", "w : " + scaledImg.getWidth() + " h : " + scaledImg.getHeight());
			
			 output = Bitmap.createBitmap(scaledImg.getWidth(), scaledImg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			
			 final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, scaledImg.getWidth(), scaledImg.getHeight());
			 final RectF rectF = new RectF(rect);
			final float roundPx = px;
			 
			paint.setAntiAlias(true);
			// Starts from a fully transparent canvas, so only the rounded area ends up opaque.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			 
			 // SRC_IN keeps the photo only where the rounded rectangle was drawn, so the grey fill
			 // is replaced by the image and the corners stay transparent.
			 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			 canvas.drawBitmap(scaledImg, rect, rect, paint);
			 
			 
			return output;
		  }
}
