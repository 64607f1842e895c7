/*
 * Builds the main tab screen with five tabs, each tagged and labelled with its string resource,
 * and keeps the application context in a static field for other screens. Switching tabs writes the
 * transaction type and search type into SearchCriteria. Each creation clears the saved search
 * preferences, after any saved tab has been restored.
 */
package ch.lorrerio;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import ch.lorrerio.groups.LouerGroupActivity;
import ch.lorrerio.groups.RechercheGroupActivity;
import ch.lorrerio.groups.VendreGroupActivity;
import ch.lorrerio.utility.SearchCriteria;

import java.util.Random;

public class ToutImmoActivity extends TabActivity implements TabHost.OnTabChangeListener 
{
	/**
	 * Set in onCreate; it stays null until this activity has been created once, so getAppContext
	 * returns null before then.
	 */
	private static Context context;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ToutImmoActivity.context = getApplicationContext(); 
        tabHost = getTabHost();
        
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_accueil)).setIndicator(getResources().getString(R.string.tab_accueil), getResources().getDrawable(R.drawable.icon_accueil_tab)).setContent(new Intent(this, AccueilActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_louer)).setIndicator(getResources().getString(R.string.tab_louer), getResources().getDrawable(R.drawable.icon_alouer_tab)).setContent(new Intent(this, LouerGroupActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_vendre)).setIndicator(getResources().getString(R.string.tab_vendre), getResources().getDrawable(R.drawable.icon_avendre_tab)).setContent(new Intent(this, VendreGroupActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_recherche)).setIndicator(getResources().getString(R.string.tab_recherche), getResources().getDrawable(R.drawable.icon_recherche_tab)).setContent(new Intent(this, RechercheGroupActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_apropos)).setIndicator(getResources().getString(R.string.tab_apropos), getResources().getDrawable(R.drawable.icon_apropos_tab)).setContent(new Intent(this, AproposActivity.class)));
        
        tabHost.setOnTabChangedListener(this);
        // The tab tag stored in onSaveInstanceState reselects the same tab after the activity is
        // recreated.
        if (savedInstanceState != null) 
        {
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }
        //reset new search variables
        SearchCriteria.deletePreferences();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
      super.onSaveInstanceState(outState);
      outState.putString("tab", tabHost.getCurrentTabTag()); //save the tab selected
    }
    
    public static Context getAppContext() 
    {
    	return ToutImmoActivity.context;
    }

    public TabHost tabHost;
	/**
	 * Tab ids are the resource strings used as tags in onCreate. tab_louer sets TransactionType
	 * "0" and tab_vendre sets "1", both with a SIMPLE search. tab_recherche sets ADVANCED and
	 * keeps the previous transaction type. tab_accueil and tab_apropos change nothing.
	 */
	public void onTabChanged(String tabId) 
	{
		if (tabId.equals(getAppContext().getResources().getString(R.string.tab_accueil)))
		{
			
		}
		else if (tabId.equals(getAppContext().getResources().getString(R.string.tab_louer)))
		{
			SearchCriteria.setGlobalValue("TransactionType", "0");
			SearchCriteria.setGlobalValue("SearchType", "SIMPLE");
		}
		else if (tabId.equals(getAppContext().getResources().getString(R.string.tab_vendre)))
		{
			SearchCriteria.setGlobalValue("TransactionType", "1");
			SearchCriteria.setGlobalValue("SearchType", "SIMPLE");
		}
		else if (tabId.equals(getAppContext().getResources().getString(R.string.tab_recherche)))
		{
			SearchCriteria.setGlobalValue("SearchType", "ADVANCED");
		}
		else if (tabId.equals(getAppContext().getResources().getString(R.string.tab_apropos)))
		{
			
		}
	}
	
	/**
	 * Draws each character independently from a 25-letter lowercase set using a new Random. A
	 * length of 0 returns an empty string, and a negative length throws
	 * NegativeArraySizeException.
	 */
	public static String generateString(int length)
	{
	    Random rng = new Random();
	    String characters = "abcdefghijklmnoprstqvwxyz";
	    char[] text = new char[length];
	    for (int i = 0; i < length; i++)
	    {
	        text[i] = characters.charAt(rng.nextInt(characters.length()));
	    }
	    return new String(text);
	}
}
