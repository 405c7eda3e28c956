// Stand-in for okio's -DeprecatedUtf8 object (okio-jvm holds it under that name, which Java source cannot write),
// under the name okio._DeprecatedUpgrade hands out. Nothing calls the object's functions: it holds only its instance.
package okio;

public final class _DeprecatedUtf8 {
    public static final _DeprecatedUtf8 INSTANCE = new _DeprecatedUtf8();

    private _DeprecatedUtf8() {
    }
}
