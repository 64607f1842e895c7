/*
 * Holds one property listing (address, price, size, dates, client, type and category, coordinates,
 * descriptions) through plain getters and setters, and is Serializable so SearchCriteria can store
 * lists of listings as Java-serialized bytes in Base64 inside preferences. A static helper removes
 * accents from text. Two methods report to Google Analytics through the tracker held by the
 * MyApplication instance: one a detail view carrying this listing's id, transaction type, category
 * and client, the other a fixed banner view that uses no listing data. Both catch any failure and
 * show a short toast instead of throwing.
 */
package ch.lorrerio.utility;

import android.app.Activity;
import android.widget.Toast;

import ch.lorrerio.AnnonceDetailsActivity;
import ch.lorrerio.MyApplication;
import ch.lorrerio.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.Date;

public class Annonce implements Serializable
{
	/**
	 * Stored copies in preferences are read back with this UID; changing it makes earlier stored
	 * listings fail to deserialize, and getSelectedAnnonce then logs and skips them.
	 */
	private static final long serialVersionUID = 2728303393892966272L;
	private String Addresse;
	private String NPA;
	private String CommuneName;
	/**
	 * Every numeric and boolean field is boxed, so each stays null until set; callers that unbox
	 * one must check for null first.
	 */
	private Double NombrePieces;
	private Double Prix;
	private Double Charges;
	private Double Surface;
	private Date DateDisponibilite;
	private Date PublicationStartDate;
	private String Url;
	private Boolean IsMeuble;
	private Integer ClientId;
	private String Website;
	private String LocationLogoPictureName;
	private String VenteLogoPictureName;
	private String ClientImportFolderName;
	private String ClientPictureFolderName;
	/**
	 * sendGoogleAnalyticsView reports 0 as "Location" and any other value as "Sale"; a null here
	 * throws on unboxing and ends in the error toast.
	 */
	private Integer TransactionType;
	private Integer TypeObjectId;
	private String TypeObjectName;
	private Integer CategoryObjectId;
	private String CategoryObjectName;
	private String GivenPrice;
	private Integer Id;
	private Integer Etage;
	private Double Latitude;
	private Double Longitude;
	private Double DistanceFromOrigin;
	private String ShortDescription;
	private String SearchDescription;

	public Integer getId()
	{
		return Id;
	}
	
	public Integer getTransactionType()
	{
		return TransactionType;
	}

	public void setTransactionType(Integer transactionType)
	{
		TransactionType = transactionType;
	}

	public Integer getCategoryObjectId()
	{
		return CategoryObjectId;
	}

	public void setCategoryObjectId(Integer categoryObjectId)
	{
		CategoryObjectId = categoryObjectId;
	}

	public Integer getTypeObjectId()
	{
		return TypeObjectId;
	}

	public void setTypeObjectId(Integer typeObjectId)
	{
		TypeObjectId = typeObjectId;
	}

	public String getAddresse()
	{
		return Addresse;
	}

	public void setAddresse(String addresse)
	{
		Addresse = addresse;
	}

	public Double getNombrePieces()
	{
		return NombrePieces;
	}

	public void setNombrePieces(Double nombrePieces)
	{
		NombrePieces = nombrePieces;
	}

	public Double getPrix()
	{
		return Prix;
	}

	public void setPrix(Double prix)
	{
		Prix = prix;
	}

	public Double getSurface()
	{
		return Surface;
	}

	public void setSurface(Double surface)
	{
		Surface = surface;
	}

	public Date getDateDisponibilite()
	{
		return DateDisponibilite;
	}

	public void setDateDisponibilite(Date dateDisponibilite)
	{
		DateDisponibilite = dateDisponibilite;
	}

	public String getUrl()
	{
		return Url;
	}

	public void setUrl(String url)
	{
		Url = url;
	}

	public Boolean getIsMeuble()
	{
		return IsMeuble;
	}

	public void setIsMeuble(Boolean isMeuble)
	{
		IsMeuble = isMeuble;
	}

	public Integer getClientId()
	{
		return ClientId;
	}

	public void setClientId(Integer clientId)
	{
		ClientId = clientId;
	}

	public String getWebsite()
	{
		return Website;
	}

	public void setWebsite(String website)
	{
		Website = website;
	}

	public String getLocationLogoPictureName()
	{
		return LocationLogoPictureName;
	}

	public void setLocationLogoPictureName(String locationLogoPictureName)
	{
		LocationLogoPictureName = locationLogoPictureName;
	}

	public String getVenteLogoPictureName()
	{
		return VenteLogoPictureName;
	}

	public void setVenteLogoPictureName(String venteLogoPictureName)
	{
		VenteLogoPictureName = venteLogoPictureName;
	}

	public String getClientImportFolderName()
	{
		return ClientImportFolderName;
	}

	public void setClientImportFolderName(String clientImportFolderName)
	{
		ClientImportFolderName = clientImportFolderName;
	}

