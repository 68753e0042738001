// Stand-in for com.jaiselrahman.filepicker.activity.FilePickerActivity (library not served): lists the
// device's videos from MediaStore, lets the user check one, and returns it as an ArrayList<MediaFile>
// extra under MEDIA_FILES.
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists only MediaStore videos, newest first, in a single-choice list. Tapping OK returns the
 * checked video, or an empty list, under MEDIA_FILES. Unlike this stub, the library's picker is a
 * media grid that can also show images, audio or other files, and can allow several picks.
 */
public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAPTURE = 2;

    private Configurations configs;
    private final ArrayList<MediaFile> files = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        if (configs.isVideoCapture()) {
            Button record = new Button(this);
            record.setText("Record video");
            record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FilePickerActivity.this, "No camera app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            buttons.addView(record, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaFile> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked != null && checked.get(i)) picked.add(files.get(i));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
                finish();
            }
        });
        buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);

        if (configs.isCheckPermission()
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            load(Collections.<String>emptySet());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load(Collections.<String>emptySet());
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // The recorded video is now in MediaStore: list again, keeping what is checked.
            Set<String> keep = new HashSet<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked != null && checked.get(i)) keep.add(files.get(i).getPath());
            }
            load(keep);
        }
    }

    private void load(Set<String> checkedPaths) {
        files.clear();
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        labels.clear();
        for (MediaFile f : files) labels.add(f.getName());
        list.clearChoices();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < files.size(); i++) {
            if (checkedPaths.contains(files.get(i).getPath())) list.setItemChecked(i, true);
        }
    }

    private void query(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE};
        Cursor c = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path == null) continue;
                String display = c.getString(1);
                if (display == null) display = new File(path).getName();
                int dot = display.lastIndexOf('.');
                files.add(new MediaFile(path, dot > 0 ? display.substring(0, dot) : display, c.getString(2)));
            }
        } finally {
            c.close();
        }
    }
}
