/*
 * Holds one parsed server reply: rewards, key/value parameters, an item id, a failure flag, an
 * action, a raw JSON object and rewards grouped by source. The getters flatten these arrays into
 * new maps, which are empty when the array is null.
 */
package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

public class GameResponse {
		
	public Reward[] rewards;
	public Parameter[] parameters;
	public String itemId;
	/**
	 * BatchServerTask treats true as this request failing, and resends it together with every
	 * request after it.
	 */
	public boolean failed = false;
	public ServerAction action;
	public Object jsonObject;
	public SourceResourceArray[] sourceResourceArrays;
		
	@Override
	public String toString() {
		String str = "{GameResponse:: rewards: [";
		if(rewards != null){
			for (Reward reward: rewards) {
				// Entries are joined with no separator between them.
				str += reward.resourceId+": "+reward.quantity;
			}
		}
		
		str += "], itemId: "+itemId+" }";
		return str;
	}
	
	public Map<String, Integer> getRewards() {
		Map<String, Integer> resourceMap = new HashMap<String, Integer>();
		if(rewards != null){
			for (Reward reward: rewards) {
				// For a repeated resource id, the later quantity wins; for example, gold 5 then
				// gold 3 give gold=3.
				resourceMap.put(reward.resourceId, reward.quantity);
			}
			return resourceMap;
		}
		
		return resourceMap;
	}
	
	public Map<String, String> getParameters() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		if(parameters != null){
			for (Parameter parameter : parameters) {
				parameterMap.put(parameter.key, parameter.value);
			}
			return parameterMap;
		}
		return parameterMap;
	}
	public HashMap<String,Map<String, Integer>> getSourceResources(){
		HashMap<String,Map<String, Integer>> sourceResourceMap = new HashMap<String,Map<String, Integer>>();
		if(sourceResourceArrays != null){
			for (SourceResourceArray sourceResourceArray : sourceResourceArrays) {
				HashMap<String, Integer> rewardMap=new HashMap<String, Integer>();
				if(sourceResourceArray.value != null){
					for (Reward reward: sourceResourceArray.value) {
						rewardMap.put(reward.resourceId, reward.quantity);
					}
				}
				
				// A source whose value is null still gets an entry, mapped to an empty map.
				sourceResourceMap.put(sourceResourceArray.key, rewardMap);
			}
			return sourceResourceMap;
		}
		return sourceResourceMap;
	}
	
	public static void main(String[] args) {
	}
}
