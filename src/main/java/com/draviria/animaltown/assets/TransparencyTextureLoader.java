/*
 * Loads textures for the asset manager, preferring a cached CIM copy of each image. loadAsync
 * reads the CIM file when the resolver has one, and otherwise reads the image, writes a CIM copy
 * and deletes the original from asset storage. It also feeds the pixmap to any registered
 * transparency data for the file and the pack files that use it. loadSync then builds or reloads
 * the Texture from the data. The data and texture fields carry state from loadAsync to loadSync,
 * so those two calls must pair up for one asset at a time.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

public class TransparencyTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {

	TextureData	data;
	Texture		texture;
	
	/**
	 * Two minutes in milliseconds (120000).
	 */
	private static long WAIT_TIME_BEFORE_FILE_DELETE = 2 * 60000;

	public TransparencyTextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}
	
	private void updateTransparencyData(String fileName, Pixmap pixmap) {
		if (GameAssetManager.transparencyData.containsKey(fileName)) {
			TransparencyData tData = GameAssetManager.transparencyData.get(fileName);
			if (!tData.isPrepared()) {
				tData.update(pixmap);
				EventLogger.ASSETS.debug("Cached Transparency Data for Asset : " + fileName);
			}
		}
	}
	
	/**
	 * The read is retried once when storage is available. If the retry also fails, a file that
	 * existed and was last modified more than two minutes ago is dropped from the CIM map,
	 * unloaded and deleted, so a later load falls back to the image. For example, a file modified
	 * 3 minutes ago gives 180000 > 120000 and is deleted, while lastModified 0 gives elapsed 0 and
	 * the file is kept. The first exception is rethrown on every failure path.
	 */
	private Pixmap readPixmap(FileHandle file, boolean cim) {
		boolean fileExists = file.exists();
		try {
			return cim ? PixmapIO.readCIM(file) : new Pixmap(file);
		} catch (GdxRuntimeException ex) {
			// Without storage, a retry cannot help, so the error propagates at once.
			if (!KiwiGame.deviceApp.isStorageAvailable()) {
				throw ex;
			}
			try {
				return cim ? PixmapIO.readCIM(file) : new Pixmap(file);
			} catch (GdxRuntimeException e2) {
				try {
					long lastModifiedTime = file.lastModified();
					long timeElapsedSinceLastModified = lastModifiedTime > 0 ? (System.currentTimeMillis() - lastModifiedTime) : 0;
					if (fileExists && timeElapsedSinceLastModified > WAIT_TIME_BEFORE_FILE_DELETE) {
						// Turns the absolute path into the relative asset path and swaps .cim for
						// .png to get the name used in the CIM map.
						String fileName = AssetStorage.getRelativeAssetPath(file.file().getAbsolutePath()).substring(0).replace(".cim", ".png");
						GameAssetManager.GameFileHandleResolver.cimFileHandleMap.remove(fileName);
						GameAssetManager.TextureAsset.unloadFileCompletely(fileName);
						FileHandle cimFileHandle = file;
						cimFileHandle.delete();
					}
				} catch (GdxRuntimeException ex2) {
					EventLogger.ASSETS.error("Unable to delete the file : " + file.name(), ex2);
				}
				throw ex;
			}
		}
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, TextureLoader.TextureParameter parameter) {
		if (parameter != null) {
			// Each load that has parameters gets a listener bound to this file name.
			parameter.loadedCallback = new GameAssetManager.AssetLoadListener(fileName);
		}
		// The pixmap is read here only when the caller supplied no ready texture data.
		if (parameter == null || (parameter != null && parameter.textureData == null)) {
			Pixmap pixmap = null;
			Pixmap.Format format = null;
			boolean genMipMaps = false;
			texture = null;

			if (parameter != null) {
				format = parameter.format;
				genMipMaps = parameter.genMipMaps;
				texture = parameter.texture;
			}

			FileHandle imageFileHandle = resolve(fileName);
			FileHandle imageCimFileHandle = GameAssetManager.GameFileHandleResolver.cimFileHandleMap.get(fileName);
			FileHandle fileHandle = imageFileHandle;
			// Try loading CIM file first
			if (imageCimFileHandle != null) {
				EventLogger.ASSETS.debug("Reading from CIM file : " + imageCimFileHandle.path());
				try {
					pixmap = readPixmap(imageCimFileHandle, true);
					fileHandle = imageCimFileHandle;
				} catch (GdxRuntimeException ex) {
					imageCimFileHandle = null;
				}
			}
			if (imageCimFileHandle == null) {
				EventLogger.ASSETS.debug("Reading from Image (non CIM) file : " + fileName);
				pixmap = readPixmap(imageFileHandle, false);
				// If writing the CIM copy fails, the error is only logged, loading continues with
				// the pixmap already read, and fileHandle stays the image handle.
				try {
					// Create CIM cache file for new image
					FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
					PixmapIO.writeCIM(cimFileHandle, pixmap);
					fileHandle = cimFileHandle;
					// Delete Image File From assets for which the CIM file is being stored
					FileHandle assetsOriginalImageFileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
					assetsOriginalImageFileHandle.delete();
					EventLogger.ASSETS.debug("CIM file written succesfully : " + cimFileHandle.path());
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, ex);
					// Unable to create CIM file
				}
			}

			data = new CustomFileTextureData(fileHandle, pixmap, format, genMipMaps);
			updateTransparencyData(fileName, pixmap);
			// Pack files that share this texture get their transparency data from the same pixmap.
			if (GameAssetManager.packedAssetMap.containsKey(fileName)) {
				for (String packFileName : GameAssetManager.packedAssetMap.get(fileName)) {
					updateTransparencyData(packFileName, pixmap);
				}
			}
		} else {
			// Supplied texture data is reused and prepared only if it is not prepared yet.
			this.data = parameter.textureData;
			if (!this.data.isPrepared()) {
				data.prepare();
			}
			this.texture = parameter.texture;
		}
	}
	
	/**
	 * Reads the image, writes its CIM copy and deletes the original; the pixmap is disposed in
	 * finally even when writing fails, and errors are only logged.
	 */
	private class CimWriterThread extends Thread{ 
		
		private String fileName;
		
		public CimWriterThread(String fileName) {
			this.fileName = fileName;
		}
		
		@Override
		public void run() {
			FileHandle fileHandle = resolve(fileName);
			EventLogger.ASSETS.debug("Writing CIM file for : " + fileHandle.path());
			FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
			try {
				Pixmap pixmap = readPixmap(fileHandle, false);
				try {
					PixmapIO.writeCIM(cimFileHandle, pixmap);
					FileHandle imageFileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
					imageFileHandle.delete();
					EventLogger.ASSETS.debug("CIM file successfully written to : " + cimFileHandle.path());
				} finally {
					pixmap.dispose();
				}
			} catch (GdxRuntimeException ex) {
				EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, ex);
				// Unable to create CIM file
			}
		} 
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, TextureLoader.TextureParameter parameter) {
		// A texture handed in through the parameters is reloaded with the new data; otherwise a
		// new one is created.
		Texture texture = this.texture;
		if (texture != null) {
			texture.load(data);
		} else {
			texture = new Texture(data);
		}
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, TextureLoader.TextureParameter parameter) {
		// Textures loaded here depend on no other assets.
		return null;
	}
}
