/*
 * Checks the ConsentInformationMR wrapper under Robolectric. Setting a status must reach
 * ConsentInformation as the constant of the same name. An update must hand the listener either the
 * stored status or an error text. ConsentInformation.setServerAnswerForTest chooses what the
 * consent server answers.
 */
package com.ixvadex.consent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentInformationMRTest {

    /**
     * Resets the server answer to null after each test; the failure test reads null as an
     * unreachable server.
     */
    @After
    public void serverUnreachable() {
        ConsentInformation.setServerAnswerForTest(null);
    }

    /**
     * Collects what the listener receives, either a status or an error text. Idling the main
     * looper runs callbacks posted to it, so the list is filled before it is returned.
     */
    private List<Object> update(ConsentInformationMR info) {
        List<Object> answers = new ArrayList<>();
        info.requestConsentInfoUpdate(new String[]{"pub-0"}, new ConsentInfoUpdateListenerMR() {
            @Override
            public void onConsentInfoUpdated(ConsentStatusMR consentStatus) {
                answers.add(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                answers.add(errorDescription);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void statusMapsBothWays() {
        Context context = RuntimeEnvironment.getApplication();
        ConsentInformationMR info = ConsentInformationMR.getInstance(context);
        ConsentInformation.setServerAnswerForTest(true);
        // Walks every ConsentStatusMR value, so each must have a ConsentStatus constant of the
        // same name, or valueOf throws.
        for (ConsentStatusMR status : ConsentStatusMR.values()) {
            info.setConsentStatus(status);
            assertEquals(ConsentStatus.valueOf(status.name()), ConsentInformation.getInstance(context).getConsentStatus());
            assertEquals(List.of(status), update(info));
        }
        // Null is stored as UNKNOWN.
        info.setConsentStatus(null);
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(context).getConsentStatus());
    }

    @Test
    public void unreachableServerReportsTheFailure() {
        List<Object> answers = update(ConsentInformationMR.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(1, answers.size());
        assertEquals("Could not reach the consent server.", answers.get(0));
    }
}
