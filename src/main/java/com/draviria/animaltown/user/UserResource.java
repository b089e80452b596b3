/*
 * One resource type and amount, taken either directly or through a linked DbResource.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

public class UserResource 
{
	public String id;
	private DbResource.Resource actualResource;
	public int quantity;
	
	private DbResource resource;
	
	public UserResource() 
	{
	}
	
	public UserResource(DbResource.Resource resource, int quantity)
	{
		this.actualResource = resource;
		this.quantity = quantity;
	}
	
	public DbResource.Resource getResource()
	{
		// Prefers the resource set by the two-argument constructor. Otherwise it asks the linked
		// DbResource, which must then be non-null.
		return (actualResource != null) ? actualResource : resource.getResource();
	}
}
