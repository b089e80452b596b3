package com.draviria.animaltown.util;

import com.draviria.animaltown.user.User;

/**
 * Preference keys are the lower-cased constant name, optionally followed by ":" and a lower-cased
 * suffix.
 */
public enum IUserPrefs 
{
	PREVIOUS_SALE_POPUP_TIME,
	PREVIOUS_RESOURCE_SALE_POPUP_TIME;
	
	/**
	 * Every getter and setter first rebuilds completeName from its suffix and then reads it, so
	 * calls on one constant from several threads can use each other's key.
	 */
	static private String SEPERATOR = ":";
	private String completeName = null;
	
	/**
	 * Sets the suffix part of the name of the User Preference property
	 * @param suffix
	 */
	private void setSuffix(String suffix)
	{
		// A null or empty suffix gives the bare name, e.g. "previous_sale_popup_time"; suffix "X"
		// gives "previous_sale_popup_time:x".
		if(suffix == null || suffix.equals(""))
			completeName = Utility.toLowerCase(this.name());
		else
			completeName = Utility.toLowerCase(this.name()) + SEPERATOR + Utility.toLowerCase(suffix);
	}
	
	/**
	 * Retrieves and returns the corresponding property of type String, which is suffixed
	 * by the given suffix string and corresponding Enum name
	 * @param suffix
	 * @param defValue
	 * @return
	 */
	public String getPrefsValue(String suffix, String defValue)
	{
		setSuffix(suffix);
			
		return User.userPreferences.getString(completeName, defValue);
	}
	
	/**
	 * Retrieves and returns the corresponding property of type boolean, which is suffixed
	 * by the given suffix string and corresponding Enum name
	 * @param suffix
	 * @param defValue
	 * @return
	 */
	public boolean getPrefsValue(String suffix, boolean defValue)
	{
		setSuffix(suffix);
			
		return User.userPreferences.getBoolean(completeName, defValue);
	}
	
	/**
	 * Sets the property of type String with the given name and defined value
	 * @param suffix
	 * @param value
	 */
	public void setPrefsValue(String suffix, String value)
	{
		setSuffix(suffix);
			
		User.userPreferences.put(completeName, value);
	}
	
	/**
	 * Sets the property of type boolean with the given name and defined value
	 * @param suffix
	 * @param value
	 */
	public void setPrefsValue(String suffix, boolean value)
	{
		setSuffix(suffix);
			
		User.userPreferences.put(completeName, value);
	}
}
