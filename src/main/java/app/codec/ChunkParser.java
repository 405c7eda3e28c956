/*
 * Builds an immutable map from one string that encodes a tree of key fragments. Each delimiter
 * ends a fragment, and the fragments on the current path, joined deepest first, form a key mapped
 * to InstallHelper.fromCode of that delimiter. parse walks the top-level segments, and
 * parseSegment recurses while sharing one path stack per top-level segment.
 */
package app.codec;

import annotations.PortableType;
import annotations.VisibleMember;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;

import java.util.Deque;

@PortableType
public final class ChunkParser {

    /**
     * Joins with no separator, both for the path stack and for input chunks.
     */
    public static final Joiner joiner = Joiner.on("");

    /**
     * Each top-level segment starts with an empty path, and the loop resumes at the count of
     * characters parseSegment consumed; build() throws if two entries resolve to the same key.
     */
    @VisibleMember
    public static ImmutableMap<String, InstallHelper> parse(String data) {
        ImmutableMap.Builder<String, InstallHelper> builder = ImmutableMap.builder();
        int length = data.length();
        int index = 0;
        while (index < length) {
            int segmentLen = parseSegment(Queues.newArrayDeque(), data, index, builder);
            index += segmentLen;
        }
        return builder.build();
    }

    // Each segment is stored reversed; '?' and ',' close the current level, '!', '?', ':' and ',' mark an entry.
    public static int parseSegment(Deque<CharSequence> path, CharSequence data, int offset, ImmutableMap.Builder<String, InstallHelper> builder) {
        char delimiter = 0;
        int length = data.length();
        int i = offset;
        while (i < length) {
            char digit = data.charAt(i);
            if (digit == '&' || digit == '?' || digit == '!' || digit == ':' || digit == ',') {
                delimiter = digit;
                break;
            }
            i++;
            if (i >= length) {
                delimiter = digit;
            }
        }
        // push adds at the head, so the join runs newest first, and with each fragment reversed
        // the key is the root-to-leaf text reversed; for "ab!cd??", "ab" ending in '!' gives key
        // "ba", then "cd" ending in '?' gives "dcba".
        path.push(reverse2(data.subSequence(offset, i)));
        if (delimiter == '!' || delimiter == '?' || delimiter == ':' || delimiter == ',') {
            String resolved = joiner.join(path);
            if (resolved.length() > 0) {
                builder.put(resolved, InstallHelper.fromCode(delimiter));
            }
        }
        boolean closing = delimiter == '?' || delimiter == ',';
        i++;
        // Delimiters other than '?' and ',', such as '&' or '!', make the following segments
        // children of this one.
        if (!closing) {
            while (i < length) {
                int len = parseSegment(path, data, i, builder);
                i += len;
                // After a child returns, a '?' or ',' at the current position ends this level as
                // well and is consumed; in "ab!cd??" the second '?' closes "ab".
                if (data.charAt(i) == '?' || data.charAt(i) == ',') {
                    i++;
                    break;
                }
            }
        }
        // Removes this segment's fragment so the caller sees its path unchanged.
        path.pop();
        return i - offset;
    }

    /**
     * Concatenates the chunks before parsing, so one segment may span several chunks.
     */
    public static ImmutableMap<String, InstallHelper> parseAll(CharSequence... chunks) {
        String data = joiner.join(chunks);
        return parse(data);
    }

    /**
     * Returns a new reversed StringBuilder and leaves the input as it was.
     */
    public static CharSequence reverse2(CharSequence str) {
        return new StringBuilder(str).reverse();
    }

}
