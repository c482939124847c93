/*
 * Holds one menu entry's title, icon and selected flag, loading the title and icon from resource
 * ids or taking them ready-made.
 */
package com.ys.audio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {  
	public CharSequence mTitle;//标题  
	public Drawable mDrawable;//图片  
	/**
	 * Only the four-argument constructor sets this; the other two leave it false.
	 */
	public boolean isSelect=false;

    public ActionItem(Context context, int titleId, int drawableId) {
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

	public ActionItem(Context context, CharSequence title, int drawableId, boolean issel) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
		this.isSelect=issel;
	}

    public ActionItem(Drawable drawable, CharSequence title) {
    	this.mDrawable = drawable;
        this.mTitle = title;
    }  
}
