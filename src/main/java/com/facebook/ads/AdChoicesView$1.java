package com.facebook.ads;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.internal.k.ak;
import com.facebook.ads.internal.k.h;

class AdChoicesView$1
  implements View.OnTouchListener
{
  final AdChoicesView adChoicesView;
  final NativeAd nativeAd;
  
  AdChoicesView$1(AdChoicesView paramAdChoicesView, NativeAd paramNativeAd)
  {
    this.adChoicesView = paramAdChoicesView;
    this.nativeAd = paramNativeAd;
  }
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool;
    // Action 0 is ACTION_DOWN; returning true only for it consumes the touch, so the rest of the
    // gesture still reaches this listener.
    if (paramMotionEvent.getAction() == 0) {
      if (this.adChoicesView.d) {
        // A null or empty link URL opens nothing, but the press is still consumed.
        if (!TextUtils.isEmpty(this.adChoicesView.b.getAdChoicesLinkUrl())) {
          h.a(new ak(), this.adChoicesView.a, Uri.parse(this.adChoicesView.b.getAdChoicesLinkUrl()), this.nativeAd.g());
        }
      } else {
        this.adChoicesView.a();
      }
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
}
