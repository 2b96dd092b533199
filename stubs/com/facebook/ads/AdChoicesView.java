// Stand-in for the Audience Network ad SDK, which can't be had here: the AdChoices mark, empty,
// measured as the small square mark it stands for.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = Math.round(16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(side, side);
    }
}
