/*
 * Shows annonces as red markers on a map. onCreate reads the stored annonces, and when the search
 * criteria hold a latitude and longitude it centres there at zoom 15 and marks that point. If the
 * intent's "annonce_id" resolves to a stored annonce, only that annonce is marked and the map
 * moves to it at zoom 10; otherwise every stored annonce gets a marker. All markers go into one
 * AddItemizedOverlay. changeMapType switches the map layers from button taps.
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

public class MapViewActivity extends MapActivity {

	private MapView mapView;
	public SerializeAnnonces serializeAnnonce;
	private Integer annonceId = null;
	private Annonce annonce = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		serializeAnnonce = new SerializeAnnonces(ToutImmoActivity.getAppContext());
		ArrayList<Annonce> serialAnnoces = serializeAnnonce.readAnnonces();
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = getResources().getDrawable(R.drawable.mark_red);
		AddItemizedOverlay itemizedOverlay = new AddItemizedOverlay(drawable,
				this);
		MapController mc = mapView.getController();

		if (SearchCriteria.getSearchValue("latitude") != ""
				&& SearchCriteria.getSearchValue("longitude") != "") {
			double lat = Double.parseDouble(SearchCriteria
					.getSearchValue("latitude"));
			double lon = Double.parseDouble(SearchCriteria
					.getSearchValue("longitude"));
			// GeoPoint takes whole microdegrees, so a latitude of 46.2 becomes 46200000.
			GeoPoint geoPoint = new GeoPoint((int) (lat * 1E6),
					(int) (lon * 1E6));
			mc.animateTo(geoPoint);
			mc.setZoom(15);
			mapView.invalidate();

			OverlayItem overlayitem = new OverlayItem(geoPoint,
					"Current Location", "My current Location");
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);
		}

		try {
			Bundle b = getIntent().getExtras();
			// Without extras, getExtras returns null and b.getInt throws; the exception is
			// ignored, annonce stays null, and the else branch marks all stored annonces.
			annonceId = b.getInt("annonce_id");
			annonce = serializeAnnonce.getAnnonce(annonceId);

		} catch (Exception e) {
			// Do nothing
		}

		if (annonce != null) {
			GeoPoint geoPoint = new GeoPoint((int) (annonce.getLatitude() * 1E6),
					(int) (annonce.getLongitude() * 1E6));
			OverlayItem overlayitem = new OverlayItem(geoPoint,
					annonce.getNPA() + ", " + annonce.getCommuneName(),
					annonce.getAddresse());
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);

			// center the map on the annonce
			mc.animateTo(geoPoint);
			// When the criteria also held a position, this replaces the earlier centre and zoom
			// 15.
			mc.setZoom(10);
			mapView.invalidate();
		} else {
			for (Annonce ann : serialAnnoces) {
				GeoPoint geoPoint = new GeoPoint(
						(int) (ann.getLatitude() * 1E6), (int) (ann.getLongitude() * 1E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint,
						ann.getNPA() + ", " + ann.getCommuneName(), ann.getAddresse());
				itemizedOverlay.addOverlay(overlayitem);
				mapOverlays.add(itemizedOverlay);
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is drawn on this map.
		return false;
	}

	public void changeMapType(View target) {
		// "normal" clears all three layers. "sat", "street" and "traffic" only switch on their own
		// layer and leave the others as they are.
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
