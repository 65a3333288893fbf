/*
 * Shows a title with confirm and cancel buttons and forwards each tap to a listener set by the
 * caller; neither tap dismisses the dialog here. The confirm color is kept in a field, so
 * setConfirmColor works before or after onCreate: initEvent applies a color stored earlier once
 * the views exist.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.SmartPension.R;

public class ConfirmCancelDialog extends Dialog {

    private TextView dialogTitle;
    private TextView dialogCancel;
    private TextView dialogConfirm;
    private DialogOnClick dialogonClick;
    /**
     * Confirm text color; 0 means none was set and the layout's color is kept, so a fully
     * transparent value of 0 can't be applied through setConfirmColor.
     */
    private int confirmColor;

    public ConfirmCancelDialog(Context context) {
        super(context);
    }

    public ConfirmCancelDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ConfirmCancelDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_cancle);
        dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        dialogCancel = (TextView) findViewById(R.id.cancel);
        dialogConfirm = (TextView) findViewById(R.id.confirm);
        initEvent();
    }

    /**
     * The title is not stored in a field, so a call made before the views are found in onCreate
     * has no effect.
     */
    public void setDialogTitle(String title) {
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
    }

    private void initEvent() {
        if (confirmColor != 0) {
            dialogConfirm.setTextColor(confirmColor);
        }
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null) {
                    dialogonClick.onPositiveClick();
                }
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null) {
                    dialogonClick.onNegtiveClick();
                }
            }
        });
    }

    public ConfirmCancelDialog setOnDialogClick(DialogOnClick dialogonClick) {
        this.dialogonClick = dialogonClick;
        return this;
    }

    public void setConfirmColor(int color){
        if(color == 0){
            return;
        }else {
            this.confirmColor = color;
            if(dialogConfirm != null){
                dialogConfirm.setTextColor(confirmColor);
            }
        }
    }

    public interface DialogOnClick {

        void onPositiveClick();

        void onNegtiveClick();
    }
}
