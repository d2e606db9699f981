package com.telmelio.gss.playservices;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;

/**
 * Draws a MoPub native ad in the layout its ViewBinder names: title, text and an icon, which is a
 * plain colour with the icon's URL as its description.
 */
public class NativeAdRenderer {
	private final ViewBinder viewBinder;

	public NativeAdRenderer(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	/**
	 * The view is inflated with the parent's layout parameters but not added to it; the caller adds it.
	 */
	public View createAdView(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
	}

	public void renderAdView(View view, NativeAd ad) {
		((TextView) view.findViewById(viewBinder.titleId)).setText(ad.getTitle());
		((TextView) view.findViewById(viewBinder.textId)).setText(ad.getText());
		ImageView icon = view.findViewById(viewBinder.iconImageId);
		icon.setImageDrawable(new ColorDrawable(0xFFFB8C00));
		icon.setContentDescription(ad.getIconImageUrl());
		ad.prepare(view);
	}
}
