package com.ys.audio.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.audio.R;

import java.io.File;
import java.util.List;

/**
 * Recorded files: each row shows the file name and, below it, the full path.
 */
public class LuZhiAdapter extends BaseAdapter {
    Context context;
    List<String> list;

    public LuZhiAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_luzhi, parent, false);
        }
        String path = list.get(position);
        ((TextView) convertView.findViewById(R.id.luzhi_name)).setText(new File(path).getName());
        ((TextView) convertView.findViewById(R.id.luzhi_path)).setText(path);
        return convertView;
    }
}
