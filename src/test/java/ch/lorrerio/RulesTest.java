/*
 * Robolectric tests of the rules behind searches. The search type and transaction choose which
 * preferences file stores search values, which catalogs are offered and which cache file holds
 * results. The tests also check the parameters and defaults sent to the service for each search
 * type. Each test launches the app first and sets the two global values before the call under
 * test.
 */
package ch.lorrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.Catalogs;
import ch.lorrerio.utility.SearchCriteria;
import ch.lorrerio.utility.SerializeAnnonces;
import ch.lorrerio.utility.TISoapUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Context context;

	@Before
	public void launch() throws Exception {
		// Each test launches anew and keeps the returned context to read preferences and the cache
		// folder.
		context = new Start().launch();
	}

	/**
	 * These two global values choose the preferences file, the catalogs and the results file used
	 * by the calls that follow.
	 */
	private static void searchAs(String searchType, String transactionType) {
		SearchCriteria.setGlobalValue("SearchType", searchType);
		SearchCriteria.setGlobalValue("TransactionType", transactionType);
	}

	private static String labels(ArrayList<String[]> catalog) {
		StringBuilder out = new StringBuilder();
		for (String[] entry : catalog)
			out.append(entry[0]).append(';');
		return out.toString();
	}

	@Test
	public void searchValuesGoToTheLouerVendreOrAdvancedFileBySearchTypeAndTransaction() {
		// Each case lists type, transaction and expected file: SIMPLE with 0 uses the rent file,
		// GEO with 1 the sale file, and ADVANCED or an empty type uses the advanced file whatever
		// the transaction.
		String[][] cases = { { "SIMPLE", "0", SearchCriteria.APP_CRITERIA_LOUER }, { "GEO", "1", SearchCriteria.APP_CRITERIA_VENDRE },
				{ "ADVANCED", "0", SearchCriteria.APP_CRITERIA_ADVANCED }, { "", "1", SearchCriteria.APP_CRITERIA_ADVANCED } };
		for (String[] c : cases) {
			searchAs(c[0], c[1]);
			// The value is stored trimmed of its spaces.
			SearchCriteria.setSearchValue("cp", " 1204 ");
			assertEquals(c[2], "1204", context.getSharedPreferences(c[2], 0).getString("cp", null));
			assertEquals("1204", SearchCriteria.getSearchValue("cp"));
			SearchCriteria.removeSearchValue("cp");
			assertEquals("", SearchCriteria.getSearchValue("cp"));
		}
		// A value stored for rentals is not seen once the transaction turns to sale.
		searchAs("SIMPLE", "0");
		SearchCriteria.setSearchValue("region", "2");
		searchAs("SIMPLE", "1");
		assertEquals("", SearchCriteria.getSearchValue("region"));
	}

	@Test
	public void catalogsOfferTerrainAndImmeubleForSalesAndGrandStandingForRents() {
		searchAs("SIMPLE", "1");
		// Sales offer Terrain and the Immeuble commercial type; rentals offer Grand Standing
		// instead and no Immeuble.
		assertEquals("Appartement;Maison/Villa;Terrain;", labels(Catalogs.locations()));
		assertTrue(labels(Catalogs.comercials()).contains("Immeuble;"));
		searchAs("SIMPLE", "0");
		assertEquals("Appartement;Maison/Villa;Grand Standing;", labels(Catalogs.locations()));
		assertFalse(labels(Catalogs.comercials()).contains("Immeuble"));
	}

	@Test
	public void cachedResultsLiveInTheFileOfTheSearchType() {
		Annonce annonce = new Annonce();
		annonce.setId(7);
		ArrayList<Annonce> list = new ArrayList<Annonce>();
		list.add(annonce);
		searchAs("SIMPLE", "0");
		new SerializeAnnonces(context).saveAnonces(list);
		// SIMPLE rentals are saved to annonces_loeur.dat in the cache folder.
		assertTrue(new File(context.getCacheDir(), "annonces_loeur.dat").exists());

		searchAs("GEO", "0");
		// GEO rentals read the same file as SIMPLE rentals; sales and ADVANCED read nothing and
		// get null.
		assertEquals(Integer.valueOf(7), new SerializeAnnonces(context).getAnnonce(7).getId());
		searchAs("SIMPLE", "1");
		assertNull(new SerializeAnnonces(context).readAnnonces());
		searchAs("ADVANCED", "0");
		assertNull(new SerializeAnnonces(context).readAnnonces());

		searchAs("SIMPLE", "0");
		SearchCriteria.setSelectedAnnonce(list);
		assertEquals(Integer.valueOf(7), SearchCriteria.getSelectedAnnonce().get(0).getId());
		// Clearing deletes the rentals file itself.
		new SerializeAnnonces(context).clearAnnoces();
		assertFalse(new File(context.getCacheDir(), "annonces_loeur.dat").exists());
	}

	@Test
	public void theServiceReceivesTheParametersAndDefaultsOfEachSearchType() throws Exception {
		searchAs("SIMPLE", "0");
		SearchCriteria.setSearchValue("categorie", "2");
		TISoapUtility.advancedSearch();
		// A TreeMap sorts the keys so the string compare does not depend on map order; only values
		// that were set are sent, plus nbItems 10, start 1 and the transaction.
		assertEquals("{categorie=2, nbItems=10, start=1, transactionType=0}",
				new TreeMap<String, String>(Start.received("getAdvancedSearchList")).toString());

		searchAs("ADVANCED", "");
		SearchCriteria.setSearchValue("region", "0");
		TISoapUtility.advancedSearch();
		// An empty transaction is sent as 0, and a region stored as "0" goes out as region 1, with
		// categorie defaulting to 1.
		assertEquals("{categorie=1, nbItems=10, region=1, start=1, transactionType=0}",
				new TreeMap<String, String>(Start.received("getAdvancedSearchList")).toString());

		searchAs("GEO", "1");
		SearchCriteria.setSearchValue("start", "20");
		TISoapUtility.proximitySearch();
		Map<String, String> sent = new TreeMap<String, String>(Start.received("getPromixityList"));
		// A proximity search sends its own distance and coordinates, and a stored start replaces
		// the default 1.
		assertEquals("{categorie=1, distance=500000, latitude=46.185680, longitude=6.143778, nbItems=10, start=20, transactionType=1}",
				sent.toString());
	}
}
