// Stand-in for Tapjoy TapjoyFeaturedAppNotifier: hears whether TapjoyConnect.getFeaturedApp found a featured app.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier
{
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp);

	void getFeaturedAppResponseFailed(String error);
}
