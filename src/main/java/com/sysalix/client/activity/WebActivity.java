/*
 * Shows one of two bundled asset pages in a WebView, chosen by a string extra: the help page when
 * the extra equals Help, otherwise the common-problems page.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysalix.client.R;

/**
 * 显示应用自带的帮助或常见问题页面
 */
public class WebActivity extends BaseActivity {

    public static final String Parameter = "parameter";
    public static final String Help = "help";
    public static final String Problem = "problem";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // equals is called on the constant, so a missing extra gives false, and any value other
        // than Help also falls to the problems page.
        boolean help = Help.equals(getIntent().getStringExtra(Parameter));
        ((TextView) findViewById(R.id.view_titlebar_centertext)).setText(help ? "帮助" : "常见问题");
        findViewById(R.id.view_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.activity_web_view)).loadUrl(help ? "file:///android_asset/help.html" : "file:///android_asset/problem.html");
    }
}
