/*
 * Robolectric test that a JsPromptResultPacking passes only its first confirm or cancel on to the
 * wrapped JsPromptResult, using a result whose completion callback records the confirmed text.
 */
package com.calrezo.SmartPension.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsPromptResultPackingTest {

    /** A prompt result whose confirmed texts land in the list (Robolectric records cancel). */
    private static JsPromptResult recorder(List<String> confirmed) {
        // A one-element array lets the anonymous receiver reach the result it is passed into,
        // which does not exist yet when the receiver is built.
        JsPromptResult[] holder = new JsPromptResult[1];
        holder[0] = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed.add(holder[0].getStringResult());
            }
        });
        return holder[0];
    }

    @Test
    public void answersThePageOnceWhicheverComesFirst() {
        List<String> confirmed = new ArrayList<>();
        JsPromptResult first = recorder(confirmed);
        JsPromptResultPacking confirmedFirst = new JsPromptResultPacking(first);
        confirmedFirst.confirm("a");
        confirmedFirst.cancel();
        confirmedFirst.confirm("b");
        // Only "a" arrives: the cancel and the second confirm after it do not reach the page.
        assertEquals(List.of("a"), confirmed);
        assertFalse(shadowOf(first).wasCancelled());

        JsPromptResult second = recorder(confirmed);
        JsPromptResultPacking cancelledFirst = new JsPromptResultPacking(second);
        cancelledFirst.cancel();
        cancelledFirst.confirm("c");
        assertTrue(shadowOf(second).wasCancelled());
        // The list still holds just "a", so the confirm after the cancel added nothing.
        assertEquals(List.of("a"), confirmed);
    }
}
