/*
 * Shows the signed-in user's rental orders and traffic violation records in two lists on one
 * screen, switched by a radio group. Every resume rebuilds both lists. Ongoing orders are
 * requested first and only those with a positive order type are kept; finished orders from a
 * second request are then appended. The order adapter asks for missing car details and bills while
 * it renders rows, and the network callbacks store the results in carDetailMap and bill10 before
 * redrawing. For a status "2" order in the first row, a Timer posts a message each second to the
 * handler, which counts down the 15-minute cancel window on that row's cancel button.
 */
package com.jalronix.chuxing.ui.driveOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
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

/**
 * Serves as the callback target for all three network helpers it creates, so each result method
 * below receives data for requests made by this activity.
 */
public class MyDrive extends BaseActivity implements MyDriveNetApi.MyDriveNetApiCallBack, GetCarAndCancelApi.GetCarAndCancelApiCallBack, CarDetailByIdNetApi.CarDetailByIdNetApiCallBack {

	/**
	 * Backs the order list: ongoing orders with a positive order type come first, then finished
	 * orders. Row tags and judgePay use indexes into this list, so its order must stay fixed while
	 * those requests are pending.
	 */
	protected List<RentCarOrderBean> cxList;
	/**
	 * Keyed by car id. A present key means the details have arrived, and getView checks this with
	 * containsKey before it requests them again.
	 */
	protected Map<String, Data_Car> carDetailMap;
	/**
	 * Keyed by order id as a string. A key is stored even when the bill response is null, so a
	 * present key means the bill was answered and getView does not ask again.
	 */
	protected Map<String, RequestOrderDetailBean> bill10;
	/**
	 * Violation records shown by MyAdapter_Rule, filled by loadPeccany.
	 */
	protected ArrayList<PeccancyBean.DataBeanX.DataBean> listItem_r;
	private MyAdapter_Drive adapter_drive;
	MyAdapter_Rule adapter_rule;
	private ImageView Img_myDrive_back;
	private RadioGroup RG_drives;
	private ListView listview_drive, listview_ruleRecord;
	/**
	 * The inflater, view and dialog below are created on first use by Show_Order_Going_Dialog and
	 * reused on later calls.
	 */
	private LayoutInflater inflater_dialog;
	private View view_dialog;
	private CustomDialog dialog;
	/**
	 * One intent is reused for every order click, and each click merges a new bundle into it.
	 */
	Intent intent_toDriveDetail = null;

	CarDetailByIdNetApi carDetailByIdNetApi;
	MyDriveNetApi myDriveNetApi;
	GetCarAndCancelApi getCarAndCancelApi;
	LoginBean loginBean;
	// Remaining time (ms) of the 15-minute window in which an order can be cancelled
	private long count = 1000 * 60 * 15;
	/**
	 * A non-null timer means a countdown is running. getView starts a new one only when this is
	 * null.
	 */
	Timer timer;
	/**
	 * The cancel button of the first row, bound when that row's countdown starts or expires, and
	 * updated on each tick.
	 */
	TextView tvCount;
	/**
	 * Parses order start times, and formats times for the log.
	 */
	SimpleDateFormat sdf_all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Formats the remaining count as minutes and seconds. For example, 570000 ms formats as
	 * "09:30".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	// Paging parameters
	private int offset = 0;
	/**
	 * offset stays 0 in this code, so the finished-order and violation requests both ask for the
	 * first 50 rows, as start "0" and size "50".
	 */
	private int limit = 50;

	/**
	 * Created on the activity's thread, so ticks that MyTimeTask posts from the Timer thread are
	 * handled here, where the button can be changed.
	 */
	Handler handler = new Handler() {

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 22:
					// Each tick removes 1000 ms, down to 0. With count at 570000, the 570th tick
					// reaches 0 and the next tick takes the else branch.
					if (count > 0) {
						count = Math.max(count - 1000, 0);

						// The remaining milliseconds are read as a Date only so that sdf can print
						// their minute and second fields.
						Date dates = new Date(count);
						String times = sdf.format(dates);
						LogUtil.e("\u53d6\u8f66\u9875\u9762\u5012\u8ba1\u65f6\uff0c\u6253\u5370\u65f6\u95f4:" + times);

						if (tvCount != null)
							tvCount.setText("\u53d6\u6d88\u8ba2\u5355(" + times + ")");
						else {
							LogUtil.e("tvCount=====>>>>>>>null");
						}

					} else {
						// Countdown finished: the order can no longer be cancelled
						Show_Order_Going_Dialog();

						if (tvCount != null) {
							tvCount.setClickable(false);
							tvCount.setBackgroundResource(R.drawable.corn_gray_2);
							tvCount.setTextColor(getResources().getColor(R.color.aluminum));
							tvCount.setText("\u53d6\u6d88\u8ba2\u5355");
						} else {
							LogUtil.e("tvCount==========>>>>>>>null");
						}

						LogUtil.e("\u6253\u5370\u65f6\u95f4:\u7ed3\u675f");

						// Stops further ticks. Clearing the field lets a later getView start a
						// fresh countdown.
						if (timer != null) {
							timer.cancel();
							timer.purge();
							timer = null;
						}
					}
					break;

			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mydrive;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		loginBean = app.getLoginBean();
		myDriveNetApi = new MyDriveNetApi(this);
		getCarAndCancelApi = new GetCarAndCancelApi(this);
	}

