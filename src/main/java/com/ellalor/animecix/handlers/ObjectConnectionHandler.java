/*
 * Runnable run once per accepted client socket: it hands the socket's input and output streams,
 * plus the client's IP text, to onDataListener's three-argument onStream.
 */
package com.ellalor.animecix.handlers;

import com.ellalor.animecix.listeners.OnDataListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

public class ObjectConnectionHandler implements Runnable {
    Socket clientSocket;
    OnDataListener onDataListener;
    HashMap<String, String> headers = new HashMap<>();
    public ObjectConnectionHandler(Socket clientSocket, OnDataListener onDataListener) {
        this.clientSocket = clientSocket;
        this.onDataListener = onDataListener;
    }
    @Override
    public void run() {
        try {
            InetSocketAddress address = (InetSocketAddress) clientSocket.getRemoteSocketAddress();
            // InetAddress.toString() is "host/ip"; pass on the ip part
            onDataListener.onStream(clientSocket.getInputStream(), clientSocket.getOutputStream(), address.getAddress().toString().split("/")[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
