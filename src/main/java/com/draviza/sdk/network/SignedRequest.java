/*
 * A Volley request that sends a gzip-compressed JSON body, built from a Hashtable of params, and
 * signs each request with HTTP Signature headers. The signature covers the request target and the
 * Date header. When Volley sends a request it calls getHeaders, which signs it and stores the date
 * and signature in lastDate and lastSignature, and getBody, which builds and compresses the JSON.
 * parseNetworkResponse gunzips the reply when needed and wraps the text, extraParams and the
 * callback in an AdRequest. deliverResponse passes that AdRequest to the listener, while failures
 * reach the error listener given to the superclass.
 */
package com.draviza.sdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draviza.sdk.logging.Logger;
import com.draviza.sdk.model.AdRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

public class SignedRequest extends Request {

    /**
     * The codes match Volley's Request.Method values: GET 0, POST 1, PUT 2, DELETE 3.
     */
    public enum HttpMethod {
        GET(0),
        POST(1),
        PUT(2),
        DELETE(3);

        int code;
        HttpMethod(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    final private String logTag = "info_Http";
    final private String dateHeader = "Date";
    final private String signatureHeader = "signature";
    final private String keyC = "c";
    final private String keyT = "t";
    final private String keyR = "r";

    /**
     * Filled by addSignatureHeaders; if signing fails they keep their earlier values, which are
     * null on a first attempt.
     */
    private String lastDate;
    private String lastSignature;

    /**
     * Never sent; handed back unchanged in the AdRequest built by parseNetworkResponse.
     */
    private Hashtable extraParams = null ;
    private Hashtable bodyParams = null;

    private HttpMethod httpMethod;
    private Response.Listener listener;
    private AdCallback responseCallback;
    private Class responseClass;
    private String contentType = null;
    private Gson gson = new Gson();

    /**
     * Returns an empty string, not "{}", when no param was added. Hashtable enumeration order is
     * not insertion order, so the order of fields in the output is unspecified.
     */
    public String buildJsonBody(){
        if( bodyParams == null)
            return "";
        StringBuilder buffer = new StringBuilder();
        Enumeration keys = bodyParams.keys();
        contentType = "application/json";
        buffer.append("{");
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = bodyParams.get(key);
            // numeric values are written without quotes
            if ("stats".equals(key) ||
                    "height".equals(key) ||
                    "width".equals(key) ) {
                // stats, height and width are written raw, so stats must already be valid JSON
                // text. Every other value becomes a string, for example devMode 1 becomes
                // "devMode":"1".
                buffer.append("\"").append(key).append("\":").append(value);
            } else {
                // Backslashes are escaped before quotes so that the added escape characters are
                // not doubled: a"b is written as "a\"b".
                buffer.append("\"").append(key).append("\":\"").append(String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"" );
            }
            // Writes a comma only while more keys remain, so there is no trailing comma.
            if(keys.hasMoreElements())
                buffer.append(',' );
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Null values are ignored; a repeated key replaces its earlier value.
     */
    public void addBodyParam( Object key, Object value) {
        if(value == null)
            return;
        if(bodyParams == null)
            bodyParams = new Hashtable();
        bodyParams.put(key,value);
    }

    public void addExtraParam( String key, Object value) {
        if(extraParams == null)
            extraParams = new Hashtable();
        extraParams.put(key,value);
    }

    /**
     * Signs the method and path with HMAC-SHA256 over the (request-target) and date headers. The
     * date is the current time formatted in GMT with US English day and month names.
     */
    public void addSignatureHeaders(String methodName, String cmd) {
        Map<String, String> headers = new HashMap<>();
        Date gmt = new  Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz" , Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr =  dateFormat.format(gmt);
        Signature pattern = new Signature("pda", "hmac-sha256", null, "(request-target)", "date");
        SecretKeySpec secretKey = new SecretKeySpec("secret".getBytes(), "HmacSHA256");
        Signer signer = new Signer(secretKey, pattern);
        headers.put("Date", dateStr);
        try {
            org.tomitribe.auth.signatures.Signature signed = signer.sign(methodName,cmd, headers);
            // Strips the "Signature " prefix from the rendered signature so that the header holds
            // only its parameters.
            String sigstr = signed.toString().replace("Signature ","");
            lastDate = dateStr;
            lastSignature = sigstr;
            Logger.getInstance().log(logTag,"Method name : " + cmd + " Date " + lastDate + "Security " + lastSignature , Logger.LogLevel2.DEBUG, Logger.LogFilter.ALL);
        } catch (Exception e) {
            Logger.getInstance().log(logTag,"Exception while creating security : " + "Method name : " + cmd + " Date " + lastDate + "Security " + lastSignature , Logger.LogLevel2.ERROR, Logger.LogFilter.ALL);
        }


    }

    /**
     * Requires bodyParams to exist already, since it is not created here; keys in params overwrite
     * existing ones.
     */
    public void addBodyParams(Hashtable<String,Object> params) {
        if(params == null)
            return;
        bodyParams.putAll(params);
    }


    public SignedRequest(HttpMethod method,
                         int callId,
                         AdCallback responseCallback,
                         Class requestItemClass,
                         Response.Listener listener,
                         Response.ErrorListener errorListener
    ) {
        // callId is turned into the endpoint URL by ApiEndpoints.getUrl.
        super( method.getCode(),
                ApiEndpoints.getUrl(callId),
                errorListener);
        this.httpMethod = method;
        this.listener = listener;
        this.responseClass = requestItemClass;
        this.responseCallback =  responseCallback;
    }


    @Override
    protected void deliverResponse(Object response) {
        // Runs on the thread Volley uses to deliver results, with the AdRequest built in
        // parseNetworkResponse.
        this.listener.onResponse(response);
    }

    public byte[] gzipCompress(byte[] buffer) {
        byte[] compressed = null;
        OutputStream zos = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            zos = new GZIPOutputStream(bos);
            zos.write(buffer);
            // Closing the stream before toByteArray writes the gzip trailer. Setting zos to null
            // afterwards keeps the finally block from closing it again.
            zos.flush();
            zos.close();
            zos = null;
            compressed = bos.toByteArray();
        } catch (Exception e) {
            // Any failure is rethrown as GzipException, so getBody gives no partial body.
            throw new GzipException(e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return compressed;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        // Even an empty body is sent as a small, non-empty gzip stream. getBytes uses the platform
        // default charset, which is UTF-8 on Android.
        byte[] zipBuffer = gzipCompress(buildJsonBody().getBytes());
        return zipBuffer;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map getHeaders()   {
        // The signed path is only the last URL segment with a slash in front, so a URL ending in
        // /api/start is signed as /start.
        String parts[] = this.getUrl().toString().split("/");
        String cmd = "/"+parts[parts.length-1];
        // Signing runs each time Volley asks for headers, so the Date header and the signature
        // always match each other.
        addSignatureHeaders(httpMethod.name(),cmd);
        HashMap extraHeaders = new HashMap();
        extraHeaders.put("Content-Type", "application/json");
        extraHeaders.put("Accept-Encoding", "gzip");
        extraHeaders.put("Content-Encoding", "gzip");
        extraHeaders.put(dateHeader, lastDate);
        extraHeaders.put(signatureHeader, lastSignature);
        return extraHeaders;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response)  {
        String rawDataStr = null;
        String contentEncoding = response.headers.get("Content-Encoding");
        try {
            // The body is gunzipped when Content-Encoding is gzip or "binary/octet stream".
            // readLine drops line breaks, so multi-line JSON is joined into one line.
            if ("gzip".equals(contentEncoding) || "binary/octet stream".equals(contentEncoding)) {
                GZIPInputStream decompresser =
                        new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader reader = new InputStreamReader(decompresser);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String output = "";
                String line;
                while((line = bufferedReader.readLine()) != null){
                    output += line;
                }
                reader.close();
                bufferedReader.close();
                decompresser.close();
                rawDataStr = output;
            } else {
                String utf8String = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                rawDataStr = utf8String;
            }
        }
        catch (IOException e) {
            // IO errors become a ParseError, which Volley passes to the error listener.
            return Response.error(new ParseError(e));
        }

        // Cache headers come from the response as Volley parses them.
        return Response.success( new AdRequest(rawDataStr,this.extraParams,responseCallback),HttpHeaderParser.parseCacheHeaders(response));
    }

}
