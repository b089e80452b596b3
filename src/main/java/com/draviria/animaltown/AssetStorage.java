/*
 * Maps asset paths onto the folder where the game's assets are stored, under the application
 * package directory. The constructor derives the package, assets-root and file-handle paths once.
 * getFileHandle removes everything up to the assets-folder marker from a path, puts the
 * file-handle path in front, and returns an external or absolute libGDX handle depending on the
 * storage flag. The static helpers remove the same marker to get a relative path and, given a
 * location, swap the file name for that location's image name.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.location.GameLocation;

public class AssetStorage {
    /**
     * points to the directory : .../local_path/package_name
     */
    public String packagePath;
    public String assetsRootPath;
    /**
     * fileHandlerPath : .../[/sdcard/]local_path/package_name/files/assets/
     */
    private String fileHandlePath;
    private static String INTERNAL_ASSETS_FOLDER = "/files/assets/";
    private boolean isExternal = true;

    public AssetStorage(String fullPackagePath, String fileHandlerPath, boolean isExternalStorage) {
        this.fileHandlePath = fileHandlerPath + "/" + Config.APP_PACKAGE_NAME + INTERNAL_ASSETS_FOLDER;
        this.packagePath = fullPackagePath + "/" + fileHandlerPath + "/" + Config.APP_PACKAGE_NAME;
        assetsRootPath = packagePath + INTERNAL_ASSETS_FOLDER;
        // For internal storage the handle path becomes the full assets root, because absolute
        // handles need the whole path, while external handles are resolved against the external
        // storage root.
        if (!isExternalStorage) {
            this.fileHandlePath = assetsRootPath;
        }
        this.isExternal = isExternalStorage;
    }

    public FileHandle getFileHandle(String asset_path) {
        String finalAssetHandlerPath = null;
        if (asset_path.contains(INTERNAL_ASSETS_FOLDER)) {
            // split treats the marker as a regex, which is harmless here because it has no special
            // characters; index 1 is the text after the marker, e.g. "x/files/assets/img/a.png"
            // gives "img/a.png".
            String truncated_asset_path = asset_path.split(INTERNAL_ASSETS_FOLDER)[1];
            finalAssetHandlerPath = fileHandlePath + truncated_asset_path;
        } else {
            finalAssetHandlerPath = fileHandlePath + asset_path;
        }
        return isExternal ? Gdx.files.external(finalAssetHandlerPath) : Gdx.files.absolute(finalAssetHandlerPath);
    }

    public FileHandle getFileHandle(FileHandle asset_fileHandle) {
        return getFileHandle(asset_fileHandle.path());
    }

    public String getAbsoluteAssetPath(String asset_path_relative) {
        // The leading slash is dropped because assetsRootPath already ends in "/", so it would
        // otherwise be doubled.
        if(asset_path_relative.startsWith("/")) {
            return assetsRootPath + asset_path_relative.substring(1);
        }
        else {
            return assetsRootPath + asset_path_relative;
        }
    }

    public static String getRelativeAssetPath(String asset_path_full) {
        if (asset_path_full.contains(INTERNAL_ASSETS_FOLDER)) {
            return asset_path_full.split(INTERNAL_ASSETS_FOLDER)[1];
        } else {
            return asset_path_full;
        }
    }

    public static String getRelativeAssetPath(String assetPath_full, GameLocation currentLocation) {
        String assetPath_relative = getRelativeAssetPath(assetPath_full);

        FileHandle file = Gdx.files.internal(assetPath_relative);

        // The internal handle is used only to split the relative path into folder and file name;
        // the location's image name replaces the file name in that same folder.
        String finalPath_relative = file.parent()
                .child(currentLocation.getImageAssetPath(file.name())).path();

        return finalPath_relative;
    }

    @Override
    public String toString() {
        return "ASSET STORAGE\n"
                + "ASSET STORAGE FILE HANDLE PATH : " + fileHandlePath + "\n"
                + "ASSET STORAGE PACKAGE PATH : " + packagePath + "\n"
                + "ASSET STORAGE ASSETS PATH : " + assetsRootPath;
    }

}
