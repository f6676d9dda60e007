/*
 * Shows images in a swipeable pager, one page per URL in the intent's imgUrls list. Each page
 * carries the caption at the same index in imgCaps and the pager opens at the intent's position.
 * One ImageView per image and a parallel list of task slots are created up front. The adapter
 * builds each page when the pager asks for it, starts a background image load, and records the
 * task in that page's slot. destroyItem and onDestroy use the slots to cancel each load or free
 * its bitmap. imgCaps needs at least as many entries as imgUrls.
 */
package com.drademex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.zendelix.LoadCachedImageTask;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class ImageGalleryActivity extends Activity {

    /**
     * This is fixed at imageUrls.size() and is the adapter's page count. An empty list gives zero
     * pages.
     */
    private int numImages;
    
    private ArrayList<String> captions;
    private ArrayList<String> imageUrls;
    private ViewPager gallery;
    /**
     * These views are index-aligned with imageUrls and reused each time a page is rebuilt.
     */
    private ArrayList<ImageView> images;
    /**
     * Each slot is index-aligned with imageUrls and holds null until its page is first
     * instantiated.
     */
    private ArrayList<LoadCachedImageTask> loadImageTasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWidgetRef();          
    }

    @Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_code));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pager destroys no page that still stands when the gallery goes, so their loads are
		// cancelled, or their bitmaps released, here.
		for (LoadCachedImageTask task : loadImageTasks) {
			// The null check skips pages that were never shown. When cancel(false) fails, the
			// bitmap the task loaded is freed instead.
			if (task != null && !task.cancel(false)) {
				task.releaseBitmap();
			}
		}
	}

	private void setWidgetRef() {
        setContentView(R.layout.imagegallery);
        images = new ArrayList<ImageView>();
        loadImageTasks = new ArrayList<LoadCachedImageTask>();
        Intent intent = getIntent();
        
        //Set arrays of images, captions from intent
        imageUrls = intent.getStringArrayListExtra("imgUrls");
        captions = intent.getStringArrayListExtra("imgCaps");
        // getStringArrayListExtra returns null when the extra is absent, so imgUrls must be
        // supplied.
        numImages = imageUrls.size();
        
        //set which view is being viewed
        int position = intent.getIntExtra("position",0);
        
        //one image view and one load task slot per image
        for(int i=0;i<numImages;i++){
        	images.add(new ImageView(this));
        	// The slots are filled with null so that set(position, ...) in instantiateItem has an
        	// index to replace.
        	loadImageTasks.add(null);
        }
        
        gallery = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is set before setCurrentItem, because the jump needs a page count to clamp
		// against.
		gallery.setAdapter(new ImagePagerAdapter(this));
		
		// jump to the selected image
	    gallery.setCurrentItem(position);
		
    }
    
    private class ImagePagerAdapter extends PagerAdapter
	{
    	private Context context; 
    	/**
    	 * This holds only the most recently started task; per-page tracking lives in
    	 * loadImageTasks.
    	 */
    	private LoadCachedImageTask loadImageTask;
		
		public ImagePagerAdapter(Context context) {
			this.context = context;
			loadImageTask = null;
		}		
		
		@Override
		public int getCount() {
			return numImages;
		}
		
		@Override
		public Object instantiateItem(View collection, int position) {
			Log.i("Caching", "Instantiate item position " + position);
						
			//Set Layout container
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			
			//IMAGE VIEW
			ImageView imgView = images.get(position);
			imgView.setAdjustViewBounds(true);
			// Height 0 with weight 1 gives the image all the vertical space the caption leaves.
			// The caption has weight 0 and wraps its content.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			imageParams.weight = 1;
			imageParams.gravity = Gravity.CENTER;
			imgView.setLayoutParams(imageParams);
			
			//CAPTION TEXT VIEW
			TextView text = new TextView(context); // Create the text view    
			// captions.get throws IndexOutOfBoundsException if imgCaps is shorter than imgUrls.
			text.setText(captions.get(position));
			LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			captionParams.weight = 0;
			captionParams.gravity = Gravity.CENTER_HORIZONTAL;
			// setMargins takes pixels, so this adds 10 px above and below the caption.
			captionParams.setMargins(0, 10, 0, 10);
			text.setLayoutParams(captionParams);
						
			//Add image, caption to layout
			layout.addView(imgView);
			layout.addView(text);	
			
			// Load the image in the background.
			loadImageTask = new LoadCachedImageTask(ImageGalleryActivity.this, imgView);
			loadImageTask.execute(imageUrls.get(position));
			// This overwrites the slot; any earlier task for this position was already handled in
			// destroyItem.
			loadImageTasks.set(position, loadImageTask);

			((ViewPager)collection).addView(layout,0);
			// The layout itself is the page key, which isViewFromObject compares by identity.
			return layout;
		}
				
		@Override
		public void destroyItem(View collection, int position, Object view) {
			Log.i("Caching", "Destroy item position " + position);
			
			//cancel the load, or release the bitmap if it already finished
			if (!loadImageTasks.get(position).cancel(false)) {
				loadImageTasks.get(position).releaseBitmap();
			}
			
			// The ImageView is reused, so its bitmap is cleared and it is detached from the old
			// layout. addView would throw when the page is next instantiated if it still had a
			// parent.
			ImageView v = images.get(position);
			v.setImageBitmap(null);
			
			((LinearLayout) view).removeView(v);
			((ViewPager) collection).removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}				
		
	}
    
    
}
