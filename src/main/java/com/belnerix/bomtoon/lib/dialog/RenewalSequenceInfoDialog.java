/*
 * Shows a small borderless dialog with a title, one content text and two buttons, and switches
 * between two modes from a boolean flag. Callers set the flag and both click listeners before the
 * view is created, because onCreateView inflates the layout and bindViews applies the text and
 * listeners once through updateButtons; later setter calls do not change a view that is already
 * bound. onCreateDialog drops the title bar and makes the window transparent, and onStart then
 * gives the window a fixed size in scaled pixels.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class RenewalSequenceInfoDialog extends DialogFragment {

    private TextView infoTitleView,infoContentView;
    private TextView leftButton,rightButton;
    private View.OnClickListener leftClickListener,rightClickListener;
    /**
     * Defaults to false, which gives the rent/own choice; it is read only when the view is bound.
     */
    private boolean showInfo = false;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The sizes use sp, so they follow the font scale as well as the density: with a scaled
        // density of 2.0, 300 sp becomes 600 px and 200 sp becomes 400 px, and the cast truncates
        // any fraction.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Set width & height
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,300,metrics);
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,200,metrics);
        // getDialog() may return null, and then the window is left unchanged.
        if(dialog != null) {
            dialog.getWindow().setLayout(width, height);
            // Transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onStart runs after the dialog is created, and the fixed size it sets there replaces this
        // MATCH_PARENT layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    // Shows either the info text with cancel/confirm or the rent/own choice
    private void updateButtons(boolean showInfo){
        if(showInfo){
            infoTitleView.setVisibility(View.VISIBLE);
            // The resource text goes through toString, so any styling on the resource itself is
            // dropped and only HTML tags inside the string are rendered.
            infoContentView.setText(Html.fromHtml(getResources().getText(R.string.renewal_sequence_view_info).toString()));
            leftButton.setText("취소");
            rightButton.setText("확인");
        }else{
            infoTitleView.setVisibility(View.GONE);
            infoContentView.setText(Html.fromHtml(getResources().getText(R.string.renewal_sequence_view_type).toString()));
            leftButton.setText("대여");
            rightButton.setText("소장");
        }
        // The listeners are attached in both modes, so whichever pair setClickListeners stored
        // applies to the current labels.
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
    }

    private void bindViews(View view) {
        infoTitleView = (TextView) view.findViewById(IdResources.textview_seq_info_title);
        infoContentView = (TextView)view.findViewById(IdResources.textview_seq_info_contents);
        leftButton = (TextView) view.findViewById(IdResources.textview_btn_left);
        rightButton = (TextView) view.findViewById(IdResources.textview_btn_right);
        updateButtons(showInfo);
    }

    /**
     * Takes effect only if called before onCreateView, since bindViews reads these fields just
     * once.
     */
    public void setClickListeners(View.OnClickListener left,View.OnClickListener right){
        this.leftClickListener = left;
        this.rightClickListener = right;
    }
    public void setShowInfo(boolean show){
        this.showInfo = show;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.renewal_fragment_sequence_view_info_doalog, container, false);
        bindViews(theView);
        return theView;
    }
}
