/*
 * Binds a list of ThrottledClickHelper entries to tool rows, each showing the entry's type as an
 * image resource and its description as text. The entry's title acts as a key: "article" rows are
 * clipped to one ellipsized line, and the "unplug" row shows a formatted string and has its holder
 * remembered so refreshUnplugTitle can rewrite that text without a rebind. A click hides the tools
 * dialog first when the entry is checked, then hands the click to the entry.
 */
package app.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.R;

import org.torbenix.game.assistive.AssistiveTouchManager;
import org.torbenix.game.assistive.ThrottledClickHelper;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {
        /**
         * May be null; getItemCount then reports 0 rows.
         */
        public List<ThrottledClickHelper> items;
        public Context context;
        public ToolHolder unplugHolder;

        public ToolAdapter(List<ThrottledClickHelper> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Captured here so binding can read string resources for the unplug title.
            context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tool_item, parent, false);
            return new ToolHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ToolHolder holder, int position) {
            final ThrottledClickHelper item = items.get(position);
            // type is used as a drawable resource id.
            holder.icon.setImageResource(item.type);
            holder.title.setText(item.description);
            if("article".equals(item.title)) {
                holder.title.setMaxEms(5);  // 最多显示约5个字宽
                holder.title.setSingleLine(true); // 不允许换行
                holder.title.setEllipsize(TextUtils.TruncateAt.END); // 超出时在末尾显示 "..."
            }
            //脱离后台项：显示对应标题文本
            if ("unplug".equals(item.title)) {
                if (context != null) {
                    holder.title.setText(Translator.getInstance()
                            .formatTitle(context.getString(R.string.unplug_title)));
                }
                // Only the most recently bound unplug holder is kept.
                unplugHolder = holder;
            }
            // 设置点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 检查是否选中
                    if (item.checked) {
                        // The dialog is closed before handleClick runs the tool's action.
                        AssistiveTouchManager.getInstance().getToolsDialog().hide();
                    }
                    // 调用 handleClick 方法
                    item.handleClick(view);

                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /** 刷新脱离后台项标题文本 */
        public void refreshUnplugTitle(Context context) {
            // Does nothing until an unplug row has been bound.
            if (unplugHolder != null) {
                unplugHolder.title.setText(
                        Translator.getInstance().formatTitle(context.getString(R.string.unplug_title)));
            }
        }

        public class ToolHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;
            public View rootView;

            public ToolHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
            }

        }
    }
