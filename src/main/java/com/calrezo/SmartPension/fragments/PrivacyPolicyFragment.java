/*
 * Shows a consent dialog whose sentence holds two tappable links, each of which opens H5Activity
 * with a WEBVIEW_URL extra naming the page. Cancel closes the host activity. Confirm saves consent
 * in shared preferences, closes the dialog, runs the application's third-party SDK setup and then
 * notifies the optional listener.
 */
package com.calrezo.SmartPension.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.activity.H5Activity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.dialogFragment.BaseDialogFragment;

public class PrivacyPolicyFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView txtTitle ;
    private TextView txtContent ;
    private TextView txtPrivacyPolicy ;
    private TextView txtCancel ;
    private TextView txtConfirm ;
    private OnConfirmListener onConfirmListener ;

    @Override
    public int getDialogLayout() {
        return R.layout.common_fragment_privacy_policy;
    }

    @Override
    public int getTheme() {
        return R.style.choose_gateway_dialog_fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        txtTitle = v.findViewById(R.id.txt_title);
        txtContent = v.findViewById(R.id.txt_content);
        txtPrivacyPolicy = v.findViewById(R.id.txt_privacy_policy) ;

        txtCancel = v.findViewById(R.id.txt_cancel);
        txtConfirm = v.findViewById(R.id.txt_confirm);
        String strFirst = BaseApplication.getMyApplication().obtainString(R.string.txt_calrezo_service_agreement);
        String strEnd = BaseApplication.getMyApplication().obtainString(R.string.txt_calrezo_privacy_policy);
        String strCenter = BaseApplication.getMyApplication().obtainString(R.string.txt_and);
        // The two link texts are joined around the connector, so the spans below are located
        // purely by the lengths of the first and last parts.
        String privacy_policy = strFirst + strCenter + strEnd;
        SpannableString spannableString = new SpannableString(privacy_policy);
        // Both links open H5Activity with a page name in WEBVIEW_URL and draw in color_0780fb
        // without underline.
        ClickableSpan clickableSpan_service_agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle() ;
                bundle.putString("WEBVIEW_URL","service_agreement") ;
                Intent intent = new Intent(getContext(), H5Activity.class) ;
                intent.putExtras(bundle) ;
                getContext().startActivity(intent) ;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.color_0780fb));
                ds.setUnderlineText(false);
            }
        } ;

        // This span covers only the first part, from character 0 up to strFirst.length(), with the
        // end excluded.
        spannableString.setSpan(clickableSpan_service_agreement, 0, strFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan_privacy_policy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle() ;
                bundle.putString("WEBVIEW_URL","privacy_policy") ;
                Intent intent = new Intent(getContext(), H5Activity.class) ;
                intent.putExtras(bundle) ;
                getContext().startActivity(intent) ;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(BaseApplication.getMyApplication().getResources().getColor(R.color.color_0780fb));
                ds.setUnderlineText(false);
            }
        } ;

        // This span covers the last strEnd.length() characters. For example, parts of lengths 6, 1
        // and 4 give 11 characters, with spans 0 to 6 and 7 to 11, and the connector at 6 stays
        // plain. The inclusive end lets text appended at the end join this link.
        spannableString.setSpan(clickableSpan_privacy_policy, privacy_policy.length() - strEnd.length(), privacy_policy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        txtPrivacyPolicy.setText(spannableString) ;
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        txtPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId() ;
        // Clicks that UsefullUtill.judgeClick rejects for this view id with the value 200 are
        // logged and dropped.
        if (!UsefullUtill.judgeClick(id, 200)) {
            BaseApplication.getMyApplication().getLogger().e("点击过快！") ;
            return;
        }

        if(id == R.id.txt_privacy_policy){
            Bundle bundle = new Bundle() ;
            bundle.putString("WEBVIEW_URL","privacy_policy") ;
            Intent intent = new Intent(getContext(), H5Activity.class) ;
            intent.putExtras(bundle) ;
            getContext().startActivity(intent) ;
        }else if(id == R.id.txt_cancel){
            try {
                // Declining closes the host activity; if that throws, for example when the
                // fragment has no activity, the whole process exits with status -1.
                getActivity().finish();
            }catch (Exception e)
            {
                System.exit(-1);
            }
        }else if(id == R.id.txt_confirm){
            // Stores "status" = "1" in the "agree" preferences in private mode; code reading
            // this flag must use the same file, key and string value.
            SharedPreferences.Editor sharedata = getActivity().getSharedPreferences("agree", Context.MODE_PRIVATE).edit();
            sharedata.putString("status","1");
            sharedata.apply(); // 提交
            // Consent is saved first, then the dialog closes and the application's third-party SDK
            // setup runs, and the caller's listener is told last.
            dismiss() ;
            BaseApplication.getMyApplication().initThirdSDK() ;
            if(onConfirmListener != null){
                onConfirmListener.onConfirm() ;
            }
        }
    }

    /**
     * Callback for the Confirm button, run after consent is saved and initThirdSDK has returned.
     */
    public interface OnConfirmListener{
        public void onConfirm() ;
    }

    /**
     * The listener is optional; without one, Confirm still saves consent and starts the SDKs.
     */
    public PrivacyPolicyFragment setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener ;
        return this ;
    }

}
