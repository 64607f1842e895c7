package ch.lorrerio.utility;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.lorrerio.R;
import ch.lorrerio.ToutImmoActivity;

import java.util.ArrayList;

public class TIListAdapter extends ArrayAdapter<Annonce>
{
	private ArrayList<Annonce> annonces;
    
    public TIListAdapter(Context context, int textViewResourceId, ArrayList<Annonce> objects) {
            super(context, textViewResourceId, objects);
            this.annonces = objects;
    }
    
    /**
     * Rows are recycled, so a passed-in view keeps its previous row's texts until they are set
     * below.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
            // assign the view we are converting to a local variable
            View v = convertView;
            // first check to see if the view is null. if so, we have to inflate it.
            // to inflate it basically means to render, or show, the view.
            if (v == null) 
            {
                LayoutInflater li = (LayoutInflater)ToutImmoActivity.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.search_results_row, null);
            }
            
            // If filling the row fails, the error is only logged and the view is returned as is,
            // possibly still showing another annonce.
            try
            {
	            Annonce ann = annonces.get(position);
	            
	            TextView title = (TextView)v.findViewById(R.id.toptext);
	            TextView content = (TextView)v.findViewById(R.id.bottomtext);
	            // Only the title lookup is checked, so the layout must hold bottomtext whenever it
	            // holds toptext.
	            if(title!=null)
	            {
	            	title.setText(ann.getAddresse());
	            	content.setText(ann.getCommuneName());
	            }
            }
            catch(Exception ex)
            {
            	Log.v("Error: ", ex.getLocalizedMessage());
            }
             
            // the view must be returned to our activity
            return v;
        }
}
