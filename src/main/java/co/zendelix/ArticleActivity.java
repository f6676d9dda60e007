/*
 * Shows one article passed in through the launching intent's extras: title, content, optional
 * audio, web and video links, and a grid of image thumbnails. onCreate lets the subclass set its
 * layout and resolve the feed, then populateArticle fills the views the subclass getters return,
 * enabling each link button only when its URL is usable, and builds four tiles per row. Each
 * tile's ImageView and progress bar are kept in imgViews and pbs at the image's index, with an
 * imgTasks slot beside them. onStart starts one loading task per slot and onStop cancels them, so
 * loading runs only while the activity is visible.
 */
package co.zendelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/** 
 * Base class for an activity that displays the details of a single article.
 */

public abstract class ArticleActivity extends Activity {

	protected ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
    protected ArrayList<LoadCachedImageTask> imgTasks =
    		new ArrayList<LoadCachedImageTask>();
    protected ArrayList<ProgressBarSq> pbs = new ArrayList<ProgressBarSq>();
	protected int numImages;
	protected ArrayList<String> imgUrls;
	protected ArrayList<String> imgCaps;
	protected String adMobKey;
	protected AdView adView;
	protected String feed;
	
	/**
	 * Implemented by the subclass and called first in onCreate, before populateArticle uses any of
	 * the getters below.
	 */
	protected abstract void setContentView();
	protected abstract void resolveFeed();
	
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView();
        // feed is stored before resolveFeed runs, so the subclass override can read it.
        feed = getIntent().getExtras().getString("feed");
        resolveFeed();
        // Must run in onCreate, before onStart, because it sets numImages and fills imgViews, pbs
        // and the null imgTasks slots that onStart indexes.
        populateArticle();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); //Google Analytics
        //set images for thumbnails
        for( int i = 0; i < numImages; i++ ) {
            imgViews.get(i).setImageBitmap(null); //prevent the image on the wrong tile from being displayed when the imagetask is canceled
            // A fresh task is made for each image on every start, and it reports progress on that
            // tile's own bar.
            LoadCachedImageTask lcit = new
            		LoadCachedImageTask(this, imgViews.get(i));
            lcit.pb = pbs.get(i);
            // Replaces the slot, which is null on the first start, so onStop finds the task it has
            // to stop.
            imgTasks.set(i, lcit);
            lcit.execute(imgUrls.get(i));
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); //Google Analytics
		//stop trying to load any thumbnails
        for( int i = 0; i < numImages; i++ ) {
            // For each image, the load is either cancelled or, when it had already completed, its
            // bitmap is handed back through releaseBitmap.
            if(!imgTasks.get(i).cancel(false)) {
                    //returns false when task has already finished
                imgTasks.get(i).releaseBitmap();
            }
        }
	}
	
	@Override
    public void onDestroy() {
		// The ad view is destroyed before the superclass teardown; it stays null when the subclass
		// never creates one.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() { 
        super.onBackPressed();
        // Runs after super.onBackPressed so this transition replaces the default: the article
        // slides out downward while the screen beneath holds its place.
        overridePendingTransition(
                R.anim.maintain_position,
                R.anim.slide_out_bottom);
	}
	
	/**
	 * Reads the extras, fills the subclass's views and builds the thumbnail grid. A getter may
	 * return null when the layout lacks that view, and the matching step is then skipped. imgUrls
	 * must be present, since its size sets numImages.
	 */
	protected void populateArticle() {
		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		String content = extras.getString("content");
		final String webUrl = extras.getString("webUrl");
        final String audioUrl = extras.getString("audioUrl");
        final String videoUrl = extras.getString("videoUrl");
        imgUrls = extras.getStringArrayList("imgUrls");
        imgCaps = extras.getStringArrayList("imgCaps");
        int margin = getMargin();

        TableLayout.LayoutParams textparams = new TableLayout.LayoutParams (
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Title and content get twice the layout margin on the left and right, and none above or
        // below.
        textparams.setMargins(margin*2, 0, margin*2, 0);
        
        TextView articleTitle = getArticleTitle();
        if (articleTitle != null) {
        	articleTitle.setText(title);
        	articleTitle.setLayoutParams(textparams);
        }

        TextView articleContent = getArticleContent();
        if (articleContent != null) {
        	articleContent.setText(content);
        	articleContent.setLayoutParams(textparams);
        }
       
        Button audioButton = getAudioButton();
        if (audioButton != null) {
	        // A URL counts as present only when it is non-null, non-empty and not the literal text
	        // "null"; otherwise the button is disabled and gets no listener.
	        if (audioUrl != null && !audioUrl.equals("") && !audioUrl.equals("null")) {
	        	audioButton.setEnabled(true);
	        	audioButton.setOnClickListener(new OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			Intent intent = new Intent();
	        			intent.setAction(Intent.ACTION_VIEW);
	        			intent.setDataAndType(Uri.parse(audioUrl), "audio/*");
	        			startActivity(intent);
	        		}
	    		});
	        } else audioButton.setEnabled(false);
        }
		
		Button webButton = getWebButton();
		if (webButton != null) {
	        if (webUrl != null && !webUrl.equals("") && !webUrl.equals("null")) {
	        	webButton.setEnabled(true);
	        	webButton.setOnClickListener(new OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	    	            Intent intent = new Intent(Intent.ACTION_VIEW);
	        			if (!webUrl.startsWith("http://"))
	        				intent.setData(Uri.parse("http://" + webUrl));
	        			else
	        				intent.setData(Uri.parse(webUrl));
	    	    		startActivity(intent);
	        		}
	    		});        	
	        } else webButton.setEnabled(false);
		}
		
		Button videoButton = getVideoButton();
		if (videoButton != null) {
	        if (videoUrl != null && !videoUrl.equals("") && !videoUrl.equals("null")){	        	
	        	videoButton.setEnabled(true);
	        	videoButton.setOnClickListener(new OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			Intent intent = new Intent(Intent.ACTION_VIEW);
	                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
	                    startActivity(intent);
	        		}
	    		});
	        } else videoButton.setEnabled(false);
		}
		
		//---THUMBNAILS---
        numImages = imgUrls.size();
        // Each row is 100 pixels high, and each tile has width 0 and weight 1, so the four tiles
        // of a row split its width equally.
        int numColumns = 4;
        LinearLayout thumbTable = getThumbTable();
        TableLayout.LayoutParams rlp = new TableLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, 100);
        rlp.setMargins(margin, 0, margin*2, 0);

        TableLayout.LayoutParams ilp = new TableLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1);
        ilp.setMargins(margin, margin, margin, margin);
        
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        /* Progress Bars */
        RelativeLayout.LayoutParams pbp = new RelativeLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The progress bar is centred over the thumbnail and inset 10 pixels on each side.
        pbp.addRule(RelativeLayout.CENTER_IN_PARENT);
        int pbpmargins = 10;
        pbp.setMargins(pbpmargins, pbpmargins, pbpmargins, pbpmargins);
        
        LinearLayout row = null;
        /* Create a tile for each image, numColumns tiles per row */
        int i;
        for( i = 0; i < numImages; i++ ) {
            // A new row starts at indexes 0, 4, 8 and so on; the previous row is added only when
            // the next one begins, so the last row is added after the loop.
            if( i % numColumns == 0 ) {
                if (row != null)
                	thumbTable.addView(row);
                row = new LinearLayout( this );
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(rlp);
            }
            /* Create layout for an individual tile */
            RelativeLayout icon = new RelativeLayout(this);
            icon.setLayoutParams(ilp);
            ImageView thumb = new ImageView(this);
            thumb.setLayoutParams(tlp);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view id equals the image's index in imgUrls, imgViews, pbs and imgTasks.
            thumb.setId(i);
            thumb.setOnClickListener(getThumbOnClickListener());
            icon.addView(thumb);
            imgViews.add(thumb);
            // Placeholder that keeps imgTasks index-aligned with imgViews until onStart fills it.
            imgTasks.add(null);
            ProgressBarSq pb = new ProgressBarSq(this , null, 
                    android.R.attr.progressBarStyleLarge);
            pb.setLayoutParams(pbp);
            icon.addView(pb);
            pbs.add(pb);
            
            row.addView(icon);
        }
        // row stays null when there are no images, and then nothing is added. A short last row is
        // padded with blank views that use the same weighted params, so its tiles match full rows
        // in width. With 6 images the loop ends at i = 6, 6 % 4 = 2, so 4 - 2 = 2 blanks are
        // added; with 8 images 8 % 4 = 0 and no padding is added.
        if (row != null) {
            if( i % numColumns > 0) {
                for (int j=0; j < numColumns - i % numColumns; j++) {
                    View v = new View(this);
                    v.setLayoutParams(ilp);
                    row.addView(v);
                }
            }
            thumbTable.addView(row);
        }
	}
	
	/* Force pb to be square so it does not get stretched. */
	private class ProgressBarSq extends ProgressBar {
		public ProgressBarSq(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		public void onMeasure(int widthSpec, int heightSpec) {
		    super.onMeasure(widthSpec, heightSpec);
		    // Both sides become the smaller measured side, so a 120 by 80 measurement becomes 80
		    // by 80 and the spinner is not stretched.
		    int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		    this.setMeasuredDimension(size, size);
		}
	}

	
	/* Subclass provides these functions to provide layout-specific params */
	protected abstract TextView getArticleTitle();
	protected abstract TextView getArticleContent();
	protected abstract Button getAudioButton();
	protected abstract Button getWebButton();
	protected abstract Button getVideoButton();
	/**
	 * Container that receives every thumbnail row.
	 */
	protected abstract LinearLayout getThumbTable();
	/**
	 * A single listener returned here is attached to every thumbnail.
	 */
	protected abstract OnClickListener getThumbOnClickListener();
	/**
	 * Base spacing in pixels: text uses twice it at the sides, and tiles use it on all sides.
	 */
	protected abstract int getMargin();
}
