// Stand-in for Aliyun push's AndroidPopupActivity (not served). A notice opened from the tray
// starts the activity with extras "title", "summary" and "extraMap" (a Map<String, String>);
// onCreate hands such a notice to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extraMap")) {
            onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    (Map<String, String>) intent.getSerializableExtra("extraMap"));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraParams);
}
