/*
 * Robolectric tests that drive the app screen by screen and check the details of listings. Each
 * walk is given steps separated by "|", which are labels to press, "back", or field=value entries.
 * The tests cover the detail fields, a sale on request with its simulation, and the photo viewer
 * with its gallery, background loading, pinch zoom and double-tap reset. They also cover reduced
 * decoding on a narrow screen, a failed thumbnail, the contact dialog's required fields, the map
 * intents and the map markers. Public static fields of the server class are reached by reflection
 * to add a delay or make a path fail.
 */
package ch.lorrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import ch.lorrerio.utility.AddItemizedOverlay;
import ch.lorrerio.utility.ImageViewTouch;

import com.google.android.maps.MapView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own Start.
	 */
	private final Start start = new Start();

	private static String shown(View view) {
		return Start.texts(view).trim();
	}

	private static Bitmap picture(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void detailsShowTheFieldsOfTheDataAndTheImagesButtonFollowsTheCount() throws Exception {
		start.launch();
		start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces|Avenue des Peupliers-Hauts 33");
		AnnonceDetailsActivity details = start.shown();
		// The whole details block is compared in layout order, each field on its own line with two
		// leading spaces.
		assertTrue(start.screen().contains("  Louer\n  Appartement\n  Appartement\n  Frs: 2 400.-\n  Avenue des Peupliers-Hauts 33\n"
				+ "  Genève\n  86 m2\n  3,5\n  Non\n  4\n  01.08.2025\n  3.5 pièces aux Charmilles, charges comprises\n  Photos\n"));
		// A rental hides the simulation button; the sale test below expects it visible.
		assertEquals(View.GONE, details.findViewById(R.id.btnSimulation).getVisibility());
		assertTrue(details.findViewById(R.id.btnViewImages).isEnabled());

		// Two backs return to the room-count list, so another listing of the same search can be
		// opened.
		start.walk("back|back|2 à 2.5 pièces|Rue de la Fontaine-Claire 21");
		details = start.shown();
		assertEquals("Oui", shown(details.findViewById(R.id.lblMeuble)));
		assertEquals("Frs: 120.-", shown(details.findViewById(R.id.lblCharges)));
		assertEquals("2", shown(details.findViewById(R.id.lblPieces)));

		start.walk("back|back|3 à 3.5 pièces|Avenue du Lac-Caché 18");
		assertEquals("1", shown(((AnnonceDetailsActivity) start.shown()).findViewById(R.id.lblEtage)));
	}

	@Test
	public void aSaleOnRequestShowsPrixSurDemandeAndItsSimulationSendsAHitThenABrowserIntent() throws Exception {
		start.launch();
		start.walk("Vendre|Suisse Romande|Habitation|Terrain");
		((ResultsActivity) start.shown()).getListView().getChildAt(1).performClick();
		start.settle();
		AnnonceDetailsActivity details = start.shown();
		assertEquals("Vendre", shown(details.findViewById(R.id.lblTransaction)));
		assertEquals("Prix sur demande", shown(details.findViewById(R.id.lblPrix)));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnSimulation).getVisibility());

		start.screen();
		start.step("Simulation");
		// The analytics hit must be logged under its tag by the time the browser intent is shown.
		assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Bannière Sponsor"));
		assertTrue(start.screen().contains("Intent: android.intent.action.VIEW http://www.bcge.ch/index.php?"));
	}

	@Test
	public void photosShowTheFirstLargeAThumbnailEachAThumbnailItsPhotoAndThePhotoZooms() throws Exception {
		start.launch();
		start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces|Rue des Tilleuls-Bleus 12|Photos");
		ImageViewerActivity viewer = start.shown();
		ImageView large = (ImageView) viewer.findViewById(R.id.GalleryView);
		// The large view starts on the first photo, 180 px wide; item 2 of the gallery is a 100 px
		// wide thumbnail.
		assertEquals(180, picture(large).getWidth());
		Gallery gallery = (Gallery) viewer.findViewById(R.id.Gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(100, ((Bitmap) gallery.getAdapter().getItem(2)).getWidth());

		// With a 1500 ms delay on each photo, a click that returns in under a second (1000_000_000
		// ns) shows the photo is fetched off the UI thread. The delay is reset before settling so
		// later requests run at full speed.
		server("photoDelay").setLong(null, 1500);
		long clicked = System.nanoTime();
		gallery.performItemClick(null, 2, 2);
		long took = System.nanoTime() - clicked;
		server("photoDelay").setLong(null, 0);
		assertTrue(took < 1000_000_000L);
		start.settle();
		// After settling, the large view holds the third photo, 220 by 180.
		assertEquals(220, picture(large).getWidth());
		assertEquals(180, picture(large).getHeight());

		ImageViewTouch zoomable = (ImageViewTouch) large;
		// A pinch: the first finger goes down at (200,500), then the second at (300,600), with
		// pointer index 1 shifted into the action. Five moves spread both fingers by 20 px per
		// axis each, so they go from 100 to 300 px apart on each axis and the zoom ends above 1.5.
		zoomable.dispatchTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 200, 500));
		zoomable.dispatchTouchEvent(touch(1010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 500, 300, 600));
		for (int i = 1; i <= 5; i++)
			zoomable.dispatchTouchEvent(touch(1010 + 20 * i, MotionEvent.ACTION_MOVE, 200 - 20 * i, 500 - 20 * i, 300 + 20 * i, 600 + 20 * i));
		zoomable.dispatchTouchEvent(touch(1200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400, 400, 700));
		zoomable.dispatchTouchEvent(touch(1210, MotionEvent.ACTION_UP, 100, 400));
		assertTrue(zoomable.getScale() > 1.5f);
		// Down at 3000, up at 3050, down at 3100 and up at 3150 (down when t % 100 == 0) form a
		// double tap at one place.
		for (long t = 3000; t < 3200; t += 50)
			zoomable.dispatchTouchEvent(touch(t, t % 100 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 200, 500));
		// The fit animation uses wall-clock time, so more than its 300 ms must really pass before
		// settle runs the last frame.
		Thread.sleep(400);
		start.settle();
		assertEquals(1f, zoomable.getScale(), 0.001f);
	}

	@Test
	public void aPhotoOverTwiceTheScreenIsDecodedSmallerAndAFailedThumbnailStaysEmpty() throws Exception {
		start.launch();
		// The failing set is static and shared with the server, so it is cleared in finally to
		// keep this path from failing in other tests.
		@SuppressWarnings("unchecked")
		Set<String> failing = (Set<String>) server("failing").get(null);
		failing.add("/photos/101/2.png");
		try {
			start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces|Rue des Tilleuls-Bleus 12");
			// An 80 dp wide screen makes the 180 px first photo more than twice the screen width,
			// and it is expected decoded at half, 90 px.
			RuntimeEnvironment.setQualifiers("w80dp-h260dp");
			start.step("Photos");
		} finally {
			failing.clear();
		}
		ImageViewerActivity viewer = start.shown();
		assertEquals(90, picture((ImageView) viewer.findViewById(R.id.GalleryView)).getWidth());
		Gallery gallery = (Gallery) viewer.findViewById(R.id.Gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// The failed thumbnail leaves a null item, but the gallery still counts 3; the failure
		// shows as an "error" toast and opens no dialog.
		assertNull(gallery.getAdapter().getItem(1));
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertNull(start.openDialog());
	}

	private static Field server(String name) throws Exception {
		// The server class is looked up by name and its fields are static, hence get(null) and
		// setLong(null, ...).
		return Class.forName("ListingsServer").getField(name);
	}

	/** A touch of the given fingers, each as x, y. */
	private static MotionEvent touch(long time, int action, float... xy) {
		// Each finger takes an x and a y from xy, so an odd trailing value is ignored by the
		// integer division.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xy[2 * i];
			places[i].y = xy[2 * i + 1];
		}
		// Pointer ids equal their index. The zeros and ones are the down time, meta state, button
		// state, x and y precision, device id, edge flags, source and flags.
		return MotionEvent.obtain(0, time, action, fingers.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theContactDialogClosesOnlyWhenFirstNameLastNameAndEmailAreFilled() throws Exception {
		start.launch();
		start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces|Rue des Tilleuls-Bleus 12|Contactez-nous");
		Dialog dialog = start.openDialog();
		// With first name and email only, Envoyer leaves the dialog open; once the last name is
		// filled it closes.
		start.walk("edtPrenom=Léa|edtEmail=lea@example.org|Envoyer");
		assertTrue(dialog.isShowing());
		start.walk("edtNom=Muller|Envoyer");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void carteSendsAGeoIntentByAddressElseByLatitudeThenLongitudeAndTheBannerABrowserIntent() throws Exception {
		start.launch();
		start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces|Rue des Tilleuls-Bleus 12|Carte");
		assertTrue(start.screen().contains("Intent: android.intent.action.VIEW geo:0,0?q=Rue+des+Tilleuls-Bleus+12"));

		// Five backs return to the region list to pick a listing that the test expects to be
		// located by coordinates.
		start.walk("back|back|back|back|back|Vaud|Habitation|Appartement|2 à 2.5 pièces");
		((ResultsActivity) start.shown()).getListView().getChildAt(1).performClick();
		start.settle();
		start.step("Carte");
		// Only the beginning of the latitude is checked.
		assertTrue(start.screen().contains("Intent: android.intent.action.VIEW geo:46.5"));

		start.walk("back|back|back|back|back|Bannière sponsor");
		assertTrue(start.screen().contains("Intent: android.intent.action.VIEW http://www.bank.example/"));
	}

	@Test
	public void theMapMarksEveryResultAndTheDeviceAndATapShowsAMarkersTexts() throws Exception {
		start.launch();
		start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces|Voir la carte");
		MapViewActivity map = start.shown();
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		AddItemizedOverlay markers = (AddItemizedOverlay) mapView.getOverlays().get(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < markers.size(); i++)
			titles.add(markers.getItem(i).getTitle());
		// The device location comes first, then each result in list order.
		assertEquals(List.of("Current Location", "1204, Genève", "1203, Genève", "1226, Thônex"), titles);

		// A tap at item 2's point opens a dialog with its title, then its snippet.
		markers.onTap(markers.getItem(2).getPoint(), mapView);
		start.settle();
		String screen = start.screen();
		assertTrue(screen.contains("Dialog:\n  1203, Genève\n  Avenue des Peupliers-Hauts 33"));

		// Back closes the marker dialog; Street and Plan then switch the map's street view on and
		// off.
		start.walk("back|Street");
		assertTrue(mapView.isStreetView());
		start.step("Plan");
		assertFalse(mapView.isStreetView());
	}
}
