// Stand-in for Tapjoy TapjoyFeaturedAppObject: a featured app; none is ever found here.
package com.tapjoy;

public class TapjoyFeaturedAppObject
{
}
