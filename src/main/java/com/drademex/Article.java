/*
 * Builds a feed-specific article screen on top of the inherited ArticleActivity. resolveFeed
 * compares feed against the feed-name strings to pick a background drawable and an ad key.
 * populateArticle then applies that background, runs the inherited population, and attaches a
 * banner ad loaded with that key, so it relies on resolveFeed having set both fields first.
 * Tapping a thumbnail opens ImageGalleryActivity with the article's image URLs and captions. An
 * analytics session is opened in onStart and closed in onStop.
 */
package com.drademex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.zendelix.ArticleActivity;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Article extends ArticleActivity{
		
	/**
	 * Drawable id chosen by resolveFeed; it stays 0 until resolveFeed runs.
	 */
	int backgroundRes;
	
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
		// feed must be non-null, since equals is called on it. Any name matching none of the six
		// feed strings falls through to the default background and the home ad key.
		if (feed.equals(getString(R.string.news_feed))) {
	    	backgroundRes = R.drawable.news_background;
	    	adMobKey = getString(R.string.adwhirl_news);
	    } else if (feed.equals(getString(R.string.audio_feed))) {
	    	backgroundRes = R.drawable.audio_background;
	    	adMobKey = getString(R.string.adwhirl_audio);
	    } else if (feed.equals(getString(R.string.market_feed))) {
	    	backgroundRes = R.drawable.market_background;
	    	adMobKey = getString(R.string.adwhirl_market);
	    } else if (feed.equals(getString(R.string.video_feed))) {
	    	backgroundRes = R.drawable.video_background;
	    	adMobKey = getString(R.string.adwhirl_video);
	    } else if (feed.equals(getString(R.string.beef_feed))) {
	    	backgroundRes = R.drawable.beef_background;
	    	adMobKey = getString(R.string.adwhirl_beef);
	    } else if (feed.equals(getString(R.string.weather_feed))) {
	    	backgroundRes = R.drawable.weather_background;
	    	adMobKey = getString(R.string.adwhirl_weather);
	    } else {
	    	backgroundRes = R.drawable.background;
	    	adMobKey = getString(R.string.adwhirl_home);
	    }
	}
	
	@Override
	protected void populateArticle() {
		RelativeLayout articleLayout = (RelativeLayout)findViewById(R.id.article_layout);
		// The background is set before super.populateArticle, so the inherited population runs on
		// an already-styled layout.
		articleLayout.setBackgroundResource(backgroundRes);
		
		super.populateArticle();
		
		// Create an ad.
        adView = new AdView(this, AdSize.BANNER, adMobKey);
        // Add the ad to the view.
        RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.article_adlayout);
        // The ad container is looked up by id in R.layout.article, which setContentView() below
        // inflates.
        adLayout.addView(adView);
        // Initiate a generic request to load it with an ad.
        adView.loadAd(new AdRequest());
	}
    
	@Override
	protected int getMargin() {	
    	return getResources().getInteger(R.integer.margin);
	}
	
	@Override
    protected View.OnClickListener getThumbOnClickListener() {
    	return new View.OnClickListener() {    			
				
				@Override
	            public void onClick(View v) {
					// The gallery uses the tapped view's id as the index of its first page, so
					// each thumbnail's id must be its index in imgUrls. For example, id 2 opens on
					// the third image.
					Intent i = new Intent(Article.this,ImageGalleryActivity.class);
	                i.putStringArrayListExtra("imgUrls", imgUrls);
	                i.putStringArrayListExtra("imgCaps", imgCaps);
	                i.putExtra("position", v.getId());
	                startActivity(i);
				}
			};    		
    }

	@Override
	protected LinearLayout getThumbTable() {
		// These getters use findViewById, so they return null until setContentView() has inflated
		// R.layout.article.
		return (LinearLayout)findViewById(R.id.article_thumbtable);
	}

	@Override
	protected Button getVideoButton() {
		return (Button)findViewById(R.id.video_button);
	}

	@Override
	protected Button getWebButton() {
		return (Button)findViewById(R.id.web_button);
	}

	@Override
	protected Button getAudioButton() {
		return (Button)findViewById(R.id.audio_button);
	}

	@Override
	protected TextView getArticleTitle() {
		return (TextView)findViewById(R.id.article_title);
	}

	@Override
	protected TextView getArticleContent() {
		return (TextView)findViewById(R.id.article_content);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.article);
	}
	
    
}
