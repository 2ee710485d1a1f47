/*
 * Base class of callbacks with empty bodies, so subclasses override only what they use;
 * ObjectConnectionHandler calls the three-argument onStream with the client IP.
 */
package com.ellalor.animecix.listeners;

import com.ellalor.animecix.factories.HttpConnectionFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class OnDataListener {
    public void onIP(String ip){

    }public void onStream(InputStream inputStream, OutputStream outputStream){

    }
    public void onStream(InputStream inputStream, OutputStream outputStream, String ip){

    }
    public void onData(HashMap<String, String> headers, OutputStream outputStream, HttpConnectionFactory connection){

    }
}
