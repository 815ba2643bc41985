/*
 * Shows a full-screen wallpaper gallery that opens on the wallpaper whose link arrives in the
 * urlImage intent extra, with arrow buttons, double-tap zoom and a menu to save, copy or email the
 * current image. onCreate wires the views and starts LoadView, which fetches the list in the
 * background, fills the adapter and selects the start item. From then on GalleryItemSelected keeps
 * urlImage, the title and the counter in step with the selection. The save, copy and email actions
 * all read that shared urlImage.
 */
package com.talnelio.adozioni.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelio.adozioni.R;
import com.talnelio.adozioni.activity.adapter.WWFWallpaperGalleryDetailsAdapter;
import com.talnelio.adozioni.activity.view.ImageGalleryView;
import com.talnelio.adozioni.bean.WallpaperBean;

import java.util.HashMap;
import java.util.List;

public class WWFMediaWallpaperGalleryDetails extends HomeActivity {

	private String urlImage = null;
	Gallery gMain;
	WWFWallpaperGalleryDetailsAdapter adapter;
	private List<WallpaperBean> gallery = null;
	/**
	 * Wallpapers keyed by their own getIndex(); a later bean with the same index replaces an
	 * earlier one.
	 */
	private HashMap<Integer, WallpaperBean> items = null;
	/**
	 * Key set of items, used only for its length as the photo total in the counter, so it counts
	 * distinct indices rather than list entries.
	 */
	private Object[] keys;
	TextView txtPhotoNumber, txtGalleryTitle, txtGalleryDesc;
	ImageView imgNext, imgPrev;
	String galleryTitle, galleryDesc;
	Activity activity;

	/**
	 * Double-tap window in milliseconds: a second ACTION_DOWN less than this long after firstTap
	 * counts as a double tap.
	 */
	long centerMillseconds = 500; // MAX

	/**
	 * Event time, on the MotionEvent uptime clock, of the last tap treated as a first tap.
	 */
	long firstTap = 0; // initial state;

