/*
 * Asks the user for one line of text and hands it to a listener as a JSON string whose key str1
 * holds the trimmed input. A text watcher enables confirm only while the trimmed text is
 * non-empty, switching both the isConfirmable flag and the confirm text color; a tap while
 * disabled does nothing. Input type and maximum length are kept in fields, so they can be set
 * before the views exist and are applied in initEvent. The title and content setters act only
 * after onCreate.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDialog extends Dialog {

    private TextView dialogTitle;
    private EditText dialogInput;
    private TextView dialogCancel;
    private TextView dialogConfirm;
    private DialogOnClick dialogonClick;
    /**
     * Starts false, so confirm does nothing until the watcher sees non-blank text; text set with
     * setInputContent after onCreate also passes through the watcher.
     */
    private boolean isConfirmable = false;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * 0 means no limit; only positive values are stored.
     */
    private int maxInputLength;

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);
    }

    protected InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        dialogInput = (EditText) findViewById(R.id.et_device_name);
        dialogCancel = (TextView) findViewById(R.id.cancel);
        dialogConfirm = (TextView) findViewById(R.id.confirm);
        initEvent();
    }

    private void initEvent() {
        // Applies a limit set before onCreate, now that the input field exists.
        if (maxInputLength > 0) {
            setMaxInputLength(maxInputLength);
        }
        dialogInput.setInputType(inputType);
        dialogInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty; for example, three spaces disable confirm.
                String name = s.toString().trim();
                if (TextUtils.isEmpty(name)) {
                    dialogConfirm.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.dialog_confirm_disable));
                    isConfirmable = false;
                } else {
                    dialogConfirm.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.dialog_cancel));
                    isConfirmable = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null && isConfirmable) {
                    // For example, input " abc " becomes {"str1":"abc"}; if put throws, the
                    // listener is not called.
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("str1", dialogInput.getText().toString().trim());
                        dialogonClick.onPositiveClick(resultObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    public void setDialogTitle(String title) {
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
    }

    public void setDialogHint(String hint){
        if(dialogTitle != null){
            dialogInput.setHint(hint);
        }
    }

    public void setInputContent(String content) {
        if (dialogInput != null) {
            dialogInput.setText(content);
        }
    }
    /**
     * Zero or negative lengths are ignored and leave any earlier limit in place, and the new
     * length filter replaces any filters already on the field.
     */
    public void setMaxInputLength(int maxLength) {
        if (maxLength <= 0) {
            return;
        }
        this.maxInputLength = maxLength;
        if (dialogInput != null) {
            dialogInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Stored as well as applied, so a value set before show() is applied later in initEvent.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;

        if (dialogInput != null) {
            dialogInput.setInputType(inputType);
        }
    }

    public InputDialog setOnDialogClick(DialogOnClick dialogonClick) {
        this.dialogonClick = dialogonClick;
        return this;
    }

    /**
     * Does nothing before onCreate has found the input field.
     */
    public void showKeyboard()
    {
        if ( dialogInput != null )
        {
            //设置可获得焦点
            dialogInput.setFocusable(true);
            dialogInput.setFocusableInTouchMode(true);
            //请求获得焦点
            dialogInput.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager)dialogInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(dialogInput, 0);
        }
    }

    /**
     * onPositiveClick receives the JSON string, not the raw text.
     */
    public interface DialogOnClick {

        void onPositiveClick(String str);

        void onNegtiveClick();
    }
}
