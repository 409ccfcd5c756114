/*
 * Shows frequently asked questions as an expandable list behind the biometric lock base activity,
 * with a button that opens an email chooser for feedback. onCreate binds the views and sets up the
 * toolbar. It then builds the question list and the question-to-answers map and hands both to the
 * list adapter, which opens with its first group expanded. The up arrow and the back key both
 * close the screen.
 */
package com.zallevex.poultry_farmers_app.ui.faqs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import adapter.FaqsExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqsActivity extends BiometricLockActivity {

    @BindView(R.id.fab_create_email)
    ExtendedFloatingActionButton fabEmail;
    ExpandableListView faqsList;
    List<String> questions;
    HashMap<String, List<String>> answers;
    FaqsExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        // Binding must follow setContentView, since the bound button is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_faqs));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        faqsList = (ExpandableListView) findViewById(R.id.faqs_list_view);

        // Must run before the adapter is built, because it creates the question list and answer
        // map the adapter receives; the group expanded below exists only because this adds one
        // question.
        loadFaqData();

        // Setup List adapter
        adapter = new FaqsExpandableAdapter(FaqsActivity.this, questions, answers);
        faqsList.setAdapter(adapter);
        // expanding first list item
        faqsList.expandGroup(0, true);

        // fab
        fabEmail.setOnClickListener(v -> sendFeedbackEmail(v));
    }

    /**
     * Creates an email message with subject
     *
     * @param v - the clicked view
     */
    private void sendFeedbackEmail(View v) {
        // The subject joins the email subject string and the app version name with a dash, and the
        // chooser lets the user pick any app that handles the send action.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject) + " - " + getString(R.string.app_version_name));
        startActivity(Intent.createChooser(emailIntent, ""));
    }

    /*
     * Preparing the list data
     * */
    private void loadFaqData() {

        // initializing the lists / hash maps
        questions = new ArrayList<String>();
        answers = new HashMap<String, List<String>>();

        // Data for eighth question
        questions.add(getString(R.string.question_8));

        // Each question text is a key in answers, mapped to its list of answer lines; here one
        // question maps to a one-line answer.
        List<String> answer11 = new ArrayList<String>();

        answer11.add(getString(R.string.answer_8));

        // list children data
        answers.put(questions.get(0), answer11);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reports a cancelled result to any caller, finishes and returns
                // true to mark the item handled; other items go to the superclass.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
