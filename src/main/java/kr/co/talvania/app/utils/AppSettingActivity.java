/*
 * Lists the stored server entries as single-choice rows, saves the tapped entry as the server
 * mode, and appends typed entries to the stored list. The list is reread from AppPrefs after every
 * add, so the adapter and the servers field show what was saved.
 */
package kr.co.talvania.app.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.talvania.R;

import app.util.AppPrefs;

/**
 * 디버그 빌드의 서버(호스트) 변경 화면: 고른 서버는 다음 메인 화면이 불러온다
 */
public class AppSettingActivity extends Activity {

    private ListView serverList;
    private ArrayList<String> servers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        serverList = findViewById(R.id.server_list);
        final EditText serverInput = findViewById(R.id.server_input);
        showServers();

        // position indexes servers, the same list the adapter shows, so the saved entry is the
        // tapped row.
        serverList.setOnItemClickListener((parent, view, position, id) ->
                AppPrefs.getInstance(getApplicationContext()).setServerMode(servers.get(position)));

        findViewById(R.id.server_add).setOnClickListener(view -> {
            String url = serverInput.getText().toString().trim();
            // Blank or all-space input adds nothing; no check is made for an entry already in the
            // list.
            if (url.isEmpty()) {
                return;
            }
            servers.add(url);
            AppPrefs.getInstance(getApplicationContext()).setServerList(servers);
            serverInput.setText("");
            showServers();
        });
    }

    private void showServers() {
        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        servers = prefs.getServerList();
        serverList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, servers));
        // Checks the row of the saved server mode; with nothing stored that is the first default
        // entry.
        serverList.setItemChecked(servers.indexOf(prefs.getServerMode()), true);
    }
}
