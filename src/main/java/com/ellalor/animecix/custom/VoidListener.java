/*
 * Base callback whose hooks are empty for callers to override; the default onError shows a generic
 * toast once setContext has supplied a context.
 */
package com.ellalor.animecix.custom;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

public class VoidListener {

    private Context ctx;

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    public void onFinish(String response){}

    public void onError(VolleyError error) {
        // Without a context, the error is ignored.
        if(ctx != null) {
            Toast.makeText(ctx, "Bir hata oluştu", Toast.LENGTH_LONG).show();
        }
    }

    public void Success(){}

    public void Error(){}
}
