/*
 * Collects feedback text and passes it to whatever app the user picks from the system share
 * chooser, then closes. The click handler trims the input and rejects blank text with a toast.
 * Otherwise it builds a plain-text send intent with a fixed subject.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cysano.common.R;

/** 意见反馈：填写内容后交给系统的发送（邮件/分享）界面 */
public class FeedbackInputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_input);
        final EditText input = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces or newlines counts as empty and is
                // rejected below.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(FeedbackInputActivity.this, getString(R.string.feedback_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, getString(R.string.feedback_submit)));
                // Finishing right after starting the chooser means that coming back from the mail
                // or share app does not return to this form.
                finish();
            }
        });
    }
}
