// Stand-in for the Crittercism SDK's network error (obfuscated crittercism.android.p); the store here has no network, so nothing throws it.
package crittercism.android;

public class p extends Exception
{
}