	public String getClientPictureFolderName()
	{
		return ClientPictureFolderName;
	}

	public void setClientPictureFolderName(String clientPictureFolderName)
	{
		ClientPictureFolderName = clientPictureFolderName;
	}

	public String getCommuneName()
	{
		return CommuneName;
	}

	public void setCommuneName(String communeName)
	{
		CommuneName = communeName;
	}

	public String getNPA()
	{
		return NPA;
	}

	public void setNPA(String nPA)
	{
		NPA = nPA;
	}

	public Date getPublicationStartDate()
	{
		return PublicationStartDate;
	}

	public void setPublicationStartDate(Date publicationStartDate)
	{
		PublicationStartDate = publicationStartDate;
	}

	public String getCategoryObjectName()
	{
		return CategoryObjectName;
	}

	public void setCategoryObjectName(String categoryObjectName)
	{
		CategoryObjectName = categoryObjectName;
	}

	public String getTypeObjectName()
	{
		return TypeObjectName;
	}

	public void setTypeObjectName(String typeObjectName)
	{
		TypeObjectName = typeObjectName;
	}

	public String getGivenPrice()
	{
		return GivenPrice;
	}

	public void setGivenPrice(String givenPrice)
	{
		GivenPrice = givenPrice;
	}

	public Double getLatitude()
	{
		return Latitude;
	}

	public void setLatitude(Double latitude)
	{
		Latitude = latitude;
	}

	public Double getLongitude()
	{
		return Longitude;
	}

	public void setLongitude(Double longitude)
	{
		Longitude = longitude;
	}

	public Double getDistanceFromOrigin()
	{
		return DistanceFromOrigin;
	}

	public void setDistanceFromOrigin(Double distanceFromOrigin)
	{
		DistanceFromOrigin = distanceFromOrigin;
	}

	public Double getCharges()
	{
		return Charges;
	}

	public void setCharges(Double charges)
	{
		Charges = charges;
	}

	public Integer getEtage()
	{
		return Etage;
	}

	public void setEtage(Integer etage)
	{
		Etage = etage;
	}

	public void setId(Integer id)
	{
		Id = id;
	}

	public String getShortDescription()
	{
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription)
	{
		ShortDescription = shortDescription;
	}

	public String getSearchDescription()
	{
		return SearchDescription;
	}

	public void setSearchDescription(String searchDescription)
	{
		SearchDescription = searchDescription;
	}	
	
    /**
     * NFD splits each accented letter into its base letter plus combining marks, and the regex
     * then drops the marks, so "Genève" becomes "Geneve". A null argument makes Normalizer throw
     * NullPointerException, which this method does not catch.
     */
    public static String stripAccents(String s) 
    {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
    
    /**
     * Sends one screen view named after this listing's id, e.g. id 42 gives "/Immo/Details/42",
     * with custom dimension 1 for transaction type, 2 for category name and 3 for client id. Any
     * exception inside, such as a null ClientId on toString or a null TransactionType on unboxing,
     * is caught and only a short toast appears, so no hit is sent.
     */
    public void sendGoogleAnalyticsView(AnnonceDetailsActivity activity){	    	
        // Get tracker.
		try
		{
	        // The cast requires the application object to be MyApplication; any other class throws
	        // ClassCastException, which the catch turns into the toast.
	        Tracker t = ((MyApplication)activity.getApplication()).getTracker();
	        // Set screen name.
	        String screenName = "/Immo/Details/" + this.getId();        
	        // The screen name is kept on the tracker, so later hits sent through the same tracker
	        // carry it too until it is set again.
	        t.setScreenName(screenName);
	        // Send a screen view.    
	        t.send(new HitBuilders.AppViewBuilder()
	        			.setCustomDimension(1, this.getTransactionType() == 0 ? "Location" : "Sale")
	        			.setCustomDimension(2, this.getCategoryObjectName())
	        			.setCustomDimension(3, this.getClientId().toString())
	                    .build());
		}catch(Exception ex){
			Toast.makeText(activity, R.string.GAError, Toast.LENGTH_SHORT).show();	
		}
    }
    
    /**
     * Reads no field of this listing, so any instance gives the same hit; it takes any Activity,
     * both for reaching the tracker and for showing the error toast.
     */
    public void sendGoogleAnalyticsBannerClick(Activity activity){	    	
        // Get tracker.
		try
		{
	        Tracker t = ((MyApplication)activity.getApplication()).getTracker();
	        // Set screen name.
	        String screenName = "Bannière Sponsor";        
	        // Screen name and dimension 1 share this fixed text, so banner views are reported
	        // apart from the per-listing detail paths.
	        t.setScreenName(screenName);
	        // Send a screen view.    
	        t.send(new HitBuilders.AppViewBuilder()
	        			.setCustomDimension(1, "Bannière Sponsor")
	                    .build());
		}catch(Exception ex){
			Toast.makeText(activity, R.string.GAError, Toast.LENGTH_SHORT).show();	
		}
    }
}
