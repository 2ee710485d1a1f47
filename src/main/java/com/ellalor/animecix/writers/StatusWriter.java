/*
 * Forwards a status string to the HttpConnectionFactory given at construction, which writes it;
 * the headers map and output stream are held alongside it.
 */
package com.ellalor.animecix.writers;

import com.ellalor.animecix.factories.HttpConnectionFactory;

import java.io.OutputStream;
import java.util.HashMap;

public class StatusWriter {


    private HashMap<String, String> headers;

    private OutputStream out;

    private HttpConnectionFactory httpConnectionFactory;

    public StatusWriter(
            HashMap<String, String> headers,
            OutputStream out,
            HttpConnectionFactory httpConnectionFactory
    ) {


        this.headers = headers;
        this.out = out;
        this.httpConnectionFactory = httpConnectionFactory;

    }

    /**
     * The status passes through unchanged, so its format and destination are decided by the
     * factory's writeHttp.
     */
    public void write(String status) {

        httpConnectionFactory.writeHttp(status);

    }


}
