// Stand-in for the Android port of json-io's reader: hands on to json-io 2.2.29.
package com.cedarsoftware.util.io.android;

public class JsonReader
{
	public static Object toJava(String json, boolean debug)
	{
		return com.cedarsoftware.util.io.JsonReader.toJava(json);
	}
}
