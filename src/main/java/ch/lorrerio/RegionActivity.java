/*
 * Shows a list of region labels from Catalogs.regions. When a row is tapped, it records the choice
 * in SearchCriteria and opens HabbitationActivity inside the parent TabGroupActivity. The first
 * row starts a GEO search. Every other row stores its region value, taken from the second entry of
 * its array, and starts a SIMPLE search. While the list is built, a TILocationService request is
 * started, and its callback writes the device latitude and longitude as search values.
 */
package ch.lorrerio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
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
import ch.lorrerio.utility.TILocationService;

import java.util.ArrayList;

public class RegionActivity extends ListActivity 
{
	private RegionAdapter mAdapter;
	/**
	 * Each entry is an array: index 0 is the label shown in the row and index 1 is the region
	 * value stored when the row is tapped.
	 */
	private ArrayList<String[]> menuItems = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_layout);
        
        mAdapter = new RegionAdapter();
        menuItems = Catalogs.regions();
        
        for (int i = 0; i < menuItems.size(); i++) 
        {
        	String[] element = menuItems.get(i);
        	// Null entries are skipped, so they get no row.
        	if (element != null)
        		mAdapter.addItem(element[0]);
        }

        try{
	      // The callback may fire after onCreate returns. It writes to SearchCriteria only when a
	      // location arrives, so a null location leaves earlier coordinates in place. A failure
	      // while storing them is logged rather than thrown.
	      TILocationService.LocationResult locationResult = new TILocationService.LocationResult()
	      {
		        @Override
		        public void gotLocation(Location location)
		        {
		            //Got the location!
		        	if (location!=null)
		        	{
		        		try{
		        			Log.v("Latitude: ", Double.toString(location.getLatitude()));
		        	        Log.v("Longitude: ", Double.toString(location.getLongitude()));
		        	        SearchCriteria.setSearchValue("latitude", Double.toString(location.getLatitude()));
			        		SearchCriteria.setSearchValue("longitude", Double.toString(location.getLongitude()));
		        		}catch(Exception e){
		        			Log.v("GPS", e.getLocalizedMessage());
		        		}
			        		
		        	}
		        }
	      };
	      
	      TILocationService currentLocation = new TILocationService();
	      currentLocation.getLocation(this, locationResult);
        } catch (Exception e) {
			Log.v("Error getting coordinates", e.getLocalizedMessage());
        	
        }
		setListAdapter(mAdapter);
		        
    }
	    
	
	/**
	 * Records the banner click through an Annonce, then hands the fixed address to whichever app
	 * handles ACTION_VIEW.
	 */
	public void openBCGEWebSite(View v) {
		Annonce annonce = new Annonce();
		annonce.sendGoogleAnalyticsBannerClick(this);
		
	    String url = "http://www.bank.example/";
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    startActivity(browserIntent);
	}  

	public static class ViewHolder 
	{
		public TextView textView;
	}

	private class RegionAdapter extends BaseAdapter 
	{
		/**
		 * Labels in display order; the row position is the index into this list.
		 */
		private ArrayList<String> mData = new ArrayList<String>();
		private LayoutInflater mInflater;

	    public RegionAdapter() 
	    {
	    	mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	  
	    public void addItem(final String item) 
	    {
	      mData.add(item);
	      notifyDataSetChanged();
	    }
	  
	    public int getCount() 
	    {
	      return mData.size();
	    }
	  
	    public String getItem(int position) 
	    {
	      return mData.get(position);
	    }
	  
	    public long getItemId(int position) 
	    {
	      return position;
	    }
	  
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	      ViewHolder holder;
	      // Rows are recycled. A new row is inflated and its TextView cached in a ViewHolder tag
	      // only when convertView is null; recycled rows reuse the cached view.
	      if (convertView == null)
	      {
	        convertView = mInflater.inflate(R.layout.item_layout, null);
	        holder = new ViewHolder();
	        holder.textView = (TextView)convertView.findViewById(R.id.data_item);
	        convertView.setTag(holder);
	      } 
	      else 
	      {
	        holder = (ViewHolder)convertView.getTag();
	      }
	      
	      holder.textView.setText(mData.get(position));
	      holder.textView.setTextColor(Color.WHITE);
	
	      // After the view was inflated and prepared
	      // we can now set a tap event to it. We will use the index
	      // that this get's created with to point at the item this was created with
	
	      View.OnClickListener makeListener = new View.OnClickListener()
	      {
	    	  public void onClick(View v)
	    	  {
	    		  try{  
	    			  // Row 0 is the location-based entry and stores no region. Other rows copy
	    			  // menuItems[position][1] as the region value. In both cases the search type
	    			  // is set before the next screen opens.
	    			  if (position == 0)
	    			  {
	    				  
	    				  SearchCriteria.setGlobalValue("SearchType", "GEO");
	    				 
	    			  }
	    			  else
	    			  {
			    		  SearchCriteria.setSearchValue("region", (menuItems.get(position))[1]);
			    		  SearchCriteria.setGlobalValue("SearchType", "SIMPLE");
	    			  }
	    				  
		    		  // getParent() must be a TabGroupActivity; otherwise the cast throws, the
		    		  // catch logs it, and the tap does nothing.
		    		  Intent location = new Intent(getParent(), HabbitationActivity.class);
		    		  ((TabGroupActivity)getParent()).startChildActivity("Habbitation", location);
	 		           
	    		  }catch(Exception e)
	    		  {
	    			  Log.v("Region", e.getLocalizedMessage());
	    		  }
	    	  }
	      };
	      
	      convertView.setOnClickListener(makeListener);
	      return convertView;
	    }
	}
}
