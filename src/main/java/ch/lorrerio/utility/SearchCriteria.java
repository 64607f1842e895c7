/*
 * Keeps search state in four private SharedPreferences files: a global one holding keys such as
 * SearchType and TransactionType, and one criteria file each for rent, sale and advanced search.
 * The public search methods pick a criteria file from the global values: SearchType SIMPLE or GEO
 * with TransactionType "0" goes to the rent file, SIMPLE or GEO with anything else to the sale
 * file, and any other SearchType, unset included, to the advanced file. Values are written as
 * trimmed strings and read back as "" when absent. The chosen listings are kept in that same
 * routed file under the key "annonce" as a JSON array of Base64 Java-serialized Annonce objects.
 */
package ch.lorrerio.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import ch.lorrerio.R;
import ch.lorrerio.ToutImmoActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchCriteria
{
	public static final String APP_GLOBAL = "ToutImmobilierShared";
	public static final String APP_CRITERIA_LOUER = "ToutImmobilierLouerSearchCriteria";
	public static final String APP_CRITERIA_VENDRE = "ToutImmobilierVendreSearchCriteria";
	public static final String APP_CRITERIA_ADVANCED = "ToutImmobilierAdvancedSearchCriteria";
	/**
	 * Assigned only by the constructor and read only in the catch blocks, so an instance must be
	 * created before any write fails, or the logging itself throws on a null res.
	 */
	public static Resources res;

	public SearchCriteria()
	{
		res = ToutImmoActivity.getAppContext().getResources();
	}

	public static final void setGlobalValue(String name, Object value)
	{
		setValue(APP_GLOBAL, name, value);
	}

	public static final String getGlobalValue(String name)
	{
		return getValue(APP_GLOBAL, name);
	}

	/**
	 * getGlobalValue never returns null, so these equals calls cannot throw; e.g. SearchType "GEO"
	 * with TransactionType "1" writes to the sale file.
	 */
	public static final void setSearchValue(String name, Object value)
	{
		if (getGlobalValue("SearchType").equals("SIMPLE")
				|| getGlobalValue("SearchType").equals("GEO"))
		{
			if (getGlobalValue("TransactionType").equals("0"))
			{
				setLouerValue(name, value);
			} else
			{
				setVendreValue(name, value);
			}
		} else
		{
			setAdvancedValue(name, value);
		}
	}

	/**
	 * Reads from the same file that setSearchValue would write to under the current global values,
	 * returning "" when the key is missing there.
	 */
	public static final String getSearchValue(String name)
	{
		if (getGlobalValue("SearchType").equals("SIMPLE")
				|| getGlobalValue("SearchType").equals("GEO"))
		{
			if (getGlobalValue("TransactionType").equals("0"))
			{
				return getLouerValue(name);
			} else
			{
				return getVendreValue(name);
			}
		} else
		{
			return getAdvancedValue(name);
		}
	}

	/**
	 * Changing SearchType or TransactionType between a set and this call removes the key from a
	 * different file than the one that holds it.
	 */
	public static final void removeSearchValue(String name)
	{
		if (getGlobalValue("SearchType").equals("SIMPLE")
				|| getGlobalValue("SearchType").equals("GEO"))
		{
			if (getGlobalValue("TransactionType").equals("0"))
			{
				removeLouerValue(name);
			} else
			{
				removeVendreValue(name);
			}
		} else
		{
			removeAdvancedValue(name);
		}
	}

	private static final void setLouerValue(String name, Object value)
	{
		setValue(APP_CRITERIA_LOUER, name, value);
	}

	private static final String getLouerValue(String name)
	{
		return getValue(APP_CRITERIA_LOUER, name);
	}

	private static final void removeLouerValue(String name)
	{
		removeValue(APP_CRITERIA_LOUER, name);
	}

	private static final void setVendreValue(String name, Object value)
	{
		setValue(APP_CRITERIA_VENDRE, name, value);
	}

	private static final String getVendreValue(String name)
	{
		return getValue(APP_CRITERIA_VENDRE, name);
	}

	private static final void removeVendreValue(String name)
	{
		removeValue(APP_CRITERIA_VENDRE, name);
	}

	private static final void setAdvancedValue(String name, Object value)
	{
		setValue(APP_CRITERIA_ADVANCED, name, value);
	}

	private static final String getAdvancedValue(String name)
	{
		return getValue(APP_CRITERIA_ADVANCED, name);
	}

	private static final void removeAdvancedValue(String name)
	{
		removeValue(APP_CRITERIA_ADVANCED, name);
	}

	/**
	 * Each file is cleared in its own try, so a failure on one file does not skip the others.
	 */
	public static void deletePreferences()
	{
		SharedPreferences.Editor editor;
		try
		{
			editor = ToutImmoActivity.getAppContext().getSharedPreferences(
					APP_GLOBAL, Context.MODE_PRIVATE).edit();
			editor.clear();
			// Once the global file is cleared SearchType reads as "", so later routed calls use
			// the advanced file until SearchType is set again.
			editor.commit();
		} catch (Exception e)
		{
			Log.v(res.getString(R.string.criteria_error),
					e.getLocalizedMessage());
		}

		try
		{
			editor = ToutImmoActivity.getAppContext().getSharedPreferences(
					APP_CRITERIA_LOUER, Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		} catch (Exception e)
		{
			Log.v(res.getString(R.string.criteria_error),
					e.getLocalizedMessage());
		}

		try
		{
			editor = ToutImmoActivity.getAppContext().getSharedPreferences(
					APP_CRITERIA_VENDRE, Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		} catch (Exception e)
		{
			Log.v(res.getString(R.string.criteria_error),
					e.getLocalizedMessage());
		}

		try
		{
			editor = ToutImmoActivity.getAppContext().getSharedPreferences(
					APP_CRITERIA_ADVANCED, Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		} catch (Exception e)
		{
			Log.v(res.getString(R.string.criteria_error),
					e.getLocalizedMessage());
		}
	}

	/**
	 * Returns an empty list when the key is absent or the stored text is no valid JSON array,
	 * since JSONArray's constructor then throws before the loop starts; a bad element only drops
	 * that element.
	 */
	public static ArrayList<Annonce> getSelectedAnnonce()
	{
		SharedPreferences criteria;
		String PA_NAME;
		if (getGlobalValue("SearchType").equals("SIMPLE")
				|| getGlobalValue("SearchType").equals("GEO"))
		{
			if (getGlobalValue("TransactionType").equals("0"))
			{
				PA_NAME = APP_CRITERIA_LOUER;
			} else
			{
				PA_NAME = APP_CRITERIA_VENDRE;
			}
		} else
		{
			PA_NAME = APP_CRITERIA_ADVANCED;
		}
		criteria = ToutImmoActivity.getAppContext().getSharedPreferences(
				PA_NAME, Context.MODE_PRIVATE);
		// The null default marks a missing key, which setSelectedAnnonce also produces for an
		// empty list.
		String json = criteria.getString("annonce", null);
		Annonce annonce;
		ArrayList<Annonce> annonces = new ArrayList<Annonce>();
		if (json != null)
		{
			try
			{
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++)
				{
					try
					{
						// Each element is a serialized Annonce in Base64. Elements that fail to
						// read are logged and skipped, so the remaining elements are still returned.
						annonce = (Annonce) new ObjectInputStream(new ByteArrayInputStream(
								Base64.decode(a.getString(i), Base64.NO_WRAP))).readObject();
						annonces.add(annonce);
					} catch (Exception e)
					{
						Log.v("Error", e.getLocalizedMessage());
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return annonces;
	}

	/**
	 * annonce must not be null, as size() is called outside any try. Each listing is serialized in
	 * turn; one that fails is logged and left out, so the stored array can be shorter than the
	 * input.
	 */
	public static void setSelectedAnnonce(ArrayList<Annonce> annonce)
	{
		SharedPreferences criteria;
		String PA_NAME;
		if (getGlobalValue("SearchType").equals("SIMPLE")
				|| getGlobalValue("SearchType").equals("GEO"))
		{
			if (getGlobalValue("TransactionType").equals("0"))
			{
				PA_NAME = APP_CRITERIA_LOUER;
			} else
			{
				PA_NAME = APP_CRITERIA_VENDRE;
			}
		} else
		{
			PA_NAME = APP_CRITERIA_ADVANCED;
		}
		SharedPreferences.Editor editor;
		criteria = ToutImmoActivity.getAppContext().getSharedPreferences(
				PA_NAME, Context.MODE_PRIVATE);
		editor = criteria.edit();
		JSONArray a = new JSONArray();
		for (int i = 0; i < annonce.size(); i++)
		{
			// A listing is no JSON value, so it is stored as its serialized form in Base64.
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(annonce.get(i));
				out.close();
				a.put(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e)
			{
				Log.v("Error", "" + e.getLocalizedMessage());
			}
		}
		// An empty input removes the key, because putString with null acts as a removal; a
		// non-empty input whose elements all failed still stores "[]".
		if (!annonce.isEmpty())
		{			
			editor.putString("annonce", a.toString());
		} else{			
			editor.putString("annonce", null);
		}
		editor.commit();
	}

	/**
	 * The cast and trim need a String; a null or any other type throws, is caught and logged, and
	 * nothing is written. " Genève " is stored as "Genève".
	 */
	private static void setValue(String PA_NAME, String name, Object value)
	{
		SharedPreferences criteria;
		SharedPreferences.Editor editor;
		try
		{
			criteria = ToutImmoActivity.getAppContext().getSharedPreferences(
					PA_NAME, Context.MODE_PRIVATE);
			editor = criteria.edit();
			editor.putString(name, ((String) value).trim());
			editor.commit();
		} catch (Exception e)
		{
			Log.v(res.getString(R.string.criteria_error),
					e.getLocalizedMessage());
		}
	}

	/**
	 * A missing key leaves the file unchanged; failures are logged the same way as in setValue.
	 */
	private static void removeValue(String PA_NAME, String name)
	{
		SharedPreferences criteria;
		SharedPreferences.Editor editor;
		try
		{
			criteria = ToutImmoActivity.getAppContext().getSharedPreferences(
					PA_NAME, Context.MODE_PRIVATE);
			editor = criteria.edit();
			editor.remove(name);
			editor.commit();
		} catch (Exception e)
		{
			Log.v(res.getString(R.string.criteria_error),
					e.getLocalizedMessage());
		}
	}

	/**
	 * Has no try, so a failing context lookup reaches the caller; a missing key yields "", the
	 * value the routing checks and Catalogs rely on.
	 */
	private static String getValue(String PA_NAME, String name)
	{
		SharedPreferences criteria;
		criteria = ToutImmoActivity.getAppContext().getSharedPreferences(
				PA_NAME, Context.MODE_PRIVATE);
		return criteria.getString(name, "");
	}
}
