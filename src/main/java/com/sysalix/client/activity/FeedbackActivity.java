/*
 * Collects feedback text and hands it, with a fixed subject, to whichever app handles a mailto
 * intent, then closes.
 */
package com.sysalix.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalix.client.R;

/**
 * 意见反馈：内容交给手机的邮件应用发送
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.view_titlebar_centertext)).setText("意见反馈");
        mContent = (EditText) findViewById(R.id.activity_feedback_content);
        findViewById(R.id.view_titlebar_left).setOnClickListener(this);
        findViewById(R.id.activity_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_left:
                finish();
                break;
            case R.id.activity_feedback_submit:
                String content = mContent.getText().toString();
                // The text is trimmed only for this check, so input made only of spaces is refused
                // while accepted text is sent untrimmed.
                if (isEmpty(content.trim())) {
                    showDialogWithText("请输入反馈内容");
                } else {
                    // A bare mailto URI leaves the recipient to the mail app, and ACTION_SENDTO
                    // with that scheme targets apps that handle mail.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(intent);
                    // The screen closes right after the hand-off, whether or not the mail is sent
                    // later.
                    finish();
                }
                break;
        }
    }
}
