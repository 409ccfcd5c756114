package com.zallevex.poultry_farmers_app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.zallevex.poultry_farmers_app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.TextChangeListener;

/**
 * Spinner for long lists such as flocks, feed names and categories. A click opens a dialog that
 * lists the spinner's items under its title, with a search box above that narrows the list to the
 * items containing the typed text. Picking an item selects it in the spinner, so the usual
 * OnItemSelectedListener fires.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {

    private String title;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The heading of the search dialog.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Opens the search dialog in place of the drop-down. Without an adapter there is nothing to
     * offer and the plain spinner behaviour is kept.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        Context context = getContext();
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        // Spinner position of each row shown, so a pick in a filtered list selects the right item.
        final List<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<String> shownLabels = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        filter(labels, "", shownPositions, shownLabels);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);
        EditText searchBox = new EditText(context);
        searchBox.setSingleLine(true);
        searchBox.setHint(R.string.hint_search);
        ListView listView = new ListView(context);
        listView.setAdapter(shownLabels);
        content.addView(searchBox);
        content.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(R.string.label_dismiss, null)
                .create();
        searchBox.addTextChangedListener(new TextChangeListener(searchBox) {
            @Override
            public void onTextChanged(EditText target, String s) {
                filter(labels, s, shownPositions, shownLabels);
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(shownPositions.get(position));
            dialog.dismiss();
        });
        dialog.show();
        return true;
    }

    /**
     * Shows the labels that contain query, ignoring case and surrounding spaces; a blank query
     * shows them all.
     */
    private static void filter(List<String> labels, String query, List<Integer> shownPositions, ArrayAdapter<String> shownLabels) {
        String needle = query.trim().toLowerCase(Locale.getDefault());
        shownPositions.clear();
        shownLabels.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase(Locale.getDefault()).contains(needle)) {
                shownPositions.add(i);
                shownLabels.add(labels.get(i));
            }
        }
    }
}
