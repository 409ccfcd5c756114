/*
 * Fills an ExpandableListView from two shared collections: the questions list gives the groups in
 * order, and the answers map gives each group's child rows through a lookup by that group's
 * question text. Both are held by reference, so later changes to them appear only after
 * notifyDataSetChanged. Every count, item and view method resolves a position through questions
 * first and then through answers. Both view methods reuse a recycled row when one is passed in and
 * only reset its text.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of FAQs: each question is a group, its answers (keyed by the question text)
 * are the children.
 */
public class FaqsExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> questions;
    /**
     * Every string in questions must be a key here. A missing key makes get return null, and the
     * following size or get call on that null throws.
     */
    private final HashMap<String, List<String>> answers;

    public FaqsExpandableAdapter(Context context, List<String> questions,
                                 HashMap<String, List<String>> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose question is Q shows answers.get(Q).size() children. Two questions with the
        // same text share one answer list.
        return answers.get(questions.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answers.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params but
            // leaves attaching the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_list_group, parent, false);
        }
        TextView question = convertView.findViewById(R.id.faq_question);
        question.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_list_item, parent, false);
        }
        TextView answer = convertView.findViewById(R.id.faq_answer);
        answer.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
