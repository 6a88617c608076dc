/*
 * Shows the credit-service agreement screen. init, run from afterCreate, finds the back image, the
 * explanation text and the agree button, and routes all three clicks to onClick. Back closes the
 * screen, agree opens SesameMesIdentify, and the text opens an explanation dialog.
 */
package com.jalronix.chuxing.ui.sesameCredit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;

/**
 * Description:同意芝麻信用page
 */
public class AgreeSesameCredit extends BaseActivity implements View.OnClickListener{

	/**界面返回*/
	private ImageView IMG_agreeSesame_back;
	/**展示dialog*/
	private TextView TV_agreeSesame_what;
	/**同意*/
	private Button BT_agreeSesame;

	@Override
	protected int getLayoutId() {
		return R.layout.sesame_agree_protocol;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		IMG_agreeSesame_back=(ImageView) findViewById(R.id.img_agreeSesame_back);
		IMG_agreeSesame_back.setOnClickListener(this);
		
		TV_agreeSesame_what=(TextView) findViewById(R.id.tv_agreeSesame_what);
		TV_agreeSesame_what.setOnClickListener(this);
		
		BT_agreeSesame=(Button) findViewById(R.id.bt_agreeSesame);
		BT_agreeSesame.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_agreeSesame_back:
			this.finish();
			break;
		case R.id.bt_agreeSesame:
			//同意，去认证
			Intent intent = new Intent(this,SesameMesIdentify.class);
			// This screen is not finished here, so it stays on the back stack under
			// SesameMesIdentify and returning from there lands back on it.
			this.startActivity(intent);
			break;
		case R.id.tv_agreeSesame_what:
			//芝麻信用说明
			 Sesame_Dialog();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 对话框
	 */
	protected void Sesame_Dialog() {
		
		// A new dialog is built on each tap. The positive button's listener can stay empty because
		// AlertDialog closes itself when one of its buttons is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("芝麻信用分是芝麻信用对海量信息数据的综合处理和评估，主要包含了用户信用历史、行为偏好、履约能力、身份特质、人脉关系五个维度。芝麻信用基于阿里巴巴的电商交易数据和蚂蚁金服的互联网金融数据，并与公安网等公共机构以及合作伙伴建立数据合作，与传统征信数据不同，芝麻信用数据涵盖了信用卡还款、网购、转账、理财、水电煤缴费、租房信息、住址搬迁历史、社交关系等等");
		builder.setTitle("芝麻信用是依据方方面面的数据而设计的信用体系");

		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
				
					}
				});
		
		builder.create().show();
	}

}
