/*
 * Binds the three account-cancellation views of WebviewActivity by their ids and clears them again
 * on unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType fails when a view is missing or has another type, and its message names
 * the field.
 */
package com.ys.audio;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    target.cbUnregister = Utils.findRequiredViewAsType(source, R.id.cb_unregister, "field 'cbUnregister'", CheckBox.class);
    target.btnUnregister = Utils.findRequiredViewAsType(source, R.id.btn_unregister, "field 'btnUnregister'", AppCompatButton.class);
    target.llUnregister = Utils.findRequiredViewAsType(source, R.id.ll_unregister, "field 'llUnregister'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WebviewActivity target = this.target;
    // Because target is set to null on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbUnregister = null;
    target.btnUnregister = null;
    target.llUnregister = null;
  }
}
