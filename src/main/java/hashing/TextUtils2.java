/*
 * Tests whether a character sequence is null or has zero length.
 */
package hashing;

public class TextUtils2 {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

}
