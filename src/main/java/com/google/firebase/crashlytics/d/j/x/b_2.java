/*
 * Adapts the static h_2.x to the h_2.a_2 interface as one stateless shared instance, so callers
 * can hand that reader method around as an object obtained from b().
 */
package com.google.firebase.crashlytics.d.j.x;

import android.util.JsonReader;

final class b_2 implements h_2.a_2 {
    private static final b_2 INSTANCE;

    static {
        INSTANCE = new b_2();
    }

    private b_2() {}

    public static h_2.a_2 b() {
        return INSTANCE;
    }

    @Override
    public Object a(JsonReader reader) {
        // Whatever h_2.x throws, checked exceptions included, reaches the caller as is rather than
        // wrapped.
        try {
            return h_2.x(reader);
        } catch (Throwable exception) {
            throw rethrow$(exception);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