	/**
	 * Runs on every onResume. It looks up the views, replaces both lists and their adapters with
	 * empty ones, starts fresh requests and attaches the listeners again.
	 */
	private void init() {
		carDetailByIdNetApi = new CarDetailByIdNetApi(this);
		intent_toDriveDetail = new Intent(this, MyDriveDetail_all.class);
		listview_drive = (ListView) findViewById(R.id.listView_driveOrder);
		listview_ruleRecord = (ListView) findViewById(R.id.listView_ruleRecord);
		Img_myDrive_back = (ImageView) findViewById(R.id.img_myDrive_back);
		Img_myDrive_back.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		RG_drives = (RadioGroup) findViewById(R.id.rg_drives);
		// The dialog is removed in onNetDrivefinish, once the order requests report that they have
		// finished.
		showProgressDialog(true);
		showDriveListView();
		showRecordListView();

		RG_drives.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.rb_driveOrder:
						listview_drive.setVisibility(View.VISIBLE);
						listview_ruleRecord.setVisibility(View.INVISIBLE);
						break;
					case R.id.rb_ruleRecord:

						listview_drive.setVisibility(View.INVISIBLE);
						listview_ruleRecord.setVisibility(View.VISIBLE);
						break;
				}

			}
		});


		// Passes the clicked order's id, its park names and the whole serialized bean to the
		// detail screen.
		listview_drive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle() ;
				b.putString("id", "" + cxList.get(position).getId()) ;
				LogUtil.d("id\u4e3a" + cxList.get(position).getId()) ;
				// Car fields are added only once data_car has been filled, either by
				// onfindDetailByIdSuccess or by getView from the cache.
				if (cxList.get(position).getData_car() != null) {
					b.putString("carName", cxList.get(position).getData_car().getCarModelBrand() + cxList.get(position).getData_car().getCarModel()) ;
					b.putString("carPlateNum", "" + cxList.get(position).getData_car().getPlateNum()) ;
					b.putString("carImage", "" + cxList.get(position).getData_car().getShowImg()) ;
				}
				b.putString("rentParkName", "" + cxList.get(position).getRentParkName()) ;
				b.putString("returnParkName", "" + cxList.get(position).getReturnParkName()) ;
				b.putSerializable("RentCarOrderBean", cxList.get(position)) ;
				intent_toDriveDetail.putExtras(b) ;
				startActivity(intent_toDriveDetail) ;
			}
		});

	}

	/**
	 * Fresh collections on each call, so a reload drops cached car details and bills. Rows then
	 * request them again as they are drawn.
	 */
	private void showDriveListView() {

		cxList = new ArrayList<>();
		carDetailMap = new HashMap<>();
		bill10 = new HashMap<>();
		try {
			adapter_drive = new MyAdapter_Drive(this);
			listview_drive.setAdapter(adapter_drive);
		} catch (Exception ee) {
			LogUtil.e("\u51fa\u884c\u5f02\u5e38" + ee.getMessage());
		}
		// Loading of orders starts only after the adapter is set, so the callbacks can redraw
		// through it.
		getOrderData();
	}

	/**
	 * Starts a chain of requests: findGoing, then onfindGoingSuccess, which calls findDone, then
	 * onfindDoneSuccess, which redraws the list.
	 */
	protected void getOrderData() {
		myDriveNetApi.findGoing(app.getLoginBean());
	}

	/**
	 * The position travels with the request so that onfindPayOrderSuccess can find the same order
	 * in cxList.
	 */
	protected void judgePay(String id, int position) {
		myDriveNetApi.payOrder(app.getLoginBean(), id, position);
	}

	@Override public void onNetDrivefinish() {
		removeProgressDialog();
	}

	/**
	 * Null or empty results skip the filter but still request the finished orders. No redraw
	 * happens here; the list is redrawn once the finished orders arrive.
	 */
	@Override public void onfindGoingSuccess(List<RentCarOrderBean> datas, long serverTime) {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				RentCarOrderBean rcBean = datas.get(i);
				if (rcBean.getOrderType() > 0) {
					cxList.add(rcBean);
				}
			}
		}
		LogUtil.e("\u6b63\u5728\u8fdb\u884c\u4e2d\u7684\u8d26\u5355\u7684\u6570\u91cf\u4e3a\uff1a" + cxList.size());
		// Then load the finished orders
		myDriveNetApi.findDone(app.getLoginBean(), "" + offset * limit, "" + limit);
	}

	@Override public void onfindDoneSuccess(List<RentCarOrderBean> datas) {
		// Finished orders are appended after the ongoing ones, then the list is redrawn, which
		// triggers car and bill lookups for the new rows.
		cxList.addAll(datas);
		adapter_drive.notifyDataSetChanged();
	}


	/**
	 * Records the bill under the order id, even when it is null, then copies status and amount
	 * onto the order. When the bill, its status or its amount is missing, hasPay becomes "-2" and
	 * the amount "0", which getView shows as an empty status label with no buttons.
	 */
	@Override public void onfindPayOrderSuccess(RequestOrderDetailBean data, int position) {
		LogUtil.e("onfindPayOrderSuccess()=======>>>>>>>");
		try {
			// Uses the position captured when the request was made. Any exception here, such as an
			// index out of range, is caught and logged.
			RentCarOrderBean order = cxList.get(position);
			bill10.put("" + order.getId(), data);
			if (data != null && data.getData() != null && data.getData().getBill() != null) {

				if (data.getData().getBill().getStatus() != null && data.getData().getBill().getAmount() != null) {
					order.setHasPay(data.getData().getBill().getStatus());
					order.setAmountPay(data.getData().getBill().getAmount());
					LogUtil.d("\u8ba2\u5355\u672a\u652f\u4ed8\uff0c\u91d1\u989d\u4e3a\uff1a" + data.getData().getBill().getAmount());
				} else {
					LogUtil.e("\u67e5\u770b\u8ba2\u5355\u5217\u8868\uff1a\u8ba2\u5355\u5df2\u5b8c\u6210\u65f6\u652f\u4ed8\u72b6\u6001\u6216\u603b\u91d1\u989d\u4e3a\u7a7a");
					order.setHasPay("-2");
					order.setAmountPay("0");
				}
			} else {
				LogUtil.e("\u67e5\u770b\u8ba2\u5355\u5217\u8868\uff1a\u8ba2\u5355\u5df2\u5b8c\u6210\u65f6\u652f\u4ed8\u72b6\u6001\u6216\u603b\u91d1\u989d\u4e3a\u7a7a");

				order.setHasPay("-2");
				order.setAmountPay("0");
			}
			adapter_drive.notifyDataSetChanged();

		} catch (Exception e) {
			LogUtil.e("\u83b7\u53d6\u8ba2\u5355\u652f\u4ed8\u72b6\u6001\u6216\u603b\u91d1\u989d\u5f02\u5e38\uff01\uff01\uff01" + e.getMessage());
		}

	}

	/**
	 * Builds the dialog view and its button listener once, then shows the same dialog on every
	 * call. It is called from both the handler and getView.
	 */
	protected void Show_Order_Going_Dialog() {
		if (inflater_dialog == null) {
			inflater_dialog = LayoutInflater.from(this);
		}
		if (view_dialog == null) {
			view_dialog = inflater_dialog.inflate(R.layout.dialog_single_button, null);
			((TextView) view_dialog.findViewById(R.id.tv_dialogSingle_content)).setText("\u8ba2\u5355\u5df2\u751f\u6548\u5e76\u5df2\u5f00\u59cb\u8ba1\u8d39\uff0c\u8bf7\u5c3d\u5feb\u53d6\u8f66\uff01");
			view_dialog.findViewById(R.id.tv_dialogSingle_bt_known).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});
		}
		// Created only once, so repeated calls show the same instance again rather than stacking
		// dialogs.
		if (dialog == null) {
			dialog = new CustomDialog(this, R.style.DialogStyle, view_dialog);
			dialog.setCancelable(true);
			dialog.setOutSideDismiss(R.id.layout_dialog_single);
		}
		dialog.show();
	}


	/**
	 * Requests one car's details with two empty arguments. The answer arrives in
	 * onfindDetailByIdSuccess with the same carId.
	 */
	private void getCarDetailData(String carId) {
		carDetailByIdNetApi.getCarDetail("", "", carId);
	}

	@Override public void onDetailNetFinish() {
	}

	/**
	 * Caches the car and attaches it to every order with that car id, since several orders can
	 * share one car, then redraws so that the placeholder text is replaced.
	 */
	@Override public void onfindDetailByIdSuccess(Data_Car data_car, String carId) {

		carDetailMap.put(carId, data_car);

		for (int i = 0; i < cxList.size(); i++) {
			RentCarOrderBean rentCarOrderBean = cxList.get(i);
			if (carId.equals(rentCarOrderBean.getCarId())) {
				rentCarOrderBean.setData_car(data_car);
			}
		}
		adapter_drive.notifyDataSetChanged();
	}


	@Override public void onNetGetCarfinish() {
		removeProgressDialog() ;
	}

	@Override public void onfindCancelOrderSuccess(CancelOrderResult data) {
		// Reloads only when the response has a message and code 0; other responses change nothing
		// on screen.
		if (data.getMes() != null && data.getCode() == 0) {
			// A successful cancel (code 0 with a message) stops the countdown and reloads the whole
			// screen by running onPause and onResume again, which also call their super methods.
			onPause();
			onResume();
		}
	}

	@Override public void onfindGetCarSuccess(GetCarResult data) {

	}

	/**
	 * Starts with an empty record list and a new adapter, then requests the first page of
	 * violation records.
	 */
	private void showRecordListView() {
		listItem_r = new ArrayList<>();
		try {
			adapter_rule = new MyAdapter_Rule(this);
			listview_ruleRecord.setAdapter(adapter_rule);
		} catch (Exception ee) {
			LogUtil.e("\u8fdd\u7ae0\u5f02\u5e38" + ee.getMessage());
		}
		getData_rule();
	}

	protected void getData_rule() {
		LogUtil.pe("\u8fdd\u7ae0\u5f02\u5e38getData_rule====>>");
		myDriveNetApi.peccancy_find(app.getLoginBean(), "" + offset * limit, "" + limit);
	}

	/**
	 * Appends records only when every level of the nested response is present; otherwise the list
	 * stays as it was.
	 */
	@Override public void loadPeccany(PeccancyBean data) {
		LogUtil.pe("loadPeccany======>>>");
		if (data != null && data.getData() != null && data.getData().getData() != null) {
			listItem_r.addAll(data.getData().getData());
			adapter_rule.notifyDataSetChanged();
		}
	}

	@Override protected void onResume() {
		// init runs after super.onResume, so every return to this screen reloads both lists from
		// the server.
		super.onResume();

		init();
	}

	@Override protected void onPause() {
		super.onPause();

		// Stopping the timer here pairs with onResume. onResume calls init, which reloads
		// everything and computes count again from the order start time; tvCount is let go with
		// the timer, so the rebuilt first row starts a new countdown.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			tvCount = null;
		}
	}

	/**
	 * Ticks the cancel countdown once per second.
	 */
	class MyTimeTask extends TimerTask {
		/**
		 * Runs on the Timer's thread and only posts message 22, leaving every view change to the
		 * handler.
		 */
		@Override public void run() {
			handler.sendEmptyMessage(22);
		}
	}

	// Traffic violation records
	public class MyAdapter_Rule extends BaseAdapter {

		/**
		 * Created from the activity context, and used to inflate a row only when no view is being
		 * recycled.
		 */
		private LayoutInflater mInflater;

		public MyAdapter_Rule(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override public int getCount() {
			return listItem_r.size();
		}

		@Override public Object getItem(int position) {
			return listItem_r.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views. The state string decides the label and whether the action
		 * area shows: empty, "2" and "1" hide it, and "0" shows it with an upload action.
		 * Exceptions while filling a row are logged and the row is still returned.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_listview_rule_record, null);
			}

			TextView TV_ruleRecord_orderNum = AbViewHolder.get(convertView, R.id.tv_ruleRecord_orderNum);
			TextView TV_ruleRecord_orderStatus = AbViewHolder.get(convertView, R.id.tv_ruleRecord_orderStatus);
			TextView TV_ruleRecord_carName = AbViewHolder.get(convertView, R.id.tv_ruleRecord_carName);
			TextView TV_ruleRecord_carPlateNum = AbViewHolder.get(convertView, R.id.tv_ruleRecord_carPlateNum);
			TextView TV_ruleRecord_Time = AbViewHolder.get(convertView, R.id.tv_ruleRecord_Time);
			TextView TV_ruleRecord_ruleCarPlace = AbViewHolder.get(convertView, R.id.tv_ruleRecord_ruleCarPlace);
			TextView TV_ruleRecord_reason = AbViewHolder.get(convertView, R.id.tv_ruleRecord_reason);
			TextView TV_ruleRecord_score = AbViewHolder.get(convertView, R.id.tv_ruleRecord_score);
			TextView TV_ruleRecord_pubishMoney = AbViewHolder.get(convertView, R.id.tv_ruleRecord_pubishMoney);
			TextView TV_myDrive_showEvidenceOfHandle = AbViewHolder.get(convertView, R.id.tv_myDrive_showEvidenceOfHandle);

			RelativeLayout Rlayout_ruleRecord = AbViewHolder.get(convertView, R.id.rlayout_ruleRecord);

			PeccancyBean.DataBeanX.DataBean dataBean = listItem_r.get(position);

			try {
				TV_ruleRecord_orderNum.setText("" + dataBean.getId());
				if (StringUtils.isEmptyNotNull(dataBean.getState())) {
					TV_ruleRecord_orderStatus.setText("\u672a\u77e5\u72b6\u6001");
					TV_ruleRecord_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_ruleRecord.setVisibility(View.GONE);
				} else if (dataBean.getState().equals("0")) {
					TV_ruleRecord_orderStatus.setText("\u5f85\u5904\u7406");
					TV_ruleRecord_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_ruleRecord.setVisibility(View.VISIBLE);

					// Stores the position in the view tag so that the click handler reads the
					// record at that index when it is clicked.
					TV_myDrive_showEvidenceOfHandle.setTag(position);
					TV_myDrive_showEvidenceOfHandle.setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View v) {
							Integer index = Integer.parseInt("" + v.getTag());
							PeccancyBean.DataBeanX.DataBean dataBean = listItem_r.get(index);
							Intent intent_upload = new Intent(MyDrive.this, UploadHandle.class);
							Bundle b = new Bundle();
							b.putSerializable("data", dataBean);
							intent_upload.putExtras(b);
							startActivity(intent_upload);
						}
					});

				} else if (dataBean.getState().equals("2")) {
					TV_ruleRecord_orderStatus.setText("\u5ba1\u6838\u4e2d");
					TV_ruleRecord_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_ruleRecord.setVisibility(View.GONE);

				} else if (dataBean.getState().equals("1")) {
					TV_ruleRecord_orderStatus.setText("\u5df2\u5904\u7406");
					TV_ruleRecord_orderStatus.setTextColor(getResources().getColor(R.color.divider));
					Rlayout_ruleRecord.setVisibility(View.GONE);
				}
				TV_ruleRecord_carName.setText("" + loginBean.getPhone());
				TV_ruleRecord_carPlateNum.setText("" + dataBean.getPlateNum());
				TV_ruleRecord_Time.setText("" + dataBean.getPeccancyTime());
				TV_ruleRecord_ruleCarPlace.setText("" + dataBean.getSite());
				TV_ruleRecord_reason.setText("" + dataBean.getBehavior());
				TV_ruleRecord_score.setText("" + dataBean.getScore());
				TV_ruleRecord_pubishMoney.setText("" + dataBean.getForfeit());
				LogUtil.d("successful. list_ruleRecord=======");
			} catch (Exception e_rule) {
				LogUtil.e("Error!!! list_ruleRecord=======>" + e_rule.getMessage());
			}
			return convertView;
		}

	}

	// Rental orders
	public class MyAdapter_Drive extends BaseAdapter {

		/**
		 * Created from the activity context, and used to inflate a row only when no view is being
		 * recycled.
		 */
		private LayoutInflater mInflater;

		public MyAdapter_Drive(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override public int getCount() {
			return cxList.size();
		}

		@Override public Object getItem(int position) {
			return cxList.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds one order row. It fills car details from cache or requests them, maps the status
		 * to a label and a set of buttons, may start the cancel countdown for the first row, and
		 * wires the button actions. Lookups in this method can start network requests, whose
		 * callbacks redraw the list and call this method again.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_listview_drive_order, null);
			}

			TextView TV_myDrive_orderNum = AbViewHolder.get(convertView, R.id.tv_myDrive_orderNum);
			TextView TV_myDrive_orderStatus = AbViewHolder.get(convertView, R.id.tv_myDrive_orderStatus);
			TextView TV_myDrive_carName = AbViewHolder.get(convertView, R.id.tv_myDrive_carName);
			TextView TV_myDrive_carPlateNum = AbViewHolder.get(convertView, R.id.tv_myDrive_carPlateNum);
			TextView TV_myDrive_getCarPlace = AbViewHolder.get(convertView, R.id.tv_myDrive_getCarPlace);
			TextView TV_myDrive_returnCarPlace = AbViewHolder.get(convertView, R.id.tv_myDrive_returnCarPlace);
			TextView TV_myDrive_showCarControl = AbViewHolder.get(convertView, R.id.tv_myDrive_showCarControl);
			TextView TV_myDrive_cancelOrder = AbViewHolder.get(convertView, R.id.tv_myDrive_cancelOrder);
			TextView TV_myDrive_getCarNow = AbViewHolder.get(convertView, R.id.tv_myDrive_getCarNow);
			Button BT_myDrive_pay = AbViewHolder.get(convertView, R.id.bt_myDrive_pay);

			RelativeLayout Rlayout_myDrive_Button = AbViewHolder.get(convertView, R.id.rlayout_myDrive_Button);
			RentCarOrderBean rentCarOrderBean = cxList.get(position);

			Data_Car carDetail = null;
			try {
				// Use the cached car details, or request them if not loaded yet
				if (carDetailMap.containsKey(rentCarOrderBean.getCarId())) {
					// Prefers the car already attached to the order and falls back to the cache,
					// attaching the cached car for later use.
					carDetail = rentCarOrderBean.getData_car();
					if (carDetail == null) {
						carDetail = carDetailMap.get(rentCarOrderBean.getCarId());
						rentCarOrderBean.setData_car(carDetail);
					}
				} else {
					// Requests the car's details; the row shows placeholder text until
					// onfindDetailByIdSuccess redraws it.
					getCarDetailData("" + rentCarOrderBean.getCarId());
				}
			} catch (Exception e) {
				LogUtil.e("\u83b7\u53d6carDetailList\u5f02\u5e38" + e.getMessage());
			}

			try {
				TV_myDrive_orderNum.setText("\u8ba2\u5355\uff1a" + rentCarOrderBean.getId());
				String status = "" + rentCarOrderBean.getStatus();

				LogUtil.pd("Mydriver", "status======>>>>>" + status + "<<<<<id====>" + rentCarOrderBean.getId());
				if (StringUtils.isEmptyNotNull(status)) {
					status = "\u672a\u77e5";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_myDrive_Button.setVisibility(View.GONE);

				} else if (status.equals("0")) {
					status = "\u5df2\u53d6\u6d88";
					Rlayout_myDrive_Button.setVisibility(View.GONE);
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));

				} else if (status.equals("1")) {
					status = "\u8bb0\u5f55\u5165\u5e93";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					Rlayout_myDrive_Button.setVisibility(View.GONE);

				} else if (status.equals("2")) {
					status = "\u5df2\u79df\u8f66";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					TV_myDrive_cancelOrder.setVisibility(View.VISIBLE);
					TV_myDrive_getCarNow.setVisibility(View.VISIBLE);
					TV_myDrive_showCarControl.setVisibility(View.INVISIBLE);
					BT_myDrive_pay.setVisibility(View.INVISIBLE);
					Rlayout_myDrive_Button.setVisibility(View.VISIBLE);

					// The cancel button starts as not clickable; only the countdown branch below
					// makes it clickable while time remains.
					TV_myDrive_cancelOrder.setClickable(false);

					// Only the first row, and only while no timer exists, so at most one countdown
					// runs. Example: start 10:00:00 and now 10:05:30 give count = 900000 − 330000
					// = 570000 ms, shown as "09:30".
					if (position == 0 && timer == null) {
						try {
							Date beforeTime = sdf_all.parse(rentCarOrderBean.getStartTime());

							Date nowTime = new Date(System.currentTimeMillis());
							// Time left until 15 minutes after the order start
							count = beforeTime.getTime() + (1000 * 60 * 15) - nowTime.getTime();
							// When the window has passed, the button turns gray. Binding tvCount
							// here means the dialog appears only on the first such render, because
							// later renders find tvCount already set.
							if (count <= 0) {
								count = 0;
								TV_myDrive_cancelOrder.setBackgroundResource(R.drawable.corn_gray_2);
								TV_myDrive_cancelOrder.setTextColor(getResources().getColor(R.color.aluminum));
								TV_myDrive_cancelOrder.setText("\u53d6\u6d88\u8ba2\u5355");
								LogUtil.d("\u65f6\u95f4\u8ba1\u7b97position == 0 && timer == null) {======>>>>>>>\u53d6\u6d88\u8ba2\u5355");
								if (tvCount == null) {
									tvCount = TV_myDrive_cancelOrder;
									Show_Order_Going_Dialog();
								}
							} else {
								TV_myDrive_cancelOrder.setClickable(true);
								LogUtil.d("\u65f6\u95f4\u8ba1\u7b97position == 0 && timer == null) {======>>>>>>>\u80fd\u70b9\u51fb");
								if (tvCount == null) {
									tvCount = TV_myDrive_cancelOrder;
									// The first tick comes one second after scheduling, then one
									// follows every second.
									timer = new Timer();
									timer.schedule(new MyTimeTask(), 1000, 1000);
								}
							}

							Date calDate = new Date(count);

							LogUtil.d("\u65f6\u95f4\u8ba1\u7b97\u6210\u529f count = " + count + "\u6beb\u79d2, \u65f6\u95f4\u957f\u5ea6\u4e3a: " + sdf_all.format(calDate) + " \u5f53\u524d\u65f6\u95f4\u4e3a" + sdf_all.format(nowTime) + " \u5f00\u59cb\u65f6\u95f4\u4e3a" + rentCarOrderBean.getStartTime());
						} catch (Exception e) {
							LogUtil.e("\u65f6\u95f4\u8ba1\u7b97\u5f02\u5e38\uff01\uff01\uff01" + e.getMessage());
						}
					}

				} else if (status.equals("3")) {
					status = "\u5df2\u53d6\u8f66";
					TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
					TV_myDrive_cancelOrder.setVisibility(View.INVISIBLE);
					TV_myDrive_getCarNow.setVisibility(View.INVISIBLE);
					BT_myDrive_pay.setVisibility(View.INVISIBLE);
					TV_myDrive_showCarControl.setVisibility(View.VISIBLE);
					Rlayout_myDrive_Button.setVisibility(View.VISIBLE);

				} else if (status.equals("10") || status.equals("11")) {

					status = "";
					TV_myDrive_cancelOrder.setVisibility(View.INVISIBLE);
					TV_myDrive_getCarNow.setVisibility(View.INVISIBLE);
					TV_myDrive_showCarControl.setVisibility(View.INVISIBLE);

					// Status "10" and "11" depend on the bill. The first render requests it, and
					// the redraw from onfindPayOrderSuccess then takes the branch that reads
					// hasPay.
					if (rentCarOrderBean.getId() != null) {
						if (!bill10.containsKey("" + rentCarOrderBean.getId())) {
							LogUtil.pd("Mydriver", "judgePay======>>>>>");
							// Payment state not known yet: request the bill, with no buttons meanwhile
							Rlayout_myDrive_Button.setVisibility(View.GONE);
							judgePay(rentCarOrderBean.getId(), position);
						} else {
							LogUtil.pd("Mydriver", "getHasPay======>>>>>" + rentCarOrderBean.getHasPay());
							// hasPay "0" shows an unpaid label and a pay button with the amount.
							// "-1" gets cancelled styling. "-2" is set locally when the bill was
							// missing and gives an empty label. Any other value counts as
							// completed.
							if( rentCarOrderBean.getHasPay().equals("0")){
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.textf00));
								status = "\u672a\u652f\u4ed8";
								BT_myDrive_pay.setText("\u652f\u4ed8\uffe5" + rentCarOrderBean.getAmountPay());
								BT_myDrive_pay.setVisibility(View.VISIBLE);
								Rlayout_myDrive_Button.setVisibility(View.VISIBLE);
							}else if( rentCarOrderBean.getHasPay().equals("-1")){
								status = "\u5df2\u53d6\u6d88";
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
								Rlayout_myDrive_Button.setVisibility(View.GONE);
							}else if( rentCarOrderBean.getHasPay().equals("-2")){
								status = "";
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
								Rlayout_myDrive_Button.setVisibility(View.GONE);
							}else {
								status = "\u5df2\u5b8c\u6210";
								TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
								Rlayout_myDrive_Button.setVisibility(View.GONE);
							}
						}
					} else {
						LogUtil.e("\u8ba2\u5355" + position + "\u7684orderId\u4e3a\u7a7a");
					}
				} else if (status.equals("12")) {
					if( rentCarOrderBean.getId() != null){
						status = "\u5df2\u5b8c\u6210";
						TV_myDrive_orderStatus.setTextColor(getResources().getColor(R.color.divider));
						BT_myDrive_pay.setVisibility(View.GONE);
						Rlayout_myDrive_Button.setVisibility(View.GONE);
					}else {
						LogUtil.e("\u8ba2\u5355" + position + "\u7684orderId\u4e3a\u7a7a");
					}
				} else {
					LogUtil.e("\u67e5\u770b\u8ba2\u5355\u5217\u8868\uff1a\u8ba2\u5355" + position + "\u72b6\u6001\u4e3a\uff1a" + status + " \u4e0d\u7b26\u5408\u663e\u793a\u6761\u4ef6");
					Rlayout_myDrive_Button.setVisibility(View.GONE);
				}

				// By now status holds the display label chosen by the branches above, or the raw
				// value for an unknown status.
				TV_myDrive_orderStatus.setText(status);
				LogUtil.pd("\u67e5\u770b\u8ba2\u5355\u5217\u8868\uff1a\u8ba2\u5355" + position + "\u7684\u72b6\u6001\u4e3a\uff1a" + status);
			} catch (Exception e_drive) {
				LogUtil.e("Error!!! list_drive=======>" + e_drive.getMessage());
			}
			LogUtil.pd("\u6d4b\u8bd5\uff1aposition\uff1a" + position + ", orderId\uff1a" + rentCarOrderBean.getId() + ", carId\uff1a" + rentCarOrderBean.getCarId());

			try {

				// carDetail is still null when the details were requested during this render, so
				// placeholder text is shown until they arrive.
				if( carDetail != null ) {
					TV_myDrive_carName.setText(carDetail.getCarModelBrand() + carDetail.getCarModel());
					TV_myDrive_carPlateNum.setText("" + carDetail.getPlateNum());
				} else {
					TV_myDrive_carName.setText( "\u6b63\u5728\u52a0\u8f7d" );
					TV_myDrive_carPlateNum.setText( "\u6b63\u5728\u52a0\u8f7d" );
				}
			} catch (Exception e) {
				LogUtil.e("\u8f66\u8f86\u4fe1\u606f\u548c\u586b\u5165\u4fe1\u606f\u5f02\u5e38\uff01\uff01" + e.getMessage());
			}
			TV_myDrive_getCarPlace.setText("" + rentCarOrderBean.getRentParkName());
			TV_myDrive_returnCarPlace.setText("" + rentCarOrderBean.getReturnParkName());


			// Pick up the car
			TV_myDrive_getCarNow.setTag(position);
			// Reads the position from the tag on each click, so a recycled view always opens the
			// order it currently shows.
			TV_myDrive_getCarNow.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					int index = Integer.parseInt("" + v.getTag());
					RentCarOrderBean order = cxList.get(index);
					Confirm_Get(order);
				}

			});

			// Cancel the order
			TV_myDrive_cancelOrder.setTag(position);
			TV_myDrive_cancelOrder.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					int index = Integer.parseInt("" + v.getTag());
					RentCarOrderBean order = cxList.get(index);
					cancelOrder(order);
				}

			});
			// Setting the listener made the view clickable again; an expired window keeps it not clickable.
			if (position == 0 && count <= 0) {
				TV_myDrive_cancelOrder.setClickable(false);
			}

			// Sends the order's amount to the payment screen with action "2".
			BT_myDrive_pay.setTag(position);
			BT_myDrive_pay.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					int index = Integer.parseInt("" + v.getTag());
					RentCarOrderBean order = cxList.get(index);
					Intent intent = new Intent(MyDrive.this, PayOrderActivity.class);
					intent.putExtra("money", "" + order.getAmountPay());
					intent.putExtra("action", "2");
					startActivity(intent);
				}

			});

			// Car control
			TV_myDrive_showCarControl.setTag(position);
			// Opens car control with the order's ids and park data. The car details bundle is
			// added only when they have been cached.
			TV_myDrive_showCarControl.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {

					int index = Integer.parseInt("" + v.getTag());
					RentCarOrderBean order = cxList.get(index);

					Intent intent_getCar = new Intent(MyDrive.this, CarControlActivity.class);
					intent_getCar.putExtra("orderId", "" + order.getId());
					intent_getCar.putExtra("carId", "" + order.getCarId());
					intent_getCar.putExtra("rentParkId", "" + order.getRentParkId());
					intent_getCar.putExtra("returnParkId", "" + order.getReturnParkId());
					intent_getCar.putExtra("rentParkName", "" + order.getRentParkName());
					intent_getCar.putExtra("returnParkName", "" + order.getReturnParkName());
					intent_getCar.putExtra("endTime", "" + order.getEndTime());
					if (carDetailMap.containsKey(order.getCarId())) {
						Data_Car car = carDetailMap.get(order.getCarId());
						Bundle b = new Bundle();
						b.putSerializable("carDetail", car);
						intent_getCar.putExtras(b);
					}
					LogUtil.e("orderId = " + order.getId() + ", carId = " + order.getCarId()
							+ ", rentParkId = " + order.getRentParkId() + ", returnParkId = " + order.getReturnParkId());
					startActivity(intent_getCar);
				}

			});

			return convertView;
		}

		/**
		 * Passes carId and parkId as they are, and the other fields prefixed with "", which turns
		 * a null into the text "null". The bundle added here is empty.
		 */
		protected void Confirm_Get(RentCarOrderBean order) {
			Intent intent_confirm_rent = new Intent(MyDrive.this, GetCarActivity.class);
			intent_confirm_rent.putExtra("orderId", "" + order.getId());
			intent_confirm_rent.putExtra("startTime", "" + order.getStartTime());
			intent_confirm_rent.putExtra("carId", order.getCarId());
			intent_confirm_rent.putExtra("parkId", order.getRentParkId());
			intent_confirm_rent.putExtra("returnParkId", "" + order.getReturnParkId());
			intent_confirm_rent.putExtra("rentParkName", "" + order.getRentParkName());
			intent_confirm_rent.putExtra("returnParkName", "" + order.getReturnParkName());
			intent_confirm_rent.putExtra("endTime", "" + order.getEndTime());
			LogUtil.e("orderId = " + order.getId() + ", carId = " + order.getCarId()
					+ ", parkId = " + order.getRentParkId() + ", rentParkName = " + order.getRentParkName() + ", returnParkName = " + order.getReturnParkName());
			Bundle b = new Bundle();
			intent_confirm_rent.putExtras(b);
			startActivity(intent_confirm_rent);
		}

		/**
		 * Shows progress until onNetGetCarfinish removes it. A successful cancel then reloads the
		 * screen through onfindCancelOrderSuccess.
		 */
		private void cancelOrder(RentCarOrderBean order) {

			MyDrive.this.showProgressDialog(true) ;
			getCarAndCancelApi.cancelOrder(app.getLoginBean(), order.getId());
		}
	}

}
