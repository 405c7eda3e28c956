/*
 * Base class for widgets built from parsed component data, together with a factory that picks the
 * concrete widget class. The factory parses the JSON, chooses a widget from the node's state, then
 * attaches the tree and data and calls loadFields. loadFields copies the node's attributes, class
 * name, state, style key and source into protected fields for subclasses. The factory never calls
 * setConfig, so config stays null unless the caller sets it.
 */
package com.bytedance.adsdk.ugeno.a.v;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.adsdk.ugeno.a.ComponentConfig;
import com.bytedance.adsdk.ugeno.a.ComponentData;
import com.bytedance.adsdk.ugeno.a.ComponentItem;
import com.bytedance.adsdk.ugeno.a.ComponentManager;
import com.bytedance.adsdk.ugeno.yp.ViewTree;

import java.util.Map;

import org.json.JSONObject;

/**
 * 基础小部件
 *
 */
public abstract class BaseWidget {
    /**
     * 小部价的来源
     */
    protected String source;
    protected Map<String, String> attributes;

    protected ComponentConfig config;
    protected ComponentData data;

    protected String className;
    protected String state;
    protected String styleKey;
    protected Context context;
    protected ComponentData.ComponentNode node;
    protected ViewTree tree;

    public BaseWidget(Context ctx) {
        context = ctx;
    }

    public void setTree(ViewTree tree) {
        this.tree = tree;
    }

    public String getSource() {
        return source;
    }

    /**
     * Needs setData first. If the data or its node is null, the method returns and leaves the
     * earlier field values unchanged.
     */
    public void loadFields() {
        if (data == null) {
            return;
        }
        ComponentData.ComponentNode componentNode = data.getNode();
        node = componentNode;
        if (node == null) {
            return;
        }

        attributes = node.getAttributes();
        className = node.getClassName();
        state = node.getState();
        styleKey = node.getStyleKey();
        source = node.getSource();
    }

    public String getClassName() {
        return className;
    }

    public void setData(ComponentData data) {
        this.data = data;
    }

    public void setConfig(ComponentConfig config) {
        this.config = config;
    }

    public abstract boolean bind(Object... args);

    public static class WidgetFactory {
        /**
         * Returns null when the tree or JSON is null, parsing fails, the node is missing, or no
         * component matches the lookup key.
         */
        public static BaseWidget create(Context ctx, ViewTree tree, JSONObject json, JSONObject definition) {
            if (tree == null) {
                return null;
            }
            if (json == null) {
                return null;
            }
            ComponentData componentData = ComponentData.parse(json, definition);
            if (componentData == null) {
                return null;
            }

            // 判断是否是自定义类型
            ComponentData.ComponentNode node = componentData.getNode();
            if (node == null) {
                return null;
            }

            String state = node.getState();
            // The state "custom" skips the registry lookup entirely and always produces a
            // CustomWidget.
            if (TextUtils.equals(state, "custom")) {
                BaseWidget widget = new CustomWidget(ctx);
                widget.setTree(tree);
                widget.setData(componentData);
                widget.loadFields();
                return widget;
            }

            ComponentItem component;
            // A null, empty or "global" state looks the component up by class name. Any other
            // state, for example "local", looks it up by source.
            if (TextUtils.isEmpty(state) || TextUtils.equals(state, "global")) {
                component = ComponentManager.findComponent(node.getClassName());
            } else {
                component = ComponentManager.findComponent(node.getSource());
            }

            if (component == null) {
                return null;
            }
            BaseWidget widget = component.create(ctx);
            // setData must come before loadFields, because loadFields reads the data and returns
            // early while it is null.
            widget.setTree(tree);
            widget.setData(componentData);
            widget.loadFields();
            return widget;
        }
    }
}
