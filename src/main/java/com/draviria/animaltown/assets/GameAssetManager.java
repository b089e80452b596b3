/*
 * Loads game textures and packed atlases through libGDX's AssetManager, using a resolver that
 * looks in external asset storage first (an image also counts as present when a .cim file sits
 * beside it), then at the internal paths listed in "assetList", and queues a background download
 * when neither has the file. TextureAsset wraps one image path and an optional sub-rectangle, and
 * pairs a high-resolution path with a normal-resolution twin that is shown until the
 * high-resolution texture arrives. Each TextureAsset polls the shared manager from isLoaded, one
 * update step per call, and rebuilds its TextureRegion whenever the file has finished loading
 * since its last reset. Static maps hold shared state: load failures, access status, load times
 * and transparency data. TextureAsset.initialize must run before any asset is loaded, and
 * disposeUnusedTextures unloads files over two calls.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.db.PendingDownload;
import com.draviria.services.CommonDownloadManager;
import com.draviria.services.IDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as its own error listener once TextureAsset.initialize registers it, so load failures
 * reach error() instead of being thrown from update.
 */
public class GameAssetManager extends AssetManager implements AssetErrorListener {

	/**
	 * Replaced by every constructor call and shared by all instances, including the static
	 * TextureAsset.exists and resolve, which need a manager to have been built first.
	 */
	public static GameResolutionFileResolver assetResolver;


	protected static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
	
	/**
	 * One worker thread runs the DownloadRequests one at a time, in the order they are queued,
	 * away from the caller's thread.
	 */
	private static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();
	
	protected static Set<TextureAsset> blockingAssets = new HashSet<TextureAsset>();
	
	/**
	 * File names whose last load reported an error. The name is removed by reload, by
	 * AssetLoadListener on success, and by clear and dispose.
	 */
	protected static Set<String> failedAssets = new HashSet<String>();
	
	/**
	 * Keyed by asset file name. TextureAsset constructors put an empty entry when checkTransparent
	 * is set, and afterSecondRender drops prepared entries for files nobody tracks.
	 */
	public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();
	
	/**
	 * Render time at which AssetLoadListener saw a file finish loading. isLoaded compares it with
	 * lastResetTime to decide whether the regions must be rebuilt.
	 */
	protected static Map<String, Long> assetLoadTimeMap = new HashMap<String, Long>();
	/**
	 * Holds a file while a TextureAsset has queued it. isLoaded marks the file ACTIVE, and
	 * disposeUnusedTextures demotes it to INACTIVE and then unloads it.
	 */
	protected static Map<String, AssetAccessStatus> assetAccessMap = new HashMap<String, AssetAccessStatus>();
	
	/**
	 * Maps a packed asset's file name to the image names taken from it, so that error() can fail
	 * all of them together.
	 */
	public static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();
	
	
	@Override
	public synchronized <T> String getAssetFileName(T asset) {
		// If the base manager does not know the texture and its data comes from a .cim file, the
		// name is mapped back to the .png it was requested under. For example, "images/tree.cim"
		// becomes "images/tree.png".
		String fileName = super.getAssetFileName(asset);
		if (fileName == null && asset instanceof Texture) {
			Texture texture = (Texture) asset;
			if (texture.getTextureData() instanceof FileTextureData) {
				FileTextureData fData = (FileTextureData) texture.getTextureData();
				String textureFileName = AssetStorage.getRelativeAssetPath(fData.getFileHandle().path());
				if (textureFileName.endsWith("cim")) {
					fileName = textureFileName.replace(".cim", ".png");
				}
			}
		}
		return fileName;
	}
	
	@Override
	public synchronized int getReferenceCount(String fileName) {
		// Returns 0 instead of propagating the exception that the base class raises for a file it
		// does not hold. unloadFileCompletely then loops zero times.
		try {
			return super.getReferenceCount(fileName);
		} catch (GdxRuntimeException ex) {
			EventLogger.ASSETS.error("Unable to get reference count", ex);
		}
		return 0;
	}
	
	@Override
	public synchronized void setReferenceCount(String fileName, int refCount) {
		// A failure is logged and swallowed, so callers cannot tell whether the count changed.
		try {
			super.setReferenceCount(fileName, refCount);
		} catch (GdxRuntimeException ex) {
			EventLogger.ASSETS.error("Unable to set reference count", ex);
		}
	}
	
	@Override
	public synchronized void unload(String fileName) {
		// Unloading an unknown file only logs. This lets disposeUnusedTextures and unload call it
		// without checking first.
		try {
			super.unload(fileName);
		} catch (GdxRuntimeException ex) {
			EventLogger.ASSETS.error("Unable to unload the file", ex);
		}
	}
	
	/**
	 * Besides logging, this drops the access entry. The next TextureAsset.isLoaded poll for the
	 * file therefore queues it again through add().
	 */
	@Override
	public void error(String fileName, Class type, Throwable throwable) {
		EventLogger.ASSETS.error("Unable to load asset " + fileName + " of type " + type, throwable);
		failedAssets.add(fileName);
		assetAccessMap.remove(fileName);
		
		// if a packed asset fails, its broken-up images are marked as failed too
		if (packedAssetMap.containsKey(fileName)) {
			failedAssets.addAll(packedAssetMap.get(fileName));
		}
	}
	
