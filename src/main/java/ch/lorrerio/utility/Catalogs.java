/*
 * Builds the option lists for search pickers as fresh ArrayLists of String arrays, each array
 * starting with a French display label followed by codes. The piece, region and habitation lists
 * hold [label, code]; the category lists hold [label, group code, subtype code], where an empty
 * subtype means the whole group. Every call allocates a new list, so callers may change what they
 * get without affecting later calls. locations() and comercials() read the global TransactionType
 * through SearchCriteria at call time, so their content follows whatever that preference holds
 * when they are built.
 */
package ch.lorrerio.utility;

import java.util.ArrayList;

public class Catalogs
{
	
	public static final ArrayList<String[]> pieces()
	{
		ArrayList<String[]> pieces = new ArrayList<String[]>();
		// Codes run from "0" to "5" in list order, so each code equals its position; "3 à 3.5
		// pièces" maps to "2".
		pieces.add(new String[] { "1 à 1.5 pièces", "0" });
		pieces.add(new String[] { "2 à 2.5 pièces", "1" });
		pieces.add(new String[] { "3 à 3.5 pièces", "2" });
		pieces.add(new String[] { "4 à 4.5 pièces", "3" });
		pieces.add(new String[] { "5 à 5.5 pièces", "4" });
		pieces.add(new String[] { "6 pièces et plus", "5" });
		return pieces;
	}

	public static final ArrayList<String[]> regions()
	{
		ArrayList<String[]> regions = new ArrayList<String[]>();
		// Code "0" is the proximity choice; the other codes name areas in list order.
		regions.add(new String[] { "Juste à côté de moi", "0" });
		regions.add(new String[] { "Genève", "1" });
		regions.add(new String[] { "Vaud", "2" });
		regions.add(new String[] { "Suisse Romande", "3" });
		regions.add(new String[] { "Suisse (autres cantons)", "4" });
		regions.add(new String[] { "France", "5" });
		return regions;
	}

	public static final ArrayList<String[]> locations()
	{
		ArrayList<String[]> locations = new ArrayList<String[]>();
		// Group codes here match the ones used in categories(): "1" apartment, "4" house, and the
		// third entry switches below.
		locations.add(new String[] { "Appartement", "1", "" });
		locations.add(new String[] { "Maison/Villa", "4", "" });
		// getGlobalValue returns "" when unset, so only an explicit "1" picks Terrain (group 6);
		// any other value, unset included, gives Grand Standing (group 7).
		if ("1".equals(SearchCriteria.getGlobalValue("TransactionType")))
		{
			locations.add(new String[] { "Terrain", "6", "" });
		} else
		{
			locations.add(new String[] { "Grand Standing", "7", "" });
		}
		return locations;
	}

	public static final ArrayList<String[]> habbitations()
	{
		ArrayList<String[]> habbitations = new ArrayList<String[]>();
		habbitations.add(new String[] { "Habitation", "1" });
		habbitations.add(new String[] { "Parking", "2" });
		habbitations.add(new String[] { "Commercial", "3" });
		return habbitations;
	}

	public static final ArrayList<String[]> categories()
	{
		ArrayList<String[]> categories = new ArrayList<String[]>();
		// Entries with an empty third element select a whole group, and entries with a subtype
		// narrow it, e.g. Bureau is group "3", subtype "13".
		categories.add(new String[] { "Appartement", "1", "" });
		categories.add(new String[] { "Maison/Villa", "4", "" });
		categories.add(new String[] { "Grand Standing", "7", "" });
		categories.add(new String[] { "Terrain", "6", "" });
		categories.add(new String[] { "Commercial", "3", "" });
		
		// local commercial
		categories.add(new String[] { "Autre local commercial", "3", "3" });
		categories.add(new String[] { "Bureau", "3", "13" });
		categories.add(new String[] { "Arcade", "3", "14" });
		categories.add(new String[] { "Atelier", "3", "15" });
		categories.add(new String[] { "Dépôt", "3", "16" });
		
		// Immeuble
		categories.add(new String[] { "Immeuble", "5", "" });
		
		// Parking
		categories.add(new String[] { "Parking", "2", "2" });
		categories.add(new String[] { "Box", "2", "17" });
		categories.add(new String[] { "Box double", "2", "18" });
		categories.add(new String[] { "Parking couvert", "2", "19" });
		categories.add(new String[] { "Parking extérieur", "2", "20" });
		categories.add(new String[] { "Parking moto", "2", "21" });
		return categories;
	}

	public static final ArrayList<String[]> parkings()
	{
		ArrayList<String[]> parkings = new ArrayList<String[]>();
		// "Tous" leaves the subtype empty, so it stands for every parking subtype listed below.
		parkings.add(new String[] { "Tous", "2", "" });
		parkings.add(new String[] { "Parking", "2", "2" });
		parkings.add(new String[] { "Box", "2", "17" });
		parkings.add(new String[] { "Box double", "2", "18" });
		parkings.add(new String[] { "Parking couvert", "2", "19" });
		parkings.add(new String[] { "Parking extérieur", "2", "20" });
		parkings.add(new String[] { "Parking moto", "2", "21" });
		return parkings;
	}

	public static final ArrayList<String[]> maisons()
	{
		ArrayList<String[]> maison = new ArrayList<String[]>();
		// Subtypes "8" to "12" are the named house kinds; "4", equal to the group code, covers the
		// remaining ones.
		maison.add(new String[] { "Tous", "4", "" });
		maison.add(new String[] { "Maison individuelle", "4", "8" });
		maison.add(new String[] { "Villa contigüe", "4", "9" });
		maison.add(new String[] { "Maison villageoise", "4", "10" });
		maison.add(new String[] { "Villa jumelle", "4", "11" });
		maison.add(new String[] { "Ferme", "4", "12" });
		maison.add(new String[] { "Autre maison/villa", "4", "4" });
		return maison;
	}

	public static final ArrayList<String[]> comercials()
	{
		ArrayList<String[]> comercials = new ArrayList<String[]>();
		comercials.add(new String[] { "Tous", "3", "" });
		comercials.add(new String[] { "Bureau", "3", "13" });
		comercials.add(new String[] { "Arcade", "3", "14" });
		comercials.add(new String[] { "Atelier", "3", "15" });
		comercials.add(new String[] { "Dépôt", "3", "16" });
		// Only when the global TransactionType is "1" does this list gain the Immeuble entry,
		// under its own group code 5 rather than the commercial group 3.
		if ("1".equals(SearchCriteria.getGlobalValue("TransactionType")))
		{
			comercials.add(new String[] { "Immeuble", "5" });
		}
		comercials.add(new String[] { "Autre local commercial", "3", "3" });
		return comercials;
	}

	public static final ArrayList<String[]> standings()
	{
		ArrayList<String[]> standings = new ArrayList<String[]>();
		// Subtypes "22" and "23" split group 7 by apartment or house, and "7" is its catch-all.
		standings.add(new String[] { "Tous", "7", "" });
		standings.add(new String[] { "Appartement", "7", "22" });
		standings.add(new String[] { "Maison", "7", "23" });
		standings.add(new String[] { "Autre grand standing", "7", "7" });
		return standings;
	}
}
