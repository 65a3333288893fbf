/*
 * Checks two helper rules directly: which passwords count as weak, and how the click guard refuses
 * a quick repeat on one view id while time follows Robolectric's clock.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** Rules the account and device screens rest on that the screen tests do not reach on all branches. */
public class RulesTest extends AppTest {

    @Test
    public void weakPasswordsAreShortOrOfOneKindOfCharacter() {
        // Four characters is short enough to be weak whatever kinds it mixes.
        assertTrue(SmartHomeUtils.isWeakPassword("Ab1-"));
        // Eight letters in both cases, with no digit or symbol.
        assertTrue(SmartHomeUtils.isWeakPassword("abcdEFGH"));
        assertFalse(SmartHomeUtils.isWeakPassword("abcd-efg"));
    }

    @Test
    public void aRepeatedClickOnTheSameViewIsRefusedWithinItsTime() {
        assertTrue(UsefullUtill.judgeClick(1, 500));
        assertFalse(UsefullUtill.judgeClick(1, 500));
        assertTrue(UsefullUtill.judgeClick(2, 500));
        // Another id came in between, so id 1 is accepted again at once.
        assertTrue(UsefullUtill.judgeClick(1, 500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertFalse(UsefullUtill.judgeClick(1, 500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(UsefullUtill.judgeClick(1, 500));
    }
}
