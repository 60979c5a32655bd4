/*
 * Update prompt built on the framework android.app.DialogFragment rather than the androidx one.
 * newInstance stores the message in a static field; onActivityCreated finds the views and passes
 * that message to showMessage, which sets the text and wires the download button. A click relabels
 * the button and calls the registered UpdateListener. The message and the button are static, so
 * every instance shares them and each newInstance call replaces the message.
 */
package com.belnerix.bomtoon.lib.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class UpdateDialog extends DialogFragment {

    private UpdateListener listener;
    private static String message;

    private TextView infoText;
    private static Button downloadButton;

    public static UpdateDialog newInstance(String msg) {
        UpdateDialog updateDialog = new UpdateDialog();
        // Static, so a second newInstance call before the first dialog's view is created changes
        // the text both dialogs show.
        message = msg;
        return updateDialog;
    }

    /**
     * Needs infoText and downloadButton to be bound first, which onActivityCreated does before
     * calling it.
     */
    public void showMessage(String message) {
        infoText.setText(message);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label changes on every click; with no listener set, the relabel is the only
                // effect.
                downloadButton.setText("다운로드중 입니다...");
                if (UpdateDialog.this.listener != null) {
                    listener.onDownloadClick();
                }

            }
        });
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Not null here, because onActivityCreated runs after onCreateView has returned the
        // inflated view.
        View v = getView();

        infoText = (TextView) v.findViewById(IdResources.textview_updata_info);
        downloadButton = (Button) v.findViewById(IdResources.button_apk_download);
        showMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout_ attributes are not applied; onStart sets
        // the window size instead.
        return inflater.inflate(R.layout.fragment_plus_app_update_popup, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // set dialog size
        if (dialog != null) {
            // A full-screen transparent window leaves the layout itself to draw the visible box.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Implemented by the caller to start the download when the button is pressed.
     */
    public interface UpdateListener {
        public void onDownloadClick();
    }
}
