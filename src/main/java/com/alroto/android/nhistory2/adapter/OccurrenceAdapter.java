/*
 * Shows the occurrences of one notification as list rows with text, date, time and an icon.
 * getView reuses rows through a ViewHolder, applies toast styling when the notification is a
 * toast, and builds the row text with generateProperText. That method appends a captured-media
 * count for WhatsApp image, audio or video occurrences. Failures in the date, time, icon or suffix
 * lookup are caught per field, so one bad value does not stop the row from drawing.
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
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappAudioHandler;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappImageHandler;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappVideoHandler;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.LocaleHelper;

import java.util.List;

public class OccurrenceAdapter extends BaseAdapter {

	List<MyOccurrence> arrayList;
	LayoutInflater inflater;

	MyNotification notification;
	int dominantColor;

	public OccurrenceAdapter(Context context, List<MyOccurrence> results, MyNotification notification) {
		this.arrayList = results;
		this.notification = notification;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.occurrence_item, null);

			holder.ivIcon = convertView.findViewById(R.id.occurence_detail_icon);
			holder.tvText = convertView.findViewById(R.id.occurrence_text);
			// Styling is set only when a row is inflated; this holds because every row shares the
			// one notification given to the constructor.
			if (NotificationType.TOAST.equals(notification.getNotificationType())) {
				holder.tvText.setBackgroundResource(R.drawable.toast_bg_listitem);
				holder.tvText.setTextColor(convertView.getResources().getColor(R.color.toastText));
			}
			holder.tvDate = convertView.findViewById(R.id.occurrence_date);
			holder.tvTime = convertView.findViewById(R.id.occurrence_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvText.setText(generateProperText(convertView.getContext(), arrayList.get(position)));

		// A date or time that fails to format shows "-" instead.
		try {
			holder.tvDate.setText(LocaleHelper.getMediumFormatedDate(arrayList.get(position).getOccurred()));
		} catch (Exception e) {
			holder.tvDate.setText("-");
		}

		try {
			holder.tvTime.setText(C.getDateFormat(C.DF_TIME_SHORT).format(arrayList.get(position).getOccurred()));
		} catch (Exception e) {
			holder.tvTime.setText("-");
		}

		// If the icon lookup fails, the image is left as it was, so a recycled row keeps the
		// previous row's icon.
		try {
			holder.ivIcon.setImageResource(arrayList.get(position).getProperIconResourceId());
		} catch (Exception e) {
		}

		return convertView;
	}

	private String generateProperText(Context context, MyOccurrence occurrence) {
		StringBuilder sb = new StringBuilder();
		sb.append(occurrence.getText());

		// The checks run image, then audio, then video, and only the first match adds a suffix; an
		// occurrence that matches none keeps its plain text.
		try {
			if (WhatsappImageHandler.isWhatsappImage(occurrence)) {
				sb.append(" (");
				int count = WhatsappImageHandler.getCapturedImagesCount(occurrence);
				if (count == 0) {
					sb.append(context.getString(R.string.no_images_captured));
				} else {
					// For an image occurrence with a count of 3, this yields the text followed by
					// " (3 ", the possible-count images string and ")".
					sb.append(count).append(" ").append(context.getString(R.string.possible_count_images_captured));
				}
				sb.append(")");
			} else if (WhatsappAudioHandler.isWhatsappAudio(occurrence)) {
				sb.append(" (");
				int count = WhatsappAudioHandler.getCapturedAudiosCount(occurrence);
				if (count == 0) {
					sb.append(context.getString(R.string.no_audios_captured));
				} else {
					sb.append(count).append(" ").append(context.getString(R.string.possible_count_audios_captured));
				}
				sb.append(")");
			} else if (WhatsappVideoHandler.isWhatsappVideo(occurrence)) {
				sb.append(" (");
				int count = WhatsappVideoHandler.getCapturedVideosCount(occurrence);
				if (count == 0) {
					sb.append(context.getString(R.string.no_videos_captured));
				} else {
					sb.append(count).append(" ").append(context.getString(R.string.possible_count_videos_captured));
				}
				sb.append(")");
			}
		} catch (Exception e) {
		}

		// An exception thrown by a handler is swallowed, and whatever was appended before it is
		// returned.
		return sb.toString();
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvText;
		TextView tvDate;
		TextView tvTime;
	}

	public int getDominantColor() {
		return dominantColor;
	}

	public void setDominantColor(int dominantColor) {
		this.dominantColor = dominantColor;
	}

}