	/**
	 * One-based position of the start wallpaper, set by LoadView when a bean's link equals
	 * urlImage and turned back to zero-based in onPostExecute.
	 */
	int index=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogallerydetail);

		
		gMain = (Gallery) findViewById(R.id.gMain);

		txtPhotoNumber = (TextView) findViewById(R.id.txtPhotoNumber);

		txtGalleryTitle = (TextView) findViewById(R.id.txtGalleryTitle);
		
		txtGalleryDesc = (TextView) findViewById(R.id.txtGalleryDesc);
		// The description is never shown on screen; galleryDesc only goes into the email subject.
		txtGalleryDesc.setVisibility(TextView.INVISIBLE);

		imgNext = (ImageView) findViewById(R.id.imgNext);
		imgPrev = (ImageView) findViewById(R.id.imgPrev);

		Intent intent = getIntent();
		urlImage = intent.getStringExtra("urlImage");
		galleryTitle = intent.getStringExtra("galleryTitle");
		galleryDesc = intent.getStringExtra("galleryDesc");
		txtGalleryTitle.setText(galleryTitle);
		
		imgNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {
				nextImage("next");
			}
		});
		
		imgPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {
				nextImage("prev");
			}
		});
		// The adapter is built before LoadView runs because doInBackground adds items to it.
		adapter = new WWFWallpaperGalleryDetailsAdapter(this);
		
		LoadView lv = new LoadView();
		lv.execute();
		
		gMain.setOnTouchListener(new GalleryItemTouch());
		gMain.setOnItemSelectedListener(new GalleryItemSelected());
		activity = this;
	}
	
	@Override
	public void initLayout() {
		
	}
	
	/**
	 * Moves the selection one place for "next" or "prev" and refreshes the counter; at either end
	 * it shows a toast and returns without touching the counter. Any other string skips both
	 * branches and only rewrites the counter. Example with 5 keys: at position 3, "next" selects 4
	 * and the label reads "5 di 5"; at position 4, "next" only toasts.
	 */
	private void nextImage(String tipo)
	   {
        int index = gMain.getSelectedItemPosition();
           if ( tipo.equals("next") && (index) < (keys.length - 1) )
           {
               index++;
               gMain.setSelection(index);
           } else if (tipo.equals("next"))
           {
               Toast.makeText(this, getString(R.string.no_nextimage), Toast.LENGTH_SHORT).show();
               return;
           }
           
           // A "next" call always fails this test and its else, because by here it has either
           // moved or already returned.
           if ( tipo.equals("prev") && (index) > 0 )
           {
               index--;
               gMain.setSelection(index);
           } else if (tipo.equals("prev"))
           {
               Toast.makeText(this, getString(R.string.no_previmage), Toast.LENGTH_SHORT).show();
               return;
           }
           
           txtPhotoNumber.setText((gMain.getSelectedItemPosition()+1) + " di " + keys.length);
	   }
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu)
	  {
	      MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menugallery, menu);
	        return true;
	  }
	
	@Override
	  public boolean onMenuItemSelected(int featureId, MenuItem item)
	    {
	      switch (item.getItemId()) {
	      	case R.id.menuSalvaPhoto:
	      		// Saving runs off the UI thread; the result toast comes from
	      		// SalvaPhotoAsync.onPostExecute.
	      		new SalvaPhotoAsync().execute();
	      		break;
	        case R.id.menuCopiaPhoto:
	        	ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	        	// urlImage follows the gallery selection.
	        	clipboard.setText(urlImage);
	        	Toast.makeText(this, getString(R.string.ssc_copyfile), Toast.LENGTH_SHORT).show();
	            break;
	        case R.id.menuEmailPhoto:
	        	
	        	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        	emailIntent.setType("message/rfc822");
	        	String subject = galleryTitle + " " + galleryDesc;
	        	// The body is the email_photo text followed by the link on its own line,
	        	// CRLF-separated; the subject joins gallery title and description with a space.
	        	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.email_photo) + "\r\n" + urlImage + "\r\n");
	        	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	        	emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        	// startActivity throws when no installed app handles the intent, and the catch
	        	// turns that into the err_noapp toast instead of a crash.
	        	try
	        	{  startActivity(emailIntent); }
	        	catch(Exception e)
	        	{ Toast.makeText(this, getString(R.string.err_noapp), Toast.LENGTH_SHORT).show();  }
	           
	        	break;
	      }

	      // Returns true for every item, handled or not.
	      return true;
	    }
	
	/**
	 * caricamento dati gallery ( visualizza dialog )
	 */
	private class LoadView extends AsyncTask<Object, Integer, Integer> {

		private final int IO_BUFFER_SIZE = 4 * 1024;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up until the adapter is attached and the start item is selected.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// The list is asked for here, off the UI thread: the request waits for the portal.
			gallery = authMan.loadWallpaperGallery();
			
			// The same loop finds the start item; when several beans have urlImage as link, the
			// last one wins.
			items = new HashMap<Integer, WallpaperBean>();
			for (int i = 0; i < gallery.size(); i++) {
				WallpaperBean p = gallery.get(i);
				items.put(p.getIndex(), p);
				if (p.getLink().equals(urlImage)) {
					index = p.getIndex()+1;
				}
			}
			keys = items.keySet().toArray();

			// Beans go to the adapter in list order, so adapter positions follow the list, not the
			// map.
			for(WallpaperBean i : gallery)
			{
				adapter.addItem(i); 
			} 
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			gMain.setAdapter(adapter);
			// Selects the position equal to the matching bean's getIndex(): for a bean with index
			// 2, index is 3 and position 2 is selected.
			gMain.setSelection(index-1);
			removeDialog(PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Detects double taps on the gallery and hands the second tap to the ImageGalleryView of the
	 * selected item to zoom.
	 */
	private class GalleryItemTouch implements View.OnTouchListener
	    {

	        public boolean onTouch(View view, MotionEvent event) 
	        {
	            if (event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	                long thisTap = event.getEventTime();
	                // Example: first tap at 10000 ms, next at 10300: 10300 < 10500, so it is a
	                // double tap. firstTap is not reset here, so a third tap at 10450 also counts,
	                // while one at 10600 becomes a new first tap.
	                if (thisTap < (firstTap + centerMillseconds))
	                {
	                    // this is double tap
	                    ImageGalleryView v = (ImageGalleryView)gMain.getSelectedView().findViewById(R.id.imgMain);
	                    v.setHandleTouch(true);
	                    v.handleZoom(event);
	                    
	                } else
	                {
	                    // this is the first tap
	                    firstTap = thisTap;
	                }

	            }
	            // Returning false leaves the event to the Gallery, so scrolling and selection
	            // still work.
	            return false;
	        }
	    }
	
	private class GalleryItemSelected implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			ImageGalleryView v = (ImageGalleryView)view.findViewById(R.id.imgMain);
			// A newly selected image starts with its own touch handling off until a double tap
			// turns it on.
			v.setHandleTouch(false);
			WallpaperBean image = (WallpaperBean)adapter.getItemAtPosition(position);
			// Save, copy and email act on the wallpaper on screen.
			urlImage = image.getLink();
			txtGalleryTitle.setText(image.getTitle());
			// The counter here uses the bean's own index plus one, while nextImage uses the
			// gallery position plus one.
			txtPhotoNumber.setText((image.getIndex()+1) + " di " + keys.length);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	private class SalvaPhotoAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Path returned by saveToExtStorage, written in the background; onPostExecute treats null
		 * as a failed save.
		 */
		String res = null;

		@Override
		protected Void doInBackground(Void... params) {
			res = cacheMan.saveToExtStorage(urlImage);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(res!= null)
			{
				Toast.makeText(activity, getString(R.string.ssc_savefile) + " " + res, Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(activity, getString(R.string.err_savefile), Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	
}
