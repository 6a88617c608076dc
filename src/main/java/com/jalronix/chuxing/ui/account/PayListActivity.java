/*
 * Shows the account's transaction detail list as a pull-to-refresh, load-more list of 20 rows per
 * page. A refresh resets page to 0 and a load-more advances it. Either way offset is set to page
 * times limit, and onLoadData sends offset and limit as strings to ChuxingApi.findDetail with a
 * new CallBack. CallBack stops the spinner and parses the response. It then replaces the adapter's
 * rows for page 0, appends them for later pages, or shows a toast. MyAdapter binds each row's
 * remark, trimmed time and amount in yuan.
 */
package com.jalronix.chuxing.ui.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.PayListBean;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.refreshview.ItemDivider;
import com.jalronix.lib.custom.refreshview.MyViewHolder;
import com.jalronix.lib.custom.refreshview.OnRefreshHandler;
import com.jalronix.lib.custom.refreshview.RefreshAdapter;
import com.jalronix.lib.custom.refreshview.SuperRefreshLayout;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PayListActivity extends Base2Activity implements View.OnClickListener {
    ImageView img_left;
    TextView tv_title;
    RecyclerView mylistview;
    SuperRefreshLayout refresh;
    MyAdapter adapter;
    /**
     * Zero-based index of the page being loaded. The refresh handler sets it, and CallBack reads
     * it and may roll it back, so it must still hold the value used when the request was sent.
     */
    private int page = 0;
    /**
     * Row offset sent to the server, recomputed as page * limit before each request; for page 2 it
     * is 2 * 20 = 40.
     */
    private int offset = 0;
    /**
     * Page size, sent as the request's limit.
     */
    private int limit = 20;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("明细");
        img_left.setOnClickListener(this);

        refresh = (SuperRefreshLayout) findViewById(R.id.refresh);
        mylistview = (RecyclerView) findViewById(R.id.mylistview);
        mylistview.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider of width 1 in the accent color between rows.
        mylistview.addItemDecoration(new ItemDivider().setDividerWith(1).setDividerColor(getResources().getColor(R.color.colorAccent)));
        adapter = new MyAdapter();

        refresh.setAdapter(mylistview, adapter);
        //**下拉刷新和上滑加载*/
        refresh.setOnRefreshHandler(new OnRefreshHandler() {
            @Override
            public void refresh() {
                // Pull-to-refresh restarts from the first page. Because page becomes 0, CallBack
                // replaces the rows rather than appending them.
                refresh.setRefreshing(true);
                page = 0;
                offset = page * limit;
                onLoadData();
            }

            @Override
            public void loadMore() {
                super.loadMore();
                // page is advanced before the request is sent, and CallBack steps it back when the
                // request fails. CallBack reads page to choose between setDatas and addDatas.
                page++;
                offset = page * limit;
                onLoadData();
            }
        });
        // First load when the screen opens. page is still 0, so the result fills the list through
        // setDatas.
        refresh.setRefreshing(true);
        offset = 0;
        onLoadData();
    }

    private void onLoadData() {
        LogUtil.e("onLoadData=====onLoadData>>>>");
        // Offset and limit become strings by concatenation with an empty string, so offset 40 is
        // sent as "40". The result arrives on CallBack.
        ChuxingApi.findDetail(app.getLoginBean(), "" + offset, "" + limit, new CallBack());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }

    /**
     * Handles the findDetail response for whichever page is current.
     */
    class CallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            removeProgressDialog();
            // The spinner is stopped before parsing, so it also stops when parsing throws and the
            // method returns early.
            refresh.setRefreshing(false);
            PayListBean data;
            try {
                data = GsonUtils.getData(response, PayListBean.class);
            } catch (Exception e) {
                LogUtil.e("明细Gson解析错误！！" + e.getMessage());
                return;
            }
            LogUtil.e("response time 2==>>>" + response);
            if (data == null) {
                // GsonUtils gives null for a response it cannot parse; it is handled as a failed
                // request.
                onFailure(null, new Exception("明细Gson解析错误"));
                return;
            }
            // Code 0 is handled as success; any other code goes to the branch that shows a retry
            // toast.
            if (data.getCode() == 0) {
                PayListBean.DataBeanX pageBean = data.getData();
                if (pageBean != null) {
                    List<PayListBean.DataBeanX.DataBean> rows = pageBean.getData();
                    if (rows != null && rows.size() > 0) {
                        try {
                            // Page 0 replaces the list and a later page appends to it. Both pass
                            // true to loadComplete, while an empty later page passes false.
                            if (page == 0) {
                                refresh.loadComplete(true);
                                adapter.setDatas(rows);
                            } else {
                                refresh.loadComplete(true);
                                adapter.addDatas(rows);
                            }
                        } catch (Exception e) {
                            LogUtil.e("填入数据出错！！"+e.getMessage());
                        }
                    } else {
                        // An empty first page only shows the no-details toast. An empty later page
                        // calls loadComplete(false), and page keeps its advanced value.
                        if (page == 0) {
                            ToastUtils.showToast("暂无明细");
                        } else {
                            refresh.loadComplete(false);
                        }
                    }
                } else {
                    ToastUtils.showToast("暂无明细");
                    LogUtil.e("明细数据获取失败");
                }
            } else {
                String mes = data.getMes();
                if (StringUtils.isEmpty(mes)) {
                    ToastUtils.showToast("请求次数频繁，请稍后重试");
                    LogUtil.e("明细数据获取失败");
                } else {
                    // Every branch shows the same toast; the server message is added to the log
                    // only when it is 20 characters or fewer.
                    if (mes.length() > 20) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        LogUtil.e("明细数据获取失败");
                    } else {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                        LogUtil.e("明细数据获取失败。" + mes);
                    }
                }
            }

        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            refresh.setRefreshing(false);
            // On network failure the layout's loadError state is set in addition to stopping the
            // refresh, and a failed later page is asked for again by the next load-more.
            if (page > 0) {
                page--;
            }
            refresh.loadError();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("明细数据获取异常!!!" + e.getMessage());
        }
    }

    /**
     * Holds the rows shown in the list and binds each one to an item_pay_list view.
     */
    public class MyAdapter extends RefreshAdapter {
        /**
         * Starts as an empty list, so getCount is 0 before the first response.
         */
        List<PayListBean.DataBeanX.DataBean> datas_list = new ArrayList<>();

        public void setDatas(List<PayListBean.DataBeanX.DataBean> datas) {
            // Stores the given list itself rather than a copy, so later addDatas calls append into
            // that same list object.
            datas_list = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<PayListBean.DataBeanX.DataBean> datas) {
            datas_list.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas_list.size();
        }

        public MyAdapter() {
        }

        @Override
        public MyViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout parameters but without attaching, since the
            // RecyclerView attaches the view itself.
            return new MyViewHolder(LayoutInflater.from(PayListActivity.this).inflate(R.layout.item_pay_list, parent, false)) {
            };
        }

        @Override
        public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            // Any failure while binding is only logged. Views not yet set keep whatever text they
            // already had.
            try {
                PayListBean.DataBeanX.DataBean row = datas_list.get(position);
                TextView item_pay_type = (TextView) holder.itemView.findViewById(R.id.item_pay_type);
                // A blank remark shows the placeholder text instead.
                if(!StringUtils.isEmptyNotNull(row.getDetailRemark())){
                    item_pay_type.setText("" + row.getDetailRemark());
                }else {
                    item_pay_type.setText("暂无");
                }

                TextView item_time = (TextView) holder.itemView.findViewById(R.id.item_time);
                // Drops the last two characters of the creation time, so a 21-character string is
                // shown as its first 19. A null or shorter string throws and is caught below.
                item_time.setText("" + row.getCreateTime().substring(0,row.getCreateTime().length()-2));

                TextView item_value = (TextView) holder.itemView.findViewById(R.id.item_value);
                // The amount is divided by 100.0 to get yuan, so 1250 is shown as ￥12.5 and 1200
                // as ￥12.0.
                item_value.setText("￥"+row.getDetailOccurrence()/100.0);
            }catch (Exception e){
                LogUtil.e("数据集为空!!!"+e.getMessage());
            }

        }
    }
}
