package org.torbenix.game;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

import servers.DownloadServer;
import servers.QyAccApiServer;
import servers.TranslateServer;

/**
 * The start: brings App and MainActivity up, then reads calls "channel method json-args" from the file named by
 * -Dcalls (standard input when none), sends each and prints its reply and every message native code sent to Dart.
 * Run with: mvn -q -Pstart test -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        QyAccApiServer accServer = new QyAccApiServer(new File("stubs/servers/qy_acc_server_data.json"));
        System.setProperty("qy.acc.server", accServer.baseUrl());
        System.setProperty("qy.acc.aes.key", "start-aes-key-16");
        System.setProperty("qy.acc.aes.iv", "start-aes-iv-016");
        DownloadServer downloads = new DownloadServer(new File(System.getProperty("downloads", "target")));
        TranslateServer translator = new TranslateServer(new File("stubs/servers/translate_data.txt"));
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.translateUrl", translator.url())
                .putString("flutter.translateAppId", "start-app")
                .putString("flutter.translateSecret", "start-secret").commit();
        System.out.println("servers: accelerator " + accServer.baseUrl() + ", downloads " + downloads.baseUrl()
                + ", translation " + translator.url());
        DartSide dart = DartSide.launch(new Intent(Intent.ACTION_MAIN));
        System.out.println("started: " + dart.activity.getApplication().getClass().getName() + ", "
                + dart.activity.getClass().getName());
        String file = System.getProperty("calls");
        try (Reader in = file == null || file.isEmpty() || file.startsWith("$")
                ? new InputStreamReader(System.in) : new FileReader(file);
             BufferedReader lines = new BufferedReader(in)) {
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                System.out.println("< " + DartSide.describe(dart.callLine(line)));
                printReceived(dart);
            }
        }
        printReceived(dart);
        accServer.stop();
        downloads.close();
        translator.close();
    }

    /** Lets the work a call started in the background settle (-Dsettle ms, default 2000), then prints what reached Dart. */
    private static void printReceived(DartSide dart) throws InterruptedException {
        for (long end = System.currentTimeMillis() + Long.getLong("settle", 2000); System.currentTimeMillis() < end; ) {
            DartSide.idle();
            Thread.sleep(10);
        }
        synchronized (dart.messages) {
            for (Object[] message : dart.messages) {
                System.out.println("dart << " + message[0] + " " + DartSide.describe(message[1]));
            }
            dart.messages.clear();
        }
    }
}
