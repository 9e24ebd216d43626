/*
 * Renders TV programs as list rows showing a start time, an HTML-rendered title and a reminder
 * bell, and decides which programs the list keeps. getView inflates a row once, caches its views
 * in a ViewHolder stored as the view tag, and bindView refills that holder for each position. For
 * programs that have not started, the bell shows whether the activity holds a reminder, and
 * tapping it schedules or cancels one through the activity. While filtering is on, filterObject
 * keeps only programs ending at or after the moment toFilter was last called, plus programs with
 * no end time.
 */
package com.evtaren.app.mytv1.freetv;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaren.app.commons.AppAnimationUtil;
import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TvProgramListAdapter extends SimpleArrayAdapter<TvProgram> {

    private static final int LAYOUT_INT = R.layout.tv_program_list_item;
    /**
     * ARGB tint for the active bell, used both by the tap animation and by the static icon set
     * during binding.
     */
    private static final int REMINDER_ACTIVE = 0xFFB71C1C;
    private static final int ICON_TINT = 0xFF424242;
    private final MyTvActivity activity;
    /**
     * Cutoff in wall-clock milliseconds, captured by toFilter; until then it is 0, so every item
     * with a non-negative endTime passes the filter.
     */
    private long filterTime;
    private boolean toFilter = true;

    public TvProgramListAdapter(MyTvActivity activity, ArrayList<TvProgram> arrayList) {
        super(activity, LAYOUT_INT, arrayList);
        this.activity = activity;
    }

    /**
     * The start time is checked again at tap time because the row may have been bound before the
     * program began. If it has started, a toast is shown and the list is refreshed so that
     * bindView hides the bell; otherwise the bell toggles on the activity's current reminder
     * state.
     */
    private void initClickListener(final ViewHolder holder, final TvProgram tvp) {
        holder.reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long now = MyTvUtil.getCurrentTimeMillis();
                if (tvp.startTime <= now) {
                    Toast.makeText(getContext(), getContext().getString(R.string.error_program_started), Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();// force the list view row to refresh
                    return;
                }
                Reminder r = activity.getReminder(tvp);
                if (r == null) {
                    setSelectedBackground(holder.reminder, true);
                    activity.scheduleReminder(tvp);
                } else {
                    setNotSelectedBackground(holder.reminder);
                    activity.cancelReminder(tvp);
                }
            }
        });
    }

    private void initReminderButtonBackground(ImageView imageView, boolean hasReminder) {
        if (hasReminder) {
            setSelectedBackground(imageView, false);
        } else {
            setNotSelectedBackground(imageView);
        }
    }

    private void setNotSelectedBackground(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_notifications_none_black_24px);
        imageView.setColorFilter(Color.BLACK);
    }

    /**
     * Only a tap passes true; binding uses the static path, so recycled rows do not replay the
     * animation while scrolling.
     */
    private void setSelectedBackground(ImageView imageView, boolean showAnimation) {
        if (showAnimation) {
            AppAnimationUtil.animateImage(imageView, R.drawable.ic_notifications_active_black_24px, REMINDER_ACTIVE);
        } else {
            imageView.setImageResource(R.drawable.ic_notifications_active_black_24px);
            imageView.setColorFilter(REMINDER_ACTIVE);
        }
    }

    /**
     * Expects a view produced by getView, since the ViewHolder is read from its tag.
     */
    public void bindView(View view, int position) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        TvProgram tvp = getItem(position);
        holder.startTime.setText(tvp.getShowTimeStr());
        holder.name.setText(Html.fromHtml(tvp.name));
        final long now = MyTvUtil.getCurrentTimeMillis();
        // A program already started, with start equal to now counting as started, gets no bell and
        // no new listener.
        if (tvp.startTime <= now) {
            holder.reminder.setVisibility(View.INVISIBLE);
            return;
        }
        Reminder r = activity.getReminder(tvp);
        initReminderButtonBackground(holder.reminder, r != null);
        holder.reminder.setVisibility(View.VISIBLE);
        // The listener is set on every bind so it refers to this row's program, because recycled
        // views keep the old holder.
        initClickListener(holder, tvp);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means nothing to recycle, so the row is inflated and its child lookups are
        // cached once.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(LAYOUT_INT, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.startTime = view.findViewById(R.id.start_time);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.reminder = view.findViewById(R.id.reminder);
            view.setTag(viewHolder);
        }
        bindView(view, position);
        return view;
    }

    /**
     * The current time is recorded even when filtering is switched off, so it is ready if
     * filtering is turned back on.
     */
    public void toFilter(boolean toFilter) {
        Date date = Calendar.getInstance().getTime();
        filterTime = date.getTime();
        this.toFilter = toFilter;
    }

    @Override
    public boolean filterObject(TvProgram item, String searchStr) {
        if (!toFilter) {
            return true;
        }
        // An endTime of 0 marks a program with no known end, such as the last entry when end times
        // come from the next program.
        if (item.endTime == 0) {
            // last item always present
            return true;
        }
        return (item.endTime >= filterTime);
    }

    public static class ViewHolder {
        public TextView startTime;
        public TextView name;
        public ImageView reminder;

        private ViewHolder() {
        }
    }

}
