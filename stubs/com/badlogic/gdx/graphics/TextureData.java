// Stand-in for libGDX 0.9 TextureData: where a texture's image comes from, prepared before upload.
package com.badlogic.gdx.graphics;

public interface TextureData
{
	public boolean isPrepared();

	public void prepare();

	public Pixmap consumePixmap();

	public boolean disposePixmap();

	public int getWidth();

	public int getHeight();
}
