/*
 * Tests how H5AddPersonActivity's web chrome client turns the page's prompt() and confirm() calls
 * into native dialogs and then into results. Each test calls the WebChromeClient directly with a
 * message of the form "type--title--options" and a JsPromptResult or JsResult whose listener
 * records the answer. It then idles the main looper, edits or clicks views in the latest Dialog or
 * the last DialogFragment, and idles again. A cancelled prompt shows up only through the shadow's
 * wasCancelled, so the size of answers counts the answered prompts.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrezo.SmartPension.activity.H5AddPersonActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.widget.web.MyWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The page's prompt() and confirm() answered through native dialogs (CustomerJsDialog). */
public class PageDialogTest extends AppTest {

    private H5AddPersonActivity activity;
    private MyWebView webView;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void openAddPersonPage() {
        HttpManage.getInstance().setAuthorize_access_token("token"); // logged in
        // as JsImpl.addPensions opens the person form
        Intent intent = new Intent(app, H5AddPersonActivity.class)
                .putExtra("operation", "add").putExtra("type", "editPensions");
        activity = Robolectric.buildActivity(H5AddPersonActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.my_webView);
    }

    /** The page calls prompt(message, defaultValue); confirmed answers land in answers. */
    private JsPromptResult prompt(String message, String defaultValue) {
        JsPromptResult[] result = new JsPromptResult[1];
        // The one-element array lets the listener read the result object that is created in the
        // same statement.
        result[0] = new JsPromptResult(r -> answers.add(result[0].getStringResult()));
        chrome().onJsPrompt(webView, webView.getUrl(), message, defaultValue, result[0]);
        // Idling lets work posted by the client run, so the dialog is up before callers look it
        // up.
        idle();
        return result[0];
    }

    private WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // Always the most recently shown dialog, so the helpers act on whichever prompt opened
        // last.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** The picker fragment CustomerJsDialog shows last. */
    private View picker() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The picker is the last fragment added; its dialog's decor view holds txt_confirm and
        // txt_cancel.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void inputDialogsAnswerWhatTheUserTyped() {
        // blank input: confirm does nothing, cancel gives back the page's value
        JsPromptResult name = prompt("input--姓名--{\"length\":10}", "王芳");
        // Whitespace-only input counts as blank: confirm is ignored and the dialog stays up, which
        // is why cancel can still be clicked afterwards.
        type(R.id.et_device_name, "   ");
        click(R.id.confirm);
        assertTrue(answers.isEmpty());
        click(R.id.cancel);
        // Cancel on this input dialog answers with the page's own default wrapped as {"str1":...},
        // rather than cancelling the result.
        assertEquals(List.of("{\"str1\":\"王芳\"}"), answers);

        prompt("input--姓名--{\"length\":10}", "");
        // Surrounding spaces are trimmed from the answer.
        type(R.id.et_device_name, " 李明 ");
        click(R.id.confirm);
        assertEquals("{\"str1\":\"李明\"}", answers.get(1));
        assertFalse(dialog().isShowing());

        // inputText answers the raw text, not wrapped in JSON.
        prompt("inputText--备注--{\"maxlength\":200}", "");
        type(R.id.et_device_name, "行动不便");
        click(R.id.confirm);
        assertEquals("行动不便", answers.get(2));

        // The option array of inputMore gives one field per entry, answered as str1 and str2 in
        // that order.
        prompt("inputMore--紧急联系人--[{\"type\":0},{\"type\":1}]", "");
        type(R.id.et_content_1, "张伟");
        type(R.id.et_content_2, "13800000000");
        click(R.id.confirm);
        assertEquals("{\"str1\":\"张伟\",\"str2\":\"13800000000\"}", answers.get(3));

