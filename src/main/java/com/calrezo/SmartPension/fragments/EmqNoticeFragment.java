/*
 * Shows a simple notice dialog with a title, a message and a time, plus a cancel button that
 * closes it. Each setter stores its value and applies it once the views are bound, and
 * onViewCreated replays the stored values, so setters may be called before the dialog is shown.
 */
package com.calrezo.SmartPension.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.dialogFragment.BaseDialogFragment;

public class EmqNoticeFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView txtTitle;
    private TextView txtMessage;
    private TextView txtTime;
    private TextView txtCancel;
    private String message, time;
    private String title;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.txtTitle = view.findViewById(R.id.txt_title);
        this.txtMessage = view.findViewById(R.id.txt_message);
        this.txtTime = view.findViewById(R.id.txt_time);
        this.txtCancel = view.findViewById(R.id.txt_cancel);
        // Only the cancel button gets a click listener, so onClick handles just that id.
        this.txtCancel.setOnClickListener(this);

        // Applies values that were set before the views existed; without this step they would
        // never appear.
        this.setTitle(this.title);
        this.setMessage(this.message);
        this.setTime(this.time);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.dialog_fragment_emq_notice;
    }

    @Override
    public int getTheme() {
        return R.style.choose_gateway_dialog_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When judgeClick rejects the click (id and 200 passed in), the click is only logged and
        // the dialog stays open.
        if (!UsefullUtill.judgeClick(id, 200)) {
            BaseApplication.getMyApplication().getLogger().e("点击过快！");
            return;
        }

        if (id == R.id.txt_cancel) {
            this.dismiss();
        }
    }

    /**
     * Returns this for chaining. Before onViewCreated, the title is only stored.
     */
    public EmqNoticeFragment setTitle(String title) {
        this.title = title;

        if (this.txtTitle == null)
            return this;

        this.txtTitle.setText(this.title);
        return this;
    }

    public EmqNoticeFragment setMessage(String message) {
        this.message = message;

        if (this.txtMessage == null)
            return this;

        this.txtMessage.setText(this.message);
        return this;
    }

    public EmqNoticeFragment setTime(String time) {
        this.time = time;

        if (this.txtTime == null)
            return this;

        this.txtTime.setText(this.time);
        return this;
    }
}
