/*
 * Writes a minimal HTTP/1.x response by hand to a PrintWriter and stores the method, path and
 * version of the request it answers. Calls must follow the wire order: status line, headers, blank
 * line, body, then close; writeHttp() performs that whole sequence for an HTML page.
 * getQueryParameter() reads query values from the stored path.
 */
package com.ellalor.animecix.factories;

import android.net.Uri;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class HttpConnectionFactory {
    PrintWriter out;
    private String method;
    private String path;
    private String version;

    public HttpConnectionFactory(PrintWriter out) {

        this.out = out;
    }


    public void setStatus(int status) {
        // The status line carries only the code, with no reason phrase, for example "HTTP/1.1
        // 200".
        out.println("HTTP/1.1 " + status);
    }

    public void writeHead(String key, String value) {
        out.println(key + ": " + value);
    }

    public void setType(String type) {
        out.println("Content-Type: " + type);
    }

    public void setLength(int length) {
        out.println("Content-Length: " + length);
    }

    public void endHeaders() {
        // The empty line ends the header block; anything printed after it is body.
        out.println("");
    }

    public void writeText(String html) {
        try {
            out.print(html);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeHttp(String html) {
        setStatus(200);
        setType("text/html");
        // The length counts the UTF-8 bytes that the connection's writer sends.
        setLength(html.getBytes(StandardCharsets.UTF_8).length);
        endHeaders();
        writeText(html);
        // Closing the writer ends the response, so nothing can be written after writeHttp().
        closeStream();
    }

    public void closeStream() {
        out.flush();
        out.close();

    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public String getQueryParameter(String parameter) {
        // a dummy base so the request path can be parsed as a full URI
        Uri uri = Uri.parse("http://test.com" + getPath());

        // For a path "/play?id=5", asking for "id" returns "5"; a missing parameter gives null.
        return uri.getQueryParameter(parameter);
    }
}
