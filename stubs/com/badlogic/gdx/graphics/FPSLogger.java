// Stand-in for libGDX 0.9 FPSLogger: the frame rate logger (the callers only declare one).
package com.badlogic.gdx.graphics;

/**
 * This class has no log method and no body, unlike libGDX's FPSLogger.
 */
public class FPSLogger
{
}
