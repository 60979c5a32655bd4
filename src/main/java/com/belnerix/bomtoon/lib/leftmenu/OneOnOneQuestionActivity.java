/*
 * Shows a vertical RecyclerView of one-on-one questions through OneOnOneListAdapter, backed by
 * three placeholder strings. Clicking the adapter's header opens QuestionRegisterActivity with
 * request code 1102.
 */
package com.belnerix.bomtoon.lib.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.leftmenu.adapter.OneOnOneListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OneOnOneQuestionActivity extends BaseActivity
{
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.belnerix.bomtoon.lib.R.layout.activity_oneonone_question);

        recyclerView = (RecyclerView)findViewById(com.belnerix.bomtoon.lib.IdResources.recycler_oneonone);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The dataset is fixed in code: the loop adds exactly three entries, test0, test1 and
        // test2.
        List<String> dataSet = new ArrayList<String>();
        for(int i =0; i<3; i++)
        {
            dataSet.add("test"+i);
        }

        OneOnOneListAdapter adapter = new OneOnOneListAdapter(this, dataSet);
        adapter.setHeaderClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The intent is built on the application context and started for a result from
                // this activity.
                Intent intent = new Intent(getApplicationContext(), QuestionRegisterActivity.class);
                startActivityForResult(intent, 1102);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
