/*
 * Shows a dialog with a title and two text fields, and reports both values to a caller-supplied
 * DialogOnClick. Length limits and input types can be set before the dialog is shown: they are
 * kept in fields and applied when onCreate runs initEvent. The title, hint and content setters act
 * only once onCreate has found the views. Two text watchers share the isConfirmable flag, which
 * the confirm handler checks before packing the trimmed values into a JSON string for
 * onPositiveClick.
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
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.baselibrary.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class InputMoreDialog extends Dialog {

	private TextView dialogTitle;
	private EditText dialogInput1;
	private EditText dialogInput2;
	/**
	 * Zero means no limit. The setters ignore values of zero or less, so each field holds either 0
	 * or the last positive value.
	 */
	private int maxInputLength1 = 0;
	private int maxInputLength2 = 0;
	private TextView dialogCancel;
	private TextView dialogConfirm;
	private DialogOnClick dialogonClick;
	/**
	 * Written by both text watchers and read by the confirm handler. It is true only when neither
	 * field is blank after trimming.
	 */
	private boolean isConfirmable = false;
	private int inputType1 = InputType.TYPE_CLASS_TEXT;
	private int inputType2 = InputType.TYPE_CLASS_TEXT;

	public InputMoreDialog(Context context) {
		super(context);
	}

	public InputMoreDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected InputMoreDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_more);

		dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		dialogInput1 = (EditText) findViewById(R.id.et_content_1);
		dialogInput2 = (EditText) findViewById(R.id.et_content_2);
		dialogCancel = (TextView) findViewById(R.id.cancel);
		dialogConfirm = (TextView) findViewById(R.id.confirm);

		// Must come after the findViewById calls, because initEvent uses every view without a null
		// check.
		initEvent();
	}

	private void initEvent() {
		// Re-applies a limit stored before the views existed. With the default 0 the setter
		// returns early and no filter is installed.
		setMaxInputLength1(maxInputLength1);
		setMaxInputLength2(maxInputLength2);
		dialogInput1.setInputType(inputType1);
		dialogInput2.setInputType(inputType2);
		// Each watcher tests its own new text together with the other field's current text, so the
		// last edit decides the state. For example, "abc" in field 1 and "  " in field 2 trims to
		// empty and leaves confirm disabled.
		dialogInput1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(s.toString().trim())
						&& !TextUtils.isEmpty(dialogInput2.getText().toString()
								.trim())) {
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

		dialogInput2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(s.toString().trim())
						&& !TextUtils.isEmpty(dialogInput1.getText().toString()
								.trim())) {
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
				// Taps are ignored while either field is blank or no listener is set.
				if (dialogonClick != null && isConfirmable) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("str1", dialogInput1.getText()
								.toString().trim());
						jsonObject.put("str2", dialogInput2.getText()
								.toString().trim());
						// Example: inputs " 12 " and "ab" give str1 "12" and str2 "ab". Neither
						// button handler dismisses the dialog, so that is left to the callback.
						dialogonClick.onPositiveClick(jsonObject.toString());
					} catch (JSONException e) {
						// On a JSONException the callback is skipped and only the stack trace is
						// printed.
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

	/**
	 * Before onCreate the views are null and the hint is dropped, so call this after show().
	 */
	public void setContent1Hint(String string) {
		if (dialogTitle != null) {
			dialogInput1.setHint(string);
		}
	}

	public void setContent2Hint(String string) {
		if (dialogTitle != null) {
			dialogInput2.setHint(string);
		}
	}

	/**
	 * setText fires the watchers, so prefilled content updates isConfirmable and the confirm
	 * colour at once.
	 */
	public void setInput1Content(String string) {
		if (dialogInput1 != null) {
			dialogInput1.setText(string);
		}
	}

	public void setInput2Content(String string) {
		if (dialogInput2 != null) {
			dialogInput2.setText(string);
		}
	}

	/**
	 * The value is stored first so that initEvent can apply it later if the views do not exist
	 * yet. For example, 11 set before show() becomes an 11-character LengthFilter in onCreate.
	 */
	public void setMaxInputLength1(int maxInputLength) {
		if (maxInputLength <= 0) {
			return;
		}
		this.maxInputLength1 = maxInputLength;

		if (dialogInput1 != null) {
			/**
			 * 设置输入内容最大长度
			 */
			InputFilter[] inputFilters = { new InputFilter.LengthFilter(
					maxInputLength) };
			// setFilters replaces any filters the field already had, including one from the
			// layout.
			dialogInput1.setFilters(inputFilters);
		}
	}

	public void setMaxInputLength2(int maxInputLength) {
		if (maxInputLength <= 0) {
			return;
		}
		this.maxInputLength2 = maxInputLength;

		if (dialogInput2 != null) {
			/**
			 * 设置输入内容最大长度
			 */
			InputFilter[] inputFilters = { new InputFilter.LengthFilter(
					maxInputLength) };
			dialogInput2.setFilters(inputFilters);
		}
	}

	/**
	 * Applied at once if the field exists; otherwise initEvent applies the stored value.
	 */
	public void setInputType1(int inputType) {
		this.inputType1 = inputType;
		if (dialogInput1 != null) {
			dialogInput1.setInputType(inputType);
		}
	}

	public void setInputType2(int inputType) {
		this.inputType2 = inputType;
		if (dialogInput2 != null) {
			dialogInput2.setInputType(inputType);
		}
	}

	public InputMoreDialog setOnDialogClick(DialogOnClick onclick) {
		this.dialogonClick = onclick;
		return this;
	}

	public interface DialogOnClick {
		void onPositiveClick(String remark);

		void onNegtiveClick();
	}
}
