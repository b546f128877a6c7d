package androidx.appcompat.app;

import android.view.View;

/** Holds the view an animation draws on; m is that view. */
public class A_2 {
    public View m;

    public A_2(View view) {
        this.m = view;
    }
}
