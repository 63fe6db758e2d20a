package com.solvelix.racetime;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One asynchronous HTTP exchange: open, set headers, then send starts a thread that does the
 * request over HttpURLConnection. isBusy stays true until the reply is read; then getStatus gives the
 * HTTP status (-1 when no reply came) and getBody the reply text.
 */
class HttpConnection {
    String method = "GET";
    String url = "";
    Map<String, String> headers = new LinkedHashMap<String, String>();
    volatile boolean busy = false;
    volatile int status = -1;
    volatile String body = "";

    public final HttpConnection open(String method, String url) {
        this.method = method;
        this.url = url;
        this.headers.clear();
        this.status = -1;
        this.body = "";
        return this;
    }

    public final int setHeader(String name, String value) {
        headers.put(name, value);
        return 0;
    }

    public final int send() {
        return send("", "utf8");
    }

    /**
     * Starts the request with this body in the given charset ("utf8" means UTF-8). HttpURLConnection
     * turns a GET with a body into a POST, so a GET goes without its body.
     */
    public final int send(String data, String charset) {
        final byte[] bytes;
        try {
            bytes = data.getBytes(javaCharset(charset));
        } catch (java.io.UnsupportedEncodingException e) {
            status = -1;
            return 0;
        }
        busy = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                perform(bytes);
            }
        }, "HttpConnection");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    final void perform(byte[] data) {
        int code = -1;
        String text = "";
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method);
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                con.setRequestProperty(h.getKey(), h.getValue());
            }
            if (data.length > 0 && !method.equals("GET") && !method.equals("HEAD")) {
                con.setDoOutput(true);
                con.setFixedLengthStreamingMode(data.length);
                OutputStream out = con.getOutputStream();
                out.write(data);
                out.close();
            }
            code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                text = buf.toString("UTF-8");
            }
        } catch (Exception e) {
            code = -1;
            text = "";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        body = text;
        status = code;
        busy = false;
    }

    static String javaCharset(String charset) {
        if (charset.length() == 0 || charset.equalsIgnoreCase("utf8")) {
            return "UTF-8";
        }
        return charset;
    }

    public final boolean isBusy() {
        return busy;
    }

    public final int getStatus() {
        return status;
    }

    public final String getBody() {
        return body;
    }
}
