/*
 * Loads bitmaps by URL, first from a file cache and otherwise by an HTTP download whose decoded
 * result is saved back to that cache as PNG. The cache directory is chosen once in the
 * constructor: a folder on mounted external storage, or else the app's private cache directory. A
 * background LoaderTask pops ImageRequests from a shared stack, waits on the stack's monitor while
 * it is empty, and records each result in an in-memory map keyed by URL. It posts a BitmapUpdater
 * to the UI thread only if the target view's tag still equals the requested URL.
 */
package com.melsara.whatcountryisthis.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Imagen Loader.
 */
public class ImageLoader {
	private Thread loaderThread;
	private TaskQueue queue;
	/**
	 * Filled by the loader thread with every result under its URL, including null when the load
	 * failed.
	 */
	private HashMap<String, Bitmap> bitmapCache;

	private File cacheDir;

	public ImageLoader(Context context) {
		bitmapCache = new HashMap<String, Bitmap>();
		queue = new TaskQueue();
		loaderThread = new Thread(new LoaderTask());
		// One below normal priority, so background downloads compete less with the UI thread.
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		// Directorio para la cache de las imagenes.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			File sdCard = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdCard, "Android/data/whatcountryisthis");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();

	}

	public Bitmap loadBitmap(String url) {
		// Se crea un archivo usando el hashcode para guardar el recurso
		// descargado.
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);

		// Intenta cargar el recurso del archivo (es decir de la cache).
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		if (bitmap != null) {
			AppUtils.log("Obteniendo imagen " + url + " de la cache");
			return bitmap;
		}

		// Si el recurso no existe an en la caché, se descarga de Internet.
		AppUtils.log("La imagen " + url + " no está en cache. Se debe descargar.");

		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpGet request = new HttpGet(new URL(url).toURI());
			HttpEntity entity = httpClient.execute(request).getEntity();
			// BufferedHttpEntity reads the whole response body into memory before decoding starts.
			InputStream is = new BufferedHttpEntity(entity).getContent();

			bitmap = BitmapFactory.decodeStream(is);

			// If decodeStream returned null, the exception this raises inside saveBitmap is caught
			// there, and null is still returned.
			saveBitmap(bitmap, f);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure (malformed URL, network error, decode error) makes the method return
			// null.
			bitmap = null;
		}

		return bitmap;
	}

	private class ImageRequest {
		public String url;
		public ImageView imageView;
		public ProgressBar progressBar;
	}

	private class TaskQueue {
		/**
		 * A stack is last-in, first-out, so the most recently queued request is served first.
		 */
		private Stack<ImageRequest> pending = new Stack<ImageRequest>();
	}

	private class LoaderTask implements Runnable {

		@Override
		public void run() {
			try {
				while (true) {
					// The size is checked outside the lock, so the check at the next step is
					// needed again in case the wait ends with nothing to pop.
					if (queue.pending.size() == 0) {
						synchronized (queue.pending) {
							queue.pending.wait();
						}
					}					
					
					if (queue.pending.size() != 0) {
						ImageRequest imageToLoad;
						synchronized (queue.pending) {
							imageToLoad = queue.pending.pop();
						}
						
						Bitmap bmp = loadBitmap(imageToLoad.url);
						bitmapCache.put(imageToLoad.url, bmp);
						Object tag = imageToLoad.imageView.getTag();

						// Skips views that were reused for another URL after the request was
						// queued; the tag must be a String, or the cast throws.
						if (tag != null && ((String) tag).equals(imageToLoad.url)) {
							BitmapUpdater bmpUpdater = new BitmapUpdater(bmp, imageToLoad.imageView,	imageToLoad.progressBar);
							// The view's context must be an Activity, because only an Activity can
							// run the update on the UI thread.
							Activity a = (Activity) imageToLoad.imageView.getContext();
							a.runOnUiThread(bmpUpdater);
						}
					}

					// Thread.interrupted also clears the flag; an interrupt during wait() instead
					// ends the loop through the InterruptedException catch.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {

			}
		}
	}

	private class BitmapUpdater implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		ProgressBar progressBar;

		public BitmapUpdater(Bitmap bmp, ImageView ime, ProgressBar prog) {
			bitmap = bmp;
			imageView = ime;
			progressBar = prog;
		}

		public void run() {
			// A null bitmap hides the image and leaves the progress bar showing.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				
				progressBar.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void saveBitmap(Bitmap bitmap, File f) {

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// PNG is lossless, so Android ignores the quality value of 80.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception ex) {
			}
		}
	}
}
