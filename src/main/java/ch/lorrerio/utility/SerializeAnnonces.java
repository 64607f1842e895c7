/*
 * Caches listings on disk with Java object serialization, in files handed out by FileCache. A
 * whole list goes to one of three files picked by searchType from the global search criteria, so
 * saving and reading must run under the same search settings to reach the same file; a single
 * listing goes to a separate fixed file. Failures are logged or printed, never thrown, so callers
 * see only a null or earlier result.
 */
package ch.lorrerio.utility;

import android.content.Context;
import android.util.Log;

import ch.lorrerio.imageloader.FileCache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SerializeAnnonces {
	private final String FILENAME_LOUER = "annonces_loeur.dat";
	private final String FILENAME_VENDRE = "annonces_vendre.dat";
	private final String FILENAME_ADVANCED = "annonces_advanced.dat";
	private final String FILENAME_SINGLE = "annonce.dat";
	private FileCache fileCache;
	
	/**
	 * Last list read successfully; readAnnonces returns it when a later read fails, so it may come
	 * from an earlier call or another search type, and it is null until a first read works.
	 */
	private ArrayList<Annonce> listFromFile = null;
	
	public SerializeAnnonces(Context context) {
        fileCache = new FileCache(context);
    }
       
	public void saveAnonces(ArrayList<Annonce> list) {
		// Opening the stream truncates the file, so each save replaces the previous list for this
		// search type instead of appending.
		try (FileOutputStream fout = new FileOutputStream(fileCache.getFile(searchType()))) {
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(list); // write object to File
            oos.flush();           // flush file
            oos.close();           // close file
        } catch (Exception e) {
            Log.v("FileSystem", "" + e.getLocalizedMessage());
            e.printStackTrace();
        }
	}

	public ArrayList<Annonce> readAnnonces() {
		try (FileInputStream fis = new FileInputStream(fileCache.getFile(searchType()))) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            @SuppressWarnings("unchecked")
			ArrayList<Annonce> tmpList=(ArrayList<Annonce>) ois.readObject(); // read from file
            this.listFromFile = tmpList;
            ois.close();
            return listFromFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
       } 
        return this.listFromFile;
	}
	
	/**
	 * Scans the whole list without stopping, so with duplicate ids the last match wins: ids [3, 5,
	 * 3] with annonceId 3 return the third element; no match or no readable list gives null.
	 */
	public Annonce getAnnonce(Integer annonceId){
		Annonce annonce=null;
		ArrayList<Annonce> tmpList = readAnnonces();
		if(tmpList==null)
			return null;
		for(Annonce ann:tmpList){
			if(ann.getId().equals(annonceId)){
				annonce= ann;
			}
		}
		return annonce;
		
	}
	
	public void annoceDetails(Annonce annonce){
		try (FileOutputStream fout = new FileOutputStream(fileCache.getFile(FILENAME_SINGLE))) {
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(annonce); // write object to File
            oos.flush();           // flush file
            oos.close();           // close file
        } catch (Exception e) {
            Log.v("FileSystem", "" + e.getLocalizedMessage());
            Log.v("ANNONCE", "" + e.getLocalizedMessage());
        }
		
	}
	
	public Annonce readAnnonceDetails(){
		
		Annonce annonce=null;
		 try (FileInputStream fis = new FileInputStream(fileCache.getFile(FILENAME_SINGLE))) {
	            ObjectInputStream ois = new ObjectInputStream(fis);
	            annonce = (Annonce)ois.readObject(); // read from file
	            ois.close();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (ClassNotFoundException e) {
	            e.printStackTrace();
	       } 
	        return annonce;
	}
	
	public void clearAnnoces(){
		fileCache.clear(searchType());
	}
	
	/**
	 * Clears only the single-listing file written by annoceDetails; the current search type plays
	 * no part here.
	 */
	public void clearAnnoces(String type){
		fileCache.clear(FILENAME_SINGLE);
	}
	
	/**
	 * SIMPLE and GEO searches split by TransactionType, "0" giving FILENAME_LOUER and any other
	 * value FILENAME_VENDRE; every other SearchType shares FILENAME_ADVANCED. Example: SearchType
	 * "GEO" with TransactionType "1" gives annonces_vendre.dat.
	 */
	private String searchType(){
		if(SearchCriteria.getGlobalValue("SearchType").equals("SIMPLE") || SearchCriteria.getGlobalValue("SearchType").equals("GEO")){
			//Louer
			if(SearchCriteria.getGlobalValue("TransactionType").equals("0"))
				return FILENAME_LOUER;
			else
				return FILENAME_VENDRE;
		}
		else
			return FILENAME_ADVANCED;
	}
	
}
