// Stand-in for okio's -DeprecatedOkio object (okio-jvm holds it under that name, which Java source cannot write),
// under the name okio._DeprecatedUpgrade hands out. Nothing calls the object's functions: it holds only its instance.
package okio;

public final class _DeprecatedOkio {
    public static final _DeprecatedOkio INSTANCE = new _DeprecatedOkio();

    private _DeprecatedOkio() {
    }
}
