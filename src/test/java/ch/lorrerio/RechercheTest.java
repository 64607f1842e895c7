/*
 * Robolectric tests of the advanced search screen. They check that the range dialogs set both
 * their labels and the stored criteria, and that a search sends those criteria and lists the
 * matching ids. Coming back shows the labels and the region spinner unchanged. Loading more
 * appends the next page and hides its button after a short page.
 */
package ch.lorrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import ch.lorrerio.utility.SearchCriteria;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechercheTest {

	private final Start start = new Start();

	private String label(int id) {
		return Start.texts(start.shown().findViewById(id)).trim();
	}

	@Test
	public void theRangeDialogsSetLabelsAndCriteriaTheSearchListsTheDataAndTheLabelsComeBack() throws Exception {
		start.launch();
		start.walk("Recherche|Prix|editMin=1000|Valider");
		// With only a minimum, the label shows "-" for the empty side and the maximum is stored as
		// "".
		assertEquals("1000 à -", label(R.id.selectedPrix));
		assertEquals("", SearchCriteria.getSearchValue("prixMax"));
		start.walk("Surface|editMin=50|editMax=90|Valider");
		assertEquals("50 à 90", label(R.id.selectedSurface));
		start.walk("Pièces|editMax=3|Valider");
		assertEquals("- à 3", label(R.id.selectedPieces));
		assertEquals("", SearchCriteria.getSearchValue("nbPiecesMin"));
		assertEquals("3", SearchCriteria.getSearchValue("nbPiecesMax"));

		start.step("Rechercher");
		assertEquals("ADVANCED", SearchCriteria.getGlobalValue("SearchType"));
		assertEquals(List.of(101, 108, 110), SearchTest.ids(start.<ResultsActivity>shown()));
		Map<String, String> sent = Start.received("getAdvancedSearchList");
		assertEquals("1000", sent.get("prixMin"));
		assertEquals("90", sent.get("surfaceMax"));

		// After back, the labels come back in a shorter form: "1000" for a minimum alone and "à 3"
		// for a maximum alone.
		start.step("back");
		assertEquals("1000", label(R.id.selectedPrix));
		assertEquals("50 à 90", label(R.id.selectedSurface));
		assertEquals("à 3", label(R.id.selectedPieces));
	}

	@Test
	public void aVaudSearchListsOnlyVaudAndAfterBackTheSpinnerStillShowsVaud() throws Exception {
		start.launch();
		start.walk("Recherche|regionSpinner=Vaud|Rechercher");
		// Choosing Vaud in the spinner sends region "2".
		assertEquals("2", Start.received("getAdvancedSearchList").get("region"));
		assertEquals(List.of(112, 113), SearchTest.ids(start.<ResultsActivity>shown()));

		start.step("back");
		assertEquals("Vaud", ((Spinner) start.shown().findViewById(R.id.regionSpinner)).getSelectedItem());
		// À vendre switches to sales, sent as transactionType "1", and only one listing matches.
		start.walk("À vendre|Rechercher|back|Rechercher");
		assertEquals("1", Start.received("getAdvancedSearchList").get("transactionType"));
		assertEquals(List.of(123), SearchTest.ids(start.<ResultsActivity>shown()));
	}

	@Test
	public void loadMoreAppendsTheNextPageAndHidesAfterAShortPage() throws Exception {
		start.launch();
		start.walk("Recherche|Rechercher");
		ResultsActivity results = start.shown();
		assertEquals(List.of(101, 102, 103, 104, 105, 106, 107, 108, 109, 110), SearchTest.ids(results));
		assertTrue(SearchTest.loadMoreShows(results));

		start.step("Plus de résultats");
		// The second page is asked from start 10 and brings one item, fewer than a full page of
		// ten, so the button hides.
		assertEquals("10", Start.received("getAdvancedSearchList").get("start"));
		assertEquals(List.of(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111), SearchTest.ids(results));
		assertFalse(SearchTest.loadMoreShows(results));
	}
}
