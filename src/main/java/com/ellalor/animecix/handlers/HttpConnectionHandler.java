package com.ellalor.animecix.handlers;

import com.ellalor.animecix.factories.HttpConnectionFactory;
import com.ellalor.animecix.listeners.OnDataListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads one HTTP request from the socket (request line and headers) and hands it to the listener,
 * with a factory that writes the response to the same socket. The header writer flushes each line,
 * so a listener may write a body straight to the output stream after endHeaders().
 */
public class HttpConnectionHandler implements Runnable {
    Socket clientSocket;
    OnDataListener onDataListener;
    HashMap<String, String> headers = new HashMap<>();

    public HttpConnectionHandler(Socket clientSocket, OnDataListener onDataListener) {
        this.clientSocket = clientSocket;
        this.onDataListener = onDataListener;
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                clientSocket.close();
                return;
            }
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }

            OutputStream out = clientSocket.getOutputStream();
            HttpConnectionFactory connection = new HttpConnectionFactory(new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true));
            // "GET /status HTTP/1.1"
            String[] parts = requestLine.split(" ");
            connection.setMethod(parts[0]);
            connection.setPath(parts.length > 1 ? parts[1] : "/");
            connection.setVersion(parts.length > 2 ? parts[2] : "HTTP/1.0");

            InetSocketAddress address = (InetSocketAddress) clientSocket.getRemoteSocketAddress();
            onDataListener.onIP(address.getAddress().getHostAddress());
            onDataListener.onData(headers, out, connection);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