        // The two comma-separated hints go to the two number fields; cancel on inputNumber really
        // cancels the result.
        JsPromptResult range = prompt("inputNumber--血压--低压,高压", "");
        assertEquals("高压", ((TextView) dialog().findViewById(R.id.et_content_2)).getHint().toString());
        click(R.id.cancel);
        assertTrue(shadowOf(range).wasCancelled());
        // a single hint leaves the second field without one
        JsPromptResult weight = prompt("inputNumber--体重--公斤", "");
        assertEquals("公斤", ((TextView) dialog().findViewById(R.id.et_content_1)).getHint().toString());
        click(R.id.cancel);
        assertTrue(shadowOf(weight).wasCancelled());
        // Four answers so far: both inputNumber prompts were cancelled and added nothing.
        assertEquals(4, answers.size());
        // The first prompt's cancel button answered with the default, so its result was not
        // cancelled.
        assertFalse(shadowOf(name).wasCancelled());
    }

    @Test
    public void selectDialogsAnswerTheChosenValues() {
        // Each option has a shown title and a returned value; the prompt's default value names the
        // preselected one.
        String options = "[{\"title\":\"男\",\"value\":\"1\"},{\"title\":\"女\",\"value\":\"2\"},{\"title\":\"未知\",\"value\":\"3\"}]";
        prompt("sheet--性别--" + options, "2");
        // For sheet a tap moves the single choice from the default "2" to the first row's "1".
        row(0).performClick();
        click(R.id.confirm);
        assertEquals(List.of("1"), answers);

        prompt("sheetMore--病史--" + options, "1");
        // sheetMore keeps the default "1" selected and adds the third row, answering the values
        // joined by commas in list order.
        row(2).performClick();
        click(R.id.confirm);
        assertEquals("1,3", answers.get(1));

        // a province that is its own city comes back as "province,county"
        prompt("selCity--住址--", "北京市,东城区");
        // The city picker's buttons carry the platform's ok and cancel strings, so they are found
        // by their text.
        pressButton(android.R.string.ok);
        assertEquals("北京市,东城区", answers.get(2));

        prompt("selCity--住址--", "江苏省,苏州市,吴中区");
        pressButton(android.R.string.cancel);
        // Cancel in the city picker answers the page's value unchanged instead of cancelling the
        // result.
        assertEquals("江苏省,苏州市,吴中区", answers.get(3));
        assertEquals(4, answers.size());
    }

    private static View row(int position) {
        RecyclerView list = dialog().findViewById(R.id.rv_list);
        // The list is measured and laid out by hand so its view holders exist; without a layout
        // pass, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_container);
    }

    private void pressButton(int text) {
        ArrayList<View> found = new ArrayList<>();
        dialog().getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view showing that text, so the button has to be the first match in the
        // decor view.
        found.get(0).performClick();
        idle();
    }

    @Test
    public void datePickersAnswerInTheirFormatWithinTheLimits() {
        // A value outside [minTime, maxTime] comes back as minTime from either side. Below the
        // range, 1950-03-08 with a 1960-01-01 minimum gives 1960-01-01. Above it, 21:30 past the
        // 20:00 maximum gives 08:00. selHourMin and selMonthMin have no limits and return the page
        // value as is.
        String[][] cases = {
                // message, page value, answer on confirm
                {"selDate--出生日期--{\"format\":\"yyyy-MM-dd\",\"minTime\":\"1920-01-01\",\"maxTime\":\"2020-12-31\"}", "1950-03-08", "1950-03-08"},
                {"selDate--出生日期--{\"format\":\"yyyy-MM-dd\",\"minTime\":\"1960-01-01\",\"maxTime\":\"2020-12-31\"}", "1950-03-08", "1960-01-01"},
                {"selDate--入住月份--{\"format\":\"yyyy-MM\",\"minTime\":\"2020-01\",\"maxTime\":\"2024-12\"}", "2023-07", "2023-07"},
                {"selDate--服药时间--{\"format\":\"HH:mm\",\"minTime\":\"08:00\",\"maxTime\":\"20:00\"}", "21:30", "08:00"},
                {"selDate--复诊--{\"format\":\"MM-dd HH:mm\",\"minTime\":\"05-01 00:00\",\"maxTime\":\"12-31 23:59\"}", "03-15 08:30", "05-01 00:00"},
                {"selHourMin--起床--", "07:05", "07:05"},
                {"selMonthMin--体检--", "10-03 14:45", "10-03 14:45"},
        };
        List<JsPromptResult> results = new ArrayList<>();
        for (String[] c : cases) {
            results.add(prompt(c[0], c[1]));
            // Confirm is pressed without turning the wheels, so the answer is the preselected
            // value after the limits are applied.
            picker().findViewById(R.id.txt_confirm).performClick();
            idle();
        }
        // cancel in the picker gives back the page's value
        results.add(prompt(cases[0][0], "1988-11-20"));
        picker().findViewById(R.id.txt_cancel).performClick();
        idle();

        List<String> expected = new ArrayList<>();
        for (String[] c : cases) {
            expected.add(c[2]);
        }
        expected.add("1988-11-20");
        assertEquals(expected, answers);
        for (JsPromptResult result : results) {
            // A confirmed picker must not also have cancelled its result.
            assertFalse("answered twice", shadowOf(result).wasCancelled());
        }
        // Every picker fragment was removed after its answer, so none is left in the activity.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void confirmDialogsAnswerYesOrNo() {
        List<Boolean> confirmed = new ArrayList<>();
        JsResult save = new JsResult(r -> confirmed.add(r.getResult()));
        chrome().onJsConfirm(webView, webView.getUrl(), "sure--保存修改?", save);
        idle();
        // The dialog title is the part of the message after "--".
        assertEquals("保存修改?", ((TextView) dialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        click(R.id.confirm);
        assertEquals(List.of(true), confirmed);

        // the user refuses the deletion
        JsResult delete = new JsResult(r -> confirmed.add(r.getResult()));
        chrome().onJsConfirm(webView, webView.getUrl(), "del--删除该老人?", delete);
        idle();
        click(R.id.cancel);
        // Cancel in the del dialog cancels the JsResult, so nothing is added to confirmed.
        assertTrue(shadowOf(delete).wasCancelled());
        assertFalse(dialog().isShowing());

        // a plain confirm() the app has no dialog for returns false instead of blocking the page
        JsResult plain = new JsResult(r -> confirmed.add(r.getResult()));
        chrome().onJsConfirm(webView, webView.getUrl(), "确定吗?", plain);
        // Settled at once, with no idling and no dialog involved.
        assertTrue(shadowOf(plain).wasCancelled());
        assertEquals(List.of(true), confirmed);

        // a supported type with no title still asks
        JsResult untitled = new JsResult(r -> confirmed.add(r.getResult()));
        chrome().onJsConfirm(webView, webView.getUrl(), "sure--", untitled);
        idle();
        click(R.id.confirm);
        // An empty title still shows the dialog, and confirm answers true.
        assertEquals(List.of(true, true), confirmed);
    }
}
