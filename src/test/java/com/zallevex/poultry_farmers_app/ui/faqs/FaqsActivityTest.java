/*
 * Opens the FAQs screen the way the home drawer does: it captures the intent that the drawer item
 * starts and builds the screen from it. It then checks the first entry, which is already expanded,
 * and the email button.
 */
package com.zallevex.poultry_farmers_app.ui.faqs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.android.material.navigation.NavigationView;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FAQs, opened from the home screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqsActivityTest {

    @Test
    public void showsTheExpandedAnswerAndSendsAnEmailThroughAChooser() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_faqs, 0);
        // The screen is built from the captured intent, so whatever extras the drawer adds reach
        // it.
        FaqsActivity faqs = Robolectric.buildActivity(FaqsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();

        ExpandableListView list = faqs.findViewById(R.id.faqs_list_view);
        assertTrue(list.isGroupExpanded(0));
        // The first group shown is question_8, and its checked child is answer_8.
        assertEquals(faqs.getString(R.string.question_8), list.getExpandableListAdapter().getGroup(0));
        assertEquals(faqs.getString(R.string.answer_8), list.getExpandableListAdapter().getChild(0, 0));

        faqs.findViewById(R.id.fab_create_email).performClick();
        Intent chooser = shadowOf(faqs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent travels inside the chooser as its EXTRA_INTENT and carries a single
        // recipient.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
