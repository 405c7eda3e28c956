package org.torbenix.game;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The start: brings App and MainActivity up, then reads calls "channel method json-args" from the file named by
 * -Dcalls (standard input when none), sends each and prints its reply and every message native code sent to Dart.
 * Run with: mvn -q -Pstart test -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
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
                System.out.println("< " + dart.callLine(line));
                printReceived(dart);
            }
        }
        printReceived(dart);
    }

    private static void printReceived(DartSide dart) {
        DartSide.idle();
        for (String message : dart.received) {
            System.out.println("dart << " + message);
        }
        dart.received.clear();
    }
}
