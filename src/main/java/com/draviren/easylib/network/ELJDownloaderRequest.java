/*
 * Describes a file download on top of the shared ELJRequest fields: the target directory path, the
 * file name, whether to show progress, and the ELJDownloader listener. The short constructor
 * forwards to the full one with null params, headers and files. Both constructors always hand a
 * null JSON body to the superclass.
 */
package com.draviren.easylib.network;

import java.io.File;
import java.util.HashMap;

public class ELJDownloaderRequest extends ELJRequest{	
	private boolean showProgress;
	private ELJDownloader.ELJDownloaderListner listener;
	private String filePath, fileName;

	public ELJDownloaderRequest(String url, String filePath, String fileName, int tag, int requestMethod, int connectTimeout, int requestTimeout, boolean showProgress,  ELJDownloader.ELJDownloaderListner listner){
		this(url, filePath, fileName, tag, null, null, null, requestMethod, connectTimeout, requestTimeout, showProgress, listner);
	}
	public ELJDownloaderRequest(String url, String filePath,  String fileName, int tag, HashMap<String, Object> params, HashMap<String, String> headers, HashMap<String, File> files, int requestMethod, int connectTimeout, int requestTimeout, boolean showProgress,  ELJDownloader.ELJDownloaderListner listner){
		// A null JSON body is passed, so a download request never carries one. The request method
		// is stored only after the superclass has been built.
		super(url, tag, params, headers, files, null, connectTimeout, requestTimeout);
		setRequestMethod(requestMethod);
		setListner(listner);
		this.showProgress = showProgress;
		this.filePath = filePath;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public ELJDownloader.ELJDownloaderListner getListner() {
		return listener;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setListner(ELJDownloader.ELJDownloaderListner listner) {
		this.listener = listner;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
