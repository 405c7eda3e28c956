package com.velvidex.raybox;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class XmlParserUtils {
    /**
     * Moves to the first start tag (or the end of the document) and returns the event type.
     */
    public static int nextStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        return type;
    }
}
