// Stand-in for Material's text-field end icon delegate: its text view and the icon view.
package com.google.android.material.textfield;

import android.view.View;
import android.widget.TextView;

public class i_2 {
    public TextView h;
    public View d;
}
