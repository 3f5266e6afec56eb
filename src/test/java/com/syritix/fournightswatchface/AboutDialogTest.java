/*
 * Checks that each of AboutDialog's three buttons starts the matching intent, reading the started
 * intents from the Robolectric shadow's queue in click order.
 */
package com.syritix.fournightswatchface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    @Test
    public void buttonsOpenWebsiteStorePageAndFeedbackMail() {
        AboutDialog about = Robolectric.buildActivity(AboutDialog.class).setup().get();

        about.findViewById(R.id.buttonWebsite).performClick();
        assertEquals(about.getString(R.string.syritix_website), shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.buttonRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.syritix.fournightswatchface",
                shadowOf(about).getNextStartedActivity().getDataString());

        // The contact mail must have the same shape Various.feedbackMail builds: a SENDTO mailto
        // intent whose scheme-specific part is the feedback address and whose subject is the app
        // name.
        about.findViewById(R.id.buttonContact).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(about.getString(R.string.feedback_mail), mail.getData().getSchemeSpecificPart());
        assertEquals(about.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
