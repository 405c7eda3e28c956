/*
 * Applies an action's attribute map to a view tree and then refreshes and commits that tree. When
 * the map has an "id" entry, it goes up to the root and applies the attributes to the tree with
 * that id. Otherwise it applies them to the action's own tree.
 */
package com.bytedance.adsdk.ugeno.a.yp;

import android.text.TextUtils;

import com.bytedance.adsdk.ugeno.a.ComponentData;
import com.bytedance.adsdk.ugeno.yp.ViewTree;

import java.util.Map;

public class IdAction extends BaseAction {
    public IdAction(ViewTree viewTree, String name, ComponentData.ComponentNode node) {
        super(viewTree, name, node);
    }

    private void applyAttributes(ViewTree tree) {
        if (tree == null) {
            return;
        }
        // Only reached from execute, after attributes has been checked to be non-null. Empty keys
        // are skipped, and the "id" key is skipped because it only selects the target.
        for (String key : attributes.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (TextUtils.equals(key, "id")) {
                continue;
            }
            tree.setAttribute(key, attributes.get(key));
        }
        tree.refresh();
        tree.commit();
    }

    @Override
    public void execute() {
        Map<String, String> map = attributes;
        if (map == null || map.size() <= 0) {
            return;
        }
        // With no id, for example the map {"color": "red"}, the attributes go to the action's own
        // tree.
        String id = attributes.get("id");
        if (TextUtils.isEmpty(id)) {
            applyAttributes(viewTree);
            return;
        }
        ViewTree root = viewTree.findRoot(viewTree);
        if (root == null) {
            return;
        }
        ViewTree target = root.findById(id);
        // findById may return null. In that case applyAttributes returns without changing
        // anything.
        applyAttributes(target);
    }
}
