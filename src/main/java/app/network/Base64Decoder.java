/*
 * Decodes Base64 text with Android's default flags into a String using the platform charset.
 */
package app.network;

import android.util.Base64;

public class Base64Decoder
{
    public static String decode(String encodedString)
    {
        return new String(Base64.decode(encodedString, Base64.DEFAULT));
    }
}
