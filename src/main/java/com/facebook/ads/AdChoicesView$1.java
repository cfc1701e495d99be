/*
 * Touch listener for an AdChoices view: on a press, it either passes the view's parsed AdChoices
 * link URL to h.a or calls the view's a(), depending on the view's d flag.
 */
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
  
  AdChoicesView$1(AdChoicesView adChoicesView, NativeAd nativeAd)
  {
    this.adChoicesView = adChoicesView;
    this.nativeAd = nativeAd;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    // Returning true only for ACTION_DOWN consumes the touch, so the rest of the gesture still
    // reaches this listener.
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      if (this.adChoicesView.d) {
        // A null or empty link URL skips the call, yet the press is still consumed by the return
        // below.
        if (!TextUtils.isEmpty(this.adChoicesView.b.getAdChoicesLinkUrl())) {
          h.a(new ak(), this.adChoicesView.a, Uri.parse(this.adChoicesView.b.getAdChoicesLinkUrl()), this.nativeAd.g());
        }
      } else {
        // Runs whenever d is false, whatever the link URL holds.
        this.adChoicesView.a();
      }
      return true;
    } else {
      return false;
    }
  }
}
