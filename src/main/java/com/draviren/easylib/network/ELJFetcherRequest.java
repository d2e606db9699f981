/*
 * Request description for ELJFetcher that adds only the listener receiving the result. The short
 * constructor forwards null params, headers, files and JSON body, which gives a request with no
 * body or query string.
 */
package com.draviren.easylib.network;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELJFetcherRequest extends ELJRequest{
	
	private ELJFetcher.ELJFetcherListner listener;
	/**
	 * ELJFetcher compares the request method against ELJRequest.GET_METHOD, not against these
	 * fields.
	 */
	public static byte GET_METHOD = 1, POST_METHOD = 2;
	
	public ELJFetcherRequest(String url, int tag, int requestMethod, int connectTimeout, int requestTimeout, ELJFetcher.ELJFetcherListner listner){
		this(url, tag, null, null, null, null,requestMethod, connectTimeout, requestTimeout, listner);
	}

	public ELJFetcherRequest(String url, int tag, HashMap<String, Object> params, HashMap<String, String> headers, HashMap<String, File> files, String jsonBody, int requestMethod, int connectTimeout, int requestTimeout, ELJFetcher.ELJFetcherListner listener){
		super(url, tag, params, headers, files, jsonBody, connectTimeout, requestTimeout);
		this.listener = listener;
		setRequestMethod(requestMethod);
		
	}

	/**
	 * ELJFetcher calls this listener when reporting success and failure, so a null listener makes
	 * those calls throw.
	 */
	public ELJFetcher.ELJFetcherListner getListner() {

		return listener;
	}
	public void setListner(ELJFetcher.ELJFetcherListner listner) {
		this.listener = listner;
	}

	@Override
	public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
		super.setResponseHeaders(responseHeaders);
	}
}
