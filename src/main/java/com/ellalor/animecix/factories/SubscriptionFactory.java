/*
 * Keeps a context and a root view alongside MainFactory's retry support, with an isSubscribed
 * entry point that takes a user.
 */
package com.ellalor.animecix.factories;

import android.content.Context;
import android.view.View;

import com.ellalor.animecix.models.User;

class SubscriptionFactory extends MainFactory {
    View root;
    Context context;

    public SubscriptionFactory(Context context, View root) {
        this.context = context;
        this.root = root;
    }

    public void isSubscribed(User user) {

    }
}
