/*
 * Builds an AlertDialog from a caller's title, content view and two button labels, and routes both
 * buttons through one listener. The constructor creates that listener, and both buttons share it.
 * It dispatches on the button id to positiveButtonClick, which subclasses must supply, or to
 * negativeButtonClick, which does nothing unless overridden. Call buildDialog after construction;
 * each call creates a new dialog instance.
 */
package cn.alveria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * AbstractDialogBuilder 对话框工具类
 */
public abstract class AbstractDialogBuilder {

    private String title;

    private View view;

    private Context context;

    private DialogInterface.OnClickListener listener;

    // positive button
    private String positiveButton = "确定";
    /**
     * Both labels default to the Chinese texts for confirm and cancel; only the five-argument
     * constructor replaces them.
     */
    private String cancelButton = "取消";

    public AbstractDialogBuilder(String title, View view, Context context){
        this.title = title;
        this.view = view;
        this.context = context;
        // buildOnClickListener runs inside the constructor, so an override in a subclass executes
        // before that subclass's own fields are assigned.
        listener = buildOnClickListener();
    }

    public AbstractDialogBuilder(String title, View view, Context context,String positiveButton,String cancelButton){
        this.title = title;
        this.view = view;
        this.context = context;
        this.positiveButton = positiveButton;
        this.cancelButton = cancelButton;
        listener = buildOnClickListener();
    }
    /**
     * 创建对话框的模板方法
     * 
     */
    public AlertDialog buildDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
        dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(positiveButton, listener);
        dialogBuilder.setNegativeButton(cancelButton, listener);
        return dialogBuilder.create();
    }
    public abstract void positiveButtonClick(DialogInterface dialog, int which);

    public void negativeButtonClick(DialogInterface dialog, int which){
    }

    /**
     * 对话框的监听器的实现
     * 
     */
    public DialogInterface.OnClickListener buildOnClickListener(){
        return new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                // Any other which value, such as BUTTON_NEUTRAL, matches neither branch and is
                // ignored.
                if (which == DialogInterface.BUTTON_POSITIVE)
                    positiveButtonClick(dialog,which);
                if (which == DialogInterface.BUTTON_NEGATIVE)
                    negativeButtonClick(dialog,which);
            }
        };
    }

}
