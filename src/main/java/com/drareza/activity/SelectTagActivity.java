package com.drareza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;

/**
 * Picks the category of a question over the blurred asking screen. A tap returns result code 1
 * with "TAG" = the category's channel number ("1" study, "2" life, "3" emotion, "4" work, the
 * order of QuestionActivity's tv_study/tv_life/tv_emotion/tv_work); a tap outside the list closes it.
 */
public class SelectTagActivity extends BaseActivity {

    private static final String TAG = "SelectTagActivity";

    public static final int RESULT_TAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_tag);
        ListView lv_tag = (ListView) findViewById(R.id.lv_tag);
        lv_tag.setAdapter(new ArrayAdapter<>(this, R.layout.item_select_tag, R.id.tv_tag,
                getResources().getStringArray(R.array.ask_tags)));
        lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_TAG, new Intent().putExtra("TAG", String.valueOf(position + 1)));
                finish();
            }
        });
        findViewById(R.id.ll_select_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.audio_open_enter, R.anim.audio_close_exist);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
