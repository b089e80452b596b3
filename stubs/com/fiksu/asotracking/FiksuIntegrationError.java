// Stand-in for Fiksu FiksuIntegrationError: what FiksuTrackingManager.initialize reports when the app is set up wrongly.
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException
{
}
