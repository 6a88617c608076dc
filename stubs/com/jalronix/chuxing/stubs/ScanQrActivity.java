package com.jalronix.chuxing.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera QR scanner (a camera is a device, so it can't be had here). The main
 * map's scan button starts it through the action com.jalronix.chuxing.SCAN_QR for request 19002.
 * It shows an EditText where the code printed on the pile is typed and an OK button 确定; OK
 * returns RESULT_OK with the typed text in the String extra "result", as MainActivity reads it,
 * and finishes. Its view is built in code, with no layout file.
 */
public class ScanQrActivity extends Activity {

    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        et_code = new EditText(this);
        et_code.setHint("请输入充电桩上的编号");
        et_code.setSingleLine(true);
        Button btn_ok = new Button(this);
        btn_ok.setText("确定");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", et_code.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(et_code);
        layout.addView(btn_ok);
        setContentView(layout);
    }
}
