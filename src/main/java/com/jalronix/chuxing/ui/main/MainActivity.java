/*
 * Runs the main map screen and the charging flow by joining a side menu, a map, a title bar, a
 * charging panel and a charge-over panel, all built in initView and reached through public fields.
 * Network results come back through the MainNetApi and IsOwnerNetApi callbacks, while location,
 * session, login and token results arrive as EventBus events on the main thread. A charge runs in
 * this order: a scan result goes to scanQrCode, then scanQrCallBack builds currentQrCode and asks
 * for the owner check, then onIsOwnerSuccess fills the charging view, then startCharger,
 * requestStartCharger, stopCharger and requestStopCharger follow. Timing lives in handlerUtil,
 * whose LoadSession message restarts LocationService with startType 2, and onHasChargingOrder may
 * post another LoadSession depending on the status. currentChargeId, ChaDaomiao, DelayDaomiao,
 * ifComputer600 and ifFirstOpen are the state these steps share.
 */
package com.jalronix.chuxing.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.ChargeSessionBean;
import com.jalronix.chuxing.api.bean.StartChargerRequestBean;
import com.jalronix.chuxing.api.event.LoadUserDetailEvent;
import com.jalronix.chuxing.api.event.LocationEvent;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.service.LocationService;
import com.jalronix.chuxing.service.PostService;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.CarsNewByParkBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.main.bean.DeviceIsOwnerBean;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.main.bean.QrCodeDataBean;
import com.jalronix.chuxing.ui.main.bean.StartChargeBean;
import com.jalronix.chuxing.ui.main.bean.StopChargeBean;
import com.jalronix.chuxing.ui.main.event.HasChargingOrderEvent;
import com.jalronix.chuxing.ui.main.event.TokenFailedEvent;
import com.jalronix.chuxing.ui.main.net.IsOwnerNetApi;
import com.jalronix.chuxing.ui.main.net.MainNetApi;
import com.jalronix.chuxing.ui.main.view.MainChargeOverView;
import com.jalronix.chuxing.ui.main.view.MainChargingView;
import com.jalronix.chuxing.ui.main.view.MainMapView;
import com.jalronix.chuxing.ui.main.view.MainSidleslipMenu;
import com.jalronix.chuxing.ui.main.view.MainTitleView;
import com.jalronix.chuxing.ui.order.ChargedOrderDetailActivity;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.custom.scrolllayout.ScrollLayout;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.AppManager;
import com.jalronix.lib.utils.PermissionUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
		implements MainNetApi.MainNetApiCallBack, PermissionUtils.OnPermissionUtilCallBack,IsOwnerNetApi.IsOwnerNetApiCallBack {

	/**
	 * Request code whose OK result carries a "result" string extra that onActivityResult passes to
	 * scanQrCode.
	 */
	public final int SaoMiao = 19002;
	/**
	 * Request code whose OK result only restarts LocationService with startType 3.
	 */
	public final int PAY_REQUST_CODE = 19003;
	/**
	 * Request code whose OK result carries a serializable "stations" list that replaces
	 * listStations and redraws the markers.
	 */
	public final int SearchCode = 19004;

	/**
	 * Helper objects created in initView and used directly by other code through these public
	 * fields, so they are null until afterCreate has run.
	 */
	public MainNetApi     mainNetApi;
	public IsOwnerNetApi  isOwnerNetApi;
	public MainSidleslipMenu sidleMenu;
	public MainMapView    mapContro;
	public MainTitleView  mainTitleView;
	public MainChargingView     chargingView;
	public MainChargeOverView chargingOverView;

	/**
	 * Set by onIsOwnerSuccess; when true, startCharger calls startCharger with a null amount
	 * instead of going through balanceCheck.
	 */
	private boolean isOwner=false;
	/**
	 * Last non-null scan result from scanQrCallBack, handed with isOwner to the charging view.
	 */
	private QrCodeDataBean qrCodeData=new QrCodeDataBean();
	/**
	 * Charging record id taken from requestStartCharger or from a status 1 session; stopCharger
	 * sends it, and it suffixes the text_miao_600 preference key.
	 */
	private String currentChargeId = "";

	/**
	 * Message codes for handlerUtil: a 90-second countdown, a 600-second countdown, a session
	 * reload and a stopping-dots loop.
	 */
	private final int Refresh90 = 390;
	private final int Refresh600 = 391;
	/**
	 * True while a Refresh600 chain is counting, so status 5 results don't post a second chain
	 * that would tick the same counter twice per second.
	 */
	private       boolean ifComputer600 = false;
	private final int LoadSession = 392;
	private final int RefreshPoint = 393;

	/**
	 * Seconds left on the Refresh90 countdown; reset to 90 in requestStartCharger and set to 0 by
	 * a status 1 session so the chain stops at its next tick.
	 */
	public  int ChaDaomiao  = 90;
	/**
	 * Seconds left on the Refresh600 countdown; set to 600 by requestStopCharger or rebuilt from
	 * the saved stop time in status 5.
	 */
	public  int DelayDaomiao = 0;
	private int countPoint  = 0;
	/**
	 * Created in a field initializer on the UI thread with the no-argument constructor, so
	 * messages run on the main looper; the counting cases stay alive by posting themselves again
	 * one second later.
	 */
	public  Handler handlerUtil = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Refresh90:
					// Example: after requestStartCharger sets 90 the view shows 90, 89, and so on
					// down to 1 at one-second steps; at 0 the panel hides and the charging type
					// goes back to 0.
					if (ChaDaomiao > 0) {
						chargingOverView.setDaomiao(ChaDaomiao--);
						this.sendEmptyMessageDelayed(Refresh90, 1000);
					} else {
						chargingOverView.setVisible(View.GONE);
						app.setChargingType(0);
					}
					break;
				case Refresh600:
					// Example: from 600 the view counts down to 1, then ifComputer600 clears and
					// the delay-fee value is shown instead.
					if (DelayDaomiao > 0) {
						ifComputer600 = true;
						chargingOverView.refreshTime(DelayDaomiao--);
						this.sendEmptyMessageDelayed(Refresh600, 1000);
					} else {
						ifComputer600 = false;
						chargingOverView.setDelayCompValueVisiable();
					}
					break;
				case LoadSession:
					//请求定位
					intentToCallLocation(2);
					break;
				case RefreshPoint:
					// Checked before rescheduling, so hiding the stopping indicator ends the dots
					// chain without posting another message.
					if (chargingOverView.getStopingVisiable() != View.VISIBLE) {
						return;
					}
					this.sendEmptyMessageDelayed(RefreshPoint, 1000);
					// Keeps countPoint within 0..6: one more dot each second.
					if (countPoint > 6) countPoint = 0;
					chargingOverView.setOvering(countPoint++);
					break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// groupPage_flag is static, so every instance shares the value from the most recent
		// launching intent; 0 when the extra is absent.
		if (getIntent() != null) {
			groupPage_flag = getIntent().getIntExtra("groupPage_flag", 0);
		}
		LogUtil.d("切换页groupPage_flag的标识为：" + groupPage_flag);
		// Registered here and unregistered in onDestroy; the @Subscribe methods below run on the
		// main thread.
		EventBus.getDefault().register(this);
		create(savedInstanceState);
	}

	/**
	 * 引导页进入标识，由启动 Intent 传入
	 */
	public static int groupPage_flag = 0;

	private void create(Bundle savedInstanceState) {
		// Permissions are asked under 0x101; a grant comes back through
		// onRequestPermissionsResult, which starts LocationService with startType 1 again.
		PermissionUtils.isPermissionAll(this, 0x101);
		// Must run before the lines below, because they and every callback use the helper objects
		// it creates.
		initView(savedInstanceState);

		sidleMenu.getUpdateInfoBackground();
		// Starts LocationService with startTypes 1, 2 and 3 in turn; type 2 is skipped when
		// Config.showType is 3 or 6.
		intentToCallLocation(1);
		if (Config.showType != 3 && Config.showType != 6) {
			intentToCallLocation(2);
		}
		intentToCallLocation(3);
		app.resetMap();
	}

	private void initView(Bundle savedInstanceState){
		mainNetApi = new MainNetApi(this,this);
		isOwnerNetApi =new IsOwnerNetApi(this);//判断是否为桩主
		//初始化自定义侧滑菜单
		sidleMenu = new MainSidleslipMenu(this);

		//初始化自定义地图
		mapContro = new MainMapView(this,savedInstanceState);

		//初始化自定义标题
		mainTitleView = new MainTitleView(this);

		//初始化自定义控制充电界面
		chargingView = new MainChargingView(this);

		//初始化自定义控制充电完成界面
		chargingOverView = new MainChargeOverView(this);
		// The charge-over panel stays hidden until a charge start, a stop or a status 5 session
		// shows it.
		chargingOverView.setVisible(View.GONE);
	}

	/**
	 * 启动定位服务
	 */
	public void intentToCallLocation(int startType){
		// Each call sends a new start intent to the same service, with startType as its only
		// extra.
		Intent getLocation = new Intent(this, LocationService.class);
		getLocation.putExtra("startType", startType);
		startService(getLocation);
	}

	/**
	 * 获取当前视图模式
	 * @return
	 */
	public boolean getViewType(){
		// True makes the location and login handlers load the station list; false makes them load
		// the park list.
		return mainTitleView.getCurrentType();
	}

	/**
	 * 回调函数：请求结束
	 */
	@Override
	public void onNetfinish() {
		// Closes the progress dialog opened before list, scan and stop requests.
		removeProgressDialog();
	}

	/**
	 * 回调函数：请求启动充电结束
	 */
	@Override
	public void onNetStartChargerfinish() {
		removeProgressDialog();
		// Also re-enables the charge button, because this callback ends the start request.
		chargingView.btn_charger.setClickable(true);
	}

	@Override
	public void onNetIsOwnerfinish() {

	}

	/**
	 * 回调函数：判断设备是否属于桩主
	 * @param data
	 */

	@Override
	public void onIsOwnerSuccess(DeviceIsOwnerBean data) {
		// If reading the result throws, isOwner keeps its previous value and the charging view is
		// still filled below.
		try {
			isOwner =  data.getData();
		}catch (Exception e){
			LogUtil.e("判断是否为桩主异常！！"+e.getMessage());
		}

		chargingView.setViewData(qrCodeData,isOwner );

	}

	/**
	 * 根据停车场获取对应的车辆
	 * @param position
	 */
	public void loadCarSiteCars(CarSiteNewBean.DataBean.Data zhanBean, int position){
		// The dialog is closed by onNetfinish; the cars come back in loadCarsListCallBack with the
		// same position.
		showProgressDialog(true);
		mainNetApi.loadCarSiteCars(zhanBean,position);
	}

	public List<CarSiteNewBean.DataBean.Data> getCarSiteList(){
		// Creates an empty list on first use, so callers never get null before loadParkList has
		// run.
		if(listCarStations == null){
			listCarStations = new ArrayList<>();
		}
		return listCarStations;
	}

	List<CarSiteNewBean.DataBean.Data> listCarStations;
	/**
	 * 回调函数：加载停车场列表
	 * @param data
	 */
	@Override
	public void loadParkList(CarSiteNewBean data,boolean ifMove) {
		// Replaces the whole park list, then redraws the markers, passing ifMove on to the map
		// view.
		listCarStations = data.getDataBean().getData();

		mapContro.addMarkersToMap(ifMove);
	}

	/**
	 * Null until setCurrentCars is called; nothing else in this class writes it.
	 */
	List<Data_Car> currentCars;

	public List<Data_Car> getCurrentCars() {
		return currentCars;
	}

	public void setCurrentCars(List<Data_Car> currentCars) {
		this.currentCars = currentCars;
	}

	/**
	 * 回调函数：根据停放点对应的车辆
	 * @param data
	 */

	@Override
	public void loadCarsListCallBack(CarsNewByParkBean data,int position){
		// Hands the cars and the marker position to the map view's popup.
		mapContro.showPopu(data,position);
	}

	/**
	 * Rebuilt on each onfindGoingSuccess call: orders with orderType above 0 go to cxList, all
	 * others to diaoduList.
	 */
	private List<RentCarOrderBean> diaoduList, cxList;
	/**
	 * 回调函数、检测当前是否存在订单
	 * @param result
	 */
	@Override
	public void onfindGoingSuccess(List<RentCarOrderBean> result) {

		// Both lists are reused and cleared first, so a null or empty result leaves them empty and
		// resets the title and menu below.
		if(diaoduList == null){
			diaoduList = new ArrayList<>();
		}
		diaoduList.clear();
		if(cxList == null){
			cxList = new ArrayList<>();
		}
		cxList.clear();

		if(result!=null&&result.size()>0){
			RentCarOrderBean rcoBean ;
			for(int i =0; i< result.size();i++){
				rcoBean = result.get(i);
				if(rcoBean.getOrderType()>0){
					cxList.add(rcoBean);
				}else{
					diaoduList.add(rcoBean);
				}
			}
		}

		mainTitleView.onfindGoingSuccess(cxList);

		// The return-car flag is reset to 0 on every result, before the status is worked out.
		PreUtil.saveInt(this, "text_sharep_order_return_car_flag", 0);
		// Only the first cx order decides orderGoing_Status: status "3" gives 3, "2" gives 2, any
		// other status or no order gives 0.
		if (cxList.size() > 0) {
			if(cxList.get(0).getStatus().equals("3")){
				app.orderGoing_Status = 3;
				LogUtil.e("MainActivity：理应为3，实际orderGoing_Status = "+ app.orderGoing_Status);
			}else if(cxList.get(0).getStatus().equals("2")){
				app.orderGoing_Status = 2;
				LogUtil.e("MainActivity：理应为2，实际orderGoing_Status = "+ app.orderGoing_Status);
			}else{
				app.orderGoing_Status = 0;
			}
		}else{
			app.orderGoing_Status = 0;
		}
		// The side menu entry follows whether at least one order with orderType 0 or below exists.
		if(diaoduList.size()>0){
			sidleMenu.addDiaodu();
		}else{
			sidleMenu.removeDiaodu();
		}

	}

	List<ListStationBean.DataBean> listStations;
	public List<ListStationBean.DataBean> getChargeSiteList(){
		if(listStations == null){
			listStations = new ArrayList<>();
		}
		return listStations;
	}
	@Override
	public void loadStationList(ListStationBean data, boolean ifMove) {
		// Replaces the whole station list and redraws the markers, passing ifMove on.
		listStations = data.getData();
		mapContro.addMarkersToMap(ifMove);
	}

	/**
	 * 扫描二维码
	 * @param qrCode
	 */
	private void scanQrCode(String qrCode){
		// The dialog stays until a network finish callback; the parsed result goes to
		// scanQrCallBack.
		showProgressDialog(true, "正在连接充电...");
		LogUtil.e("startCharger=======>>>>" + qrCode);
		mainNetApi.scanQrCode(app.getLoginBean(),qrCode);
	}

	/**
	 * 回调函数：扫码结果
	 * @param data
	 */
	@Override
	public void scanQrCallBack(QrCodeDataBean data){

		// A null result means the code was not recognised, and the not-recognised dialog is shown
		// instead of starting the owner check.
		if(data!=null){
			this.qrCodeData = data;
			// Builds the start request from the scan: device id, port, fee policy id and the
			// logged-in uid, with the ids turned into strings by concatenation.
			currentQrCode = new StartChargerRequestBean();
			currentQrCode.setDeviceId(""+data.getData().getPileData().getCharingpiledeviceid());
			currentQrCode.setPort(data.getData().getPort());
			currentQrCode.setFeePolicyId("" + data.getData().getFeePolicy().getXchargeid());
			currentQrCode.setUserId(app.getLoginBean().getData().getUid() + "");
		// The owner check answers in onIsOwnerSuccess, which fills the charging view; ifFirstOpen
		// lets the next status 1 session open the panel once.
		isOwnerNetApi.isOwner_device(data.getData().getPileData().getCharingpiledeviceid(),currentQrCode.getUserId());
			ifFirstOpen =true;

		}else{
			//未知二维码
			showNotQrcode();
		}


	}

	/**
	 * 对话框：显示非本平台的无效二维码
	 */
	private CustomDialog dalog_not_qr;
	private View view_not_qr;
	private void showNotQrcode(){
			// The view and the dialog are created once and reused; the button listener always
			// dismisses that same dialog instance.
			if(view_not_qr ==  null ) {
				view_not_qr = LayoutInflater.from(this).inflate(R.layout.dialog_not_jsm_qr, null);
				view_not_qr.findViewById(R.id.tv_i_known).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dalog_not_qr!=null&&dalog_not_qr.isShowing()){
							dalog_not_qr.dismiss();
						}
					}
				});
			}

			if(dalog_not_qr==null){
				dalog_not_qr  = new CustomDialog(this, R.style.DialogStyle, view_not_qr);
				dalog_not_qr.setCancelable(true);
				dalog_not_qr.setOutSideDismiss(R.id.layout_outside);
			}

			dalog_not_qr.show();
	}

	/**
	 * 发起充电
	 */

	StartChargerRequestBean currentQrCode;
	public void startCharger(String jine) {
		// Needs currentQrCode from scanQrCallBack. Owners start directly with no amount; others go
		// through balanceCheck with jine.
		showProgressDialog(false, "正在发起充电请求...");
		LogUtil.e("startCharger=======>>>>");

		if(isOwner){//桩主充电
			mainNetApi.startCharger(app.getLoginBean(),currentQrCode ,null);
		}else {
			mainNetApi.balanceCheck(app.getLoginBean(), currentQrCode, jine);
		}
	}

	@Override
	public void requestStartCharger(StartChargeBean data) {
		// This id is used by stopCharger and as the preference key suffix in requestStopCharger.
		currentChargeId =  ""+data.getData().getResult();
		// Collapses the charging panel and shows the over panel with a fresh 90-second countdown;
		// LoadSession is sent at once so the session reload starts without delay.
		chargingView.scrollToExit();
		chargingOverView.setVisible(View.VISIBLE);
		chargingOverView.setChaDaomiaoVisiable();
		ChaDaomiao = 90;
		handlerUtil.sendEmptyMessage(Refresh90);
		handlerUtil.sendEmptyMessage(LoadSession);

	}

	/**
	 * 查询是否存在进行中的订单
	 */
	public void findGoing(){

		// The result arrives in onfindGoingSuccess, which splits the orders and updates the title
		// and menu.
		mainNetApi.findGoing(app.getLoginBean());
	}

	/**
	 * 结束充电
	 */
	public void stopCharger() {

		showProgressDialog(false, "正在结束充电...");
		LogUtil.e("stopCharger=======>>>>");
		// Stops the charge with the id from the last start or status 1 session; the reply arrives
		// in requestStopCharger.
		mainNetApi.stopCharger(app.getLoginBean(),currentChargeId);
	}

	@Override
	public void requestStopCharger(StopChargeBean data) {

		chargingView.scrollToExit();
		chargingOverView.setVisible(View.VISIBLE);
		// Shows the stopping state; the RefreshPoint chain started below animates it while it
		// stays visible.
		chargingOverView.setStopingVisiable();

		// 600 seconds, the same span as the 10*60*1000 ms used for status 5. The Refresh600 chain itself
		// is started later, by status 5 in the session handler.
		DelayDaomiao = 600;
		handlerUtil.sendEmptyMessage(LoadSession);
		// Saves the stop time under text_miao_600 plus the charge id, so status 5 can rebuild the
		// remaining countdown whenever DelayDaomiao is 0.
		PreUtil.saveLong(this,"text_miao_600"+(currentChargeId),System.currentTimeMillis());
		handlerUtil.sendEmptyMessage(RefreshPoint);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHasChargingOrder(final HasChargingOrderEvent msg) {

		ChargeSessionBean.DataBean resultBean = msg.getDataBean();

		// The raw status is stored before the switch, so getChargingType reflects it even for
		// values the switch ignores.
		app.setChargingType(resultBean.getChargeStatus());
		LogUtil.e("this.chargingType-====>>"+app.getChargingType());
		switch (resultBean.getChargeStatus()) {
			// Statuses -1 and 0 close both panels and post no LoadSession, so the reload loop
			// stops.
			case -1:
			case 0:
				chargingView.scrollToExit();
				chargingOverView.setVisible(View.GONE);
				break;
			case 1:
				// Status 1 takes the record id from the session so stopCharger targets it; an
				// empty id resets the charging type and posts no reload.
				currentChargeId = resultBean.getChargingHisId();
				if (!StringUtils.isEmptyNotNull(currentChargeId)) {
					if(chargingOverView.getVisiable() == View.VISIBLE) {
						// Setting ChaDaomiao to 0 sends the pending Refresh90 tick into its stop
						// branch, ending that chain.
						ChaDaomiao = 0;
						chargingOverView.setVisible(View.GONE);
					}

						// Opens the charging panel only for the first status 1 after a scan,
						// because scanQrCallBack sets ifFirstOpen again.
						if (ifFirstOpen) {
							chargingView.setToOpen();
							ifFirstOpen = false;
						chargingView.btn_charger.setClickable(true);
						}

					chargingView.setStartChargingData(resultBean,true);
					// While charging, the session is reloaded every 10 seconds.
					handlerUtil.sendEmptyMessageDelayed(LoadSession, 10 * 1000);
					} else {
					//充电订单ID为空
					app.setChargingType(0);
				}
				break;
			case 2:
				// Reloads after 2 seconds only while more than 3 seconds remain on the 90-second
				// countdown; otherwise polling stops here.
				if (ChaDaomiao > 3) {
						handlerUtil.sendEmptyMessageDelayed(LoadSession, 2000);
					}
				break;
			case 4:
					// Status 4 reloads every 2 seconds with no limit.
					handlerUtil.sendEmptyMessageDelayed(LoadSession, 2000);
					break;
				case 5:
					chargingView.scrollToExit();
					if(chargingOverView.getVisiable() == View.GONE){
						chargingOverView.setVisible(View.VISIBLE);
					}

					// Three cases: the server already reports delay fees; a local countdown still
					// has time; or the countdown is rebuilt from the saved stop time.
					if (resultBean.isDelayFeeStarted()) {
						DelayDaomiao = 0;
						chargingOverView.setDelayCompValueVisiable();
						chargingOverView.refreshDelayTIme(resultBean.getDelayInterval()+"");
					} else if (DelayDaomiao > 0) {
						if (!ifComputer600) {
							handlerUtil.sendEmptyMessage(Refresh600);
						}
						chargingOverView.setMoveDaomiaoVisiable();
					} else {
						// With nothing saved, miao600 is 0 and diffTime becomes 600000 minus the
						// current time, a large negative number, so the else branch runs.
						long miao600 = PreUtil.getLong(this,"text_miao_600"+(currentChargeId),0L);
						long currentTimeMillis =  System.currentTimeMillis();
						// Time left in the 10-minute window since the stop was saved in requestStopCharger.
						// Example: stop saved at T and now is T+4 min, so 600000 - 240000 = 360000
						// ms and DelayDaomiao becomes 360.
						long diffTime = 10*60*1000-currentTimeMillis+miao600;
						LogUtil.e("miao600==>"+miao600+"<<>==currentTimeMillis==>>"+currentTimeMillis+"<<==diffTime==>>>"+diffTime);
						// Only a remainder strictly between 1 second and 10 minutes restarts the
						// countdown; a stop time in the future or past the window goes to the fee
						// view.
						if(1000<diffTime&&diffTime<10*60*1000){
							DelayDaomiao = (int)(diffTime/1000);
							if (!ifComputer600) {
								handlerUtil.sendEmptyMessage(Refresh600);
							}
							chargingOverView.setMoveDaomiaoVisiable();
						}else {

							DelayDaomiao = 0;
							chargingOverView.setDelayCompValueVisiable();
							// Shows "0" when isEmptyNotNull judges the interval text empty,
							// otherwise the interval itself.
							if(StringUtils.isEmptyNotNull(""+resultBean.getDelayInterval())) {
								chargingOverView.refreshDelayTIme("0");
							}else {
								chargingOverView.refreshDelayTIme("" + resultBean.getDelayInterval());
							}
						}
					}
					// Status 5 keeps reloading every 20 seconds.
					handlerUtil.sendEmptyMessageDelayed(LoadSession, 20 * 1000);
					break;
				case 6:
					// Opens the order detail only while a panel is showing, and posts no
					// LoadSession, so the reload loop ends at status 6.
					if(chargingOverView.getVisiable() == View.VISIBLE
							||chargingView.getScrollLayout().getCurrentStatus()== ScrollLayout.Status.OPENED) {
						chargingView.scrollToExit();
						chargingOverView.setVisible(View.GONE);
						Intent intent = new Intent(this, ChargedOrderDetailActivity.class);
						intent.putExtra("charinghisid", resultBean.getChargingHisId());
						startActivity(intent);
					}
					break;
				default:

					break;
			}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoadUserDetail(final LoadUserDetailEvent msg) {
		// A non-empty name counts as logged in: the charging type resets, LocationService restarts
		// with type 2, and the list for the current mode reloads if a successful location is
		// cached.
		if (!StringUtils.isEmpty(msg.getUserName())) {
			sidleMenu.setUserName(msg.getUserName());
			app.setChargingType(0);
			intentToCallLocation(2);
			AMapLocation location = app.getLocation();
			if (location != null &&location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				showProgressDialog(true);
				if (mainTitleView.getCurrentType()) {
					mainNetApi.getListStation(location.getLatitude() + "", location.getLongitude() + "", true);
				} else {
					mainNetApi.getParkList(location.getLatitude() + "", location.getLongitude() + "",true);
				}
			}
		} else {
			// An empty name shows the logged-out state and closes both panels.
			sidleMenu.setUserName("未登录");
			app.setChargingType(0);
			chargingOverView.setVisible(View.GONE);
			chargingView.scrollToExit();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTokenFailed(final TokenFailedEvent msg) {
		// A non-empty token-error value clears all preferences, writes first-time-use back as
		// false after the clear, drops the login and starts PostService with postType 2.
		if (!StringUtils.isEmpty(msg.isTokenError())) {
			PreUtil.clear(this);
			PreUtil
					.saveBoolean(this, "first-time-use", false);
			app.setLoginBean(null);
			app.setChargingType(0);

			Intent intentService = new Intent(getApplicationContext(),
					PostService.class);
			intentService.putExtra("postType", 2);
			startService(intentService);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocation(final LocationEvent msg) {

		AMapLocation location = msg.getLocation();
		// A latitude of exactly 0 counts as no fix; a usable fix moves the camera and is saved as
		// the fallback for later failures.
		if(location!=null&&location.getLatitude()!=0){
			LogUtil.d("location====> != null");
			LatLng locate = new LatLng(location.getLatitude(),location.getLongitude());
			mapContro.nowLatLng = locate;
			mapContro.moveCamera(CameraUpdateFactory.newLatLng(locate));
			if (mapContro.nowLatLng == null) {
				mapContro.nowLatLng = locate;
			}
			PreUtil.saveDouble(this, "text_shareplat_data", location.getLatitude());
			PreUtil.saveDouble(this, "text_shareplng_data", location.getLongitude());
		}

		// On success, loads the list for the current mode near the fix; onNetfinish closes the
		// dialog.
		if (location!=null&&location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

			showProgressDialog(true);
			if (mainTitleView.getCurrentType()) {
				mainNetApi.getListStation(location.getLatitude() + "", location.getLongitude() + "",true);
			} else {
				mainNetApi.getParkList(location.getLatitude() + "", location.getLongitude() + "",true);
			}
		} else {
			removeProgressDialog();
			// On failure, falls back to the saved coordinates; 0.0, the default, means nothing was
			// saved, so nothing is loaded.
			double shareLat =   PreUtil.getDouble(this, "text_shareplat_data", 0.0);
			double shareLng =   PreUtil.getDouble(this, "text_shareplng_data", 0.0);
			LogUtil.d("location====> == null");
			if(shareLat!=0.0) {
				LatLng locate = new LatLng(shareLat, shareLng);
				mapContro.moveCamera(CameraUpdateFactory.newLatLng(locate));
				if (mapContro.nowLatLng == null) {
					mapContro.nowLatLng = locate;
				}
				if (mainTitleView.getCurrentType()) {

					mainNetApi.getListStation(shareLat + "", shareLng + "",true);

				} else {
					mainNetApi.getParkList(shareLat + "", shareLng + "",true);
				}
			}
		}
	}

	public  void intentToCall(String phoneNumber){

		// The call starts only when CALL_PHONE is already granted; otherwise nothing happens and
		// no permission is requested.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phoneNumber);
		intent.setData(data);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(intent);
		}

	}

	/**
	 * 请求拨号权限
	 * 6.0+ API 23
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void requestCallPermissions() {
		// 0x11 equals 17, so the result is handled by the requestCode == 17 branch of
		// onRequestPermissionsResult.
		requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results are handled, with each request code mapped to one branch.
		if (resultCode == RESULT_OK) {

			if (requestCode == SaoMiao) {
				String saomiaoResult = data.getStringExtra("result");
				// Empty scan text shows a toast instead of making a network request.
				if (StringUtils.isEmptyNotNull(saomiaoResult)) {
					ToastUtils.showToast("二维码数据为空！");
				} else {
					scanQrCode(saomiaoResult);
				}

			}else if (requestCode == SearchCode) {
				Serializable obj = data.getSerializableExtra("stations");
				if (obj != null) {
					// The extra must be an ArrayList of station beans for this cast to succeed.
					listStations = (ArrayList<ListStationBean.DataBean>)obj;
					ToastUtils.showToast("==>>"+listStations.size());
					mapContro.addMarkersToMap(true);
				}

			}else if (requestCode == PAY_REQUST_CODE) {
				intentToCallLocation(3);
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(permissions!=null&&permissions.length>0) {
			for(int i =0;i<permissions.length;i++){
				LogUtil.pd("onRequestPermissionsResult","permissions===>"+permissions[i]);
			}
		}
 		if (requestCode == 0x101) {
			// Counts as granted only when grantResults[0] is granted and checkP confirms that the
			// first permission is actually held.
			if (checkP(permissions)&&grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LogUtil.i(  "定位权限被允许");
				intentToCallLocation(1);
			} else {
				LogUtil.e(  "定位权限被拒绝");
			}
		} else if (requestCode == 0x007) {
			if (checkP(permissions)&&grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mapContro.byCamera();
			} else {
				LogUtil.e(  "拍照权限被拒绝");
				// The message names charging, renting or both according to Config.showType and,
				// for showType up to 3, the title view mode.
				if (Config.showType <= 3) {
					if (mainTitleView.getCurrentType()) {
						showMissingPermissionDialog("当前应用缺少拍照权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					} else {
						showMissingPermissionDialog("当前应用缺少拍照权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					}
				} else if (Config.showType == 4) {
					showMissingPermissionDialog("当前应用缺少拍照权限，租车和充电均需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else if (Config.showType == 6) {
					showMissingPermissionDialog("当前应用缺少拍照权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else {
					showMissingPermissionDialog("当前应用缺少拍照权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				}
			}
		} else if (requestCode == 0x008) {
			if (checkP(permissions)&&grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LogUtil.e(  "权限被拒绝0x008  grantResults[0] == PackageManager.PERMISSION_GRANTED");
			} else {
				LogUtil.e(  "权限被拒绝0x008  grantResults[0] != PackageManager.PERMISSION_GRANTED");
				if (Config.showType <= 3) {
					if (mainTitleView.getCurrentType()) {
						showMissingPermissionDialog("当前应用缺少定位权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					} else {
						showMissingPermissionDialog("当前应用缺少定位权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					}
				} else if (Config.showType == 4) {
					showMissingPermissionDialog("当前应用缺少定位权限，租车和充电均需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else if (Config.showType == 6) {
					showMissingPermissionDialog("当前应用缺少定位权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else {
					showMissingPermissionDialog("当前应用缺少定位权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				}
			}
		} else if (requestCode == 17) {
			// On grant, shows the customer-service dialog with a fixed number.
			if (checkP(permissions)&&grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LogUtil.i( "拨打电话权限被允许");
				String phone = "4000000000";
				Show_Call_Dialog(phone);
			} else {
				ToastUtils.showToast("拨打电话权限被拒绝");
				LogUtil.e( "拨打电话权限被拒绝");
			}
		}
	}

	/**
	 * 检测权限是否打开
	 */
	private boolean checkP(String[] permissions) {
		// Checks only permissions[0]; null or empty input, or an exception during the check,
		// returns true.
		boolean granted = true;
		if(permissions!=null&&permissions.length>0){
			try {
				if(PermissionChecker.checkSelfPermission(this,permissions[0])!= PermissionChecker.PERMISSION_GRANTED){
					granted = false;
				}
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return granted;
	}

		@Override
		public boolean onKeyDown (int keyCode, KeyEvent event){

			// Back moves the task to the background instead of finishing; other keys get the
			// default handling.
			boolean handled = true;
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				moveTaskToBack(true);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}

	/**
	 * 安卓6.0权限规则
	 *
	 * @return
	 */
	public boolean hasPermission() {
		// Below API 23 permissions are granted at install time, so this returns true; otherwise it
		// checks fine location.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 对话框：定位失败或无定位权限时的提示
	 */
	public void Fail_getLocation_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("定位失败，或无定位权限！");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 弹出对话框：联系客服
	 */
	private CustomDialog dalog_phone;
	private View view_phone;
	private LayoutInflater inflater;

	public void Show_Call_Dialog(final String phone) {

		// Built once: the title, the number and both listeners come from the first call's phone,
		// and later calls reuse them.
		if(inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		if(view_phone==null){
			view_phone = inflater.inflate(R.layout.dialog_double_button, null);
			TextView tv_title = view_phone.findViewById(R.id.tv_dialogDouble_title);
			tv_title.setText("联系客服");

			TextView tv_message = view_phone.findViewById(R.id.tv_dialogDouble_content);
			tv_message.setText(phone);

		TextView tv_call = view_phone.findViewById(R.id.tv_dialogDouble_confirm);
		tv_call.setText("呼叫");
		tv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// intentToCall only starts the call when CALL_PHONE is granted; an exception
					// shows a toast, and the dialog is dismissed in both cases.
					intentToCall(phone);
				}catch (Exception e){
					ToastUtils.showToast("请先开启拨号权限");
					LogUtil.e("拨号无权限，异常！！"+e.getMessage());
				}
				if(dalog_phone!=null&&dalog_phone.isShowing()){
					dalog_phone.dismiss();
				}
			}
		});
		view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			 public void onClick(View v) {
				if(dalog_phone!=null&&dalog_phone.isShowing()){
					dalog_phone.dismiss();
				}
			}
		});
	}
		// The dialog wraps the same view and is also created only once.
		if(dalog_phone==null){
		dalog_phone = new CustomDialog(this, R.style.DialogStyle,view_phone);
		dalog_phone.setCancelable(true);
		dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
	}

		dalog_phone.show();
}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown, session and dots chains end with the screen.
		handlerUtil.removeCallbacksAndMessages(null);
		// Forwards destruction to the map view, then stops event delivery and LocationService.
		mapContro.onDestroy();
		EventBus.getDefault().unregister(this);
		Intent getLocation = new Intent(this, LocationService.class);
		stopService(getLocation);
	}

	/**
	 * Static flag shared by all instances; a Timer clears it after one second, so two back presses
	 * within that second exit the app.
	 */
	private static Boolean isExit = false;
	private void exitBy2Click() {
			if (isExit == false) {
					isExit = true;
					ToastUtils.showToast("再按一次退出程序");
					Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
						isExit = false;
						}
					}, 1000);
				} else {
					// A second press finishes this activity and asks AppManager to exit the app.
					finish();
					AppManager.getAppManager().AppExit(this, true);
				}
		}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean handled = true;
		LogUtil.d("4<<KEYCODE_BACK KEYCODE_BACK=>>" + event.getAction());
		LogUtil.d("1<<KEYCODE_BACK KEYCODE_BACK=>>" + event.getAction());
		// Consumes every key: an open drawer closes first; with showType up to 3 any key finishes
		// the activity; otherwise BACK calls exitBy2Click on key-up; only other keys reach the
		// default dispatch.
		if (sidleMenu.isDrawerOpen()) {
			sidleMenu.closeDrawer();
		} else if (Config.showType <= 3) {
			finish();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				exitBy2Click();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a login the screen resets to the logged-out state; with one, the going-order
		// check runs unless showType is 2 or 5.
		if(app.getLoginBean() == null){
			sidleMenu.setUserName("未登录");
			app.setChargingType(0);
			chargingOverView.setVisible(View.GONE);
			chargingView.scrollToExit();
			app.orderGoing_Status = 0;
			mainTitleView.dissmissTwoButton();
		}else if(Config.showType !=2 && Config.showType !=5){
			//查询订单
			findGoing();
		}
		// Map view lifecycle calls follow the activity's own.
		mapContro.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapContro.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapContro.onSaveInstanceState(outState);
	}

	/**
	 * Not cancelable; the settings button opens this app's details page.
	 */
	public void showMissingPermissionDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this );
		builder.setTitle(R.string.notifyTitle);
		builder.setMessage(text);
		// 取消
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * 权限工具回调：permissions 为被拒绝的权限
	 * @param requestCode
	 * @param permissions
	 */
	@Override
	public void callUtilsPermissionsResult(int requestCode, List<String> permissions) {

		// permissions holds the denied ones, so an empty list means granted, and 0x007 then calls
		// byCamera.
		if (requestCode == 0x007) {
			if (permissions.size()>0) {
				LogUtil.e(  "拍照权限被拒绝");
				if (Config.showType <= 3) {
					if (mainTitleView.getCurrentType()) {
						showMissingPermissionDialog("当前应用缺少拍照权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					} else {
						showMissingPermissionDialog("当前应用缺少拍照权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					}
				} else if (Config.showType == 4) {
					showMissingPermissionDialog("当前应用缺少拍照权限，租车和充电均需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else if (Config.showType == 6) {
					showMissingPermissionDialog("当前应用缺少拍照权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else {
					showMissingPermissionDialog("当前应用缺少拍照权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				}
			} else {
				mapContro.byCamera();
			}
		} else if (requestCode == 0x008) {
			if (permissions.size()>0) {
				LogUtil.e(  "权限被拒绝0x008  grantResults[0] != PackageManager.PERMISSION_GRANTED");
				if (Config.showType <= 3) {
					if (mainTitleView.getCurrentType()) {
						showMissingPermissionDialog("当前应用缺少定位权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					} else {
						showMissingPermissionDialog("当前应用缺少定位权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
					}
				} else if (Config.showType == 4) {
					showMissingPermissionDialog("当前应用缺少定位权限，租车和充电均需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else 	if (Config.showType == 6) {
					showMissingPermissionDialog("当前应用缺少定位权限，租车需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				} else {
					showMissingPermissionDialog("当前应用缺少定位权限，充电需此权限，带来的不便请多谅解。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				}
			} else {
				LogUtil.e(  "权限被拒绝0x008  grantResults[0] == PackageManager.PERMISSION_GRANTED");
			}
		}
	}

	/**
	 * True at start and after each scan; the first status 1 session uses it to open the charging
	 * panel and then clears it.
	 */
	private boolean ifFirstOpen = true;
}
