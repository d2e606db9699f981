/*
 * Downloads a URL in the background and saves the response to a file. The URL and settings come
 * from an ELJDownloaderRequest, and results go to its listener. doInBackground adds GET parameters
 * to the query string, or sends a multipart POST body built from the request's params and files.
 * It streams the response into a temp file under the internal writable path's temp/ folder, named
 * by the MD5 of the target path plus the file name. onPostExecute then moves that file to its
 * target. A progress value of -1 means failure, and onProgressUpdate turns it into onFailure using
 * the request's response status.
 */
package com.draviren.easylib.network;

import android.os.AsyncTask;

import com.draviren.easylib.core.ELJCoreHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

public class ELJDownloader extends AsyncTask<String, Long, Boolean>{
	private ELJDownloaderRequest request;
	
	/**
	 * Used both in the Content-Type header in writePostBytes and in every part delimiter of the
	 * body, so the two must stay the same value.
	 */
	private final String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
	
	/**
	 * onFailure gets the request's response status: 5 for a malformed URL or unknown host, 6 for a
	 * socket timeout, 2 for other IO errors, 10 when the target path is outside the internal
	 * writable path or the final move fails.
	 */
	public static interface ELJDownloaderListner {
		public void onFailure(int type, int tag);

		public void onSuccess(int tag);

		public void onProgress(long downloaded, long total, int percent, int tag);
	}
	
	/**
	 * Holds the whole body in memory: the parameter parts, then each file's part header and full
	 * bytes, then the closing delimiter. A missing file throws IOException, which doInBackground
	 * records as status 2.
	 */
	private byte[] buildMultipartBody() throws IOException {
		String paramMaps = getParamBoundaryMessage(boundary, request.getParams());
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		baout.write(paramMaps.getBytes());
		if (request.getFiles() != null) {
			Iterator iter = request.getFiles().keySet().iterator();
			while (iter.hasNext()) {
				String field_name = (String) iter.next();
				File file = (File) request.getFiles().get(field_name);
				if (!file.exists())
					throw new IOException(file.getName() + " not found");
				String head = buildFilePartHeader(boundary, field_name, file);
				baout.write(head.getBytes());
				baout.write(fileToBytes(file));
			}
		}
		String end = new String(("\r\n--" + boundary + "--\r\n").getBytes(), "UTF-8");
		baout.write(end.getBytes());
		byte[] retval = baout.toByteArray();
		baout.close();
		return retval;
	}
	
	/**
	 * The file name is the last '/'-separated segment of the absolute path, so /data/x/photo.jpg
	 * is sent as filename "photo.jpg". The header starts with CRLF because the previous part's
	 * content has no line ending.
	 */
	private String buildFilePartHeader(String boundary, String field_name, File file) throws UnsupportedEncodingException {
		StringBuffer sb_header = new StringBuffer("\r\n".getBytes().length);
		sb_header.append(new String("\r\n".getBytes(), "UTF-8"));
		String[] arr = file.getAbsolutePath().split("/");
		String filename = arr[arr.length - 1];
		sb_header.append(new String(("--" + boundary + "\r\n").getBytes(), "UTF-8"));
		String txt = "Content-Disposition: form-data; name=\"" + field_name
				+ "\"; filename=\"" + filename + "\"\r\n";
		sb_header.append(new String(txt.getBytes(), "UTF-8"));
		sb_header.append(new String("Content-Type: application/octet-stream\r\n\r\n".getBytes(), "UTF-8"));
		return sb_header.toString();
	}
	
	public ELJDownloader(ELJDownloaderRequest request) {
		super();
		this.request = request;
	}
	

	/**
	 * FileOutputStream creates the output file or truncates an existing one before the channel
	 * copy.
	 */
	public static void copyFile(File in, File out) throws IOException {
		FileChannel inChannel = new FileInputStream(in).getChannel();
		FileChannel outChannel = new FileOutputStream(out).getChannel();
		inChannel.transferTo(0, inChannel.size(), outChannel);
		inChannel.close();
		if (outChannel != null) {
			outChannel.close();
		}
	}
	
