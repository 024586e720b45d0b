/*
 * Settings screen whose two rows each open VideoDetailActivity: the thumbnail row with type 0 and
 * the video row with type 1.
 */
package com.ixvonia.vmail.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.R;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightFullScreen();
        setContentView(R.layout.activity_settings);
        initUI();
        initButtonActions();
    }

    private void initUI() {
    }

    private void initButtonActions() {
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
        findViewById(R.id.lytThumbnail).setOnClickListener(view -> moveVideoDetail(0));
        findViewById(R.id.lytVideo).setOnClickListener(view -> moveVideoDetail(1));
    }

    /**
     * The type extra decides whether the detail screen picks an image or a video and which upload
     * it runs.
     */
    private void moveVideoDetail(int type) {
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra(C.I_TYPE, type);
        startActivity(intent);
    }

}
