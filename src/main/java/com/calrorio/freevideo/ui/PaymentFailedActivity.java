package com.calrorio.freevideo.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;

/**
 * Shown when WeChat Pay did not succeed: the reason from ERROR_MSG, and a way back.
 */
public class PaymentFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_failed);

        // 未知错误码时为空字符串
        String message = getIntent().getStringExtra("ERROR_MSG");
        // A null or empty message shows no toast; the screen still opens.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        // Finishing returns to whichever screen started this one.
        findViewById(R.id.failInto).setOnClickListener(v -> finish());
    }
}
