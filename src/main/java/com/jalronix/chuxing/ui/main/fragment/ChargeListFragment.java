/*
 * Shows the ports of a station's charging piles, filtered to the one pile mode passed in through
 * newInstance. While its view exists the fragment is subscribed to EventBus. Each LoadZhanEvent
 * rebuilds the shared row list from the station's piles and then refreshes the list. Only piles of
 * the matching mode that have a fee policy are used. Their fees come from the bill period covering
 * the current Shanghai time of day, and each port becomes one row. The inner adapter reads the
 * same list and turns each port status code into a label and background.
 */
package com.jalronix.chuxing.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.event.LoadZhanEvent;
import com.jalronix.chuxing.ui.main.ZhanDetailctivity;
import com.jalronix.chuxing.ui.main.bean.ZhanDetailBean;
import com.jalronix.chuxing.ui.main.bean.ZhanPortDataBean;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.AbViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeListFragment extends Fragment {

    private String TAG = "ChargeListFragment";
    /**
     * Set in onActivityCreated by casting the host activity, so the fragment must be hosted by
     * ZhanDetailctivity or that cast throws ClassCastException.
     */
    private ZhanDetailctivity context;
    /**
     * Pile mode this list shows; piles are kept only when getCharingpilemode() equals it.
     */
    private int statusType = 0;
    ListView mylistview;
    TextView empty_view;
    MyListAdapter adapter;
    /**
     * Row list shared by onLoadZhan, which rebuilds it, and MyListAdapter, which reads it by
     * position.
     */
    List<ZhanPortDataBean> data;

    /**
     * Stores the mode under the key "statusType", which onCreateView reads back.
     */
    public static ChargeListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("statusType", type);
        ChargeListFragment fragment = new ChargeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered per created view and unregistered with it in onDestroyView.
        EventBus.getDefault().register(this);
        // getArguments() returns null unless the fragment was created through newInstance, so
        // building it with the plain constructor fails here.
        statusType = getArguments().getInt("statusType");
        View rootView = inflater.inflate(R.layout.fragment_charger_list, container, false);
        LogUtil.e("ChargeListFragment======>>>>onCreateView()====statusType>>>" + statusType);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (ZhanDetailctivity) getActivity();
        LogUtil.e("BaseLazyFragment======>>>>onActivityCreated()");
    }


    /**
     * Creates a fresh row list and adapter each time a view is created. The empty view shows
     * whenever the list has no rows.
     */
    void initView(View view) {

        mylistview = (ListView) view.findViewById(R.id.my_list);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        mylistview.setEmptyView(empty_view);

        data = new ArrayList<ZhanPortDataBean>();
        adapter = new MyListAdapter();
        mylistview.setAdapter(adapter);
    }

    /**
     * Uses the pattern "HH:mm", so every parsed value is only a time of day on the format's base
     * date. This makes the current time and the period bounds comparable as plain millisecond
     * numbers.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Runs on the UI thread, which alone reads data through the adapter, and refreshes the list
     * as soon as data is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadZhan(LoadZhanEvent msg) {
        LogUtil.e("onLoadZhan==LoadZhanEvent==>>>" + statusType);
        // Clearing first means a null payload ends with an empty list and the empty view. A
        // ParseException part-way through keeps only the rows added before it.
        data.clear();
        try {

            if (msg.getData() != null) {

                // The zone is set before any parse, so the current time and the period bounds are
                // read in the same zone.
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                Date dNow = new Date(System.currentTimeMillis());   //当前时间
                // Formatting and then parsing drops the date. For example, 14:37 today becomes 877
                // minutes after the base midnight, the same scale as a period bound "14:37".
                long nowTime = sdf.parse(sdf.format(dNow)).getTime();//获取当前时间

                // The try block handles ParseException only; any other exception thrown while
                // walking this data leaves the method.
                List<ZhanDetailBean.DataBean.PilesBean> piles = msg.getData().getData().getPiles();
                for (int i = 0; i < piles.size(); i++) {

                    ZhanDetailBean.DataBean.PilesBean pilesBean = piles.get(i);
                    if (statusType == pilesBean.getCharingpilemode()) {

                        List<ZhanDetailBean.DataBean.PilesBean.PortsBean> ports = pilesBean.getPorts();
                        ZhanDetailBean.DataBean.PilesBean.FeePolicyBean feePolicy = pilesBean.getFeePolicy();
                        // A pile with no fee policy adds no rows, not even for its ports.
                        if (feePolicy != null) {
                            List<ZhanDetailBean.DataBean.PilesBean.FeePolicyBean.BillPeriodsBean> billPeriods = feePolicy.getBillPeriods();

                            // These placeholders stay when no bill period covers the current
                            // minute.
                            String power_value = "未知";
                            String server_value = "未知";
                            String yanshi_value = "未知";

                            for (int m = 0; m < billPeriods.size(); m++) {
                                ZhanDetailBean.DataBean.PilesBean.FeePolicyBean.BillPeriodsBean billPeriodsBean = billPeriods.get(m);

                                // A bound not in HH:mm form throws ParseException, which stops the
                                // rebuild for every remaining pile and port.
                                long periodstart = sdf.parse("" + billPeriodsBean.getPeriodstart()).getTime();//开始时间
                                long periodend = sdf.parse("" + billPeriodsBean.getPeriodend()).getTime();

                                // The start minute belongs to the period and the end minute to the
                                // next one. A period whose end parses earlier than its start never
                                // matches. If several periods match, the last one wins.
                                if (periodstart <= nowTime && nowTime < periodend) {

                                    // Example: a period "08:00" to "22:00" is 480 to 1320 minutes,
                                    // so at 877 it matches. The fee strings carry their unit
                                    // suffix, so the adapter shows them as they are.
                                    power_value = billPeriodsBean.getPeriodpower() + "元/度";//更新电费---根据当前时间段的电费
                                    server_value = billPeriodsBean.getPeriodservice() + "元/度";//根据当前时间段的服务费
                                    yanshi_value = billPeriodsBean.getPerioddelay() + "元/分钟";//根据当前时间段的延时费
                                }

                            }

                            // Each port of the pile gets its own row, and all of them share the
                            // fee strings chosen above.
                            for (int k = 0; k < ports.size(); k++) {
                                ZhanDetailBean.DataBean.PilesBean.PortsBean portsBean = ports.get(k);
                                ZhanPortDataBean bean = new ZhanPortDataBean();

                                // Appending "" turns the pile and port numbers into the String
                                // form the row bean takes.
                                bean.setCharingpileno(pilesBean.getCharingpileno() + "");
                                bean.setPileportnum(portsBean.getPileportnum() + "");
                                bean.setPileportstatus(portsBean.getPileportstatus());
                                bean.setPeriodpower(power_value);
                                bean.setPeriodservice(server_value);
                                bean.setPerioddelay(yanshi_value);

                                data.add(bean);
                            }

                        }
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs even after a ParseException, so the list always shows what was rebuilt.
        adapter.notifyDataSetChanged();
    }


    /**
     * Serves rows straight from the fragment's data list, with each position used as its index.
     */
    class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay with a port when the list is
            // rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is and only inflated when none is offered. The views
            // below are looked up through AbViewHolder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_charger, parent, false);
            }
            ZhanPortDataBean bean = data.get(position);

            TextView item_station = AbViewHolder.get(convertView, R.id.item_station);
            item_station.setText("充电桩编号：" + bean.getCharingpileno());

            TextView item_portnum = AbViewHolder.get(convertView, R.id.item_portnum);
            item_portnum.setText("枪口编号：" + bean.getPileportnum());

            TextView item_tv_status = AbViewHolder.get(convertView, R.id.item_tv_status);
            int pileportstatus = bean.getPileportstatus();
            // Codes -2, -1 and 5 get a gray background and codes 0 to 4 a green one. Any other
            // code matches no case, so the label keeps the text and background the row already
            // had.
            switch (pileportstatus) {
                case -2:
                    item_tv_status.setBackgroundResource(R.drawable.corn_gray);
                    item_tv_status.setText("离线");
                    break;
                case -1:
                    item_tv_status.setBackgroundResource(R.drawable.corn_gray);
                    item_tv_status.setText("禁用");
                    break;
                case 0:
                    item_tv_status.setBackgroundResource(R.drawable.corn_green);
                    item_tv_status.setText("空闲");
                    break;
                case 1:
                    item_tv_status.setBackgroundResource(R.drawable.corn_green);
                    item_tv_status.setText("已插枪");
                    break;
                case 2:
                    item_tv_status.setBackgroundResource(R.drawable.corn_green);
                    item_tv_status.setText("正在充电");
                    break;
                case 3:
                    item_tv_status.setBackgroundResource(R.drawable.corn_green);
                    item_tv_status.setText("充电已结束");
                    break;
                case 4:
                    item_tv_status.setBackgroundResource(R.drawable.corn_green);
                    item_tv_status.setText("车位被占用");
                    break;
                case 5:
                    item_tv_status.setBackgroundResource(R.drawable.corn_gray);
                    item_tv_status.setText("故障或维修中");
                    break;
            }

            TextView item_tv_power = AbViewHolder.get(convertView, R.id.item_tv_power);
            item_tv_power.setText(bean.getPeriodpower());

            TextView item_tv_sever = AbViewHolder.get(convertView, R.id.item_tv_sever);
            item_tv_sever.setText(bean.getPeriodservice());

            TextView item_tv_yanshi = AbViewHolder.get(convertView, R.id.item_tv_yanshi);
            item_tv_yanshi.setText(bean.getPerioddelay());

            return convertView;
        }
    }
}
