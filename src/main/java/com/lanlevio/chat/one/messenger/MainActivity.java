package com.lanlevio.chat.one.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dc.BaseActivity;

/**
 * Main screen: the launch statistics of the installed apps, with "Setting" in the action bar.
 */
public class MainActivity extends BaseActivity {
    private static final int MENU_SETTING = 1;

    private MainContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new MainContentView(this);
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, "Setting")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
