/*
 * Downloads a feed of articles as a JSON array and stores each article's fields in parallel lists
 * indexed by its position. It shows them as a list of rows, each with a thumbnail, a title and a
 * relative publication time. onCreate fetches and parses on a background thread, then on the UI
 * thread builds the rows, starts loading each article's first image and hides the subclass's
 * progress bar; a failure is logged and reported in a toast instead. Tapping a row copies that
 * article's entries into an intent for nextActivity. Subclasses supply the server, feed URL,
 * container, colours and time zone.
 */
package co.zendelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Shows a list of articles and responds to user input. Subclasses provide
 * the layout-specific parts.
 */

public abstract class ArticleListActivity extends Activity{

	/**
	 * Number of articles in the parsed feed; every list below holds one entry per article at the
	 * same index, which the row ids rely on.
	 */
	protected int numArticles;
	protected ArrayList<String> titles = new ArrayList<String>();
    protected ArrayList<String> contents = new ArrayList<String>();
    protected ArrayList<Long> pubdates = new ArrayList<Long>();
    protected ArrayList<Integer> ids = new ArrayList<Integer>();
    protected ArrayList<ArrayList<String>> imgUrlses =
    		new ArrayList<ArrayList<String>>();
    protected ArrayList<ArrayList<String>> imgCapses =
    		new ArrayList<ArrayList<String>>();
    protected ArrayList<String> videoUrls = new ArrayList<String>();
    protected ArrayList<String> audioUrls = new ArrayList<String>();
    protected ArrayList<String> webUrls = new ArrayList<String>();
    protected ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
    protected ArrayList<LoadCachedImageTask> imgTasks =
    		new ArrayList<LoadCachedImageTask>();
    protected ArrayList<ProgressBar> pbs = new ArrayList<ProgressBar>();
    /**
     * Screen opened when a row is tapped; when it is null, taps do nothing.
     */
    protected Class<? extends Activity> nextActivity;
    /**
     * Animation resources played on leaving through back, set by the subclass.
     */
    protected int exitAnim;
    protected int enterAnim;
    protected String feed;
    protected String adMobKey;
    protected AdView adView;

	protected abstract void resolveFeed();
	protected abstract void setContentView();

    Handler handler = new Handler();
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView();
        feed = getIntent().getExtras().getString("feed");
        resolveFeed();
        
