/*
 * Lists gateways in a dialog, filters them by user name as the user types into a search box, and
 * reports a tapped gateway to a listener. There is no confirm button, so a row tap is the choice.
 * The full list passed to the constructor is never changed. A separate display list, bound to the
 * adapter, is cleared and refilled on each edit, and the adapter is then told to redraw. Only the
 * three-argument constructor fills both lists; the dialog reuses the community selection layout
 * and shows its search row.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.Gateway;
import com.calrezo.baselibrary.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class GatewaySelectDialog extends Dialog implements TextWatcher {
    private DialogOnClick dialogonClick;
    private TextView dialogCancel;
    private TextView dialogTitle;
    private TextView dialogConfirm;
    private RecyclerView gatewayListRecycle;
    private View containerDeviceSearch;
    private EditText editDeviceSearch;

    private FamiliarEasyAdapter<Gateway> adapter;

    /**
     * Rows currently shown; the adapter holds this same list object, so it is changed in place
     * with clear and addAll rather than replaced.
     */
    private List<Gateway> gatewayListShow;
    /**
     * Full list from the constructor, the source for every filter pass.
     */
    private List<Gateway> gatewayList;

    private Context context;

    public GatewaySelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public GatewaySelectDialog(Context context, int theme, List<Gateway> gatewayList) {
        super(context, theme);
        this.context = context;
        this.gatewayList = gatewayList;
        // A separate list, so clearing the display list while filtering never empties the caller's
        // list.
        gatewayListShow = new ArrayList<>();
        gatewayListShow.addAll(gatewayList);
    }

    protected GatewaySelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        gatewayListRecycle = (RecyclerView) findViewById(R.id.rv_list);
        containerDeviceSearch = findViewById(R.id.container_device_search);
        editDeviceSearch = (EditText) findViewById(R.id.edit_device_search);
        initEvent();
    }

    private void initEvent() {
        containerDeviceSearch.setVisibility(View.VISIBLE);
        editDeviceSearch.addTextChangedListener(this);

        dialogTitle.setText(R.string.hint_gateway_select);
        // The confirm button is hidden because a row tap makes the choice, which leaves cancel as
        // the only button.
        dialogConfirm.setVisibility(View.GONE);

        dialogCancel.setBackground(BaseApplication.getMyApplication().getResources().getDrawable(R.drawable.btn_bottom_selector));
        gatewayListRecycle.setNestedScrollingEnabled(false);
        gatewayListRecycle.setHasFixedSize(true);

        adapter = new FamiliarEasyAdapter<Gateway>(context, R.layout.item_gateway_select, gatewayListShow) {
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, final int position) {
                if (position < 0 || position >= gatewayListShow.size()) {
                    return;
                }
                final Gateway gateway = gatewayListShow.get(position);
                RelativeLayout container = (RelativeLayout) viewHolder.findView(R.id.rl_container);
                TextView gatewayName = (TextView) viewHolder.findView(R.id.tv_gateway_name);
                TextView communityName = (TextView) viewHolder.findView(R.id.tv_community_name);
                TextView userName = (TextView) viewHolder.findView(R.id.tv_user_name);

                container.setTag(gateway);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogonClick != null) {
                            dialogonClick.onItemClick(gateway);
                        }
                    }
                });
                String name = gateway.getNickName();
                // Any status other than 1 appends the offline text to the nickname, e.g. nickname
                // Hall with status 0 shows as Hall followed by that string.
                if (gateway.getDeviceStatus() != 1) {
                    name = name + BaseApplication.getMyApplication().getResources().getString(R.string.offline);
                }
                gatewayName.setText(name);
                communityName.setText(gateway.getCommunityName());
                userName.setText(gateway.getUserName());
            }
        };
        gatewayListRecycle.setAdapter(adapter);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogonClick != null) {
                    dialogonClick.onNegtiveClick();
                }
            }
        });
    }

    public GatewaySelectDialog setOnDialogClick(DialogOnClick dialogonClick) {
        this.dialogonClick = dialogonClick;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Leading and trailing spaces are trimmed, so text made only of spaces restores the full
        // list.
        String text = editDeviceSearch.getText().toString().trim();
        List<Gateway> gatewayListSearch = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            gatewayListShow.clear();
            gatewayListShow.addAll(gatewayList);
            adapter.notifyDataSetChanged();
            return;
        }
        // Keeps gateways whose user name contains the text, case-sensitively and in their original
        // order, and skips null entries and entries without a user name. For example, with user
        // names Li, Lin and Wang and text Li, the first two are shown.
        int size = gatewayList.size();
        for (int i = 0; i < size; i++) {
            Gateway temp = gatewayList.get(i);
            if (temp == null) {
                continue;
            }
            if (temp.getUserName() == null || !temp.getUserName().contains(text)) {
                continue;
            }
            gatewayListSearch.add(temp);
        }
        // Replaces the shown rows in place and redraws; a search with no match leaves an empty
        // list on screen.
        gatewayListShow.clear();
        gatewayListShow.addAll(gatewayListSearch);
        adapter.notifyDataSetChanged();
    }

    public interface DialogOnClick {
        void onItemClick(Gateway gateway);

        void onNegtiveClick();
    }

}
