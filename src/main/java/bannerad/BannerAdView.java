/*
 * Shows a banner express ad inside a Flutter platform view and reports what happens to it to Dart
 * over a method channel that belongs to this view alone. The constructor reads the size and an
 * optional code id from the creation params, converts the size from dp to pixels, and creates the
 * container and the channel before it starts loadAd. loadAd builds an AdSlot from those fields and
 * asks for a banner. On success the first ad goes through attachAd to bindExpressAd, which sets
 * the interaction and dislike callbacks and puts the ad view into the container. The channel must
 * exist before loadAd runs, since every callback sends through it.
 */
package bannerad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;
import java.util.Map;

import org.torbenix.game.MainActivity;
import org.torbenix.game.util.VUiKit;

/**
 * Banner广告
 */
public class BannerAdView implements PlatformView {
    public final FrameLayout container;
    /**
     * Kept when params has no "codeId" key or gives an empty or null string.
     */
    public String codeId = "YOUR_CODE_ID";
    /**
     * Stored in pixels, not dp, because buildAdSlot passes them straight to setImageAcceptedSize.
     */
    public int imageWidth;
    public int imageHeight;
    public MethodChannel channel;


    public BannerAdView(Context context, int id, Map<String, Object> params, BinaryMessenger messenger) {

        // Both sizes must arrive as Double: a missing key gives null and throws
        // NullPointerException on unboxing, and an Integer throws ClassCastException.
        double width = (double)params.get("width");
        double height = (double)params.get("height");
        if (params.containsKey("codeId")){
            String codeId= (String) params.get("codeId");
            if (!TextUtils.isEmpty(codeId)){
                this.codeId=codeId;
            }
        }
        // The (int) cast drops the fraction before conversion, so 50.7 dp is converted as 50 dp.
        imageWidth = VUiKit.dpToPxTyped(context, (int)width);
        imageHeight = VUiKit.dpToPxTyped(context, (int)height);
        container = new FrameLayout(context);
        // Uses the platform view id, so view 3 talks on "banner_ad_3" and the Dart side must open
        // the same name.
        String channelName = "banner_ad_" + id;
        channel = new MethodChannel(messenger, channelName);
        // Loads with the activity held in MainActivity.mainActivity rather than the given context,
        // so results can reach the channel after construction returns.
        loadAd(MainActivity.mainActivity);
    }
    public static void attachAd(BannerAdView bannerAdView, Activity activity, TTNativeExpressAd ttNativeExpressAd, ViewGroup container) {
        bannerAdView.bindExpressAd(activity, ttNativeExpressAd, container);
    }

    public static FrameLayout getContainer(BannerAdView bannerAdView) {
        return bannerAdView.container;
    }


    /**
     * A null ad or container returns at once, so Dart then receives neither onLoad nor onFail.
     */
    public final void bindExpressAd(Activity activity, TTNativeExpressAd ad, final ViewGroup adContainer) {
        if (ad == null || adContainer == null) {
            return;
        }

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                channel.invokeMethod("onClick", "");
            }

            @Override
            public void onAdShow(View view, int type) {
                channel.invokeMethod("onShow", "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("BannerAdView", "广告渲染失败 " + msg);
                channel.invokeMethod("onFail", msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("BannerAdView", "广告渲染成功");
            }
        });

        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason empties the container, then sends the chosen text to
                // Dart.
                adContainer.removeAllViews();
                channel.invokeMethod("onDislikeSelected", value);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {
                channel.invokeMethod("onDislikeShow", "");
            }
        });

        View expressView = ad.getExpressAdView();
        if (expressView != null) {
            // Old views are removed first, so a reloaded ad replaces the previous one instead of
            // stacking under it.
            adContainer.removeAllViews();
            adContainer.addView(expressView);
        }
        // Sent even when getExpressAdView returned null and nothing was added.
        channel.invokeMethod("onLoad", "");
    }

    @Override
    @Nullable
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {

    }


    /**
     * Uses the current codeId and pixel size, so these fields must be set before loadAd. The
     * mediation listener returns null for every native ad info, so this class supplies no banner
     * view of its own.
     */
    public final AdSlot buildAdSlot() {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            @Nullable
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo adInfo) {
                                return null;
                            }
                        })
                        .build())
                .build();
    }

    public final void loadAd(Activity activity) {
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadBannerExpressAd(buildAdSlot(), new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e("BannerAdView", "广告加载失败" + message);
                        channel.invokeMethod("onLoadFail", message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // Only the first ad is shown; a null or empty list reports onLoadFail with
                        // "ads is empty".
                        if (list != null && list.size() > 0) {
                            Log.e("BannerAdView", "广告加载成功");
                            BannerAdView.attachAd(BannerAdView.this, MainActivity.mainActivity, list.get(0), BannerAdView.getContainer(BannerAdView.this));
                        } else {
                            Log.e("BannerAdView", "广告加载 无广告");
                            channel.invokeMethod("onLoadFail", "ads is empty");
                        }
                    }
                });
    }

}
