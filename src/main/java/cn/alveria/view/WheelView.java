package cn.alveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel view that OnWheelChangedListener and OnWheelScrollListener report about.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
