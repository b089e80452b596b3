/*
 * Gathers server requests under keys u_0, u_1 and so on, and sends them as one encoded body to the
 * batch URL. Each response is then dispatched to the matching request's notifier. At the first
 * failed response, that request is retried on its own, and the unsent rest are renumbered from u_0
 * and sent again. A count shared by all instances logs a response-time metric once per sample
 * size.
 */
package com.draviria.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BatchServerTask extends BaseServerTask
{
	private String batchRequestUrl = Config.BATCH_REQUEST_URL;
	private String shardId = "";
	private boolean forcedBatchMode = false;
	
	/**
	 * Keys must stay contiguous from u_0, because both the body builder and the response loop look
	 * them up by position. addRequestToBatch keys by the current size, and leftShift renumbers the
	 * map after removals.
	 */
	private Map<String, ServerRequestParam> serverRequests = new HashMap<String, ServerRequestParam>();
	private Runnable wrapperTask = null;
	
	private final int BATCH_MAX_REQUESTS_COUNT = 6;
	
	public BatchServerTask(){}
	public BatchServerTask(ServerRequestParam reqParam)
	{
		addRequestToBatch(reqParam);
	}
	
	private static final String REQ_KEY_PREFIX = "u_";
	
	@Override
	public boolean isForcedBatchMode(){return forcedBatchMode;}
	@Override
	public void setForcedBatchMode(boolean forcedBatchMode){this.forcedBatchMode = forcedBatchMode;}

	public String getShardId() 
	{
		return shardId;
	}
		
	@Override
	public boolean isBatchTask()
	{
		return true;
	}

	@Override
	public void executeTask()
	{
		String batchedUrlsData = getBatchUrlData();	
		int batchRequestCount = getBatchRequestsCount();
		long t1 = System.currentTimeMillis();
		
		Log.d("ANIMAL_TOWN:BACKEND", "\n\n\n\nCommunicating with server: Batched Requests -- " + batchedUrlsData);  
		
		String extra = "";
		// Both checks are substring tests over the whole body, so any request mentioning diff but
		// none mentioning resources turns on diff=true.
		if(batchedUrlsData.contains("diff") && !batchedUrlsData.contains("resources")) {
		  extra = "&diff=true";
		}
		
		takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, this, batchRequestUrl+"uid="+Config.USER_ID+extra, batchedUrlsData);
		
		long t2 = System.currentTimeMillis();
		
		Log.d("ANIMAL_TOWN:BACKEND", "Batch Response took "+(t2-t1)+" ms");  
		// When the shared count reaches the sample size, it logs the frame rate with this batch's
		// request count and time, then starts counting again.
		synchronized(tasksCount) {
			tasksCount++;
			if(tasksCount == Utilities.getAppMetricSampleSize()){
				int respTime = (int)(t2 - t1);
				ServerResponseData sData = new ServerResponseData(batchRequestCount, respTime);
				Log.d("BI EVENT", "logging app_metrics event; fps: " + Gdx.graphics.getFramesPerSecond()
						+ "  number of requests: " + batchRequestCount + "  time taken in ms: " + respTime);
				EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(), sData, -1, -1, -1, -1, -1, null);
				tasksCount = 0;
			}
		}
	}
	
	@Override
	public Runnable getWrapperTask()
	{
		return wrapperTask;
	}

	@Override
	public void setWrapperTask(Runnable r)
	{
		wrapperTask = r;
	}

	private static volatile Integer tasksCount = 0;

	public int getBatchRequestsCount() 
	{
		return serverRequests.size();
	}
	
	public int getMaxBatchRequestsCount()
	{
		return BATCH_MAX_REQUESTS_COUNT;
	}
	
	public boolean canAddRequestToBatch(ServerRequestParam param)
	{
		// Forced batch mode accepts a request regardless of the enabled flag and the size limit;
		// otherwise up to 6 requests fit.
		return forcedBatchMode || (Config.BATCHING_ENABLED && serverRequests.size()<BATCH_MAX_REQUESTS_COUNT);
	}
	
	public boolean addRequestToBatch(ServerRequestParam param)
	{
		// Example: with u_0 and u_1 already present, the new request is stored as u_2.
		serverRequests.put(REQ_KEY_PREFIX+serverRequests.size(), param);
		return true;
	}
	
	public GameServerNotifier getNotifier(String urlId)
	{
		return serverRequests.containsKey(urlId)?serverRequests.get(urlId).notifier:null;
	}
	
	public ServerRequestParam getServerRequestParam(String urlId)
	{
		return serverRequests.containsKey(urlId)?serverRequests.get(urlId):null;
	}
	
	public String extractUserId(String requestUrl)
	{
		return extractQueryParam(requestUrl, "user_id");
	}
	
	/**
	 * Example: "h/a?user_id=42&x=1" splits at ?, then at & and at =, and yields "42". The result
	 * is null when there is no query or no matching pair with a value.
	 */
	private String extractQueryParam(String requestUrl, String queryParam){
		String result = null;
		if(requestUrl != null){
			String[] tempArray = requestUrl.split("\\?");
			if(tempArray.length > 1){
				tempArray = tempArray[1].split("&");
				for (String string : tempArray) {
					String[] tempKeyVal = string.split("=");
					if(tempKeyVal.length > 1 && queryParam.equals(tempKeyVal[0])){
						return tempKeyVal[1];
					}
				}
			}
		}
		
		return result;
	}
	
	private void ensureUserIdPresence(String requestUrl)
	{
		// The global user id is filled from a request URL only while it is unset or holds the text
		// "null".
		if(Config.USER_ID==null || Config.USER_ID.equals("null"))
		{
			Config.USER_ID = extractUserId(requestUrl);
		}
	}
	
	private String getBatchUrlData() 
	{
		StringBuilder batchData = new StringBuilder();
		try {
			if(!serverRequests.isEmpty())
			{
				StringBuilder appenededUrls = new StringBuilder();
				// Keys are walked in order, so the body order matches the response indices used in
				// takeBatchActionWithUrl.
				for(int i=0; i<serverRequests.size(); i++)
				{					
					String key = REQ_KEY_PREFIX + i;

					ServerRequestParam param = serverRequests.get(key);
					String requestUrl = param.url;
					
					ensureUserIdPresence(requestUrl);
					
					if(param.notifier!=null)
						requestUrl = param.notifier.updateUserAssetIdInUrl(requestUrl);
					
					{
						String url = URLEncoder.encode(requestUrl, "UTF-8");
						// The body carries URL-encoded requests, but both the per-request hash and
						// the overall verifier are taken over the raw URLs, with the overall one
						// over the URLs joined by ##.
						appenededUrls.append("##"+requestUrl);
						batchData.append("&" + key + "=" + url);			
						try {
							batchData.append("&verifier_request_url_" + key + "=" + Utility.getMD5(requestUrl));
						} catch (NoSuchAlgorithmException nsaEx)  {
							nsaEx.printStackTrace();
						}
					}
				}
				// These fields follow the requests; an empty map yields an empty string.
				batchData.append("&num_requests=" + serverRequests.size());
				batchData.append("&batch_timestamp=" + System.nanoTime());
				batchData.append("&user_id=" + Config.USER_ID);
				batchData.append("&user_shard=" + Config.USER_SHARD);
				
				try {
					batchData.append("&verifier=" + Utility.getMD5(appenededUrls.toString()));
				} catch (NoSuchAlgorithmException nsaEx)  {
					nsaEx.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return batchData.toString();
	}	
	
	/**
	 * Sends the batched requests and dispatches each response to its notifier
	 * @param action
	 * @param batchedTask
	 * @param url
	 * @param batchUrlData
	 */
	public static void takeBatchActionWithUrl(ServerAction action, BatchServerTask batchedTask, String url, String batchUrlData)
	{
		GameServerNotifier notifier = GenericGameServerNotifier.notifier;
		
		if(url!=null)
		{
			GameBatchResponse batchResponse = GameServer.parseBatchResponse(url, notifier, batchUrlData);
			
			if(batchResponse!=null && batchResponse.gameResponses!=null) {				
				int batchRequestCount = batchedTask.getBatchRequestsCount();
				// Response i pairs with key u_i; a null response is skipped and its request stays
				// in the map.
				for(int i=0; i<batchRequestCount; i++)
				{
					String keyId = REQ_KEY_PREFIX + i;
					GameServerNotifier ithIdentifier = batchedTask.getNotifier(keyId);
					if(ithIdentifier==null) ithIdentifier = GenericGameServerNotifier.notifier;
					
					if(batchResponse.gameResponses!=null && batchResponse.gameResponses[i]!=null)
					{
						if(batchResponse.gameResponses[i].failed)
						{
							// If one of the requests has failed, we treat all the following requests as failed
							// We retry the failed request in a non-batch manner
							// Then we just repack the uncomplete requests and notify success of the succeeded ones
							handleFailure(i, batchedTask, keyId, ithIdentifier);
							// The loop stops here because handleFailure itself resends every
							// request after the failed one.
							break;
						}
						else
						{
							ServerRequestParam reqParam = batchedTask.getServerRequestParam(keyId);
							if(reqParam!=null)
								batchResponse.gameResponses[i].action = reqParam.action;
							
							GameServer.notifySuccess(ithIdentifier, batchResponse.gameResponses[i]);
							// Requests that succeed are removed, so the map keeps only those not
							// yet answered.
							batchedTask.serverRequests.remove(keyId);
						}
					}
				}
			}
		}
	}
	
	private static void handleFailure(int failureIndex, BatchServerTask batchedTask, String keyId, GameServerNotifier ithIdentifier) {
		ServerRequestParam ithServerRequest = batchedTask.serverRequests.get(keyId);
		ServerTask.takeActionWithURL(ithServerRequest.action, ithIdentifier, ithServerRequest.url, null);
		batchedTask.serverRequests.remove(keyId);
		
		// Example: four requests where u_0 succeeds and u_1 fails. After the removals, u_2 and u_3
		// remain; they are shifted to u_0 and u_1 and sent again as a batch. With a single request
		// remaining, that request sits at failureIndex+1.
		if(batchedTask.serverRequests.size()>1) {
			// 2 or more requests remaining; left shift and retry
			batchedTask.leftShift(failureIndex+1, batchedTask.serverRequests.size());
			takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, batchedTask, batchedTask.batchRequestUrl, batchedTask.getBatchUrlData());
		} else if(batchedTask.serverRequests.size()==1) {
			// Only single request remaining after removing the failed request; send the request in single mode
			ServerRequestParam lastServerRequest = batchedTask.serverRequests.get(REQ_KEY_PREFIX+(failureIndex+1));
			ServerTask.takeActionWithURL(lastServerRequest.action, lastServerRequest.notifier, lastServerRequest.url, null);
		}
	}
	
	/**
	 * Moves the entries at fromIndex onward down to u_0 onward. Example: fromIndex 2 and remaining
	 * 2 move u_2 to u_0 and u_3 to u_1.
	 */
	private void leftShift(int fromIndex, int remaining) {
		for(int i=0; i<remaining; i++) {
			String keyToRemove = REQ_KEY_PREFIX+(i+fromIndex);
			serverRequests.put(REQ_KEY_PREFIX+i, serverRequests.get(keyToRemove));
			serverRequests.remove(keyToRemove);
		}
	}
}
