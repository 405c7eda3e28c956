/*
 * Zeroes a range of an int or byte array by copying in chunks from shared 1024-element zero
 * arrays.
 */
package unnamed;

/**
 * Simple code to quickly fill a byte or int array range with zeros.
 */
public final class ZeroFiller {
  public static final byte[] zeroBytes = new byte[1024];
  public static final int[] zeroInts = new int[1024];

  public static void fillInts(int[] ary, int offset, int count) {
    int i = 0;
    while (i < count) {
      // Each pass copies at most 1024 elements, so a count of 2500 runs as chunks of 1024, 1024
      // and 452.
      int j = Math.min(i + 1024, count);
      System.arraycopy(zeroInts, 0, ary, offset + i, j - i);
      i = j;
    }
    return;
  }

  public static void fillBytes(byte[] ary, int offset, int count)  {
    int i = 0;
    while (i < count) {
      int j = Math.min(i + 1024, count);
      System.arraycopy(zeroBytes, 0, ary, offset + i, j - i);
      i = j;
    }
    return;
  }
}