	/**
	 * Deletes the source only after the copy succeeds. On IOException it returns false and leaves
	 * the source in place.
	 */
	public static boolean moveFile(File in, File out) {
		try {
			copyFile(in, out);
			if (in.exists()) {
				in.delete();
			}
			return true;
		} catch (IOException e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * AsyncTask allows execute only once per instance, so each download needs a new ELJDownloader.
	 */
	public void download() {
		String[] params = new String[1];
		params[0] = request.getUrl();
		execute(params);
	}

	protected byte[] fileToBytes(File file) throws IOException {
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		FileInputStream fileIn = new FileInputStream(file);
		byte[] arr = new byte[1024];
		int read = 0;
		while ((read = fileIn.read(arr, 0, arr.length)) > -1) {
			baout.write(arr, 0, read);
		}
		fileIn.close();
		baout.close();
		fileIn.close();
		return baout.toByteArray();
	}
	
	/**
	 * %032x pads with zeros, because BigInteger drops leading zero bytes; the result is always 32
	 * lowercase hex characters.
	 */
	public String getMD5(String text) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		digest.update(text.getBytes());
		return String.format("%032x",
				new BigInteger(1, digest.digest()));
	}
	
	/**
	 * Each entry becomes CRLF, --boundary, a Content-Disposition line, a blank line, and the
	 * value; null values are sent as empty. HashMap iteration order decides the part order.
	 */
	protected String getParamBoundaryMessage(String boundary, HashMap<String, Object> params)
			throws UnsupportedEncodingException {
		try {
			StringBuffer param = new StringBuffer(("\r\n".getBytes()).length);
			param.append(new String("\r\n".getBytes(), "UTF-8"));
			if (params != null) {
				for (Iterator it = params.keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					Object value_obj = params.get(name);
					String value_str = ((value_obj != null) ? value_obj.toString() : "");
					param.append(new String(("\r\n--"+boundary + "\r\n").getBytes(), "UTF-8"));
					String txt = "Content-Disposition: form-data; name=\"" + name
							+ "\"\r\n\r\n";
					param.append(new String(txt.getBytes(), "UTF-8"));
					param.append(new String(value_str.getBytes(), "UTF-8"));
				}
			}
			return param.toString();
		} catch (UnsupportedEncodingException uee) {
			throw uee;
		}
	}

	
	/**
	 * cancel(true) interrupts the worker. The read loop checks isCancelled between chunks and
	 * stops. AsyncTask then calls onCancelled instead of onPostExecute.
	 */
	public void invalidate() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * With null postData it returns the given stream unchanged. getInputStream sends the request
	 * and waits for the response, which is why it comes before the output stream is closed.
	 */
	protected BufferedInputStream writePostBytes(URLConnection uConn, BufferedInputStream response, byte[] postData) throws IOException {
		if (postData != null) {
			
			uConn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			uConn.setDoOutput(true);
			OutputStream os = uConn.getOutputStream();
			os.write(postData);
			os.flush();
			response = new BufferedInputStream(uConn.getInputStream());
			os.close();
		}
		return response;
	}
	
	@Override
	protected Boolean doInBackground(String... urls) {

		StringBuffer getBuffer = new StringBuffer();
		// Builds "?k1=v1&k2=v2" with only the values URL-encoded, e.g. {q: "a b"} gives "?q=a+b".
		if (request.getRequestMethod() == ELJRequest.GET_METHOD && request.getParams() != null) {
			int i = 0;
			Iterator<String> iter = request.getParams().keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object value_obj = request.getParams().get(key);
				String value_str = ((value_obj != null) ? value_obj.toString() : "");
				if (i == 0) {
					getBuffer.append("?");
				}
				try {
					getBuffer.append(key + "="+ URLEncoder.encode(value_str, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (iter.hasNext()) {
					getBuffer.append("&");
				}
				i++;
			}
		}

		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream outputStream = null;
		try {
			URL url;
			if (urls[0].startsWith("http")) {
				url = new URL(urls[0] + getBuffer.toString());
			} else {
				url = new URL("http://"+urls[0] + getBuffer.toString());
			}
			conn = (HttpURLConnection) url.openConnection();
			
			HashMap<String, String> headers = request.getHeaders();
			if(headers != null){
				for (String key : request.getHeaders().keySet()) {
					conn.addRequestProperty(key, request.getHeaders().get(key));
				}
			}
			// addRequestProperty appends, so a caller's own Accept header is sent alongside this
			// one.
			conn.addRequestProperty("Accept", "*/*");
			conn.setInstanceFollowRedirects(true);
			if (request.getConnectTimeout() != ELJRequest.NO_TIMEOUT)
				conn.setConnectTimeout(request.getConnectTimeout());
			if (request.getRequestTimeout() != ELJRequest.NO_TIMEOUT)
				conn.setReadTimeout(request.getRequestTimeout());

			// A download only runs when the target path contains the internal writable path.
			// Otherwise it reports failure with status 10 at once.
			if (request.getFilePath().contains(ELJCoreHelper.getInternalWriteablePath())) {
				if (request.getRequestMethod() == ELJRequest.GET_METHOD) {
					conn.setRequestMethod("GET");
					conn.setDoOutput(false);
					input = new BufferedInputStream(conn.getInputStream());
				} else {
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					// A POST with neither params nor files sends no body.
					if (request.getParams() != null || request.getFiles() != null)
						input = writePostBytes(conn, null, buildMultipartBody());
					else
						input = new BufferedInputStream(conn.getInputStream());
				}

				File tempDir = new File(ELJCoreHelper.getInternalWriteablePath() + "temp/");
				File tempFile = new File(tempDir, getMD5(request.getFilePath()) + request.getFileName());
				// Opening the stream throws if the temp/ directory does not exist; this reaches
				// the IOException handler as status 2.
				outputStream = new FileOutputStream(tempFile);
			} else {
				request.setResponseStatus(10);
				publishProgress((long) -1);
				return false;
			}

			// Content length is -1 when the server does not send it. The percentage is then
			// negative and no progress is ever published.
			double fileSize = conn.getContentLength();

			byte[] data = new byte[1024];
			double total = 0.0;
			int count = 0;
			int progress = -5;
			// Progress starts at -5, so the first chunk always reports 0%. With fileSize 200000,
			// reports come at 0%, then at the first chunk reaching 5% (10 KB) and so on. Sizes are
			// sent in thousands of bytes.
			while ((count = input.read(data)) > 0) {
				if (isCancelled()) {
					outputStream.flush();
					outputStream.close();
					conn.disconnect();
					// Returning null skips onPostExecute, because the task is cancelled and
					// onCancelled runs instead.
					return null;
				}
				total += count;
				outputStream.write(data, 0, count);

				// report progress in steps of at least five percent
				int percent_progress = (int) ((total / fileSize) * 100.0);
				if (percent_progress >= progress + 5) {
					Long totalLong = (long) (total / 1000.0);
					Long liveSizeLong = (long) (fileSize / 1000.0);
					Long percentLong = (long) percent_progress;
					publishProgress(totalLong, liveSizeLong, percentLong);
					progress = percent_progress;
				}

			}
			outputStream.flush();
			outputStream.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			request.setResponseStatus(5);
			publishProgress((long) -1);
			e.printStackTrace();
		} catch (UnknownHostException e) {
			request.setResponseStatus(5);
			publishProgress((long) -1);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			request.setResponseStatus(6);
			publishProgress((long) -1);
			e.printStackTrace();
		} catch (IOException e) {
			request.setResponseStatus(2);
			publishProgress((long) -1);
			e.printStackTrace();
		} finally {
			// Runs on every exit path after the stream was opened; closing an already closed
			// FileOutputStream has no effect.
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
					if(conn != null){
						conn.disconnect();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A caught failure was already reported through onProgressUpdate.
		return request.getResponseStatus() == 0;
	}


	
	/**
	 * Success still depends on the temp file existing; if it is absent, onSuccess is reported
	 * without moving anything.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			File realSaved = new File(request.getFilePath());
			File realFile = new File(realSaved, request.getFileName());
			if (realFile.exists()) {
				realFile.delete();
			}
			
			File tempDir = new File(ELJCoreHelper.getInternalWriteablePath() + "temp/");
			File tempFile = new File(tempDir, getMD5(request.getFilePath()) + request.getFileName());

			if(tempFile.exists()){
				File realSavedDir = new File(request.getFilePath());
				if(!realSavedDir.exists()){
					realSavedDir.mkdirs();
				}
				File savedFile = new File(request.getFilePath(), request.getFileName());
				if(savedFile.exists()){
					savedFile.delete();
				}
				if(!moveFile(tempFile, savedFile)){
					request.getListner().onFailure(10, request.getTag());
					return;
				}
			}
			request.getListner().onSuccess(request.getTag());
		} else if (request.getResponseStatus() == 0) {
			request.getListner().onFailure(2, request.getTag());
		}
	}

	/**
	 * Runs on the main thread, so every listener callback reaches the caller there.
	 */
	@Override
	protected void onProgressUpdate(Long... values) {
		if (values[0] == -1) {
			request.getListner().onFailure(request.getResponseStatus(), request.getTag());
		} else {
			// The third value is the percent computed from the byte counts.
			request.getListner().onProgress(values[0], values[1], values[2].intValue(), request.getTag());
		}
		super.onProgressUpdate(values[0]);
	}

}
