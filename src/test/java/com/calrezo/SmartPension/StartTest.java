package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrezo.SmartPension.activity.LoginActivity;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class StartTest extends AppTest {

    @Test
    public void savedAccountLogsInToMainScreenAndStartsTheService() {
        consentGiven();
        accountSaved();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication shadowApp = shadowOf(app);
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CalrezoServer.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
