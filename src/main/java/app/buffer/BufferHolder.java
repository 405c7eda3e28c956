/*
 * Pairs a Netty buffer with a sequence number.
 */
package app.buffer;

import io.netty.buffer.ByteBuf;

public class BufferHolder {
	public ByteBuf buffer;
	public long sequence;
	public long getSequence() {
		return sequence;
	}
	public void setBuffer(ByteBuf buffer) {
		this.buffer = buffer;
	}
	public ByteBuf getBuffer() {
		return buffer;
	}
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	/**
	 * Stores a slice of buf's readable bytes that shares its memory and adds one reference, which
	 * release later gives back.
	 */
	public void retainSlice(ByteBuf buf) {
		this.buffer=buf.retainedSlice();
		
	}
	public void release() {
		buffer.release();
	}

}
