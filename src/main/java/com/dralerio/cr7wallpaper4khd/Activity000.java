/*
 * Builds the home list from the string array of activity class names. Each row is titled with that
 * activity's label, and tapping a row starts the class name at the same position, so the titles
 * and class names must stay in the same order. The base class's onCreate sets the layout and
 * toolbar before the list is looked up.
 */
package com.dralerio.cr7wallpaper4khd;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries by their titles and opens the one chosen.
 */
public class Activity000 extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Final so the click listener can read it; index i here and in titles always names the
        // same screen.
        final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classNames.length; i++) {
            try {
                titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // A class name the package manager cannot resolve is shown as the raw name instead
                // of failing the whole list.
                titles[i] = classNames[i];
            }
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes classNames directly, and setClassName with this
                // context targets this app's package.
                ActivityLauncher.launch(Activity000.this, new Intent().setClassName(Activity000.this, classNames[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        // The base onCreate calls this before it looks up the toolbar, so the layout must contain
        // R.id.toolbar.
        setContentView(R.layout.activity_000);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
