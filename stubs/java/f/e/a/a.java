// Stand-in for an unidentified third-party init hook that the app calls as f.e.a.a.b(Application)
// (BaseApplication, main process only). Nothing in the code says what library it belongs to, so
// it is kept under its obfuscated name and does nothing.
package f.e.a;

import android.app.Application;

public final class a {
    private a() {
    }

    public static void b(Application application) {
    }
}
