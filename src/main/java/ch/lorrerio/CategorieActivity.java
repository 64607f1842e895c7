/*
 * Lists the subcategories for the housing kind stored under the SearchCriteria key "habbitation",
 * where "1" to "4" each select one Catalogs list. Index 0 of each entry is the row label. Tapping
 * a row clears stored listings, writes the categorie, an optional type and start "0", and removes
 * the room bounds. It then opens LocationTypesActivity for categories 1, 4 and 7, or
 * ResultsActivity otherwise, inside the parent TabGroupActivity. Rows map to menuItems by
 * position, which holds while no catalog entry is null.
 */
package ch.lorrerio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

/**
 * 
 * This is the class where we selected the object (parking,location...)
 *
 */
public class CategorieActivity extends ListActivity {     

	private CategorieAdapter mAdapter;
	/**
	 * Stays null for any other category value. The loop then throws, the exception is logged, and
	 * an empty adapter is set.
	 */
	private ArrayList<String[]> menuItems = null;
	private String category = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_layout);

		mAdapter = new CategorieAdapter(); 

		// HabbitationActivity sets this value from index 1 of its chosen entry before starting
		// this activity.
		category = SearchCriteria.getSearchValue("habbitation");

		// Les locations sont un sous menu des categories
		if(category.equals("1"))            
			menuItems = Catalogs.locations();

		// places de parc
		else if(category.equals("2"))
			menuItems = Catalogs.parkings();

		// comerciales
		else if(category.equals("3"))
			menuItems = Catalogs.comercials();

		// Les Maisons/terrains sont un sous menu des categories
		else if(category.equals("4"))
			menuItems = Catalogs.maisons();

		try{
			for (int i = 0; i < menuItems.size(); i++) {
				String[] element = menuItems.get(i);

				if( element != null )
					mAdapter.addItem(element[0]);
			}
		}catch (Exception exp){
			Log.v("Categorie",exp.getLocalizedMessage());
		}
		setListAdapter(mAdapter);

	}

	/**
	 * 
	 * Invoked when user touched the BCGE logo (to be used for Results and Favorites related Activities)
	 * 
	 */
	public void openBCGEWebSite(View v){		

		// Reports the click through a fresh Annonce, then opens the fixed web address with
		// ACTION_VIEW.
		new Annonce().sendGoogleAnalyticsBannerClick(this);

		String url = "http://www.bcge.ch/";

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Stored as the row's tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView textView;
	}

	private class CategorieAdapter extends BaseAdapter {

		/**
		 * Row labels in insertion order; a row's position is also its index into menuItems.
		 */
		private ArrayList<String> mData = new ArrayList<String>();
		private LayoutInflater mInflater;

		public CategorieAdapter() {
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
			ViewHolder holder;
			// A null convertView means a fresh row must be inflated; otherwise the recycled row's
			// holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_layout, null);
				holder = new ViewHolder();
				holder.textView = (TextView)convertView.findViewById(R.id.data_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.textView.setText(mData.get(position));
			holder.textView.setTextColor(Color.WHITE);

			// A new listener is made on every getView call and captures this call's position, so a
			// recycled row always acts on the row it now shows.
			View.OnClickListener makeListener = new View.OnClickListener () {

				@Override
				public void onClick(View v) {

					try{

						// We clear any previous search
						SerializeAnnonces sann = new SerializeAnnonces(ToutImmoActivity.getAppContext());
						// Clears listings stored by any earlier search before the new criteria are
						// written.
						sann.clearAnnoces();

						String[] element = menuItems.get(position);
						String 	type = "",
								categorie = "";

						// The type is optional. A two-element entry throws on index 2 and leaves
						// type empty, so the previously stored "type" value is kept.
						try{
							type = element[2];

						}catch(Exception ex){
						}
						categorie = element[1];

						SearchCriteria.setSearchValue("categorie", categorie);

						if(!type.equals(""))
							SearchCriteria.setSearchValue("type", type);

						SearchCriteria.setSearchValue("start", "0");

						// Removes the room bounds so that earlier choices do not narrow this
						// search.
						SearchCriteria.removeSearchValue("nbPiecesMin");
						SearchCriteria.removeSearchValue("nbPiecesMax");

						//On investigue quel type de location l'utilisateur souhaite
						if(categorie.toString().equals("1") ||
								categorie.toString().equals("4") ||
								categorie.toString().equals("7"))
						{
							// Ecran pour definir les differents types de locations
							Intent location = new Intent(CategorieActivity.this.getParent(), LocationTypesActivity.class);
							TabGroupActivity parentActivity =  (TabGroupActivity)CategorieActivity.this.getParent();
							// This will give us the context of the current activity
							parentActivity.startChildActivity("LocationTypesActivity" + element[0].toString(), location);
						}else{

							// Going straight to results Activity
							Intent location = new Intent(CategorieActivity.this.getParent(), ResultsActivity.class);
							TabGroupActivity parentActivity =  (TabGroupActivity)CategorieActivity.this.getParent();
							// This will give us the context of the current activity
							parentActivity.startChildActivity("ResultsActivity" + element[0].toString(), location);

						}
					}catch(Exception exp){
						Log.v("Location Error",exp.getLocalizedMessage());
					}

				}
			};

			convertView.setOnClickListener(makeListener);

			return convertView;
		}
	}
}
