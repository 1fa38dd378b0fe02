/*
 * Builds a multipart/form-data POST for Volley and hands the raw NetworkResponse to the listener.
 * Volley asks getHeaders for the session cookie, getBodyContentType for the boundary, and getBody
 * for the bytes. part() writes the body one part after another: text params first, then bitmaps
 * compressed to JPEG at quality 90, then files read whole, and the closing delimiter last.
 * parseNetworkResponse leaves the response unparsed, so each caller decides how to read it.
 */
package fr.brarator.library;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST to the web service with a multipart/form-data body: the text parameters, each picture as
 * a JPEG and each file as it is, all under the session cookies. The answer is handed back raw,
 * so that a caller can read JSON as well as a PDF.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    /**
     * Made once per request from the nanosecond clock; the Content-Type and every delimiter read
     * this one field, so they always agree.
     */
    private final String boundary = "brarator" + System.nanoTime();
    private final String sessId;
    private final String serverId;
    private final Response.Listener<NetworkResponse> listener;
    private final Map<String, String> params;
    private final Map<String, Bitmap> bitmaps;
    private final Map<String, File> files;

    public MultipartRequest(String url, String sessId, String serverId, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener, Map<String, String> params,
                            Map<String, Bitmap> bitmaps, Map<String, File> files) {
        super(Method.POST, url, errorListener);
        this.sessId = sessId;
        this.serverId = serverId;
        this.listener = listener;
        this.params = params;
        this.bitmaps = bitmaps;
        this.files = files;
    }

    /**
     * The Cookie header that carries the session, empty before a login.
     */
    public static Map<String, String> cookieHeaders(String sessId, String serverId) {
        Map<String, String> headers = new HashMap<>();
        // Whether the header is sent depends on sessId alone; before a login there is no Cookie
        // header at all.
        if (sessId != null) {
            headers.put("Cookie", "PHPSESSID=" + sessId + "; SERVERID=" + serverId);
        }
        return headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return cookieHeaders(sessId, serverId);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each param becomes a form field whose content is its value encoded in UTF-8.
                    part(body, "name=\"" + param.getKey() + "\"", param.getValue().getBytes("UTF-8"));
                }
            }
            if (bitmaps != null) {
                for (Map.Entry<String, Bitmap> bitmap : bitmaps.entrySet()) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    bitmap.getValue().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    // Every picture goes under the field name "file"; only the map key, used as
                    // the filename, tells two pictures apart.
                    part(body, "name=\"file\"; filename=\"" + bitmap.getKey() + "\"", jpeg.toByteArray());
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    // Utils.readAll reads the whole file into memory and closes the stream.
                    part(body, "name=\"file\"; filename=\"" + file.getKey() + "\"", Utils.readAll(new FileInputStream(file.getValue())));
                }
            }
            // The closing delimiter is the boundary followed by "--"; for example, the boundary
            // brarator123 ends the body with --brarator123--.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody cannot declare IOException, so an unreadable file surfaces as an unchecked
            // exception.
            throw new IllegalStateException("cannot build the request body", e);
        }
        return body.toByteArray();
    }

    private void part(ByteArrayOutputStream body, String disposition, byte[] content) throws IOException {
        // Layout of each part: "--" and the boundary, CRLF, a Content-Disposition header, an empty
        // line, the content, then a CRLF before the next delimiter.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write("\r\n".getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // HttpHeaderParser derives the cache entry from the response headers, and the response
        // itself passes through unchanged.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
