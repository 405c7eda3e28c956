/*
 * Runs a local proxy listener. Each start command starts a background task that binds a
 * loopback-only server socket and hands every accepted connection to SocksProxyHandler on a new
 * thread.
 */
package com.velvidex.raybox.client.proxy.vps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvidex.raybox.SocksProxyHandler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;

public class RxVPService extends Service {
    public static final String TAG = "RxVPService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Accept connections on port 16900 and serve each one on its own thread
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ServerSocket proxyServer = null;
                try {
                    // The backlog is 50, and the socket listens on loopback only. If an earlier
                    // start command's loop still holds the port, this bind throws, and the catch
                    // below ends this task.
                    proxyServer = new ServerSocket(16900, 50, InetAddress.getLoopbackAddress());
                    for(;;){
                        Socket socket = proxyServer.accept();
                        Thread thread = new Thread(new SocksProxyHandler(socket));
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Not sticky: if the process is killed, the system does not recreate the service until a
        // new start request arrives.
        return START_NOT_STICKY;
    }
}
