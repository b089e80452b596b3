/*
 * Maps one row of the more_games table through ORMLite: a game entry whose install link getGameUri
 * builds and whose id isValidGame checks through MultiplePlatformGamesHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.util.MultiplePlatformGamesHelper;

@DatabaseTable(tableName = "more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {

	/**
	 * Id field required by ormlite for saving in database
	 */
	@DatabaseField(id = true, columnName = "more_game_id")
	public int id;
	
	@DatabaseField
	public String name;

	@DatabaseField
	public String description;
	
	@DatabaseField(columnName = "install_link")
	private String installLink;

    @DatabaseField(columnName = "suffix_install_link")
    private String suffixInstallLink;

	/**
	 * Empty constructor required by ormlite
	 */
	public MoreGame() {
		// Attaching the DAO lets each instance use BaseDaoEnabled's own DAO-backed methods.
		setDao(AssetHelper.getMoreGameDao());
	}

    /**
     * Appends the suffix only when one is stored. Example: link ab with suffix cd gives abcd; with
     * a null suffix the link comes back alone.
     */
    public String getGameUri() {
        if(suffixInstallLink != null) {
            return installLink + suffixInstallLink;
        }
        return installLink;
    }

    public boolean isValidGame() {
        return MultiplePlatformGamesHelper.isValidGameId(id);
    }

}
