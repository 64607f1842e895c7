/*
 * Lists the sub-choices of the current search category, and a tap narrows the shared
 * SearchCriteria and opens ResultsActivity inside the tab group. onCreate picks a catalog from
 * Catalogs by the "categorie" value "1", "4" or "7", and shows element 0 of each entry as a row
 * label. A row's click listener reads the catalog entry at the same position: for category "1" it
 * sets a room range chosen by position, and otherwise it copies the entry's category and type into
 * the criteria and drops the room range. Every click clears the stored annonces, resets "start" to
 * "0", and opens the results as a child of the parent TabGroupActivity.
 */
package ch.lorrerio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.lorrerio.groups.TabGroupActivity;
import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.Catalogs;
import ch.lorrerio.utility.SearchCriteria;
import ch.lorrerio.utility.SerializeAnnonces;

import java.util.ArrayList;

public class LocationTypesActivity extends ListActivity {

	private LocationTypesAdapter mAdapter;

	public SerializeAnnonces serializeAnnonce;

	private ArrayList<String[]> menuItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_layout);

		// Clear the stored annonces
		serializeAnnonce = new SerializeAnnonces(ToutImmoActivity.getAppContext());
		serializeAnnonce.clearAnnoces();

		mAdapter = new LocationTypesAdapter();
		String category = SearchCriteria.getSearchValue("categorie");
		if (category.equals("1")) {
			menuItems = Catalogs.pieces();
		} else if (category.equals("4")) {
			menuItems = Catalogs.maisons();
		} else if (category.equals("7")) {
			menuItems = Catalogs.standings();
		}

		// Each entry holds the label in element 0, the category in element 1 and the type in
		// element 2; the click listener reads the last two.
		for (int i = 0; i < menuItems.size(); i++) {
			String[] element = menuItems.get(i);
			if (element != null) {
				mAdapter.addItem(element[0]);
			}
		}

		setListAdapter(mAdapter);

	}

	public void openBCGEWebSite(View v) {
		// Send analytics
		Annonce ann = new Annonce();
		ann.sendGoogleAnalyticsBannerClick(this);
		String url = "http://www.bank.example/";
		// ACTION_VIEW with an http Uri lets the system choose an app to open the page.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Stored as the row's tag so a reused row finds its TextView without another findViewById.
	 */
	public static class ViewHolder {
		public TextView textView;
	}

	private class LocationTypesAdapter extends BaseAdapter {

		private ArrayList<String> mData = new ArrayList<String>();
		private LayoutInflater mInflater;

		public LocationTypesAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(final String item) {
			mData.add(item);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public String getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_layout, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.data_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(mData.get(position));
			holder.textView.setTextColor(Color.WHITE);

			View.OnClickListener makeListener = new View.OnClickListener() {
				// Captured when the row is bound; each getView sets a fresh listener, so a reused
				// row always carries the entry for its current position.
				final String[] element = menuItems.get(position);

				@Override
				public void onClick(View v) {
					String categorie;
					String type = SearchCriteria.getSearchValue("categorie");
					// Example: position 2 sets 3 to 3.5 rooms, and position 5 sets 6 to 15; "type"
					// is removed first in every case.
					if (type.equals("1")) {
						SearchCriteria.removeSearchValue("type");

						if (position == 0) {
							SearchCriteria.setSearchValue("nbPiecesMin", "1");
							SearchCriteria.setSearchValue("nbPiecesMax", "1.5");
						} else if (position == 1) {
							SearchCriteria.setSearchValue("nbPiecesMin", "2");
							SearchCriteria.setSearchValue("nbPiecesMax", "2.5");
						} else if (position == 2) {
							SearchCriteria.setSearchValue("nbPiecesMin", "3");
							SearchCriteria.setSearchValue("nbPiecesMax", "3.5");
						} else if (position == 3) {
							SearchCriteria.setSearchValue("nbPiecesMin", "4");
							SearchCriteria.setSearchValue("nbPiecesMax", "4.5");
						} else if (position == 4) {
							SearchCriteria.setSearchValue("nbPiecesMin", "5");
							SearchCriteria.setSearchValue("nbPiecesMax", "5.5");
						} else if (position == 5) {
							SearchCriteria.setSearchValue("nbPiecesMin", "6");
							SearchCriteria.setSearchValue("nbPiecesMax", "15");
						}
					} else {

						type = element[2];
						categorie = element[1];

						// Overwrites the category that onCreate and the branch above test.
						SearchCriteria.setSearchValue("categorie", categorie);
						if (!type.equals("")) {
							SearchCriteria.setSearchValue("type", type);
						}

						SearchCriteria.removeSearchValue("nbPiecesMin");
						SearchCriteria.removeSearchValue("nbPiecesMax");
					}

					SerializeAnnonces sann = new SerializeAnnonces(ToutImmoActivity.getAppContext());
					sann.clearAnnoces();

					// Starts the results from the first page.
					SearchCriteria.setSearchValue("start", "0");
					Intent location = new Intent(getParent(), ResultsActivity.class);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					// The child id is "ResultsActivity" followed by the row label, so it differs
					// for each row.
					parentActivity.startChildActivity("ResultsActivity" + element[0], location);
				}

			};

			convertView.setOnClickListener(makeListener);
			return convertView;
		}

	}
}
