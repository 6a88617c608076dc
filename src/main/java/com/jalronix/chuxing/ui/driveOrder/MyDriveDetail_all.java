/*
 * Shows the detail screen of one rental order: the order id and car data come in through the
 * starting Intent, and each onResume asks the server for the order and its bill. The answer
 * arrives in onfindDetailSuccess; for order status "10" or "11" a second request for the payable
 * amount is made, and its answer arrives in onfindPayOrderSuccess. Both paths end in
 * setInformation, which fills the cost and order panels and shows or hides sections by order
 * status. For status "2" a Timer ticks once a second through the Handler to count down the window
 * in which the order may still be cancelled. Buttons lead to car control, taking the car, paying
 * or cancelling, and the answer to a cancel closes the screen.
 */
package com.jalronix.chuxing.ui.driveOrder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.account.PayActivity;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;
import com.jalronix.chuxing.ui.driveOrder.net.MyDriveDetailNetApi;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.getCar.bean.CancelOrderResult;
import com.jalronix.chuxing.ui.getCar.bean.GetCarResult;
import com.jalronix.chuxing.ui.getCar.net.GetCarAndCancelApi;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the callback of both network helpers, so their answers arrive in the on...
 * methods below, and onNetfinish and onNetGetCarfinish close the progress dialog that each request
 * opens.
 */
