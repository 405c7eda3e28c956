/*
 * Binds a list of ToolItem entries to tool_item rows, each with an icon and a title. Article
 * titles are cut to one ellipsized line, and the unplug row shows a title formatted by
 * UnplugController, which refreshUnplugTitle can update later. Tapping a row closes the assistive
 * menu when the item asks for it, then runs the item's own click handler.
 */
package org.torbenix.game.assistive;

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

import org.torbenix.game.R;

public class ToolViewAdapter extends RecyclerView.Adapter<ToolViewAdapter.ViewHolder> {
	Context context;
	private List<ToolItem> items;
	ToolViewAdapter(List<ToolItem> data){
		this.items = data;
	}


	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Captured here so onBindViewHolder can resolve the unplug title string.
		context = parent.getContext();
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_item, parent, false);
		//返回ViewHolder对象
		return new ViewHolder(view);
	}
	/**
	 * The holder most recently bound to an unplug item, which is what refreshUnplugTitle updates.
	 */
	private  ViewHolder unplugHolder;
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		ToolItem item = items.get(position);

		holder.icon.setImageResource(item.iconResId);
		holder.title.setText(item.title);
		// Article titles are limited to 5 ems on one line, ending in an ellipsis.
		if("article".equals(item.type)){
			holder.title.setMaxEms(5);
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
		}
		if("unplug".equals(item.type)){
			if(context != null){
				holder.title.setText(UnplugController.getInstance().formatTitle(context.getString(R.string.unplug_title)));
			}
			unplugHolder = holder;
		}
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu is closed before the item's handler runs.
				if(item.closesMenu){
					AssistiveController.getInstance().getMenu().close();
				}
				item.onClick(view);
			}
		});
	}

	/**
	 * @return view个数
	 */
	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are created.
		return items != null ? items.size() : 0;
	}


	/**
	 * Does nothing until an unplug row has been bound.
	 */
	public void refreshUnplugTitle(Context context) {
		if(unplugHolder != null){
			unplugHolder.title.setText(UnplugController.getInstance().formatTitle(context.getString(R.string.unplug_title)));
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		View rootView;
		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			rootView = itemView;
			//实例化icon和title
			icon = itemView.findViewById(R.id.icon);
			title = itemView.findViewById(R.id.title);
		}
	}

}
