/*
 * Lists the user's dispatch orders (those whose order type is below zero) and lets each row be
 * opened, cancelled, picked up, paid or handed to car control. onResume runs init, which clears
 * the list and caches and asks MyDriveNetApi for going orders; onfindGoingSuccess fills diaoduList
 * and the adapter draws it. While drawing, getView asks for any car detail or bill it lacks, and
 * the callbacks store the answers in carDetailMap and bill10 and redraw. For a rented first row a
 * Timer posts ticks to the Handler, which counts down the cancel window in count and writes it to
 * tvCount; onPause stops it.
 */
package com.jalronix.chuxing.ui.driveOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.driveOrder.bean.PeccancyBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;
import com.jalronix.chuxing.ui.driveOrder.net.CarDetailByIdNetApi;
import com.jalronix.chuxing.ui.driveOrder.net.MyDriveNetApi;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.getCar.bean.CancelOrderResult;
import com.jalronix.chuxing.ui.getCar.bean.GetCarResult;
import com.jalronix.chuxing.ui.getCar.net.GetCarAndCancelApi;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.order.PayOrderActivity;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.AbViewHolder;
import com.jalronix.lib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyDiaodu extends BaseActivity
		implements MyDriveNetApi.MyDriveNetApiCallBack,
			GetCarAndCancelApi.GetCarAndCancelApiCallBack,CarDetailByIdNetApi.CarDetailByIdNetApiCallBack
{
	LoginBean loginBean;
	/**
	 * Non-null only while a countdown runs; getView starts one only when this is null, and both
	 * onPause and the final tick set it back to null.
	 */
	Timer timer;
	/**
	 * Cancel button of the first row that the Handler writes the countdown to; getView sets it
	 * only when null, so later redraws keep the first view it got.
	 */
	TextView tvCount;
	CarDetailByIdNetApi carDetailByIdNetApi;
	MyDriveNetApi myDriveNetApi;
	GetCarAndCancelApi getCarAndCancelApi;
	/**
	 * getView overwrites this with the time left for the first rented order; the Handler and the
	 * clickable check near the end of getView read it.
	 */
	private long count = 15*60*1000;//计时的总时长，单位为毫秒
	/**
	 * Parses order start times, so the server's start time must come in this exact pattern or the
	 * countdown step logs an exception and is skipped.
	 */
	SimpleDateFormat sdf_all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shows the remaining milliseconds as minutes and seconds; for example 570000 ms shows 09:30.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	private ListView listView_diaoduOrder;
	/**
	 * Rebuilt empty on each init; adapter rows, button tags and the pay callback's index all point
	 * into it by position.
	 */
	protected List<RentCarOrderBean> diaoduList;
	/**
	 * Car details keyed by car id, filled only by onfindDetailByIdSuccess; getView reads it before
	 * asking the server again.
	 */
	protected Map<String, Data_Car> carDetailMap;
	/**
	 * Bill answers keyed by order id as a string; a key is stored even for an empty answer, which
	 * tells getView the bill was already fetched.
	 */
	protected Map<String, RequestOrderDetailBean> bill10;
	private MyAdapter_Drive adapter_diaodu;
	private ImageView Img_myDrive_back;
	/**
	 * offset and limit feed only getData_rule, which sends offset*limit as the start, so with 0
	 * and 50 it asks for "0" and "50".
	 */
	private int offset = 0;
	private int limit = 50;
	/**
	 * The dialog and its view and inflater are built once by Show_Order_Going_Dialog and then
	 * reused.
	 */
	private CustomDialog dialog;
	private LayoutInflater inflater_dialog;
	private View view_dialog;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_diaodu;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		loginBean = app.getLoginBean();
		myDriveNetApi = new MyDriveNetApi(this);
		getCarAndCancelApi = new GetCarAndCancelApi(this);
	}
	/**
	 * Runs on every onResume, so views, listeners, the adapter and the order list are rebound and
	 * reloaded each time the screen comes back.
	 */
	private void init()
	{
		carDetailByIdNetApi= new CarDetailByIdNetApi(this);
		listView_diaoduOrder = (ListView)findViewById(R.id.listView_diaoduOrder);
		Img_myDrive_back = (ImageView)findViewById(R.id.img_myDrive_back);
		Img_myDrive_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The progress dialog shown here is removed by onNetDrivefinish when the order request
		// ends.
		showProgressDialog(true);
		showDiaoduListView();
		listView_diaoduOrder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				Bundle b = new Bundle();
				b.putString("id",""+ diaoduList.get(position).getId());
				LogUtil.d("id为"+diaoduList.get(position).getId());
				if(diaoduList.get(position).getData_car() != null)
				{
					// Brand and model are joined with no separator, the same way getView shows the
					// car name.
					b.putString("carName",diaoduList.get(position).getData_car().getCarModelBrand()+diaoduList.get(position).getData_car().getCarModel() );
					b.putString("carPlateNum",""+ diaoduList.get(position).getData_car().getPlateNum());
					b.putString("carImage", "" + diaoduList.get(position).getData_car().getShowImg());
				}
				b.putString("rentParkName", "" + diaoduList.get(position).getRentParkName());
				b.putString("returnParkName",""+ diaoduList.get(position).getReturnParkName());
				b.putSerializable("RentCarOrderBean",diaoduList.get(position));
				Intent intent = new Intent(MyDiaodu.this,MyDriveDetail_all.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	/**
	 * Starts each load from empty collections, so car details and bills are fetched again after
	 * every resume.
	 */
	private void showDiaoduListView() {
		diaoduList = new ArrayList<>();
		carDetailMap= new HashMap<>();
		bill10= new HashMap<>();
		try{
			adapter_diaodu = new MyAdapter_Drive(MyDiaodu.this);
			listView_diaoduOrder.setAdapter(adapter_diaodu);
		}
		catch(Exception ee)
		{
			LogUtil.e("出行异常"+ee.getMessage());
		}
		// The list is empty when the adapter is set; rows appear only after onfindGoingSuccess
		// adds orders and notifies.
		getOrderData();
	}

	protected void getOrderData() {
		//调度中的订单信息获取
		myDriveNetApi.findGoing(app.getLoginBean());
	}
	/**
	 * The row index travels with the request so onfindPayOrderSuccess can find the order it
	 * belongs to.
	 */
	protected void judgePay(String id,int index)
	{
		myDriveNetApi.payOrder(app.getLoginBean(),id, index);
	}
	@Override
	public void onNetDrivefinish() {
		removeProgressDialog();
		}

	@Override
	public void onfindGoingSuccess(List<RentCarOrderBean> datas, long serverTime) {

		if (datas != null && datas.size() > 0)
		{
			for(int i =0 ; i<datas.size();i++)
			{
				RentCarOrderBean rcBean = datas.get(i);
				if(rcBean.getOrderType()<0)
					diaoduList.add(rcBean);
			}
		}
		adapter_diaodu.notifyDataSetChanged();
		LogUtil.e("正在进行中的账单的数量为："+diaoduList.size());

	}

	@Override
	public void onfindDoneSuccess(List<RentCarOrderBean> datas)
	{

	}

	@Override
	public void onfindPayOrderSuccess(RequestOrderDetailBean data, int index) {
		LogUtil.e("onfindPayOrderSuccess()=======>>>>>>>");
		try {
			RentCarOrderBean rentCarOrderBean = diaoduList.get(index);
			// Stored before the checks, so even a null answer marks the order as fetched and
			// getView takes its cached branch next time.
			bill10.put("" + rentCarOrderBean.getId(), data);
			if (data != null && data.getData() != null && data.getData().getBill() != null) {
				if (data.getData().getBill().getStatus() == null || data.getData().getBill().getAmount() == null) {
					LogUtil.e("查看订单列表：订单已完成时支付状态或总金额为空");
					// "-2" with amount "0" marks a missing bill; getView then shows a blank status
					// and hides the buttons.
					rentCarOrderBean.setHasPay("-2");
					rentCarOrderBean.setAmountPay("0");
				} else {
					rentCarOrderBean.setHasPay(data.getData().getBill().getStatus());
					rentCarOrderBean.setAmountPay(data.getData().getBill().getAmount());
					LogUtil.d("订单未支付，金额为：" + data.getData().getBill().getAmount());
				}
			} else {
				LogUtil.e("查看订单列表：订单已完成时支付状态或总金额为空");
				rentCarOrderBean.setHasPay("-2");
				rentCarOrderBean.setAmountPay("0");

			}
			adapter_diaodu.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.e("获取订单支付状态或总金额异常！！！" + e.getMessage());
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts message 22 to the Handler and leaves all view
	 * changes to the main thread.
	 */
	class MyTimeTask extends TimerTask{
		@Override
		public void run() {
			handler.sendEmptyMessage(22);
		}
	}
	/**
	 * Handles the countdown ticks on the thread that created the activity, so it may update
	 * tvCount directly.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 22:
					// Each tick takes off one second, down to 0. For example, 570000 ms becomes
					// 569000 and shows 09:29.
					if(count>0) {
						count = Math.max(count - 1000, 0);
						Date dates = new Date(count);
						String times = sdf.format(dates);
						LogUtil.e("取车页面倒计时，打印时间:"+times);
						if(tvCount!=null)
							tvCount.setText("取消订单(" +times+ ")");
						else
							LogUtil.e("tvCount=====>>>>>>>null");
					}
					else{//回复倒计时之前的状态。
						// At zero the order is treated as billing: the dialog says so, the cancel
						// button is greyed and made not clickable, and the timer is stopped.
						Show_Order_Going_Dialog();
						if(tvCount!=null){
							tvCount.setClickable(false);
							tvCount.setBackgroundResource(R.drawable.corn_gray_2);
							tvCount.setTextColor(getResources().getColor(R.color.aluminum));
							tvCount.setText("取消订单");
						}
						else
							LogUtil.e("tvCount==========>>>>>>>null");
						LogUtil.e("打印时间:结束");
						if (timer != null)
						{
							timer.cancel();//取消计时器
							timer.purge();//清除Timer中所有任务
							timer = null;//释放计时器
						}
					}
					break;
			}
		}
	};
	/**
	 * Builds the inflater, view and dialog only when each is still null, so repeated calls show
	 * the same dialog; its single button just dismisses it.
	 */
	protected void Show_Order_Going_Dialog()
	{
		if(inflater_dialog == null)
			inflater_dialog = LayoutInflater.from(MyDiaodu.this);
		if(view_dialog == null) {
			view_dialog = inflater_dialog.inflate(R.layout.dialog_single_button, null);
			TextView tv_content_dialog = (TextView) view_dialog.findViewById(R.id.tv_dialogSingle_content);
			tv_content_dialog.setText("订单已生效并已开始计费，请尽快取车！");
			view_dialog.findViewById(R.id.tv_dialogSingle_bt_known).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		if(dialog == null){
			dialog = new CustomDialog(MyDiaodu.this, R.style.DialogStyle, view_dialog);
			dialog.setCancelable(true);
			dialog.setOutSideDismiss(R.id.layout_dialog_single);
		}
		dialog.show();

	}

	/**
	 * The answer arrives in onfindDetailByIdSuccess with the same carId, which is how it is
	 * matched to orders.
	 */
	private void getCarDetailData(String carId)
	{
		carDetailByIdNetApi.getCarDetail("", "", carId);
	}

	@Override
	public void onDetailNetFinish() {

	}

	@Override
	public void onfindDetailByIdSuccess(Data_Car data_car, String carId) {
		// Attaches the detail to every order using this car, then redraws so getView finds the id
		// in carDetailMap.
		carDetailMap.put(carId, data_car);
		for(int i = 0; i < diaoduList.size(); i++){
			RentCarOrderBean rentCarOrderBean = diaoduList.get(i);
			if(carId.equals(rentCarOrderBean.getCarId())){
				rentCarOrderBean.setData_car(data_car);
			}
		}
		adapter_diaodu.notifyDataSetChanged();
	}

	/**
	 * Reads the activity's diaoduList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class MyAdapter_Drive extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter_Drive(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return diaoduList.size();
		}

		@Override
		public Object getItem(int position) {
			return diaoduList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so each status branch sets the visibility of the buttons it
			// needs instead of relying on the defaults.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_listview_drive_order, null);
			}
			TextView TV_myDrive_orderNum = AbViewHolder.get(convertView, R.id.tv_myDrive_orderNum);
			TextView TV_myDrive_orderStatus = AbViewHolder.get(convertView, R.id.tv_myDrive_orderStatus);
			TextView TV_myDrive_carName = AbViewHolder.get(convertView, R.id.tv_myDrive_carName);
			TextView TV_myDrive_carPlateNum = AbViewHolder.get(convertView, R.id.tv_myDrive_carPlateNum);
			TextView TV_myDrive_getCarPlace = AbViewHolder.get(convertView, R.id.tv_myDrive_getCarPlace);
			TextView TV_myDrive_returnCarPlace = AbViewHolder.get(convertView, R.id.tv_myDrive_returnCarPlace);
			TextView TV_myDrive_showCarControl = AbViewHolder.get(convertView,R.id.tv_myDrive_showCarControl);
			TextView TV_myDrive_cancelOrder = AbViewHolder.get(convertView,R.id.tv_myDrive_cancelOrder);
			TextView TV_myDrive_getCarNow = AbViewHolder.get(convertView,R.id.tv_myDrive_getCarNow);
			Button BT_myDrive_pay = AbViewHolder.get(convertView,R.id.bt_myDrive_pay);
			RelativeLayout Rlayout_myDrive_Button = AbViewHolder.get(convertView,R.id.rlayout_myDrive_Button);
			final RentCarOrderBean rentCarOrderBean = diaoduList.get(position);
			Data_Car carDetail = null;
			try{
				// Until a reply for this car is stored in the map, each redraw of this row sends
				// another detail request.
				if(carDetailMap.containsKey(rentCarOrderBean.getCarId())){
					carDetail = rentCarOrderBean.getData_car();
					if (carDetail == null) {
						carDetail = carDetailMap.get(rentCarOrderBean.getCarId());
						rentCarOrderBean.setData_car(carDetail);
					}
				}
				else{
					getCarDetailData(""+rentCarOrderBean.getCarId());
				}
			}
			catch(Exception e){
				LogUtil.e("获取carDetailList异常"+e.getMessage());
			}
			try {
				TV_myDrive_orderNum.setText("订单：" + rentCarOrderBean.getId());
				// The status is turned into a string and matched below; each branch sets the label
				// text, its colour and which buttons show.
				String status = ""+rentCarOrderBean.getStatus();
				LogUtil.pd("Mydriver", "status======>>>>>" + status+"<<<<<id====>"+rentCarOrderBean.getId());
				if(StringUtils.isEmptyNotNull(status)){
					status = "未知";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_myDrive_Button.setVisibility(View.GONE);
				}
				else if (status.equals("0")) {
					status = "已取消";
					Rlayout_myDrive_Button.setVisibility(View.GONE);
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
				} else if (status.equals("1")) {
					status = "记录入库";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_myDrive_Button.setVisibility(View.GONE);
				} else if (status.equals("2")) {
					status = "已租车";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					TV_myDrive_cancelOrder.setVisibility(View.VISIBLE);
					TV_myDrive_getCarNow.setVisibility(View.VISIBLE);
					TV_myDrive_showCarControl.setVisibility(View.INVISIBLE);
					BT_myDrive_pay.setVisibility(View.INVISIBLE);
					Rlayout_myDrive_Button.setVisibility(View.VISIBLE);
					TV_myDrive_cancelOrder.setClickable(false);
					// Only the first row drives the countdown, and only when none runs. Example:
					// start 10:00:00 and now 10:05:30 give count = 900000 − 330000 = 570000 ms, so
					// 09:30 remain.
					if(position==0&&timer==null){
						try{
							Date beforeTime = sdf_all.parse(rentCarOrderBean.getStartTime());
							Date nowTime = new Date(System.currentTimeMillis());
							count = beforeTime.getTime()+15*60*1000-nowTime.getTime();
							// The window has already passed: count is held at 0 and the button
							// greyed; the dialog is shown only when tvCount was still unset, so
							// later redraws do not show it again.
							if(count<=0){
								count = 0;
								TV_myDrive_cancelOrder.setBackgroundResource(R.drawable.corn_gray_2);
								TV_myDrive_cancelOrder.setTextColor(getResources().getColor(R.color.aluminum));
								TV_myDrive_cancelOrder.setText("取消订单");
								LogUtil.d("时间计算position == 0 && timer == null) {======>>>>>>>"+"取消订单");
								if(tvCount==null)
								{
									tvCount = TV_myDrive_cancelOrder;
									Show_Order_Going_Dialog();
								}
							}
							else{
								TV_myDrive_cancelOrder.setClickable(true);
								LogUtil.d("时间计算position == 0 && timer == null) {======>>>>>>>"+"能点击");
								if(tvCount==null)
								{
									tvCount = TV_myDrive_cancelOrder;
									timer = new Timer();
									// First tick after one second, then one every second until
									// count reaches zero.
									timer.schedule(new MyTimeTask(), 1000, 1000);
								}
							}
							Date calDate = new Date(count);
							LogUtil.d("时间计算成功 count = "+count+"毫秒, 时间长度为: "+ sdf_all.format(calDate)+" 当前时间为" + sdf_all.format(nowTime) + " 开始时间为"+rentCarOrderBean.getStartTime());
						}
						catch(Exception e){
							LogUtil.e("时间计算异常！！！" + e.getMessage());
						}
					}
				} else if (status.equals("3")) {
					status = "已取车";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					TV_myDrive_cancelOrder.setVisibility(View.INVISIBLE);
					TV_myDrive_getCarNow.setVisibility(View.INVISIBLE);
					BT_myDrive_pay.setVisibility(View.INVISIBLE);
					TV_myDrive_showCarControl.setVisibility(View.VISIBLE);
					Rlayout_myDrive_Button.setVisibility(View.VISIBLE);
				}
				else if(status.equals("10")||status.equals("11")){
					status = "";
					TV_myDrive_cancelOrder.setVisibility(View.INVISIBLE);
					TV_myDrive_getCarNow.setVisibility(View.INVISIBLE);
					TV_myDrive_showCarControl.setVisibility(View.INVISIBLE);
					if(rentCarOrderBean.getId()!=null){
						if(!bill10.containsKey(""+rentCarOrderBean.getId()))
						{
							LogUtil.pd("Mydriver","judgePay======>>>>>");
							Rlayout_myDrive_Button.setVisibility(View.GONE);
							// The reply fills bill10 and hasPay, then redraws, so this row takes
							// the cached branch on its next draw.
							judgePay(rentCarOrderBean.getId(), position);
						}
						else{
							LogUtil.pd("Mydriver","getHasPay======>>>>>"+rentCarOrderBean.getHasPay());
							// hasPay "0" means unpaid: the pay button shows the amount, for
							// example "支付￥25" for amount 25.
							if (rentCarOrderBean.getHasPay().equals("0")) {
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
								status = "未支付";
								BT_myDrive_pay.setText("支付￥"+rentCarOrderBean.getAmountPay());
								BT_myDrive_pay.setVisibility(View.VISIBLE);
								Rlayout_myDrive_Button.setVisibility(View.VISIBLE);
							} else if (rentCarOrderBean.getHasPay().equals("-1")) {
								status = "已取消";
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
								Rlayout_myDrive_Button.setVisibility(View.GONE);
							} else if (rentCarOrderBean.getHasPay().equals("-2")) {
								status = "";
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
								Rlayout_myDrive_Button.setVisibility(View.GONE);
							} else {
								status = "已完成";
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
								Rlayout_myDrive_Button.setVisibility(View.GONE);
							}
						}
					}else{
						LogUtil.e("订单"+position+"的orderId为空");
					}
				}
				else if(status.equals("12")){

					if(rentCarOrderBean.getId()!=null){
						status = "已完成";
						TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
						BT_myDrive_pay.setVisibility(View.GONE);
						Rlayout_myDrive_Button.setVisibility(View.GONE);
					}
					else{

						LogUtil.e("订单"+position+"的orderId为空");
					}
				}

				else {
					LogUtil.e("查看订单列表：订单" + position + "状态为：" +status+" 不符合显示条件");
					Rlayout_myDrive_Button.setVisibility(View.GONE);
				}
				TV_myDrive_orderStatus.setText(status);
				LogUtil.pd("查看订单列表：订单"+ position+"的状态为：" + status);
			}
			catch(Exception e_drive){
				LogUtil.e("Error!!! list_drive=======>"+e_drive.getMessage());
			}
			LogUtil.pd("测试：position：" + position + ", orderId：" + rentCarOrderBean.getId() + ", carId：" + rentCarOrderBean.getCarId());
			try
			{
				// Until the car detail arrives both fields show the loading text; the detail
				// callback's redraw fills them in.
				if(carDetail != null)
				{
					TV_myDrive_carName.setText(carDetail.getCarModelBrand()+ carDetail.getCarModel());
					TV_myDrive_carPlateNum.setText("" + carDetail.getPlateNum());
				}
				else{
					TV_myDrive_carName.setText("正在加载");
					TV_myDrive_carPlateNum.setText("正在加载");
				}
			}
			catch (Exception e){
				LogUtil.e("车辆信息和填入信息异常！！"+e.getMessage());
			}
			TV_myDrive_getCarPlace.setText(""+rentCarOrderBean.getRentParkName());
			TV_myDrive_returnCarPlace.setText(""+rentCarOrderBean.getReturnParkName());
			// Each button keeps its row position as a tag, so the listener looks up the order in
			// diaoduList at click time.
			TV_myDrive_getCarNow.setTag(position);
			TV_myDrive_getCarNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=Integer.parseInt(""+v.getTag());
					RentCarOrderBean order =diaoduList.get(index);
					Confirm_Get(order);
				};
			});
			TV_myDrive_cancelOrder.setTag(position);
			TV_myDrive_cancelOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=Integer.parseInt(""+v.getTag());
					RentCarOrderBean order =diaoduList.get(index);
					cancelOrder(order);
				};
			});
			// Setting the listener made the button clickable again; an expired window keeps it not clickable.
			if(position==0&&count<=0)
				TV_myDrive_cancelOrder.setClickable(false);
			BT_myDrive_pay.setTag(position);
			// Opens the payment screen with the amount taken from the bill answer and action "2".
			BT_myDrive_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=Integer.parseInt(""+v.getTag());
					RentCarOrderBean order =diaoduList.get(index);
					Intent intent = new Intent(MyDiaodu.this, PayOrderActivity.class);               //支付页面跳转
					intent.putExtra("money", "" + order.getAmountPay());
					intent.putExtra("action","2");
					startActivity(intent);
				};
			});

			TV_myDrive_showCarControl.setTag(position);
			TV_myDrive_showCarControl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=Integer.parseInt(""+v.getTag());
					RentCarOrderBean order =diaoduList.get(index);
					Intent intent_getCar = new Intent(MyDiaodu.this, CarControlActivity.class);
					intent_getCar.putExtra("orderId",""+order.getId());
					intent_getCar.putExtra("carId",""+order.getCarId());
					intent_getCar.putExtra("rentParkId",""+order.getRentParkId());
					intent_getCar.putExtra("returnParkId",""+order.getReturnParkId());
					intent_getCar.putExtra("rentParkName",""+order.getRentParkName());
					intent_getCar.putExtra("returnParkName",""+order.getReturnParkName());
					intent_getCar.putExtra("endTime",""+order.getEndTime());
					// The car detail is passed only when it is already cached; otherwise the car
					// control screen gets the ids alone.
					if(carDetailMap.containsKey(order.getCarId())){
						Data_Car car = carDetailMap.get(order.getCarId());
						Bundle b = new Bundle();
						b.putSerializable("carDetail",car);
						intent_getCar.putExtras(b);
					}
					LogUtil.e("orderId = " + order.getId() + ", " + "carId = " + order.getCarId() + ", "+"rentParkId = " + order.getRentParkId() + ", " + "returnParkId = " + order.getReturnParkId());
					startActivity(intent_getCar);
				};
			});
			return convertView;
		}
		/**
		 * Opens the pick-up screen with the order's ids, park names and times; carId and parkId
		 * are passed as they are, the rest as strings.
		 */
		protected void Confirm_Get(RentCarOrderBean order) {
			Intent intent_confirm_rent = new Intent(MyDiaodu.this, GetCarActivity.class);
			intent_confirm_rent.putExtra("orderId",""+order.getId());
			intent_confirm_rent.putExtra("startTime",""+order.getStartTime());
			intent_confirm_rent.putExtra("carId",order.getCarId());
			intent_confirm_rent.putExtra("parkId",order.getRentParkId());
			intent_confirm_rent.putExtra("returnParkId",""+order.getReturnParkId());
			intent_confirm_rent.putExtra("rentParkName", "" + order.getRentParkName());
			intent_confirm_rent.putExtra("returnParkName", "" + order.getReturnParkName());
			intent_confirm_rent.putExtra("endTime",""+order.getEndTime());
			LogUtil.e("orderId = " + order.getId() + ", " + "carId = " + order.getCarId() + ", " + "parkId = " + order.getRentParkId() + ", " + "rentParkName = " + order.getRentParkName() + ", " + "returnParkName = " + order.getReturnParkName());
			Bundle b = new Bundle();
			intent_confirm_rent.putExtras(b);
			startActivity(intent_confirm_rent);
		}

		/**
		 * The progress dialog shown here is removed by onNetGetCarfinish; the result comes to
		 * onfindCancelOrderSuccess.
		 */
		private void cancelOrder(RentCarOrderBean order) {
			showProgressDialog(true);
			getCarAndCancelApi.cancelOrder(app.getLoginBean(),order.getId());
		}
	}

	@Override
	public void onNetGetCarfinish() {
		removeProgressDialog();
	}

	@Override
	public void onfindCancelOrderSuccess(CancelOrderResult data) {
		// A cancel counts as successful only with code 0 and a non-null message; any other answer
		// leaves the list as it is.
		if(data.getMes()!=null&&data.getCode()==0) {
			// A successful cancel calls onPause and onResume to stop the countdown and run init
			// again, which reloads the orders from the server.
			onPause();
			onResume();
		}
	}

	@Override
	public void onfindGetCarSuccess(GetCarResult data) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This stops the ticks while the screen is not visible; tvCount is let go with it, so the
		// list that onResume builds starts a new countdown on its first row.
		if(timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
			tvCount = null;
		}
	}
	/**
	 * Sends offset*limit as the start and limit as the count; the answer comes to loadPeccany,
	 * which only logs.
	 */
	protected void getData_rule(){//获取违章信息
		LogUtil.pe("违章异常getData_rule====>>");
		myDriveNetApi.peccancy_find(app.getLoginBean(), "" + offset * limit, "" + limit);
	}
	@Override
	public void loadPeccany(PeccancyBean data)
	{
		LogUtil.pe("loadPeccany======>>>");
	}
}
