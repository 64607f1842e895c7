/*
 * Shows property listings (Annonce objects) in a list with a header, a footer and a map button. It
 * fetches them on a background thread through TISoapUtility and caches them through
 * SerializeAnnonces. onStart reloads a cached list when one exists; otherwise it calls
 * searchForAnnonces, which runs getAnnonces off the UI thread, and getAnnonces then posts
 * returnRes back to fill the adapter. Paging is driven by the "start" search value:
 * loadMoreResults advances it by one page, and a non-zero start makes getAnnonces append and
 * returnRes add only the new items. The load-more button is shown only when the result count is an
 * exact multiple of the page size.
 */
package ch.lorrerio;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.lorrerio.groups.TabGroupActivity;
import ch.lorrerio.imageloader.ImageLoader;
import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.SearchCriteria;
import ch.lorrerio.utility.SerializeAnnonces;
import ch.lorrerio.utility.TISoapUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ResultsActivity extends ListActivity
{
	public ImageLoader imageLoader;
	/**
	 * Holds the result list between visits: getAnnonces writes it and onStart reads it back.
	 */
	public SerializeAnnonces serializeAnnonce;
	
	private AnnoncesListAdapter mAdapter;
	private ProgressDialog mProgresDialog = null;
	/**
	 * Current results. A first-page search or a reload replaces the whole list, and paging appends
	 * to it. It is written on the background thread in getAnnonces and read on the UI thread in
	 * returnRes.
	 */
	private ArrayList<Annonce> mAnnonces = null;
	private Runnable viewAnnonces = null;
	boolean loadingMore = false;

	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_list_layout);
        
        mAnnonces = new ArrayList<Annonce>();
        // Header and footer are added before setListAdapter because older ListView versions accept
        // them only before an adapter is set.
        View customHeader = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listheader, null, false);
        getListView().addHeaderView(customHeader);
        View customFooter = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
        getListView().addFooterView(customFooter);
      
        mAdapter = new AnnoncesListAdapter(this, R.layout.search_results_row, mAnnonces);
        // Both helpers take the application context from ToutImmoActivity, so that activity's
        // onCreate must have run first.
        imageLoader = new ImageLoader(ToutImmoActivity.getAppContext());
        serializeAnnonce = new SerializeAnnonces(ToutImmoActivity.getAppContext());
			
        setListAdapter(mAdapter);
        getListView().setTextFilterEnabled(true);
        	 
        TextView mapBtn = (TextView)findViewById(R.id.btn_view_map);
        

   	 	mapBtn.setOnClickListener(new View.OnClickListener()
	   	{
  	 		public void onClick(View view) 
		    {
  	 			// With no results there is nothing to place on the map, so a toast is shown
  	 			// instead of opening MapViewActivity.
  	 			if (mAnnonces.size() < 1)
  	 			{
  	 				Toast.makeText(getApplicationContext(),getResources().getString(R.string.noMarker),Toast.LENGTH_LONG).show();
  	 			}
  	 			else
  	 			{
  	 				Intent location = new Intent(getParent(), MapViewActivity.class);
  	 				((TabGroupActivity)getParent()).startChildActivity("MapViewActivity", location);
  	 			}
		    }
	   	 });
    }
    
    public void onStart()
    {
		super.onStart();
		// A cached list is shown again without a new search; only a null read starts one.
		ArrayList<Annonce> serialAnnoces = serializeAnnonce.readAnnonces();
		if (serialAnnoces != null)
		{
			// The adapter keeps the list it was given in onCreate. reloadAnnonces replaces its
			// entries with this new list.
			mAnnonces = serialAnnoces;
			reloadAnnonces();
		} 
		else
		{
		    searchForAnnonces();
		}
    }
    
    public void onRestart()
    {
		super.onRestart();		
    }
       
    public void onResume()
    {
		super.onResume();
    }
    
    /**
     * Starts the fetch on a named background thread, then shows the progress dialog on the tab
     * parent. returnRes dismisses the dialog. It is posted from that thread with runOnUiThread, so
     * it runs only after this UI-thread call has returned and mProgresDialog is assigned.
     */
    private void searchForAnnonces() 
    {
  	  viewAnnonces = new Runnable(){
           @Override
           public void run() {
               getAnnonces();
           }
        };
        Thread thread =  new Thread(null, viewAnnonces, "ToutImmobilierBackgroundSearch");
        thread.start();
        mProgresDialog = ProgressDialog.show(getParent(), "Chargement...", "Annonces recherche...", true);
	    
    }
    
    private void reloadAnnonces()
    {
      	 // A null or empty list leaves the adapter as it is.
      	 if(mAnnonces != null && mAnnonces.size() > 0){
     		mAdapter.notifyDataSetChanged();
     		// The saved list holds every page loaded so far. The adapter may still show them from
     		// an earlier onStart, so it is emptied and gets the whole list.
     		mAdapter.clear();
     		for(int i = 0; i < mAnnonces.size(); i++)
     			mAdapter.add(mAnnonces.get(i));
     		
     		mAdapter.notifyDataSetChanged();
          }
    }
    
    /**
     * Runs on the background thread started by searchForAnnonces. It uses proximitySearch for the
     * GEO search type and advancedSearch for any other type.
     */
    private void getAnnonces() 
    {
         try
         {
        	 // a start other than "" or "0" means a further page is appended to the current results
        	 if (SearchCriteria.getGlobalValue("SearchType").equals("GEO"))
             {         
        		 if (SearchCriteria.getSearchValue("start").equals("") || SearchCriteria.getSearchValue("start").equals("0"))
        		 {
        			 mAnnonces = TISoapUtility.proximitySearch();
        		 }
        		 else
        		 {
        			 mAnnonces.addAll(TISoapUtility.proximitySearch());
        		 }
             } 
             else 
             {
        		 if (SearchCriteria.getSearchValue("start").equals("") || SearchCriteria.getSearchValue("start").equals("0"))
        		 {
        			 mAnnonces = TISoapUtility.advancedSearch();
        		 }
        		 else
        		 {
        			 mAnnonces.addAll(TISoapUtility.advancedSearch());
        		 }
             }
        	 // The cached copy is cleared under "single" and rewritten with the full list. When
        	 // paging, that list includes every earlier page.
        	 if (mAnnonces != null)
        	 {
        		 serializeAnnonce.clearAnnoces("single");
        		 serializeAnnonce.saveAnonces(mAnnonces);
        	 }
         }
         catch (Exception e)
         {
			 Log.v("Error", "Could not retrieve annoces" + e.getMessage());
         }
         // Posted even after a caught failure, so the progress dialog is always closed.
         runOnUiThread(returnRes);
     }

     private Runnable returnRes = new Runnable() 
     {
         @Override
         public void run() 
         {
             if(mAnnonces != null && mAnnonces.size() > 0)
             {
        		 mAdapter.notifyDataSetChanged();
        		 // initialPos is the start value, or 0 when start is "" or "0". Only items from
        		 // that index on are added, since earlier pages are already in the adapter.
        		 // Example: after start becomes "10", a list of 20 adds items 10 to 19.
        		 Integer initialPos = Integer.parseInt((((!SearchCriteria.getSearchValue("start").equals("")) && !SearchCriteria.getSearchValue("start").equals("0"))?SearchCriteria.getSearchValue("start"):"0").toString());
        		 for(int i = initialPos; i < mAnnonces.size(); i++)
        			 mAdapter.add(mAnnonces.get(i));
        		 mProgresDialog.dismiss();
        		 mAdapter.notifyDataSetChanged();
        		 getListView().setSelectionAfterHeaderView();
        		 
        		 Integer per_page = Integer.parseInt(ToutImmoActivity.getAppContext().getResources().getString(R.string.items_per_page));
        		 // The remainder decides the load-more button. With items_per_page at 10, 20
        		 // results give 0 and show it, while 17 give 7 and hide it.
        		 Integer size = mAnnonces.size() % per_page;
        		 setLoadMoreButtonVisibility(size);
        		 // Scrolls toward the first item of the page just added, which is the top for a
        		 // first search.
        		 getListView().smoothScrollToPosition(initialPos);
             }
             else
             {
        		 // No results: the dialog is closed, load-more is hidden and a short toast is
        		 // shown.
        		 mProgresDialog.dismiss();
        		 mAdapter.notifyDataSetChanged();
        		 getListView().setSelectionAfterHeaderView();
        		 try{
        			Button loadMore = (Button)getWindow().getDecorView().findViewById(R.id.btn_load_more);
        			loadMore.setVisibility(View.GONE);
        		 } catch(Exception e) {
        			 Log.v("Error", "Could not set new start"+e.getMessage());
        		 }
        		 Toast.makeText(ResultsActivity.this, R.string.alert_dialog_no_results_title, Toast.LENGTH_SHORT).show();
             }
         }
     };
     
     /**
      * Shows the button only for a remainder of 0; comparing the Integer with == unboxes it
      * against the int 0. A missing button is caught and logged.
      */
     public void setLoadMoreButtonVisibility( Integer size )
     {
    	 if (size == 0)
    	 {
    		 try{
    			Button loadMore = (Button)getWindow().getDecorView().findViewById(R.id.btn_load_more);
    			loadMore.setVisibility(View.VISIBLE);
    		 } catch(Exception e) {
    			 Log.v("Error", "Could not set new start"+e.getMessage());
    		 }
    	 }
    	 else
    	 {
    		 try{
    			Button loadMore = (Button)getWindow().getDecorView().findViewById(R.id.btn_load_more);
    			loadMore.setVisibility(View.GONE);
    		 } catch(Exception e) {
    			 Log.v("Error", "Could not set new start"+e.getMessage());
    		 }
    	 }
     }
     
	  /**
	   * Advances start by one page and searches again. "" or "0" counts as 0, so with
	   * items_per_page at 10 the start goes to 10, then 20 on later taps. A non-numeric start
	   * makes parseInt throw.
	   */
	  public void loadMoreResults(View view) 
      {
		   Integer start = Integer.parseInt((((!SearchCriteria.getSearchValue("start").equals("")) && !SearchCriteria.getSearchValue("start").equals("0"))?SearchCriteria.getSearchValue("start"):"0").toString());
		   Integer per_page = Integer.parseInt(ToutImmoActivity.getAppContext().getResources().getString(R.string.items_per_page));
		   SearchCriteria.setSearchValue("start", Integer.toString(start+per_page));
		   searchForAnnonces();
      }

	  static class ViewHolder 
	  {
			public TextView title;
			public TextView content;
			public ImageView iconImage;
	  }

	    /**
	     * Renders each Annonce as an address title plus a multi-line HTML summary. The text fields
	     * are shared scratch values, and each block resets its own fields before filling them.
	     */
	    private class AnnoncesListAdapter extends ArrayAdapter<Annonce>
	    {
	    	private LayoutInflater mInflater;
	        /**
	         * The list passed at construction; row clicks read from it by position.
	         */
	        private ArrayList<Annonce> annonces;
	        private String prix = "";
		    private String contentText = "";
	        private String piece = "";
	        private String addresse = "";
	        private String npa = "";
	        private String dispo = "";
	        private String surface = "";
	        private String distance = "";
	        private String commune = "";
	        private Integer lines = 0;

	        public AnnoncesListAdapter(Context context, int textViewResourceId, ArrayList<Annonce> annonces) 
	        {
	                super(context, textViewResourceId, annonces);
	                this.annonces = annonces;
	                mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }

	        /**
	         * Inflates a fresh row on every call rather than reusing convertView. lines counts the
	         * summary lines and later caps the content view's line count.
	         */
	        public View getView(final int position, View convertView, ViewGroup parent) 
	        {
	        	ViewHolder holder = null;
	        	contentText = "";
	        	lines = 0;
	        	
	        	View row=mInflater.inflate(R.layout.search_results_row, null);
	        	
	        	try {
					holder = new ViewHolder();
					holder.title = (TextView)row.findViewById(R.id.toptext);
					holder.content = (TextView)row.findViewById(R.id.bottomtext);
	        		holder.iconImage = (ImageView)row.findViewById(R.id.logo_icon);
				} catch (Exception e1) {
					Log.v("LogoImage", e1.getLocalizedMessage());
				}
				
				row.setTag(holder);
	            
	            View.OnClickListener makeListener = new View.OnClickListener()
			      {
			    	  public void onClick(View v)
			    	  {
				    	  // Passes only the listing id to AnnonceDetailsActivity, which opens
				    	  // inside the parent TabGroupActivity.
				    	  Annonce ann = annonces.get(position);
				          Intent location = new Intent(getParent(), AnnonceDetailsActivity.class);
				          location.putExtra("annonce_id",ann.getId());
				          ((TabGroupActivity)getParent()).startChildActivity("AnnonceDetailsActivity", location);
			    	  }
			      };
			      row.setOnClickListener(makeListener);
	            
	            try 
	            {
	        	    Annonce ann = annonces.get(position);
	        	    // An address containing "anyType" is shown as an empty title.
	        	    holder.title.setText((ann.getAddresse().indexOf("anyType")==-1)?ann.getAddresse():"");
					
	        	    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					
					holder.content.setText("");
	            	
	        	    String url = "http://www.realestate.example/" + ann.getLocationLogoPictureName();
	            	imageLoader.DisplayImage(url, holder.iconImage);
	            	holder.iconImage.setVisibility(View.VISIBLE);
                     
				    try 
				    {
				    	piece = "";
				        // Room counts use French number symbols, e.g. 3.5 becomes "3,5 pièce(s)";
				        // null or 0.0 gives no text.
				        if (ann.getNombrePieces()!= null && !ann.getNombrePieces().equals(0.0))
						{
					    	NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
					    	piece = nf.format(ann.getNombrePieces()).toString()+" pièce(s)";
					    }
					    
					    prix = "";
					    // An empty given price shows the price-on-request text and takes
					    // precedence over a numeric price. Otherwise a non-zero price becomes
					    // "Frs: " with French digit grouping and a trailing ".-". This block adds
					    // one line whether or not either value was set.
					    if (ann.getGivenPrice() != null && ann.getGivenPrice().equals(""))
					    {
							prix = ToutImmoActivity.getAppContext().getResources().getString(R.string.prix_sur_demande);
					    }
					    else if (ann.getPrix() != null && !ann.getPrix().equals(0.0))
						{
					    	NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
					    	prix = "Frs: " + nf.format(ann.getPrix()).toString()+".-";
					    }
					    lines = lines + 1;
					} 
				    catch (Exception e) 
					{
				    	Log.v("Prix+Piece", e.getLocalizedMessage());
					}
	            	
				    try
				    {
				    	npa = "";
					    // The postal code opens a new line and ends with ", " so the commune
					    // follows on the same line. Without a postal code, the commune opens its
					    // own line.
					    if (ann.getNPA() != null && !ann.getNPA().equals(""))
					    {
							npa = "<br>" + ann.getNPA() + ", ";
					    }
					    
					    commune = "";
					    if (ann.getCommuneName() != null && !ann.getCommuneName().equals(""))
					    {
					    	if ((ann.getNPA() == null || ann.getNPA().equals("")))
					    		commune = commune + "<br>";
					    	
					    	commune = commune + ann.getCommuneName();
					    }
					    lines = lines + 1;
				    }
				    catch (Exception e) 
				    {
				      	Log.v("NPA", e.getLocalizedMessage());
					}
				    try
				    {
					    surface = ""; 
					    if (ann.getSurface() != null && !ann.getSurface().equals(0.0))
					    {
							// "#0" rounds away the decimals, e.g. 85.6 becomes "86", followed by
							// metres with a superscript 2.
							NumberFormat formatter = new DecimalFormat("#0");
					        surface = "<br>Surface: " + formatter.format(ann.getSurface()).toString() + " m<sup>2</sup>";
					        lines = lines + 1;
					    }
				    }
				    catch (Exception e) 
				    {
				      	Log.v("Surface", e.getLocalizedMessage());
					}
				    try
				    {
					    distance = ""; 
					    
					    // Distance is shown only for GEO searches. Values below 1 become whole
					    // metres, e.g. 0.45 gives "450m". From 1 up, one decimal is kept with
					    // "km", e.g. 2.34 gives "2.3km" with the default locale's decimal
					    // separator.
					    if (SearchCriteria.getGlobalValue("SearchType").equals("GEO") && ann.getDistanceFromOrigin() != null && !ann.getDistanceFromOrigin().equals(0.0))
					    {
					    	if (ann.getDistanceFromOrigin() < 1)
					        {
					    		Double dist = ann.getDistanceFromOrigin() * 1000;
								NumberFormat formatter = new DecimalFormat("#0");
								distance = "<br>Distance: " + formatter.format(dist).toString() + "m";
					        }
					    	else
					    	{
					    		NumberFormat formatter = new DecimalFormat("#0.0");
					    		distance = "<br>Distance: " + formatter.format(ann.getDistanceFromOrigin()).toString() + "km";
					    	}
					    		
						    lines = lines + 1;
					    }
				    }
				    catch (Exception e) 
				    {
				      	Log.v("Distance", e.getLocalizedMessage());
					}
				    
				    try 
				    {
				    	dispo = "";
					    if (ann.getDateDisponibilite()!= null && !ann.getDateDisponibilite().toString().equals(""))
					    {
					    	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
					    	// Dates print as day.month.year with a two-digit day and month.
					    	dispo = "<br>Disponibilité: "+formatter.format(ann.getDateDisponibilite()).toString();
					    	lines = lines + 1;
					    }
		            } 
				    catch (Exception e) 
					{
			      		Log.v("Disponibilite", e.getLocalizedMessage());
					}
	            	
				    // Parts are joined in a fixed order: rooms, price, postal code, commune,
				    // distance, surface, availability. A comma joins rooms and price only when
				    // both exist. The later parts start with a <br> where they need a new line,
				    // which Html.fromHtml turns into a line break.
				    contentText = "";
				    if (!piece.equals(""))
				    	contentText = contentText + piece;
				    
				    if(!prix.equals("") && !piece.equals(""))
					    contentText = contentText + ", ";
					    	
				    if(!prix.equals(""))
					    contentText = contentText + prix;
					    
				    if(!npa.equals("")) 
					    contentText = contentText + npa;
					
				    if(!commune.equals("")) 
					    contentText = contentText + commune;    
					    
				    if(!distance.equals("")) 
					    contentText = contentText + distance;    
					    
				    if(!surface.equals("")) 
					    contentText = contentText + surface;  
					    
				    if(!dispo.equals("")) 
					    contentText = contentText + dispo;	
	            	
	            	holder.content.setText(Html.fromHtml(contentText));
				    
					contentText = "";
					// At least two lines are reserved and lines sets the upper limit. Example:
					// price, commune and surface without distance or date allow 3.
					holder.content.setMinLines(2);
					holder.content.setMaxLines(lines);
					holder.content.setSingleLine(false);
	            	holder.content.setTextColor(getResources().getColor(R.color.result_label_color));
	            } 
	            catch (Exception e) 
	            {
	                    Log.v("Error: ", e.getLocalizedMessage());
	            }
	            return row;
	        }
	    }
}
