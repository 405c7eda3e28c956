/*
 * Prints each byte of a Netty buffer from index 0 up to writerIndex as signed comma-separated
 * decimals between named markers, without moving its indices.
 */
package app.buffer;

import io.netty.buffer.ByteBuf;

public class BufferDumper {

	public synchronized  static final void dump(String name , ByteBuf buf) {
		int x = buf.writerIndex();
		byte[] temp = new byte[x];
		buf.getBytes(0, temp);
		System.err.println("-------" + name + " start -------------");
		for (byte b : temp) {
			System.err.print(b + ",");
		}
		System.out.println();
		System.err.println("-------" + name + " end -------------");
	}
}
