/*
 * Carries client requests to the game server and turns answer bodies into objects. sendRequest
 * does the HTTP exchange and turns a missing answer into ServerRequestException, whose type
 * separates an unresolved host from a server that did not answer. readJson converts bodies with
 * json-io and gives null for blank or unreadable text. parseBatchResponse combines both for
 * batches and pads the answer array so every request sent has an entry. notifySuccess and
 * notifyFailure pass outcomes to a notifier when there is one.
 */
package com.draviria.backend;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Sends requests to the game server and reads its answers.
 *
 * Wire format (every answer is the HTTP 200 body, UTF-8; any other status counts as no answer):
 * - New user id (GET NEW_USER_ID_URL, read with org.json by User.getUserId): one JSON object
 *   {"itemId":"<numeric user id>","parameters":[{"key":"creation_time","value":"..."},
 *   {"key":"payer_flag","value":"0"},{"key":"is_first_time","value":"1"},{"key":"utm_source",...},
 *   {"key":"utm_campaign",...},{"key":"utm_medium",...},{"key":"utm_content",...},
 *   {"key":"country",...}]}. It may carry "@type":"com.draviria.backend.GameResponse" as well.
 * - Single action (GET of the action URL; POST of form data only when the caller gives some): a
 *   json-io GameResponse, {"@type":"com.draviria.backend.GameResponse","itemId":"..."|null,
 *   "failed":false,"rewards":[{"resourceId":"gold","quantity":5}],"parameters":[{"key":"k",
 *   "value":"v"}],"sourceResourceArrays":[{"key":"<source>","value":[{"resourceId":"gold",
 *   "quantity":10}]}]}. Every field may be left out or null; nested objects need no "@type".
 *   String fields (itemId, resourceId, key, value) must be JSON strings, quantity a JSON integer.
 *   "failed":true reports the action as refused: its notifier hears onGameServerRequestFailure.
 * - Batch (POST to BATCH_REQUEST_URL + "uid=<user id>[&diff=true]", form body
 *   "&u_0=<url-encoded action URL>&verifier_request_url_u_0=<md5>...&num_requests=N&batch_timestamp=
 *   ...&user_id=...&user_shard=...&verifier=<md5>"): a json-io GameBatchResponse,
 *   {"@type":"com.draviria.backend.GameBatchResponse","gameResponses":[<GameResponse of u_0>,
 *   <GameResponse of u_1>, ...]} with one entry per request, in order (entries without "@type").
 *   The server applies u_0, u_1, ... in order and, after the first entry with "failed":true,
 *   applies no more; the client resends the failed request alone and the rest as a new batch.
 *   Missing trailing entries are treated as failed. Each u_i is the full action URL (scheme, host,
 *   path, query); a batch resent after a failure goes to BATCH_REQUEST_URL without "uid=", so the
 *   user is the body's user_id.
 * - What the game reads from answers: RESOURCES_DIFF (/diff/resources) credits each positive
 *   quantity in sourceResourceArrays (key = source name); other actions only use success/failure.
 * An answer that cannot be read as the expected class counts as failed for its notifier (for a
 * batch: the whole batch is dropped, GenericGameServerNotifier hears the failure). No answer
 * at all (connection refused, timeout, HTTP error) throws ServerRequestException, on which the
 * sync queue retries.
 */
public class GameServer
{
	private static final String TAG = "GAME_SERVER";

	/**
	 * Thrown when the server gave no answer; type tells the network monitor which error to show.
	 */
	public static class ServerRequestException extends RuntimeException
	{
		/**
		 * Being unchecked, the exception passes through task code up to the sync queue's retry
		 * loop. type is read there to choose the error shown.
		 */
		public final ConnectionErrorType type;

		public ServerRequestException(ConnectionErrorType type, Throwable cause)
		{
			super(cause);
			this.type = type;
		}
	}

	/**
	 * Asks for a new user id; returns the answer as is, or null when there is none.
	 */
	public static String generateUserId(String url)
	{
		try {
			// No logging flag is passed here. Any IOException, an unknown host included, gives
			// null instead of an exception.
			return Utility.readFromUrl(url, null);
		} catch (IOException e) {
			Log.e(TAG, "No answer for a new user id", e);
			return null;
		}
	}

	/**
	 * Sends one request and returns the answer body; postData null means GET.
	 */
	public static String sendRequest(String url, String postData)
	{
		try {
			return Utility.readFromUrl(url, postData, Config.SERVER_REQUEST_LOGGING);
		} catch (UnknownHostException e) {
			throw new ServerRequestException(ConnectionErrorType.NETWORK, e);
		} catch (IOException e) {
			throw new ServerRequestException(ConnectionErrorType.SERVER_NO_RESPONSE, e);
		}
	}

	/**
	 * Reads a single answer; null when it is not a GameResponse.
	 */
	public static GameResponse parseResponse(String body)
	{
		Object result = readJson(body);
		// Any other type, and the null from readJson, gives null.
		return result instanceof GameResponse ? (GameResponse) result : null;
	}

	/**
	 * Sends the batch and reads its answer. An unreadable answer is reported to notifier and gives
	 * null; no answer throws ServerRequestException.
	 */
	public static GameBatchResponse parseBatchResponse(String url, GameServerNotifier notifier, String batchUrlData)
	{
		String body = sendRequest(url, batchUrlData);
		Object result = readJson(body);
		// A missing gameResponses array is handled like an unreadable body.
		if(!(result instanceof GameBatchResponse) || ((GameBatchResponse) result).gameResponses == null) {
			Log.e(TAG, "Improper batch answer: " + body);
			notifyFailure(notifier);
			return null;
		}
		GameBatchResponse batchResponse = (GameBatchResponse) result;
		int requestCount = countRequests(batchUrlData);
		// Fewer entries than requests rebuilds the array, with a failed GameResponse for each
		// missing trailing request. Example: 3 requests and 2 entries gives a third entry with
		// failed true. Extra entries are kept.
		if(batchResponse.gameResponses.length < requestCount) {
			GameResponse[] responses = new GameResponse[requestCount];
			for(int i = 0; i < requestCount; i++) {
				if(i < batchResponse.gameResponses.length) {
					responses[i] = batchResponse.gameResponses[i];
				} else {
					responses[i] = new GameResponse();
					responses[i].failed = true;
				}
			}
			batchResponse.gameResponses = responses;
		}
		return batchResponse;
	}

	public static void notifySuccess(GameServerNotifier notifier, GameResponse response)
	{
		// A null notifier is ignored, here and in notifyFailure.
		if(notifier != null)
			notifier.onGameServerResponse(response);
	}

	public static void notifyFailure(GameServerNotifier notifier)
	{
		if(notifier != null)
			notifier.onGameServerRequestFailure();
	}

	private static Object readJson(String body)
	{
		// Null or blank bodies give null without reaching the parser. Any parser exception is
		// logged with the body and also gives null.
		if(body == null || body.trim().length() == 0)
			return null;
		try {
			return JsonReader.toJava(body, false);
		} catch (Exception e) {
			Log.e(TAG, "Unreadable answer: " + body, e);
			return null;
		}
	}

	private static int countRequests(String batchUrlData)
	{
		int count = 0;
		// Counts u_0, u_1, and so on while each "&u_<i>=" occurs, so numbering must run from 0
		// without gaps, each key led by "&". "&u_0=a&u_1=b" counts 2, and null counts 0.
		while(batchUrlData != null && batchUrlData.contains("&u_" + count + "="))
			count++;
		return count;
	}
}
