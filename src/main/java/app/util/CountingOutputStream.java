/*
 * Wraps an output stream, forwarding every write to it and then adding the written length to a
 * public running byte total.
 */
package app.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream，提供了获取写入该流的字节数的基本方法。写入时通过{@link #addByteCount(long)}更新写入字节的计数。
 */
@Deprecated
public class CountingOutputStream extends FilterOutputStream {
    public long byteCount;

    public CountingOutputStream(OutputStream out) {
        super(out);

    }

    public long getByteCount(
    ) {
        return byteCount;
    }

    public void addByteCount(long byteCount) {
        // A value of -1 is skipped; any other value, including other negatives, is added.
        if (byteCount != -1) this.byteCount += byteCount;
    }


    @Override
    public void write(int b) throws IOException {
        out.write(b);
        addByteCount(1);
    }

    @Override
    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        // The count is added only after the delegate write returns, so a write that throws adds
        // nothing.
        out.write(data, offset, length);
        addByteCount(length);
    }


}
