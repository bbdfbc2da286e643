// Stand-in for GeTui's push SDK entry point (com.igexin.sdk.PushManager): keeps the context and alias it is given.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager one;

    private Context context;
    private String alias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (one == null) {
            one = new PushManager();
        }
        return one;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void bindAlias(Context context, String alias) {
        this.alias = alias;
    }

    /**
     * Clears the bound alias when it is the one given.
     */
    public void unBindAlias(Context context, String alias, boolean isSeft) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAlias() {
        return alias;
    }
}
