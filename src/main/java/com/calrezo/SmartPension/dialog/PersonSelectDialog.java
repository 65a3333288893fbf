/*
 * Shows a list of people in a dialog where the user can check one row, and reports that person to
 * a listener when confirm is tapped. One shared index, lastPosition, links the parts: row taps and
 * setSelectPerson write it, row binding reads it to choose the checked or unchecked icon, and the
 * confirm handler uses it to look up the person. Only the three-argument constructor stores the
 * list that the adapter set up in onCreate and setSelectPerson both read.
 */
package com.calrezo.SmartPension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.Person;

import java.util.List;

public class PersonSelectDialog extends Dialog {

    private Context context;
    /**
     * Index into personList of the checked row. The value -1 means nothing is checked, so confirm
     * stays silent until a row is tapped or setSelectPerson finds a match.
     */
    private int lastPosition=-1;
    private DialogOnClick dialogonClick;
    private RecyclerView personListRecycle;
    private TextView dialogTitle;
    private TextView dialogCancel;
    private TextView dialogConfirm;
    private List<Person>personList;

    public PersonSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PersonSelectDialog(Context context, int themeResId,List<Person>personList) {
        super(context, themeResId);
        this.context = context;
        this.personList=personList;
    }

    protected PersonSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        dialogTitle=findViewById(R.id.tv_dialog_title);
        dialogCancel=findViewById(R.id.cancel);
        dialogConfirm=findViewById(R.id.confirm);
        personListRecycle=findViewById(R.id.rv_list);
        initEvent();
    }

    private void initEvent() {
        dialogTitle.setText(R.string.hint_person_select);
        personListRecycle.setNestedScrollingEnabled(false);
        personListRecycle.setHasFixedSize(true);
        // Rows are inflated from item_community_select over the same personList instance, so the
        // list indexes match lastPosition.
        personListRecycle.setAdapter(new FamiliarEasyAdapter<Person>(context, R.layout.item_community_select, personList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {
                // Skips binding for an index outside the list, so personList.get below cannot go
                // out of range.
                if(position<0||position>=personList.size()){
                    return;
                }
                Person person=personList.get(position);
                RelativeLayout rlContainer= (RelativeLayout) holder.findView(R.id.rl_container);
                TextView textView= (TextView) holder.findView(R.id.tv_community_name);
                ImageView imageView= (ImageView) holder.findView(R.id.iv_select_status);
                rlContainer.setTag(person);
                rlContainer.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Rebinding every row is what clears the old check mark. With lastPosition
                        // at 2 and a tap on row 4, both rows rebind and only row 4 gets
                        // dialog_checked.
                        lastPosition=position;
                        notifyDataSetChanged();
                    }
                });
                if(position==lastPosition){
                    imageView.setImageResource(R.drawable.dialog_checked);
                }else{
                    imageView.setImageResource(R.drawable.dialog_unchecked);
                }
                textView.setText(person.getNickName());
            }
        });
        // The confirm handler only reports the chosen person and does not dismiss the dialog here.
        dialogConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //未选择人员时不回调
                if(dialogonClick!=null&&lastPosition>=0&&lastPosition<personList.size()){
                    dialogonClick.onPositiveClick(personList.get(lastPosition));
                }

            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(dialogonClick!=null){
                    // Called whenever a listener is set, whether or not a row is checked.
                    dialogonClick.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    public PersonSelectDialog setOnDialogClick(DialogOnClick dialogonClick) {
        this.dialogonClick = dialogonClick;
        return this;
    }

    /**
     * Checks the row whose getPeopleId equals the given person's. The loop does not stop at the
     * first hit, so with duplicate ids the last match wins. With no match, lastPosition keeps its
     * previous value. Only the index changes, so the icon updates the next time rows are bound.
     */
    public void setSelectPerson(Person person) {
        for(int i=0;i<personList.size();i++){
            if(personList.get(i).getPeopleId().equals(person.getPeopleId())){
                lastPosition=i;
            }
        }
    }

    /**
     * Callback for the two buttons: the positive call carries the checked person, and the negative
     * call carries nothing.
     */
    public interface DialogOnClick {
        void onPositiveClick(Person person);
        void onNegtiveClick();
    }
}
