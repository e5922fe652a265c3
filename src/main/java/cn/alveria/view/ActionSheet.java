package cn.alveria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A bottom sheet dialog showing a given layout. Every view with an id in that layout reports its
 * id to the OnActionSheetSelected passed to showSheet; the listener dismisses the sheet itself.
 */
public class ActionSheet {

    /**
     * Receives the id of the sheet view that was clicked.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    private ActionSheet() {
    }

    /**
     * Inflates layoutRes with the given context (the hosting Activity), shows it at the bottom of
     * the screen and returns the shown dialog. Touching outside or back cancels it.
     */
    public static Dialog showSheet(Context context, int layoutRes,
                                   final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        if (actionSheetSelected != null) {
            // The listener given here wins over an XML onClick, so a layout shared by screens
            // with different host methods still reaches the listener of the sheet shown.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetSelected.onClick(v.getId());
                }
            };
            bindChildren(content, click);
        }
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
        return dialog;
    }

    // Sets the click listener on every descendant of root that has an id.
    private static void bindChildren(View root, View.OnClickListener click) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(click);
            }
            bindChildren(child, click);
        }
    }
}
