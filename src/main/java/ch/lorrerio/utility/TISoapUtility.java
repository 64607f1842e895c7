/*
 * Builds SOAP 1.2 requests for a listings web service, sends them over HTTP and turns the replies
 * into Annonce lists, image URL arrays or an image count. Each public entry point first replaces
 * the shared static request with a new SoapObject for its operation. It then adds parameters,
 * either through setParameters, which reads SearchCriteria, or inside getImages and
 * getImagesCount, which add the listing id. Finally it sends that request and parses the reply.
 * Because request is one static field, each call assumes no other search is building or sending a
 * request at the same time.
 */
package ch.lorrerio.utility;

import android.util.Log;
import android.widget.Toast;

import ch.lorrerio.R;
import ch.lorrerio.ToutImmoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * This class will construct SOAP 1.2 API request and build Annonce List to hold the web-service response
 *
 */

public class TISoapUtility {
	
	// Soap params
	private static final String WSDL_TARGET_NAMESPACE	= "http://ws.listings-api.example/";
	/**
	 * SOAP action URIs are sent with the HTTP call and pair with the operation names below; the
	 * namespace constant above is used as the namespace of every request object.
	 */
	private static final String SOAP_ACTION_ADVANCED 	= "http://www.listings-actions.example/getAdvancedSearch";
	private static final String SOAP_ACTION_PROXIMITY 	= "http://www.listings-actions.example/getPromixity";
	/**
	 * Single endpoint shared by every operation; only the SOAP action and the request's operation
	 * name differ between calls.
	 */
	private final static String SOAP_ADDRESS 			= "http://ws.listings-api.example/ImmoMobile.asmx";
	/**
	 * Operation names become the root element of the request body, so they must match the
	 * service's method names exactly, including the spelling of getPromixityList.
	 */
	private final static String ADVANCED_SEARCH         = "getAdvancedSearchList";
	private final static String PROXIMITY_SEARCH         = "getPromixityList";
	/**
	 * Image operations use their own action and name pairs, but the same address, envelope setup
	 * and listing id parameter.
	 */
	private final static String SOAP_ACTION_IMAGES_COUNT = "http://www.listings-actions.example/GetImagesCountForAnnonce";
	private final static String SOAP_ACTION_IMAGES 		 = "http://www.listings-actions.example/GetImagesForAnnonce";
	private final static String IMAGES_SEARCH 			 = "GetImagesForAnnonce";
	private final static String IMAGES_COUNT_SEARCH 	 = "GetImagesCountForAnnonce";
	
	/**
	 * Request being assembled: each public entry point replaces it, setParameters or the image
	 * methods add properties, and the transport serializes it. Calling getAnnonces directly reuses
	 * whatever request was built last.
	 */
	private static SoapObject request; 
	/**
	 * Reset to null before each call; getImages stores its parsed reply here, while getAnnonces
	 * reads its reply into a local variable instead.
	 */
	private static SoapObject response;
	/**
	 * Holds the row currently being mapped in getAnnonces' loop and keeps the last row after the
	 * loop ends.
	 */
	private static SoapObject tableRow = null;
	
	/**
	 * Creates the proximity request, but which parameters are added depends on the global
	 * SearchType, not on this method. The SOAP action chosen in getAnnonces also depends on
	 * SearchType being GEO.
	 */
	public final static ArrayList<Annonce> proximitySearch(){
		request = new SoapObject(WSDL_TARGET_NAMESPACE, PROXIMITY_SEARCH);
		
		setParameters();
		
		return getAnnonces();
	}

	/**
	 * Same flow as proximitySearch with the advanced operation name; parameters and SOAP action
	 * still follow SearchType.
	 */
	public final static ArrayList<Annonce> advancedSearch(){
		request = new SoapObject(WSDL_TARGET_NAMESPACE, ADVANCED_SEARCH);
		
		setParameters();
		
		return getAnnonces();
	}
	
	/**
	 * Creates the image list request; getImages adds the id and sends it, so this is the path that
	 * sets the operation name before getImages runs.
	 */
	public final static String[] imagesSearch(Integer annonceId){
		request = new SoapObject(WSDL_TARGET_NAMESPACE, IMAGES_SEARCH);
		
		return getImages(annonceId);
	}
	