public class MyDriveDetail_all extends BaseActivity implements View.OnClickListener,
		MyDriveDetailNetApi.MyDriveNetApiCallBack,GetCarAndCancelApi.GetCarAndCancelApiCallBack {

	private ImageView iv_driveDetail_back,img_driveDetail_carPhoto;
	private TextView tv_driveDetailOrder_orderId,tv_driveDetailOrder_carType,
			tv_driveDetailOrder_carPlateNum,tv_driveDetailOrder_getCarPlace,
			tv_driveDetailOrder_returnCarPlace,tv_driveDetailOrder_orderCreateTime,
			tv_driveDetailOrder_orderCancelTime,tv_driveDetailOrder_rentCarStartTime,
			tv_driveDetailOrder_getCarTime,tv_driveDetailOrder_returnCarTimePresent,
			tv_driveDetailOrder_returnCatTimeReal;
	
	private RelativeLayout rlayout_driveDetail_Button;
	private TextView tv_driveDetail_showCarControl,tv_driveDetail_getCarNow,tv_driveDetail_expectMileage,
			tv_driveDetail_carType,tv_driveDetail_carPlateNum;
	
	/**
	 * Latest server answer, set by both success callbacks and read by setInformation, getCarNow
	 * and the pay button, so those need at least one answer to have arrived first.
	 */
	private RequestOrderDetailBean requestOrderDetailBean;
	/**
	 * Built lazily by Show_Order_Going_Dialog and kept, so later calls reuse the same view and
	 * dialog.
	 */
	private LayoutInflater inflater_dialog;
	private View view_dialog;
	private CustomDialog dialog;
	private Button bt_driveDetail_pay;
	private View view_driveDetail_costDetail;
	/**
	 * These defaults are overwritten in afterCreate by getStringExtra, which gives null for an
	 * extra that is absent.
	 */
	private String id = "";
	private String carName = "";
	private String carPlateNum = "";
	private String carImage = "";
	private String rentParkName = "";
	private String returnParkName = "";
	
	MyDriveDetailNetApi myDriveDetailNetApi;
	
	/**
	 * Replaced in afterCreate by the serializable extra; its car, park and end-time fields are
	 * forwarded to CarControlActivity and GetCarActivity.
	 */
	private RentCarOrderBean rentCarOrderBean = new RentCarOrderBean();
	/**
	 * Created only when the order status is "2"; cancelled in onPause and when the countdown
	 * reaches zero.
	 */
	Timer timer;
    /**
     * Remaining milliseconds of the cancel window (900000 ms is 15 minutes), recomputed in
     * setInformation and lowered by 1000 on each Handler tick.
     */
    private long countTime = 900000;
	private TextView tv_driveDetail_cancelOrder,tv_driveDetailCost_Status,
				tv_driveDetailCost_timeTotal,tv_driveDetailCost_intime,tv_driveDetailCost_overtime,
				tv_driveDetailCost_feeAll,tv_driveDetailCost_intimeFee,tv_driveDetailCost_overtimeFee,
				tv_driveDetailCost_mileageFee , tv_driveDetailCost_deductibleFee,
				tv_driveDetailCost_shouldPay,tv_driveDetailCost_orderStatus;
	private RelativeLayout rlayout_driveDetailOrder_orderCancelTime, rlayout_driveDetailOrder_rentCarStartTime,
							rlayout_driveDetailOrder_getCarTime, rlayout_driveDetailOrder_returnCarTimePresent,
							rlayout_driveDetailOrder_returnCatTimeReal,rlayout_driveDetail_hasnot_getCar;
	private LinearLayout llayout_driveDetail_costDetail, llayout_driveDetail_orderDetail,
							llayout_driveDetailOrder_paytips;
 GetCarAndCancelApi getCarAndCancelApi;

	@Override
	protected int getLayoutId() {
		return R.layout.mydrive_detail_all;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		// Both helpers are built before any request is made and report back to this activity
		// through the callback interfaces.
		myDriveDetailNetApi = new MyDriveDetailNetApi(this);
		getCarAndCancelApi = new GetCarAndCancelApi(this);

		// Closed by onNetfinish once the detail request ends.
		showProgressDialog(true);

		Intent intent_get = getIntent();
		// init runs only inside this branch, so the views are bound only when an Intent is
		// present.
		if (intent_get != null) {
			id = intent_get.getStringExtra("id");
			carName = intent_get.getStringExtra("carName");
			carPlateNum = intent_get.getStringExtra("carPlateNum");
			carImage = intent_get.getStringExtra("carImage");
			rentParkName = intent_get.getStringExtra("rentParkName");
			returnParkName = intent_get.getStringExtra("returnParkName");
			// Replaces the default bean created in the field declaration.
			rentCarOrderBean = (RentCarOrderBean) intent_get.getSerializableExtra("RentCarOrderBean");
			LogUtil.d( "订单详情界面获取的订单id为：" + id +" 车牌:" + carPlateNum
					+ " 车型：" + carName + " 车图" + carImage);
			// Binds the views that setInformation later writes to after the onResume request
			// answers.
			init();
		}
	}

	/**
	 * Binds each view once and makes this activity the click listener of back, pay, car control,
	 * take car and cancel, which onClick tells apart by view id.
	 */
	private void init() {
		
		iv_driveDetail_back = (ImageView) findViewById(R.id.iv_driveDetail_back);
		img_driveDetail_carPhoto = (ImageView) findViewById(R.id.img_driveDetail_carPhoto);
		iv_driveDetail_back.setOnClickListener(this);
		
		bt_driveDetail_pay = (Button) findViewById(R.id.bt_driveDetail_pay);
		bt_driveDetail_pay.setOnClickListener(this);
		view_driveDetail_costDetail = findViewById(R.id.view_driveDetail_costDetail);
		
		rlayout_driveDetail_Button = (RelativeLayout) findViewById(R.id.rlayout_driveDetail_Button);
		rlayout_driveDetail_hasnot_getCar = (RelativeLayout) findViewById(R.id.rlayout_driveDetail_hasnot_getCar);
		rlayout_driveDetailOrder_returnCarTimePresent = (RelativeLayout) findViewById(R.id.rlayout_driveDetailOrder_returnCarTimePresent);
		rlayout_driveDetailOrder_returnCatTimeReal = (RelativeLayout) findViewById(R.id.rlayout_driveDetailOrder_returnCatTimeReal);
		rlayout_driveDetailOrder_orderCancelTime = (RelativeLayout) findViewById(R.id.rlayout_driveDetailOrder_orderCancelTime);
		rlayout_driveDetailOrder_rentCarStartTime = (RelativeLayout) findViewById(R.id.rlayout_driveDetailOrder_rentCarStartTime);
		rlayout_driveDetailOrder_getCarTime = (RelativeLayout) findViewById(R.id.rlayout_driveDetailOrder_getCarTime);

		llayout_driveDetailOrder_paytips = (LinearLayout) findViewById(R.id.llayout_driveDetailOrder_paytips);
		llayout_driveDetail_costDetail = (LinearLayout) findViewById(R.id.llayout_driveDetail_costDetail);
		llayout_driveDetail_orderDetail = (LinearLayout) findViewById(R.id.llayout_driveDetail_orderDetail);


		tv_driveDetail_showCarControl = (TextView) findViewById(R.id.tv_driveDetail_showCarControl);
		tv_driveDetail_getCarNow = (TextView) findViewById(R.id.tv_driveDetail_getCarNow);
		tv_driveDetail_cancelOrder = (TextView)findViewById(R.id.tv_driveDetail_cancelOrder);
		tv_driveDetail_showCarControl.setOnClickListener(this);
		tv_driveDetail_getCarNow.setOnClickListener(this);
		tv_driveDetail_cancelOrder.setOnClickListener(this);
		// Stays disabled until setInformation finds time left in the cancel window for a status
		// "2" order.
		tv_driveDetail_cancelOrder.setEnabled(false);
		tv_driveDetail_expectMileage = (TextView) findViewById(R.id.tv_driveDetail_expectMileage);
		tv_driveDetail_carType = (TextView) findViewById(R.id.tv_driveDetail_carType);
		tv_driveDetail_carPlateNum = (TextView) findViewById(R.id.tv_driveDetail_carPlateNum);
		
		tv_driveDetailCost_Status = (TextView) findViewById(R.id.tv_driveDetailCost_Status);
		tv_driveDetailCost_timeTotal = (TextView) findViewById(R.id.tv_driveDetailCost_timeTotal);
		tv_driveDetailCost_intime = (TextView) findViewById(R.id.tv_driveDetailCost_intime);
		tv_driveDetailCost_overtime = (TextView) findViewById(R.id.tv_driveDetailCost_overtime);
		tv_driveDetailCost_feeAll = (TextView) findViewById(R.id.tv_driveDetailCost_feeAll);
		tv_driveDetailCost_intimeFee = (TextView) findViewById(R.id.tv_driveDetailCost_intimeFee);
		tv_driveDetailCost_overtimeFee = (TextView) findViewById(R.id.tv_driveDetailCost_overtimeFee);
		tv_driveDetailCost_mileageFee = (TextView) findViewById(R.id.tv_driveDetailCost_mileageFee);
		tv_driveDetailCost_deductibleFee = (TextView) findViewById(R.id.tv_driveDetailCost_deductibleFee);
		tv_driveDetailCost_shouldPay = (TextView) findViewById(R.id.tv_driveDetailCost_shouldPay);
		tv_driveDetailCost_orderStatus = (TextView) findViewById(R.id.tv_driveDetailCost_orderStatus);

		tv_driveDetailOrder_orderId = (TextView) findViewById(R.id.tv_driveDetailOrder_orderId);
		tv_driveDetailOrder_carType = (TextView) findViewById(R.id.tv_driveDetailOrder_carType);
		tv_driveDetailOrder_carPlateNum = (TextView) findViewById(R.id.tv_driveDetailOrder_carPlateNum);
		tv_driveDetailOrder_getCarPlace = (TextView) findViewById(R.id.tv_driveDetailOrder_getCarPlace);
		tv_driveDetailOrder_returnCarPlace = (TextView) findViewById(R.id.tv_driveDetailOrder_returnCarPlace);
		tv_driveDetailOrder_orderCreateTime = (TextView) findViewById(R.id.tv_driveDetailOrder_orderCreateTime);
		tv_driveDetailOrder_orderCancelTime = (TextView) findViewById(R.id.tv_driveDetailOrder_orderCancelTime);
		tv_driveDetailOrder_rentCarStartTime = (TextView) findViewById(R.id.tv_driveDetailOrder_rentCarStartTime);
		tv_driveDetailOrder_getCarTime = (TextView) findViewById(R.id.tv_driveDetailOrder_getCarTime);
		tv_driveDetailOrder_returnCarTimePresent = (TextView) findViewById(R.id.tv_driveDetailOrder_returnCarTimePresent);
		tv_driveDetailOrder_returnCatTimeReal = (TextView) findViewById(R.id.tv_driveDetailOrder_returnCatTimeReal);

	}

	/**
	 *显示一个取车按钮的提示消息
	 */
	protected void Show_Order_Going_Dialog() {
		// Only the first call inflates and wires the view, so its text and button listener are set
		// once and shared by all later shows.
		if (inflater_dialog == null) {
			inflater_dialog = LayoutInflater.from(this);
		}
		if (view_dialog == null) {
			view_dialog = inflater_dialog.inflate(R.layout.dialog_single_button, null);
			TextView tv_content = (TextView) view_dialog.findViewById(R.id.tv_dialogSingle_content);
			tv_content.setText("订单已生效并已开始计费，请尽快取车！");
			view_dialog.findViewById(R.id.tv_dialogSingle_bt_known).
					setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button only closes the dialog; it starts nothing else.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		// The dialog wraps the same cached view and can also be closed by touching outside the
		// given layout.
		if (dialog == null) {
			dialog = new CustomDialog(this, R.style.DialogStyle, view_dialog);
			dialog.setCancelable(true);
			dialog.setOutSideDismiss(R.id.layout_dialog_single);
		}
		dialog.show();
	}

	/**
	 * Requests order and bill for the id taken from the Intent; the answer goes to
	 * onfindDetailSuccess.
	 */
	private void initInformation() {
		myDriveDetailNetApi.findBill(app.getLoginBean(), id);
	}

	/**
	 * 网络请求结束
	 */
	@Override
	public void onNetfinish() {
		removeProgressDialog();
	}


	/**
	 * 网络请求 ： 加载订单详情基本信息
	 */
	@Override
	public void onfindDetailSuccess(RequestOrderDetailBean data) {
		requestOrderDetailBean = data;

		// Read without null checks, so the answer must carry data and an order.
		String getValue_orderStatus = data.getData().getOrder().getStatus();
		LogUtil.d( "订单详情页id" +
				data.getData().getOrder().getId() + " ,的状态为" + getValue_orderStatus );

		// For "10" and "11" the screen is not filled yet: a payOrder request with index -1
		// follows, and its answer fills the screen through onfindPayOrderSuccess.
		if(getValue_orderStatus.equals("10") || getValue_orderStatus.equals("11")){
			myDriveDetailNetApi.payOrder(app.getLoginBean(), id, -1);
		}else{
			// Catches any exception from filling, such as a number parse of a non-numeric field,
			// and reports it with a toast instead of ending the screen.
			try {
				setInformation();
			} catch (Exception e) {
				ToastUtils.showToast("详情信息填入界面失败");
				LogUtil.e("详情信息填入界面失败" + e.getMessage());
			}
		}
	}

	/**
	 * 网络请求 ： 获取待支付的金额
	 */
	@Override
	public void onfindPayOrderSuccess(RequestOrderDetailBean data, int index) {
		requestOrderDetailBean = data;
		// When the answer carries no data the screen keeps what it showed before, with no message.
		if(data.getData() != null){
			try {
				setInformation();
			} catch (Exception e) {
				ToastUtils.showToast("详情信息填入界面失败");
				LogUtil.e("详情信息填入界面失败" + e.getMessage());
			}
		}
	}

	/**
	 * Fills two independent halves, bill then order; each is skipped with an error log when
	 * missing, so a missing bill still lets the order half run.
	 */
	private void setInformation(){
		if(requestOrderDetailBean.getData().getBill() != null){
			// The "" + prefix turns the status into text whatever its type, so it can be compared
			// with "0" and "1".
			String getValue_payStatus = "" + requestOrderDetailBean.getData().getBill().getStatus();
			if(!StringUtils.isEmptyNotNull(getValue_payStatus)){
				// "0" shows red unpaid text and the pay button, "1" shows paid, any other text
				// shows other.
				if(getValue_payStatus.equals("0")){
					tv_driveDetailCost_Status.setText("未支付");
					tv_driveDetailCost_Status.setTextColor(this.getResources().getColor(R.color.textf00));
					bt_driveDetail_pay.setVisibility(View.VISIBLE);
				}else if(getValue_payStatus.equals("1")){
					tv_driveDetailCost_Status.setText("已支付");
					LogUtil.d("已支付");
				}else{
					tv_driveDetailCost_Status.setText("其他");
				}
			}else{
				tv_driveDetailCost_Status.setText("空");
				tv_driveDetailCost_Status.setTextColor(this.getResources().getColor(R.color.textf00));
			}

			String getValue_intime = "" + requestOrderDetailBean.getData().getBill().getIntime();
			String getValue_overtime = "" + requestOrderDetailBean.getData().getBill().getOvertime();
			// Minutes default to 0 when empty; for example intime 30 and overtime 15 show 45, 30
			// and 15 minutes.
			int toInt_intime = 0;
			int toInt_overtime = 0;
			if (!StringUtils.isEmptyNotNull(getValue_intime) ) {
				toInt_intime = Integer.parseInt(getValue_intime);
			}
			if (!StringUtils.isEmptyNotNull(getValue_overtime)) {
				toInt_overtime = Integer.parseInt(getValue_overtime);
			}
			LogUtil.d( "（单位:分钟）" + "基本时长为:" + toInt_intime + ", 超时时长为:" + toInt_overtime + ", 总时长为:" + (toInt_intime + toInt_overtime));

			tv_driveDetailCost_timeTotal.setText(toInt_intime + toInt_overtime + "分钟");
			tv_driveDetailCost_intime.setText( toInt_intime + "分钟" );
			tv_driveDetailCost_overtime.setText( toInt_overtime + "分钟" );

			String getValue_intimeFee = "" + requestOrderDetailBean.getData().getBill().getIntimeFee();
			String getValue_overtimeFee = "" + requestOrderDetailBean.getData().getBill().getOvertimeFee();
			String getValue_mileageFee = "" + requestOrderDetailBean.getData().getBill().getMileageFee();
			String getValue_deductibleFee = "" + requestOrderDetailBean.getData().getBill().getDeductibleFee();

			// Each fee defaults to 0 when empty, and a non-numeric value throws out of
			// setInformation into the caller's catch.
			double intimeFee = 0;
			double overtimeFee = 0;
			double mileageFee = 0;
			double deductibleFee = 0;
			if (!StringUtils.isEmptyNotNull(getValue_intimeFee) ) {
				intimeFee = Double.parseDouble(getValue_intimeFee);
			}
			if (!StringUtils.isEmptyNotNull(getValue_overtimeFee)) {
				overtimeFee = Double.parseDouble(getValue_overtimeFee);
			}
			if (!StringUtils.isEmptyNotNull(getValue_mileageFee)) {
				mileageFee = Double.parseDouble(getValue_mileageFee);
			}
			if (!StringUtils.isEmptyNotNull(getValue_deductibleFee)) {
				deductibleFee = Double.parseDouble(getValue_deductibleFee);
			}
			LogUtil.d( "（单位:元）" + "租车费为:" + intimeFee + ", 超时费为:" + overtimeFee + ", 不计免赔费为:" +
					deductibleFee + ", 里程费为：" + mileageFee +", 总费用为:" + (intimeFee + overtimeFee+ deductibleFee+ mileageFee));

			// The total row shows the bill's actual amount as sent, not the sum of the four fees
			// parsed here.
			tv_driveDetailCost_feeAll.setText("￥" + requestOrderDetailBean.getData().getBill().getActualAmount());
			tv_driveDetailCost_intimeFee.setText( "￥" + intimeFee );
			tv_driveDetailCost_overtimeFee.setText( "￥" + overtimeFee );
			tv_driveDetailCost_mileageFee.setText( "￥" + mileageFee );

			tv_driveDetailCost_deductibleFee.setText("￥" + deductibleFee);

			// When the four fees sum below 8 the tips row is shown and the payable text is fixed
			// at 8.00: 3.5 + 0 + 1 + 2 = 6.5 gives 8.00, while 6 + 1 + 0 + 2 = 9 copies the total
			// row text, ￥ sign included.
			if(intimeFee + overtimeFee + deductibleFee + mileageFee < 8 ){
				llayout_driveDetailOrder_paytips.setVisibility(View.VISIBLE);
				tv_driveDetailCost_shouldPay.setText("8.00");
			}else{
				llayout_driveDetailOrder_paytips.setVisibility(View.GONE);
				tv_driveDetailCost_shouldPay.setText(tv_driveDetailCost_feeAll.getText());
			}


		}else{
			LogUtil.e("!!!!!订单详情的费用bill为空 ");
		}

		if(requestOrderDetailBean.getData().getOrder() != null){

			//订单详情基本信息填充
			double mileage = 0;
			// Mileage is end minus start only when both are present, so start 1200.5 and end
			// 1235.0 show 34.5km, and otherwise 0.0km.
			if((!StringUtils.isEmptyNotNull(requestOrderDetailBean.getData().getOrder().getEndMileage()))
					&&(!StringUtils.isEmptyNotNull(requestOrderDetailBean.getData().getOrder().getStartMileage()))){
				mileage = Double.parseDouble(requestOrderDetailBean.getData().getOrder().getEndMileage())
						- Double.parseDouble(requestOrderDetailBean.getData().getOrder().getStartMileage());
			}
			tv_driveDetail_expectMileage.setText( mileage + "km");
			// Header car type and plate come from the Intent, not from the server answer.
			tv_driveDetail_carType.setText("" + carName);
			tv_driveDetail_carPlateNum.setText(""+ carPlateNum);
			// The image address is built by removing a server path prefix from carImage and
			// putting a fixed image host in front; the try keeps a null carImage or a load error
			// from stopping the rest of the filling.
			try {
				String real_url = "http://images.example" + carImage.replace("/apps/dat/www/trip", "");
				loadImageFromUrl(real_url,img_driveDetail_carPhoto);
			}catch (Exception e){
				LogUtil.e("获取汽车图片异常！！"+e.getMessage());
			}

			// The status code is replaced by its display label, and each branch also sets which
			// sections are visible.
			String getValue_orderStatus = "" + requestOrderDetailBean.getData().getOrder().getStatus();
			// An empty status shows as unknown and changes no visibility.
			if (StringUtils.isEmptyNotNull(getValue_orderStatus)) {
				getValue_orderStatus = "未知";
			} else if (getValue_orderStatus.equals("0")) {
				getValue_orderStatus = "已取消";
				rlayout_driveDetail_Button.setVisibility(View.GONE);
				llayout_driveDetail_costDetail.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCatTimeReal.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCarTimePresent.setVisibility(View.GONE);
				rlayout_driveDetailOrder_orderCancelTime.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_rentCarStartTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_getCarTime.setVisibility(View.GONE);
			} else if (getValue_orderStatus.equals("1")) {
				// 状态1保持原值，不调整界面
			} else if (getValue_orderStatus.equals("2")) {
				getValue_orderStatus = "已租车";
				rlayout_driveDetail_Button.setVisibility(View.VISIBLE);
				rlayout_driveDetail_hasnot_getCar.setVisibility(View.VISIBLE);
				tv_driveDetail_getCarNow.setVisibility(View.VISIBLE);
				tv_driveDetail_cancelOrder.setVisibility(View.VISIBLE);
				tv_driveDetail_showCarControl.setVisibility(View.GONE);
				bt_driveDetail_pay.setVisibility(View.GONE);
				llayout_driveDetail_costDetail.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCatTimeReal.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCarTimePresent.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_orderCancelTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_rentCarStartTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_getCarTime.setVisibility(View.GONE);

				//开启定时器  显示取消订单倒计时
				try {
					// Start time is parsed as yyyy-MM-dd HH:mm:ss; e.g. start 10:00:00 and now
					// 10:05:30 give 900000 - 330000 = 570000 ms (9:30 left) and enable cancelling,
					// while now 10:20:00 gives a negative value that is clamped to 0, so
					// cancelling stays disabled.
					Date beforeTime = sdf_all.parse( requestOrderDetailBean.getData().getOrder().getStartTime());
					Date nowTime = new Date(System.currentTimeMillis());
					countTime = beforeTime.getTime() + 900000 - nowTime.getTime();
					if( countTime <= 0 ){
						countTime = 0;
					}else{
						tv_driveDetail_cancelOrder.setEnabled(true);
					}
					Date calDate = new Date(countTime);

					LogUtil.d( "时间计算成功 count = " + countTime + "毫秒, 时间长度为: " + sdf_all.format(calDate)
							+ " 当前时间为" + sdf_all.format(nowTime) + " 开始时间为" +  requestOrderDetailBean.getData().getOrder().getStartTime());

					// First tick after one second, then every second; each tick posts to the
					// Handler on the main thread.
					timer = new Timer();
					// Since onResume repeats the request, each return to this screen builds a
					// fresh Timer here, while onPause has cancelled the one before.
					timer.schedule(new MyTimeTask(), 1000, 1000);
				} catch (Exception e) {
					// A start time that fails to parse leaves countTime as it was and starts no
					// timer.
					LogUtil.e("时间计算异常！！！" + e.getMessage());
				}

			} else if (getValue_orderStatus.equals("3")) {
				// A taken car shows the car control link and the real pick-up time row.
				getValue_orderStatus = "已取车";
				rlayout_driveDetail_Button.setVisibility(View.VISIBLE);
				rlayout_driveDetail_hasnot_getCar.setVisibility(View.GONE);
				tv_driveDetail_showCarControl.setVisibility(View.VISIBLE);
				bt_driveDetail_pay.setVisibility(View.GONE);
				llayout_driveDetail_costDetail.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCatTimeReal.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCarTimePresent.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_orderCancelTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_rentCarStartTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_getCarTime.setVisibility(View.VISIBLE);

			} else if (getValue_orderStatus.equals("10")) {
				getValue_orderStatus = "已还车";
				rlayout_driveDetail_Button.setVisibility(View.GONE);
				rlayout_driveDetail_hasnot_getCar.setVisibility(View.GONE);
				tv_driveDetail_showCarControl.setVisibility(View.GONE);
				llayout_driveDetail_costDetail.setVisibility(View.GONE);
				rlayout_driveDetailOrder_returnCatTimeReal.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_returnCarTimePresent.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_orderCancelTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_rentCarStartTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_getCarTime.setVisibility(View.VISIBLE);
			} else if (getValue_orderStatus.equals("11")) {
				getValue_orderStatus = "未支付";
				rlayout_driveDetail_Button.setVisibility(View.VISIBLE);
				// The pay label reads the bill amount, so a status "11" order needs a bill in the
				// answer or the caller's catch reports failure.
				bt_driveDetail_pay.setText("支付￥"+ requestOrderDetailBean.getData().getBill().getAmount() );
				rlayout_driveDetail_hasnot_getCar.setVisibility(View.GONE);
				tv_driveDetail_showCarControl.setVisibility(View.GONE);
				llayout_driveDetail_costDetail.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_returnCatTimeReal.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_returnCarTimePresent.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_orderCancelTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_rentCarStartTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_getCarTime.setVisibility(View.VISIBLE);
			} else {
				// Any status not matched above is shown as completed and logged as unexpected.
				getValue_orderStatus = "已完成";
				rlayout_driveDetail_hasnot_getCar.setVisibility(View.GONE);
				tv_driveDetail_showCarControl.setVisibility(View.GONE);
				llayout_driveDetail_costDetail.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_returnCatTimeReal.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_returnCarTimePresent.setVisibility(View.VISIBLE);
				rlayout_driveDetailOrder_orderCancelTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_rentCarStartTime.setVisibility(View.GONE);
				rlayout_driveDetailOrder_getCarTime.setVisibility(View.VISIBLE);
				LogUtil.e("订单状态为其他: " + getValue_orderStatus);
			}
			LogUtil.d("订单状态为: " + getValue_orderStatus);
			tv_driveDetailCost_orderStatus.setText( getValue_orderStatus );
			// Red text for every label except completed and cancelled.
			if(!(getValue_orderStatus.equals("已完成")) && !(getValue_orderStatus.equals("已取消"))){
				tv_driveDetailCost_orderStatus.setTextColor(this.getResources().getColor(R.color.textf00));
			}



			// The lower order panel repeats the header values by copying their text, and shows the
			// server's times as text.
			tv_driveDetailOrder_orderId.setText("" + requestOrderDetailBean.getData().getOrder().getId());
			tv_driveDetailOrder_carType.setText( tv_driveDetail_carType.getText());
			tv_driveDetailOrder_carPlateNum.setText( tv_driveDetail_carPlateNum.getText());
			tv_driveDetailOrder_getCarPlace.setText(rentParkName);
			tv_driveDetailOrder_returnCarPlace.setText(returnParkName);
			tv_driveDetailOrder_orderCreateTime.setText(""+ requestOrderDetailBean.getData().getOrder().getCreateTime());
			tv_driveDetailOrder_orderCancelTime.setText(""+ requestOrderDetailBean.getData().getOrder().getCancelTime());
			tv_driveDetailOrder_rentCarStartTime.setText(""+requestOrderDetailBean.getData().getOrder().getCreateTime());
			tv_driveDetailOrder_getCarTime.setText("" + requestOrderDetailBean.getData().getOrder().getUseTime());
			tv_driveDetailOrder_returnCarTimePresent.setText("" + requestOrderDetailBean.getData().getOrder().getEndTime());
			tv_driveDetailOrder_returnCatTimeReal.setText("" + requestOrderDetailBean.getData().getOrder().getReturnTime());

		}else{
			LogUtil.e("!!!!!订单详情的订单order为空 ");
		}
	}



	/**
	 * Dispatches by the id of the clicked view; each listener was set in init.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_driveDetail_back:
			finish();
			break;
		case R.id.tv_driveDetail_showCarControl:
			// Order id comes from the Intent and the rest from rentCarOrderBean, each made a
			// String by the "" + prefix.
			Intent intent_control = new Intent(this, CarControlActivity.class);

			intent_control.putExtra("orderId", id);
			intent_control.putExtra("carId", "" + rentCarOrderBean.getCarId());
			intent_control.putExtra("rentParkId", "" + rentCarOrderBean.getRentParkId());
			intent_control.putExtra("returnParkId", "" + rentCarOrderBean.getReturnParkId());
			intent_control.putExtra("returnParkName", "" + rentCarOrderBean.getReturnParkName());
			intent_control.putExtra("rentParkName", "" + rentCarOrderBean.getRentParkName());
			intent_control.putExtra("endTime", "" + rentCarOrderBean.getEndTime());

			startActivity(intent_control);
			break;
		case R.id.tv_driveDetail_getCarNow :
			getCarNow();
			break;
		case R.id.tv_driveDetail_cancelOrder:
			Show_Cancel_Dialog();
			break;
		case R.id.bt_driveDetail_pay:
			// Pay screen gets detailid "0", action "2" and the bill amount, so a bill must have
			// been loaded.
			Intent intent_pay = new Intent(this, PayActivity.class);
			intent_pay.putExtra("detailid", "0");
			intent_pay.putExtra("money", requestOrderDetailBean.getData().getBill().getAmount());
			intent_pay.putExtra("action", "2");
			startActivity(intent_pay);
			break;
		default:
			break;
		}
	}

	/**
	 * Confirmation before cancelling: the positive button starts cancelOrder, the negative one
	 * only closes the dialog.
	 */
	protected void Show_Cancel_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("一天内只能取消3次订单，超过3次当天将不能再租车。是否确认取消订单？");

		builder.setTitle("提示");

		builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}


	/**
	 * Progress is removed by onNetGetCarfinish, and the answer goes to onfindCancelOrderSuccess.
	 */
	public void cancelOrder() {
		showProgressDialog(true);
		getCarAndCancelApi.cancelOrder(app.getLoginBean(), id);
	}


	/**
	 * Order, car and park ids come from the server answer, park names and end time from
	 * rentCarOrderBean; the detail screen then finishes so it is not left behind GetCarActivity.
	 */
	public void getCarNow(){

		Intent intent_confirm_rent = new Intent(this,GetCarActivity.class);
		intent_confirm_rent.putExtra("orderId","" + requestOrderDetailBean.getData().getOrder().getId());
		intent_confirm_rent.putExtra("startTime",""+requestOrderDetailBean.getData().getOrder().getStartTime());
		intent_confirm_rent.putExtra("carId","" + requestOrderDetailBean.getData().getOrder().getCarId());
		intent_confirm_rent.putExtra("parkId","" + requestOrderDetailBean.getData().getOrder().getParkId());
		intent_confirm_rent.putExtra("rentParkName", "" + rentCarOrderBean.getRentParkName());
		intent_confirm_rent.putExtra("returnParkName", "" + rentCarOrderBean.getReturnParkName());
		intent_confirm_rent.putExtra("returnParkId", "" + rentCarOrderBean.getReturnParkId());
		intent_confirm_rent.putExtra("endTime", "" + rentCarOrderBean.getEndTime());

		LogUtil.e( "orderId = " + requestOrderDetailBean.getData().getOrder().getId()
		 + ", carId = " + requestOrderDetailBean.getData().getOrder().getCarId()
		 + ", parkId = " + requestOrderDetailBean.getData().getOrder().getParkId()
		 );

		Bundle b = new Bundle();
		intent_confirm_rent.putExtras(b);
		startActivity(intent_confirm_rent);
        finish();  //关闭本界面
	}

	@Override
	public void onNetGetCarfinish() {
		removeProgressDialog();
	}

	@Override
	public void onfindGetCarSuccess(GetCarResult data) {

	}

	@Override
	public void onfindCancelOrderSuccess(CancelOrderResult data) {
		// This screen closes on every answer to the cancel, a failed one too, instead of reloading.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initInformation();
	}

	/**
	 * sdf_all parses the server's start time; sdf turns the remaining milliseconds into
	 * minutes:seconds for the cancel button.
	 */
	SimpleDateFormat sdf_all =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	@Override
	protected void onPause() {
		super.onPause();
		if(timer != null){
			timer.cancel();
			timer.purge();
		}

	}

	/**
	 * Created with the activity on the main thread, so messages run there and may change views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 22:
					// Each tick lowers countTime by 1000 and not below 0: 570000 becomes 569000
					// and shows 09:29; 1000 becomes 0 and shows 00:00, and the following tick
					// takes the else branch.
					if( countTime > 0 ) {

						countTime = Math.max(countTime - 1000, 0);
						Date dates =new Date(countTime);
						String times = sdf.format(dates);
						LogUtil.e("取车页面倒计时，打印时间:" + times);
						tv_driveDetail_cancelOrder.setText("取消订单" + "(" + times + ")");
					}else{
						// At zero the notice dialog is shown, cancelling is disabled and greyed,
						// and the timer is stopped so the notice appears once per timer.
						Show_Order_Going_Dialog();
						tv_driveDetail_cancelOrder.setEnabled(false);
						tv_driveDetail_cancelOrder.setBackgroundResource(R.drawable.corn_gray_2);
						tv_driveDetail_cancelOrder.setTextColor(getResources().getColor(R.color.aluminum));
						tv_driveDetail_cancelOrder.setText("取消订单");
						LogUtil.e("打印时间:" + "结束");
						if(timer != null){
							timer.cancel();
							timer.purge();
						}
					}
					break;
			}
		}
	};

	/**
	 * Runs on the Timer thread and only posts message 22, leaving all view work to the Handler.
	 */
	class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(22);
		}
	}


}
