/*
 * Checks the tab bar through Start: five tabs with icons, the texts of the welcome and about tabs,
 * a rental search inside the Louer tab, and back navigation there and out of the app.
 */
package ch.lorrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.lorrerio.groups.LouerGroupActivity;
import ch.lorrerio.utility.SearchCriteria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private final Start start = new Start();

	@Test
	public void startClearsCriteriaLouerSetsASimpleRentSearchAndTheTabSurvivesARestore() throws Exception {
		// Seeds a GEO search type before launch, so the empty value checked below shows that
		// launch clears it.
		RuntimeEnvironment.getApplication().getSharedPreferences(SearchCriteria.APP_GLOBAL, 0).edit()
				.putString("SearchType", "GEO").commit();
		start.launch();
		assertEquals(5, start.app.getTabWidget().getTabCount());
		for (int i = 0; i < 5; i++)
			assertTrue(start.app.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon).isShown());
		assertEquals("", SearchCriteria.getGlobalValue("SearchType"));

		start.step("Louer");
		assertEquals("0", SearchCriteria.getGlobalValue("TransactionType"));
		assertEquals("SIMPLE", SearchCriteria.getGlobalValue("SearchType"));
		assertTrue(start.app.getCurrentActivity() instanceof LouerGroupActivity);
		// screen() lists texts in view order with two spaces in front, so this checks both the
		// regions and their order.
		assertTrue(start.screen().contains("Juste à côté de moi\n  Genève\n  Vaud"));

		// Recreating the activity must bring back the Louer tab.
		start.controller.recreate();
		assertEquals("Louer", start.controller.get().getTabHost().getCurrentTabTag());
	}

	@Test
	public void accueilAndAproposShowTheirTexts() throws Exception {
		start.launch();
		assertTrue(start.screen().contains("Bienvenue !"));
		start.step("À propos");
		String screen = start.screen();
		assertTrue(screen.contains("À propos : annonces"));
		assertFalse(screen.contains("Bienvenue !"));
	}

	@Test
	public void aRegionOpensHabitationInsideTheTabAndBackShowsTheRegionsAgain() throws Exception {
		start.launch();
		start.step("Louer");
		start.step("Genève");
		String screen = start.screen();
		assertTrue(screen.contains("Habitation\n  Parking\n  Commercial"));
		assertFalse(screen.contains("Vaud"));
		// Genève is stored as region "1".
		assertEquals("1", SearchCriteria.getSearchValue("region"));

		start.step("back");
		assertTrue(start.screen().contains("Genève\n  Vaud"));
		// The first back returns to the regions inside the tab, and a second one finishes the app.
		start.step("back");
		assertTrue(start.app.isFinishing());
	}
}
