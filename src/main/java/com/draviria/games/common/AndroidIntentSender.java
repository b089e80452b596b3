/*
 * Opens app-store pages, arbitrary links, an email composer and other installed apps by firing
 * Android view, send and launch intents through the Context given to the constructor. The
 * store-related methods first try the market scheme. Only when no activity handles it and
 * ActivityNotFoundException is thrown do they retry with the web details address built from
 * MARKET_BROWSER_STRING. Any failure of that second attempt is printed and swallowed.
 */
package com.draviria.games.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IntentSender;

public class AndroidIntentSender implements IntentSender {
    
    /**
     * Every method uses this context to start activities or read resources, so it must stay valid
     * for the sender's lifetime.
     */
    public AndroidIntentSender(Context ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public void rateApp() {
        // Builds the market link for this app's own package: the market prefix followed by
        // Config.APP_PACKAGE_NAME.
        String marketUrl = MARKET_STATIC_STRING + Config.APP_PACKAGE_NAME;
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                String playStoreWebUrl = MARKET_BROWSER_STRING + Config.APP_PACKAGE_NAME;
                Intent goToMarketBrowserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(playStoreWebUrl));
                ctx.startActivity(goToMarketBrowserIntent);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void launchUri(String uri) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            ctx.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // Fall back to the web store page when no market app can handle the link
            try {
                String suffixUri = "";
                // Only links that contain the market prefix get a fallback; any other unhandled
                // link is dropped without error. The substring removes as many leading characters
                // as the prefix holds. For a link that starts with the prefix, only the package id
                // remains, and it is appended to the web prefix.
                if (uri.contains(MARKET_STATIC_STRING)) {
                    suffixUri = uri.substring(MARKET_STATIC_STRING.length());
                    String newUrl = MARKET_BROWSER_STRING + suffixUri;
                    Intent newBrowserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(newUrl));
                    ctx.startActivity(newBrowserIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void goToGame(String packageName) {
        // Follows the same market-then-web flow as rateApp, but for whatever package is passed in
        // rather than this app.
        String marketUrl = MARKET_STATIC_STRING + packageName;
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                Uri.parse(marketUrl));
        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                String playStoreWebUrl = MARKET_BROWSER_STRING + packageName;
                Intent goToMarketBrowserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(playStoreWebUrl));
                ctx.startActivity(goToMarketBrowserIntent);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void launchEmailClient(String email, String subject, String body) {
        // Support details are appended only when mailing the address from
        // UiText.KIWI_INFO_ADDRESS; for any other recipient the body is sent unchanged. Each value
        // goes on its own line after whatever body the caller passed.
        if(email != null && email.equals(UiText.KIWI_INFO_ADDRESS.getText())) {
            body += "Email: " + User.userPreferences.getPrimaryEmail();
            body += "\nDevice Id: " + User.userPreferences.getDeviceId();
            body += "\nAndroid Id: " + User.userPreferences.getAndroidId();
            body += "\nDevice Model: " + User.userPreferences.getDeviceModel();
            body += "\nManufacturer: " + User.userPreferences.getDeviceManufacturer();
            body += "\nOS Version: " + User.userPreferences.getReleaseVersion();
            body += "\nApp Version: " + User.userPreferences.getAppVersion();
            body += "\nLanguage: " + ctx.getResources().getConfiguration().locale.getDisplayName();
            body += "\n\n" + Build.USER;
        }
    	
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type and the chooser steer the share sheet toward mail apps.
        // EXTRA_EMAIL expects a String array, hence the one-element array.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { email });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        ctx.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }
    
    @Override
    public void launchPackage(String packageName) {
        PackageManager pm = ctx.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then nothing happens.
        Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
        if (null != appStartIntent) {
            try {
                ctx.startActivity(appStartIntent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        }
    }


    /**
     * Both prefixes are completed by appending a package name; they are public and not final, so
     * other code can reassign them.
     */
    public static String MARKET_STATIC_STRING = "market://details?id=";
    public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";
    Context ctx = null;
    
}
