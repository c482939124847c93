/*
 * Adds spacing to RecyclerView items: each item gets a bottom gap of space pixels and a left inset
 * of left, which stays 0 with the one-argument constructor.
 */
package com.ys.audio.acitvity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;
	private int left = 0;

	public SpaceItemDecoration(int space, int left) {
		this.space = space;
		this.left = left;
	}

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = left;
		outRect.bottom = space;

	}

}
