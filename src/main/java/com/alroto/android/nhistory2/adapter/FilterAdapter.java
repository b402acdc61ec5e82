/*
 * Binds a list of MyFilter records to list rows. Each row shows the filter's application name,
 * package, title and text, a green check or red cross icon for its active flag, and one of two
 * labels for its type. Rows reuse inflated views through a ViewHolder kept in the view's tag.
 * Tapping the icon flips the filter's active flag in the list the caller passed in, writes it
 * through the DBHelper singleton and redraws the list.
 */
package com.alroto.android.nhistory2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

	List<MyFilter> arrayList;
	LayoutInflater inflater;

	public FilterAdapter(Context context, List<MyFilter> results) {
		this.arrayList = results;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arrayList.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// new row is inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.filter_item, null);

			holder.ivIcon = convertView.findViewById(R.id.filter_detail_icon);
			holder.tvAppName = convertView.findViewById(R.id.filter_detail_app_name_value);
			holder.tvPackageName = convertView.findViewById(R.id.filter_detail_package_name_value);
			holder.tvTitleName = convertView.findViewById(R.id.filter_detail_title_value);
			holder.tvTextName = convertView.findViewById(R.id.filter_detail_text_value);
			holder.tv_type_remove = convertView.findViewById(R.id.tv_type_remove);
			holder.tv_type_keep = convertView.findViewById(R.id.tv_type_keep);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyFilter filter = arrayList.get(position);

		holder.tvAppName.setText(filter.getApplicationName());
		holder.tvPackageName.setText(filter.getPackageName());
		holder.tvTitleName.setText(filter.getTitle());
		holder.tvTextName.setText(filter.getText());

        if (arrayList.get(position).getActive()) {
            holder.ivIcon.setBackgroundResource(R.drawable.filter_item_image_background_green);
            holder.ivIcon.setImageResource(R.drawable.ic_check_white_18dp);
        } else {
            holder.ivIcon.setBackgroundResource(R.drawable.filter_item_image_background_red);
            holder.ivIcon.setImageResource(R.drawable.ic_close_white_18dp);
        }

        // equals is called on the constant, so a null type falls into the else branch and shows
        // the keep label.
        if (MyFilter.Type.REMOVE_MATCHED.equals(filter.getType())) {
            holder.tv_type_remove.setVisibility(View.VISIBLE);
            holder.tv_type_keep.setVisibility(View.GONE);
        } else {
            holder.tv_type_remove.setVisibility(View.GONE);
            holder.tv_type_keep.setVisibility(View.VISIBLE);
        }

		// A new listener is set on every bind and captures this position's filter, so a recycled
		// icon acts on the row it currently shows.
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filter.setActive(!filter.getActive());
				DBHelper.getInstance().updateFilter(filter);
				reload();
			}
		});

		return convertView;
	}

	public void reload() {
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvAppName;
		TextView tvPackageName;
		TextView tvTitleName;
		TextView tvTextName;
        TextView tv_type_remove;
        TextView tv_type_keep;
	}

	public List<MyFilter> getArrayList() {
		return arrayList;
	}

	/**
	 * Replaces the list without redrawing; call reload afterwards so the rows reflect the new
	 * list.
	 */
	public void setArrayList(List<MyFilter> arrayList) {
		this.arrayList = arrayList;
	}

}
