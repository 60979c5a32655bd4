/*
 * Dialog that asks for the secret folder password. The host sets an OK listener before the view is
 * created, and inside that listener reads the typed text with getPassword. On rejection the host
 * calls showPasswordError, while the close icon simply dismisses the dialog.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class SecretPasswordDialogFragment extends DialogFragment {
    private EditText passwordEdit;
    private TextView okButton;
    private ImageView closeImage;

    /**
     * Applied only in onCreateView, so a listener set after the view exists never reaches the
     * button.
     */
    private OnClickListener okClickListener = null;
    private TextView noticeText;
    /**
     * No setter for this field or passwordInputVisible exists in this class, so the layout's own
     * notice text and a visible password field are what appear.
     */
    private String noticeMessage = "";

    private boolean passwordInputVisible = true;

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * The text shown comes from the password error string resource and is rendered with
     * Html.fromHtml. It needs the dialog to be attached to an activity and its view to have been
     * created.
     */
    public void showPasswordError(String errorMessage) {
        String normalMessage = getActivity().getResources().getString(R.string.renewal_password_error_message);
        String html = normalMessage;
        noticeText.setText(Html.fromHtml(html));
    }

    public void setOkClickListener(OnClickListener listener) {
        this.okClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_input_one, container);

        okButton = (TextView) v.findViewById(IdResources.ok_button);
        closeImage = (ImageView) v.findViewById(IdResources.popup_close);
        passwordEdit = (EditText) v.findViewById(IdResources.password_text);
        noticeText = (TextView) v.findViewById(IdResources.notice_sentence);

        if(!"".equals(noticeMessage)) {
            noticeText.setText(noticeMessage);
        }

        if(!passwordInputVisible) {
            passwordEdit.setVisibility(View.GONE);
        } else {
            passwordEdit.setVisibility(View.VISIBLE);
        }

        if (okClickListener != null) {
            okButton.setOnClickListener(okClickListener);
        }

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }
}
