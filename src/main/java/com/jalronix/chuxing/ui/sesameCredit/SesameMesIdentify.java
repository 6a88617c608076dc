/*
 * Shows the credit identity check screen with phone and code fields. init, run from afterCreate,
 * finds the views and routes the back, send-code and commit clicks to onClick. Back finishes the
 * activity; the other two buttons each show a fixed toast and read neither field.
 */
package com.jalronix.chuxing.ui.sesameCredit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.lib.utils.ToastUtils;

/**
 * Description:芝麻信用身份验证page
 */
public class SesameMesIdentify extends BaseActivity implements View.OnClickListener{

	/**返回*/
	private ImageView IMG_identifySesame_back;
	/**验证手机号*/
	private EditText ET_identifySesame_phone;
	/**验证码*/
	private EditText ET_identifySesame_code;
	/**发送验证码*/
	private Button BT_identifySesame_sentCode;
	/**立即提交*/
	private Button BT_identifySesame_commit;

	@Override
	protected int getLayoutId() {
		return R.layout.sesame_mes_identify;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		init();
	}

	/**
	 * The views must be found here before any click can be handled, because the listeners are
	 * attached only in this method.
	 */
	private void init() {
		IMG_identifySesame_back=(ImageView) findViewById(R.id.img_identifySesame_back);
		IMG_identifySesame_back.setOnClickListener(this);
		ET_identifySesame_phone=(EditText) findViewById(R.id.et_identifySesame_phone);
	
		ET_identifySesame_code=(EditText) findViewById(R.id.et_identifySesame_code);
		BT_identifySesame_sentCode=(Button) findViewById(R.id.bt_identifySesame_sentCode);       
		BT_identifySesame_commit=(Button) findViewById(R.id.bt_identifySesame_commit);
		BT_identifySesame_sentCode.setOnClickListener(this);
		BT_identifySesame_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.img_identifySesame_back:
			this.finish();
			break;
		case R.id.bt_identifySesame_sentCode:
			ToastUtils.showToast("发送验证码，未实现");
			break;
		case R.id.bt_identifySesame_commit:
			ToastUtils.showToast("提交，未有接口");
			break;

		default:
			break;
		}
		
	}

}
