/*
 * Shows one car's past inspection records in a list, lets the user open ReportNewScar for the same
 * car, and opens a tapped picture in ShowImageExample. afterCreate reads the car, park, order and
 * start-time extras. init then wires the buttons, and showListView creates the empty record list,
 * attaches MyAdapter and starts the asynchronous fetch. HistoryCarCallBack runs when the server
 * answers, appends the returned records to history_bean_list and tells MyAdapter to redraw, so the
 * list stays empty until then. MyAdapter reads that shared list for every row and turns each
 * record's picture path string into up to five thumbnails.
 */
package com.jalronix.chuxing.ui.getCar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.getCar.bean.HistoryCheckCarResult;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.utils.ShowImageUtil;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class History_Check_Car extends BaseActivity {

    private Button 			BT_historyCheck_report_newScar;
    private ImageView 		Img_historyCheck_back;
    private ListView 		listview;
    private MyAdapter 		myAdapter = null;
    /**
     * Five thumbnail view ids in display order; the adapter binds imgs[i] to slot i using a
     * literal count of five, so this array must hold at least five ids.
     */
    int[] 					imgs = new int[]{R.id.iv_historyCheck_photos0, R.id.iv_historyCheck_photos1,
            R.id.iv_historyCheck_photos2, R.id.iv_historyCheck_photos3, R.id.iv_historyCheck_photos4};
    private String 			carId = "";
    private String 			startTime = "";
    private String 			parkId = "";
    private String 			orderId = "";

    protected HistoryCheckCarResult					history_list;
    protected List<HistoryCheckCarResult.DataBean.Data>		history_bean_list;
    /**
     * Page size and start sent with each request; offset is not reassigned anywhere in this class,
     * so every fetch asks for the same first ten records.
     */
    private int 			limit = 10;
    private int 			offset = 0;

    //------------------------------------------Activity层级---------------------
    @Override
    protected int getLayoutId() {
        return R.layout.history_check_car;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getStringExtra yields null when the caller supplied no such extra, replacing the
        // empty-string defaults; these values are forwarded to ReportNewScar as received.
        carId = getIntent().getStringExtra("carId");
        parkId = getIntent().getStringExtra("parkId");
        orderId = getIntent().getStringExtra("orderId");
        startTime = getIntent().getStringExtra("startTime");
        init();
    }

    //-------------------------------------------辅助层级------------------------------
    //初始化
    protected void init() {
        BT_historyCheck_report_newScar = (Button) findViewById(R.id.bt_historyCheck_report_newScar);
        BT_historyCheck_report_newScar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_report_newScar = new Intent(History_Check_Car.this,ReportNewScar.class);
                intent_report_newScar.putExtra("carId",carId);
                intent_report_newScar.putExtra("parkId",parkId);
                intent_report_newScar.putExtra("orderId",orderId);
                startActivity(intent_report_newScar);
            }
        });
        Img_historyCheck_back = (ImageView) findViewById(R.id.img_historyCheck_back);
        Img_historyCheck_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.lv_historyCheck);
        showListView();//显示主要ListView数据
    }

    //创建对象 设置数据源
    protected void showListView() {
        history_list = new HistoryCheckCarResult();
        // The list must exist before the adapter is attached, because getCount reads its size as
        // soon as the ListView asks for rows.
        history_bean_list = new ArrayList<>();//创建存放数据源的链表集合
        try {
            myAdapter = new MyAdapter(this);
            listview.setAdapter(myAdapter);//设置适配器
        } catch (Exception ee) {
            LogUtil.e("出行异常"+ee.getMessage());
        }
        // The request returns at once; rows appear only after HistoryCarCallBack fills
        // history_bean_list.
        findHistory(app.getLoginBean());//获取历史验车
    }

    //获取历史验车
    private void findHistory(LoginBean loginBean) {
        // The loginBean argument is not used in the request; only carId, the value "1" and the
        // paging values are sent.
        ChuxingApi.findHistory(carId, "1", limit, offset, new HistoryCarCallBack());
    }

    //获取历史验车数据
    protected ArrayList<HashMap<String,Object>> getData() {
        // Starts another fetch and returns an empty list immediately; any records arrive later
        // through HistoryCarCallBack, not through this return value.
        findHistory(app.getLoginBean());//获取历史验车
        ArrayList<HashMap<String,Object>> list = new ArrayList<>();
        return list;
    }

    //主要ListView的适配器
    public final class ViewHolder {
        //显示item的内容
        protected TextView TV_historyCheck_userNo;
        protected TextView TV_historyCheck_time;
        protected TextView TV_historyCheck_Date;
        protected TextView TV_historyCheck_description;
        protected ImageView IV_historyCheck_head;
        protected ImageView IV_historyCheck_photos;
        /**
         * Filled once per inflated row, in imgs order, so index i always refers to the i-th
         * thumbnail slot.
         */
        protected List<ImageView> imgPics = new ArrayList<>();
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * One holder field is shared across getView calls; each call reassigns it before use, so
         * it only describes the row currently being bound.
         */
        ViewHolder holder = null;

        public MyAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return history_bean_list.size();
        }//返回数据的总数

        @Override
        public Object getItem(int position) { //得到某个位置的数据
            return history_bean_list.get(position);
        }

        @Override
        public long getItemId(int i) { //得到某个数据的ID
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            if(convertView == null){
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_history_check_car, null);
                holder.TV_historyCheck_userNo = (TextView) convertView.findViewById(R.id.tv_historyCheck_userNo);
                holder.TV_historyCheck_time = (TextView) convertView.findViewById(R.id.tv_historyCheck_time);
                holder.TV_historyCheck_Date = (TextView) convertView.findViewById(R.id.tv_historyCheck_Date);
                holder.TV_historyCheck_description = (TextView) convertView.findViewById(R.id.tv_historyCheck_description);
                holder.IV_historyCheck_head = (ImageView) convertView.findViewById(R.id.iv_historyCheck_head);
                // This is the same view that imgPics holds at slot 0.
                holder.IV_historyCheck_photos = (ImageView) convertView.findViewById(R.id.iv_historyCheck_photos0);

                // Click listeners are attached only when a row is first inflated; each captures
                // its own ImageView, so recycled rows keep working without rebinding.
                for(int i = 0; i < 5; i++){
                    holder.imgPics.add((ImageView) convertView.findViewById(imgs[i]));
                    final ImageView imageView = holder.imgPics.get(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the tapped thumbnail to ShowImageUtil before starting
                            // ShowImageExample; any exception is caught here, so a failed preview
                            // shows a toast instead of propagating out of the click.
                            try {
                                ShowImageUtil showImageUtil = new ShowImageUtil();
                                showImageUtil.showImageExample(imageView);
                                Intent intent = new Intent(History_Check_Car.this, ShowImageExample.class);
                                startActivity(intent);
                                LogUtil.d("显示大图成功");
                            } catch (Exception eee) {
                                ToastUtils.showToast("显示大图异常");
                                LogUtil.e("显示大图异常" + eee.getMessage());
                            }
                        }
                    });
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Prefixing with an empty string turns a null field into the text null and a
                // number into its decimal text.
                holder.TV_historyCheck_userNo.setText("" + history_bean_list.get(position).getMemberId());
                holder.TV_historyCheck_time.setText("" + history_bean_list.get(position).getCreateTime());
                holder.TV_historyCheck_description.setText("" + history_bean_list.get(position).getRemark());
            } catch (Exception e) {
                LogUtil.e("Error!!! list_history Check car=======>"+e.getMessage());
            }

            //获取图片的路径
            // A record without picPath reads as the text null, which holds no picture.
            String[] real_url_temp = ("" + history_bean_list.get(position).getPicPath()).split("/apps/dat/www/trip");
            // Splitting on the path marker leaves whatever preceded the first marker at index 0,
            // which is dropped, and each later piece loses its last character; for example
            // "X/apps/dat/www/trip/a.jpg,/apps/dat/www/trip/b.jpg," splits into "X", "/a.jpg," and
            // "/b.jpg,", giving "/a.jpg" and "/b.jpg".
            String real_url[] = new String[real_url_temp.length-1];
            for (int i=0; i<real_url_temp.length-1; i++) real_url[i] = real_url_temp[i+1].substring(0, real_url_temp[i+1].length()-1);
            int num_image;
            // At most five pictures are shown; the second thumbnail row is made visible for four
            // or five pictures and hidden for three or fewer, which fit in the first row.
            if (real_url.length <= 5) {
                num_image = real_url.length;
                if (real_url.length > 3) {
                    convertView.findViewById(R.id.llayout_historyCheck_ivlist1).setVisibility(View.VISIBLE);
                } else convertView.findViewById(R.id.llayout_historyCheck_ivlist1).setVisibility(View.GONE);
            } else num_image = 5;

            // 80 dp converted to pixels for this screen, used as both the target width and height
            // of each thumbnail.
            int px80 = ScreenUtil.dip2px(History_Check_Car.this, 80);
            for(int i=0; i<num_image; ++i) {
                holder.imgPics.get(i).setVisibility(View.VISIBLE);
                try {
                    // Puts the image host in front of the relative path, rewriting real_url in
                    // place; the array is local to this call.
                    real_url[i] = "http://img-host.example"+real_url[i];
                    LogUtil.d("第" + i + "个替换后的图片路径为" + real_url[i]);
                    loadImageFromUrl(real_url[i],holder.imgPics.get(i),px80,px80);
                } catch (Exception e) {
                    LogUtil.e("获取室内寻车图片异常！！"+e.getMessage());
                }
            }
            // A recycled row hides the views its previous record used beyond this record's pictures.
            for (int i = num_image; i < 5; ++i) {
                holder.imgPics.get(i).setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    //-------------------------------------------工具层级-----------------------
    //历史验车列表回调
    private class HistoryCarCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            removeProgressDialog();//取消进度条
            HistoryCheckCarResult historyCheckCarResult = GsonUtils.getData(response, HistoryCheckCarResult.class);
            // Only a code of "0" counts as success; any other code, or a response GsonUtils could
            // not parse, shows the server's message if it has one and otherwise a generic busy
            // message.
            if (historyCheckCarResult != null && historyCheckCarResult.getCode().equals("0")) {
                history_list = historyCheckCarResult;
                // Records are appended rather than replacing what is there, and
                // notifyDataSetChanged makes the ListView query getCount again and rebind the
                // visible rows.
                history_bean_list.addAll(historyCheckCarResult.getDataBean().getData());
                myAdapter.notifyDataSetChanged();//调用notifyDataSetChanged()更新显示列表
            } else {
                if (historyCheckCarResult != null && !StringUtils.isEmptyNotNull(historyCheckCarResult.getMes())) {
                    ToastUtils.showToast(historyCheckCarResult.getMes());
                } else {
                    ToastUtils.showToast("网络繁忙，请稍后再试");
                }
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // As in onSuccess, the progress dialog is dismissed before the toast, and the list
            // keeps whatever it already held.
            removeProgressDialog();//取消进度条
            ToastUtils.showToast("网络繁忙，请稍后再试");
            LogUtil.e("历史验车数据获取异常！！！"+e.getMessage());
        }
    }
}
