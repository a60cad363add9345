package com.lanlevio.chat.one.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.ads.service.AdCacheService;
import com.dc.ads.core.interstitial.listener.AdCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home content: a header, a list of per-app launch stats, and a floating button at bottom-right
 * that opens AppNetActivity.
 */
public class MainContentView extends FrameLayout {
    private RecyclerView recyclerView;
    private StatAdapter adapter;


    public MainContentView(Context context) {
        super(context);
        initViews(context);
    }

    public MainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public MainContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addView(layout);
        View headView = LayoutInflater.from(context).inflate(R.layout.item_head, null);
        layout.addView(headView);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        // Only the 1 px height matters for a vertical divider. The width is read before any
        // measure pass.
        drawable.setSize(recyclerView.getMeasuredWidth(), 1);
        decoration.setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);
        adapter = new StatAdapter();
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView,  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView freeAppView = new ImageView(context);
        freeAppView.setImageResource(R.mipmap.menu_free_app);
        // A 70 dp square, 20 dp from the bottom and right edges. It sits over the list because it
        // is added after the list.
        FrameLayout.LayoutParams freeLp = new FrameLayout.LayoutParams(dpToPx(70), dpToPx(70));
        freeLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        freeLp.bottomMargin = dpToPx(20);
        freeLp.rightMargin = dpToPx(20);
        addView(freeAppView, freeLp);

        freeAppView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), AppNetActivity.class);
                // NEW_TASK lets this start from whatever context the view was created with,
                // including a non-activity one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Re-reads every record from UsageStore on each call. If loading throws, the exception is only
     * logged and the list keeps its old contents.
     */
    public void refresh() {
        try {
            if (adapter != null) {
                UsageStore store = new UsageStore(getContext());
                adapter.setRecords(store.loadRecords());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 70 dp at density 2.625 gives 183.75 + 0.5 =
     * 184.25, which truncates to 184.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private class StatAdapter extends RecyclerView.Adapter {
        List<AppUsageRecord> records = new ArrayList<>();
        int totalLaunches;

        public StatAdapter() {
        }

        /**
         * Copies into the adapter's own list and recomputes the total, so percentages always refer
         * to the current records. Callers still have to notify the adapter.
         */
        public void setRecords(List<AppUsageRecord> records) {
            this.records.clear();
            this.records.addAll(records);
            totalLaunches = 0;
            for (AppUsageRecord appUsageRecord : this.records) {
                totalLaunches += appUsageRecord.getLaunchCount();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic, null);
            return new StatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Log.e("onBindViewHolder", "position : " + position);
            StatViewHolder viewHolder = (StatViewHolder) holder;
            // The total is passed so each row can show its share of all launches.
            viewHolder.bind(records.get(position), totalLaunches);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        final String packageName= records.get(position).getPackageName();
                        // The launch is counted before the ad or the app start. It stays recorded
                        // even if the app then fails to open.
                        recordLaunch(view.getContext(), packageName);
                        // Same pattern as AppNetActivity. The app starts at once when no
                        // interstitial is shown, otherwise on close, and then slot 8 is reloaded.
                        if (!AdCacheService.showInterstitialAd(8, view.getContext(), new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                launchApp(view.getContext(), packageName);
                                AdCacheService.destroyAd(8);
                                AdCacheService.loadAd(8);
                            }
                        })) {
                            launchApp(view.getContext(), packageName);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        private void launchApp(Context context, String packageName) {
            try {
                PackageInfo packageInfo = null;
                try {
                    // For a package that is not installed, packageInfo stays null and nothing is
                    // started.
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(packageInfo.packageName);
                    // 通过getPackageManager()的queryIntentActivities方法遍历
                    List<ResolveInfo> resolveinfoList = context.getPackageManager()
                            .queryIntentActivities(resolveIntent, 0);

                    // The first launcher activity of the package is used. An empty list throws
                    // here, and the outer catch absorbs it.
                    ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                    if (resolveinfo != null) {
                        // packagename = 参数packname
                        String activityPackage = resolveinfo.activityInfo.packageName;
                        // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                        String className = resolveinfo.activityInfo.name;
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // 设置ComponentName参数1:packagename参数2:MainActivity路径
                        ComponentName cn = new ComponentName(activityPackage, className);
                        intent.setComponent(cn);
                        // NEW_TASK because the context here may not be an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Works as an upsert keyed by package name. A first launch inserts a record with count 1.
         * Later launches add 1 and refresh the timestamp.
         */
        private void recordLaunch(Context context, String packageName) {
            UsageStore store = new UsageStore(context);
            AppUsageRecord record = store.findRecord(packageName);
            if (record == null) {
                record = new AppUsageRecord();
                record.setLastLaunchTime(System.currentTimeMillis());
                record.setLaunchCount(1);
                record.setPackageName(packageName);
                store.insertRecord(record);
            } else {
                record.setLaunchCount(record.getLaunchCount() + 1);
                record.setPackageName(packageName);
                record.setLastLaunchTime(System.currentTimeMillis());
                store.updateRecord(record);
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }


        private class StatViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView appNameView;
            private final PackageManager packageManager;
            private final SimpleDateFormat dateFormat;
            TextView percentView;
            TextView timeView;
            TextView countView;
            ImageView iconView;

            public StatViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                packageManager = itemView.getContext().getPackageManager();
                iconView = itemView.findViewById(R.id.logo);
                appNameView = itemView.findViewById(R.id.app_name);
                percentView = itemView.findViewById(R.id.launch_percent);
                timeView = itemView.findViewById(R.id.launch_time);
                countView = itemView.findViewById(R.id.launch_count);
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }

            void bind(AppUsageRecord record, int totalLaunches) {
                Log.e("onBindViewHolder", "pkgName : " + record.getPackageName());
                try {
                    ApplicationInfo applicationinfo = packageManager.getApplicationInfo(record.getPackageName(), PackageManager.GET_META_DATA);
                    appNameView.setText(packageManager.getApplicationLabel(applicationinfo));
                    Drawable icon = packageManager.getApplicationIcon(applicationinfo);
                    iconView.setImageDrawable(icon);
                    // A time of 0 means no launch time is stored and is shown as blank.
                    if (record.getLastLaunchTime() == 0) {
                        timeView.setText("");
                    } else {
                        timeView.setText(dateFormat.format(new Date(record.getLastLaunchTime())));
                    }
                    if (totalLaunches != 0) {
                        // Integer percent, truncated. For example, 1 launch out of 3 gives 100 / 3
                        // = 33%. The zero check avoids dividing by zero when nothing has been
                        // launched.
                        percentView.setText(record.getLaunchCount() * 100 / totalLaunches + "%");
                    } else {
                        percentView.setText("0%");
                    }
                    countView.setText(record.getLaunchCount() + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // An app removed since the list was read: a recycled row must not keep the
                    // previous app's name, icon and stats.
                    appNameView.setText(record.getPackageName());
                    iconView.setImageDrawable(null);
                    timeView.setText("");
                    percentView.setText("");
                    countView.setText("");
                }
            }
        }

    }
}
