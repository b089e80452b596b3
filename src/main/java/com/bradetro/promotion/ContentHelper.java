/*
 * Static helpers for the promotion code's files and endpoints: building server URLs, reading and
 * writing a two-column version map, and downloading to local files. They also copy bundled CSV
 * defaults from the app assets into storage, and append to and upload a debug log. baseUrlPath and
 * storagePath are static caches shared by all callers. getBaseUrlPath and getStoragePath read
 * shared preferences only while their cache is null. getEventsUrl and getAppLogsUrl overwrite
 * baseUrlPath each time they build a URL. The file and network helpers catch their own exceptions
 * and report them through addDebugLogs or stack traces.
 */
package com.bradetro.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.draviria.backend.Utility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ContentHelper {
	
	public static String baseUrlPath = null;
	public static String storagePath = null;
	
	public static String getEventsUrl(String baseUrl) {
		baseUrlPath = baseUrl;
		return baseUrl + "/clientevents/";
	}
	
	public static String getAppLogsUrl(String baseUrl){
		baseUrlPath = baseUrl;
		return baseUrl + "/logger/installed_apps";
	}

	public static String getBaseUrlPath(Context app) {
		// Once a non-null value is cached, later calls skip the preferences.
		if(baseUrlPath == null){
			baseUrlPath = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext()).getString("baseUrlPath", null);
		}
		return baseUrlPath;
	}
	
	public static String getStoragePath(){
		if(storagePath == null){
			// KiwiPromotion.appContext must be set while the cache is empty; returns null when the
			// preference is absent.
			storagePath = PreferenceManager.getDefaultSharedPreferences(KiwiPromotion.appContext.getApplicationContext()).getString("storagePath", null);
		}
		return storagePath;
	}
	
	/**
	 * Skips the first line as a header, and each later line needs two or more columns with an
	 * integer second column. A parse error or missing file stops reading and returns whatever was
	 * read so far, which may be an empty map. For duplicate names, the last version wins.
	 */
	public static HashMap<String, Integer> readVersionMap(String versionFileCsv) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try {
			FileInputStream fstream = new FileInputStream(versionFileCsv);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			String[] columns;
			boolean isFirst = true;
			while ((strLine = br.readLine()) != null) {
				if(!isFirst) {
					columns = strLine.split(KiwiPromotion.COLUMN_DELIMITER);
					if (columns.length > 1) {
						map.put(columns[0], Integer.parseInt(columns[1]));
					}
				}
				isFirst = false;
			}
		} catch (Exception e) {
			addDebugLogs("Kiwi Promotion Init : Map creation failed for "+versionFileCsv);
		}
		return map;
	}

	
	/**
	 * Returns true on failure and false on success. timeOut is in milliseconds, as URLConnection
	 * expects, and applies both to connecting and to each read.
	 */
	public static boolean downloadFromUrl(String address, String localFileName, int timeOut) {
		addDebugLogs("Kiwi Promotion Init : Downloading "+address);
		OutputStream out = null;
		InputStream in = null;
		boolean error = false;
		try {
			URL url = new URL(address);
			File outPath = new File(localFileName);
			// The old copy is removed before connecting, so after a failure the previous file is
			// gone too.
			outPath.delete();
			outPath.getParentFile().mkdirs();
			try {
				out =  new BufferedOutputStream(new FileOutputStream(outPath));
			}
			catch(FileNotFoundException exception){		
				addDebugLogs("Kiwi Promotion Init : Downloading failed for "+address);
				error = true;
				exception.printStackTrace();
			}
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);
			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
		}
		catch(FileNotFoundException e){
			addDebugLogs("Kiwi Promotion Init: Required version of config files is not available :"+address);
			error = true;
		}
		catch (Exception exception) {
			error = true;
			exception.printStackTrace();
		}
		finally {
			// A failure while closing also marks the download as failed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				error = true;
				System.out.println("IOError :" + ioe);
			}
		}
		return error;
	}
	
	/**
	 * Overwrites dumpFileName with a "FileName|Version" header, then writes one name|version line
	 * per entry in the map's iteration order; readVersionMap skips that header when reading it
	 * back.
	 */
	public static void dumpVersionFile(Map<String, Integer> versionMap, String dumpFileName) {
		OutputStream out = null;
		String mapRowStr = "FileName|Version\n";
	    try {
	       out = new BufferedOutputStream(new FileOutputStream(dumpFileName));
	       out.write(mapRowStr.getBytes());
	       for(Map.Entry<String, Integer> entry: versionMap.entrySet()) {
	    	   mapRowStr = entry.getKey()+"|"+entry.getValue()+"\n";
	    	   out.write(mapRowStr.getBytes());
	       }
	    } catch(Exception ex) {
	    	ex.printStackTrace();
	    } finally {
	    	if(out != null) {
	    	try {
				out.close();
			} catch (IOException e) {
				addDebugLogs("Kiwi Promotion Init : Map dump on file failed for "+dumpFileName);
			}
	      }
	    }
	}
	
	/**
	 * When globalSendDebugLog is on, appends to debug.log under getStoragePath and opens and
	 * closes the file for each message. When debug is on, it also echoes to stdout. The two flags
	 * work independently.
	 */
	public static void addDebugLogs(String debugMessage){
		try{
			if(KiwiPromotion.globalSendDebugLog){
			    String storagePath = getStoragePath();
			    String filePath = storagePath + "/debug.log";
			    File configGame = new File(filePath);
			    BufferedWriter bufferedWriter = new BufferedWriter(
			     new FileWriter(configGame, true));
			    bufferedWriter.write(debugMessage);
			    bufferedWriter.newLine();
			    bufferedWriter.close();
			}
			if(KiwiPromotion.debug){
				System.out.println(debugMessage);
			}
	   } catch (IOException e)
	   {
	    e.printStackTrace();
	   }
	}
	
	/**
	 * Reads debug.log from the app data folder, encrypts it with the bundled public key, and POSTs
	 * it as a form body to the app-logs endpoint. Any failure is ignored and the file is kept for
	 * a later call.
	 */
	public static void sendDebugLogs(Context app, String userId, String deviceId, String androidId){
		if(KiwiPromotion.globalSendDebugLog){
			String data = "";
			String storagePath = Environment.getDataDirectory() + "/data/" + app.getPackageName() + "/";
			String filePath = storagePath + "/debug.log";
			try {
				FileInputStream fstream = new FileInputStream(filePath);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
	
				String strLine;
				while ((strLine = br.readLine()) != null) {
					data += strLine + "\n";
				}			
			} catch (Exception e) {
			}
		
			try{
				// An empty or missing log sends nothing.
				if(data != null && !data.equals("")){
					String logStr = "";
					logStr = "data=" + Utility.encryptUsingPublicKey(app, data, "promotion/data/public.der") + "&user_id=" + userId + "&device_id=" + deviceId + "&androidId=" + androidId + "&encrypted=1" + "&debug_log=1";
					
					// getAppLogsUrl builds the URL and also stores the base path again.
					URL url = new URL(getAppLogsUrl(getBaseUrlPath(app)));
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
	
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Language", "en-US");
					urlConnection.setConnectTimeout(10000);
					urlConnection.setReadTimeout(10000);
					// Content-Length counts bytes in the platform default charset, the same
					// charset the writer below uses, so the header matches the body.
					byte[] message = logStr.getBytes();
					int lngth = message.length;
					
					urlConnection.setRequestProperty("Content-Length", lngth + "");
					OutputStreamWriter wr = new OutputStreamWriter(
							urlConnection.getOutputStream());
					wr.write(logStr);
					wr.flush();
					wr.close();
					// Reading the response code makes the request complete before the log file is
					// deleted.
					urlConnection.getResponseCode();
					
					File debugFile = new File(filePath);
					if(debugFile.exists()){
						debugFile.delete();
					}
	
				}
			} catch(Exception e){
			}
		}
	}
	
	/**
	 * Copies asset promotion/data/<fileName> line by line into storagePath, replacing any existing
	 * file. Each line, the last one included, ends with the platform line separator.
	 */
	private static void copyFromApk(Context context, String fileName, String storagePath) {
		try {
         InputStream promo = context.getAssets().open("promotion/data/"+fileName);
         BufferedReader bufferedReader = new BufferedReader(
          new InputStreamReader(promo));
         String filePath = storagePath + "/" +fileName;
         File configGame = new File(filePath);
         if (configGame.exists()) {
        	 if (configGame.delete()) {
        		 configGame = new File(filePath);
        	 }
         }
         BufferedWriter bufferedWriter = new BufferedWriter(
          new FileWriter(configGame));
         String line;
         while ((line = bufferedReader.readLine()) != null) {
          bufferedWriter.write(line);
          bufferedWriter.newLine();
         }
         bufferedReader.close();
         bufferedWriter.close();
         addDebugLogs("Kiwi Promotion Init : Copied from apk succesfully " + fileName);
        } catch (IOException e) {
         e.printStackTrace();
        }
	}
	
	/**
	 * Returns null when the file can't be opened or decoded.
	 */
	public static Bitmap getBitMap(String imgFileName) {
		Bitmap ret = null;
		try {
				FileInputStream fstream = new FileInputStream(imgFileName);
				DataInputStream in = new DataInputStream(fstream);
				ret = BitmapFactory.decodeStream(in);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Each of the five default CSVs is checked on its own and copied only if missing, so one lost
	 * file is restored without touching the others. forceCopy copies all five.
	 */
	public static void checkAndCopyFilesFromApk(Context context, String storagePath, boolean forceCopy)
	{
	 String kiwiVersion = "Version.csv";
	 String kiwiPromotion = "Promotion.csv";
	 String kiwiConfig = "Config.csv";
	 String kiwiAdUnits = "AdUnits.csv";
	 String kiwiCampaign = "Campaigns.csv";
	 {
	  File versionFile = new File(storagePath + "/" + kiwiVersion);
	  if (forceCopy || !versionFile.exists()) {
	   copyFromApk(context, kiwiVersion, storagePath);
	  }
	 }
	 {
	  File promotionFile = new File(storagePath + "/" + kiwiPromotion);
	  if (forceCopy || !promotionFile.exists()) {
	   copyFromApk(context, kiwiPromotion, storagePath);
	  }
	 }
	 {
	  File configFile = new File(storagePath + "/" + kiwiConfig);
	  if (forceCopy || !configFile.exists()) {
	   copyFromApk(context, kiwiConfig, storagePath);
	  }
	 }
	 {
	  File adUnitsFile = new File(storagePath + "/" + kiwiAdUnits);
	  if (forceCopy || !adUnitsFile.exists()) {
	   copyFromApk(context, kiwiAdUnits, storagePath);
	  }
	 }
	 {
	  File campaignFile = new File(storagePath + "/" + kiwiCampaign);
	  if (forceCopy || !campaignFile.exists()) {
	   copyFromApk(context, kiwiCampaign, storagePath);
	  }
	 }
	}
	
	public static String getValidityCheckUrl(String baseUrlPath) {
		return baseUrlPath + "/xpromo/show_ad_valid?user_id=";
	}
	
	public static String getTargetGameUrl(String baseUrlPath) {
		return baseUrlPath + "/xpromo/get_target_games?device_id=";
	}
	
	/**
	 * Joins each version as "_v" without file names: versions 3 and 5 give "_3_5" or "_5_3", since
	 * HashMap order is not defined. An unreadable file gives "".
	 */
	public static String getVersionMapStr() {
		String ret = "";
		String versionFileName = getStoragePath() + "/Version.csv";
		HashMap<String, Integer> versionMap = ContentHelper.readVersionMap(versionFileName);
		for(Integer version : versionMap.values()) {
			ret += "_" + version;
		}
		return ret;
	}
}
