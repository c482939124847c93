/*
 * Shows a list of strings in a RecyclerView, one path_item row per entry, with the text written
 * into the row's content view on each bind.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;

import java.util.List;

public class PathShowAdapter extends RecyclerView.Adapter {
	/**
	 * Held by reference, so the caller must notify the adapter after changing the list.
	 */
	private List<String> mDatas;
	Context context;
	Handler handler;
	public PathShowAdapter(List<String> data, Context context, Handler handler) {
		this.mDatas = data;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.path_item, parent, false);
		MyViewHolder holder = new MyViewHolder(rootView);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// Concatenating with an empty string turns a null entry into the text "null" instead of
		// passing null to setText.
		String string = "" + mDatas.get(i);
		((MyViewHolder) holder).content.setText(string);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout container;
		TextView product_name, content;
		public MyViewHolder(View rootView) {
			super(rootView);
			// Only the content view is looked up, because binding writes nothing else.
			content = rootView.findViewById(R.id.content);
		}
	}

}
