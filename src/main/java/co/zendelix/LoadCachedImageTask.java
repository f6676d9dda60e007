package co.zendelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * Loads an image into a view: downloaded once into the app's cache directory, decoded from
 * there on every later load.
 */
public class LoadCachedImageTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Hidden once the task ends, whether the load worked or not; set it before the task finishes.
	 */
	public ProgressBar pb;
	/**
	 * Read in doInBackground, so it must be set before execute().
	 */
	public boolean setCrop = false;
	private final File cacheDir;
	private final ImageView imageView;
	private Bitmap bitmap;

	public LoadCachedImageTask(Context context, ImageView imageView) {
		this.cacheDir = context.getCacheDir();
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			File cached = new File(cacheDir, URLEncoder.encode(urls[0], "UTF-8"));
			// A file already there is never fetched again, so a changed picture on the server is
			// not seen.
			if (!cached.exists())
				download(urls[0], cached);
			Bitmap decoded = BitmapFactory.decodeFile(cached.getPath());
			if (decoded == null) {
				// Not an image: drop it so that a later load fetches it again.
				cached.delete();
				return null;
			}
			return setCrop ? cropToSquare(decoded) : decoded;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Could not load " + urls[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Kept only so that releaseBitmap can recycle it; stays null after a failed load.
		bitmap = result;
		if (result != null)
			imageView.setImageBitmap(result);
		if (pb != null)
			pb.setVisibility(View.GONE);
	}

	/* Frees the bitmap this task loaded; the view must not draw it again. */
	public void releaseBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	private static void download(String url, File target) throws Exception {
		// Written aside and renamed, so that a broken download never stands in the cache.
		File part = new File(target.getPath() + ".part");
		// This truncates any .part file left by an earlier failed try.
		FileOutputStream out = new FileOutputStream(part);
		try {
			out.write(HTTP.get(url));
		} finally {
			out.close();
		}
		if (!part.renameTo(target))
			throw new Exception("Could not cache " + url);
	}

	/* The largest square centred in the image. */
	private static Bitmap cropToSquare(Bitmap source) {
		// For a 6x4 picture: size 4, cut from x 1, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		// createBitmap may hand back the source itself, which must then stay alive.
		if (square != source)
			source.recycle();
		return square;
	}
}
