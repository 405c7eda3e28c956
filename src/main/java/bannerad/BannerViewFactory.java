/*
 * Creates one BannerAdView for each platform view that Flutter asks for. It decodes the creation
 * arguments with the standard message codec and passes on the shared messenger, so each view can
 * open its own channel.
 */
package bannerad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class BannerViewFactory extends PlatformViewFactory {

    public BinaryMessenger messenger;

    public BannerViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @NonNull
    @Override
    public PlatformView create(Context context, int viewId, @Nullable Object args) {
        // The args are cast unchecked to a map; null args reach the BannerAdView constructor,
        // whose first params.get then throws.
        final Map<String, Object> creationParams = (Map<String, Object>) args;
        return new BannerAdView(context, viewId, creationParams, messenger);
    }

}
