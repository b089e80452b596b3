/*
 * Holds one cross-promotion ad unit read from a delimited row, plus an icon download cache shared
 * by all instances. The constructor fills fields from fixed column positions, and getMarketUrl
 * builds the store link. getAdUnitIconPath derives a local icon path from iconFileDir, promoGameId
 * and a hash of the image URL. isIconAvailable checks that path only after a download of that URL
 * has succeeded in this process. Downloads run on a two-thread pool, keyed by image URL, and
 * filterAdUnits applies the country rule to a whole list.
 */
package com.bradetro.promotion;

import com.draviria.backend.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdUnitData {

	enum adSize {
		SMALL, MEDIUM, LARGE
	};

    public int unitId;
    public String adTitle;
    public String adInstallText;
    public String adReengageText;
    /**
     * Set from column 5: "large", "LARGE" or "L" give LARGE, and any other value gives SMALL.
     */
    public adSize size;
    public String adImageUrl;
    /**
     * Weight is column 6 times column 7, divided by 100 in integer math: 50 and 30 give 1500/100 =
     * 15, while 5 and 10 give 50/100 = 0.
     */
    public int probability;
    public String adMarketUrl;
    /**
     * Raw text matched by substring in satisfyCountryCondition; null, blank, or any text
     * containing "ALL" matches every country.
     */
    public String countries;
   

    /**
     * Shared by every instance, so at most two icon downloads run at the same time.
     */
    private static final ExecutorService iconDownloader = Executors.newFixedThreadPool(2);
    /**
     * Image URLs whose download reported success in this process; isIconAvailable checks this set
     * before it looks at the disk.
     */
    private static final Set<String> downloadedIcons = new HashSet<String>();
    /**
     * Image URLs that are queued or running, so a second request for the same URL is dropped until
     * the first one finishes.
     */
    private static final Set<String> ongoingDownloads = new HashSet<String>();
    /**
     * Static root folder that getAdUnitIconPath joins with promoGameId and the URL hash.
     */
    public static String iconFileDir;
    /**
     * The constructor does not set this, so it stays 0 until assigned; it forms one folder level
     * in the icon path.
     */
    public int promoGameId;

    /**
     * Synchronized on the class so the check and add on ongoingDownloads happen as one step.
     * downloadFromUrl returns true on error, so success is !downloadError.
     */
    private static synchronized void asyncDownlaod(final String url, final String localFileName, final int timeOut) {
    	if(!ongoingDownloads.contains(url)) {
    		ongoingDownloads.add(url);
			Runnable downloadRequest = 	new Runnable() {
				public void run() {
					try {
						boolean downloadError = ContentHelper.downloadFromUrl(url,localFileName,timeOut);
						if(KiwiPromotion.debug)System.out.println("Downloading the icon from "+url +" to the PATH "+localFileName+" RETURNED downloadError as "+downloadError);

						if(!downloadError) {
							downloadedIcons.add(url);
							if(KiwiPromotion.debug)System.out.println("Downloaded the icon from "+url +" to the PATH "+localFileName);
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					// Runs after the catch, so the URL is released even when the download throws,
					// and a failed URL can be requested again.
					ongoingDownloads.remove(url);
				}
			};
			iconDownloader.execute(downloadRequest);
	    }
    }
    
    public String getMarketUrl(String promoGamePackName, String targetGamePackName, String hostPackageName, String hostActualUtmSource) {
		if(adMarketUrl.equals("") || "DEFAULT".equals(adMarketUrl))
		{
			return "market://details?id=" + promoGamePackName
					+ "&referrer=utm_source%3Dkiwi_xpromo%26utm_campaign%3D" + targetGamePackName
					+ "%26utm_medium%3D" + hostPackageName + "%26utm_content%3D" + unitId + "%26utm_term%3D"
					+ hostActualUtmSource+"%26ad_unit_id%3D"+unitId;
		}
		else {
			return adMarketUrl;
		}
	}

    /**
     * Reads columns 0 and 2 through 10 by fixed index and skips column 1, so the array needs at
     * least 11 entries. Columns 0, 6 and 7 must parse as integers, or NumberFormatException is
     * thrown to the caller.
     */
    public AdUnitData(String[] adUnitData){
        unitId = Integer.parseInt(adUnitData[0]);
        adTitle = adUnitData[2];
        adInstallText = adUnitData[3];
        adReengageText = adUnitData[4];
        size = adSize.SMALL;

        String sizeS = adUnitData[5];
        if ("large".equals(sizeS) || "LARGE".equals(sizeS) || "L".equals(sizeS))
            size = adSize.LARGE;

        probability = Integer.parseInt(adUnitData[6]);
        probability *= Integer.parseInt(adUnitData[7]);
        probability /= 100;

        adMarketUrl = adUnitData[8];

        adImageUrl = adUnitData[9];
        
        countries = adUnitData[10];
    }

    /* if returns null, then means this adUnit should be ignored since it does not have a valid value for icon file path */
    public String getAdUnitIconPath() {
    	String iconMd5Hash = null;
    	try {
    		iconMd5Hash = Utility.getMD5(adImageUrl);
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		return null;
    	}
    	return iconFileDir + File.separator + promoGameId + File.separator + iconMd5Hash; 
    }
    
    /**
     * Both conditions must hold: the URL was downloaded in this process and the file still exists.
     * An icon left on disk by an earlier run counts as missing until it is downloaded again.
     */
    public boolean isIconAvailable() {
    	boolean retBool = false;
    	if(downloadedIcons.contains(adImageUrl)) {
        	String iconPath = getAdUnitIconPath();
        	retBool = new File(iconPath).exists();
        	if(KiwiPromotion.debug)System.out.println("iconPath "+iconPath+" presence check returned "+retBool);
    	}
    	return retBool;
    }
    
    public void initIconDownload() {
    }

    public boolean satisfyCountryCondition(String country) {
    	// Matching is plain substring: with countries "US,IN", country "IN" matches, and so does
    	// any string contained in that text.
    	return (countries == null||countries.contains("ALL")||countries.trim().equals("")? true:countries.contains(country));
    }
    
    public static List<AdUnitData> filterAdUnits(List<AdUnitData> adList, String country) {
    	// Keeps input order and returns a new list, leaving adList unchanged.
    	List<AdUnitData> filteredList = new ArrayList<AdUnitData>();
    	for(AdUnitData ad: adList) {
    		if(ad.satisfyCountryCondition(country)) filteredList.add(ad);
    		else 
    		{if(KiwiPromotion.debug)System.out.println("Ignoring adunit "+ad.toString()+" since country="+country+" where as countries="+ad.countries);}
    	}
    	return filteredList;
    }
    
    @Override
    public String toString() {
    	// Used by the debug line in filterAdUnits.
    	return " [ "+unitId+", "+adTitle+", "+adInstallText+", "+countries+" ] ";
    }
}