	/**
	 * Creates the count request and delegates to getImagesCount, which returns 0 whenever the
	 * reply cannot be read.
	 */
	public final static Integer imagesCount(Integer annonceId){
		request = new SoapObject(WSDL_TARGET_NAMESPACE, IMAGES_COUNT_SEARCH);
		
		return getImagesCount(annonceId);
	}
	
	/**
	 * Adds proximity parameters in a fixed order: transactionType when set, then categorie,
	 * longitude and latitude with defaults, then a fixed distance, start and nbItems. Any
	 * exception, for example a non-numeric items_per_page resource, is only logged. The properties
	 * already added stay on the request, and it is sent anyway.
	 */
	private final static void setParametersForProximity(){
		try{
			PropertyInfo pi = new PropertyInfo(); 

			// An empty transaction type omits the property entirely rather than sending a default,
			// unlike the advanced search.
			if(!SearchCriteria.getGlobalValue("TransactionType").equals("")){
				// TRANSACTION TYPE
				pi = new PropertyInfo(); 
				pi.setName("transactionType");
				pi.setValue(SearchCriteria.getGlobalValue("TransactionType"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
				
			// An empty category falls back to "1", so the service always receives a categorie
			// value for proximity searches.
			if(!SearchCriteria.getSearchValue("categorie").equals("")){
				// CATEGORY
				pi = new PropertyInfo(); 
				pi.setName("categorie");
				pi.setValue(SearchCriteria.getSearchValue("categorie"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
			else{
				// CATEGORY
				pi = new PropertyInfo(); 
				pi.setName("categorie");
				pi.setValue("1");
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
			
			// LONGITUDE
		
			if(!SearchCriteria.getSearchValue("longitude").equals("")){
				// Coordinates are passed as the strings held in SearchCriteria, typed Double; no
				// parsing or range check happens here.
				pi = new PropertyInfo(); 
				pi.setName("longitude");
				pi.setValue(SearchCriteria.getSearchValue("longitude"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			else{
				// With no stored longitude or latitude, fixed default coordinates are sent, so a
				// search without a location still returns results around that point.
				pi = new PropertyInfo(); 
				pi.setName("longitude");
				pi.setValue("6.143778");
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			
			// LATITUDE
			if(!SearchCriteria.getSearchValue("latitude").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("latitude");
				pi.setValue(SearchCriteria.getSearchValue("latitude"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			else{
				pi = new PropertyInfo(); 
				pi.setName("latitude");
				pi.setValue("46.185680");
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			
			// DISTANCE FIXED !!
			pi = new PropertyInfo(); 
			// Distance is always "500000" regardless of any criteria, so the radius cannot be
			// changed from the UI through this path.
			pi.setName("distance");
			pi.setValue("500000");
			pi.setType(Double.class);
			request.addProperty(pi); 
			
			String start = "";
			// Paging start defaults to "1" when no start value is stored; later pages rely on the
			// caller writing the next start into SearchCriteria.
			if(!SearchCriteria.getSearchValue("start").equals("")){
				start = SearchCriteria.getSearchValue("start");
			}
			else{
				start = "1";
			}
			
			// START
			PropertyInfo pi1 = new PropertyInfo(); 
			pi1.setName("start");
			pi1.setValue(start);
			pi1.setType(Integer.class);
			request.addProperty(pi1);
				
			// COUNT
			pi1 = new PropertyInfo(); 
			pi1.setName("nbItems");
			// Page size comes from the items_per_page string resource parsed to int; a non-numeric
			// resource throws here and is caught below, leaving nbItems unset.
			pi1.setValue(Integer.parseInt(ToutImmoActivity.getAppContext().getResources().getString(R.string.items_per_page)));
			pi1.setType(Integer.class);
			request.addProperty(pi1);
		}
		catch(Exception ex){
			// Swallowing the error keeps the search going with a partial request instead of
			// failing the caller.
			Log.v("Error", "Could not set parameters: " + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Simple search sends only the criteria that are non-empty, with no defaults except start.
	 * Region, category and type are typed Integer; rooms and cp are typed Double.
	 */
	private final static void setParametersForSimple(){
		try{
			PropertyInfo pi = new PropertyInfo(); 


			// The checks call equals on the returned value, so they assume SearchCriteria returns
			// "" rather than null for unset keys; a null would throw and be caught below.
			if(!SearchCriteria.getGlobalValue("TransactionType").equals("")){
				// TRANSACTION TYPE
				pi = new PropertyInfo(); 
				pi.setName("transactionType");
				pi.setValue(SearchCriteria.getGlobalValue("TransactionType"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}

			// CANTON
			if(!SearchCriteria.getSearchValue("region").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("region");
				pi.setValue(SearchCriteria.getSearchValue("region"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}

			// CATEGORY
			if(!SearchCriteria.getSearchValue("categorie").equals("")){
				pi = new PropertyInfo();
				pi.setName("categorie");
				pi.setValue(SearchCriteria.getSearchValue("categorie"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
				
			// LOGEMENT
			if(!SearchCriteria.getSearchValue("type").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("type");
				pi.setValue(SearchCriteria.getSearchValue("type"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
			
			// NBPIECES MIN
			if(!SearchCriteria.getSearchValue("nbPiecesMin").equals("")){
				// Room counts are typed Double so values such as 3.5 can be sent as strings
				// without conversion.
				pi = new PropertyInfo(); 
				pi.setName("nbPiecesMin");
				pi.setValue(SearchCriteria.getSearchValue("nbPiecesMin"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			
			// NBPIECES MAX
			if(!SearchCriteria.getSearchValue("nbPiecesMax").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("nbPiecesMax");
				pi.setValue(SearchCriteria.getSearchValue("nbPiecesMax"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			
			// Here cp is typed Double, whereas the advanced search sends the same key typed
			// String.
			if(!SearchCriteria.getSearchValue("cp").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("cp");
				pi.setValue(SearchCriteria.getSearchValue("cp"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			
			String start = "";
			if(!SearchCriteria.getSearchValue("start").equals("")){
				start = SearchCriteria.getSearchValue("start");
			}
			else{
				start = "1";
			}
			
			// START
			pi = new PropertyInfo(); 
			pi.setName("start");
			pi.setValue(start);
			pi.setType(Integer.class);
			request.addProperty(pi);
				
			// COUNT
			pi = new PropertyInfo(); 
			pi.setName("nbItems");
			pi.setValue(Integer.parseInt(ToutImmoActivity.getAppContext().getResources().getString(R.string.items_per_page)));
			pi.setType(Integer.class);
			request.addProperty(pi);
		}
		
		catch(Exception ex){
			Log.v("Error", "Could not set parameters: " + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Advanced search sends defaults for transactionType, region and categorie so those three are
	 * always present. The optional filters (type, rooms, furnished, surface, price, cp) are added
	 * only when non-empty, followed by start and nbItems.
	 */
	private final static void setParametersForAdvanced(){
		try{
			PropertyInfo pi = new PropertyInfo(); 
			// Unlike the simple and proximity searches, an empty transaction type is sent as "0"
			// instead of being omitted.
			if(!SearchCriteria.getGlobalValue("TransactionType").equals("")){
				// TRANSACTION TYPE
				pi = new PropertyInfo(); 
				pi.setName("transactionType");
				pi.setValue(SearchCriteria.getGlobalValue("TransactionType"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
			else{
				pi = new PropertyInfo(); 
				pi.setName("transactionType");
				pi.setValue("0");
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
				// TRANSACTION TYPE
			
			// CANTON
			if(!SearchCriteria.getSearchValue("region").equals("") && !SearchCriteria.getSearchValue("region").equals("0")){
				pi = new PropertyInfo(); 
				pi.setName("region");
				pi.setValue(SearchCriteria.getSearchValue("region"));
				pi.setType(Integer.class); 
				request.addProperty(pi);
			}
			else{
				pi = new PropertyInfo(); 
				pi.setName("region");
				pi.setValue("1");
				pi.setType(Integer.class); 
				request.addProperty(pi);
			}
			// CANTON
			
			// CATEGORY
			if(!SearchCriteria.getSearchValue("categorie").equals("")){
				pi = new PropertyInfo();
				pi.setName("categorie");
				pi.setValue(SearchCriteria.getSearchValue("categorie"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
			else{
				// Missing category defaults to "1", matching the proximity search default.
				pi = new PropertyInfo(); 
				pi.setName("categorie");
				pi.setValue("1");
				pi.setType(Integer.class);
				request.addProperty(pi);
			}	
			// CATEGORY
			
				// LOGEMENT
			if(!SearchCriteria.getSearchValue("type").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("type");
				pi.setValue(SearchCriteria.getSearchValue("type"));
				pi.setType(Integer.class);
				request.addProperty(pi);
			}
			// LOGEMENT
			
			// NBPIECES MIN
			if(!SearchCriteria.getSearchValue("nbPiecesMin").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("nbPiecesMin");
				pi.setValue(SearchCriteria.getSearchValue("nbPiecesMin"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			// NBPIECES MIN
			
			// NBPIECES MAX
			if(!SearchCriteria.getSearchValue("nbPiecesMax").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("nbPiecesMax");
				pi.setValue(SearchCriteria.getSearchValue("nbPiecesMax"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}
			// NBPIECES MAX
			
			// MEUBLE
			if(!SearchCriteria.getSearchValue("isMeuble").equals("")){
				// The furnished flag is sent as the stored string typed Boolean, so the stored
				// value must be text the service accepts as a boolean.
				pi = new PropertyInfo(); 
				pi.setName("isMeuble");
				pi.setValue(SearchCriteria.getSearchValue("isMeuble"));
				pi.setType(Boolean.class);
				request.addProperty(pi);
			}		
			// MEUBLE
			
			// SURFACE MIN
			if(!SearchCriteria.getSearchValue("surfaceMin").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("surfaceMin");
				pi.setValue(SearchCriteria.getSearchValue("surfaceMin"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}		
			// SURFACE MIN
			
			// SURFACE MAX
			if(!SearchCriteria.getSearchValue("surfaceMax").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("surfaceMax");
				pi.setValue(SearchCriteria.getSearchValue("surfaceMax"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}		
			// SURFACE MAX
			
			// PRICE MIN
			if(!SearchCriteria.getSearchValue("prixMin").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("prixMin");
				pi.setValue(SearchCriteria.getSearchValue("prixMin"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}			
			// PRICE MIN
			
			// PRICE MAX
			if(!SearchCriteria.getSearchValue("prixMax").equals("")){
				pi = new PropertyInfo(); 
				pi.setName("prixMax");
				pi.setValue(SearchCriteria.getSearchValue("prixMax"));
				pi.setType(Double.class);
				request.addProperty(pi);
			}			
			// PRICE MAX
			
			// CP
			if(!SearchCriteria.getSearchValue("cp").equals("")){
				// cp typed String here lets leading zeros or non-numeric postal codes pass through
				// unchanged.
				pi = new PropertyInfo(); 
				pi.setName("cp");
				pi.setValue(SearchCriteria.getSearchValue("cp"));
				pi.setType(String.class);
				request.addProperty(pi);
			}			
			// CP
			
			String start = "";
			if(!SearchCriteria.getSearchValue("start").equals("")){
				start = SearchCriteria.getSearchValue("start");
			}
			else{
				start = "1";
			}
			
			// START
			pi = new PropertyInfo(); 
			pi.setName("start");
			pi.setValue(start);
			pi.setType(Integer.class);
			request.addProperty(pi);
			
			// COUNT
			PropertyInfo pi1 = new PropertyInfo(); 
			pi1.setName("nbItems");
			// Same items_per_page resource as the other builders, so all search types use one page
			// size.
			pi1.setValue(Integer.parseInt(ToutImmoActivity.getAppContext().getResources().getString(R.string.items_per_page)));
			pi1.setType(Integer.class);
			request.addProperty(pi1);
		}
		
		catch(Exception ex){
			// A failure partway leaves earlier properties on the request; getAnnonces still sends
			// it.
			Log.v("Error", "Could not set parameters: " + ex.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Dispatches on SearchType. Any value other than SIMPLE, GEO or ADVANCED adds no parameters,
	 * and the bare request is still sent by getAnnonces.
	 */
	private final static void setParameters(){
		if(SearchCriteria.getGlobalValue("SearchType").equals("SIMPLE")){
			setParametersForSimple();
		}
		else if(SearchCriteria.getGlobalValue("SearchType").equals("GEO")){
			setParametersForProximity();
		}
		else if(SearchCriteria.getGlobalValue("SearchType").equals("ADVANCED")){
			setParametersForAdvanced();
		}
	}
	
	/**
	 * Sends the current request and maps every child of the reply to an Annonce. The result is an
	 * empty list when the reply has no rows, and null when reading or casting the reply fails.
	 * Callers therefore have to handle null separately from empty.
	 */
	public final static ArrayList<Annonce> getAnnonces(){
		// Create SOAP message from a SoapObject ***
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		// dotNet makes ksoap2 serialize parameters the way .NET ASMX services expect, which this
		// .asmx endpoint needs.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request); 
		
		Log.v("Request", request.toString());
		
		ArrayList<Annonce> annoces = new ArrayList<Annonce>();  
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		// Explicit XML declaration with UTF-8 so accented text in parameters is declared correctly
		// to the server.
		httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		httpTransport.debug = true; 
		// Cleared before the call, though this method reads its reply from the envelope into a
		// local variable rather than into this field.
		response = null;

		try {   
			// Only GEO uses the proximity action; SIMPLE and ADVANCED both go through the advanced
			// action. A transport failure is printed and the code moves on to read the envelope.
			if(SearchCriteria.getGlobalValue("SearchType").equals("GEO")){
				httpTransport.call(SOAP_ACTION_PROXIMITY, envelope);
			}
			else{
				httpTransport.call(SOAP_ACTION_ADVANCED, envelope);
			}
		} catch (Exception exception) { 
			exception.printStackTrace();
		}

		try{
			// If the call failed or the body is not a SoapObject, this throws and control jumps to
			// the outer catch, producing a null list.
			SoapObject Toutesresponse = (SoapObject)envelope.getResponse();

			// Each property of the reply is treated as one table row; a row that is not a
			// SoapObject throws and aborts the whole list.
			for(int i=0; i < Toutesresponse.getPropertyCount(); i++) {
				tableRow = (SoapObject) Toutesresponse.getProperty(i);  //Table
				// A new parser per row; it expects dates as year-month-day.
				SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd");

				Annonce ann = new Annonce();
				// Each field has its own try so a missing or malformed value leaves only that
				// setter uncalled, and the row is still added with the rest.
				try {
					ann.setId(Integer.parseInt(tableRow.getPropertySafelyAsString("Id")));
				} catch (Exception e) {}
				try {
					ann.setAddresse(tableRow.getPropertySafelyAsString("Adresse").toString());
				} catch (Exception e) {}
				try {
					ann.setTransactionType(Integer.parseInt(tableRow.getPropertySafelyAsString("TransactionType").toString()));
				} catch (Exception e) {}
				try {	
					ann.setCategoryObjectId(Integer.parseInt(tableRow.getPropertySafelyAsString("CategoryObjectId").toString()));
				} catch (Exception e) {}
				try {
					ann.setTypeObjectId(Integer.parseInt(tableRow.getPropertySafelyAsString("TypeObjectId").toString()));
				} catch (Exception e) {}
				try {
					ann.setNombrePieces(Double.parseDouble(tableRow.getPropertySafelyAsString("NombrePieces").toString()));
				} catch (Exception e) {}
				try {
					ann.setPrix(Double.parseDouble(tableRow.getPropertySafelyAsString("Prix").toString()));
				} catch (Exception e) {}
				try {
					ann.setSurface(Double.parseDouble(tableRow.getPropertySafelyAsString("Surface").toString()));
				} catch (Exception e) {}
				try {
					// Cuts the value to its first ten characters, so a timestamp such as
					// "YYYY-MM-DDThh:mm:ss" is parsed as its date only.
					ann.setDateDisponibilite(parserSDF.parse(tableRow.getPropertySafelyAsString("DateDisponibilite").toString().substring(0, 10)));
				} catch (Exception e) {}
				try {
					ann.setShortDescription(tableRow.getPropertySafelyAsString("ShortDescription").toString());
				} catch (Exception e) {}
				try {
					ann.setUrl(tableRow.getPropertySafelyAsString("Url").toString());
				} catch (Exception e) {}
				try {
					// If SearchDescription itself fails to read, the fallbacks below are skipped
					// as well, because they share this try.
					ann.setSearchDescription(tableRow.getPropertySafelyAsString("SearchDescription").toString());

					// Fall back to ShortDescription, then LongDescription, if SearchDescription is empty
					if("".equals(ann.getSearchDescription()))
					{
						ann.setSearchDescription(tableRow.getPropertySafelyAsString("ShortDescription").toString());

						if("".equals(ann.getSearchDescription())){
							ann.setSearchDescription(tableRow.getPropertySafelyAsString("LongDescription").toString());
						}
					}
				} catch (Exception e) {}
				try {
					// Boolean.parseBoolean never throws; anything other than "true", ignoring
					// case, becomes false.
					ann.setIsMeuble(Boolean.parseBoolean(tableRow.getPropertySafelyAsString("IsMeuble").toString()));
				} catch (Exception e) {}
				try {
					ann.setClientId(Integer.parseInt(tableRow.getPropertySafelyAsString("ClientId").toString()));
				} catch (Exception e) {}
				try {
					// Website takes the same Url field as setUrl above, so the two hold identical
					// values.
					ann.setWebsite(tableRow.getPropertySafelyAsString("Url").toString());
				} catch (Exception e) {}
				try {
					ann.setLocationLogoPictureName(tableRow.getPropertySafelyAsString("LocationLogoPictureName").toString());
				} catch (Exception e) {}
				try {
					ann.setVenteLogoPictureName(tableRow.getPropertySafelyAsString("VenteLogoPictureName").toString());
				} catch (Exception e) {}
				try {
					ann.setClientImportFolderName(tableRow.getPropertySafelyAsString("ClientImportFolderName").toString());
				} catch (Exception e) {}
				try {
					ann.setClientPictureFolderName(tableRow.getPropertySafelyAsString("ClientPictureFolderName").toString());
				} catch (Exception e) {}
				try {
					ann.setCommuneName(tableRow.getPropertySafelyAsString("CommuneName").toString());
				} catch (Exception e) {}
				try {
					ann.setNPA(tableRow.getPropertySafelyAsString("NPA").toString());
				} catch (Exception e) {}
				try {
					// Not truncated like DateDisponibilite; DateFormat.parse reads from the start
					// of the string and does not need to consume the whole string, so trailing
					// time text still parses.
					ann.setPublicationStartDate(parserSDF.parse(tableRow.getPropertySafelyAsString("PublicationStartDate").toString()));
				} catch (Exception e) {}
				try {
					ann.setCategoryObjectName(tableRow.getPropertySafelyAsString("CategoryObjectName").toString());
				} catch (Exception e) {}
				try {
					ann.setTypeObjectName(tableRow.getPropertySafelyAsString("TypeObjectName").toString());
				} catch (Exception e) {}
				try {
					ann.setGivenPrice(tableRow.getPropertySafelyAsString("GivenPrice").toString());
				} catch (Exception e) {}
				try {
					ann.setLatitude(Double.parseDouble(tableRow.getPropertySafelyAsString("Latitude").toString()));
				} catch (Exception e) {}
				try {
					ann.setLongitude(Double.parseDouble(tableRow.getPropertySafelyAsString("Longitude").toString()));
				} catch (Exception e) {}
				try {
					ann.setDistanceFromOrigin(Double.parseDouble(tableRow.getPropertySafelyAsString("DistanceFromOrigin").toString()));
				} catch (Exception e) {}
				try {
					ann.setCharges(Double.parseDouble(tableRow.getPropertySafelyAsString("Charges").toString()));
				} catch (Exception e) {}
				try {
					//Etage
					try {
						// The inner try lets a bad Etage fall through to the ForcedEtage fallback
						// instead of skipping it.
						ann.setEtage(Integer.parseInt(tableRow.getPropertySafelyAsString("Etage").toString()));
					} catch (Exception e) {}
					// ForcedEtage is used only when getEtage still returns null after the attempt
					// above; a failure here is absorbed by the outer try.
					if(ann.getEtage() == null){
						ann.setEtage(Integer.parseInt(tableRow.getPropertySafelyAsString("ForcedEtage").toString()));
					}
				} catch (Exception e) {}
				annoces.add(ann);
			}  
		}
		catch(Exception ex){
			// Reached when the reply cannot be read at all; the user sees the exception message as
			// a long Toast.
			Log.v("Error", "Found annonces: " + ex.getLocalizedMessage());
			Toast.makeText(ToutImmoActivity.getAppContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			// Null rather than a partial list, so rows mapped before the failure are discarded.
			annoces = null;
		}	  

		// Returns an empty list when the reply had zero rows, unlike the null used for a failed
		// reply.
		return annoces;
	}
	
	/**
	 * Adds the listing id to the current request and returns one string per property of the reply.
	 * It assumes imagesSearch has just created the request; called otherwise, the id is appended
	 * to whatever request is current.
	 */
	public final static String[] getImages(Integer annonceId){
		// Create SOAP for images
		SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope2.dotNet = true;
		envelope2.setOutputSoapObject(request); 
		
		PropertyInfo pi = new PropertyInfo(); 

		pi.setName("id");
		// The id is sent as its decimal string typed Integer; a null annonceId throws here before
		// any request is sent.
		pi.setValue(annonceId.toString());
		pi.setType(Integer.class);
		request.addProperty(pi);
		
		Log.v("Request Images", request.toString());
		String[] images = null;
		
		HttpTransportSE httpTransport2 = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport2.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		httpTransport2.debug = true; 
		response = null;

		try {   
			httpTransport2.call(SOAP_ACTION_IMAGES, envelope2);
		} catch (Exception exception) { 
			exception.printStackTrace();
		}
		
		try{
			response = (SoapObject)envelope2.getResponse();
			// The array length equals the property count, so a reply with no images gives an empty
			// array, while a failed read leaves images null.
			images = new String[response.getPropertyCount()];
			for(int i=0; i < response.getPropertyCount(); i++) {
				String url = response.getPropertyAsString(i);
				images[i] = url;
			} 
		}
		catch(Exception ex){
			// Errors are only logged; callers must check for a null array.
			Log.v("Response Err", ex.getLocalizedMessage());
		}
		
		return images;  
	}
	
	/**
	 * Same flow as getImages but expects a single primitive reply and parses it as an integer
	 * count.
	 */
	private final static Integer getImagesCount(Integer annonceId){
		// Create SOAP for images count
		SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope2.dotNet = true;
		envelope2.setOutputSoapObject(request); 
		
		PropertyInfo pi = new PropertyInfo(); 

		pi.setName("id");
		pi.setValue(annonceId.toString());
		pi.setType(Integer.class);
		request.addProperty(pi);
		// Starts at 0, which is what callers receive whenever the call, cast or parse fails.
		Integer images = 0;
		
		HttpTransportSE httpTransport2 = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport2.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		httpTransport2.debug = true; 
		SoapPrimitive resp = null;

		try {   
			httpTransport2.call(SOAP_ACTION_IMAGES_COUNT, envelope2);
		} catch (Exception exception) { 
			exception.printStackTrace();
		}
		
		try{
			// A reply that is not a SoapPrimitive throws a ClassCastException, caught below, which
			// leaves the count at 0.
			resp = (SoapPrimitive)envelope2.getResponse();
			Log.v("response", resp.toString());
			// The primitive's text must be a plain integer such as "4"; anything else makes
			// parseInt throw, caught below, leaving 0.
			images = Integer.parseInt(resp.toString());
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log.v("Response Err", String.valueOf(resp));
		}
		
		return images;   
	}
}
