/*
 * Asynchronous loader that turns a pack file into a TextureAtlas whose page textures load as
 * separate dependencies. getDependencies parses the pack into the data field, builds one Texture
 * descriptor per page under its relative path and records in GameAssetManager.packedAssetMap which
 * pack files use each texture. loadSync then attaches the textures to the pages and builds the
 * atlas. Because data is one field shared by both steps, a file's getDependencies has to be
 * followed by its loadSync before another pack is parsed.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;

import java.util.HashSet;

public class PackedAssetLoader  extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
    public PackedAssetLoader (FileHandleResolver resolver) {
        super(resolver);
    }

    TextureAtlas.TextureAtlasData data;

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
        FileHandle packFile = resolve(fileName);
        FileHandle imagesDir = packFile.parent();

        if (parameter != null)
            data = new TextureAtlas.TextureAtlasData(packFile, imagesDir, parameter.flip);
        else
            data = new TextureAtlas.TextureAtlasData(packFile, imagesDir, false);

        Array<AssetDescriptor> dependencies = new Array();

        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            FileHandle tmp = resolve(page.textureFile.path());
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.format = page.format;
            params.genMipMaps = page.useMipMaps;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            dependencies.add(new AssetDescriptor<>(tmp.path().replaceAll("\\\\", "/"), Texture.class, params));
        }
        Array<AssetDescriptor> dependencies2 = new Array();
        for (AssetDescriptor dep: dependencies) {
            String relativeFileName = AssetStorage.getRelativeAssetPath(dep.fileName);
            // Each texture path maps to the set of pack files that reference it; the set ignores
            // repeat registrations of the same pack.
            if(!GameAssetManager.packedAssetMap.containsKey(relativeFileName)){
                GameAssetManager.packedAssetMap.put(relativeFileName, new HashSet<>());
            }
            GameAssetManager.packedAssetMap.get(relativeFileName).add(fileName);
            // Only a PackedAssetParameter overrides the page settings: its filters replace the
            // page's and the format is forced to Config.DEFAULT_TEXTURE_FORMAT.
            if(parameter instanceof PackedAssetLoader.PackedAssetParameter){
                PackedAssetLoader.PackedAssetParameter assetParams = (PackedAssetLoader.PackedAssetParameter) parameter;
                if(dep.params instanceof TextureLoader.TextureParameter){
                    TextureLoader.TextureParameter texParam =  (TextureLoader.TextureParameter)dep.params;
                    texParam.minFilter = assetParams.minFilter;
                    texParam.magFilter = assetParams.magFilter;
                    texParam.format = Config.DEFAULT_TEXTURE_FORMAT;
                }
            }
            dependencies2.add(new AssetDescriptor<>(relativeFileName, Texture.class, dep.params));
        }


        return dependencies2;
    }

    /**
     * Empty because the pack was already parsed in getDependencies and the atlas is built in
     * loadSync.
     */
    @Override
    public void loadAsync (AssetManager manager, String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
    }

    @Override
    public TextureAtlas loadSync (AssetManager manager, String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            // Each page's texture is taken from the manager and attached to its page before the
            // atlas is built from data.
            Texture texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
            page.texture = texture;
        }
        if(parameter!=null){
            // Replaces any caller-set callback so the manager's load-finished notification for
            // this pack goes to an AssetLoadListener.
            parameter.loadedCallback = new GameAssetManager.AssetLoadListener(fileName);
        }
        return new TextureAtlas(data);
    }

    /**
     * Defaults come from Config; pass one of these to give pack textures their own filters.
     */
    public static class PackedAssetParameter extends  TextureAtlasLoader.TextureAtlasParameter{
        public Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
        public Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
        public Pixmap.Format format = Config.DEFAULT_TEXTURE_FORMAT;
    }
}
