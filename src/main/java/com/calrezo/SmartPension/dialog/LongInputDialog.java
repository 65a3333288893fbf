/*
 * Shows a dialog with one text field and returns its trimmed text to a DialogOnClick on confirm.
 * Confirm is enabled only while the trimmed text is non-empty and at least minInputLength
 * characters long, and an optional maximum is enforced by an InputFilter. A maximum set before
 * show() is stored and applied in onCreate. The title, hint and content setters and showKeyboard
 * do nothing until onCreate has found the views.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseApplication;

public class LongInputDialog extends Dialog {

	private TextView dialogTitle;
	private EditText dialogInput;
	private int maxInputLength;
	/**
	 * Compared against the trimmed text, whereas the max filter counts raw characters, including
	 * spaces.
	 */
	private int minInputLength;
	private TextView dialogCancel;
	private TextView dialogConfirm;
	private DialogOnClick dialogonClick;
	private boolean isConfirmable = false;

	public LongInputDialog(Context context) {
		super(context);
	}

	public LongInputDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected LongInputDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_long_input);

		dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		dialogInput = (EditText) findViewById(R.id.et_device_name);
		dialogCancel = (TextView) findViewById(R.id.cancel);
		dialogConfirm = (TextView) findViewById(R.id.confirm);

		initEvent();
	}

	private void initEvent() {
		// Applies a maximum stored before the view existed. The default 0 installs no filter.
		setMaxInputLength(maxInputLength);
		dialogInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Example: with minInputLength 5, "ab  cd" trims to length 6 and enables confirm,
				// but "  ab " trims to "ab" and does not. With the default 0, any non-blank text
				// is enough.
				String content=s.toString().trim();
				if (!TextUtils.isEmpty(content) && content.length()>=minInputLength) {
					dialogConfirm.setTextColor(BaseApplication.getMyApplication().getResources()
							.getColor(R.color.dialog_cancel));
					isConfirmable = true;
				} else {
					dialogConfirm.setTextColor(BaseApplication.getMyApplication().getResources()
							.getColor(R.color.dialog_confirm_disable));
					isConfirmable = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/**
		 * 按钮点击事件
		 */
		dialogConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogonClick != null && isConfirmable) {
					// Sends the trimmed text. The dialog is not dismissed here.
					dialogonClick.onPositiveClick(dialogInput.getText()
							.toString().trim());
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

	public void setDialogHint(String string) {
		if (dialogTitle != null) {
			dialogInput.setHint(string);
		}
	}

	/**
	 * setText runs the watcher, so prefilled text updates isConfirmable at once.
	 */
	public void setInputContent(String string) {
		if (dialogInput != null) {
			dialogInput.setText(string);
		}
	}

	public void setMaxInputLength(int maxInputLength) {
		if (maxInputLength <= 0) {
			return;
		}
		this.maxInputLength = maxInputLength;

		if (dialogInput != null) {
			/**
			 * 设置输入内容最大长度
			 */
			InputFilter[] inputFilters = { new InputFilter.LengthFilter(
					maxInputLength) };
			dialogInput.setFilters(inputFilters);
		}
	}

	/**
	 * The value is only stored, and confirmability is rechecked on the next text change, so set it
	 * before content is typed or prefilled.
	 */
	public void setMinInputLength(int minInputLength) {
		this.minInputLength = minInputLength;
	}


	public LongInputDialog setOnDialogClick(DialogOnClick onclick) {
		this.dialogonClick = onclick;
		return this;
	}

	public interface DialogOnClick {
		void onPositiveClick(String remark);

		void onNegtiveClick();
	}

	/**
	 * Call after show(). The field is made focusable and focused before the input method is asked
	 * to show the keyboard for it.
	 */
	public void showKeyboard() {
		if (dialogInput != null) {
			dialogInput.setFocusable(true);
			dialogInput.setFocusableInTouchMode(true);
			dialogInput.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) dialogInput.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(dialogInput, 0);
		}
	}
}
