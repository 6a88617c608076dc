/*
 * Sends the three return-car requests through ChuxingApi (inspection photo submit, in-park check
 * by coordinates, and the final return) and turns each server reply into a call on the
 * ReturnCarApiCallBack given to the constructor. Each request gets its own HttpResponseHandler
 * that carries a readable copy of the request URL and parameters. When a reply arrives, the
 * handler logs it, signals onNetfinish, and shows that copy plus the response in one reused dialog
 * when Config.showDialogData is on. Replies are judged by their code field, with 0 meaning
 * success, and failures end in a toast.
 */
package com.jalronix.chuxing.ui.returnCar.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.returnCar.bean.ResultInParkBean;
import com.jalronix.chuxing.ui.returnCar.bean.ReturnCarResultBean;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class ReturenCarApi {

	private Context context;
	private ReturnCarApiCallBack callBack;

	/** 
	 * 提交验车信息
	 * @param loginbean 用户信息
	 * @param TYPE 第几次验车
	 * @param id 订单Id
	 * @param parkNum 地址
	 * @param parkId 还车地点Id
	 * @param imgurls 验车照片URL
	 */
	public void commitCheckCar(LoginBean loginbean, String TYPE, String id,
			String parkNum, String carId, String parkId, List<String> imgurls) {
		try {
			// Builds one numbered line per image URL, used only in the debug text; URLs a and b
			// give imgurls[0]:a and imgurls[1]:b, each on its own line.
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < imgurls.size(); i++) {
				sb.append("\nimgurls["+i+"]:"+imgurls.get(i));
			}
			// TYPE + "" passes TYPE on as a String, so a null TYPE becomes "null". The long string
			// built here is never sent; it only feeds the dialog shown on reply.
			ChuxingApi.submit(loginbean, TYPE + "", id, parkNum, carId,parkId,
					imgurls, new CallBack("请求URL:\n"
							+ "http://trip.example/"
							+ "rentCarOrderPic/submit?uid="
							+ loginbean.getData().getUid() + "&token="
							+ loginbean.getData().getToken()
							+ "\n\n请求参数：\nid:" + id + "\ntype:" + TYPE
							+ "\naddress:" + parkNum +"\ncarId:" + carId + "\nparkId:" + parkId
							+ sb.toString()));
		} catch (Exception e) {
			// Any exception while building the text or starting the submit lands here. onNetfinish
			// still fires so the caller hears that the request ended, but commitCheckCarCallback
			// is not called on this path.
			ToastUtils.showToast("请求次数频繁，请稍后重试");
			LogUtil.e("提交异常!!!" + e.getMessage());
			callBack.onNetfinish();
		}
	}

	/**
	 * 通过经纬度判断是否在停车场
	 * @param loginbean 登录bean
	 * @param orderId 订单Id
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void judgeInPark(LoginBean loginbean, String orderId, double latitude,
			double longitude) {
		// Unlike commitCheckCar, this has no try/catch, so an exception thrown while building the
		// request reaches the caller and onNetfinish is not called.
		ChuxingApi.judgeInPark(loginbean, orderId, latitude, longitude,
				new JudgeInParkCallBack("请求URL:\n" + "http://trip.example/"
						+ "rentCarOrder/carReturn?uid="
						+ loginbean.getData().getUid() + "&token="
						+ loginbean.getData().getToken() + "\n\n请求参数：\nid:"
						+ orderId + "\nlatitude:" + latitude + "\nlongitude:"
						+ longitude));
	}

	/**
	 * 还车
	 * @param loginbean 登录bean
	 * @param id 订单id
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void returnCar(LoginBean loginbean, String id, double latitude,
			double longitude) {
		ChuxingApi.returnCar(loginbean, id, latitude, longitude,
				new ReturnCarCallBack("请求URL:\n" + "http://trip.example/"
						+ "rentCarOrder/returnCar?uid="
						+ loginbean.getData().getUid() + "&token="
						+ loginbean.getData().getToken() + "\n\n请求参数：\nid:"
						+ id + "\nlatitude:" + latitude + "\nlongitude:"
						+ longitude));

	}

	public ReturenCarApi(Context context, ReturnCarApiCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * showQuestionMaker creates these on first use and keeps them, so every later debug message
	 * reuses one view and one dialog and only replaces the text.
	 */
	private View view_question;
	private CustomDialog dalog_question;
	private TextView content;

	private void showQuestionMaker(String string) {
		// With the flag off nothing is shown, although every request still builds its debug text.
		if (Config.showDialogData) {
			if (view_question == null) {
				view_question = LayoutInflater.from(context).inflate(
						R.layout.dialog_return_text, null);
				content = (TextView) view_question.findViewById(R.id.content);
				view_question.findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dalog_question != null&& dalog_question.isShowing()) {
									dalog_question.dismiss();
								}
							}
						});
			}
			if (dalog_question == null) {
				dalog_question = new CustomDialog(context, R.style.DialogStyle,view_question);
				dalog_question.setCancelable(true);
			}
			content.setText(string);
			dalog_question.show();

		}

	}

	/**
	 * 提交验车信息 回调函数
	 */
	class CallBack extends HttpResponseHandler {
		private String request;

		public CallBack(String request) {
			this.request = request;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			LogUtil.e("response====>>>" + response);
			// onNetfinish runs before the code is checked, so the caller hears that the request
			// ended before it learns the outcome.
			callBack.onNetfinish();
			showQuestionMaker(request + "\n\n返回结果：\n" + response);
			// Only code 0 counts as success. Any other value, including whatever getIntForKey
			// returns for a missing key, is reported as -1.
			int code = GsonUtils.getIntForKey(response, "code");
			if (code == 0) {
				LogUtil.d("验车信息提交成功");
				callBack.commitCheckCarCallback(0);
			} else {
				callBack.commitCheckCarCallback(-1);
				ToastUtils.showToast("请求次数频繁，请稍后重试");
				LogUtil.e("验车信息提交失败");
			}
		}

		@Override
		public void onFailure(Request request, Exception exception) {
			super.onFailure(request, exception);
			// A transport failure calls only onNetfinish and never commitCheckCarCallback, so no
			// result code reaches the caller.
			callBack.onNetfinish();
			ToastUtils.showToast("请求次数频繁，请稍后重试");
			LogUtil.e("验证信息提交异常！！" + exception.getMessage());
		}

	}

	/**
	 * 判断座标是否在停车场内 回调函数
	 * 
	 */
	private class JudgeInParkCallBack extends HttpResponseHandler {

		private String request;

		public JudgeInParkCallBack(String request) {
			this.request = request;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			LogUtil.e("response====>>>" + response);
			callBack.onNetfinish();
			showQuestionMaker(request + "\n\n返回结果：\n" + response);
			// 空字符串的data替换为null再解析
			if (response.contains("\"data\":\"\"")) {
				response=response.replaceAll("\"data\":\"\"", "\"data\":null");
			}
			ResultInParkBean data = GsonUtils.getData(response,ResultInParkBean.class);
			LogUtil.e("data==>>>"+data);
			// Every branch here calls judegInParkCallback. On error the caller gets a new empty
			// ResultInParkBean rather than null, and the server's mes text is shown when it is
			// non-empty.
			if (data != null) {
				if (data.getCode() == 0) {
					//判断座标是否在停车场内回调函数
					callBack.judegInParkCallback(data);
				} else {
					callBack.judegInParkCallback(new ResultInParkBean());
					String mess =data.getMes();
					if (StringUtils.isEmptyNotNull(mess)) {
						mess="请求次数频繁，请稍后重试";
					}
					ToastUtils.showToast(mess);
				}
			} else {
				callBack.judegInParkCallback(new ResultInParkBean());
				ToastUtils.showToast("请求次数频繁，请稍后重试");
				LogUtil.e("判断车辆是否在停车场失败!!");
			}

		}

		@Override
		public void onFailure(Request request, Exception exception) {
			super.onFailure(request, exception);
			callBack.onNetfinish();
			ToastUtils.showToast("请求次数频繁，请稍后重试");
			LogUtil.e("判断是否在停车场异常！！" + exception.getMessage());
		}

	}

	/**
	 * 还车 回调函数
	 * 
	 */
	private class ReturnCarCallBack extends HttpResponseHandler {

		private String request;

		public ReturnCarCallBack(String request) {
			this.request = request;
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			LogUtil.e("response==>>>" + response);
			showQuestionMaker(request + "\n\n返回结果：\n" + response);
			// This handler shows the dialog before calling onNetfinish, the reverse of the other
			// two handlers.
			callBack.onNetfinish();
			ReturnCarResultBean resultBean = GsonUtils.getData(response,
					ReturnCarResultBean.class);
			if (resultBean != null) {
				if (resultBean.getCode() == 0) {
					// data is judged as text. With code 0, data 15 gives "15" and counts as a
					// return; data 0 or -2 gives "0" or "-2" and only shows the message, without
					// calling returnCarCallback.
					String data = resultBean.getData()+"";
					if (StringUtils.isEmptyNotNull(data) == false
							&& data.equals("0") == false
							&& data.startsWith("-") == false) {
						ToastUtils.showToast("还车成功");
						callBack.returnCarCallback(resultBean);
					} else {
						String mess=resultBean.getMes();
						if(StringUtils.isEmptyNotNull(mess))
						  mess="请求次数频繁，请稍后重试";
						ToastUtils.showToast(mess);
					}
					
				} else {
					String mess=resultBean.getMes();
					// In this branch a message longer than 20 characters is also replaced by the
					// default toast text, and no callback reaches the caller.
					if(StringUtils.isEmptyNotNull(mess)||mess.length()>20)
					 mess="请求次数频繁，请稍后重试";
					ToastUtils.showToast(mess);
				}
			} else {
				// Only a reply that cannot be parsed produces a callback with an empty
				// ReturnCarResultBean.
				callBack.returnCarCallback(new ReturnCarResultBean());
				ToastUtils.showToast("请求次数频繁，请稍后重试");
				LogUtil.e("还车出错!!");
			}
		}

		@Override
		public void onFailure(Request request, Exception exception) {
			super.onFailure(request, exception);
			callBack.onNetfinish();
			ToastUtils.showToast("请求次数频繁，请稍后重试");
			LogUtil.e("还车异常！！！" + exception.getMessage());
		}
	}
	
	/**
	 * 网络请求回调接口
	 */
	public interface ReturnCarApiCallBack{
		/** 请求返回执行操作 */
		public void onNetfinish();
		/** 提交验车信息回调 */
		public void commitCheckCarCallback(int resultCode);
		/** 是否在停车场 */
		public void judegInParkCallback(ResultInParkBean bean);
		/** 还车 */
		public void returnCarCallback(ReturnCarResultBean bean);
	}
}
