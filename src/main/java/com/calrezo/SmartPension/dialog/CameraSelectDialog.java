/*
 * Shows a dialog offering camera, photo and cancel choices and forwards each tap to one listener
 * supplied by the caller. The views are looked up in onCreate, and only then get their click
 * handlers. Each handler reads the listener at tap time, so the listener may be set before or
 * after the dialog is shown, and a tap does nothing while it is null. No tap dismisses the dialog
 * here; that is left to the listener.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.SmartPension.R;

public class CameraSelectDialog extends Dialog {

    private Context context;

    private TextView dialogCamera;
    private TextView dialogPhoto;
    private TextView dialogCancel;

    private DialogOnClick dialogonClick;

    public CameraSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CameraSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected CameraSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera);
        dialogCamera = (TextView) findViewById(R.id.tv_camera);
        dialogPhoto = (TextView) findViewById(R.id.tv_photo);
        dialogCancel = (TextView) findViewById(R.id.cancel);
        initEvent();
    }

    private void initEvent() {
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null) {
                    dialogonClick.onNegtiveClick();
                }
            }
        });
        dialogPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null) {
                    dialogonClick.onPhotoClick();
                }
            }
        });
        dialogCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null) {
                    dialogonClick.onCameraClick();
                }
            }
        });
    }

    /**
     * Returns this dialog so the call can be chained, for example new CameraSelectDialog(ctx,
     * theme).setOnDialogClick(listener).show().
     */
    public CameraSelectDialog setOnDialogClick(DialogOnClick dialogonClick) {
        this.dialogonClick = dialogonClick;
        return this;
    }

    /**
     * One callback per button of the layout, called from the matching click handler.
     */
    public interface DialogOnClick {
        void onPhotoClick();

        void onCameraClick();

        void onNegtiveClick();
    }
}
