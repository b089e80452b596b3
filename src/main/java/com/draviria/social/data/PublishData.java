/*
 * Data for FacebookNetwork.getPublishHandler, which maps each field to a feed post parameter.
 */
package com.draviria.social.data;

/**
 * One news feed post: the message and the link shown under it.
 */
public class PublishData {
	public String messsage;
	public String linkTitle, linkURL, iconURL;
}
