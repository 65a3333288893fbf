/*
 * Drives the first-run consent dialog that LoginActivity shows, through Robolectric. Each test
 * builds the activity, takes its first fragment as the PrivacyPolicyFragment, then clicks confirm,
 * cancel or one of the policy links. Agreeing must store status "1" under "agree" and start the
 * push SDK while leaving the login screen open. Cancelling must finish the activity and leave the
 * status at "0". Each link must start H5Activity on a bundled asset page that its web client does
 * not intercept.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPush;
import com.calrezo.SmartPension.activity.H5Activity;
import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.fragments.PrivacyPolicyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The first-run consent dialog over LoginActivity. */
public class ConsentTest extends AppTest {

    private LoginActivity login;
    private PrivacyPolicyFragment consent;

    @Before
    public void firstRun() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Right after setup the consent fragment has to be the first fragment in the list; any
        // other fragment at index 0 would make this cast throw.
        consent = (PrivacyPolicyFragment) login.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void agreeStoresTheConsentAndStartsTheSdks() {
        ReflectionHelpers.setStaticField(CloudPush.class, "deviceId", null); // kept from earlier tests
        consent.getDialog().findViewById(R.id.txt_confirm).performClick();
        assertEquals("1", prefs("agree").getString("status", "0"));
        assertNotNull(CloudPush.getDeviceId());
        // Runs the queued main-looper work, such as the dismissal, before checking that the
        // fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isAdded());
        assertFalse(login.isFinishing());
    }

    @Test
    public void linksOpenTheBundledAgreementPages() throws Exception {
        TextView links = consent.getDialog().findViewById(R.id.txt_privacy_policy);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // Pairs of (extra sent to H5Activity, asset file it then loads), in the order the spans
        // appear in the text: the service agreement first, then the privacy policy.
        String[][] pages = {{"service_agreement", "SmartPersion_use_agreement_zh.html"}, {"privacy_policy", "SmartPersion_privacy_policy_zh.html"}};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(pages[i][0], intent.getStringExtra("WEBVIEW_URL"));
            WebView web = Robolectric.buildActivity(H5Activity.class, intent).setup().get().findViewById(R.id.web_common_problem);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + pages[i][1], url);
            assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url)); // not blanked by the host filter
            // Opening and closing the asset proves the file is really packaged; a missing file
            // throws and fails the test.
            app.getAssets().open(pages[i][1]).close();
        }
    }

    @Test
    public void cancelClosesTheApp() {
        consent.getDialog().findViewById(R.id.txt_cancel).performClick();
        assertTrue(login.isFinishing());
        // "0" is both the default and the expected value, so this passes whether the key is absent
        // or written as "0".
        assertEquals("0", prefs("agree").getString("status", "0"));
    }
}
