/*
 * Reads the launch intent that the package manager builds from the manifest, checks that it names
 * MainScreen, and launches MainScreen with it. Tapping the news button must then start ArticleList
 * with "feed" set to "news".
 */
package com.drademex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherOpensTheNewsFeed() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drademex");
		assertEquals(MainScreen.class.getName(), launch.getComponent().getClassName());

		MainScreen main = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		main.findViewById(R.id.news).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleList.class.getName(), started.getComponent().getClassName());
		// The extra must equal the value of R.string.news_feed, the resource that MainScreen pairs
		// with this button.
		assertEquals("news", started.getStringExtra("feed"));
	}
}
