/*
 * Shows the communities held by the shared CommunityManage instance as a single-choice list and
 * reports the chosen one to a listener on confirm. The selection is one index, lastPosition,
 * shared by the row binder, the confirm handler and setSelectCommunity. Tapping a row stores its
 * position and redraws every row, so only that row shows the checked icon. The confirm handler
 * reads the list from CommunityManage again, so the index is applied to whatever list is stored at
 * that moment.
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
import com.calrezo.SmartPension.bean.Community;
import com.calrezo.SmartPension.bean.CommunityManage;

import java.util.List;

public class CommunitySelectDialog extends Dialog {
    private DialogOnClick dialogonClick;
    private TextView dialogCancel;
    private TextView dialogConfirm;
    private RecyclerView communityListRecycle;
    /**
     * Index of the selected row in the community list; -1 means nothing is selected yet.
     */
    private int lastPosition = -1;

    private Context context;

    public CommunitySelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CommunitySelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected CommunitySelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        dialogCancel = (TextView) findViewById(R.id.cancel);
        dialogConfirm = (TextView) findViewById(R.id.confirm);
        communityListRecycle = (RecyclerView) findViewById(R.id.rv_list);
        initEvent();
    }

    private void initEvent() {
        communityListRecycle.setNestedScrollingEnabled(false);
        communityListRecycle.setHasFixedSize(true);
        // A list must be stored in CommunityManage before the dialog is created, because the
        // binder calls size() on this list object.
        final List<Community> communityList = CommunityManage.getInstance().getCommunityList();

        FamiliarEasyAdapter<Community> adapter = new FamiliarEasyAdapter<Community>(context, R.layout.item_community_select, communityList) {
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, final int position) {
                // Positions outside the list are skipped, leaving that row as it was last bound.
                if (position < 0 || position >= communityList.size()) {
                    return;
                }
                final Community community = communityList.get(position);
                RelativeLayout container = (RelativeLayout) viewHolder.findView(R.id.rl_container);
                TextView communityName = (TextView) viewHolder.findView(R.id.tv_community_name);
                ImageView select = (ImageView) viewHolder.findView(R.id.iv_select_status);
                container.setTag(community);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redrawing every row, not just the tapped one, is what clears the check
                        // mark from the row selected before.
                        lastPosition = position;
                        notifyDataSetChanged();
                    }
                });
                if (position == lastPosition) {
                    select.setImageResource(R.drawable.dialog_checked);
                } else {
                    select.setImageResource(R.drawable.dialog_unchecked);
                }
                communityName.setText(community.getCommunityName());
            }
        };
        communityListRecycle.setAdapter(adapter);
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Community> list = CommunityManage.getInstance().getCommunityList();
                // Nothing selected yet: ignore the confirm
                if (dialogonClick != null && lastPosition >= 0 && lastPosition < list.size()) {
                    dialogonClick.onPositiveClick(list.get(lastPosition));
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

    public CommunitySelectDialog setOnDialogClick(DialogOnClick dialogonClick) {
        this.dialogonClick = dialogonClick;
        return this;
    }

    /**
     * Matches by community id rather than by object identity. If several entries share the id, the
     * last one is kept, and if none match, the previous selection stays. For example, with ids A,
     * B, C and a community with id B, lastPosition becomes 1. Calling this before show() makes
     * that row appear checked on its first bind.
     */
    public void setSelectCommunity(Community community) {
        List<Community> communityList = CommunityManage.getInstance().getCommunityList();
        for (int i = 0; i < communityList.size(); i++) {
            if (communityList.get(i).getCommunityId().equals(community.getCommunityId())) {
                lastPosition = i;
            }
        }
    }

    public interface DialogOnClick {

        void onPositiveClick(Community community);

        void onNegtiveClick();
    }
}
