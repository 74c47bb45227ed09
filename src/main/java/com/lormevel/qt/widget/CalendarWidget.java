/*
 * Month grid view: initDays gives a GridView an adapter with blank leading cells, numbered day
 * cells and blank trailing cells padded to whole weeks. setCheckDays marks given day numbers with
 * an icon and colored text. onFinishInflate must run before initDays or setDateTime, and initDays
 * before setCheckDays, because each step uses the views or adapter the earlier one created.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.utils.SpecialCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar control
 */
public class CalendarWidget extends LinearLayout {
    private LayoutInflater inflater;
    /**
     * Day-cell views collected as getView returns them; cleared whenever the adapter is notified
     * of a change.
     */
    private List<View> daysViews;

    private TextView dateView;
    private GridView gridView;

    private SpecialCalendar specialCalendar;
    /**
     * 1-based day-of-month numbers to highlight; null means none.
     */
    private List<Integer> checkDays;

    public CalendarWidget(Context context) {
        super(context);
        init();
    }

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every constructor; child views are looked up in onFinishInflate instead, since
     * they exist only after inflation.
     */
    private void init() {
        specialCalendar = new SpecialCalendar();
        daysViews = new ArrayList<View>();
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        dateView = (TextView) findViewById(R.id.calendar_date);
        gridView = (GridView) findViewById(R.id.calendar_days);
        // A transparent selector hides the default highlight on touched cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.onFinishInflate();
    }

    public void initDays(final int year, final int month) {
        final int weekdayOfMonth = specialCalendar.getWeekdayOfMonth(year, month);
        final int dayCount = specialCalendar.getDaysOfMonth(specialCalendar.isLeapYear(year), month);

        // Rounds the cell count up to a multiple of 7: with 3 leading blanks and 30 days, 33 % 7 =
        // 5, so 2 cells are added for 35; a sum already divisible by 7 gets nothing.
        final int count = (weekdayOfMonth + dayCount) +
                (((weekdayOfMonth + dayCount) % 7 == 0) ? 0 : (7 - (weekdayOfMonth + dayCount) % 7));
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.calendar_item_layout, null);
                    viewHolder = new ViewHolder();
                    viewHolder.iv = (ImageView) convertView.findViewById(R.id.calendar_item_iv);
                    viewHolder.tv = (TextView) convertView.findViewById(R.id.calendar_item_tv);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Reset on every call because cells are recycled and may still show a previous
                // mark.
                viewHolder.iv.setVisibility(INVISIBLE);
                viewHolder.tv.setTextColor(Color.WHITE);

                // Day number is position - weekdayOfMonth + 1, so with 3 leading blanks position 3
                // shows day 1; positions outside the range stay blank.
                if (position >= weekdayOfMonth && position < (weekdayOfMonth + dayCount)) {
                    viewHolder.tv.setText(String.valueOf(position - weekdayOfMonth + 1));
                    daysViews.add(convertView);
                    if (checkDays != null) {
                        // Duplicate entries just apply the same mark again.
                        for (int m : checkDays) {
                            if (m == (position - weekdayOfMonth + 1)) {
                                viewHolder.iv.setVisibility(VISIBLE);
                                viewHolder.tv.setTextColor(Color.parseColor("#8d432a"));
                            }
                        }
                    }
                } else {
                    viewHolder.tv.setText("");
                }

                return convertView;
            }

            @Override
            public void notifyDataSetChanged() {
                // Cleared first so getView refills the list during the redraw this notification
                // triggers.
                daysViews.clear();
                super.notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder {
        ImageView iv;
        TextView tv;
    }

    public void setDateTime(String dateTime) {
        dateView.setText(dateTime);
    }

    public void setCheckDays(List<Integer> checkDays) {
        this.checkDays = checkDays;
        // Needs the adapter set by initDays; called earlier, the adapter is null and this line
        // fails.
        BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
        adapter.notifyDataSetChanged();
    }


}
