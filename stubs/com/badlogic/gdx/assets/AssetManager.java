// Stand-in for libGDX 0.9 AssetManager: queues assets, loads them one step per update() with their dependencies, reference counts and unloads them.
package com.badlogic.gdx.assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AssetManager implements Disposable
{
	/** A loaded asset and how many loads hold it. */
	static class RefCountedContainer
	{
		final Object object;
		int refCount = 1;

		RefCountedContainer(Object object)
		{
			this.object = object;
		}
	}

	/** One asset being loaded: first its dependencies are queued, then it is loaded. */
	class AssetLoadingTask
	{
		final AssetDescriptor assetDesc;
		final AssetLoader loader;
		boolean dependenciesLoaded;
		Array<AssetDescriptor> dependencies;
		boolean cancel;
		Object asset;

		AssetLoadingTask(AssetDescriptor assetDesc, AssetLoader loader)
		{
			this.assetDesc = assetDesc;
			this.loader = loader;
		}

		/** One step; true once the asset is loaded. */
		@SuppressWarnings("unchecked")
		boolean update()
		{
			if (!dependenciesLoaded)
			{
				dependenciesLoaded = true;
				dependencies = loader.getDependencies(assetDesc.fileName, assetDesc.params);
				if (dependencies != null && dependencies.size > 0)
				{
					injectDependencies(assetDesc.fileName, dependencies);
					return false;
				}
			}
			// Every loader is cast to AsynchronousAssetLoader here, and loadAsync and loadSync
			// both run in this one step on the calling thread. libGDX runs loadAsync on its
			// executor thread, calls loadSync on a later update(), and also accepts synchronous
			// loaders.
			AsynchronousAssetLoader async = (AsynchronousAssetLoader)loader;
			async.loadAsync(AssetManager.this, assetDesc.fileName, assetDesc.params);
			asset = async.loadSync(AssetManager.this, assetDesc.fileName, assetDesc.params);
			return true;
		}
	}

	final Map<Class, Map<String, RefCountedContainer>> assets = new HashMap<Class, Map<String, RefCountedContainer>>();
	final Map<String, Class> assetTypes = new HashMap<String, Class>();
	final Map<String, ArrayList<String>> assetDependencies = new HashMap<String, ArrayList<String>>();
	final Map<Class, AssetLoader> loaders = new HashMap<Class, AssetLoader>();
	final ArrayList<AssetDescriptor> loadQueue = new ArrayList<AssetDescriptor>();
	final Stack<AssetLoadingTask> tasks = new Stack<AssetLoadingTask>();
	AssetErrorListener listener;
	int loaded;
	int toLoad;

	public AssetManager()
	{
		// Only these four loaders are registered, so load() of any other type throws "No loader
		// for type" until setLoader adds one. libGDX's AssetManager also registers loaders for
		// types such as BitmapFont and Pixmap.
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		setLoader(Music.class, new MusicLoader(resolver));
		setLoader(Sound.class, new SoundLoader(resolver));
		setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		setLoader(Texture.class, new TextureLoader(resolver));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String fileName, Class<T> type)
	{
		Map<String, RefCountedContainer> assetsByType = assets.get(type);
		RefCountedContainer container = assetsByType == null ? null : assetsByType.get(fileName);
		if (container == null) throw new GdxRuntimeException("Asset '" + fileName + "' not loaded");
		return (T)container.object;
	}

	/** The file name an asset was loaded from, or null. */
	public synchronized <T> String getAssetFileName(T asset)
	{
		for (Map<String, RefCountedContainer> assetsByType : assets.values())
			for (Map.Entry<String, RefCountedContainer> entry : assetsByType.entrySet())
				if (entry.getValue().object == asset) return entry.getKey();
		return null;
	}

	public synchronized boolean isLoaded(String fileName)
	{
		return fileName != null && assetTypes.containsKey(fileName);
	}

	public synchronized boolean isLoaded(String fileName, Class type)
	{
		Map<String, RefCountedContainer> assetsByType = assets.get(type);
		return assetsByType != null && assetsByType.containsKey(fileName);
	}

	public synchronized <T> void load(String fileName, Class<T> type)
	{
		load(fileName, type, null);
	}

	public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter)
	{
		if (loaders.get(type) == null) throw new GdxRuntimeException("No loader for type: " + type.getSimpleName());
		if (loadQueue.isEmpty() && tasks.isEmpty())
		{
			loaded = 0;
			toLoad = 0;
		}
		for (AssetDescriptor desc : loadQueue)
			if (desc.fileName.equals(fileName) && !desc.type.equals(type)) throw sameNameError(fileName, type, desc.type);
		for (AssetLoadingTask task : tasks)
			if (task.assetDesc.fileName.equals(fileName) && !task.assetDesc.type.equals(type)) throw sameNameError(fileName, type, task.assetDesc.type);
		Class otherType = assetTypes.get(fileName);
		if (otherType != null && !otherType.equals(type)) throw sameNameError(fileName, type, otherType);
		toLoad++;
		loadQueue.add(new AssetDescriptor<T>(fileName, type, parameter));
	}

	private static GdxRuntimeException sameNameError(String fileName, Class type, Class otherType)
	{
		return new GdxRuntimeException("Asset with name '" + fileName + "' already in preload queue, but has different type (" + otherType.getSimpleName() + ", " + type.getSimpleName() + ")");
	}

	/** Does one loading step; true once the queue is empty and nothing is loading. */
	public synchronized boolean update()
	{
		try
		{
			if (tasks.isEmpty())
			{
				while (!loadQueue.isEmpty() && tasks.isEmpty())
					nextTask();
				if (tasks.isEmpty()) return true;
			}
			return updateTask() && loadQueue.isEmpty() && tasks.isEmpty();
		}
		catch (Throwable t)
		{
			handleTaskError(t);
			return loadQueue.isEmpty() && tasks.isEmpty();
		}
	}

	/** Blocks until everything queued is loaded (or failed). */
	public void finishLoading()
	{
		while (!update())
			;
	}

	private void nextTask()
	{
		AssetDescriptor assetDesc = loadQueue.remove(0);
		if (isLoaded(assetDesc.fileName))
		{
			RefCountedContainer container = assets.get(assetTypes.get(assetDesc.fileName)).get(assetDesc.fileName);
			container.refCount++;
			incrementRefCountedDependencies(assetDesc.fileName);
			loaded++;
			if (assetDesc.params != null && assetDesc.params.loadedCallback != null) assetDesc.params.loadedCallback.finishedLoading(this, assetDesc.fileName, assetDesc.type);
		}
		else
		{
			addTask(assetDesc);
		}
	}

	private void addTask(AssetDescriptor assetDesc)
	{
		AssetLoader loader = loaders.get(assetDesc.type);
		if (loader == null) throw new GdxRuntimeException("No loader for type: " + assetDesc.type.getSimpleName());
		tasks.push(new AssetLoadingTask(assetDesc, loader));
	}

	private void incrementRefCountedDependencies(String parent)
	{
		ArrayList<String> dependencies = assetDependencies.get(parent);
		if (dependencies == null) return;
		for (String dependency : dependencies)
		{
			assets.get(assetTypes.get(dependency)).get(dependency).refCount++;
			incrementRefCountedDependencies(dependency);
		}
	}

	private void injectDependencies(String parentAssetFilename, Array<AssetDescriptor> dependendAssetDescs)
	{
		for (AssetDescriptor desc : dependendAssetDescs)
		{
			ArrayList<String> dependencies = assetDependencies.get(parentAssetFilename);
			if (dependencies == null)
			{
				dependencies = new ArrayList<String>();
				assetDependencies.put(parentAssetFilename, dependencies);
			}
			dependencies.add(desc.fileName);
			if (isLoaded(desc.fileName))
			{
				assets.get(assetTypes.get(desc.fileName)).get(desc.fileName).refCount++;
				incrementRefCountedDependencies(desc.fileName);
			}
			else
			{
				addTask(desc);
			}
		}
	}

	private boolean updateTask()
	{
		AssetLoadingTask task = tasks.peek();
		if (!task.update()) return false;
		tasks.pop();
		addAsset(task.assetDesc.fileName, task.assetDesc.type, task.asset);
		if (tasks.isEmpty()) loaded++;
		if (task.cancel)
		{
			unload(task.assetDesc.fileName);
		}
		else if (task.assetDesc.params != null && task.assetDesc.params.loadedCallback != null)
		{
			task.assetDesc.params.loadedCallback.finishedLoading(this, task.assetDesc.fileName, task.assetDesc.type);
		}
		return true;
	}

	private void addAsset(String fileName, Class type, Object asset)
	{
		if (asset == null) throw new GdxRuntimeException("Loader returned no asset for " + fileName);
		assetTypes.put(fileName, type);
		Map<String, RefCountedContainer> assetsByType = assets.get(type);
		if (assetsByType == null)
		{
			assetsByType = new HashMap<String, RefCountedContainer>();
			assets.put(type, assetsByType);
		}
		assetsByType.put(fileName, new RefCountedContainer(asset));
	}

	/** The failed asset and the assets waiting on it are reported to the error listener; assets not started yet are dropped. */
	private void handleTaskError(Throwable t)
	{
		if (Gdx.app != null) Gdx.app.error("AssetManager", "Error loading asset.", t);
		if (tasks.isEmpty()) throw new GdxRuntimeException(t);
		AssetLoadingTask failed = tasks.pop();
		ArrayList<AssetLoadingTask> failedTasks = new ArrayList<AssetLoadingTask>();
		failedTasks.add(failed);
		while (!tasks.isEmpty())
		{
			AssetLoadingTask task = tasks.pop();
			if (task.dependenciesLoaded) failedTasks.add(task);
		}
		loaded++;
		for (AssetLoadingTask task : failedTasks)
		{
			ArrayList<String> dependencies = assetDependencies.remove(task.assetDesc.fileName);
			if (dependencies != null) for (String dependency : dependencies)
				if (isLoaded(dependency)) unload(dependency);
			if (listener == null) throw new GdxRuntimeException(t);
			listener.error(task.assetDesc.fileName, task.assetDesc.type, t);
		}
	}

	public synchronized void unload(String fileName)
	{
		for (int i = 0; i < loadQueue.size(); i++)
		{
			if (loadQueue.get(i).fileName.equals(fileName))
			{
				loadQueue.remove(i);
				toLoad--;
				return;
			}
		}
		if (!tasks.isEmpty() && tasks.firstElement().assetDesc.fileName.equals(fileName))
		{
			tasks.firstElement().cancel = true;
			return;
		}
		Class type = assetTypes.get(fileName);
		if (type == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		RefCountedContainer assetRef = assets.get(type).get(fileName);
		assetRef.refCount--;
		if (assetRef.refCount <= 0)
		{
			if (assetRef.object instanceof Disposable) ((Disposable)assetRef.object).dispose();
			assetTypes.remove(fileName);
			assets.get(type).remove(fileName);
		}
		ArrayList<String> dependencies = assetDependencies.get(fileName);
		if (dependencies != null) for (String dependency : new ArrayList<String>(dependencies))
			if (isLoaded(dependency)) unload(dependency);
		if (assetRef.refCount <= 0) assetDependencies.remove(fileName);
	}

	public synchronized int getReferenceCount(String fileName)
	{
		Class type = assetTypes.get(fileName);
		if (type == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return assets.get(type).get(fileName).refCount;
	}

	public synchronized void setReferenceCount(String fileName, int refCount)
	{
		Class type = assetTypes.get(fileName);
		if (type == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		assets.get(type).get(fileName).refCount = refCount;
	}

	/** Assets waiting in the queue or being loaded. */
	public synchronized int getQueuedAssets()
	{
		return loadQueue.size() + tasks.size();
	}

	public synchronized float getProgress()
	{
		if (toLoad == 0) return 1;
		return Math.min(1, loaded / (float)toLoad);
	}

	public synchronized void setErrorListener(AssetErrorListener listener)
	{
		this.listener = listener;
	}

	public synchronized <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, AssetLoader<T, P> loader)
	{
		loaders.put(type, loader);
	}

	/** Finishes what is queued, then disposes and forgets every asset. */
	public synchronized void clear()
	{
		loadQueue.clear();
		finishLoading();
		for (Map<String, RefCountedContainer> assetsByType : assets.values())
			for (RefCountedContainer container : assetsByType.values())
				if (container.object instanceof Disposable) ((Disposable)container.object).dispose();
		assets.clear();
		assetTypes.clear();
		assetDependencies.clear();
		loaded = 0;
		toLoad = 0;
		loadQueue.clear();
		tasks.clear();
	}

	public synchronized void dispose()
	{
		clear();
	}
}
