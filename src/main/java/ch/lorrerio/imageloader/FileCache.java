package ch.lorrerio.imageloader;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Files kept in the app's cache folder, one a name. A name may be a URL: it is encoded into a
 * plain file name.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String name) {
		try {
			return new File(cacheDir, URLEncoder.encode(name, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new File(cacheDir, String.valueOf(name.hashCode()));
		}
	}

	public void clear(String name) {
		getFile(name).delete();
	}
}
