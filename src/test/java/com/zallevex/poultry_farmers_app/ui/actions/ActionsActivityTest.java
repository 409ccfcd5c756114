/*
 * Reaches the Farm setup hub through the home screen's card, then clicks each setup card in turn
 * and checks which screen the hub asked to start.
 */
package com.zallevex.poultry_farmers_app.ui.actions;

import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;
import com.zallevex.poultry_farmers_app.ui.actions.expense_categories.ExpenseCategoryListActivity;
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.ui.actions.income_categories.IncomeCategoryListActivity;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Farm setup hub, opened from the home screen's Farm setup card.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

    @Test
    public void cardsOpenTheFourSetupLists() {
        ActionsActivity hub = openFrom(HomeActivity.class, R.id.cardFarmSetup, ActionsActivity.class).get();

        // cards and lists are parallel arrays: index i pairs a card with the list it must open, so
        // reordering one means reordering the other.
        int[] cards = {R.id.cardFeedTypes, R.id.cardExpenseCategories, R.id.cardIncomeCategories, R.id.cardDiseases};
        Class<?>[] lists = {FeedNamesListActivity.class, ExpenseCategoryListActivity.class,
                IncomeCategoryListActivity.class, DiseaseListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            hub.findViewById(cards[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            assertEquals(lists[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
