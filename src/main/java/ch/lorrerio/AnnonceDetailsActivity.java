/*
 * Shows the details of one listing. onCreate first wires the contact, images and map buttons. It
 * then loads the listing from the serialized store using the "annonce_id" intent extra and fills
 * each label inside its own try block, so one failing field leaves the others intact. A background
 * thread then asks TISoapUtility for the image count and posts returnRes to the UI thread, which
 * enables the images button only for a count above zero. The annonce field is shared by the click
 * handlers and that thread. The image viewer is started through the parent TabGroupActivity, and
 * the contact dialog is built on the parent's context.
 */
package ch.lorrerio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ch.lorrerio.groups.TabGroupActivity;
import ch.lorrerio.utility.Annonce;
import ch.lorrerio.utility.SerializeAnnonces;
import ch.lorrerio.utility.TISoapUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 
 * ################################################################
 * 
 *           AnnonceDetailsActivity 
 * 
 * ################################################################
 * 
 * 
 *         Calss used to view details of the selected Annonces
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AnnonceDetailsActivity extends Activity {

	private Integer annonceId;
	/**
	 * Loaded in onCreate. It stays null if the extras or the lookup fail; the per-field catches
	 * and the outer catch in onCreate absorb the resulting exceptions.
	 */
	private Annonce annonce;
	public SerializeAnnonces serializeAnnonce;
	/**
	 * Display strings built in onCreate. prix, surface, piece and dispo stay null, and charges
	 * stays empty, when their source value is zero or empty.
	 */
	private String dispo;
	private String meuble;
	private String prix;
	private String surface;
	private String piece;
	private String charges;

	private Button viewImages;
	private Button contactNous;
	private Dialog dialog;
	/**
	 * Started on a background thread at the end of onCreate so that countImages runs off the UI
	 * thread.
	 */
	private Runnable imagesCount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before contactezNous, viewImages and viewMap run, because each of
		// them looks up its button with findViewById.
		setContentView(R.layout.article_details_layout);

		// Built on the application context held by ToutImmoActivity; getAnnonce below reads the
		// listing through it.
		serializeAnnonce = new SerializeAnnonces(ToutImmoActivity.getAppContext());

		//Contact us Form
		contactezNous();
		
		//View Images Button
		viewImages();
		
		//Button to view the map
		viewMap();
		
		// The outer try catches what the inner blocks leave uncaught, such as a null annonce
		// reaching sendGoogleAnalyticsView, and shows the message in a long toast.
		try {
			View details = getWindow().getDecorView();
			try {
				// Getting the annonce ID
				Bundle extras = getIntent().getExtras();
				// A missing key yields 0 from getInt. A null extras bundle throws, and the
				// exception is logged by the catch below.
				annonceId = extras.getInt("annonce_id");

				annonce = serializeAnnonce.getAnnonce(annonceId);
				
				Button btnSim = (Button) details.findViewById(R.id.btnSimulation);
				
				// The simulation button is shown only for transaction type 1. Every other type
				// uses GONE, so the button also takes no space in the layout.
				if(annonce.getTransactionType()==1)
					btnSim.setVisibility(View.VISIBLE);
				else
					btnSim.setVisibility(View.GONE);				
				
			} catch (Exception exp) {
				Log.v("Annonce Details",exp.getLocalizedMessage());
			}
			try {
				TextView transactionTypeLbl = (TextView) details
						.findViewById(R.id.lblTransaction);
				// Type 0 shows the tab_louer string; any other value shows tab_vendre.
				transactionTypeLbl
						.setText(annonce.getTransactionType() == 0 ? getResources().getString(
								R.string.tab_louer) : getResources().getString(
								R.string.tab_vendre));
			} catch (Exception exp) {
			}
			try {
				TextView categorieLbl = (TextView) details
						.findViewById(R.id.lblCategorie);
				categorieLbl.setText(annonce.getCategoryObjectName());
			} catch (Exception exp) {
			}
			
			// This call sits outside any inner try, so a null annonce ends in the outer catch here
			// and every field below is skipped.
			annonce.sendGoogleAnalyticsView(this);
			
			//TypeName
			try {
				TextView typeLbl = (TextView) details.findViewById(R.id.lblType);
				typeLbl.setText(annonce.getTypeObjectName());
			} catch (Exception exp) {
			}
			
			//Prix
			try {
				prix = null;
				//Prix sur demande
				if(annonce.getGivenPrice().equals("")){
					prix = ToutImmoActivity.getAppContext().getResources().getString(R.string.prix_sur_demande);
				}else{
					NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
					prix = "Frs: " + nf.format(annonce.getPrix()).toString() + ".-";
				}
				
				TextView prixLbl = (TextView) details.findViewById(R.id.lblPrix);
				prixLbl.setText(prix);
				
			} catch (Exception exp) {
			}
			
			//Addresse
			try {
				TextView addresseLbl = (TextView) details.findViewById(R.id.lblAddresse);
				addresseLbl.setText(annonce.getAddresse());
			} catch (Exception exp) {
			}
			
			//Commune
			try {
				TextView regionLbl = (TextView) details.findViewById(R.id.lblRegion);
				regionLbl.setText(annonce.getCommuneName());
			} catch (Exception exp) {
			}
			
			//Surface
			try {
				surface = null;

				// A surface of zero leaves the label as laid out. The "#0" pattern rounds to whole
				// metres, so 84.6 gives "85 m<sup>2</sup>". Html.fromHtml(...).toString() keeps
				// only the text, so the label reads "85 m2".
				if(!annonce.getSurface().equals(0.0)){
					NumberFormat formatter = new DecimalFormat("#0");
					surface = formatter.format(annonce.getSurface()).toString() + " m<sup>2</sup>";

					TextView surfaceLbl = (TextView) details.findViewById(R.id.lblSurface);
					surfaceLbl.setText(Html.fromHtml(surface).toString());
				}
			} catch (Exception exp) {
			}
			
			//Description
			try {
				TextView descriptionLbl = (TextView) details.findViewById(R.id.lblDescription);
				// The description may carry HTML; converting it to a plain string keeps the text
				// and drops the formatting.
				descriptionLbl.setText(Html.fromHtml(annonce.getShortDescription()).toString());
			} catch (Exception exp) {
			}
			
			//Pieces
			try {
				piece = null;

				// Zero rooms leaves the label untouched. The French format keeps fractions, so 3.5
				// rooms shows as "3,5".
				if(!annonce.getNombrePieces().equals(0.0)){
					NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
					piece = nf.format(annonce.getNombrePieces()).toString();

					TextView piecesLbl = (TextView) details.findViewById(R.id.lblPieces);
					piecesLbl.setText(piece);
				}

			} catch (Exception exp) {
			}
			
			//Meuble
			try {
				TextView meubleLbl = (TextView) details.findViewById(R.id.lblMeuble);
				String isMeuble = "Non";
				if (annonce.getIsMeuble()) {
					isMeuble = "Oui";
				}

				meubleLbl.setText(Html.fromHtml(isMeuble).toString());

			} catch (Exception exp) {
			}
			
			//Etage
			try {
				TextView etageLbl = (TextView) details.findViewById(R.id.lblEtage);
				// A null floor throws on toString; the catch then leaves the label as laid out.
				etageLbl.setText(annonce.getEtage().toString());
			} catch (Exception exp) {
			}
			
			//charges
			try {
				// Charges start empty rather than null, so zero charges blank the label. Surface
				// and rooms instead leave their labels untouched.
				charges = "";

				if(!annonce.getCharges().equals(0.0)){
					NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
					charges = "Frs: " + nf.format(annonce.getCharges()).toString() + ".-";
				}

				TextView chargesLbl = (TextView) details.findViewById(R.id.lblCharges);
				chargesLbl.setText(charges);

			} catch (Exception exp) {
			}
			
			
			//DateDisponibilite
			try {
				dispo = null;
				// If the date's string form is empty, the label is left as is. A null date throws
				// here and is caught. Any other date is shown with the day.month.year pattern.
				if(annonce.getDateDisponibilite().toString().equals("")){

				}else{

					SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
					dispo = formatter.format(annonce.getDateDisponibilite()).toString();

					TextView dispoLbl = (TextView) details.findViewById(R.id.lblDisponibilite);
					dispoLbl.setText(dispo);
				}
			} catch (Exception exp) {
			}
		} catch (Exception exp) {
			Toast.makeText(this, exp.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		
		//Thread to retrieve Image count
		imagesCount = new Runnable(){
		    public void run() {
		        countImages();
		    }
		};
		Thread thread =  new Thread(null, imagesCount, "ToutImmobilierBackgroundImagesCount");
		thread.start();

	}
	
	/**
	 * 
	 * This method will open our simulator web Site
	 * 
	 * 
	 * @param v
	 */
	public void openSimulation(View v){		
		// Reports the click through annonce, then hands the fixed simulator address to whichever
		// app handles ACTION_VIEW.
		annonce.sendGoogleAnalyticsBannerClick(this);
		
		String url = "http://www.bcge.ch/index.php?SubMenu=particuliers&SubSubMenu=finance&SubSubSubMenu=credit&label_x=simulateur-PH&lang=fr&commun=0&site=toutimmo";

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * 
	 * Enables the images button once the number of images is known
	 * 
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			// Runs on the UI thread through runOnUiThread in countImages, and looks the button up
			// again each time it runs.
			viewImages = (Button) findViewById(R.id.btnViewImages);

			if ( noOfImages > 0)
				viewImages.setEnabled(true);
			else
				viewImages.setEnabled(false);
		}
	};

	/**
	 * Written by the background thread and read by returnRes. If the web service call fails, it
	 * keeps 0 and the button ends up disabled.
	 */
	private Integer noOfImages = 0;

	private void countImages() {

		// background call to the web service
		try{
			noOfImages = TISoapUtility.imagesCount(annonce.getId());	
		}catch(Exception ex){
			Log.v("Error","Could not count images" + ex.getMessage());
		}

		// Switching to UI Thread to update the Button
		runOnUiThread(returnRes);
	}


	/**
	 * 
	 * View Images Button, Group activity must be use since we are working in a TabView.
	 * 
	 */
	public void viewImages() {

		// On click, builds an intent on the parent's context carrying annonceId and starts it
		// under the fixed tag "ImageViewerActivity". getParent must be a TabGroupActivity, or the
		// cast throws.
		viewImages = (Button) findViewById(R.id.btnViewImages);
		viewImages.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				//Display a new Activity which will run the image slide show
				Intent location = new Intent(AnnonceDetailsActivity.this
						.getParent(), ImageViewerActivity.class);

				//Passing selected annonce ID
				location.putExtra("annonce_id", annonceId);

				// This will give us the context of the current activity
				((TabGroupActivity) AnnonceDetailsActivity.this.getParent())
				.startChildActivity("ImageViewerActivity", location);
			}
		});

	}
	
	/**
	 * 
	 * Method to view the address on a map
	 */
	public void viewMap() {

		Button btnCarte = (Button)findViewById(R.id.btnCarte);
		
		btnCarte.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri geoLocation;
				
				// The toast appears only when the address is empty and both coordinates are zero.
				// Otherwise a coordinate geo URI is built first.
				if(annonce.getAddresse().equals("") &&
					annonce.getLatitude()==0 && annonce.getLongitude()==0)
				{
					Toast.makeText(AnnonceDetailsActivity.this, "Aucun renseignement géographique disponible", Toast.LENGTH_LONG).show();
				}
				else{
					
					geoLocation = Uri.parse("geo:"+annonce.getLatitude()+","+annonce.getLongitude());
					
					// A non-empty address replaces the coordinates with a query in which spaces
					// become '+'; for example, "a b c" gives "geo:0,0?q=a+b+c".
					if(!annonce.getAddresse().equals("")){
						geoLocation = Uri.parse("geo:0,0?q=" + annonce.getAddresse().replace(' ','+')); //Searching by address instead of coordinates
					}
					
					intent.setData(geoLocation);
					// The intent starts only if some app resolves it; otherwise the tap does
					// nothing.
					if (intent.resolveActivity(getPackageManager()) != null) {
					    startActivity(intent);
					}
					
				}
				

			}
		});

	}
	
	/**
	 * 
	 * Here is the contact us form, the dialog is closed once the user
	 * has filled up all the fields
	 * 
	 */
	public void contactezNous(){
		//Button
		contactNous = (Button) findViewById(R.id.btnContactezNous);
		contactNous.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//Dialog
				dialog = new Dialog(AnnonceDetailsActivity.this.getParent());
				// Each tap builds a new dialog on the parent's context and stores it in the dialog
				// field, which the send handler dismisses.
				dialog.setContentView(R.layout.contact_layout);
				dialog.setTitle(getResources().getString(R.string.ask_folder_title));
				// Being cancelable lets the back key close the dialog without filling any field.
				dialog.setCancelable(true);
				
				//Object inside the form
				Button button = (Button) dialog.findViewById(R.id.btnEnvoyerContact);
				final TextView editPrenom = (TextView) dialog.findViewById(R.id.edtPrenom);
				final TextView editNom = (TextView) dialog.findViewById(R.id.edtNom);
				final TextView editEmail = (TextView) dialog.findViewById(R.id.edtEmail);
				
				// The dialog is closed only when every field is filled
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The checks run in the order first name, last name, email. The first
						// empty field ends the chain with no message, so the dialog simply stays
						// open.
						if(editPrenom.getText().toString().equals(""))
						{
							
						}else if(editNom.getText().toString().equals("")){
							
						}else if(editEmail.getText().toString().equals("")){
							
						}
						else{
							dialog.dismiss();
						}
					}
				});

				dialog.show();
			}
		});
	}

}
