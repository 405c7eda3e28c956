/*
 * Copies data arriving on one end of a Unix stream socket pair into a target file descriptor,
 * driven by 8-byte command headers. The constructor creates the pair and the installer side
 * receives peerFd. setTargetFd must be called before the thread starts. run then reads headers
 * from socketFd until a close command, end of stream or an error, and acknowledges sync and close
 * by echoing the header back on the socket. However the loop ends, closeAll closes all three
 * descriptors and marks the thread finished.
 */
package com.velvidex.raybox.core.server.pm.installer;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import com.velvidex.raybox.utils.ArrayBounds;
import com.velvidex.raybox.utils.StreamUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteOrder;

import StringDecryptor.ByteDecoder;

/**
 * Thread that handles actually shuffling data between an installer and
 * server.
 */
public class StreamCopyThread extends Thread {
    private static final String TAG = ByteDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Each header holds two big-endian ints: the command at offset 0 and, for CMD_WRITE, the
     * payload length at offset 4.
     */
    private static final int HEADER_SIZE = 8;

    private static final int CMD_WRITE = 1;
    private static final int CMD_SYNC = 2;
    private static final int CMD_CLOSE = 3;

    private final FileDescriptor socketFd;//对于服务端，这是一个本地Socket
    private final FileDescriptor peerFd;//对于安装器，这是一个Socket通道，它和socketFd配对
    private FileDescriptor targetFd;//它是写出文件
    /**
     * Volatile so that isFinished, called from another thread, sees the value set by run or
     * closeAll.
     */
    private volatile boolean finished;

    /**
     * socketFd和peerFd通过本地socket配对
     */
    public StreamCopyThread() {
        this.socketFd = new FileDescriptor();
        this.peerFd = new FileDescriptor();
        try {
            // If creating the pair fails the object has no channel, so the error is turned into an
            // unchecked exception.
            Os.socketpair(OsConstants.AF_UNIX, OsConstants.SOCK_STREAM, 0, socketFd, peerFd);
        } catch (ErrnoException e) {
            throw new RuntimeException(ByteDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Performs a single read, so it may return fewer bytes than asked. An OS result of 0 means end
     * of stream and is mapped to -1, and EAGAIN is mapped to 0, so a return of 0 means either
     * nothing was requested or nothing was available yet.
     */
    public static int readChunk(FileDescriptor fd, byte[] buffer, int start, int length) throws IOException {
        ArrayBounds.checkOffsetAndCount(buffer.length, start, length);
        if (length == 0) {
            return 0;
        }
        try {
            // Try reading all requested bytes from socket.
            int n = Os.read(fd, buffer, start, length);
            if (n == 0) {
                return -1;
            } else {
                return n;
            }
        } catch (ErrnoException e) {
            if (e.errno == OsConstants.EAGAIN) {
                // Treat EAGAIN as zero bytes read.
                return 0;
            } else {
                throw new IOException(e);
            }
        }
    }

    public static void closeQuietly(FileDescriptor fd) {
        if (fd != null && fd.valid()) {
            try {
                Os.close(fd);
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFully(FileDescriptor fd, byte[] buffer, int start, int length) throws IOException {
        ArrayBounds.checkOffsetAndCount(buffer.length, start, length);
        if (length == 0) {
            return;
        }
        try {
            // write may accept only part of the buffer, so this loops until every byte is out,
            // moving start forward by each returned count.
            while (length > 0) {
                int n = Os.write(fd, buffer, start, length);
                length -= n;
                start += n;
            }
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    public void closeAll() {
        closeQuietly(targetFd);
        closeQuietly(socketFd);
        closeQuietly(peerFd);
        finished = true;
    }

    public void setTargetFd(FileDescriptor fileDescriptor) {
        this.targetFd = fileDescriptor;
    }

    public FileDescriptor getPeerFd() {
        return peerFd;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            final byte[] buffer = new byte[8192];
            int n;
            // A short header read, including -1 at end of stream, ends the loop.
            while ((n = readChunk(socketFd, buffer, 0, HEADER_SIZE)) == HEADER_SIZE) {
                final int cmd = StreamUtils.peekInt(buffer, 0, ByteOrder.BIG_ENDIAN);
                if (cmd == CMD_WRITE) {
                    int target = StreamUtils.peekInt(buffer, 4, ByteOrder.BIG_ENDIAN);
                    // The payload is copied in chunks of at most 8192 bytes; a length of 20000
                    // with full reads gives 8192, 8192, then 3616.
                    while (target > 0) {
                        final int len = Math.min(buffer.length, target);
                        n = readChunk(socketFd, buffer, 0, len);
                        // The peer closed before sending all the announced bytes, so the copy
                        // fails while target still holds the missing count.
                        if (n == -1) {
                            throw new IOException(ByteDecoder.decode(new byte[]{}, new byte[]{}) + target
                                    + ByteDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            writeFully(targetFd, buffer, 0, n);
                            target -= n;
                        }
                    }
                } else if (cmd == CMD_SYNC) {
                    Os.fsync(targetFd);
                    // The unchanged header is sent back as the acknowledgement once the data has
                    // been synced to disk.
                    writeFully(socketFd, buffer, 0, HEADER_SIZE);
                } else if (cmd == CMD_CLOSE) {
                    Os.fsync(targetFd);
                    Os.close(targetFd);
                    finished = true;
                    writeFully(socketFd, buffer, 0, HEADER_SIZE);
                    // Nothing more is read after close. Commands other than the three known ones
                    // are skipped, and the next header is read.
                    break;
                }
            }
        } catch (ErrnoException | IOException e) {
            Log.wtf(TAG, ByteDecoder.decode(new byte[]{}, new byte[]{}), e);
        } finally {
            closeAll();
        }
    }
}
