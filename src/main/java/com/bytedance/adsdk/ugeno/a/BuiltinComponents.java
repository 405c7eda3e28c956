/*
 * Provides the built-in interaction widgets as named factories. Each item pairs a fixed type name
 * with a create method that builds a new widget of the matching class for the given context. A
 * caller can pick an item by its name and then call create on it to get a widget.
 */
package com.bytedance.adsdk.ugeno.a;

import android.content.Context;

import com.bytedance.adsdk.ugeno.a.v.BaseWidget;
import com.bytedance.adsdk.ugeno.a.v.SlideWidget;
import com.bytedance.adsdk.ugeno.a.v.TapWidget;
import com.bytedance.adsdk.ugeno.a.v.TimerWidget;
import com.bytedance.adsdk.ugeno.a.v.TouchEndWidget;
import com.bytedance.adsdk.ugeno.a.v.TouchStartWidget;
import com.bytedance.adsdk.ugeno.a.v.VideoProgressWidget;

import java.util.ArrayList;
import java.util.List;

public class BuiltinComponents implements ComponentProvider {
    @Override
    public List<ComponentItem> getComponents() {
        // A new list is built on every call, so callers may change the returned list without
        // affecting later calls.
        List<ComponentItem> items = new ArrayList<>();
        // Each create call returns a new instance and does not reuse an earlier one.
        items.add(new ComponentItem("slide") {
            @Override
            public BaseWidget create(Context ctx) {
                return new SlideWidget(ctx);
            }
        });
        items.add(new ComponentItem("tap") {
            @Override
            public BaseWidget create(Context ctx) {
                return new TapWidget(ctx);
            }
        });
        items.add(new ComponentItem("timer") {
            @Override
            public BaseWidget create(Context ctx) {
                return new TimerWidget(ctx);
            }
        });
        items.add(new ComponentItem("videoProgress") {
            @Override
            public BaseWidget create(Context ctx) {
                return new VideoProgressWidget(ctx);
            }
        });
        items.add(new ComponentItem("touchStart") {
            @Override
            public BaseWidget create(Context ctx) {
                return new TouchStartWidget(ctx);
            }
        });
        items.add(new ComponentItem("touchEnd") {
            @Override
            public BaseWidget create(Context ctx) {
                return new TouchEndWidget(ctx);
            }
        });
        // Holds six items, one per name: slide, tap, timer, videoProgress, touchStart and
        // touchEnd.
        return items;
    }
}
