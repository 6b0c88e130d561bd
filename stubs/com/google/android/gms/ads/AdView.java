// Stand-in for the ads library's banner view: an ad service is not rebuilt here. It fetches and
// shows no ad; loadAd only keeps the request as the view's tag.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void loadAd(AdRequest pAdRequest) {
		setTag(pAdRequest);
	}
}
