/*
 * Lists JsSelectItem titles in a RecyclerView and lets the user pick one item (single mode, the
 * default) or several (multi mode). Single mode tracks the picked row as the index lastPosition,
 * and multi mode toggles items in selectedItems. Each row click updates that state and calls
 * notifyDataSetChanged, so every row is rebound with the right check icon. Confirm hands the
 * result to the matching onPositiveClick overload. The item list comes only from the
 * three-argument constructor, and the adapter, confirm and setSelectItem all read it.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.JsSelectItem;

import java.util.ArrayList;
import java.util.List;

public class JsCommSelectDialog extends Dialog {

	private TextView dialogTitle;
	/**
	 * -1 means nothing is picked. Any index outside the list shows no check and makes confirm
	 * report a cancel.
	 */
	private int lastPosition = -1;
	private TextView dialogCancel;
	private TextView dialogConfirm;
	private RecyclerView itemListRecycle;
	private DialogOnClick dialogonClick;
	private List<JsSelectItem> itemList;
	private Context context;
	private boolean single = true;
	/**
	 * setSelectedItems replaces this reference rather than copying the list, so toggles edit the
	 * caller's list, which is also the one passed on confirm.
	 */
	private List<JsSelectItem> selectedItems = new ArrayList<>();

	public JsCommSelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JsCommSelectDialog(List<JsSelectItem> itemList, Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.itemList = itemList;
	}

	protected JsCommSelectDialog(Context context, boolean cancelable,
							   OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select);

		dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		dialogCancel = (TextView) findViewById(R.id.cancel);
		dialogConfirm = (TextView) findViewById(R.id.confirm);
		itemListRecycle = (RecyclerView) findViewById(R.id.rv_list);

		initEvent();
	}

	private void initEvent() {
		itemListRecycle.setNestedScrollingEnabled(false);
		itemListRecycle.setHasFixedSize(true);
		// Built in onCreate, so setSingle and the preselection setters must run before show() to
		// affect the first bind. Later changes show on the next rebind.
		FamiliarEasyAdapter<JsSelectItem> mAdapter = new FamiliarEasyAdapter<JsSelectItem>(context, R.layout.item_community_select, itemList) {
			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
				if (position >= 0 && position < itemList.size()) {
					final JsSelectItem selectItem = itemList.get(position);
					RelativeLayout container = (RelativeLayout) holder.findView(R.id.rl_container);
					TextView communityName = (TextView) holder.findView(R.id.tv_community_name);
					ImageView selectStatus = (ImageView) holder.findView(R.id.iv_select_status);
					// The item is kept as a tag so the click handler can read it back from the
					// view.
					container.setTag(selectItem);
					container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (single) {
								lastPosition = position;
							} else {
								if (v.getTag() != null && v.getTag() instanceof JsSelectItem) {
									JsSelectItem item = (JsSelectItem) v.getTag();
									// Membership uses the list's contains and remove, so it
									// depends on how JsSelectItem defines equality.
									if (selectedItems.contains(item)) {
										selectedItems.remove(item);
									} else {
										selectedItems.add(item);
									}
								}
							}
							// Rebinds all rows, which also clears the previous check in single
							// mode.
							notifyDataSetChanged();
						}
					});
					if (single) {
						if (position == lastPosition) {
							selectStatus.setImageResource(R.drawable.dialog_checked);
						} else {
							selectStatus.setImageResource(R.drawable.dialog_unchecked);
						}
					} else {
						if (selectedItems.contains(selectItem)) {//已选中状态
							selectStatus.setImageResource(R.drawable.icon_heysmart_agree_checked);
						} else {
							selectStatus.setImageResource(R.drawable.icon_heysmart_agree_normal);
						}
					}
					communityName.setText(selectItem.getTitle());
				}
			}
		};
		itemListRecycle.setAdapter(mAdapter);

		dialogConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogonClick != null) {
					if (single) {
						// With no valid pick, confirm sends onNegtiveClick, just as cancel does.
						if (lastPosition < 0 || lastPosition >= itemList.size()) {
							dialogonClick.onNegtiveClick();
							return;
						}
						dialogonClick.onPositiveClick(itemList.get(lastPosition));
					} else {
						// In multi mode the list is sent even when it is empty.
						dialogonClick.onPositiveClick(selectedItems);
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

	public JsCommSelectDialog setOnDialogClick(DialogOnClick onclick) {
		this.dialogonClick = onclick;
		return this;
	}

	/**
	 * 设置默认选中项
	 * @param selectItem
	 */
	public void setSelectItem(JsSelectItem selectItem){
		// Matches on getValue and keeps scanning, so the last match wins. For example, with values
		// a, b, a and a selected, index 2 is picked. With no match, lastPosition keeps its old
		// value.
		for (int i = 0; i < itemList.size(); i++) {
			if(itemList.get(i).getValue().equals(selectItem.getValue())){
				lastPosition=i;
			}
		}
	}

	public void setSelectItem(int position) {
		// No range check is made. An out-of-range index leaves every row unchecked and makes
		// confirm send onNegtiveClick.
		this.lastPosition = position;
	}

	/**
	 * lastPosition and selectedItems are kept separately, and this flag decides which one the rows
	 * and confirm use.
	 */
	public void setSingle(boolean single) {
		this.single = single;
	}

	public void setSelectedItems(List<JsSelectItem> items) {
		this.selectedItems = items;
	}

	public void setDialogTitle(String title) {
		if (dialogTitle != null) {
			dialogTitle.setText(title);
		}
	}

	/**
	 * Confirm calls the single-item overload in single mode and the list overload in multi mode.
	 * onNegtiveClick comes from cancel, or from confirm when no valid pick exists.
	 */
	public interface DialogOnClick {

		void onPositiveClick(JsSelectItem item);

		void onPositiveClick(List<JsSelectItem> selectedJsItemList);

		void onNegtiveClick();

	}
}
