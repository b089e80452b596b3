/*
 * Plain holder for another game's icon texture, name, description and URI tail, all set in the
 * constructor and left public.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.assets.GameAssetManager;

public class UserOtherKiwiGame
{
	public GameAssetManager.TextureAsset gameIcon;
	public String gameName;
	public String desc;
	public String uriTail;
	
	public UserOtherKiwiGame(GameAssetManager.TextureAsset asset, String name,String _desc,String _uriTail)
	{
		this.gameIcon = asset;
		this.gameName = name;
		this.desc = _desc;
		this.uriTail = _uriTail;
	}

}
