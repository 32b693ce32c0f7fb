package external.session.state;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * What the external-identity login leaves in the web view: its cookies and web storage.
 */
public final class SessionState {

    public static void clear(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
