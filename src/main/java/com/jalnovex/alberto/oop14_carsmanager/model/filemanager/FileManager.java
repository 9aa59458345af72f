/*
 * Base of the file managers: all data lives in one carsmanager folder under external storage,
 * which checkFolder creates when missing and checkFile fills with an empty file when needed.
 */
package com.jalnovex.alberto.oop14_carsmanager.model.filemanager;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class FileManager {

	public static final String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "carsmanager";
	public static File folder = new File(path);

	public void checkFolder(){
		folder.mkdir();
	}

	public String getPath(){
		return path;
	}

	public static File getFolder(){
		return folder;
	}

	public void checkFile(File f) throws IOException{
		if(!f.exists()) {
			f.createNewFile();
		}
	}

}