	/**
	 * Rebuilds the static resolver (which clears cimFileHandleMap and rereads assetList), then
	 * routes Texture and TextureAtlas loading through loaders that share it.
	 */
	public GameAssetManager() {

		assetResolver = new GameResolutionFileResolver(new GameFileHandleResolver(), Config.SUPPORTED_RESOLUTIONS);
		this.setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
		this.setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver));
	}
	
	
	@Override
	public synchronized <T> T get (String fileName, Class<T> type) {
		Object asset;
		if (type == Texture.class) {
			// Texture keys are made relative and use forward slashes, so that "images\\a.png" and
			// an absolute path both match the key the texture was loaded under. Other types pass
			// through unchanged.
			fileName = AssetStorage.getRelativeAssetPath(fileName).replaceAll("\\\\", "/");
			asset = super.get(fileName, type);
		}
		else {
			asset = super.get(fileName, type);
		}
		return (T) asset;
	}
	

	
	/**
	 * The public resolve(String) goes straight to the game resolver and never calls super, so on
	 * that path the base class does not pick a resolution from the descriptors.
	 */
	private static class GameResolutionFileResolver extends ResolutionFileResolver {

		GameFileHandleResolver fileHandleResolver;
		
		public GameResolutionFileResolver(GameFileHandleResolver baseResolver, Resolution... descriptors) {
			super(baseResolver, descriptors);
			fileHandleResolver = baseResolver;
		}

		
		public boolean exists (String fileName) {
			return GameFileHandleResolver.exists(fileName);
		}
		
		@Override
		public FileHandle resolve(String fileName) {
			return fileHandleResolver.resolve(fileName);
		}
		
		@Override
		protected String resolve(FileHandle originalHandle, String suffix){
			// The suffix becomes a subfolder unless it is the default. For example,
			// "images/tree.png" with suffix "hd" becomes "images/hd/tree.png", while the default
			// suffix keeps the path unchanged.
			return suffix.equals(Config.DEFAULT_RESOLUTION_SUFFIX) ? originalHandle.path() : originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
		}

		public GameFileHandleResolver getGameFileHandleResolver(){
			return fileHandleResolver;
		}
		
		
		
		/**
		 * Hands out the game resolver as the download listener, so that finished or failed
		 * downloads clear its pendingDownloadCache.
		 */
		public IDownloadListener getDownloadListener(){
			return fileHandleResolver;
			
		}
	}
	

	/**
	 * Runs one download on threadexecutor for a file the resolver could not find.
	 */
	private static class DownloadRequest implements Runnable {

		private String fileName;
		
		public DownloadRequest(String fileName) {
			this.fileName = fileName;
			// A "_last" image name, optionally followed by an underscore and one digit, is turned
			// into its .zip archive. For example, "a/b_last_2.png" becomes "a/b.zip" and
			// "a/b_last.png" also becomes "a/b.zip".
			this.fileName = this.fileName.replaceAll("_last(_[0-9]|).png",".zip");
		}

		@Override
		public void run() {
			// The full path serves as the URL tail, its parent as the destination folder and its
			// last segment as the saved file name.
			File file = new File(fileName);
			String destDir = file.getParent();
			String finalFileName = file.getName();
			PendingDownload pd = new PendingDownload(destDir,finalFileName, fileName, -100);
			try {
				EventLogger.DOWNLOADS.debug("Immediate download request for " + pd.urlTail);
				// The request is stored in the database before the download starts, and the
				// download uses the id taken from the stored record.
				PendingDownload.pushDownloadIntoDb(pd);
				KiwiGame.downloadGameAssets(pd.subFolderName, pd.finalFileName, pd.urlTail,1, pd.id);
			} catch (Exception npex) {
				EventLogger.DOWNLOADS.error("Could not push/start immediate pending download for " + fileName, npex);
			}
		}
	}

	
	/**
	 * Resolves in this order: external storage (with .cim detection for images), then internal
	 * files listed in assetList. If neither has the file, resolve schedules a download and returns
	 * null.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver, IDownloadListener {
	
		/**
		 * Names with a download already queued. It keeps repeated resolves of a missing file from
		 * submitting duplicate requests.
		 */
		public static Set<String> pendingDownloadCache = new HashSet<String>();
		/**
		 * Relative image path mapped to the .cim handle found beside it. It is refreshed on each
		 * external lookup of an image, and the entry is removed when no .cim is present.
		 */
		public static Map<String, FileHandle> cimFileHandleMap = new HashMap<String, FileHandle>();
		/**
		 * Holds only true values, one per line of assetList, so a lookup yields either true or
		 * null. The map is static and is never cleared, so entries from earlier constructions
		 * remain.
		 */
		private static Map<String, Boolean> fileExistMap = new HashMap<String,Boolean>();
		
		public GameFileHandleResolver() {
			cimFileHandleMap.clear();
			FileHandle handle = Gdx.files.internal("assetList");
			String fileNames = handle.readString();
			
			// Each line of assetList is taken as one internal path exactly as written, with no
			// trimming.
			String[] files = fileNames.split("\n");
			for(String s : files){
				fileExistMap.put(s,true);
			}
		}
		
		/**
		 * For example, for "images/tree.png" this returns the sibling "tree.cim" in the same
		 * storage folder, whether or not that file exists.
		 */
		public static FileHandle getCimFileHandle(String fileName) {
			FileHandle handle = Config.ASSET_STORAGE.getFileHandle(fileName);
			FileHandle imageDir = handle.parent();
			return imageDir.child(handle.nameWithoutExtension() + ".cim");
		}
		
		/**
		 * Checks external storage first. Only if that misses does it check the internal copy, via
		 * the listed paths.
		 */
		public static boolean exists (String fileName) {
			FileHandle extHandle = resolveExternal(fileName);
			if (extHandle != null) return true;
			fileName = AssetStorage.getRelativeAssetPath(fileName);
			FileHandle internalHandle = Gdx.files.internal(fileName);
			return exists(internalHandle);
		}
		
		public static boolean exists (FileHandle handle) {
			// Paths listed in assetList count as present. An unlisted internal handle counts as
			// absent without touching the file system, and other handle types are checked on disk.
			return fileExistMap.get(handle.path()) != null ? fileExistMap.get(handle.path()) : handle.type() == Files.FileType.Internal ? false : handle.exists();
		}

		/**
		 * Returns null when no asset storage is configured.
		 */
		private static FileHandle resolveExternal(String fileName) {
			String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
			if (Config.ASSET_STORAGE != null) {
				FileHandle fileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
				// For an image, a .cim beside it is enough: the .png handle is returned even if
				// the .png itself is absent, and the .cim is recorded for the loaders.
				if (isImage(fileName)) {
					FileHandle cimFileHandle = getCimFileHandle(fileName);
					if (cimFileHandle.exists()) {
						cimFileHandleMap.put(relativeFileName, cimFileHandle);
						return fileHandle;
					}
					else {
						cimFileHandleMap.remove(relativeFileName);
					}
				}
				
				if (fileHandle.exists()) {
					return fileHandle;
				}
			}
			return null;
		}

		/**
		 * The extension check is case-sensitive, so "tree.PNG" is not treated as an image and gets
		 * no .cim lookup.
		 */
		private static boolean isImage(String fileName) {
			return (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg"));
		}

		/**
		 * Callers must handle null. It means the file is neither external nor listed internally,
		 * and a download has been queued.
		 */
		@Override
		public FileHandle resolve(String fileName) {
			FileHandle extHandle = resolveExternal(fileName);
			if (extHandle == null) {
				fileName = AssetStorage.getRelativeAssetPath(fileName);	
				FileHandle internalHandle = Gdx.files.internal(fileName);
				if( fileExistMap.get(internalHandle.path()) != null){
					return internalHandle;
				}
				downloadMissingFile(fileName);
				return null;
			}
			return extHandle;
		}
		
		/**
		 * Submits at most one request per name until onDownloadComplete or onDownloadFailed
		 * removes the name again.
		 */
		private void downloadMissingFile(String fileName) {
			if (!pendingDownloadCache.contains(fileName)) {
				threadexecutor.execute(new DownloadRequest(fileName));
				pendingDownloadCache.add(fileName);
			}
		}
		
		/**
		 * Removing the name lets a later resolve queue a fresh download if the file is still
		 * missing.
		 */
		@Override
		public void onDownloadComplete(String fileName) {
			pendingDownloadCache.remove(fileName);
		}
		@Override
		public void onDownloadFailed(String fileName) {
			pendingDownloadCache.remove(fileName);
		}
		
		/**
		 * Gives the download manager the storage root and server prefix, which DownloadRequest's
		 * relative paths are joined to.
		 */
		@Override
		public String getAssetsRootPath() {
			return Config.ASSET_STORAGE.assetsRootPath;
		}
		
		@Override
		public String getDownloadServerUrlPrefix() {
			return ServerConfig.ASSET_SERVER_URL;
		}
	}
	
	/**
	 * A handle on one image file and an optional sub-rectangle of it. The texture itself lives in
	 * the shared manager, and this object builds and caches the region and patch drawn from it.
	 */
	public static class TextureAsset {
		
		/**
		 * Set by initialize and set to null by dispose. Every instance method that loads or reads
		 * a texture goes through it.
		 */
		public static GameAssetManager assetManager;
		
		protected static Set<String> inDisposableAssets = new HashSet<String>();
	
		/*
		 *    Low resolution asset that is loaded and rendered when the
		 *    high resolution file is not available
		 */
		private TextureAsset lowResAsset;
		/**
		 * Created on first getPatch and pointed at each new region by setTextureRegion and
		 * resetPatch.
		 */
		private CustomNinePatch patch;
		
		/**
		 * Null until setTextureRegions runs. setRegion drops it so that the next reset builds a
		 * fresh one.
		 */
		protected TextureRegion region;	
		/**
		 * Sub-rectangle in texture pixels. A width or height of zero means the whole texture, and
		 * setTextureRegions then fills both from the texture.
		 */
		public int originX = 0, originY = 0, width = 0, height = 0;
		protected ILoadListener loadListener = null;
		/**
		 * Applied only when add() queues the load. Changing them after loading has no effect until
		 * reload.
		 */
		protected Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER, magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
		/**
		 * Cached result of the last isLoaded() call. isLoaded() also clears it once the manager no
		 * longer holds the file.
		 */
		protected boolean isLoaded = false;
		/**
		 * Render time of the last reset. isLoaded sets it to 0 before each load attempt so that
		 * the finished load always triggers a reset.
		 */
		protected long lastResetTime = 0;
		
		/**
		 * Starts at the construction frame's time, so an asset that has a twin waits one full
		 * interval before its first high-resolution attempt.
		 */
		private long highResLastLoadTime = KiwiGame.renderStartTimeInMillis;
		/**
		 * When set, setTextureRegions takes the size from the texture and cuts off the rows above
		 * the top non-transparent pixel.
		 */
		public boolean autoCalculateDimensions = false;
		
		
		/**
		 * Nine-patch insets. A patchLeft of 0 makes getPatch() build a patch without insets.
		 */
		private int patchLeft, patchRight, patchTop, patchBottom;
		protected String fileName;
		
		private AssetType assetType;

		public TextureAsset () {

		}

		/**
		 * Records the path, adds an empty transparency entry if requested, and creates the
		 * normal-resolution twin when the high-resolution file cannot be used yet.
		 */
		protected TextureAsset(String fileName, boolean checkTransparent) {
			EventLogger.ASSETS.debug("New Texture Asset : " + fileName);
			this.fileName = fileName;
			assetType = AssetType.getTypeByName(fileName);
			if (checkTransparent && !transparencyData.containsKey(this.fileName)) {
				transparencyData.put(this.fileName, new TransparencyData());
			}
			
			
			boolean dependenciesPresent = true;
			// A "packs_highres" path is an atlas, and it counts as usable only if every page it
			// lists can also be resolved.
			if(fileName.contains("packs_highres")){
				//Check if all dependencies are present
				dependenciesPresent = checkDependenciesLoadedForPackFile(fileName);
			}
			
			// The twin is built only in high-resolution mode, for a high-resolution path, when
			// that file or its pages are missing and the normal-resolution counterpart exists.
			if (isLowResRequired() && (!GameFileHandleResolver.exists(fileName) || !dependenciesPresent)  && GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName))) {
				/* 
				 * 	If the high resolution Texture is not available, create a low
				 *  resolution Texture Asset and set it to lowResAsset field.
				 */		
				try {
					// The twin is created by reflection from the runtime class's public
					// no-argument constructor. If a subclass lacks one, the exception is printed
					// and the asset has no fallback.
					setLowResAsset((TextureAsset) getClass().getConstructor().newInstance());
					// The no-argument constructor sets nothing, so the name, type and transparency
					// entry are filled in here.
					lowResAsset.fileName = Config.changePathToNormalRes(fileName);
					lowResAsset.assetType = AssetType.getTypeByName(lowResAsset.fileName);
					if (checkTransparent && !transparencyData.containsKey(lowResAsset.fileName)) {
						transparencyData.put(lowResAsset.fileName, new TransparencyData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}
		
	/**
	 * True if either the path or its normal-resolution counterpart can be found. It reads the
	 * static assetResolver, so a GameAssetManager must exist first.
	 */
	public static boolean exists (String fileName) {
		return (assetResolver.exists(fileName) || GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName)));
	}
	
	/**
	 * May return null, and in that case it has queued a download of the file.
	 */
	public static FileHandle resolve (String fileName) {
		return assetResolver.resolve(fileName);
	}
	
	/**
	 * Returns false if the atlas cannot be resolved or any page cannot. It stops at the first
	 * missing page, so only that page's download is queued on this call.
	 */
	private static boolean checkDependenciesLoadedForPackFile(String fileName){
		
		boolean ret = false;

		FileHandle atlasFile = resolve(fileName);
		if(atlasFile != null){
			
 			FileHandle imgDir = atlasFile.parent();
			// Parses the atlas to list its pages without loading any texture. The false argument
			// leaves the y axis unflipped.
			TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, false);

			for(TextureAtlas.TextureAtlasData.Page page : data.getPages()){
				FileHandle handle = resolve(page.textureFile.path());
				if(handle == null){
					return ret;
				}
			}
			ret = true;
		}
		return ret;
		
	}
	
		/**
		 * Insets are divided by RES_SCALE and truncated for the twin. For example, with a scale of
		 * 2, left 21 becomes 10.
		 */
		public TextureAsset(String fileName, int left, int right, int top, int bottom) {
			this(fileName, false);
			patchLeft = left;
			patchRight = right;
			patchTop = top;
			patchBottom = bottom;
			if (hasLowResAsset()) {
				lowResAsset.patchLeft = (int) (left / Config.RES_SCALE);
				lowResAsset.patchRight = (int) (right / Config.RES_SCALE);
				lowResAsset.patchTop = (int) (top / Config.RES_SCALE);
				lowResAsset.patchBottom = (int) (bottom / Config.RES_SCALE);
			}
		}
		
		/**
		 * The sub-rectangle is scaled down for the twin the same way. For example, with a scale of
		 * 2, a width of 101 becomes 50 and an origin of 30 becomes 15.
		 */
		protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			this(fileName, checkTransparent);
			
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
			
			if (hasLowResAsset()) {
				lowResAsset.originX = (int) (originX / Config.RES_SCALE);
				lowResAsset.originY = (int) (originY / Config.RES_SCALE);
				lowResAsset.width = (int) (width / Config.RES_SCALE);
				lowResAsset.height = (int) (height / Config.RES_SCALE);
			}
			if(Config.DEBUG){
				System.out.println("filename :  "+fileName+"  "+this.width);
			}
		}
		
		/**
		 * Two assets are equal when the file and rectangle match. Filters, listener, patch insets
		 * and twin are not compared.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof TextureAsset) {
				TextureAsset target = (TextureAsset) obj;
				if (target.fileName.equals(fileName)
						&& target.originX == originX
						&& target.originY == originY
						&& target.width == width 
						&& target.height == height) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Resets the origin to 0,0 and drops the region, so the next reset builds a new region
		 * over width by height. The twin gets the sizes divided by RES_SCALE.
		 */
		public void setRegion(int width, int height) {
			this.width = width;
			this.height = height;
			
			originX = originY = 0;
			region = null;
			if (lowResAsset != null) {
				lowResAsset.setRegion((int) (width / Config.RES_SCALE), (int) (height / Config.RES_SCALE));
			}

		}
		
		public void setAsBlockingAsset() {
			setAsBlockingAsset(AssetScopeManager.getAssetScope());
		}

		public void unsetBlockingAsset() {
			AssetScopeManager.unsetBlockingAsset(this);
			if (lowResAsset != null) {
				AssetScopeManager.unsetBlockingAsset(lowResAsset);
			}
		}
		
		/**
		 * While a twin is in use, the twin is registered as blocking instead of this asset.
		 * unloadLowResAsset moves the blocking role back once the twin is dropped.
		 */
		public void setAsBlockingAsset(AssetScopeManager.AssetScope assetScope) {
			if (isLowResRequired() && lowResAsset != null) {
				AssetScopeManager.setAsBlockingAsset(lowResAsset, assetScope);
			} else {
				AssetScopeManager.setAsBlockingAsset(this, assetScope);
			}
		}
		
		/**
		 * Marks both the twin's name and this asset's name as indisposable.
		 */
		public void setAsInDisposableAsset () {
			if (hasLowResAsset()) {
				AssetScopeManager.setAsInDisposableAsset(lowResAsset.fileName);
			}
			AssetScopeManager.setAsInDisposableAsset(fileName);
		}
		
		/**
		 * Only this asset's own name is unmarked, so a twin marked earlier stays indisposable.
		 */
		public void removeFromInDisposableAsset () {
			AssetScopeManager.unsetIndisposableAsset(fileName);
		}
		
		/**
		 * Works in two passes across calls. A file marked ACTIVE by isLoaded since the last call
		 * is demoted to INACTIVE, and a file still INACTIVE at the next call is unloaded unless it
		 * is indisposable.
		 */
		public static void disposeUnusedTextures () {
			List<String> unloadedFiles = new ArrayList<String>();
			for (Iterator<String> iterator = assetAccessMap.keySet().iterator(); iterator.hasNext(); ) {
				String fileName = iterator.next();
				switch (assetAccessMap.get(fileName)) {
				case ACTIVE:
					assetAccessMap.put(fileName, AssetAccessStatus.INACTIVE);
					break;
	
				case INACTIVE:
					if (!AssetScopeManager.indisposableAssetContain(fileName)) {
						unloadFile(fileName);
					}
					// Each unload removes one reference. A file held twice therefore stays loaded,
					// stays INACTIVE and is unloaded again on the next call, and it leaves the map
					// only once the manager no longer has it.
					if (!assetManager.isLoaded(fileName)) {
						unloadedFiles.add(fileName);
					}
					break;
				}
			}
			
			// Removal is done after the scan so the access map is not changed while it is being
			// iterated.
			for (Iterator<String> iterator = unloadedFiles.iterator(); iterator.hasNext(); ) {
				String unloadedFile = iterator.next();
				assetAccessMap.remove(unloadedFile);
			}
		}

		/**
		 * Drops a single reference. A failure is only logged at debug level.
		 */
		private static void unloadFile(String fileName) {
			try {
				EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + assetManager.getReferenceCount(fileName));
				assetManager.unload(fileName);
			} catch (GdxRuntimeException ex) {
				EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, ex);
			}
		}
		
		/**
		 * Drops one reference, stops access tracking for the file, and does the same for the twin.
		 */
		public void unload() {
			unloadFile(fileName);
			assetAccessMap.remove(fileName);
			
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.unload();
			}
		}
		
		public static void unloadFileCompletely(final String fileName) {
			try {
				int refCount = assetManager.getReferenceCount(fileName);
				EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + refCount);
				// Unloads once per reference so the file actually leaves the manager. For an
				// unknown file the overridden getReferenceCount returns 0, so nothing is unloaded.
				for (int k = 0; k < refCount; k++) {
					assetManager.unload(fileName);
				}
			} catch (GdxRuntimeException ex) {
				EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, ex);
			}
			assetAccessMap.remove(fileName);
		}
		
		/**
		 * Returns the share of blocking assets already loaded as a whole percent, or 100 when
		 * there are none. Calling isLoaded on each asset can also start its load.
		 */
		public static int initBlockingAssetsLoading () {
			HashMap<String, TextureAsset> blockingAssetsMap = AssetScopeManager.getBlockingAssetsList();
			int size = blockingAssetsMap.size();
			int percent = 100;
			if (size != 0) {
				int count = 0;
				Collection<TextureAsset> assetList = (Collection<TextureAsset>)blockingAssetsMap.values();
				for (TextureAsset asset : assetList) {
					if (asset.isLoaded()) {
						count++;
					}
				}
				// Integer division rounds down. For example, 3 loaded of 7 gives 300 / 7 = 42.
				percent = count * 100 / size;
			} 
			return percent;
		}

		/**
		 * Clearing the failure first makes hasFailed false while the new load is pending.
		 */
		public void reload() {
			failedAssets.remove(fileName);
			add();
			
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.reload();
			}
		}
		
		public String getPath() {
			return fileName;
		}
		
		/**
		 * Queues a texture load with this asset's filters. The load happens in later update or
		 * finishLoading calls.
		 */
		protected void add() {
			TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
			textureParameter.minFilter = minFilter;
			textureParameter.magFilter = magFilter;
			textureParameter.format = Config.DEFAULT_TEXTURE_FORMAT;
			assetManager.load(fileName, Texture.class, textureParameter);
			EventLogger.ASSETS.debug("Added to Asset Manager : " + this);
		}
		
		/**
		 * All twin handling applies only when high-resolution mode is on and the path is a
		 * high-resolution one.
		 */
		protected boolean isLowResRequired() {
			return Config.HIGH_RESOLUTION && Config.isHighResPath(fileName);
		}
		
		/**
		 * Falls back to the twin's texture while the high-resolution one is null. Otherwise an
		 * existing twin is released through unloadLowResAsset.
		 */
		public Texture getTexture() {
			Texture texture = assetManager.get(fileName, Texture.class);

			if (texture == null && isLowResRequired() && lowResAsset != null) {
				texture = assetManager.get(lowResAsset.fileName, Texture.class);
			} else if (lowResAsset != null) {
				unloadLowResAsset();
			}
		
			return texture;
		}

		/**
		 * With a twin, the asset counts as failed only when both files have failed, since either
		 * one can still be drawn.
		 */
		public boolean hasFailed() {
			if (isLowResRequired() && lowResAsset != null) {
				return failedAssets.contains(fileName) && failedAssets.contains(lowResAsset.fileName);
			}
			return failedAssets.contains(fileName);

		}

		/**
		 * Blocks until the manager's whole queue is done, not just this file. If the file is still
		 * absent it is queued and the queue is drained once more, then the twin is loaded the same
		 * way.
		 */
		public void load() {
			if (!isLoaded()) {
				assetManager.finishLoading();
				if(assetManager.isLoaded(fileName, getAssetType())) {
					reset();
				}
				else {
					add();
					assetManager.finishLoading();
									
					if(assetManager.isLoaded(fileName, getAssetType())) {
						reset();
					}
				}
			}
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.load();

			}
 		}
		
		/**
		 * A null filter falls back to the config default. The raw arguments go to the twin, which
		 * applies the same defaults.
		 */
		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
			this.minFilter = minFilter == null ? Config.DEFAULT_MIN_TEXTURE_FILTER : minFilter;
			this.magFilter = magFilter == null ? Config.DEFAULT_MAG_TEXTURE_FILTER : magFilter;
			if (lowResAsset != null) {
				lowResAsset.setFilters(minFilter, magFilter);
			}
		}

		public String toString() {
			return fileName + " : " + super.toString();
		}
		
		/**
		 * Minimum time in milliseconds between high-resolution load attempts while the twin stands
		 * in for the texture.
		 */
		private int LOAD_ATTEMPT_TIME_INTERVAL = 2000;//2 sec
		
		/**
		 * Returns whether something is drawable. The result is true while the twin is loaded even
		 * if the high-resolution file is still loading, and false while the twin itself is not
		 * ready.
		 */
		public boolean isLoaded() {
			
			/*
			 * The high resolution asset is only checked once the low resolution asset (if any) is loaded
			 */
			boolean hasLowResInLoading = true;
			// The high-resolution file is polled only after the twin is loaded, so the fallback
			// always becomes drawable first.
			if (hasLowResAsset()) {
				hasLowResInLoading = lowResAsset.isLoaded();
			}
			
			if (hasLowResInLoading) {
				// A cached true is cleared if the manager no longer holds the file, for example
				// after disposeUnusedTextures unloaded it.
				isLoaded = isLoaded && assetManager.isLoaded(fileName);
				if (!isLoaded) {
					/* Throttle high resolution load attempts while the low resolution asset is available */
					
					if(hasLowResAsset() == true && KiwiGame.renderStartTimeInMillis  - highResLastLoadTime < LOAD_ATTEMPT_TIME_INTERVAL){	
					 	
					 	// Under 2000 ms since the last attempt, with a twin loaded, this returns
					 	// true without polling. For example, with the last attempt at t=5000,
					 	// polls at 5000 through 6999 return early and the poll at 7000 tries
					 	// again.
					 	return hasLowResInLoading;
					 }
					highResLastLoadTime = KiwiGame.renderStartTimeInMillis;
					if (KiwiGame.isPaused && Config.DEBUG) {
						Gdx.app.log("lowFPS", "TextureAsset: isLoaded"+fileName);
					}
					if (Config.DEBUG) {
						Gdx.app.debug(this.getClass().getSimpleName(), "Checking if loaded in Asset Manager : " + this);
					}
					
					// Setting this to 0 guarantees that the reset check below fires once the load
					// completes.
					lastResetTime = 0;
					// Only the first poll after the file is untracked queues a load. The same
					// happens after error() or unload removed the entry.
					if (!assetAccessMap.containsKey(fileName)) {
						assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
						add();
					}
					try {
						// Advances the manager by one step, so a texture may take several polls to
						// finish.
						assetManager.update();
					} catch (GdxRuntimeException ex) {
						EventLogger.ASSETS.error("Unable to update asset manager", ex);
					}
					isLoaded = assetManager.isLoaded(fileName, getAssetType());
				}
				// Rebuilds when the texture finished loading at or after the last reset. For
				// example, a load stamped 1000 and a reset at 900 cause a reset that sets
				// lastResetTime to the current frame time, and a later frame with time 1016 no
				// longer resets.
				if (isLoaded && (!assetLoadTimeMap.containsKey(fileName) || lastResetTime <= assetLoadTimeMap.get(fileName))) {
					
					reset();
				}
				// Any tracked file that is polled is marked ACTIVE again, which holds it back from
				// disposeUnusedTextures for another pass.
				if (assetAccessMap.containsKey(fileName)) {
					assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
				}
				
				// The listener fires once and is then cleared.
				if (isLoaded && loadListener != null) {
					loadListener.onLoad(this);
					loadListener = null;
				}

				/*
				 * Report the low resolution asset as loaded while the high resolution one is still loading
				 */
				if (!isLoaded && hasLowResAsset()) {
					
					// The high-resolution file is still loading, but the twin is drawable, so this
					// reports true.
					return hasLowResInLoading;
				}
			} else {
				// The twin is not loaded yet, so the cached flag and the result are both false.
				isLoaded = hasLowResInLoading;
				
				return hasLowResInLoading;
			}
			// Returns this asset's own loaded state.
			hasLowResInLoading = isLoaded;
			return hasLowResInLoading;
		}
		
		public void setLoadListener (ILoadListener loadListener) { 
			this.loadListener = loadListener;
		}
		
		/**
		 * Subclasses return another class so that the isLoaded checks in load and isLoaded look
		 * for the right asset type.
		 */
		protected Class getAssetType() {
			return Texture.class;
		}
		
		

		/**
		 * Rebuilds the regions and stamps the frame time on both this asset and the twin. isLoaded
		 * uses the stamp to skip redundant rebuilds.
		 */
		protected void reset() {
			EventLogger.ASSETS.debug("Resetting " + this.getClass().getSimpleName() + " : " + fileName);
			setTextureRegions();
			lastResetTime = KiwiGame.renderStartTimeInMillis;
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.lastResetTime = KiwiGame.renderStartTimeInMillis;
			}
		}

		/**
		 * With a twin, the answer is delegated to it, since all transparency lookups then use the
		 * twin's pixel grid.
		 */
		protected boolean hasTransparencyData() {
			return hasLowResAsset() ? lowResAsset.hasTransparencyData() : transparencyData.get(fileName) != null;
		}

		protected TextureAsset getLowResAsset() {
			return lowResAsset;
		}
		
		/**
		 * Releases the twin once the high-resolution texture is available.
		 */
		protected void unloadLowResAsset() {
			if (lowResAsset != null) {
				// Read before the twin is unregistered, so the blocking role can be handed back to
				// this asset afterwards.
				boolean isBlocking = AssetScopeManager.isBlocking(lowResAsset.getPath());

				lowResAsset.unload();
				lowResAsset.unsetBlockingAsset();
				
				// Cleared before setAsBlockingAsset, so that this asset registers itself rather
				// than the twin again.
				lowResAsset = null;
				if (isBlocking) {
					setAsBlockingAsset(); 
				}
			}
		}
		
		/**
		 * Uses the twin's regions while the high-resolution texture is null. Otherwise it drops
		 * the twin and fits the region to the texture.
		 */
		protected void setTextureRegions() {
			Texture texture = assetManager.get(fileName, Texture.class);
			if (texture == null && isLowResRequired() && lowResAsset != null) {
				
				/* Use the low resolution regions while the texture isn't loaded */
				lowResAsset.setTextureRegions();
			} else {
				if (lowResAsset != null) {
					unloadLowResAsset();
				}
				if(autoCalculateDimensions) {
					originX = originY = 0;
					this.width = texture.getWidth();
					this.height = texture.getHeight();
					if (transparencyData.containsKey(fileName)) {
						// Removes the transparent band at the top. For example, a 100x80 texture
						// with a top offset of 12 gives originY 12 and height 68.
						originY = getTopOffset();
						height = texture.getHeight() - originY;
					}
				}
				
				
				if (this.region == null) {
					setTextureRegion(new TextureRegion(texture));
				} else {
					region.setTexture(texture);
				}
				// With no explicit size, the region keeps the full texture and width and height
				// are copied from it.
				if (height > 0 && width > 0) {
					region.setRegion(originX, originY, width, height);
				} else {
					height = texture.getHeight();
					width = texture.getWidth();
				}
			}		
		}
		
		 /**
		  * Points the existing region at whatever getTexture returns now, which may be the twin's
		  * texture.
		  */
		 public void resetRegion() {
			 if (region != null) {
				 region.setTexture(getTexture());
			 }
		}
		 
		 public void resetPatch() {
			 if (patch != null) {
				 patch.setNewRegion(region);
			 }
		}
	
		/**
		 * Keeps a nine-patch that already exists in step with the new region.
		 */
		protected void setTextureRegion(TextureRegion region) {
			this.region = region;
			if (patch != null) {
				patch.setNewRegion(this.region);
			}
		}
		
		/**
		 * x is measured from the region's left edge and y from its bottom edge. With a twin, both
		 * are scaled down to the twin's grid.
		 */
		public boolean isTransparent(int x, int y) {
			if (hasLowResAsset()) {
				return lowResAsset.isTransparent((int)(x / Config.RES_SCALE), (int)(y / Config.RES_SCALE)); 
			}
			
			if (transparencyData.containsKey(fileName)) {
				x += originX;
				// Converts to texture pixels with y flipped. For example, originX 10, originY 20,
				// height 50 and a point (5, 10) become (15, 60).
				y = originY + height - y;
				return transparencyData.get(fileName).isTransparent(x, y);
			}
			return false;
		}
		
		public boolean isTransparentBlock(int x, int y, int clickRadius) {
			if (hasLowResAsset()) {
				return lowResAsset.isTransparentBlock((int)(x / Config.RES_SCALE), (int)(y / Config.RES_SCALE), (int)(clickRadius / Config.RES_SCALE));
			}
			
			if (transparencyData.containsKey(fileName)) {
				x += originX;
				y = originY + height - y;
				return transparencyData.get(fileName).isTransparentBlock(x, y, clickRadius);
			}
			return false;
		}
		
		/**
		 * A twin's offsets are scaled up to this asset's size. For example, a twin top offset of
		 * 12 with a scale of 2 gives 24. Without transparency data the offset is 0.
		 */
		protected int getTopOffset() {
			return lowResAsset != null ? (int) (lowResAsset.getTopOffset() * Config.RES_SCALE) : transparencyData.containsKey(fileName) ? (int) transparencyData.get(fileName).topNonTransparentY : 0;
		}
		
		protected int getBottomOffset() {
			return lowResAsset != null ? (int) (lowResAsset.getBottomOffset() * Config.RES_SCALE) : transparencyData.containsKey(fileName) ? (int) transparencyData.get(fileName).bottomNonTransparentY : 0;
		}
		
		
		public int getRightOffset() {
			return lowResAsset != null ? (int) (lowResAsset.getRightOffset() * Config.RES_SCALE) : transparencyData.containsKey(fileName) ? (int) transparencyData.get(fileName).rightNonTransparentX : 0;
		}
		
		public int getLeftOffset() {
			return lowResAsset != null ? (int) (lowResAsset.getLeftOffset() * Config.RES_SCALE) : transparencyData.containsKey(fileName) ? (int) transparencyData.get(fileName).leftNonTransparentX : 0;
		}
		
		/**
		 * Width of the opaque part, taken from the right and left non-transparent columns.
		 */
		public int getWidthWithoutTransparency() {
			return getRightOffset()-getLeftOffset();
		}
		
		public int getHeightWithoutTransparency() {
			return getBottomOffset()-getTopOffset();
		}
		
		/**
		 * A positive explicit width is returned without touching the manager. Otherwise load() may
		 * block while the file loads.
		 */
		public int getWidth () {
			if (width > 0) {
				return width;
			}
			if (!isLoaded()) {
				load();
			}
			// Fallback sizes are multiplied by RES_SCALE and the product truncated, so a fractional
			// scale such as 1.5 is kept in full.
			return lowResAsset != null ? (int) (lowResAsset.width * Config.RES_SCALE) : width;
		}
		
		
		public int getHeight () {
			if (height > 0) {
				return height;
			}
			if (!isLoaded()) {
				load();
			}
			return lowResAsset != null ? (int) (lowResAsset.height * Config.RES_SCALE) : height;
		}
		
		/**
		 * A patchLeft of 0 gives a patch without insets. Whichever patch is built first is cached
		 * and returned on every later call.
		 */
		public NinePatch getPatch() {
			if (patchLeft == 0) {
				if (patch == null) {
					patch = new CustomNinePatch(getTextureRegion());
				}
				return patch; 
			}
			return getPatch(patchLeft, patchRight, patchTop, patchBottom);
		}
	
		/**
		 * The insets passed here apply only when no patch exists yet.
		 */
		public NinePatch getPatch(int left, int right, int top, int bottom) {
			if (patch == null) {
				patch = new CustomNinePatch(getTextureRegion(), left, right, top, bottom);
			}
			return patch;
		}
		
		/**
		 * With no region yet, this loads the twin synchronously and returns the twin's region.
		 */
		public TextureRegion getTextureRegion() {
			if (region == null && isLowResRequired() && lowResAsset != null) {
				lowResAsset.load();
				return lowResAsset.getTextureRegion();
			}
			return region;
		}
		
		
		/**
		 * If clear fails, each tracked file is unloaded and clear is retried once.
		 */
		public static void clear(){
			if(assetManager!=null){
				try {
					assetManager.clear();
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to clear Asset Manager, need to unload each asset", ex);
					for (String fileName : assetAccessMap.keySet()) {
						unloadFile(fileName);
					}
					try {
						assetManager.clear();
					} catch (GdxRuntimeException ex2) {
						EventLogger.ASSETS.error("Unable to clear Asset Manager second time", ex2);
					}
				}
			}
			// This bookkeeping is reset even if clearing failed. transparencyData and
			// packedAssetMap are kept.
			failedAssets.clear();
			
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
		}
		
		/**
		 * Also sets the manager to null and empties blocking, packed and download bookkeeping.
		 * transparencyData is kept. Assets cannot load again until initialize runs.
		 */
		public static void dispose() {
			if (assetManager != null) {
				try {
					assetManager.dispose();
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to dispose Asset Manager, need to unload each asset", ex);
					for (String fileName : assetAccessMap.keySet()) {
						unloadFile(fileName);
					}
					try {
						assetManager.dispose();
					} catch (GdxRuntimeException ex2) {
						EventLogger.ASSETS.error("Unable to clear Asset Manager second time", ex2);
					}
				}
				// Set to null even when the retry also failed.
				assetManager = null;
			}
			
			AssetScopeManager.getBlockingAssetsList().clear();
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
			packedAssetMap.clear();
			GameFileHandleResolver.pendingDownloadCache.clear();
			GameFileHandleResolver.cimFileHandleMap.clear();
		}

		/**
		 * Drops all transparency data, including entries for files that are still loaded.
		 */
		public static void onLocationSwitch() {
			transparencyData.clear();
		}
		
		/**
		 * Drops prepared transparency data for files no longer tracked in assetAccessMap. The
		 * names are collected first so the map is not changed while it is being iterated.
		 */
		public static void afterSecondRender() {
			List<String> transparencyDataToDelete = new ArrayList<String>();
			for (Iterator<String> iterator = transparencyData.keySet().iterator(); iterator.hasNext(); ) {
				String fileName = iterator.next();
				if (!assetAccessMap.containsKey(fileName)) {
					TransparencyData tData = transparencyData.get(fileName);
					if (tData.isPrepared()) {
						transparencyDataToDelete.add(fileName);
					}
				}
			}
			
			for (Iterator<String> iterator = transparencyDataToDelete.iterator(); iterator.hasNext(); ) {
				String fileName = iterator.next();
				transparencyData.remove(fileName);
			}
			
			EventLogger.ASSETS.debug("Number of Assets with Transparency data : " + transparencyData.size());
		}
		
		/**
		 * Order matters: the old manager is disposed first, then a new one is built (which
		 * rebuilds the static resolver), then it is registered with Texture and as its own error
		 * listener, and only then are the UI and tiled assets set up.
		 */
		public static void initialize() {
			Gdx.app.log("AssetManager", ":exists: initializing GameAssetManager");
			dispose();
			assetManager = new GameAssetManager();
			// Gives libGDX this manager so that managed textures can be reloaded through it.
			Texture.setAssetManager(assetManager);
			assetManager.setErrorListener(assetManager);
			UiAsset.bootInitialize();
			TiledAsset.initialize();
		}

		/*
		 * Set the low resolution asset that is rendered when the original asset is not available
		 */
		protected void setLowResAsset(TextureAsset lowResAsset) {
			this.lowResAsset = lowResAsset;
		}
		
		/*
		 * Return if low resolution Asset exists
		 */
		public boolean hasLowResAsset(){
			return lowResAsset != null;
		}
		
		/**
		 * Builds a fresh asset on each call and caches nothing, so equal assets are separate
		 * objects.
		 */
		public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			TextureAsset tAsset = new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
			return tAsset;
		}

		
		/**
		 * The given type replaces the name-derived type on the asset and also on its twin.
		 */
		public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent,AssetType assetType) {
			TextureAsset tAsset = new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
			tAsset.assetType =assetType;
			
			if(tAsset.lowResAsset!=null){
				tAsset.lowResAsset.assetType = assetType;
			}
			return tAsset;
		}

		/**
		 * Falls back to the default image only when neither the path nor its normal-resolution
		 * counterpart exists. A missing high-resolution file with a normal-resolution counterpart
		 * keeps the requested path, and the constructor then builds the twin.
		 */
		public static TextureAsset get(String imagePath, String defaultImagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			TextureAsset asset;
			if (!exists(imagePath)) {
				// Only reached when the requested path is missing.
				if (Config.HIGH_RESOLUTION && Config.isHighResPath(imagePath)) {
					String lowResPath = Config.changePathToNormalRes(imagePath);
					if (exists(lowResPath)) {
						return get(imagePath, originX, originY, width, height, checkTransparent);
					}
				}
				asset = get(defaultImagePath, originX, originY, width, height, checkTransparent);
			} else {
				asset = get(imagePath, originX, originY, width, height, checkTransparent);
			}
			return asset;
		}
		
		public static TextureAsset get(String imagePath, boolean checkTransparent) {
			TextureAsset newAsset = new TextureAsset(imagePath, checkTransparent);
			return newAsset;
		}
		
		
		/**
		 * Chooses between the path and the default the same way as the overload with a rectangle.
		 */
		public static TextureAsset get(String imagePath, String defaultImagePath, boolean checkTransparent) {
			TextureAsset asset;
			if (!exists(imagePath)) {
				if (Config.HIGH_RESOLUTION && Config.isHighResPath(imagePath)) {
					String normalResPath = Config.changePathToNormalRes(imagePath);
					if (exists(normalResPath)) {
						return get(imagePath, checkTransparent);
					}
				}
				asset = get(defaultImagePath, checkTransparent);
			} else {
				asset = get(imagePath, checkTransparent);
			}
			return asset;
		}
		
		public static AssetManager getAssetManager() {
			return assetManager;
		}
	}
	
	private enum AssetAccessStatus {ACTIVE, INACTIVE};


	/**
	 * Exposes the static resolver's listener so that download callbacks can release pending
	 * entries.
	 */
	public IDownloadListener getDownloadListener() {
		return assetResolver.getDownloadListener();
	}


	/**
	 * A load callback that records success under the name it was constructed with. It ignores the
	 * callback's own fileName argument.
	 */
	public static class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {

		private String fileName;
		
		public AssetLoadListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
			EventLogger.ASSETS.debug("Successfully loaded in Asset Manager : " + this.fileName);
			// Clears any earlier failure and stamps the load time that isLoaded compares with
			// lastResetTime.
			failedAssets.remove(this.fileName);
			assetLoadTimeMap.put(this.fileName, KiwiGame.renderStartTimeInMillis);
		}
	}
}
