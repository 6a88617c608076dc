/*
 * Shows the screen for opening the credit service. init finds the views, fills the phone text from
 * the app's LoginBean and sends clicks to onClick. Back closes the screen, and the open button
 * starts AgreeSesameCredit, the next step before SesameMesIdentify.
 */
package com.jalronix.chuxing.ui.sesameCredit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.base.BaseActivity;

/**
 * Description:开通芝麻信用page
 */
public class OpenSesameCredit extends BaseActivity implements View.OnClickListener {

	/**界面返回*/
	private ImageView IMG_openSesame_back;
	/**显示用户绑定手机号 */
	private TextView TV_openSesame_phone;
	/**开通*/
	private Button BT_openSesame;

	@Override
	protected int getLayoutId() {
		return R.layout.sesame_open;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		IMG_openSesame_back = (ImageView) findViewById(R.id.img_openSesame_back);
		IMG_openSesame_back.setOnClickListener(this);

		TV_openSesame_phone = (TextView) findViewById(R.id.tv_openSesame_phone);

		BT_openSesame = (Button) findViewById(R.id.bt_openSesame);
		BT_openSesame.setOnClickListener(this);

		//绑定用户手机号
		LoginBean loginBean = app.getLoginBean();
		TV_openSesame_phone.setText(loginBean.getPhone());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_openSesame_back:
			this.finish();
			break;
		case R.id.bt_openSesame:
			//开通芝麻信用，去同意
			Intent intent = new Intent(this,AgreeSesameCredit.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}

	}

}
