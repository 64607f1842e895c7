/*
 * Shows the photos of one annonce: a large zoomable view with a gallery strip of thumbnails under
 * it. onCreate reads "annonce_id" from the intent, looks the annonce up through SerializeAnnonces,
 * and starts a thread that runs getImages, which fetches the photo urls and posts returnRes to the
 * UI thread. returnRes copies the urls into PhotoURLS, loads the first one into the large view
 * through showPhoto, then starts AddImageTask to publish every thumbnail into ImageAdapter in url
 * order. A gallery tap uses its position as an index into PhotoURLS. The progress dialog shown in
 * onCreate is dismissed by returnRes when no urls came back, and otherwise by AddImageTask when
 * the last thumbnail is in.
 */
package ch.lorrerio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import ch.lorrerio.imageloader.ImageLoader;
import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.ImageViewTouch;
import ch.lorrerio.utility.SerializeAnnonces;
import ch.lorrerio.utility.TISoapUtility;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageViewerActivity extends Activity {

	/**
	 * Gallery adapter whose bitmaps are added only from AddImageTask.onProgressUpdate, one per url
	 * in PhotoURLS.
	 */
	private ImageAdapter imageAdapter;
	private Integer annonceId;

	public SerializeAnnonces serializeAnnonce;
	public ImageLoader imageLoader;
	private ProgressDialog mProgresDialog = null;
	private Runnable viewImages = null;
	/**
	 * Written by the background thread in getImages and read only in returnRes, after
	 * runOnUiThread has handed control back to the UI thread.
	 */
	private String[] myImages = null;

	private Annonce annonce = null;
	private ImageViewTouch imgView = null;
	/**
	 * Full-size photo urls in gallery order, so one gallery position indexes both this list and
	 * the adapter's thumbnails.
	 */
	private ArrayList<String> PhotoURLS = new ArrayList<String>();

	// Create runnable for posting
	private Runnable returnRes = new Runnable() {

		public void run() {
			// This runs on the UI thread, posted by getImages. The photos themselves are loaded
			// off this thread, by showPhoto and AddImageTask.
			// myImages stays null when the search threw. Both null and empty end in the no-results
			// branch.
			if (myImages != null && myImages.length > 0) {
				// Counts the urls so that only the first one (i == 0) is loaded into the large
				// view.
				int i = 0;
				for (String url : myImages) {
					PhotoURLS.add(url);
					if (i == 0) {
						try {
							// showPhoto returns at once and the bitmap arrives later, so this try
							// only catches errors from starting the thread and setting the layout.
							showPhoto(PhotoURLS.get(i));
							imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.FILL_PARENT,
									FrameLayout.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);
							lp.setMargins(0, 180, 0, 0);
							imgView.setLayoutParams(lp);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "error",
									Toast.LENGTH_LONG).show();
							Log.e(e.getClass().getName(), e.getMessage(), e);
						}
					}
					i++;
				}
				// Must start after the loop, because the task walks PhotoURLS and needs it fully
				// filled.
				new AddImageTask().execute();
			} else {
				// The dialog is dismissed here only in the no-results case; with results,
				// AddImageTask.onPostExecute does it.
				mProgresDialog.dismiss();
				imageAdapter.notifyDataSetChanged();
				Toast.makeText(ImageViewerActivity.this,
						R.string.alert_dialog_no_results_title,
						Toast.LENGTH_LONG).show();
			}
		}

	};

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView has to follow requestWindowFeature, since window features can only be
		// requested before content is added.
		setContentView(R.layout.image_viewer_layout);
		// Hide the status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		serializeAnnonce = new SerializeAnnonces(ToutImmoActivity.getAppContext());
		// With no extras, getExtras returns null and b.getInt throws; the catch only logs it,
		// annonce stays null, getImages then throws on annonce.getId(), and the screen ends in the
		// no-results toast.
		try {
			Bundle b = getIntent().getExtras();
			// Bundle.getInt gives 0 when the key is absent.
			annonceId = b.getInt("annonce_id");
			annonce = serializeAnnonce.getAnnonce(annonceId);
		} catch (Exception e) {
			Log.v("Annonce Details", e.getLocalizedMessage());
		}

		imageAdapter = new ImageAdapter(this);

		imgView = (ImageViewTouch) findViewById(R.id.GalleryView);
		Gallery g = (Gallery) findViewById(R.id.Gallery);
		g.setAdapter(imageAdapter);
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				showPhoto(PhotoURLS.get(position));
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,
						Gravity.NO_GRAVITY);
				lp.setMargins(0, 180, 0, 0);
				imgView.setLayoutParams(lp);
			}
		});

		// Create a thread to handle the operation
		viewImages = new Runnable() {
			public void run() {
				getImages();
			}
		};

		// The thread can start before the dialog exists because its result reaches the dialog only
		// through runOnUiThread, which runs after onCreate returns on the UI thread.
		Thread thread = new Thread(null, viewImages,
				"ToutImmobilierBackgroundImagesSearch");

		thread.start();
		// Shown on the parent activity, since this activity runs as a child of another one.
		mProgresDialog = ProgressDialog.show(getParent(), "Chargement...",
				"Images recherche...", true);

	}

	// Fetches the image urls of the annonce from the service on a background
	// thread, then posts the result to the UI thread
	protected void getImages() {
		try {
			myImages = TISoapUtility.imagesSearch(annonce.getId());
		} catch (Exception e) {
			Log.v("Error", "Could not count images" + e.getMessage());
		}
		// Posted even when the search threw, so the UI always leaves the loading state.
		runOnUiThread(returnRes);
	}

	// Inner class of type ImageAdapter to set the images in the gallary
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Thumbnails in the order they were published; an entry is null when its load threw, which
		 * keeps positions aligned with PhotoURLS.
		 */
		ArrayList<Bitmap> drawablesFromUrl = new ArrayList<Bitmap>();

		public ImageAdapter(Context c) {
			mContext = c;
			// Get the gallery item background from the theme
			TypedArray a = obtainStyledAttributes(R.styleable.GalleryTheme);
			mGalleryItemBackground = a.getResourceId(
					R.styleable.GalleryTheme_android_galleryItemBackground, 0);
			// The TypedArray goes back to its pool here and must not be read afterwards.
			a.recycle();
		}

		// This func to enabel the add on the run time
		public void addItem(Bitmap item) {
			drawablesFromUrl.add(item);
		}

		public int getCount() {
			// Number of images we are going to display on gallery
			return drawablesFromUrl.size();
		}

		public Bitmap getItem(int position) {
			return drawablesFromUrl.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);

			i.setImageBitmap(drawablesFromUrl.get(position));
			// Each cell is 170 by 170 pixels, and FIT_XY stretches the 100 by 100 thumbnail to
			// fill it.
			i.setLayoutParams(new Gallery.LayoutParams(170, 170));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setBackgroundResource(mGalleryItemBackground);

			return i;

		}

		private Context mContext;
		int mGalleryItemBackground;
	}

	// Loads a full size photo on a worker thread, then shows it in the large view
	private void showPhoto(final String url) {
		// The download runs off the UI thread, and the result is set back on the UI thread, the
		// only thread allowed to touch views.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap photo = LoadImageFromURL(url);
				runOnUiThread(new Runnable() {
					public void run() {
						// photo is null when loading threw, which leaves the view empty.
						imgView.setImageBitmap(photo);
					}
				});
			}
		}, "ToutImmobilierBackgroundImage").start();
	}

	// Load full size of images
	private Bitmap LoadImageFromURL(String url) {
		// Returns null when anything throws, and the no_image drawable when the Content-Type is
		// not an image type.
		Bitmap b = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			String type = conn.getHeaderField("Content-Type");
			if (type.startsWith("image/")) {
				HttpGet httpRequest = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// Buffering keeps the whole body in memory so getContent can be read twice: once
				// for the bounds, once for the real decode.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
						entity);
				InputStream inputStream = bufHttpEntity.getContent();

				BitmapFactory.Options o = new BitmapFactory.Options();
				// With inJustDecodeBounds, decodeStream only fills o.outWidth and o.outHeight and
				// allocates no pixels.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, o);

				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight() - 200;

				int scale = 1;
				// Doubles the sample size while half the image still covers the target on both
				// sides. Example: a 2000x1600 photo with a 480x600 target gives scale 2 (1000>=480
				// and 800>=600), then 500>=480 but 400<600, so it stops at 2.
				while (o.outWidth / scale / 2 >= width
						&& o.outHeight / scale / 2 >= height) {
					scale *= 2;
				}
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// The decoder keeps about one pixel of each scale-by-scale block, so the bitmap is
				// decoded already reduced.
				o2.inSampleSize = scale;
				o2.inDither = false;
				// Purgeable, shareable bitmaps let the system drop pixel memory and decode again
				// from the kept input when needed.
				o2.inPurgeable = true;
				o2.inInputShareable = true;
				o2.inTempStorage = new byte[32 * 1024];
				InputStream inputStream2 = bufHttpEntity.getContent();
				b = BitmapFactory.decodeStream(inputStream2, null, o2);
			} else {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.no_image);
			}

		} catch (Exception e) {
			// This method runs on a worker thread, so the toast has to be posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"error while loading picture", Toast.LENGTH_LONG).show();
				}
			});
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}
		return b;
	}

	// Load Thumbnail size of images
	private Bitmap LoadThumbnailFromURL(String url) {
		Bitmap b = null;

		try {
			URLConnection conn = new URL(url).openConnection();
			String type = conn.getHeaderField("Content-Type");

			if (type.startsWith("image/")) {
				HttpGet httpRequest = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
						entity);
				InputStream inputStream = bufHttpEntity.getContent();

				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, o);

				// Example: an 800x600 image goes 1, then 2 (400, 300), then 4 (200, 150), and
				// stops, because at 8 the width would be 100 but the height only 75.
				final int REQUIRED_SIZE = 100;
				int scale = 1;
				while (o.outWidth / scale / 2 >= REQUIRED_SIZE
						&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
					scale *= 2;
				}
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				o2.inDither = false;
				o2.inPurgeable = true;
				o2.inInputShareable = true;
				o2.inTempStorage = new byte[32 * 1024];
				InputStream inputStream2 = bufHttpEntity.getContent();
				Bitmap b2 = BitmapFactory.decodeStream(inputStream2, null, o2);
				// Forces exactly 100 by 100, ignoring the aspect ratio. When b2 is null because
				// the bytes don't decode, this throws and the method returns null.
				b = Bitmap.createScaledBitmap(b2, 100, 100, false);
			} else {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.no_image);
			}

		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG)
							.show();
				}
			});
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}

		return b;
	}

	// Add image task, loads the thumbnails of all image urls into the gallery
	class AddImageTask extends AsyncTask<Void, Bitmap, Void> {
		protected Void doInBackground(Void... unused) {
			for (String url : PhotoURLS) {
				String subStr = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				String subStrThumb = url.substring(0,
						url.lastIndexOf("/") + 1);
				// One thumbnail is published at a time, so the gallery grows as each one arrives;
				// a null result is still published to keep positions aligned.
				publishProgress(LoadThumbnailFromURL(subStrThumb + subStr));
			}

			return null;
		}

		protected void onProgressUpdate(Bitmap... thumbnail) {
			// The adapter's list is changed here, on the UI thread that reads it.
			imageAdapter.addItem(thumbnail[0]);
			imageAdapter.notifyDataSetChanged();
		}

		protected void onPostExecute(Void unused) {
			mProgresDialog.dismiss();
		}
	}

}
