/*
 * Builds a multipart/form-data body in memory from the parts a subclass supplies, and passes the
 * raw NetworkResponse, headers and bytes unparsed, to the listener. getBodyContentType and getBody
 * must use the same boundary, which is why it is a single final field fixed when the request is
 * constructed. DataPart pairs a file name with its bytes.
 */
package com.ellalor.animecix.custom;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request whose body is multipart/form-data: one file part for each entry of getByteData(),
 * named by its key. The raw response goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Built once per request from the clock: "volley-" followed by the current millisecond count.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The files to send, by form field name. Subclasses override this.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // With null data the body holds only the closing delimiter.
        Map<String, DataPart> data = getByteData();
        try {
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The type is guessed from the file name's extension, e.g. "cover.png" gives
                    // image/png; a name it cannot place falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(part.fileName);
                    // Each part is the "--boundary" line, its two headers, a blank line, the raw
                    // bytes, then CRLF.
                    body.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"\r\n"
                            + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    body.write(part.content);
                    body.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            // The final delimiter ends with two extra dashes, which marks the end of the body.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            com.ellalor.animecix.Short.log(e);
        }
        return body.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed on unchanged, with a cache entry taken from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
