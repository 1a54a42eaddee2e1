// Replacement for the gesture-imageview library's view (com.polites.android.GestureImageView),
// which no registry serves: an ImageView with the constructors that layout inflation needs. The
// members the app calls are ImageView's own.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
