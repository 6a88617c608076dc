/*
 * Shows the signed-in user's charging history as a pull-to-refresh list and opens a detail screen
 * for a tapped entry. The activity creates a ChargeHistoryNetApi with itself as the callback, and
 * every load goes through onLoadData, which asks for the history of app.getLoginBean(). Results
 * come back through onfindDoneSuccess, which replaces the adapter's list, while onNetfinish closes
 * the progress dialog and ends the refresh layout's loading state. Tapping an item starts
 * OrderDetailActivity for a result, and a RESULT_OK reply to that request reloads the list with
 * the dialog shown again.
 */
package com.jalronix.chuxing.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.order.bean.ChargeDetailBean;
import com.jalronix.chuxing.ui.order.bean.ChargeListBean;
import com.jalronix.chuxing.ui.order.net.ChargeHistoryNetApi;
import com.jalronix.lib.custom.refreshview.ItemDivider;
import com.jalronix.lib.custom.refreshview.MyItemClickListener;
import com.jalronix.lib.custom.refreshview.MyViewHolder;
import com.jalronix.lib.custom.refreshview.OnRefreshHandler;
import com.jalronix.lib.custom.refreshview.RefreshAdapter;
import com.jalronix.lib.custom.refreshview.SuperRefreshLayout;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CdhistoryActivity extends Base2Activity implements View.OnClickListener , ChargeHistoryNetApi.ChargeHistoryNetApiCallBack {


    ImageView img_left;
    TextView tv_title;

    SuperRefreshLayout refresh;
    RecyclerView mylistview;
    ChargeHistoryNetApi chargeHistoryNetApi;
    MyAdapter adapter;

    /**
     * Request code for the detail screen; onActivityResult reloads the history only when a reply
     * carries this code together with RESULT_OK.
     */
    private final int ZHIFU_CODE = 231;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cd_history;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Built before initView because initView ends by calling onLoadData, which needs this
        // object.
        chargeHistoryNetApi = new ChargeHistoryNetApi(this);

        initView();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("充电记录");
        img_left.setOnClickListener(this);

        refresh = (SuperRefreshLayout) findViewById(R.id.refresh);
        mylistview = (RecyclerView) findViewById(R.id.mylistview);
        mylistview.setLayoutManager(new LinearLayoutManager(this));
        mylistview.addItemDecoration(new ItemDivider()
                .setDividerWith(1)
                .setDividerColor(getResources().getColor(R.color.colorAccent)));

        // Dismissed again in onNetfinish; a pull-to-refresh shows the layout's own spinner instead
        // of this dialog.
        showProgressDialog(false);
        adapter = new MyAdapter();
        refresh.setAdapter(mylistview, adapter);
        refresh.setOnRefreshHandler(new OnRefreshHandler() {
            @Override
            public void refresh() {
                // Turns the spinner on here; onfindDoneSuccess turns it off again.
                refresh.setRefreshing(true);
                onLoadData();
            }

            @Override
            public void loadMore() {
                // Only defers to the default handler, so no further page is requested; onLoadData
                // takes no page argument.
                super.loadMore();
            }
        });
        onLoadData();
    }


    private void onLoadData() {

        chargeHistoryNetApi.findChargeHistory(app.getLoginBean());
    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
        // Clears both loading indicators, the dialog from initView or onActivityResult and the
        // refresh layout's state.
        refresh.loadComplete(false);
    }

    @Override
    public void onfindDetailSuccess(ChargeDetailBean data) {

    }

    @Override
    public void onfindDoneSuccess(ChargeListBean datas) {
        refresh.setRefreshing(false);
        try {
            // A response without a list leaves the current rows in place instead of clearing them,
            // and any exception while reading or binding is only logged.
            if(datas.getData() != null){
                adapter.setDatas(datas.getData());
            }
        }catch (Exception e){
            LogUtil.e("获取充电详情异常！！！"+e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the detail screen without RESULT_OK, for example by pressing back,
        // leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ZHIFU_CODE) {
                showProgressDialog(true);
                onLoadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }


    public class MyAdapter extends RefreshAdapter implements MyItemClickListener {

        /**
         * Backing list of the adapter; getCount reports its size and each bind uses the row
         * position directly as an index into it.
         */
        List<ChargeListBean.Data> datas = new ArrayList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Replaces the whole list: it clears first, then appends through addDatas so that one
         * notifyDataSetChanged redraws every row.
         */
        public void setDatas(List<ChargeListBean.Data> datas) {
            this.datas.clear();
            addDatas(datas);
        }
        public void addDatas(List<ChargeListBean.Data> datas) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            // Hands this adapter to the holder as its MyItemClickListener, which is how
            // onItemClick is wired to each row.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(CdhistoryActivity.this)
                    .inflate(R.layout.item_cd_history, parent, false),this){};
            return holder;
        }


        @Override
        public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards the empty list; when rows exist, position is used as an index into datas
            // without a further range check.
            if(datas.size() != 0){
                // The views are looked up again on every bind rather than being cached in the
                // holder.
                TextView item_station = (TextView) holder.itemView.findViewById(R.id.item_station);
                TextView item_time = (TextView) holder.itemView.findViewById(R.id.item_time);
                TextView item_pirce = (TextView) holder.itemView.findViewById(R.id.item_pirce);
                TextView item_pay_detail = (TextView) holder.itemView.findViewById(R.id.item_pay_detail);
                Button item_btn_pay = (Button) holder.itemView.findViewById(R.id.item_btn_pay);


                item_station.setText(""+datas.get(position).getCharingstationname());
                item_time.setText(""+datas.get(position).getCreatetime());
                // When StringUtils.isEmptyNotNull reports the amount as empty the price reads ￥0;
                // otherwise the amount is shown after the currency sign exactly as the bean
                // returns it.
                if(StringUtils.isEmptyNotNull(datas.get(position).getCharingamountmoney())){
                    item_pirce.setText("￥0");
                }else {
                    item_pirce.setText("￥"+datas.get(position).getCharingamountmoney());
                }

                String status = ""+ datas.get(position).getStatus();
                // Settle status 0 and 1 both end with the status text in the secondary color and
                // the pay button hidden; any other value leaves these two views as they were.
                if(datas.get(position).getCharingsettlestatus()==0){
                    item_btn_pay.setVisibility(View.VISIBLE);
                    // The row position is stored on the button as a string tag.
                    item_btn_pay.setTag(""+position);
                    item_pay_detail.setTextColor(getResources().getColor(R.color.secondary_text));
                    item_pay_detail.setText(status);
                    item_btn_pay.setVisibility(View.GONE);
                } else if(datas.get(position).getCharingsettlestatus()==1){
                    item_pay_detail.setTextColor(getResources().getColor(R.color.secondary_text));
                    item_pay_detail.setText(status);
                    item_btn_pay.setVisibility(View.GONE);
                }
            }else {
                LogUtil.e("充电账单列表数据为0");
            }

        }

        @Override
        public void onItemClick(View view, int postion) {
            //去往详情页面
            Intent intent = new Intent(CdhistoryActivity.this, OrderDetailActivity.class);
            // The record id and the status are sent as strings, while pay_status keeps the bean's
            // numeric type, so the detail screen has to read each with the matching getter.
            intent.putExtra("pay_status", datas.get(postion).getCharingsettlestatus());
            intent.putExtra("charinghisid", datas.get(postion).getCharinghisid()+"");
            intent.putExtra("status", datas.get(postion).getStatus()+"");
            // Started under ZHIFU_CODE so that onActivityResult can refresh the list after the
            // detail screen returns OK.
            startActivityForResult(intent, ZHIFU_CODE);
        }

        @Override
        public int getCount() {
            return datas.size();
        }
    }
}
