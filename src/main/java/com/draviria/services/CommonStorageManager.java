/*
 * Handles the local-storage side of downloads: unzipping archives into a destination, moving
 * single files into place, checking free space on internal and external storage, plus small file
 * helpers. The two public ...AndRemoveEntry methods run after a download; each does its file work,
 * then removes the PendingDownload record when removeFlag is true, whether or not the file work
 * succeeded. Both the unzip and the move then delete any stale .cim file that sits beside a newly
 * written .png, .jpg or .jpeg. The only state is a singleton that keeps the desktopMode of its
 * first request.
 */
package com.draviria.services;

import android.os.Environment;
import android.os.StatFs;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonStorageManager  {

	private static String TAG = "StorageManager";
	private static CommonStorageManager storageManager=null;
	private boolean desktopMode = false;
		
	private CommonStorageManager(boolean desktopMode){
		this.desktopMode = desktopMode;
	}
	
	/**
	 * The desktopMode of the first call wins; later calls get the existing instance.
	 */
	public static synchronized CommonStorageManager getStorageManager(boolean desktopMode){
		if (storageManager==null){
			storageManager = new CommonStorageManager(desktopMode); 
		}
		return storageManager;
	}
	
	/**
	 * Returns false without trying when zipFile does not exist, and turns any unexpected exception
	 * from unzip into a logged false.
	 */
	private static boolean unzipFile(String zipFile, String destDir)
	{
		boolean unzipped = false;
		File fileHandle;
		
		try
		{
			/* if file exists at given destination */
			fileHandle = new File(zipFile);
			if (fileHandle.exists())
			{
				unzipped = unzip(zipFile, destDir);
			}

		}catch(Exception e){
			Log.i(TAG, "****Unzipping FAILED**** : "+zipFile+" to destDir"+ destDir +" Failed");
		}
		return unzipped;


	}

	/**
	 * location and dir are joined by plain concatenation, so location needs a trailing separator.
	 * An empty .nomedia file is written into the directory, which the Android media scanner treats
	 * as a sign to skip it. Returns true only when that file was written.
	 */
	protected boolean checkAndCreateDirectory(String dir,String location)
	   {
		boolean result = false;
		  try
	       {
		  	   Log.i(TAG, "Creating Directory : "+location+dir);
	           File dirFile = new File(location+dir);
	           if(!dirFile.exists())
	               dirFile.mkdirs();
	           try
	           {
	               OutputStream out = new FileOutputStream(location+dir+"/"+".nomedia");
	               out.flush();
	               out.close();
	               result = true;
	           }
	           catch(Exception ex)
	           {
	        	   ex.printStackTrace();
	           }
	       }
	       catch(Exception ex)
	       {
	    	  ex.printStackTrace();
	       }
		  return result;
	   }
	
	/**
	 * Writes each file entry under dir, then deletes the archive. An IOException returns false and
	 * leaves the archive in place, possibly with some entries already extracted. dir is joined to
	 * entry names by concatenation and should end with a separator: dir /d/x/ and entry a/b.png
	 * give /d/x/a/b.png.
	 */
	private static boolean unzip(String source, String dir) 
	{

		try 
		{
			/* Create an open Zip File Handle */
			ZipFile zip = new ZipFile(source);

			/* Zip(archive) contents */
			Enumeration<? extends ZipEntry> zippedFiles = zip.entries();

			// Entries must resolve inside the destination directory
			String destRoot = new File(dir).getCanonicalPath();
			// Canonicalizing drops a trailing separator, so it is put back; the prefix check below
			// then accepts /d/x/a but not /d/xy/a.
			if (dir.endsWith(File.separator) && !destRoot.endsWith(File.separator))
				destRoot = destRoot + File.separator;

			while (zippedFiles.hasMoreElements()) 
			{
				ZipEntry entry = (ZipEntry) zippedFiles.nextElement();
				InputStream entryStream = zip.getInputStream(entry);

				String name = entry.getName();

				// Resolve the canonical target path of the entry
				File outputFile = new File(dir + name);
				String outputPath = outputFile.getCanonicalPath();
				// Example: entry ../b.png with dir /d/x/ resolves to /d/b.png, which lacks the
				// /d/x/ prefix, so its stream is closed and nothing is written.
				if (!outputPath.startsWith(destRoot))
				{
					Log.i(TAG, "Skipping zip entry outside destDir: " + name);
					entryStream.close();
					continue;
				}
				// The canonical path is split at its last separator into parent and name and
				// rebuilt, so the file written is exactly the path that passed the check.
				name = outputPath.substring(outputPath.lastIndexOf(System.getProperty("file.separator")) + 1);
				outputPath = outputPath.substring(0, outputPath.lastIndexOf(System.getProperty("file.separator")));
				outputFile = new File(outputPath);
				outputFile = new File(outputPath, name);

				// Create parent directories; directory entries need nothing more
				File parentDirs = outputFile.getParentFile();
				parentDirs.mkdirs();
				if (!entry.isDirectory()) 
				{
					FileOutputStream out = new FileOutputStream(outputFile.getAbsolutePath());
					byte[] buf = new byte[16384];

					int bytesRead;
					while ((bytesRead = entryStream.read(buf)) > 0) 
					{
						out.write(buf, 0, bytesRead);
					}
					entryStream.close();
					out.close();
					
					// This runs per file, so each extracted image removes its old .cim
					// counterpart.
					removeCorrespondingCimFile(outputFile.getAbsolutePath());
				}

			}
			zip.close();

			/* delete the original zip file on success */				
			File theZipFile = new File(source);
			// Reached only after every entry was handled without an IOException.
			theZipFile.delete();

			Log.i(TAG, "*****Unzipping SUCCESS *****sourceFile: "+source+" to destDir: "+dir);

			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.i(TAG, "***UnZipping FAILED for file *** : "+ source);
			return false;
		}
	}
	
	/**
	 * Appends a rising counter to the whole path until no file exists there, so the number goes
	 * after any extension: if a.png and a.png1 exist, it returns a.png2. A free path comes back
	 * unchanged, and nothing is created on disk.
	 */
	public static String uniquifyFilepath(String filepath) {
		String retVal = new String(filepath);
		File fileHandle = new File(retVal);
		int count = 0;
		while (fileHandle.exists()) {
			count++;
			retVal = filepath + Integer.toString(count);
			fileHandle = new File(retVal);
		}
		return retVal;
	}
	
	/**
	 * Does nothing when no file exists; the result of delete is ignored.
	 */
	public static void deleteExistingFile(String filePath)
	{
		File fileHandle = new File (filePath);
		if (fileHandle.exists()) {
			fileHandle.delete();
		}
	}

	/**
	 * Returns true whenever the file existed before the call, without looking at what delete
	 * returned.
	 */
	@SuppressWarnings("unused")
	private boolean deleteFile(File file){
		
		boolean deleted = false;
		Log.i(TAG, "Initiate : Deleting file: "+file.getName());
		try{
			if (file.exists()){
				file.delete();
				deleted = true;
			}
		}catch(Exception e){
			Log.i(TAG, "Failed : Deleting file: "+file.getName());
		}
		return deleted;
	}
	
	/**
	 * Example: /a/icon.png leads to deleting /a/icon.cim if it exists. Other extensions change
	 * nothing.
	 */
	private static void removeCorrespondingCimFile(String fileName) throws IOException {
		String matchedExtension = null;
		// now check if we have a corresponding OLD cim file
		// and delete it if we got a new png
		if (fileName.endsWith(".png") ) {
			matchedExtension = ".png";
		}
		else if (fileName.endsWith(".jpg")) {
			matchedExtension = ".jpg";
		}
		else if (fileName.endsWith(".jpeg")) {
			matchedExtension = ".jpeg";
		}
		if (matchedExtension != null) {
			File cimFile = new File(fileName.replace(matchedExtension, ".cim"));
			if (cimFile.exists()) {
				cimFile.delete();
				Log.d(TAG, "Removed the cim file " + cimFile.getAbsolutePath() + " - since we downloaded new version for this file");;
			}
		}
	}
	
	/**
	 * Moves by renaming rather than copying. If the rename fails, the source is kept and this
	 * returns false.
	 */
	private static boolean copyFileToAnotherDir(String filePath, String destDir,String fileName)
	{
		try
		{
			File original = new File(filePath);
			
			// File(parent, child) joins destDir and fileName, so destDir needs no trailing
			// separator.
			File dstFile = new File(destDir,fileName);

			File parentDirs = dstFile.getParentFile();
			parentDirs.mkdirs();
			// File.renameTo does not copy data; whether it succeeds, for example across file
			// systems, depends on the platform.
			if (!original.renameTo(dstFile))
				return false;
			original.delete();

			Log.d(TAG,"*****Copying DONE *****sourceFile: "+filePath+" to destDir: "+ destDir +" :: destFile: "+dstFile.getAbsolutePath());
			
			// The check uses the destination name, so finalFileName decides which .cim file is
			// removed.
			removeCorrespondingCimFile(dstFile.getAbsolutePath());
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Moves the contents of externalStoragePath up into its parent, then deletes
	 * externalStoragePath recursively. Files go straight to the parent. Each subdirectory is
	 * merged into a same-named directory in the parent, its entries moved as whole files or trees.
	 * Example: .../assets/img/a.png and .../assets/b.txt become .../img/a.png and .../b.txt.
	 * Anything that could not be renamed is deleted along with the folder, and exceptions are
	 * swallowed.
	 */
	private void reOrgAssetsFolder(String externalStoragePath)
	{
	     try
        {
           File file = new File(externalStoragePath); 
           File parentFile = new File(file.getParent());
           
           File[] list = file.listFiles();
           
           for(File tempFile :list)
           {
               if(tempFile.isDirectory())
               {
                   File parentTempfile = new File(parentFile.getAbsolutePath()+"/"+tempFile.getName());
                   if(!parentTempfile.exists())
                       parentTempfile.mkdir();
                   
                  File[] tempList = tempFile.listFiles();
                  for(File tempListFile :tempList)
                  {
                      tempListFile.renameTo(new File(parentTempfile.getAbsolutePath(),tempListFile.getName()));
                  }
               }
               else
               {	
                   tempFile.renameTo(new File(parentFile.getAbsolutePath(),tempFile.getName()));
               }
           }
           DeleteRecursive(file);
        }
        catch(Exception ex)
        {
            
        }
	}
	
	
	/**
	 * Free space on the data partition is available blocks times block size, cut to whole
	 * megabytes. For example, 262144 blocks of 4096 bytes give 1073741824 bytes, or 1024 MB, which
	 * is then compared with Config.MIN_SIZE_FOR_DOWNLOADS.
	 */
	public static boolean isSpaceAvailableOnMemory(){
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		long sizeInMB = getSizeInMB(availableBlocks*blockSize);
		
		if (sizeInMB >= Config.MIN_SIZE_FOR_DOWNLOADS){
			return true;
		}
		return false;
	}
	
	/**
	 * Children are deleted before their directory because a directory must be empty to be deleted.
	 */
	private void DeleteRecursive(File fileOrDirectory)
	{
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	        	DeleteRecursive(child);

	    deleteFile(fileOrDirectory);
	}
	
	/**
	 * The pending entry is removed even when unzipping fails.
	 */
	public boolean unzipFileAndRemoveEntry(String zippedFilePath, String destDir,int downloadId,boolean removeFlag){
		boolean fileUnzipped = unzipFile(zippedFilePath, destDir);
		removePendingDownloadEntry(downloadId, removeFlag);
		return fileUnzipped;
	}
	
	/**
	 * The pending entry is removed even when the move fails.
	 */
	public boolean copyFileAndRemoveEntry(String filePath, String destDir,String fileName, int downloadId,boolean removeFlag){
		boolean fileCopied = copyFileToAnotherDir(filePath, destDir,fileName);
		if (removeFlag){
			PendingDownload.removeDownloadFromDb(downloadId);
		}
		return fileCopied;
	}
	
	private void removePendingDownloadEntry(int downloadId,boolean removeFlag){
		if (removeFlag){
			PendingDownload.removeDownloadFromDb(downloadId);
		}
	}
	
	/**
	 * True only for MEDIA_MOUNTED, which means readable and writable; a read-only mount gives
	 * false.
	 */
	public static boolean mediaUsable()
	{
	  String state = Environment.getExternalStorageState();
	  return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * Same calculation as isSpaceAvailableOnMemory, but for external storage; returns false when
	 * the media is not mounted.
	 */
	public static boolean isSpaceAvailableOnMedia(){
		if (CommonStorageManager.mediaUsable()){
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long sizeInMB = getSizeInMB(availableBlocks*blockSize);
			if (sizeInMB >= Config.MIN_SIZE_FOR_DOWNLOADS){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Integer division truncates: 1572864 bytes give 1, and anything under 1048576 gives 0.
	 */
	public static long getSizeInMB(long size){
		long sizeInMB = size/BytesInMb;
		return sizeInMB;
	
	}
	
	private static final long BytesInMb = 1048576L;

	
	/**
	 * Deletes depth first and returns false at the first entry that cannot be deleted, leaving the
	 * rest in place.
	 */
	@SuppressWarnings("unused")
	private boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }

	    // The directory is now empty so delete it
	    return dir.delete();
	}
	
}
