/*
 * Holds the inputs of one HTTP request (URL, int tag, params, headers, upload files, optional JSON
 * body, timeouts and method code), plus the response status and headers that are written back
 * through setters. ELJNetworkHelper reads the tag, status and response headers from it in its
 * fetch callbacks.
 */
package com.draviren.easylib.network;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELJRequest 
{
	/**
	 * Method codes. The constructors never set requestMethod, so it stays 0, matching neither
	 * code, until setRequestMethod is called.
	 */
	public static int GET_METHOD  = 1;
	public static int POST_METHOD = 2;
	/**
	 * A byte -1 that is widened to int when the two-argument constructor passes it as both
	 * timeouts.
	 */
	public static byte NO_TIMEOUT = -1;

	private String url;
	private int tag;
	private int responseStatus;
	private int requestMethod;
	private HashMap params;
	private HashMap headers;
	private HashMap files;
	private String jsonBody;
	private int connectTimeout;
	private int requestTimeout;
	/**
	 * Raw Map that getResponseHeaders returns unchecked as Map<String, List<String>>; it stays
	 * null until setResponseHeaders is called.
	 */
	private Map     responseHeaders;
	
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * The getters return the stored maps themselves, so a caller's changes to them show up in the
	 * request.
	 */
	public HashMap<String, File> getFiles() {
		return files;
	}
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public String getJsonBody() {
		return jsonBody;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}
	
	public int getRequestMethod() {
		return requestMethod;
	}

	public int getRequestTimeout() {
		return requestTimeout;
	}

	public Map<String, List<String>> getResponseHeaders() 
	{
		return responseHeaders;
	}
	
	public int getResponseStatus() {
		return responseStatus;
	}

	public int getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setFiles(HashMap<String, File> files) {
		this.files = files;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setJsonBody(String jsonBody) {
		this.jsonBody = jsonBody;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	public void setResponseHeaders(Map<String, List<String>> responseHeaders) 
	{
		this.responseHeaders = responseHeaders;
	}
	
	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * The shorter constructors pass null for params, headers, files and JSON body, so those
	 * getters return null.
	 */
	public ELJRequest (String url, int tag, int connectTimeout, int requestTimeout)
	{
		this (url, tag, null, null, null, null, connectTimeout, requestTimeout);
	}
	
	public ELJRequest (String url, int tag) 
	{
		this (url, tag, null, null, null, null, NO_TIMEOUT, NO_TIMEOUT);
	}
	
	public ELJRequest (String url, int tag, HashMap<String, Object> params, HashMap<String, String> headers, HashMap<String, File> files, String jsonBody, int connectTimeout, int requestTimeout)
	{
		this.url    = url;
		this.tag    = tag;
		this.params = params;
		this.headers = headers;
		this.files = files;
		this.jsonBody = jsonBody;
		// 0 means no response status has been recorded yet.
		this.responseStatus = 0;
		this.connectTimeout = connectTimeout;
		this.requestTimeout = requestTimeout;
	}
}
