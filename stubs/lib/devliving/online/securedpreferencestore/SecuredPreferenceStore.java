package devliving.online.securedpreferencestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN for the Secured-Preference-Store library (devliving.online.securedpreferencestore),
 * which no Maven repository serves. Only the members the app calls: {@link #init},
 * {@link #getSharedInstance}, {@link #getString} and {@link #edit} with its editor. Values are
 * kept unencrypted in a private SharedPreferences file of their own.
 */
public class SecuredPreferenceStore {

    private static final String STORE_NAME = "SecuredStore";

    private static SecuredPreferenceStore sInstance;

    private final SharedPreferences mPrefs;

    private SecuredPreferenceStore(Context appContext) {
        mPrefs = appContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context appContext) {
        sInstance = new SecuredPreferenceStore(appContext.getApplicationContext());
    }

    public static synchronized SecuredPreferenceStore getSharedInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SecuredPreferenceStore.init(context) was not called");
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public SecuredEditor edit() {
        return new SecuredEditor(mPrefs.edit());
    }

    public static class SecuredEditor {
        private final SharedPreferences.Editor mEditor;

        SecuredEditor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public SecuredEditor putString(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public SecuredEditor clear() {
            mEditor.clear();
            return this;
        }

        public boolean commit() {
            return mEditor.commit();
        }
    }
}
