/*
 * Launches the backend as a separate java process on a free loopback port and waits until it
 * answers a request for "countries". It then stores the API base url in the server_api_url system
 * property. start is synchronized and caches the url in base, so every later call returns the same
 * address without starting another process.
 */
package com.cx.ongo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Starts the backend stand-in (stubs/backend/OngoBackend.java) once for the test run on a free
 * loopback port, and points the app's server_api_url at it.
 */
public final class Backend {

    private static String base;

    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        int port;
        // Port 0 makes the operating system choose a free port; the socket is closed so that the
        // child process can bind that port.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child's output and errors both go to target/backend.log.
        final Process process = new ProcessBuilder(java, "stubs/backend/OngoBackend.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        // The child process is destroyed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        String url = "http://127.0.0.1:" + port + "/api/";
        // Up to 300 tries; a connection failure sleeps 100 ms, so the wait is about 30 s at most,
        // while a non-200 reply is retried at once.
        for (int i = 0; i < 300; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "countries").openConnection();
                if (connection.getResponseCode() == 200) {
                    break;
                }
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        System.setProperty("server_api_url", url);
        base = url;
        return url;
    }

    private Backend() {
    }
}
