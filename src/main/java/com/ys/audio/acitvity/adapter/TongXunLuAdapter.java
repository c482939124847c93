package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.audio.R;

import java.util.List;
import java.util.Map;

/**
 * Contact list rows: each map holds the contact's "name" and its voice count text in "number".
 */
public class TongXunLuAdapter extends BaseAdapter {
    Context context;
    List<Map<String, String>> list;

    public TongXunLuAdapter(Context context, List<Map<String, String>> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tongxunlu, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tongxunlu_name);
            holder.number = (TextView) convertView.findViewById(R.id.tongxunlu_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).get("name"));
        holder.number.setText(list.get(position).get("number"));
        return convertView;
    }

    static class ViewHolder {
        TextView name, number;
    }
}
