/*
 * Lists the top-level housing kinds from Catalogs.habbitations and routes a tap by the global
 * "SearchType" value. For "GEO", it clears stored listings, writes the categorie and start "0",
 * and opens ResultsActivity directly. For any other value, it stores the entry's code under
 * "habbitation" and opens CategorieActivity, which reads that key to pick its submenu. Both paths
 * start their screen inside the parent TabGroupActivity, each under one fixed tag.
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
 * Create the screen where we select the type of object we want to rent/sale
 * 
 */

public class HabbitationActivity extends ListActivity {     

	public static Long selectedCity;
	private HabbitationAdapter mAdapter;
	private ArrayList<String[]> menuItems = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_layout);

		mAdapter = new HabbitationAdapter(); 

		// Each entry holds the label at index 0 and the category code at index 1.
		menuItems = Catalogs.habbitations();

		for (int i = 0; i < menuItems.size(); i++) {
			
			String[] element = menuItems.get(i);
			
			if( element != null )
				mAdapter.addItem(element[0]);			
		}
		setListAdapter(mAdapter);		
	}


	public void openBCGEWebSite(View v){		

		new Annonce().sendGoogleAnalyticsBannerClick(this);
		
		String url = "http://www.bcge.ch/";

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	public static class ViewHolder {
		public TextView textView;
	}

	private class HabbitationAdapter extends BaseAdapter {

		private ArrayList<String> mData = new ArrayList<String>();

		private LayoutInflater mInflater;

		public HabbitationAdapter() {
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

			View.OnClickListener makeListener = new View.OnClickListener () {

				@Override
				public void onClick(View v) {

					// The position captured from getView indexes menuItems directly, which stays
					// correct while no entry was skipped as null.
					String[] categorie = menuItems.get(position);
					String activityTag = "";

					//We need to check for the type of search
					if(SearchCriteria.getGlobalValue("SearchType").equals("GEO")){
						try{

							// We clear any previous search
							SerializeAnnonces sann = new SerializeAnnonces(ToutImmoActivity.getAppContext());
							sann.clearAnnoces();

							activityTag = "GeoSearch";

							//Performing search using only te geo location	
							SearchCriteria.setSearchValue("categorie", categorie[1]);
							SearchCriteria.setSearchValue("start", "0");

							//results activity
							Intent location = new Intent(HabbitationActivity.this.getParent(), ResultsActivity.class);
							TabGroupActivity parentActivity =  (TabGroupActivity)HabbitationActivity.this.getParent();
							// This will give us the context of the current activity
							parentActivity.startChildActivity("ResultsActivity" + activityTag, location);

						}catch(Exception exp){
							Log.v("Habbitation Geo Search", exp.getLocalizedMessage());
						}
					}else{
						try{
							activityTag = "SimpleSearch";							

							//Categories activity
							Intent location = new Intent(HabbitationActivity.this.getParent(), CategorieActivity.class);
							// Written before the child starts, because CategorieActivity reads
							// this key in its onCreate.
							SearchCriteria.setSearchValue("habbitation", categorie[1]);

							TabGroupActivity parentActivity =  (TabGroupActivity)HabbitationActivity.this.getParent();
							// This will give us the context of the current activity
							parentActivity.startChildActivity("CategorieActivity" + activityTag, location);

						}catch(Exception exp){
							Log.v("Habbitation Simple Search", exp.getLocalizedMessage());
						}
					}

				}
			};

			convertView.setOnClickListener(makeListener);

			return convertView;
		}
	}
}
