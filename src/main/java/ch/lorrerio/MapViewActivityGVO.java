/*
 * Shows annonces on a map using the old Google Maps MapActivity. If SearchCriteria holds both a
 * latitude and a longitude, that point is marked as the current location and the map centres on it
 * at zoom 15. Then, if the intent extra "annonce_id" leads to an annonce, only that one is marked
 * and centred at zoom 10. Otherwise every annonce read back from SerializeAnnonces is marked. All
 * markers go into one red-pin AddItemizedOverlay, and changeMapType switches the map layers.
 */
package ch.lorrerio;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import ch.lorrerio.utility.AddItemizedOverlay;
import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.SearchCriteria;
import ch.lorrerio.utility.SerializeAnnonces;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivityGVO extends MapActivity {
	private MapView mapView;
	public SerializeAnnonces serializeAnnonce;

	// single annonce to mark on the map, when one is passed in the intent
	private Integer annonceId = null;
	private Annonce annonce = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		serializeAnnonce = new SerializeAnnonces(ToutImmoActivity.getAppContext());
		// Read before the branch below, but used only when no single annonce is found.
		ArrayList<Annonce> serialAnnoces = serializeAnnonce.readAnnonces();
		List<Overlay> mapOverlays = mapView.getOverlays();

		Drawable drawable = this.getResources().getDrawable(R.drawable.mark_red);
		AddItemizedOverlay itemizedOverlay = new AddItemizedOverlay(drawable, this);
		MapController mc = mapView.getController();

		// add current location to map
		if (SearchCriteria.getSearchValue("latitude") != "" && SearchCriteria.getSearchValue("longitude") != "") {
			double lat = Double.parseDouble(SearchCriteria.getSearchValue("latitude"));
			double lon = Double.parseDouble(SearchCriteria.getSearchValue("longitude"));
			// GeoPoint takes whole microdegrees, so a latitude of 46.5 becomes 46500000; the int
			// cast drops digits past the sixth decimal.
			GeoPoint geoPoint = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			mc.animateTo(geoPoint);
			mc.setZoom(15); // zoom to current location
			mapView.invalidate();
			OverlayItem overlayitem = new OverlayItem(geoPoint, "Current Location", "My current Location");
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);
		}

		// If the intent has no extras, or the lookup throws, the exception is ignored and annonce
		// stays null, so the else branch draws every stored annonce.
		try {
			Bundle b = getIntent().getExtras();
			annonceId = b.getInt("annonce_id");
			annonce = serializeAnnonce.getAnnonce(annonceId);
		} catch (Exception e) {
		}

		if (annonce != null) {
			GeoPoint geoPoint = new GeoPoint((int) (annonce.getLatitude() * 1E6), (int) (annonce.getLongitude() * 1E6));
			OverlayItem overlayitem = new OverlayItem(geoPoint, annonce.getNPA() + ", "
					+ annonce.getCommuneName(), annonce.getAddresse());
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);

			// This runs after the current-location step, so this centre and zoom 10 replace the
			// earlier centre and zoom 15.
			mc.animateTo(geoPoint);
			mc.setZoom(10);
			mapView.invalidate();
		} else {
			for (Annonce ann : serialAnnoces) {
				GeoPoint geoPoint = new GeoPoint((int) (ann.getLatitude() * 1E6), (int) (ann.getLongitude() * 1E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint, ann.getNPA() + ", " + ann.getCommuneName(),
						ann.getAddresse());
				itemizedOverlay.addOverlay(overlayitem);
				mapOverlays.add(itemizedOverlay);
			}
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The normal case turns all three layers off. Each other case only turns its own layer on, so
	 * layers add up until normal is chosen.
	 */
	public void changeMapType(View target) {
		switch (target.getId()) {
			case R.id.normal:
				mapView.setSatellite(false);
				mapView.setStreetView(false);
				mapView.setTraffic(false);
				break;
			case R.id.sat:
				mapView.setSatellite(true);
				break;
			case R.id.street:
				mapView.setStreetView(true);
				break;
			case R.id.traffic:
				mapView.setTraffic(true);
				break;
		}
	}
}
