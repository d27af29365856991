// Stand-in for Material's SearchBar, of which the app reads only this field.
package com.google.android.material.search;

import android.content.Context;
import android.view.View;

public class SearchBar extends View {
    public static int p_3;

    public SearchBar(Context context) {
        super(context);
    }
}
