/*
 * Builds banner ad platform views for Flutter: each create call passes the creation params,
 * decoded with the standard codec, together with the stored messenger into a new BannerAdView.
 */
package org.torbenix.game.ad.bannerAd;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bannerad.BannerAdView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class BannerAdViewFactory extends PlatformViewFactory {

    BinaryMessenger messenger;
    public BannerAdViewFactory(BinaryMessenger messager)
    {
        super(StandardMessageCodec.INSTANCE);
        messenger = messager;
    }
    @NonNull
    @Override
    public PlatformView create(Context context, int id, @Nullable Object args) {
        // If the creation params are null, the view gets null params; a value that is not a Map
        // throws ClassCastException.
        Map params = (Map)args;
        return new BannerAdView(context, id,params,messenger);
    }
}
