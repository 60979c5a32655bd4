/*
 * Shows a fixed header row at position 0, followed by one row per question string, so the item
 * count is always the question count plus one. getItemViewType maps position 0 to type 0 and every
 * later position to type 1, and onCreateViewHolder inflates the matching header or question
 * layout. Clicks go to listeners that the caller installs. The header's question button gets a
 * plain click listener, and each row's delete button reports its question index through
 * OnItemClickListener.
 */
package com.belnerix.bomtoon.lib.leftmenu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

import java.util.ArrayList;
import java.util.List;

public class OneOnOneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> questions = new ArrayList<>();
    private Activity activity;
    private View.OnClickListener headerClickListener;
    private OnItemClickListener itemClickListener;

    public OneOnOneListAdapter(Activity activity, List<String> questions){

        this.activity = activity;
        // The constructor copies the given strings into a new list, so later changes to the
        // caller's list are not reflected here.
        this.questions = new ArrayList<>();

        if(questions != null){
            this.questions.addAll(questions);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header: 3 questions give 4 items, and an empty list still gives
        // 1, so the header always shows.
        return questions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if(isHeaderPosition(position)){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These type values must match getItemViewType: 0 is the header and 1 is a question.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_oneonone_list, parent, false);
            return new HeaderViewHolder(view);
        } else if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_oneonone_question, parent, false);
            return new QuestionViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Binding attaches whichever listener is in the field at that moment, so
        // setHeaderClickListener must run before the header binds, or be followed by a rebind, to
        // take effect.
        if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).questionButton.setOnClickListener(headerClickListener);
        } else if(holder instanceof QuestionViewHolder){
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            questionViewHolder.answerText.setText("hi" + position);

            questionViewHolder.questionDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be installed after binding;
                    // with none installed the click is ignored and nothing is rebound. The
                    // reported index is shifted by one, e.g. a tap on adapter position 3 reports
                    // question index 2.
                    if(itemClickListener != null){
                        // position 0 is the header
                        itemClickListener.onItemClick(view, position - 1);
                        // Rebinds every row, the header included, once the callback has returned.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView questionButton;

        public LinearLayout emptyLayout;

        public HeaderViewHolder(View view){
            super(view);
            questionButton = (TextView) view.findViewById(IdResources.question_button);
            emptyLayout = (LinearLayout) view.findViewById(IdResources.layout_empty);

            // Whether the empty-state layout shows is decided once, from the question count at the
            // moment the holder is created; binding does not revisit it.
            if(questions.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

        }

    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView questionTitle;
        public TextView questionContents;
        public TextView answerText;
        public LinearLayout answerViewButton;
        public TextView questionDeleteButton;

        public QuestionViewHolder(View view){
            super(view);
            answerViewButton = (LinearLayout) view.findViewById(IdResources.answer_view_button);
            questionDeleteButton = (TextView) view.findViewById(IdResources.question_delete_button);
            questionTitle = (TextView) view.findViewById(IdResources.text_question_title);
            questionContents = (TextView) view.findViewById(IdResources.text_question_contents);
            answerText = (TextView) view.findViewById(IdResources.text_answer);

        }

    }

    /**
     * Only affects header binds that happen after this call.
     */
    public void setHeaderClickListener(View.OnClickListener clickListener){
        headerClickListener = clickListener;
    }

    public void setItemClickListener(OnItemClickListener clickListener){
        itemClickListener = clickListener;
    }

    /**
     * True only for position 0, the header slot.
     */
    private boolean isHeaderPosition(int position){
        return position == 0 ? true : false;
    }

    /**
     * Callback for a row's delete button; the position it receives is the question index, already
     * shifted past the header.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
