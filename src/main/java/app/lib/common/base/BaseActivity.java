/*
 * Activity base that wraps its base context through LanguageManager. It also keeps findViewById
 * results by id in a map that is created lazily and emptied by clearViewCache.
 */
package app.lib.common.base;

import android.content.Context;
import android.view.View;

import app.util2.LanguageManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    @Override
    public void attachBaseContext(@org.jetbrains.annotations.Nullable Context newBase) {
        if (newBase != null) {
            super.attachBaseContext(LanguageManager.applyLanguage(newBase));
        }
    }

    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A lookup that found nothing is stored as null, and null counts as a miss, so the next
        // call searches again.
        View cachedView = (View) viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }
        return cachedView;
    }

    public HashMap viewCache;
}
