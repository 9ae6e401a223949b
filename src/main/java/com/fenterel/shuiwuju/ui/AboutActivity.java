/*
 * Shows the installed version name, read from the package manager, and opens ClauseActivity from
 * the clause button.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenterel.shuiwuju.R;

/**
 * Shows the app's version and leads to the clause.
 */
public class AboutActivity extends SwjActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_title);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version still fills the format argument, so the label appears without a
            // number.
            version = "";
        }
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.about_version, version));
        findViewById(R.id.btn_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, ClauseActivity.class));
            }
        });
    }
}
