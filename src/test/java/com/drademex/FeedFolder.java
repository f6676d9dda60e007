package com.drademex;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import feedserver.FeedServer;

/**
 * A folder of feeds that a test writes, served by the feed server on the port that
 * R.string.server names, with one 6x4 picture, pic.png.
 */
public class FeedFolder extends TemporaryFolder {

	private FeedServer server;

	@Override
	protected void before() throws Throwable {
		super.before();
		// 6x4, not square, so a cropped 4x4 thumbnail can be told apart from the uncropped 6-wide
		// picture.
		Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(getRoot(), "pic.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// 8765 must match the port in the URLs that the tests expect.
		server = new FeedServer(getRoot(), 8765);
		server.start();
	}

	@Override
	protected void after() {
		// Stopped before super.after() deletes the folder it serves.
		server.stop();
		super.after();
	}

	public void stopServer() {
		server.stop();
	}

	/* Writes feed N.json; each article is given as JSON members, the others take defaults. */
	public void write(String feed, String... articles) throws Exception {
		JSONArray json = new JSONArray();
		for (int i = 0; i < articles.length; i++) {
			// Ids start at 100, which the audio tests rely on; the date is one day back, shown as
			// hours ago.
			JSONObject article = new JSONObject().put("id", 100 + i).put("title", "Story " + i)
					.put("content", "Body " + i).put("pub_date_epoch", System.currentTimeMillis() / 1000 - 86400)
					.put("videoandroid", "").put("audio", "");
			for (String n : new String[] {"", "1", "2", "3", "4"})
				article.put("image" + n, "").put("caption" + n, "");
			// Given members override the defaults; an empty string gives "{}", an article of
			// defaults only.
			JSONObject given = new JSONObject("{" + articles[i] + "}");
			for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
				String key = keys.next();
				article.put(key, given.get(key));
			}
			json.put(article);
		}
		Files.write(new File(getRoot(), feed + ".json").toPath(),
				json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/* Runs the main looper until the condition holds, for worker threads and AsyncTasks. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds at most, after which the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first delivers posted results, such as onPostExecute, before the check.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
