package com.ellalor.animecix.writers;

import android.text.TextUtils;

import com.ellalor.animecix.factories.HttpConnectionFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VideoWriter {


    private HashMap<String, String> headers;

    private OutputStream out;

    private HttpConnectionFactory httpConnectionFactory;
    private final static String RANGE = "Range";

    public VideoWriter(
            HashMap<String, String> headers,
            OutputStream out,
            HttpConnectionFactory httpConnectionFactory
    ) {


        this.headers = headers;
        this.out = out;
        this.httpConnectionFactory = httpConnectionFactory;

    }

    /**
     * Any failure, such as a malformed URL or a dropped connection, is only printed; the caller
     * gets no exception. Either way the upstream connection and the client response are closed.
     */
    public void stream(String urlString, String userAgent, String cookies, String referer) {

        HttpURLConnection connection = null;
        try {
            System.out.println("DATA");
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();

            // Only the client's Range header is forwarded upstream. The HashMap lookup is
            // case-sensitive, so a key spelled "range" is not found.
            if (this.headers.containsKey(RANGE)) {
                connection.addRequestProperty(RANGE, this.headers.get(RANGE));
            }


            if (userAgent != null) {

                connection.addRequestProperty("User-Agent", userAgent);

            }

            if (cookies != null) {

                connection.addRequestProperty("Cookie", cookies);

            }

            if (referer != null) {
                connection.addRequestProperty("Referer", referer);
            }


            connection.connect();

            this.httpConnectionFactory.setStatus(connection.getResponseCode());
            // getContentLength gives -1 when the upstream length is unknown or larger than
            // Integer.MAX_VALUE.
            this.httpConnectionFactory.setLength(connection.getContentLength());


            // HttpURLConnection lists the status line under a null key, so writeHead is also
            // called with a null name. Repeated values are comma-joined: "a" and "b" become "a,b".
            Map<String, List<String>> headers = connection.getHeaderFields();

            for (String headerName : headers.keySet()) {
                httpConnectionFactory.writeHead(headerName, TextUtils.join(",", Objects.requireNonNull(headers.get(headerName))));
            }

            httpConnectionFactory.endHeaders();

            // An upstream error status still has its body sent, as its headers announce.
            InputStream inputStream = new BufferedInputStream(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream(), 8192);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            out.flush();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting closes the upstream stream and socket. Closing out ends the client
            // response, so the stream cannot be used again after one call.
            if (connection != null) connection.disconnect();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

}
