/*
 * Base for GET requests sent through Volley that ask for gzip and decode the body to a string.
 * getHeaders advertises gzip support. When the response reports a gzip Content-Encoding,
 * parseNetworkResponse inflates the body before decoding it with the charset from the headers;
 * otherwise it decodes the raw bytes. A null decoded body becomes a ParseError, and a successful
 * result carries the parsed cache headers so that Volley's caching, switched per request in the
 * constructor, can use them.
 */
package com.evtaren.app.mytv1.freetv;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public abstract class DataRequest extends StringRequest {
    private static final String TAG = "DataRequest";
    private static final int BUFFER_SIZE = 1024;
    private static final AtomicInteger next = new AtomicInteger(0);
    private static String[] userAgents = {};


    public DataRequest(String uri, Response.Listener<String> listener, Response.ErrorListener errorListener,
            boolean shouldCache) {
        super(Method.GET, uri, listener, errorListener);

        setShouldCache(shouldCache);
    }


    /**
     * If the charset name is unknown, the bytes are decoded with the platform default charset
     * instead of failing.
     */
    private String parseNormalResponseData(NetworkResponse response, String charset) {
        try
        {
            return new String(response.data, charset);
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(response.data);
        }
    }

    /*
     * Decompresses the gzipped response data
     */
    public String parseGZippedResponseData(NetworkResponse response, String charset) {
        GZIPInputStream gzipStream = null;
        ByteArrayOutputStream byteOutStream = null;
        try {
            // The whole body is already in memory, so inflating reads it in 1024-byte chunks into
            // a growing buffer until read returns -1.
            gzipStream = new GZIPInputStream(new ByteArrayInputStream(response.data), BUFFER_SIZE);
            byteOutStream = new ByteArrayOutputStream(gzipStream.available());
            byte [] buffer = new byte[BUFFER_SIZE];
            int bReaded = 0;
            while (bReaded != -1) {
                bReaded = gzipStream.read(buffer, 0, BUFFER_SIZE);
                if (bReaded != -1) {
                    byteOutStream.write(buffer, 0, bReaded);
                }
            }

            final byte [] rawData = byteOutStream.toByteArray();
            try {
                return new String(rawData, charset);
            }
            catch (UnsupportedEncodingException e)
            {
                return new String(rawData);
            }

        }
        catch (IOException e) {
            // A corrupt or non-gzip body is logged and gives null, which fails the request.
            Log.e(TAG, "unexpected error", e);
        }
        finally {
            // Both streams are closed whether inflation succeeds or throws; close skips null, so a
            // failure inside the GZIPInputStream constructor does not raise a second exception.
            close(gzipStream);
            close(byteOutStream);
        }

        return null;
    }

    /**
     * Close failures are logged as warnings so that cleanup does not replace the method's result.
     */
    private static void close(Closeable c) {
        if (c != null) try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "", e);
        }
    }

    /**
     * check if the gzip header is present
     *
     * @param headers
     * @return
     */
    private static boolean gzipResponse(Map<String, String> headers)
    {
        String contentEncoding = headers.get("Content-Encoding");
        if (contentEncoding != null)
        {
            // Matching ignores case and works by substring, so "GZIP", or a list of encodings that
            // includes gzip, also counts.
            return contentEncoding.toLowerCase().contains("gzip");
        }

        return false;
    }


    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call; the browser-style Accept header goes with
        // Accept-Encoding, which enables the gzip path in parseNetworkResponse.
        Map<String, String> headers = new HashMap<String, String>(1);

        // setup headers for endpoint
        next.getAndIncrement();
        headers.put("Accept", "text/html,application/xhtml+xml," +
                "application/xml;q=0.9,image/webp,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip");

        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        final String charset = HttpHeaderParser.parseCharset(response.headers);
        final String data = gzipResponse(response.headers) ?
                parseGZippedResponseData(response, charset) : parseNormalResponseData(response, charset);
        if (data == null) return Response.error(new ParseError(response));

        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
