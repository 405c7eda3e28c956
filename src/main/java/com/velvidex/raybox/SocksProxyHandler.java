/*
 * Serves one SOCKS5 client connection. It negotiates the method, reads a CONNECT request, opens a
 * plain socket to the requested host and port, sends a success reply, then copies bytes both ways
 * until either side stops. run does all of this on the calling thread except the remote-to-client
 * copy, which runs through StreamRelay on a single-thread executor. Targets whose text form is in
 * blockedAddresses are dropped without a reply, and the finally block closes both sockets on every
 * exit from run.
 */
package com.velvidex.raybox;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocksProxyHandler implements Runnable {
    public static final byte SOCKS_VERSION = 0x05;
    public static final String LOG_TAG = "oo0000";
    /**
     * Size of the buffer used both for the handshake reads and for each relay copy: 100 KiB.
     */
    public static final int BUFFER_SIZE = 100 * 1024;
    public static final int COMMAND_CONNECT = 0x01;
    public static final int ADDRESS_TYPE_DOMAIN = 0x03;
    public static final int ADDRESS_TYPE_IPV6 = 0x04;
    public Socket clientSocket;
    /**
     * Holds host strings compared by exact text against the parsed target; the constructor adds
     * the broadcast, any and loopback IPv4 addresses.
     */
    public List<String> blockedAddresses = new ArrayList<String>(5);
    @Override
    public void run() {
        // With no socket there is nothing to close, so this logs and returns before the try block.
        if (clientSocket == null) {
            DebugLog.logException(LOG_TAG, null);
            return;
        }
        Socket remoteSocket = null;
        try {
            final InputStream inputStream = clientSocket.getInputStream();
            final OutputStream outputStream = clientSocket.getOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            // Read from client socket
            inputStream.read(buffer, 0, 2);
            // The greeting is a version byte followed by a method count; any version other than 5
            // ends the connection without a reply.
            if (!checkVersion(buffer[0])) {
                return;
            }
            int methodCount = toUnsigned(buffer[1]);
            // The method list is stored from offset 2, right after the count. For example, count 2
            // with methods 0x00 and 0x02 is accepted because 0x00 is present.
            inputStream.read(buffer, 2, methodCount);
            boolean methodAccepted = false;
            for (int i = 2; i < 2 + methodCount; i++) {
                if (buffer[i] == 0x00 || buffer[i] == 0x01) {
                    methodAccepted = true;
                }
            }
            // Only the methods 0x00 and 0x01 are accepted; no authentication is performed
            if (!methodAccepted) {
                DebugLog.logException(LOG_TAG, new InvalidParameterException(String.format("Certification is not necessary %d", buffer[1])));
                return;
            }
            // Return "Certification is unnecessary"
            outputStream.write(new byte[]{SOCKS_VERSION, 0x00});
            outputStream.flush();
            // The request header is version, command, reserved byte and address type; only
            // buffer[1] and buffer[3] are checked beyond the version.
            inputStream.read(buffer, 0, 4);
            if (!checkVersion(buffer[0])) {
                return;
            }
            if (buffer[1] != COMMAND_CONNECT) {
                DebugLog.logException(LOG_TAG, new InvalidParameterException("support command 0x01 only!!"));
                return;
            }
            String targetHost = "";
            switch (buffer[3]) {
                // Address type 0x01, a 4-byte IPv4 address, has the same value as COMMAND_CONNECT,
                // so this case reads four bytes and formats them as dotted text.
                case SocksProxyHandler.COMMAND_CONNECT: {
                    byte[] address = new byte[4];
                    inputStream.read(address, 0, address.length);
                    targetHost = InetAddress.getByAddress(address).getHostAddress();
                }
                break;
                case ADDRESS_TYPE_DOMAIN: {
                    inputStream.read(buffer, 0, 1);
                    // The domain form is one length byte followed by that many name bytes, decoded
                    // with the platform default charset. A zero length, or a byte above 127
                    // (negative as a Java byte), leaves targetHost empty.
                    byte addressLength = buffer[0];
                    if (addressLength > 0) {
                        byte[] address = new byte[addressLength];
                        inputStream.read(address, 0, addressLength);
                        targetHost = new String(address);
                    }
                }
                break;
                case ADDRESS_TYPE_IPV6: {
                    byte[] address = new byte[16];
                    inputStream.read(address, 0, address.length);
                    targetHost = InetAddress.getByAddress(address).getHostAddress();
                }
                break;
                default: {
                    DebugLog.logException(LOG_TAG, new InvalidParameterException(String.format("unknow address type: %d", buffer[3])));
                    return;
                }
            }
            // A blocked target gets no reply; the finally block still closes the client socket.
            if (blockedAddresses.contains(targetHost)) {
                DebugLog.debug(LOG_TAG, "block address: " + targetHost);
                return;
            }
            //Read target host port
            inputStream.read(buffer, 0, 2);
            // The port is big-endian, and masking keeps 0x90 at 144 instead of -112. For example,
            // bytes 0x1F 0x90 give 31*256 + 144 = 8080.
            final int port = ((0xFF & buffer[0]) * 256) + (0xFF & buffer[1]);
            DebugLog.debug(LOG_TAG, String.format("connect: %s:%d", targetHost, port));
            //Connect to remote server
            remoteSocket = new Socket(targetHost, port);
            InputStream remoteInputStream = remoteSocket.getInputStream();
            OutputStream remoteOutputStream = remoteSocket.getOutputStream();
            //Send Connect command to client
            byte[] addrType = {SOCKS_VERSION, 0x00, 0x00, buffer[3]};
            byte[] ip = {};
            switch (buffer[3]) {
                case COMMAND_CONNECT: {
                    // For IPv4 and IPv6 the text form is parsed back into raw bytes; a literal
                    // address needs no lookup.
                    ip = InetAddress.getByName(targetHost).getAddress();
                }
                break;
                case ADDRESS_TYPE_DOMAIN: {
                    // Rebuilds the domain field in request form: one length byte, then the name
                    // bytes.
                    byte hostLength = (byte) targetHost.length();
                    ip = new byte[hostLength + 1];
                    ip[0] = hostLength;
                    byte[] hostBytes = targetHost.getBytes();
                    for (int i = 0; i < hostBytes.length; i++) {
                        ip[i + 1] = hostBytes[i];
                    }
                }
                break;
                case ADDRESS_TYPE_IPV6: {
                    ip = InetAddress.getByName(targetHost).getAddress();
                }
                break;
            }
            // For an IPv4 target this comes to 4 + 4 + 2 = 10 bytes: 05 00 00 01, the four address
            // bytes, then 1F 90 for port 8080.
            outputStream.write(concat(addrType, ip, new byte[]{(byte) ((port >> 8) & 0xFF), (byte) (port & 0xFF)}));
            outputStream.flush();
            //Receive from remote
            ExecutorService relayExecutor = Executors.newSingleThreadExecutor();
            relayExecutor.execute(new StreamRelay(remoteInputStream, outputStream));
            relayExecutor.shutdown();
            //Send to remote
            StreamRelay streamRelay = new StreamRelay(inputStream, remoteOutputStream);
            streamRelay.pipe();
        } catch (Throwable e) {
            DebugLog.logException(LOG_TAG, e);
        } finally {
            try {
                if (remoteSocket != null) {
                    remoteSocket.close();
                }
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public final int toUnsigned(byte b) {
        // Maps a signed byte to 0..255; for example, (byte) 0xFF, which is -1, becomes 255.
        return b & 0xFF;
    }
    public final boolean checkVersion(byte version) {
        if (version == SOCKS_VERSION) {
            return true;
        }
        // The mismatch is logged here, so callers only need to return when this gives false.
        DebugLog.logException(LOG_TAG, new InvalidParameterException(String.format("support version %d only, now is %d!!", SOCKS_VERSION, version)));
        return false;
    }
    /**
     * Joins the arrays in argument order into one new array; with no arguments, or only empty
     * arrays, the result has length zero.
     */
    public final byte[] concat(byte[]... arrays) {
        // Collect the bytes of all arrays in order
        List<Byte> newArray = new ArrayList<Byte>();
        for (int i = 0; i < arrays.length; i++) {
            byte[] byteArray = arrays[i];
            for (int j = 0; j < byteArray.length; j++) {
                newArray.add(byteArray[j]);
            }
        }
        byte[] result = new byte[newArray.size()];
        for (int i = 0; i < newArray.size(); i++) {
            result[i] = newArray.get(i);
        }
        return result;
    }
    /**
     * Copies one stream into another until end of stream or the first I/O error. run is used as an
     * executor task, and pipe loops on the caller's own thread.
     */
    public class StreamRelay implements Runnable {
        public InputStream input;
        public OutputStream output;
        public String tag;
        public StreamRelay(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }
        public StreamRelay(InputStream input, OutputStream output, String tag) {
            this.input = input;
            this.output = output;
            this.tag = tag;
        }
        @Override
        public void run() {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            boolean write = true;
            // read becomes -1 at end of stream. Any exception from reading or writing also ends
            // the loop and is not rethrown.
            while (write && read != -1) {
                try {
                    read = input.read(buffer, 0, BUFFER_SIZE);
                    if (read > 0) {
                        output.write(buffer, 0, read);
                    }
                    // Flushes after every pass, including one that read nothing.
                    output.flush();
                } catch (Exception e) {
                    write = false;
                }
            }
        }
        public void pipe() {
            boolean write = true;
            int read = 0;
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            // Stops under the same rules as run, but flushes only after a non-empty read; every
            // forwarded chunk is also appended to baos.
            while (write && read != -1) {
                try {
                    read = input.read(buffer, 0, BUFFER_SIZE);
                    if (read > 0) {
                        output.write(buffer, 0, read);
                        baos.write(buffer, 0, read);
                        output.flush();
                    }
                } catch (Exception e) {
                    write = false;
                }
            }
        }
    }
    public SocksProxyHandler(Socket clientSocket) {
        this.clientSocket = clientSocket;
        // The three default entries are added during construction, so the list is filled before
        // run can be called on any thread.
        blockedAddresses.add("255.255.255.255");
        blockedAddresses.add("0.0.0.0");
        blockedAddresses.add("127.0.0.1");
    }
}
