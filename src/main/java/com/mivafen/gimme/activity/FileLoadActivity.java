package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivafen.gimme.custom.CrashReportActivity;

import java.util.ArrayList;

/**
 * Lists the files that the gallery's share handler hands on: with listType "share_multi", the paths
 * in "shareList".
 */
public class FileLoadActivity extends CrashReportActivity {

    ArrayList<String> files = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files);
        list.setAdapter(adapter);
        setContentView(list);
        load(getIntent());
    }

    // The gallery opens this screen with CLEAR_TOP | SINGLE_TOP, so a running one gets the next share here.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        load(intent);
    }

    @SuppressWarnings("unchecked")
    private void load(Intent intent) {
        if ("share_multi".equals(intent.getStringExtra("listType"))) {
            files.clear();
            files.addAll((ArrayList<String>) intent.getSerializableExtra("shareList"));
            adapter.notifyDataSetChanged();
        }
    }
}
