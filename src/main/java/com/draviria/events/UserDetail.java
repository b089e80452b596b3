/*
 * Plain holder for the player's install referrer fields and country, all public and unset until
 * filled.
 */
package com.draviria.events;

/**
 * Where the player came from (install referrer) and their country, as the server keeps them.
 */
public class UserDetail
{
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
