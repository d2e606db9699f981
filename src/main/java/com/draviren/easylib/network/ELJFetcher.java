/*
 * Runs one HTTP request described by an ELJFetcherRequest on an AsyncTask background thread and
 * returns the raw response bytes. fetch() starts the task with the request URL. doInBackground
 * builds a query string for GET, or a JSON or multipart body for any other method, then reads the
 * whole response. Errors record a status code and publish -1, which makes onProgressUpdate call
 * onFailure. onPostExecute calls onSuccess only when the status is still 0 and at least one byte
 * arrived. As with any AsyncTask, an instance can be executed only once.
 */
package com.draviren.easylib.network;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class ELJFetcher extends AsyncTask<String, Integer, byte[]>{

	private ELJFetcherRequest request;

	/**
	 * The same field is used for the part delimiters in buildBody and for the Content-Type header
	 * in writePostBytes, so the two always match.
	 */
	private final String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
	private String tag = "ELJFetchers";

	/**
	 * Both callbacks run on the UI thread, because they are called from onProgressUpdate and
	 * onPostExecute.
	 */
	public interface ELJFetcherListner{
		public  void onSuccess (byte[] data, ELJRequest request);

		public  void onFailure(ELJRequest request);
	}

	public ELJFetcher(ELJFetcherRequest request){		
		this.request = request;		
	}

	/**
	 * Builds the multipart/form-data body from the request params and files
	 */
	private byte[] buildBody() throws IOException {
		// The body is a leading CRLF, then one part per param, then one part per file, then the
		// closing delimiter. Example: params {a=1} with no files give
		// "\r\n\r\n--B\r\nContent-Disposition: form-data; name="a"\r\n\r\n1\r\n--B--\r\n".
		String postDataBuilder = getParamBoundaryMessage(boundary, request.getParams());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		bos.write(postDataBuilder.getBytes());

		if(request.getFiles() != null){
			for(String key : request.getFiles().keySet()){

				File file = (File) request.getFiles().get(key);
				// The IOException is caught in doInBackground, which records status 2 and reports
				// failure.
				if(!file.exists()){
					throw new IOException(file.getName() +" not found");
				}

				String filePart =  buildFilePart(boundary, key, file);

				bos.write(filePart.getBytes());
				// The raw file bytes follow their header directly. The CRLF at the start of the
				// next part or of the closing delimiter ends them.
				bos.write(fileToBytes(file));
			}
		}
		postDataBuilder = new String(("\r\n--" + boundary + "--\r\n").getBytes(), "UTF-8");
		bos.write(postDataBuilder.getBytes());			
		byte[] postDataBytes = bos.toByteArray();			
		bos.close();
		return postDataBytes ;
	}

	/**
	 * Returns the partial string for adding the file in multipart post request
	 */
	private String buildFilePart(String boundary, String formFieldName, File file) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer("\r\n".getBytes().length);
		sb.append(new String("\r\n".getBytes(), "UTF-8"));
		// Only the last path segment is sent as the filename, e.g. /sdcard/x/photo.jpg gives
		// photo.jpg.
		String actualfileName[] = file.getAbsolutePath().split("/");			
		String fileName = actualfileName[actualfileName.length - 1];			
		sb.append(new String(("--" + boundary + "\r\n").getBytes(), "UTF-8"));
		sb.append(new String(("Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\"" + fileName + "\"\r\n").getBytes(), "UTF-8"));
		sb.append(new String("Content-Type: application/octet-stream\r\n\r\n".getBytes(), "UTF-8"));
		return sb.toString();
	}

	/**
	 * The request URL becomes urls[0] in doInBackground.
	 */
	public void fetch(){ 
		execute(request.getUrl());
	}

	/**
	 * 
	 * @param file
	 * @return byte[] of file 
	 * @throws IOException
	 */
	protected byte[] fileToBytes(File file) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		FileInputStream fin = new FileInputStream(file);
		byte dataBuffer[] = new byte[1024];
		int offset;			
		// read returns -1 at end of file, and only the count actually read is copied.
		while ((offset = fin.read(dataBuffer, 0, 1024)) > -1) {

			bout.write(dataBuffer, 0, offset);
		}
		fin.close();
		bout.close();
		fin.close();
		return bout.toByteArray();		
	}

	protected String getParamBoundaryMessage(String boundary, HashMap<String, Object> params) throws UnsupportedEncodingException {
		StringBuffer res = new StringBuffer("\r\n".getBytes().length);
		res.append(new String("\r\n".getBytes(), "UTF-8"));
		if(params != null){

			for(String key : params.keySet()){

				Object valueObject = params.get(key);
				// A null value is sent as an empty field rather than skipped.
				String value = "";
				if(valueObject != null){
					value = valueObject.toString(); 
				}
				res.append(new String(("\r\n--" + boundary + "\r\n").getBytes(), "UTF-8"));
				res.append(new String(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes(), "UTF-8"));
				res.append(new String(value.getBytes(), "UTF-8"));
			}
		}
		return res.toString();
	}

	public String getTag() {
		return tag; 
	}

	/**
	 * With cancel(true) AsyncTask skips onPostExecute, so no listener callback fires from there.
	 */
	public void invalidate() {
		cancel(true);		
	}

	@Override
	protected void onPreExecute() {			
		super.onPreExecute();			
	}

	/**
	 * When postDataBytes is null, no body is written and the passed stream is returned unchanged.
	 */
	protected BufferedInputStream writePostBytes(URLConnection conn,
			BufferedInputStream inputStream, byte[] postDataBytes) throws IOException {

		if(postDataBytes != null){

			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(postDataBytes);
			os.flush();
			inputStream = new BufferedInputStream(conn.getInputStream());

			os.close();
		}
		return inputStream;
	}
	@Override
	protected byte[] doInBackground(String... urls) {
		URL url = null;
		BufferedInputStream inputStream = null;
		HttpURLConnection conn = null;
		int contentLength;
		
		StringBuffer queryParams = new StringBuffer();
		byte[] buffer = null;
		// Params become a query string only for GET, e.g. {q="a b", n=2} gives "?q=a+b&n=2".
		// Values are URL-encoded but keys are not, and the order follows HashMap iteration.
		if(request.getRequestMethod() == ELJRequest.GET_METHOD && request.getParams() != null){
			int count = 0;

			Iterator<String> iterator = request.getParams().keySet().iterator();
			while(iterator.hasNext()){

				String key = iterator.next();
				Object valueObject = request.getParams().get(key);
				String value = "";
				if(valueObject != null){
					value = valueObject.toString(); 
				}
				if(count == 0){
					queryParams.append("?");
				}
				try {
					queryParams.append(key+"="+URLEncoder.encode(value,"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if(iterator.hasNext()){
					queryParams.append("&");
				}
				count++;
			}
		}
		try {			
			if(!urls[0].startsWith("http")){
				url = new URL("http://" + urls[0] +queryParams.toString());
			}else{
				url = new URL(urls[0] + queryParams.toString());	
			}
			conn = (HttpURLConnection) url.openConnection();
			if(request.getConnectTimeout() != ELJRequest.NO_TIMEOUT){
				conn.setConnectTimeout(request.getConnectTimeout());
			}
			if(request.getRequestTimeout() != ELJRequest.NO_TIMEOUT){
				conn.setReadTimeout(request.getRequestTimeout());
			}
			HashMap<String, String> headers = request.getHeaders();
			if(headers != null){
				for(String key : headers.keySet()){				
					conn.addRequestProperty(key, headers.get(key)); 
				}
			}

			// Every method other than GET is sent as POST.
			if(request.getRequestMethod() == ELJRequest.GET_METHOD){
				inputStream = new BufferedInputStream(conn.getInputStream());

			}else{
				conn.setRequestMethod("POST");					
				// A JSON body takes precedence over params and files. Multipart is used when
				// either of those is present, and otherwise the POST is sent with no body.
				if(request.getJsonBody() != null){										
					conn.addRequestProperty("Content-Type", "application/json"); 
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					os.write(request.getJsonBody().getBytes());
					os.flush();
					os.close();
					inputStream = new BufferedInputStream(conn.getInputStream());
				}else if(request.getParams() != null || request.getFiles() != null){					
					byte[] body =  buildBody();						
					inputStream = writePostBytes(conn, inputStream, body);					
				}else{
					inputStream = new BufferedInputStream(conn.getInputStream());
				}
			}
			contentLength = conn.getContentLength();
			// Response headers are stored before the body is read, so they are kept even if
			// reading the body fails.
			request.setResponseHeaders(conn.getHeaderFields());			 
			// getContentLength returns -1 when the server sends no length. With a known length
			// exactly that many raw bytes are read.
			if (contentLength != -1) {
				buffer = new byte[contentLength];
				new DataInputStream(inputStream).readFully(buffer);
			}
			else {
				// With no length, the buffer grows in 16k steps. Example for 40,000 bytes: 16384
				// are read, it grows to 32768, that fills, it grows to 49152, 7232 more are read,
				// then -1 ends the loop.
				buffer = new byte[16384]; // Pre-allocate 16k buffer
				int count, offset = 0, remaining = buffer.length;

				while(true) {
					if(remaining <= 0) {
						// buffer full, grow it by another 16k
						byte[] grown = new byte[buffer.length + 16384];
						System.arraycopy(buffer, 0, grown, 0, buffer.length);
						buffer = grown;
						// Cancellation is checked only when the buffer grows. It returns null,
						// which onPostExecute never receives after a cancel.
						if(isCancelled()) {
							inputStream.close();
							return null;
						}
						remaining = 16384;
						continue;
					}
					count = inputStream.read(buffer, offset, remaining);
					if(count < 0) {
						break;
					}
					offset += count;
					remaining -= count;
				}
				byte[] oldBuffer = buffer;
				buffer = new byte[offset];
				// The result is trimmed to the bytes actually read, 40,000 in the example above.
				System.arraycopy(oldBuffer, 0, buffer, 0, offset);
			}
		} catch (MalformedURLException e) {
			// Status codes: 5 is a malformed URL, 6 a timeout, 2 any other I/O error.
			// publishProgress(-1) makes onProgressUpdate call onFailure. onPostExecute then runs
			// but reports nothing more.
			request.setResponseStatus(5);
			publishProgress(-1);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			request.setResponseStatus(6);
			publishProgress(-1);
			e.printStackTrace();
		} catch (IOException e) {		
			request.setResponseStatus(2);

			publishProgress(-1);
			e.printStackTrace();
		} finally {
			// The stream is closed on success and on every caught error.
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// After a failure the buffer may be null or partly filled. The nonzero status keeps
		// onPostExecute from using it.
		return buffer;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		// A status of 0 with a null or empty result is turned into status 9 and reported as a
		// failure. A nonzero status was already reported from onProgressUpdate.
		if(request.getResponseStatus() == 0 && result!=null && result.length > 0){

			request.getListner().onSuccess(result, request);
		}else if(request.getResponseStatus() == 0){
			request.setResponseStatus(9);
			request.getListner().onFailure(request);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// -1 is published only from the error handlers in doInBackground.
		if(progress[0] == -1){
			request.getListner().onFailure(request);
		}
		super.onProgressUpdate(progress);
	}

}
