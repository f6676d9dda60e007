/*
 * Builds a feed-specific article list on top of the inherited ArticleListActivity. resolveFeed
 * sets the background, ad key, row target class and transition animations for the current feed.
 * populateList applies the background, runs the inherited population, then adds a banner ad, so it
 * reads state that resolveFeed must already have set. The feed URL is built from the server string
 * resource plus the feed name. List styling, the default row image, text colour, margin and a
 * fixed Chicago time zone come from resources and constants here.
 */
package com.drademex;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.zendelix.ArticleListActivity;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.TimeZone;

public class ArticleList extends ArticleListActivity {
	
	/**
	 * Drawable id set by resolveFeed and read by populateList.
	 */
	int backgroundRes;

    @Override
    protected void setContentView() {
    	setContentView(R.layout.articlelist);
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
	protected void resolveFeed() {
		// Feed screens alternate slide directions; audio rows open the audio screen, and weather and
		// unmatched feeds set nextActivity to null rather than opening Article.
		if (feed.equals(getString(R.string.news_feed))) {
	    	backgroundRes = R.drawable.news_background;
	    	adMobKey = getString(R.string.adwhirl_news);
	    	nextActivity = Article.class;
	    	// Slide in from the right and out to the left is used for news, market, beef and the
	    	// default case. Slide in from the left and out to the right is used for audio, video
	    	// and weather.
	    	enterAnim = R.anim.slide_in_right;
			exitAnim = R.anim.slide_out_left;
	    } else if (feed.equals(getString(R.string.audio_feed))) {
	    	backgroundRes = R.drawable.audio_background;
	    	adMobKey = getString(R.string.adwhirl_audio);
	    	nextActivity = AudioContentActivity.class;
	    	enterAnim = R.anim.slide_in_left;
			exitAnim = R.anim.slide_out_right;
	    } else if (feed.equals(getString(R.string.market_feed))) {
	    	backgroundRes = R.drawable.market_background;
	    	adMobKey = getString(R.string.adwhirl_market);
	    	nextActivity = Article.class;
	    	enterAnim = R.anim.slide_in_right;
			exitAnim = R.anim.slide_out_left;
	    } else if (feed.equals(getString(R.string.video_feed))) {
	    	backgroundRes = R.drawable.video_background;
	    	adMobKey = getString(R.string.adwhirl_video);
	    	nextActivity = Article.class;
	    	enterAnim = R.anim.slide_in_left;
			exitAnim = R.anim.slide_out_right;
	    } else if (feed.equals(getString(R.string.beef_feed))) {
	    	backgroundRes = R.drawable.beef_background;
	    	adMobKey = getString(R.string.adwhirl_beef);
	    	nextActivity = Article.class;
	    	enterAnim = R.anim.slide_in_right;
			exitAnim = R.anim.slide_out_left;
	    } else if (feed.equals(getString(R.string.weather_feed))) {
	    	backgroundRes = R.drawable.weather_background;
	    	adMobKey = getString(R.string.adwhirl_weather);
	    	nextActivity = null;
	    	enterAnim = R.anim.slide_in_left;
			exitAnim = R.anim.slide_out_right;
	    } else {
	    	backgroundRes = R.drawable.background;
	    	adMobKey = getString(R.string.adwhirl_home);
	    	nextActivity = null;
	    	enterAnim = R.anim.slide_in_right;
			exitAnim = R.anim.slide_out_left;
	    }
	}

    @Override
    protected String getFeedUrl(){
    	// The feed name is appended as-is. For example, a feed named news gives the server string
    	// followed by /default/data2?name=news.
    	return getServer() + "/default/data2?name=" + feed;
    }

    @Override
    protected String getServer() {
    	// The same server string is the base of getFeedUrl.
    	return getString(R.string.server);
    }
    
    @Override
	protected void setDefaultImageResource(ImageView listImg) {
		// Rows are given R.drawable.newsdefault as their image by this call.
		listImg.setImageResource(R.drawable.newsdefault);
	}

	@Override
    protected int getMargin() {
    	return getResources().getInteger(R.integer.margin);
    }
    
    @Override
    protected int getTextColor() {
    	// Resources.getColor(int) resolves the colour resource to an ARGB int.
    	return getResources().getColor(R.color.text_color);
    }
    
    @Override
    protected TimeZone getTimezone() {
    	// This is a fixed zone id rather than the device zone, so times are computed in
    	// America/Chicago wherever the app runs.
    	return TimeZone.getTimeZone("America/Chicago");
    }

    @Override
    protected LinearLayout getArticleListView() {
    	return (LinearLayout)findViewById(R.id.articlelist_list);
    }

    @Override
    protected void hookListItem(LinearLayout listItem) {
    	// Each row's background becomes the article_selector drawable.
    	listItem.setBackgroundResource(R.drawable.article_selector);
    }
    
    /**
     * The row's intent is left unchanged; no extras are added.
     */
    @Override
	protected void hookListItemIntent(Intent i) {
	}

	@Override
	protected String getVideoFeed() {
		// This returns the same string that resolveFeed matches for its video branch.
		return getString(R.string.video_feed);
	}
	
	@Override
	protected void hideProgressBar() {
		// GONE removes the progress bar from layout space as well as hiding it.
		findViewById(R.id.articlelist_progress).setVisibility(View.GONE);
	}
	
	@Override
    protected void populateList() {
		RelativeLayout articleListLayout = (RelativeLayout)findViewById(R.id.articlelist_layout);
		// The background is applied before super.populateList, the same order Article uses.
		articleListLayout.setBackgroundResource(backgroundRes);
    	
    	super.populateList();
    	
    	// Create an ad.
        adView = new AdView(this, AdSize.BANNER, adMobKey);
        // Add the ad to the view.
        RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.articlelist_adlayout);
        // The ad container comes from R.layout.articlelist, which setContentView() inflates.
        adLayout.addView(adView);
        // Initiate a generic request to load it with an ad.
        adView.loadAd(new AdRequest());
    }

}
