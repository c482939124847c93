/*
 * Shows text-to-speech price packages as selectable cards in a RecyclerView, each with a formatted
 * price and a count taken from product_days. Tapping a card marks it as the only selected entry in
 * the shared list, reports the chosen product id to a backend over HTTP, and posts a what = 1
 * message to the supplied Handler. The report runs asynchronously through OkHttp and only logs its
 * outcome, so the selection and the message go ahead whether or not it succeeds.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.ProductListRespBean;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.PhoneInfoUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PricesetTtsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so selection flags set on click are visible to whoever owns the list.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas;
    Context context;
    Handler handler;
    public PricesetTtsAdapter(List<ProductListRespBean.DataBean.MenuBean> menuBeans, Context context, Handler handler){
        this.mDatas = menuBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_set_tts,parent,false);
        PricesetTtsAdapter.MyViewHolder viewHolder = new PricesetTtsAdapter.MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The price is turned into text and a trailing ".0" or ".00" is dropped. For example, 12.0
        // shows as ￥12元, while 9.9 stays ￥9.9元.
        String price =""+ mDatas.get(position).getPrice();
        if(price.endsWith(".0")){
            price = price.replace(".0","");
        }
        if(price.endsWith(".00")){
            price = price.replace(".00","");
        }

        MyViewHolder myViewHolder = (MyViewHolder) holder ;
        myViewHolder.product_name.setText("￥"+price+"元");
        // The count label is product_days followed by the unit 条.
        myViewHolder.content.setText(mDatas.get(position).getProduct_days()+"条");

        // Each branch sets the background and both text colours, because recycled holders
        // otherwise keep the previous row's styling.
        if(mDatas.get(position).getSelected()){
            myViewHolder.container.setBackgroundResource(R.drawable.price_selected_tts);
            myViewHolder.product_name.setTextColor(Color.parseColor("#ffffff"));
            myViewHolder.content.setTextColor(Color.parseColor("#ffffff"));
        }else {
            myViewHolder.container.setBackgroundResource(R.drawable.price_unselected_tts);
            myViewHolder.product_name.setTextColor(Color.parseColor("#ff666666"));
            myViewHolder.content.setTextColor(Color.parseColor("#ff24d6ab"));
        }
        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every entry and sets only the clicked index, so exactly one card ends up
                // selected.
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelected(false);
                    if(i ==position){
                        mDatas.get(i).setSelected(true);
                    }
                }

                // The backend report is started before the Handler message. Because it is
                // asynchronous, the message does not wait for it or depend on its result.
                synchronizedClickPrice(mDatas.get(position).getProduct_id());
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView product_name,content;
        RelativeLayout container;
        public MyViewHolder(View itemView) {
            super(itemView);
            product_name = (TextView) itemView.findViewById(R.id.product_name);
            content = (TextView) itemView.findViewById(R.id.content);
            container = (RelativeLayout) itemView.findViewById(R.id.container);

        }
    }

    /**
     * 同步到后台
     */
    private void synchronizedClickPrice(int payMenuId) {



        // The query string carries the device id, app code, app version and product id. The device
        // id and product id are sent again in the form body below.
        String url = Constants.BASE_REQUEST_URL + Constants.ClickPrice+ "?dev_id="+ PhoneInfoUtils.getAndroidId(context)+"&app_code=bsyyzf&app_version="+ AppUtils.getVersionName(context)+"&product_id="+payMenuId;
        // The token comes from SharedPreferences and falls back to the default given here when
        // nothing is stored.
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");

        OkHttpClient mOkHttpClient2 = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("dev_id", PhoneInfoUtils.getAndroidId(context))
                .add("product_id", payMenuId+"")
                .add("Authorization","SHA256"+" "+zt_access_token)
                .build();
        // The Authorization header is the word SHA256, a space, then the token. The same value is
        // also sent as a form field.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization","SHA256"+" "+zt_access_token)
                .addHeader("accept", "application/json")

                .post(formBody)
                .build();
        final Call call = mOkHttpClient2.newCall(request);
        // enqueue returns at once, and the callbacks run later on OkHttp's background threads, so
        // they must not touch views directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged. Nothing is retried and neither the UI nor the Handler
                // is told.
                Log.d("xxxx","onFailure"+e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. The text is only logged.
                Log.d("xxx",response.body().string());
            }
        });

    }


}
