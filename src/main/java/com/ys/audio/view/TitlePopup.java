/*
 * Pops up a focusable list of ActionItem entries above an anchor view and dims the host Activity
 * while it is open. addAction and cleanAction only change the item list and mark it dirty, and
 * show rebuilds the adapter only when the list is dirty, then places the window and lowers the
 * window alpha. A row click dismisses the popup, restores full alpha and reports the item and its
 * index to the listener. The Context must be an Activity, because bgAlpha casts it.
 */
package com.ys.audio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class TitlePopup extends PopupWindow {
    protected final int LIST_PADDING = 10; //列表边距
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth, mScreenHeight;
    private boolean mIsDirty; //判断数据是否脏，重新加载数据
    private int popupGravity = Gravity.TOP;  //判断当前弹窗的位置，默认在上方
    private OnItemOnClickListener mItemOnClickListener; //item 点击事件

    private Context mContext;
    private ListView mListView; // 列表
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    public TitlePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Focusable, touchable and outside-touchable, so a tap outside the window can close it.
     */
    public TitlePopup(Context context, int width, int height) {
        this.mContext = context;

        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);

        // 获得屏幕的宽和高
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);

        // 设置弹窗的宽和高
        setWidth(width);
        setHeight(height);
        // A background drawable is set so the outside-touch setting can take effect.
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.title_popup, null));

        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                dismiss();
                bgAlpha(1f);
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(index), index);

            }
        });
    }

    /**
     * 显示弹窗
     *
     * @param v
     */
    public void show(View v) {
        // Fills mLocation with the anchor's on-screen x and y.
        v.getLocationOnScreen(mLocation);


        mRect.set(mLocation[0], mLocation[1], mLocation[0] + v.getWidth(),
                mLocation[1] + v.getHeight());
        // The adapter is rebuilt only when items changed since the last show.
        if (mIsDirty) {
            populateActions();
        }

        // The popup sits near the right screen edge and 220dp above the anchor's top: with a
        // 1080px screen and a width of 400, x is 1080 − 10 − 200 − 30 = 840.
        showAtLocation(v, Gravity.START | Gravity.TOP,mScreenWidth-LIST_PADDING-getWidth()/2-30,mLocation[1]-Utils.dp2px(mContext,220));

        bgAlpha(0.5f);// 添加透明度效果

    }

    /**
     * 加载数据
     */
    private void populateActions() {
        // The flag is cleared first, so showing again without changes reuses the current adapter.
        mIsDirty = false;
        mListView.setAdapter(new MyListAdapter(mActionItems, mContext));
    }

    /**
     * 增加item
     *
     * @param action
     */
    public void addAction(ActionItem action) {
        // A null action is ignored and leaves the dirty flag unchanged.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    //清空mActionItems
    public void cleanAction() {
        // Clearing an empty list returns early without marking the list dirty.
        if (mActionItems.isEmpty()) {
            return;
        }
        mActionItems.clear();
        mIsDirty = true;
    }

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    public void bgAlpha(float alpha) {
        // Changes the alpha of the whole Activity window: 0.5 dims it behind the popup and 1
        // restores it.
        WindowManager.LayoutParams layoutParams = ((Activity) mContext).getWindow().getAttributes();
        layoutParams.alpha = alpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(layoutParams);
    }

    /**
     * 获得item
     *
     * @param position
     * @return
     */
    public ActionItem getAction(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= mActionItems.size()) {
            return null;
        }
        return mActionItems.get(position);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    /**
     * 自定义监听器
     */
    public interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int position);
    }

    /**
     * ListView中的Adapter
     */
    public class MyListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ActionItem> mActionItemList;

        /**
         * Keeps a reference to the list it is given, not a copy.
         */
        public MyListAdapter(List<ActionItem> actionItems, Context context) {
            this.mActionItemList = actionItems;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return null == mActionItemList ? 0 : mActionItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return mActionItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


            // A new row view is inflated on every call; the recycled view argument is not used.
            View itemView = inflater.inflate(R.layout.item_titlepop, viewGroup, false);

            TextView menu_tv = (TextView) itemView.findViewById(R.id.menu_tv);

            ImageView trangle_icon = (ImageView) itemView.findViewById(R.id.trangle_icon);

            menu_tv.setText(mActionItemList.get(i).mTitle);
            // A selected item shows the triangle icon and blue text, and any other item shows grey
            // text.
            if (mActionItemList.get(i).isSelect) {
                trangle_icon.setVisibility(View.VISIBLE);
                menu_tv.setTextColor(Color.parseColor("#2270FB"));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across
                // rows.
                trangle_icon.setVisibility(View.INVISIBLE);
                menu_tv.setTextColor(Color.parseColor("#FF999999"));
            }

            return itemView;
        }
    }
}
