/*
 * Shows a list of items fetched from a JSON endpoint, with pull-to-refresh and load-more. Each
 * load fires ten independent asynchronous requests. Each response is parsed into one VideoDataItem
 * and appended to mData on the main thread, so items appear in whatever order responses return.
 * Refresh empties the list before loading, while load-more appends to it. Loading starts when the
 * view is created and again through lazyLoad when its gates allow.
 */
package com.ys.audio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ys.audio.R;
import com.ys.audio.bean.VideoDataItem;
import com.ys.audio.fragment.adapter.VideoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {
    private String TAG = "MyFragment";
    View rootView;
    /**
     * mIsPrepare is set once the view exists, mIsVisible follows setUserVisibleHint, and
     * mIsFirstLoad turns false after lazyLoad runs; onDestroyView resets all three.
     */
    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;
    VideoAdapter nAdapter;
    RecyclerView mRecycleView;
    /**
     * Created anew in each onCreateView and given to a new adapter in initView, so each view works
     * on its own list.
     */
    private List<VideoDataItem> mData;
    RefreshLayout refreshLayout;

    /**
     * rootView is kept across view recreations, but the list, adapter and listeners are rebuilt
     * each time; initView must run before loadData because loadData refreshes nAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
        }
        mData = new ArrayList<VideoDataItem>();
        mIsPrepare = true;
        initView();
        loadData();
        return rootView;
    }

    void initView() {
        mRecycleView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.video_refreshLayout);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        nAdapter = new VideoAdapter(mData, getContext());
        mRecycleView.setAdapter(nAdapter);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh empties the list and reloads; finishRefresh(2000) closes the indicator
        // after a 2000 ms delay whether or not the responses have arrived.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Toast.makeText(getContext(), "onRefresh", Toast.LENGTH_LONG).show();
                Log.d("xxx", "onRefresh");
                mData.clear();
                refreshlayout.finishRefresh(2000);
                loadData();
            }
        });
        // Load-more keeps the existing items, so each use adds up to ten rows, fewer when requests
        // fail.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Toast.makeText(getContext(), "onLoadMore", Toast.LENGTH_LONG).show();
                Log.d("xxx", "onLoadMore");
                loadData();
                refreshlayout.finishLoadMore(2000);
            }
        });
    }


    /**
     * Resets the lazy-load flags so a recreated view can load again; rootView is detached because
     * onCreateView reuses it and a view with a parent cannot be added again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        //！！！当前Fragment被移除前，需要手动移除rootView
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override // 通过setUserVisibleHint()判断可见或不可见(也代表fragment状态)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //setUserVisibleHint()有可能在fragment的生命周期外被调用
            mIsVisible = true;
            lazyLoad();
        } else {
            //可见转不可见的时候执行
            mIsVisible = false;
        }
    }

    //懒加载
    private void lazyLoad() {
        // Clearing mIsFirstLoad after loading keeps later visibility changes from loading again
        // until onDestroyView resets it.
        if (!mIsPrepare || !mIsFirstLoad || !mIsVisible) {
            return;
        }
        //开始加载数据
        loadData();
        mIsFirstLoad = false;
    }

    private void loadData() {
        // Ten separate asynchronous requests are fired, each adding one item and refreshing the
        // list when its response arrives. notifyDataSetChanged runs right away too, so a cleared
        // list shows empty until then.
        for (int i = 0; i < 10; i++) {
            synchronizedGetRequests();
        }
        nAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new OkHttpClient for every request and enqueues a GET; a network failure is only
     * printed, so that item is simply missing.
     */
    private void synchronizedGetRequests() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //2、构造Request
        final Request request = new Request.Builder()
                .url("https://bing.ioliu.cn/v1/rand?type=json")
                .build();
        //3、将Request封装为Call
        Call call = mOkHttpClient.newCall(request);
        //4、执行Call
        call.enqueue(new Callback() {//异步调用
            @Override
            public void onFailure(Call call, IOException e) {
                //失败调用
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("xxx", "我是异步线程,线程Id为:" + Thread.currentThread().getId());
                try {
                    JSONObject mItem = new JSONObject(response.body().string()).getJSONObject("data");
                    VideoDataItem mVideo = new VideoDataItem();
                    mVideo.copyright = mItem.getString("copyright");
                    mVideo.url = mItem.getString("url");
                    mVideo.time = mItem.getString("enddate");
                    // This callback runs on an OkHttp worker thread, not the main thread, so the
                    // item is added to the list the adapter displays, and shown, on the main thread.
                    mRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            mData.add(mVideo);
                            nAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
