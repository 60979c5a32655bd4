/*
 * Inflates the change-password layout and attaches a click listener to its change button that only
 * shows a short "change" toast; no other field is read and nothing else happens on click.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class ChangePasswordFragment  extends Fragment {

    private TextView changeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // The cast expects the view with this id in fragment_change_password to be a TextView, and
        // the listener is set straight away, so a missing id fails on the next line.
        changeButton = (TextView)view.findViewById(IdResources.change_button);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "change", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
}
