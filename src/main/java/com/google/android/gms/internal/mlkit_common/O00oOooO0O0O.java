/*
 * Sends each oOO0OO00OoO record through one of two providers built from the same response
 * configuration. The constructor creates the second provider only when the encoding format lists a
 * json encoding, and it always creates OO000oOoooo. OOOOO0O picks the provider from the value
 * config.OOOOO0O() returns. Before sending, the static helper turns the record into a payload.
 */
package com.google.android.gms.internal.mlkit_common;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public final class O00oOooO0O0O implements ooO0O0oOOO {
    public final O0o0o0OoOoo o00O0;
    public final oO00Oooo0o0O.OO000oOoooo_2 OO000oOoooo;
    @Nullable
    public oO00Oooo0o0O.OO000oOoooo_2 OOOOO0O;

    public O00oOooO0O0O(Context context, O0o0o0OoOoo config) {
        this.o00O0 = config;
        O0oO0OO.OOOOO0O_2 encodingFormat = O0oO0OO.OOOOO0O_2.OOOo00O0oo;
        // Gives the context to O00o0o0O.OoOoooO0oO00_2 before o00O0() is called to get the
        // configuration on the next line.
        O00o0o0O.OoOoooO0oO00_2.OOooOOoOOooO(context);
        o0oo0OO0.o0oo0OO00o0o responseConfig = O00o0o0O.OoOoooO0oO00_2.o00O0().OoOoo(encodingFormat);
        // The JSON provider is only created when the format supports "json".
        if (encodingFormat.OOOOO0O().contains(o0oo0OO0.o00O0_2.OO000oOoooo("json"))) {
            this.OOOOO0O = new oo0OO.o0OoO_2<>(new o0O00Oo00o(responseConfig));
        }
        this.OO000oOoooo = new oo0OO.o0OoO_2<>(new oOO0OO0O0O0o(responseConfig));
    }

    @VisibleForTesting
    public static o0oo0OO0.oOO0oo0_2 OO000oOoooo(O0o0o0OoOoo config, oOO0OO00OoO record) {
        // The same config value that picks the route is passed to zze, with false as the second
        // argument.
        return o0oo0OO0.oOO0oo0_2.OoOoo(record.zze(config.OOOOO0O(), false));
    }

    @Override
    public final void OOOOO0O(oOO0OO00OoO event) {
        // A value of 0 picks the json provider. If that provider was never created, the event is
        // dropped without an error. Any other value, negative ones included, goes to OO000oOoooo.
        if (this.o00O0.OOOOO0O() == 0) {
            oO00Oooo0o0O.OO000oOoooo_2 provider = this.OOOOO0O;
            if (provider != null) {
                ((o0oo0OO0.O00O0o0o0OO0_2) provider.get()).OOOOO0O(OO000oOoooo(this.o00O0, event));
            }
            return;
        }
        ((o0oo0OO0.O00O0o0o0OO0_2) this.OO000oOoooo.get()).OOOOO0O(OO000oOoooo(this.o00O0, event));
    }
}
