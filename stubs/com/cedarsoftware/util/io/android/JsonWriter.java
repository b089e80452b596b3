// Stand-in for the Android port of json-io's writer: hands on to json-io 2.2.29.
package com.cedarsoftware.util.io.android;

public class JsonWriter
{
	public static String toJson(Object object)
	{
		return com.cedarsoftware.util.io.JsonWriter.toJson(object);
	}
}
