/*
 * Shows a vertical list of 45 generated placeholder game items with pull-to-refresh and load-more,
 * both of which only show a toast and finish their animation after a 2000 ms delay without
 * changing the data. The list is built in onCreateView, and lazyLoad rebuilds it with a new
 * adapter the first time the fragment becomes visible after its view exists; onDestroyView resets
 * the flags so a recreated view can load again.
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
import com.ys.audio.bean.GameDataItem;
import com.ys.audio.fragment.adapter.GameAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment {

    private String TAG = "MyFragment";

    RecyclerView mRecycleView;
    GameAdapter nAdapter;

    private List<GameDataItem> mData;

    View rootView;

    RefreshLayout refreshLayout;//智能刷新控件

    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; onDestroyView detaches it from its old parent so
        // it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game, container, false);
        }
        // lazyLoad is called only from setUserVisibleHint and needs this flag, so a visibility
        // hint that arrives before the view exists does not load.
        mIsPrepare = true;
        // loadData runs before initView because it replaces mData with a new list, and initView
        // hands that list to the adapter.
        loadData();
        initView();

        return rootView;
    }

    void initView(){
        mRecycleView = rootView.findViewById(R.id.recycleview);
        refreshLayout =  rootView.findViewById(R.id.refreshLayout);

        mRecycleView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        nAdapter = new GameAdapter(mData, getContext());
        mRecycleView.setAdapter(nAdapter);//设置Adapter
        mRecycleView.setItemAnimator(new DefaultItemAnimator());//设置动画
        // 是否支持加载更多
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Toast.makeText(getContext(), "onRefresh", Toast.LENGTH_LONG).show();

                // The argument delays finishing, so the refresh indicator stays up for 2000 ms.
                refreshlayout.finishRefresh(2000 );
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                Toast.makeText(getContext(), "onLoadMore", Toast.LENGTH_LONG).show();
                refreshlayout.finishLoadMore(2000 );
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        // Detach the retained root so the next onCreateView can add it to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();
        } else
            mIsVisible = false;
    }

    private void lazyLoad() {
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            loadData();
            // loadData reassigned mData, so the old adapter still points at the previous list; a
            // new adapter is set instead of notifying.
            nAdapter = new GameAdapter(mData, getContext());
            mRecycleView.setAdapter(nAdapter);
            mIsFirstLoad = false;
        }
    }

    private void loadData() {
        mData = new ArrayList<>();

        // Names run from item0 to item44, and every item shares the same icon URL.
        for (int i = 0; i < 45; i++) {
            GameDataItem gameDataItem = new GameDataItem();
            gameDataItem.gameName = "item" + i;
            gameDataItem.gameIcon = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1568914411081&di=2f25b5f6f5a5ac72470cb58e4e2621ee&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F00%2F59%2F52%2F585670de3919d_610.jpg";
            mData.add(gameDataItem);
        }
    }


}
