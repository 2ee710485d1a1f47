/*
 * Serves one remote video to local clients. stream starts a loopback server on port 5158 and
 * answers requests for /video by having a VideoWriter fetch the given URL with the given user
 * agent, cookie and referer. This listener writes nothing for other paths, and destroy closes the
 * server.
 */
package com.ellalor.animecix.factories;

import com.ellalor.animecix.listeners.OnDataListener;
import com.ellalor.animecix.writers.VideoWriter;

import java.io.OutputStream;
import java.util.HashMap;

public class StreamServerFactory {
    private ServerFactory serverFactory;


    public void stream(String videoUrl, String userAgent, String cookie, String referer) {
        serverFactory = new ServerFactory("http", new OnDataListener() {
            @Override
            public void onData(HashMap<String, String> headers, OutputStream outputStream, HttpConnectionFactory http) {
                if (http.getPath().equals("/video")) {
                    VideoWriter videoWriter = new VideoWriter(headers, outputStream, http);
                    videoWriter.stream(videoUrl, userAgent, cookie, referer);
                }

            }
        });
        serverFactory.create(5158);
    }

    public void destroy() {
        if (serverFactory != null) {
            serverFactory.close();
        }
    }

}
