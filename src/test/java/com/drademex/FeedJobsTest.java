/*
 * Robolectric tests of feed lists and articles against the FeedFolder rule's local server. Each
 * test writes one feed as JSON, opens it from the start screen with openFeed, and walks on with
 * follow, which taps a view, checks the activity it starts and builds that activity from the same
 * intent. The row, tile, loaded, text and viewed helpers read the views by child position, so they
 * depend on the layouts keeping their order. The tests cover list rows, article text, thumbnails
 * and links, the gallery, a missing feed, cached pictures, and feed-specific rules.
 */
package com.drademex;

import static com.drademex.FeedFolder.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {

	@Rule
	public FeedFolder feeds = new FeedFolder();

	/* Five pictures, captioned A to E. */
	static final String PICTURES = "\"image\":\"pic.png\",\"caption\":\"A\",\"image1\":\"pic.png\","
			+ "\"caption1\":\"B\",\"image2\":\"pic.png\",\"caption2\":\"C\",\"image3\":\"pic.png\","
			+ "\"caption3\":\"D\",\"image4\":\"pic.png\",\"caption4\":\"E\"";

	/* From the start screen, taps a feed's button and waits until its list has loaded or failed. */
	static ArticleList openFeed(int button) throws Exception {
		// setup() runs the activity through create, start and resume, so its buttons are ready to
		// click.
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		ArticleList list = follow(main, main.findViewById(button), ArticleList.class);
		// A failed load shows a toast, while a load that works hides the list's spinner; waiting
		// for either lets tests of both cases share the helper.
		waitUntil(() -> ShadowToast.getLatestToast() != null
				|| list.findViewById(R.id.articlelist_progress).getVisibility() == View.GONE);
		return list;
	}

	static <T extends Activity> T follow(Activity from, View tapped, Class<T> next) {
		tapped.performClick();
		// Each call takes the next started intent; if the tap started nothing, this gives null and
		// the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		// The new activity is built from the intent itself, so it sees the same extras the app put
		// in.
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	/* Row i of a list; each row is followed by its divider. */
	static ViewGroup row(Activity list, int i) {
		// Dividers take the odd places, so row i is at 2 * i; row 1, for example, is child 2.
		return (ViewGroup) ((ViewGroup) list.findViewById(R.id.articlelist_list)).getChildAt(2 * i);
	}

	/* Tile i of an article's thumbnail grid. */
	static ViewGroup tile(Activity article, int i) {
		ViewGroup table = article.findViewById(R.id.article_thumbtable);
		// Tiles fill table rows four at a time: tile 4 is in row 1 (4 / 4), column 0 (4 % 4).
		return (ViewGroup) ((ViewGroup) table.getChildAt(i / 4)).getChildAt(i % 4);
	}

	/* Waits for the image task of a tile (an image with its progress bar) and gives its bitmap. */
	static Bitmap loaded(ViewGroup tile) throws Exception {
		// Child 1 is the tile's progress bar; it is hidden once the image task has ended.
		waitUntil(() -> tile.getChildAt(1).getVisibility() == View.GONE);
		return ((BitmapDrawable) ((ImageView) tile.getChildAt(0)).getDrawable()).getBitmap();
	}

	static String text(ViewGroup parent, int child) {
		return ((TextView) parent.getChildAt(child)).getText().toString();
	}

	static String viewed(Activity article, int button) {
		article.findViewById(button).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The returned value is the URI that the view intent would open.
		return intent.getDataString();
	}

	@Test
	public void listShowsEachArticleWithThumbnailDateBackgroundAndAd() throws Exception {
		feeds.write("news", PICTURES, "\"image\":\"notes.txt\"");
		ArticleList list = openFeed(R.id.news);

		// Two articles give four children, since each row is followed by a divider.
		assertEquals(4, ((ViewGroup) list.findViewById(R.id.articlelist_list)).getChildCount());
		ViewGroup texts = (ViewGroup) row(list, 0).getChildAt(1);
		// FeedFolder.write dates each article 86400 s before now, so the date text is expected to
		// be in hours.
		assertTrue(text(texts, 0).contains("hours ago"));
		assertEquals("Story 0", text(texts, 1));
		Bitmap thumb = loaded((ViewGroup) row(list, 0).getChildAt(0));
		assertEquals(4, thumb.getWidth()); // a centred square of the 6x4 picture
		assertEquals(4, thumb.getHeight());
		// Only .jpg and .png names are pictures: a row without one hides its spinner.
		assertEquals(View.GONE, ((ViewGroup) row(list, 1).getChildAt(0)).getChildAt(1).getVisibility());

		BitmapDrawable background = (BitmapDrawable) list.findViewById(R.id.articlelist_layout).getBackground();
		// The list background's corner pixel must be this opaque light blue.
		assertEquals(0xFFDCE8F5, background.getBitmap().getPixel(0, 0));
		assertTrue(((ViewGroup) list.findViewById(R.id.articlelist_adlayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void rowOpensArticleWithTextThumbnailsAndLinks() throws Exception {
		feeds.write("news", PICTURES + ",\"url\":\"www.example.com/one\",\"videoandroid\":\"clip.mp4\"");
		ArticleList list = openFeed(R.id.news);
		Article article = follow(list, row(list, 0), Article.class);

		assertEquals("Story 0", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
		assertEquals("Body 0", ((TextView) article.findViewById(R.id.article_content)).getText().toString());
		ViewGroup table = article.findViewById(R.id.article_thumbtable);
		assertEquals(2, table.getChildCount()); // five tiles, four to a row
		assertEquals(4, ((ViewGroup) table.getChildAt(1)).getChildCount());
		// Tile 4 is the first tile of the second table row, and its picture keeps the full width
		// of 6, unlike the square list thumbnail.
		assertEquals(6, loaded(tile(article, 4)).getWidth());

		// This article has no audio, so its audio button is disabled.
		assertFalse(article.findViewById(R.id.audio_button).isEnabled());
		assertEquals("http://www.example.com/one", viewed(article, R.id.web_button));
		// A video name is resolved against the server's download path.
		assertEquals("http://localhost:8765/default/download/clip.mp4", viewed(article, R.id.video_button));
	}

	@Test
	public void linksStayWithTheirOwnRowAfterAnArticleWithoutUrl() throws Exception {
		// The first article is all defaults and so has an empty url; the second has a url and a
		// track.
		feeds.write("news", "", "\"url\":\"http://example.com/two\",\"audio\":\"talk.mp3\"");
		ArticleList list = openFeed(R.id.news);

		// If url links were kept by list position, an empty first url would shift the second row's
		// links.
		assertFalse(follow(list, row(list, 0), Article.class).findViewById(R.id.web_button).isEnabled());
		Article second = follow(list, row(list, 1), Article.class);
		assertEquals("http://example.com/two", viewed(second, R.id.web_button));
		assertEquals("http://localhost:8765/default/download/talk.mp3", viewed(second, R.id.audio_button));
		assertFalse(second.findViewById(R.id.video_button).isEnabled());
	}

	@Test
	public void thumbnailOpensGalleryAtThatPictureAndSwipesToOthers() throws Exception {
		feeds.write("news", PICTURES);
		ArticleList list = openFeed(R.id.news);
		Article article = follow(list, row(list, 0), Article.class);
		// Tapping tile 4's image is expected to open the gallery at picture 4.
		ImageGalleryActivity gallery = follow(article, tile(article, 4).getChildAt(0), ImageGalleryActivity.class);

		ViewPager pager = gallery.findViewById(R.id.viewpager);
		// From page 4, only pages 3 and 4 have pager children, so the captions are D and E.
		assertEquals(4, pager.getCurrentItem());
		assertEquals(List.of("D", "E"), captions(pager));
		pager.setCurrentItem(0, false);
		// After jumping to page 0, the pager rebuilds its children for pages 0 and 1 over later
		// looper turns.
		waitUntil(() -> captions(pager).equals(List.of("A", "B")));
		ImageView picture = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		waitUntil(() -> picture.getDrawable() != null);
	}

	static List<String> captions(ViewPager pager) {
		List<String> captions = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++)
			captions.add(text((ViewGroup) pager.getChildAt(i), 1));
		// Pager children are not kept in page order, so the captions are sorted into natural order
		// before they are compared.
		captions.sort(null);
		return captions;
	}

	@Test
	public void missingFeedShowsTheNetworkError() throws Exception {
		// No market.json is written, so the server answers 404 and the list shows the network
		// error.
		ArticleList list = openFeed(R.id.market);
		assertEquals(list.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		// A failed feed leaves the list with no rows and no dividers.
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.articlelist_list)).getChildCount());
	}

	@Test
	public void loadedPictureComesFromTheCacheWhenTheServerIsGone() throws Exception {
		feeds.write("news", PICTURES);
		ArticleList list = openFeed(R.id.news);
		// Loading the row's thumbnail puts pic.png in the cache before the server goes away.
		loaded((ViewGroup) row(list, 0).getChildAt(0));
		feeds.stopServer();
		Article article = follow(list, row(list, 0), Article.class);
		// With the server stopped, only a cached copy can give the article's tile its 6-wide
		// picture.
		assertEquals(6, loaded(tile(article, 0)).getWidth());
	}

	@Test
	public void weatherRowOpensNothing() throws Exception {
		feeds.write("weather", "");
		ArticleList list = openFeed(R.id.weather);
		row(list, 0).performClick();
		// Clicking a weather row starts no activity at all.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void videoFeedLeavesOutArticlesWithoutVideo() throws Exception {
		feeds.write("video", "", "\"videoandroid\":\"clip.mp4\"");
		ArticleList list = openFeed(R.id.video);
		// Only the article with a video is listed, as one row and its divider.
		assertEquals(2, ((ViewGroup) list.findViewById(R.id.articlelist_list)).getChildCount());
		assertEquals("Story 1", text((ViewGroup) row(list, 0).getChildAt(1), 1));
	}
}