        /* Launch updateFeed on separate thread to prevent "not responding" */
        Thread updateFeed = new Thread(new Runnable(){
            public void run(){
                try {
					updateFeed();
					// These three UI steps must run in this order, because downloadImages indexes
					// the views, task slots and progress bars that populateList creates.
					runOnUiThread( new Runnable() {
						public void run() {
							populateList();
							downloadImages();
					        hideProgressBar();
						}
					});
				} catch (Exception e) {
					// Any exception from fetching or parsing ends here, including a missing
					// required JSON key; no rows are built and a toast reports a network error.
					Log.e(ArticleListActivity.this.getClass().toString(), "Exception", e);
					runOnUiThread(new Runnable() {
						  public void run() {
							  Toast.makeText(ArticleListActivity.this,
									  getResources().getString(
									  R.string.error_network),
									  Toast.LENGTH_LONG).show();
						  }
					});
				}
            }
        });
        updateFeed.start();
    }

	/**
	 * For each article, resets its thumbnail to the default image and starts a task that loads the
	 * article's first image URL, tied to the row's progress bar. For an article with no images
	 * get(0) throws; its task is then cancelled before it runs and the progress bar is removed,
	 * leaving the default image.
	 */
	protected void downloadImages() {
        for( int i = 0; i < numArticles; i++ )
        {
            setDefaultImageResource( imgViews.get( i ) );
            LoadCachedImageTask lcit = new
            		LoadCachedImageTask( this, imgViews.get( i ) );
            lcit.setCrop = true;
            lcit.pb = pbs.get( i );
            imgTasks.set( i, lcit );
            try{
                lcit.execute( imgUrlses.get( i ).get( 0 ) );
            }
            catch( IndexOutOfBoundsException e ){
                lcit.cancel( false );
                pbs.get( i ).setVisibility( View.GONE );
            }
        }
	}
	
	//Destroy the adMob adView
	@Override
    public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); //Google Analytics
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); //Google Analytics
	}
	
	@Override
	public void onBackPressed() { 
        super.onBackPressed();
        // enterAnim and exitAnim come from the subclass and replace the default transition after
        // the activity finishes.
        overridePendingTransition( enterAnim, exitAnim );
	}
	   
    /**
     * Called only from the background thread started in onCreate, since it fetches the feed
     * through HTTP.getRequest. Every field except url is required, and a missing one throws
     * JSONException and aborts the whole feed. The lists are only appended to, so each call adds
     * to earlier data.
     */
    protected void updateFeed() throws Exception {
    	JSONArray articlesData = new JSONArray( HTTP.getRequest( getFeedUrl(), this ) );
    	numArticles = articlesData.length();
        for( int i = 0; i < numArticles; i++ )
        {
            /* Extract data from JSON String */
            JSONObject articleObj = articlesData.getJSONObject( i );

            titles.add( articleObj.getString( "title" ) );
            contents.add( articleObj.getString( "content" ) );
            pubdates.add( articleObj.getLong( "pub_date_epoch" ) );
            ids.add(articleObj.getInt("id"));
            
            ArrayList<String> imgUrls = new ArrayList<String>();
            ArrayList<String> imgCaps = new ArrayList<String>();
            // Up to five images per article, under the keys "image" and "image1" to "image4", with
            // captions under "caption" and "caption1" to "caption4".
            for (int imgNum = 0; imgNum < 5; imgNum++) {
            	String imgUrl = articleObj.getString(
            			"image"+(imgNum == 0? "" : imgNum));
            	// Only names ending in .jpg or .png in any letter case are kept, so "a.JPG" passes
            	// while "a.jpeg" and "" are dropped along with their captions. Each kept name
            	// becomes a download URL on the server.
            	if (!imgUrl.equals("")
            		&& (matchExtension(imgUrl, "jpg")
                	|| matchExtension(imgUrl, "png"))) {
            		imgUrls.add( getServer() + "/default/download/" +
            				imgUrl );
            		imgCaps.add(articleObj.getString(
            				"caption"+(imgNum==0? "" : imgNum)));
            	}
            }
			imgUrlses.add( imgUrls );
			imgCapses.add(imgCaps);
			
            try {
				// "url" is optional. When it is absent an empty one is added, so webUrls keeps one
				// entry per article like the other lists.
				webUrls.add( articleObj.getString( "url" ) );
			} catch( JSONException e ) { webUrls.add( "" ); }

            // An empty video name stays empty, which populateList uses to hide rows in the video
            // feed; any other name becomes a download URL on the server.
            String videoUrl = articleObj.getString( "videoandroid" );
            if( !videoUrl.equals( "" ) )
                videoUrl = getServer() + "/default/download/" + videoUrl;
            videoUrls.add( videoUrl );
            
            String audioUrl = articleObj.getString("audio");
        	// Audio is handled the same way, and an empty value is passed on unchanged.
        	if (audioUrl != null && !audioUrl.equals(""))
        		audioUrl = getServer() + "/default/download/" + audioUrl;
            audioUrls.add(audioUrl);
	    }
	}
    
    /**
     * Matches the whole URL against ".*\.ext" while ignoring case, so the extension must come
     * last: "a.png?x" fails.
     */
    private boolean matchExtension(String url, String extension) {
    	Pattern pattern = Pattern.compile(
    			String.format("^.*\\.%s$", extension),
    			Pattern.CASE_INSENSITIVE);
    	return pattern.matcher(url).matches();
    }

    /**
     * Builds one row per article in index order and adds the rows to the subclass's container.
     * Every article gets its image view, null task slot and progress bar even when its row is not
     * shown, which keeps the lists index-aligned for downloadImages.
     */
    protected void populateList() {
    	//Pull layout parameters
        int margin = getMargin();
        LinearLayout articleListView = getArticleListView();

        /* For each article listed, fill in contents */
        for( int i = 0; i < numArticles; i++ ) {
            
            LinearLayout listItem = new LinearLayout( this );
            listItem.setLayoutParams( new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT ) );
            listItem.setOrientation( LinearLayout.HORIZONTAL );
            // The row id is the article index, which the click handler reads back to pick entries
            // from the lists.
            listItem.setId( i );
            hookListItem(listItem);

            /* Create ImageView to display image thumbnail */
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams( 85, 85 );
            ip.setMargins( margin, margin, margin, margin );
            RelativeLayout icon = new RelativeLayout( this );
            icon.setLayoutParams( ip );
            
            ImageView imgView = new ImageView( this );
            RelativeLayout.LayoutParams ipl = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
            imgView.setLayoutParams( ipl );
            imgView.setScaleType( ImageView.ScaleType.FIT_CENTER );
            setDefaultImageResource( imgView );
            icon.addView( imgView );
            imgViews.add( imgView );
            imgTasks.add( null );
            
            /* Create progress bars */
            RelativeLayout.LayoutParams pbp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
            pbp.addRule( RelativeLayout.CENTER_IN_PARENT );
            // The spinner is centred over the thumbnail and inset 20 pixels.
            int pbmargin = 20;
            pbp.setMargins( pbmargin, pbmargin , pbmargin, pbmargin );
            ProgressBar pb = new ProgressBar( this , null,
                    android.R.attr.progressBarStyleLarge );
            pb.setLayoutParams( pbp );
            icon.addView( pb );
            pbs.add( pb );

            listItem.addView( icon );
            
            
            /* TextViews */
            RelativeLayout textll = new RelativeLayout( this );
            textll.setLayoutParams( new LinearLayout.
                    LayoutParams( LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT ) );

            /* TextView to display publication date */
            TextView pubdateView = new TextView( this );

            /* Converts the server's epoch timestamp to local time by
             * subtracting the server time zone's offset from UTC.
             */
            
            //Get an instance of TimeZone
            TimeZone tz = getTimezone();
            
            //Calculate the amount of time difference in milliseconds
            int theirOffsetFromUtc = tz.getOffset( new Date().getTime());
            
            //Generate the new date, using the server's date minus the calculated time difference
            pubdateView.setText( DateUtils.getRelativeTimeSpanString(
                    pubdates.get( i ) * 1000 - theirOffsetFromUtc,
                            System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS ) + " " );
            
            // The timestamp is in epoch seconds, multiplied by 1000 for milliseconds. For a zone
            // currently 5 hours behind UTC the offset is -18,000,000 ms, so subtracting it moves
            // the time 5 hours later; the result is shown relative to now at minute resolution,
            // followed by a space.
            pubdateView.setTextColor( getTextColor() );
            pubdateView.setTypeface( null, Typeface.ITALIC );
            pubdateView.setGravity( Gravity.RIGHT );
            // Ids from numArticles + i upward cannot clash with the row ids 0 to numArticles - 1,
            // and the title layout refers to this id.
            pubdateView.setId( numArticles + i );
            
            RelativeLayout.LayoutParams pdtp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
            // The date sits at the bottom of the text area, with a double right margin.
            pdtp.setMargins( margin, 0, margin*2, margin );
            pdtp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
            
            pubdateView.setLayoutParams( pdtp);
            textll.addView( pubdateView );

            /* TextView to display article title */
            TextView titleView = new TextView( this );
            titleView.setText( titles.get( i ) );
            titleView.setTextColor( getTextColor() );
            titleView.setTypeface( null, Typeface.BOLD );

            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
            tp.setMargins( margin, margin, margin, 0 );
            tp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
            // The title is pinned to the top and kept above the date view through the date's id.
            tp.addRule( RelativeLayout.ABOVE, numArticles + i );
            
            titleView.setLayoutParams( tp );
            textll.addView( titleView );
            
            /* Add TextViews to listItem */
            listItem.addView( textll );
            
            /* Pass article data along to the next activity */
            listItem.setOnClickListener( new View.OnClickListener() {
                public void onClick( View item ) {
                    if( nextActivity == null ) return; // this feed's rows open nothing
                    Intent intent = new Intent( getApplicationContext(), nextActivity );
                    // These keys match the ones ArticleActivity.populateArticle reads: title,
                    // content, imgUrls, imgCaps, audioUrl, videoUrl, webUrl and feed. pubdate,
                    // articleId and feedPos are passed as well.
                    intent.putExtra( "title", titles.get( item.getId() ) );
                    intent.putExtra( "content", contents.get( item.getId() ) );
                    intent.putExtra( "pubdate", pubdates.get( item.getId() ) );
                    intent.putExtra("imgUrls",imgUrlses.get( item.getId() ));
                    intent.putExtra("imgCaps",imgCapses.get( item.getId() ));
                    intent.putExtra("articleId", ids.get( item.getId() ));
                    intent.putExtra("audioUrl",audioUrls.get( item.getId() ));
                    intent.putExtra("videoUrl",videoUrls.get( item.getId() ));
                    intent.putExtra("feedPos", item.getId());
                    intent.putExtra("feed", feed);

                    /* Add weburl if provided */
                    if( webUrls.size() > item.getId() )
                        intent.putExtra( "webUrl", webUrls.get( item.getId() ) );
                    // Runs after the standard extras are set, so the subclass can add or overwrite
                    // any of them before the activity starts.
                    hookListItemIntent(intent);
                    
					startActivity( intent );

					// The article slides up from the bottom over a list that holds still;
					// ArticleActivity's back handling plays the reverse.
					overridePendingTransition(
                            R.anim.slide_in_bottom,
                            R.anim.maintain_position);
                }
            } );
            
            //Don't add videos to the list unless they have url
            if (!feed.equals(getVideoFeed()) || !videoUrls.get(i).equals("")) {
                articleListView.addView( listItem );
                //Create divider bar
                View separator = new View(this);
                // Each shown row is followed by a 2-pixel divider in the text colour.
                LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
                		LayoutParams.MATCH_PARENT, 2);
                separator.setLayoutParams(sp);
                separator.setBackgroundColor(getTextColor());
                articleListView.addView(separator);
            }
        }
    }
    
	/* Subclass must provide these */
	protected abstract String getVideoFeed();
    /**
     * Zone of the server's timestamps; its current offset is subtracted from each publication
     * time.
     */
    protected abstract TimeZone getTimezone();
    protected abstract void hookListItem(LinearLayout listItem);
    protected abstract int getTextColor();
    /**
     * Called on the UI thread once the rows and image loads are set up.
     */
    protected abstract void hideProgressBar();
	protected abstract void hookListItemIntent(Intent intent);
	/**
	 * Sets the placeholder image, used both when rows are built and again before each load starts.
	 */
	protected abstract void setDefaultImageResource( final ImageView imgView);
    protected abstract String getServer();
	protected abstract String getFeedUrl();
	protected abstract int getMargin();
    protected abstract LinearLayout getArticleListView();
}
