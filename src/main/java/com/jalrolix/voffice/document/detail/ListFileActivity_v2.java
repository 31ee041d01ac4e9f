/*
 * Lists a document's attachment names and downloads whichever one is tapped. Names and paths come
 * from the Intent as two string lists paired by position. A tap builds a parameter map from that
 * pair and passes it to DowloadFileV2 with the action "Files.DownloadContentFile".
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * "See all" of a document's attachments: the names (extra "filenames") in a list; a tap downloads
 * and opens that file (path from extra "filelist") through DowloadFileV2.
 */
public class ListFileActivity_v2 extends Activity {
    ArrayList<String> filePaths;
    ArrayList<String> fileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_file_activity);
        filePaths = getIntent().getStringArrayListExtra("filelist");
        fileNames = getIntent().getStringArrayListExtra("filenames");
        // A missing path list becomes empty, and missing names fall back to a copy of the paths.
        // For example, with paths ["a.pdf"] and no names, the row shows "a.pdf".
        if (filePaths == null) {
            filePaths = new ArrayList<String>();
        }
        if (fileNames == null) {
            fileNames = new ArrayList<String>(filePaths);
        }
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lvFile);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = fileNames.get(position);
                // Names can outnumber paths when the extras differ in length, and a name with no
                // path is downloaded with an empty path.
                String path = position < filePaths.size() ? filePaths.get(position) : "";
                Map params = new HashMap();
                // The request is sent with file type "0", together with the row's name and path.
                params.put(FieldDocumentSign.fileType, "0");
                params.put(FieldDocumentSign.FILE_NAME, name);
                params.put(FieldDocumentSign.FILE_PATH, path);
                new DowloadFileV2(ListFileActivity_v2.this, params, name, false, name, 0, null, "", path,
                        getResources().getString(R.string.log_type_congvan), 0).downloadWithPermission("Files.DownloadContentFile");
            }
        });
    }
}
