/*
 * Sets the start screen's layout and wires six buttons, each to start ArticleList with its own
 * feed name under the "feed" extra. The button and the feed string are paired only in onCreate, so
 * adding a feed takes one more hookFeedButton call with a layout id and a string resource.
 */
package com.drademex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen: one button per feed, each opening that feed's article list.
 */
public class MainScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before hookFeedButton runs, or findViewById finds no button and
		// the listener call fails.
		setContentView(R.layout.mainscreen);
		hookFeedButton(R.id.news, R.string.news_feed);
		hookFeedButton(R.id.audio, R.string.audio_feed);
		hookFeedButton(R.id.market, R.string.market_feed);
		hookFeedButton(R.id.video, R.string.video_feed);
		hookFeedButton(R.id.beef, R.string.beef_feed);
		hookFeedButton(R.id.weather, R.string.weather_feed);
	}

	/**
	 * feedRes is final because the anonymous listener captures it; the string is read on each
	 * click, not when the listener is set.
	 */
	private void hookFeedButton(int buttonId, final int feedRes) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainScreen.this, ArticleList.class);
				intent.putExtra("feed", getString(feedRes));
				startActivity(intent);
			}
		});
	}
}
