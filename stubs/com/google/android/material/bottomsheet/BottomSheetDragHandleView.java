// Stand-in for Material's drag handle: expands a collapsed sheet or collapses an expanded one.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.view.View;

public class BottomSheetDragHandleView extends View {
    public boolean expanded;

    public BottomSheetDragHandleView(Context context) {
        super(context);
    }

    /**
     * Always toggles and returns true here, even with no sheet attached, unlike Material.
     */
    public boolean expandOrCollapseBottomSheetIfPossible() {
        expanded = !expanded;
        return true;
    }
}
