/*
 * Listener for requests whose only result is a success flag.
 */
package com.draviria.social;

public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Boolean> {

}
