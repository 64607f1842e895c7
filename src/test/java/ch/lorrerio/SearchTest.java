/*
 * Drives the app through Start as a user would and checks three search paths: a simple rental
 * search down to a detail screen and back, a sale search with no match, and a search by the
 * device's location with paging. Rows are read from the adapter of the shown ResultsActivity, and
 * requests from what the listings server recorded for each operation.
 */
package ch.lorrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.SearchCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * JUnit builds a new test object for each test, so each test gets its own Start, controller
	 * and toast count, while the server stays shared.
	 */
	private final Start start = new Start();

	static List<Integer> ids(ResultsActivity results) {
		List<Integer> ids = new ArrayList<Integer>();
		// Reads the adapter rather than the row views, so rows that are not laid out still count.
		for (int i = 0; i < results.getListAdapter().getCount(); i++)
			ids.add(((Annonce) results.getListAdapter().getItem(i)).getId());
		return ids;
	}

	static boolean loadMoreShows(ResultsActivity results) {
		// GONE and INVISIBLE both count as hidden.
		return results.findViewById(R.id.btn_load_more).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aSimpleSearchListsTheDataRowsWithLogosARowOpensItsDetailsAndBackReusesTheCache() throws Exception {
		start.launch();
		start.walk("Louer|Genève|Habitation|Appartement|3 à 3.5 pièces");
		ResultsActivity results = start.shown();
		assertEquals(List.of(101, 105, 110), ids(results));
		// Child 1 is the second laid-out row.
		ImageView logo = (ImageView) results.getListView().getChildAt(1).findViewById(R.id.logo_icon);
		assertEquals(32, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

		start.step("Avenue des Peupliers-Hauts 33");
		AnnonceDetailsActivity details = start.shown();
		assertEquals("Frs: 2 400.-", Start.texts(details.findViewById(R.id.lblPrix)).trim());
		// Empties the parameters recorded for the last list request, so the check after back shows
		// the list came back without a new request.
		Start.received("getAdvancedSearchList").clear();
		start.step("back");
		assertEquals(List.of(101, 105, 110), ids(start.<ResultsActivity>shown()));
		assertTrue(Start.received("getAdvancedSearchList").isEmpty());
		// Runs the app through a stop and restart, and the same three rows must still show.
		start.controller.pause().stop().restart().resume();
		assertEquals(List.of(101, 105, 110), ids(start.<ResultsActivity>shown()));
	}

	@Test
	public void vendreSearchesSalesAndANoMatchShowsTheNoResultsToasts() throws Exception {
		start.launch();
		start.step("Vendre");
		// Vendre stores "1", where Louer stores "0" (see TabsTest).
		assertEquals("1", SearchCriteria.getGlobalValue("TransactionType"));
		assertEquals("SIMPLE", SearchCriteria.getGlobalValue("SearchType"));
		start.walk("Genève|Habitation|Appartement|6 pièces et plus");
		assertTrue(ShadowToast.showedToast("Aucune annonce trouvée"));
		assertEquals(List.of(), ids(start.<ResultsActivity>shown()));
		start.step("Voir la carte");
		assertEquals("Aucune annonce à montrer sur la carte", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGeoSearchListsRentedFlatsNearestFirstAndLoadMoreAppendsTheNextPage() throws Exception {
		start.launch();
		start.walk("Louer|Juste à côté de moi|Habitation");
		Map<String, String> sent = Start.received("getPromixityList");
		// No -Dlocation is set, so the fix is launch's default 46.2044,6.1432.
		assertEquals("46.2044", sent.get("latitude"));
		assertEquals("6.1432", sent.get("longitude"));
		ResultsActivity results = start.shown();
		assertEquals(List.of(101, 104, 102, 105, 103, 106, 107, 109, 108, 110), ids(results));
		String screen = start.screen();
		// screen() writes line breaks as " / " and non-breaking spaces as plain ones, which lets
		// these lines match.
		assertTrue(screen.contains("3 pièce(s), Frs: 1 950.- / 1204, Genève / Distance: 210m / Surface: 72 m2"));
		assertTrue(screen.contains("3,5 pièce(s), Frs: 2 400.- / 1203, Genève / Distance: 1.4km"));
		assertTrue(screen.contains("5,5 pièce(s), Prix sur demande / 1208, Genève"));
		assertTrue(loadMoreShows(results));

		start.step("Plus de résultats");
		// The next page starts at 10, the count of the first page.
		assertEquals("10", Start.received("getPromixityList").get("start"));
		assertEquals(List.of(101, 104, 102, 105, 103, 106, 107, 109, 108, 110, 111, 113, 112), ids(results));
		// After the 13th row the button is hidden.
		assertTrue(!loadMoreShows(results));
		start.walk("Chemin des Mouettes-Grises 5|back");
		assertEquals(List.of(101, 104, 102, 105, 103, 106, 107, 109, 108, 110, 111, 113, 112), ids(start.<ResultsActivity>shown()));
	}
}
