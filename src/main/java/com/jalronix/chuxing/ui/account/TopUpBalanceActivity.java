/*
 * Lets the user pick a top-up amount and sends it to PayActivity. The amount is either one of six
 * preset radio buttons (50 to 500) or a typed value. rbIndex holds the choice: 0 to 5 for the
 * presets and 6 for the typed field, which choiceRb treats as matching no button. Tapping or
 * focusing the field switches to index 6 and darkens its text, while tapping a preset greys it
 * again. A text watcher keeps at most two decimal places. On submit, the amount for rbIndex is
 * passed to PayActivity with action "3", and a RESULT_OK return closes this screen too.
 */
package com.jalronix.chuxing.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TopUpBalanceActivity extends Base2Activity implements View.OnClickListener {
    private ImageView img_left;
    private EditText et_input_value;
    private Button btn_submit;
    /**
     * Available balance passed in by the caller under the "money" extra, used only for display.
     */
    private String myMoney;
    private TextView tv_canuse_money;
    private int PAY_REQUST_CODE = 3231;
    /**
     * A button's position here becomes its tag and its rbIndex. onClick maps each index to its
     * fixed amount, so this order must match those amounts.
     */
    private int[] rbIds = {R.id.rb_50, R.id.rb_100, R.id.rb_200, R.id.rb_300, R.id.rb_400, R.id.rb_500};//六个选中按钮
    private List<RadioButton> rbs;
    /**
     * Starts on the first preset, 50.
     */
    private int rbIndex = 0;
    /**
     * Last text this watcher wrote or accepted. Comparing against it stops the setText call below
     * from looping.
     */
    private String inputData = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_up_balance;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        myMoney = getIntent().getStringExtra("money");
        initView();
    }

    private void initView() {
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
        et_input_value = (EditText) findViewById(R.id.et_input_value);
        et_input_value.setOnClickListener(this);
        // The first tap on the unfocused field only focuses it and sends no click, so gaining
        // focus selects the typed amount as a click does.
        et_input_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onClick(v);
                }
            }
        });
        et_input_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the text "12.345" has its dot at index 2, and ".345" has length 4, so
                // it is cut to the first 5 characters, "12.34". An empty field is left alone, and
                // inputData keeps its old value.
                String change = "" + s;
                if (!StringUtils.isEmptyNotNull(change)) {
                    if (!inputData.equals(change)) {
                        if (change.contains(".")) {
                            int indexOf = change.indexOf(".");
                            if (change.substring(indexOf).length() > 3) {
                                change = change.substring(0, indexOf + 3);
                            }
                        }
                        inputData = change;
                        // setText triggers afterTextChanged again, but the new text equals
                        // inputData and is ignored. The cursor is then moved to the end.
                        et_input_value.setText(inputData);
                        et_input_value.setSelection(inputData.length());
                    }
                }
            }
        });
        tv_canuse_money = (TextView) findViewById(R.id.tv_canuse_money);
        tv_canuse_money.setText("可用余额：" + myMoney + "元");
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        rbs = new ArrayList<>();
        for (int i = 0; i < rbIds.length; i++) {
            RadioButton radioButton = (RadioButton) findViewById(rbIds[i]);
            // The index is stored as the tag so myRbClick can recover it.
            radioButton.setTag(i);
            radioButton.setOnClickListener(myRbClick);
            rbs.add(radioButton);
        }
        choiceRb(rbIndex);

    }

    private View.OnClickListener myRbClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Integer tag is turned into a string and parsed back to an int.
            int tag = Integer.parseInt("" + v.getTag());
            choiceRb(tag);
        }
    };

    /**
     * @param index 选择的RadioButton
     */
    private void choiceRb(int index) {
        // Index 6 matches no button, so every preset is unchecked. Each call also greys the
        // field's text, which a tap on the field then overrides with black.
        rbIndex = index;
        for (int i = 0; i < rbs.size(); i++) {
            et_input_value.setTextColor(getResources().getColor(R.color.divider));
            if (index == i) {
                rbs.get(i).setChecked(true);
            } else {
                rbs.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.et_input_value:
                // choiceRb greys the text, so black must be set after it.
                choiceRb(6);
                et_input_value.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.btn_submit:
                Intent intent = new Intent(this, PayActivity.class);
                // For a typed amount the field text is passed as entered, for example "12.34";
                // presets send their fixed string instead.
                String payMoney = "" + et_input_value.getText();
                switch (rbIndex) {
                    case 0:
                        intent.putExtra("money", "50");
                        break;
                    case 1:
                        intent.putExtra("money", "100");
                        break;
                    case 2:
                        intent.putExtra("money", "200");
                        break;
                    case 3:
                        intent.putExtra("money", "300");
                        break;
                    case 4:
                        intent.putExtra("money", "400");
                        break;
                    case 5:
                        intent.putExtra("money", "500");
                        break;
                    case 6:
                        // A typed amount must be non-empty, pass StringUtils.isNumberJine and be
                        // greater than zero. Otherwise a toast is shown and nothing is started.
                        if (!StringUtils.isEmptyNotNull(payMoney)) {
                            if (!StringUtils.isNumberJine(payMoney)) {
                                ToastUtils.showToast("输入的金额有误");
                                return;
                            }
                            if (Double.parseDouble(payMoney) <= 0) {
                                ToastUtils.showToast("输入的金额有误");
                                return;
                            }
                            try {
                                if (Double.parseDouble(payMoney) < 0.01) {
                                    ToastUtils.showToast("输入的金额不能少于0.01元");
                                }
                            } catch (Exception e) {
                                ToastUtils.showToast("输入的金额有误");
                                LogUtil.e("输入的金额有误!!" + e.getMessage());
                                return;
                            }

                            intent.putExtra("money", payMoney);
                        } else {
                            ToastUtils.showToast("请先输入或选择金额");
                            return;
                        }
                        break;
                }
                // Sent with every choice, presets and typed amounts alike.
                intent.putExtra("action", "3");
                startActivityForResult(intent, PAY_REQUST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the payment screen closes this activity, passing RESULT_OK on so the
        // caller reloads the balance. Any other result leaves the user here to try again.
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_REQUST_CODE) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
