/*
 * Shows the question registration form. onCreate inflates register_question_activity and looks up
 * the title and contents fields, the question-type spinner, and the register and back buttons.
 * Only the register button gets a listener in onCreate.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;

public class QuestionRegisterActivity extends BaseActivity
{
    private TextView titleEdit;
    private TextView contentsEdit;
    private TextView registerButton;
    private ImageView backButton;
    private Spinner questionTypeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_question_activity);

        titleEdit = (TextView)findViewById(IdResources.edit_title);
        contentsEdit = (TextView)findViewById(IdResources.edit_contents);
        registerButton = (TextView)findViewById(IdResources.register_btn);
        backButton = (ImageView)findViewById(IdResources.back_btn);

        questionTypeSpinner = (Spinner)findViewById(IdResources.question_type);

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toast is built on the application context and shown on every tap, whatever
                // the form fields hold.
                Toast.makeText(getApplication(), "등록되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
