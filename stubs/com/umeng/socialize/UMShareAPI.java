// Stand-in for UMeng share's entry point: keeps the last activity result forwarded to it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI one;

    public int requestCode;
    public int resultCode;
    public Intent data;

    private UMShareAPI() {

    }

    public static UMShareAPI get(Context context) {
        if (one == null) {
            one = new UMShareAPI();
        }
        return one;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
