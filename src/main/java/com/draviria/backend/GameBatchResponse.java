/*
 * Holds the server's answer to a batch as an array of single answers, one per request.
 */
package com.draviria.backend;

/**
 * The reply to a batch: entry i answers request u_i of the batch.
 */
public class GameBatchResponse
{
	public GameResponse[] gameResponses;
}
