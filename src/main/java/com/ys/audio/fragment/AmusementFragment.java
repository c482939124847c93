/*
 * Shows a list of AudioDataItem rows, which starts empty, through Mp3AudioAdapter in a vertical
 * RecyclerView, and keeps one inflated view across view recreation. onCreateView marks the
 * fragment ready, fills mData and builds the list. setUserVisibleHint calls lazyLoad, which
 * reloads only the first time the view is both ready and visible, and onDestroyView resets those
 * flags.
 */
package com.ys.audio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.fragment.adapter.Mp3AudioAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 娱乐
 */
public class AmusementFragment extends Fragment {
    private String TAG = "MyFragment";
    View rootView;
    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;

    private List<AudioDataItem> mData;
    RecyclerView mRecycleView;
    Mp3AudioAdapter nAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once. Later onCreateView calls reuse the cached view, which onDestroyView
        // detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_amusement, container, false);
        }
        mIsPrepare = true;
        // loadData must run before initView, because the adapter is built from mData.
        loadData();
        initView();
        return rootView;
    }

    void initView() {
        mRecycleView = rootView.findViewById(R.id.recycleview);

        //创建默认的线性LayoutManager
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        nAdapter = new Mp3AudioAdapter(mData, getContext(), null, null);
        mRecycleView.setAdapter(nAdapter);

        //设置item动画
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        // Detaches the kept view so that it can be attached again when onCreateView returns it
        // next time.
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
        } else {
            mIsVisible = false;
        }
    }

    /**
     * Fragment执行加载
     */
    private void lazyLoad() {
        // All three flags must hold: the view exists, the page is visible, and no load has
        // happened since the last onDestroyView.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            loadData();
            mIsFirstLoad = false;
        }
    }

    private void loadData() {
        mData = new ArrayList<>();
    }
}
