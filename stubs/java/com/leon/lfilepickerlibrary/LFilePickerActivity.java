// Stand-in for the LFilePicker library's picker Activity (not served by any registry here): it
// lists the files of the start path (external storage when none is given), lets one or, in
// multiple mode, several be chosen, and answers RESULT_OK with their absolute "paths"; with none
// chosen it shows the withNotFoundBooks message and stays. Back answers RESULT_CANCELED.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LFilePickerActivity extends Activity {
    static final String START_PATH = "startPath";
    static final String TITLE = "title";
    static final String MUTILY_MODE = "mutilyMode";
    static final String NOT_FOUND_BOOKS = "notFoundBooks";

    private ListView list;
    private Button select;
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(START_PATH);
        File[] found = new File(path != null ? path : Environment.getExternalStorageDirectory().getPath()).listFiles();
        if (found != null) {
            files.addAll(Arrays.asList(found));
            files.sort(null);
        }
        setTitle(intent.getStringExtra(TITLE));
        list = new ListView(this);
        list.setChoiceMode(intent.getBooleanExtra(MUTILY_MODE, false)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        select = new Button(this);
        select.setText("OK");
        select.setOnClickListener(v -> answer());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(select);
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
    }

    private void answer() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                paths.add(files.get(i).getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            Toast.makeText(this, getIntent().getStringExtra(NOT_FOUND_BOOKS), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        finish();
    }
}
