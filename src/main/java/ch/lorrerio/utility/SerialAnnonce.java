/*
 * Serializable value holder for one listing: ids, numeric measures, text fields, two dates and
 * coordinates, each kept in a private field with a plain get/set pair. No method validates,
 * converts or derives anything, since setters store the argument as given and getters return it
 * unchanged. Every field uses a wrapper or reference type, so each starts as null and callers must
 * treat null as unset. Java serialization writes all the instance fields, which is why their types
 * stay Serializable (Integer, Double, Boolean, String, Date).
 */
package ch.lorrerio.utility;

import java.io.Serializable;
import java.util.Date;

public class SerialAnnonce implements Serializable 
{
	/**
	 * Its setter, setId, sits further down; like every other field here it stays null until that
	 * setter is called.
	 */
	private Integer Id;
	
	private Integer TransactionType;
	private Integer CategoryObjectId;
	private Integer TypeObjectId;
	/**
	 * Boolean wrapper, so it holds three states: true, false, or null when never set; unboxing a
	 * null into a plain boolean throws NullPointerException.
	 */
	private Boolean IsMeuble;
	private Double Charges;
	private Integer Etage;
	
	/**
	 * Declared with a void return type, so Java treats it as an ordinary method rather than a
	 * constructor; its empty body does nothing when called, and instances are built by the
	 * implicit no-argument constructor.
	 */
	public void Annonce()
	{
		
	}

	public Integer getId() {
		return Id;
	}
	
	public Integer getTransactionType() {
		return TransactionType;
	}

	public void setTransactionType(Integer transactionType) {
		TransactionType = transactionType;
	}

	public Integer getCategoryObjectId() {
		return CategoryObjectId;
	}

	public void setCategoryObjectId(Integer categoryObjectId) {
		CategoryObjectId = categoryObjectId;
	}

	public Integer getTypeObjectId() {
		return TypeObjectId;
	}

	public void setTypeObjectId(Integer typeObjectId) {
		TypeObjectId = typeObjectId;
	}

	public String getAddresse() {
		return Addresse;
	}

	public void setAddresse(String addresse) {
		Addresse = addresse;
	}

	public Double getNombrePieces() {
		return NombrePieces;
	}

	public void setNombrePieces(Double nombrePieces) {
		NombrePieces = nombrePieces;
	}

	public Double getPrix() {
		return Prix;
	}

	public void setPrix(Double prix) {
		Prix = prix;
	}

	public Double getSurface() {
		return Surface;
	}

	public void setSurface(Double surface) {
		Surface = surface;
	}

	public Date getDateDisponibilite() {
		return DateDisponibilite;
	}

	public void setDateDisponibilite(Date dateDisponibilite) {
		DateDisponibilite = dateDisponibilite;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public Boolean getIsMeuble() {
		return IsMeuble;
	}

	public void setIsMeuble(Boolean isMeuble) {
		IsMeuble = isMeuble;
	}

	public Integer getClientId() {
		return ClientId;
	}

	public void setClientId(Integer clientId) {
		ClientId = clientId;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getLocationLogoPictureName() {
		return LocationLogoPictureName;
	}

	public void setLocationLogoPictureName(String locationLogoPictureName) {
		LocationLogoPictureName = locationLogoPictureName;
	}

	public String getVenteLogoPictureName() {
		return VenteLogoPictureName;
	}

	public void setVenteLogoPictureName(String venteLogoPictureName) {
		VenteLogoPictureName = venteLogoPictureName;
	}

	public String getClientImportFolderName() {
		return ClientImportFolderName;
	}

	public void setClientImportFolderName(String clientImportFolderName) {
		ClientImportFolderName = clientImportFolderName;
	}

	public String getClientPictureFolderName() {
		return ClientPictureFolderName;
	}

	public void setClientPictureFolderName(String clientPictureFolderName) {
		ClientPictureFolderName = clientPictureFolderName;
	}

	public String getCommuneName() {
		return CommuneName;
	}

	public void setCommuneName(String communeName) {
		CommuneName = communeName;
	}

	public String getNPA() {
		return NPA;
	}

	public void setNPA(String nPA) {
		NPA = nPA;
	}

	public Date getPublicationStartDate() {
		return PublicationStartDate;
	}

	public void setPublicationStartDate(Date publicationStartDate) {
		PublicationStartDate = publicationStartDate;
	}

	public String getCategoryObjectName() {
		return CategoryObjectName;
	}

	public void setCategoryObjectName(String categoryObjectName) {
		CategoryObjectName = categoryObjectName;
	}

	public String getTypeObjectName() {
		return TypeObjectName;
	}

	public void setTypeObjectName(String typeObjectName) {
		TypeObjectName = typeObjectName;
	}

	/**
	 * Text value kept apart from the Double held in Prix; setting either one leaves the other
	 * unchanged.
	 */
	public String getGivenPrice() {
		return GivenPrice;
	}

	public void setGivenPrice(String givenPrice) {
		GivenPrice = givenPrice;
	}

	public Double getLatitude() {
		return Latitude;
	}

	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public Double getLongitude() {
		return Longitude;
	}

	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	/**
	 * Only stored here; nothing in this class computes it from Latitude and Longitude, so it holds
	 * whatever the last setDistanceFromOrigin call gave.
	 */
	public Double getDistanceFromOrigin() {
		return DistanceFromOrigin;
	}

	public void setDistanceFromOrigin(Double distanceFromOrigin) {
		DistanceFromOrigin = distanceFromOrigin;
	}

	public Double getCharges() {
		return Charges;
	}

	public void setCharges(Double charges) {
		Charges = charges;
	}

	public Integer getEtage() {
		return Etage;
	}

	public void setEtage(Integer etage) {
		Etage = etage;
	}
	
	public void setId(Integer id) {
		Id = id;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}

	public String getSearchDescription() {
		return SearchDescription;
	}

	public void setSearchDescription(String searchDescription) {
		SearchDescription = searchDescription;
	}

	/**
	 * Fields declared after the accessors still belong to the same serialized state; Java lets
	 * methods refer to fields declared later in the class.
	 */
	private String Addresse;
	private Double NombrePieces;
	private Double Prix;
	private Double Surface;
	private Date DateDisponibilite;
	private String Url;
	
	private Integer ClientId;
	private String LocationLogoPictureName;
	private String VenteLogoPictureName;
	private String Website;
	private String ClientImportFolderName;
	private String ClientPictureFolderName;
	
	private String CommuneName;
	private String NPA;
	
	private Date PublicationStartDate;
	private String CategoryObjectName;
	private String TypeObjectName;
	private String GivenPrice;
	private Double Latitude;
	private Double Longitude;
	private Double DistanceFromOrigin;
	private String ShortDescription;
	private String SearchDescription;
	
	/**
	 * Fixed stream version for Java serialization: saved data is read back only by a class with
	 * the same number, so changing it makes earlier saved objects fail with InvalidClassException,
	 * while keeping it lets compatible field additions still load.
	 */
	private static final long serialVersionUID = -8012563459567852781L;
}
