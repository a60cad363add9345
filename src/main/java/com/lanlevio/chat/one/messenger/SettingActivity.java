package com.lanlevio.chat.one.messenger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.BaseActivity;
import com.dc.ads.service.AdCacheService;

/**
 * Settings screen with a feedback mail, the privacy page, a version label and a notification
 * toggle.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slot 32 is loaded here, shown in onResume and released in onDestroy.
        AdCacheService.loadAd(32);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Setting");
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        RelativeLayout feedbackLayout = findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);
        RelativeLayout privacyLayout = findViewById(R.id.rl_privacy);
        privacyLayout.setOnClickListener(this);
        TextView versionView = findViewById(R.id.tv_verson_number);
        versionView.setText("1.0.1");
        final ImageView notificationSwitch = findViewById(R.id.notification_switch);
        boolean isNotificationEnabled = NotificationSettings.getInstance().isEnabled(getApplicationContext());
        // On open, the switch image reflects the stored notification state.
        notificationSwitch.setImageResource(isNotificationEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read before toggling, so enabled holds the old value. The image and
                // the stored switch state are both set to its opposite.
                boolean enabled = NotificationSettings.getInstance().isEnabled(getApplicationContext());
                if (!enabled) {
                    NotificationSettings.getInstance().enable(view.getContext());
                } else {
                    NotificationSettings.getInstance().disable(view.getContext());
                }
                notificationSwitch.setImageResource(enabled ? R.mipmap.switch_off : R.mipmap.switch_on);
                NotificationSettings.getInstance().setSwitchState(view.getContext(), !enabled);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_feedback:
                Intent data = new Intent(Intent.ACTION_SEND);
                // 设置邮件地址
                data.putExtra(Intent.EXTRA_EMAIL, "support@mail.example");
                // 设置邮件标题
                data.putExtra(Intent.EXTRA_SUBJECT, "");
                data.putExtra(Intent.EXTRA_CC, new String[]{"support@mail.example"});
                // A later put with the same key replaces the earlier one, so EXTRA_EMAIL ends up
                // holding this String array.
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                // 设置发送的内容
                data.putExtra(Intent.EXTRA_TEXT, "");
                // 调用系统的邮件系统
                data.setType("message/rfc822");
                startActivity(Intent.createChooser(data, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_privacy:
                // Catches the case where no installed app can open the link.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html"));
                    startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.showAd(32, adContainer);
    }
    @Override
    protected void onDestroy() {
        // The ad slot is released before super.onDestroy.
        AdCacheService.destroyAd(32);
        super.onDestroy();
    }
}
