/*
 * Runs a small TCP server on the loopback interface and hands each accepted connection to an
 * HttpConnectionHandler on its own thread, together with the OnDataListener given at construction.
 * create binds the socket and runs the accept loop on a background thread. close shuts the last
 * accepted socket and the server socket, which makes a blocked accept throw and so ends the loop.
 */
package com.ellalor.animecix.factories;

import com.ellalor.animecix.Short;
import com.ellalor.animecix.handlers.HttpConnectionHandler;
import com.ellalor.animecix.listeners.OnDataListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerFactory {
    String type = "http";
    OnDataListener onDataListener;
    /**
     * Checked only between accepts; accept itself keeps blocking until a client arrives or the
     * socket is closed.
     */
    boolean keep = true;
    ServerSocket serverSocket;
    int port;
    /**
     * Holds only the most recently accepted connection; earlier ones stay with their handler
     * threads.
     */
    private Socket clientSocket;


    public ServerFactory(String type, OnDataListener onDataListener) {
        this.type = type;
        this.onDataListener = onDataListener;
    }

    public void close() {


        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void create(int port) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                ServerFactory.this.port = port;
                try {
                    // Backlog of 50 pending connections, bound to loopback so only clients on the
                    // same device can connect; a port that is already in use throws and is logged.
                    serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                    System.out.println(serverSocket.getLocalSocketAddress());
                    System.out.println("Port " + port + " is listening");
                    startClient();
                } catch (IOException e) {
                    Short.log(e);
                    e.printStackTrace();
                }

            }

        }).start();

    }

    private void stopClient() {
        keep = false;
    }

    private void startClient() throws IOException {
        while (keep) {
            clientSocket = serverSocket.accept();
            new Thread(new HttpConnectionHandler(clientSocket, onDataListener)).start();

        }


    }


}
