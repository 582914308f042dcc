/*
 * Keeps the last applied version string for each identifier in a SharedPreferences file named
 * after that identifier, stored under a key of the same name. requestUpdate asks needUpdated
 * whether the stored value differs from the offered one. If it does, requestUpdate runs the
 * subclass's doingUpdate on a new thread and stores the new version only if that call returns
 * true, so a failed update is tried again on the next request.
 */
package com.dalretra.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

public abstract class VersionControler {

    private static final String TAG = "VersionControler";

    /**
     * Returns false only when the update is not forced, all arguments are non-null and a non-empty
     * stored value equals newVersion exactly; "1.0" against a stored "1.0 " still counts as
     * needing an update.
     */
    public boolean needUpdated(Context context, String newVersion,
                               String identifier, boolean updateForced) {

        boolean flag = true;
        if (!updateForced && identifier != null && newVersion != null && context != null) {
            SharedPreferences p = context.getSharedPreferences(identifier,
                    Context.MODE_PRIVATE);
            String oldVersion = p.getString(identifier, null);
            if (oldVersion != null && !"".equals(oldVersion)) {
                if (newVersion.equals(oldVersion)) {
                    flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * Writes the same key that updateVersion and requestUpdate write; commit performs the write
     * synchronously.
     */
    public void initVersion(Context context, String oldVersion,
                            String identifier) {
        SharedPreferences tv = context.getSharedPreferences(identifier,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = tv.edit();
        edit.putString(identifier, oldVersion);
        edit.commit();
    }

    public void updateVersion(Context context, String newVersion,
                              String identifier) {
        SharedPreferences tv = context.getSharedPreferences(identifier,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = tv.edit();
        edit.putString(identifier, newVersion);
        edit.commit();
    }

    public void requestUpdate(final Context context, final String newVersion,
                              final String identifier, boolean updateForced) {

        if (needUpdated(context, newVersion, identifier, updateForced)) {
            Log.d(TAG, identifier + " need update");
            new Thread() {
                public void run() {
                    // Prepares a Looper so that code in doingUpdate can create a Handler on this
                    // worker thread.
                    Looper.prepare();

                    boolean result = doingUpdate();
                    SharedPreferences tv = context.getSharedPreferences(
                            identifier, Context.MODE_PRIVATE);
                    if (result) {
                        SharedPreferences.Editor edit = tv.edit();
                        edit.putString(identifier, newVersion);
                        edit.commit();
                    }
                };
            }.start();
        } else {
            Log.d(TAG, "don't need update");
        }
    }

    public abstract boolean doingUpdate();
}
