/*
 * The main screen shows the free-channel program fragment, switches channels from the channel bar,
 * and gives fragments access to a day's programs and to reminders. Start-up sets the theme and
 * preferences, wires the toolbar buttons, shows FreeTvFragment, and deletes old reminders on a
 * background thread. Ads are created only after the consent helper allows requests and the Mobile
 * Ads SDK finishes initializing, so the ad fields stay null until then and their users check for
 * that. A launch intent carrying a channel extra selects that channel once, on the next resume.
 */
package com.evtaren.app.mytv1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.evtaren.app.commons.AlarmManagerHelper;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdmobExitDialog;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.AppOpenManager;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.mytv1.core.FreeChannelSwitcher;
import com.evtaren.app.mytv1.core.Refreshable;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.FreeTvFragment;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.reminder.ReminderDao;
import com.evtaren.app.mytv1.translate.SetupTranslationActivity;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.MyTvDebugUtil;
import com.evtaren.app.mytv1.util.MyTvUtil;
import com.evtaren.app.mytv1.util.ReminderHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTvActivity extends AppCompatActivity {
    private final static String TAG = "MyTvActivity";

    /**
     * Request code passed when the settings screen is opened.
     */
    private static final int REQUEST_MANAGE_PREFS = 8;
    private static final String BANNER_ADS_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    private static final String _300x250_ADS_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/EXIT_DIALOG_AD_UNIT_ID";

    /**
     * The listener returned when preferences are set up, held here for the activity's lifetime.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    private MyTvPreferences pref;

    private View freeChannelBar;
    private FreeChannelSwitcher freeChannelSwitcher;
    /**
     * Created along with the activity and kept, so onCreate always shows this same instance.
     */
    private final FreeTvFragment freeTvFragment = new FreeTvFragment();
    /**
     * The fragment last passed to setFragment. switchFreeChannel and the refresh in onResume act
     * on it only when it has the right type.
     */
    private Fragment currentFragment;
    private ReminderDao dao;
    /**
     * Starts at TV1 and changes on each switchFreeChannel call that takes effect.
     */
    private ChannelData currentChannel = ChannelData.TV1;

    private ReminderHelper reminderHelper;

    /**
     * These three stay null until doInitAds runs, which never happens if ads cannot be requested.
     */
    private ExitDialog exitDialogHelper;
    private AdsHelper adsHelper;
    private IntervalInterstitial interstitialWrapper;

    private ConsentHelperUmp getConsentHelperUmp() {
        return ConsentHelperUmp.getInstance(this.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so views inflated afterwards
        // use it.
        setTheme(R.style.Theme_Light);

        // do first & init Preference
        pref = new MyTvPreferences(this);
        listener = pref.registerListenerAndInitDisplayTimezone(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_tv);
        MyTvUtil.enableEdgeToEdge(this, findViewById(R.id.mainLayout));

        dao = new ReminderDao();

        // ADS
        initAds();

        freeChannelBar = findViewById(R.id.free_channels_bar);

        freeChannelSwitcher = new FreeChannelSwitcher();
        freeChannelSwitcher.setActivity(this);
        freeChannelSwitcher.onCreate();
        reminderHelper = new ReminderHelper();

        addListenerOnButton();

        setFragment(freeTvFragment);

        AlarmManagerHelper.scheduleExactAlarmsCheck(this, BuildConfig.APPLICATION_ID, "SCHEDULE_EXACT_ALARM permission is required for notification");
        runCleanupThread();

        // Enabled from the start, so it replaces the default back handling. Until doInitAds has
        // created the exit dialog, for example when ads may not be requested, back finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the activity is already finishing and the dialog exists, back is ignored.
                if (!isFinishing() && exitDialogHelper != null) {
                    adsHelper.showAdsBeforeExit();
                } else if (exitDialogHelper == null) {
                    finish();
                }
            }
        });
    }

    private void initAds() {
        ConsentHelperUmp consentHelperUmp = getConsentHelperUmp();
        // The callback runs once consent handling ends. Whatever the granted flag says, ads start
        // only if canRequestAds allows it, and doInitAds waits for SDK initialization to complete.
        consentHelperUmp.onCreate(this, granted -> {
            if (consentHelperUmp.canRequestAds()) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        doInitAds();
                    }
                });
            }
        });
    }

    /**
     * The exit dialog is created before AdsHelper because AdsHelper is handed that dialog. After
     * that the ads container is filled with the banner unit and app-open ads are registered.
     */
    private void doInitAds() {
        AdsHelper.initAppUnit();
        interstitialWrapper = new IntervalInterstitial(this, pref, false);
        exitDialogHelper = AdmobExitDialog.create(this, true, _300x250_ADS_ID);
        adsHelper = AdsHelper.create(this, pref, true, false, (AdmobExitDialog) exitDialogHelper);
        adsHelper.init2(findViewById(R.id.ads_container), getAdPublisherId());

        // Init app open ads
        AppOpenManager.create(getApplication(), "ca-app-pub-XXXXXXXXXXXXXXXX/APP_OPEN_AD_UNIT_ID", MyTvPreferences.get());
    }

    private void runCleanupThread() {
        // remove reminders that started more than 5 minutes ago
        new Thread(() -> {
            try {
                // The cutoff is now minus 300000 ms (5 × 60 × 1000). A reminder starting at
                // 10:00:00 is deleted by any run after 10:05:00.
                long timeMillis = MyTvUtil.getCurrentTimeMillis() - 5 * 60 * 1000L;
                DeleteBuilder<Reminder, String> deleteBuilder = DatabaseHelper.get().getReminderDao().deleteBuilder();
                deleteBuilder.where().lt(Reminder.START_TIME_COLNAME, timeMillis);
                deleteBuilder.delete();
            } catch (Exception e) {
                // Any database error is printed and the thread ends; nothing is retried.
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getIntent() returns the same launch intent on every resume; handleIntent removes the
        // "channel" extra, so it is applied once.
        handleIntent(getIntent());

        // force refresh UI
        if (currentFragment != null && currentFragment instanceof Refreshable) {
            ((Refreshable) currentFragment).refresh();
        }
    }

    @Override
    public void onDestroy() {
        // ads are only set up after consent and SDK initialization
        if (adsHelper != null) {
            adsHelper.onDestroy();
        }
        super.onDestroy();
    }

    public void restartApp() {
        // Starts a new instance of this activity first, then finishes this one and ends the
        // process.
        this.startActivity(new Intent(getApplicationContext(), this.getClass()));
        AppHelper.finishActivityAndKillProcess(this); // force finish activity
    }

    @Override
    public void finish() {
        super.finish();

        // no animation when closing the activity
        overridePendingTransition(0, 0);
    }

    public void setRefreshing(boolean refreshing) {
    }

    /**
     * Does nothing unless FreeTvFragment is showing. Otherwise the fragment, the channel bar
     * selection and currentChannel are updated together.
     */
    public void switchFreeChannel(ChannelData channel) {
        if (currentFragment != null && currentFragment instanceof FreeTvFragment) {
            FreeTvFragment fragment = (FreeTvFragment) currentFragment;
            fragment.update(channel);
            freeChannelSwitcher.setSelected(channel);
            currentChannel = channel;
        }
    }

    /**
     * The fragment is recorded before the commit, so later type checks see it even if the commit
     * fails. commitAllowingStateLoss lets the replace run after state has been saved, and any
     * error it throws is logged instead of crashing.
     */
    private void setFragment(Fragment fragment) {
        currentFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.fragment_container, fragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            Log.i(TAG, "error", e);
        }
    }

    /**
     * Resets every button to the toolbar foreground color, then gives selectedButton the accent
     * color; selectedButton must not be null.
     */
    public void updateButtonsForeground(Button[] buttons, Button selectedButton) {
        for (Button button : buttons) {
            button.setTextColor(getResources().getColor(R.color.toolbar_fg));
        }
        // Applied after the loop, so the accent wins when selectedButton is also in the array.
        selectedButton.setTextColor(getResources().getColor(R.color.toolbar_accent));
    }

    public MyTvPreferences getPref() {
        return pref;
    }

    /**
     * Returns a copy of the matching rows for one channel and one day. It returns null when
     * nothing matches or the query fails, so callers must treat null as no data.
     */
    public ArrayList<TvProgram> getPrograms(ChannelData channel, Date date) {
        List<TvProgram> results = null;
        try {
            Where<TvProgram, String> where = DatabaseHelper.get().getTvProgramDao().queryBuilder().where();
            // Programs that overlap the day match, so one that crosses midnight is on both days.
            results = where.eq(TvProgram.CHANNEL_COLNAME, channel).and()
                    .lt(TvProgram.START_TIME_COLNAME, MyTvUtil.getTimeMillis(date, 1)).and()
                    .gt(TvProgram.END_TIME_COLNAME, MyTvUtil.getTimeMillis(date, 0)).query();
        } catch (SQLException e) {
            Log.e(TAG, "error: ", e);
        }
        return results == null || results.size() == 0 ? null : new ArrayList<>(results);
    }

    private void addListenerOnButton() {
        findViewById(R.id.more_apps).setOnClickListener(v -> {
            AppHelper.gotoMyApps(MyTvActivity.this);
        });

        // The debug button gets a handler only in debug builds.
        if (BuildConfig.DEBUG) {
            findViewById(R.id.debug).setOnClickListener(v -> MyTvDebugUtil.debug(MyTvActivity.this));
        }
        findViewById(R.id.translate).setOnClickListener(v -> {
            startActivity(AppHelper.noAnimationActivityIntent(MyTvActivity.this, SetupTranslationActivity.class));
        });

        findViewById(R.id.settings).setOnClickListener(v -> {
            // Settings is opened for a result under REQUEST_MANAGE_PREFS.
            startActivityForResult(AppHelper.noAnimationActivityIntent(MyTvActivity.this, SettingsActivity.class),
                    REQUEST_MANAGE_PREFS);
        });
    }

    /**
     * Scheduling goes through ReminderHelper, while lookup and cancel go straight to ReminderDao.
     */
    public Reminder scheduleReminder(TvProgram program) {
        return reminderHelper.scheduleReminder(this, program);
    }

    public void cancelReminder(TvProgram program) {
        dao.cancelReminder(program);
    }

    public Reminder getReminder(TvProgram program) {
        return dao.getReminder(program);
    }

    private static String getAdPublisherId() {
        return BANNER_ADS_ID;
    }

    /**
     * Before ads are set up this does nothing, and task is not run.
     */
    public void showInterstitial(Runnable task) {
        if (interstitialWrapper != null) {
            interstitialWrapper.show(task);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String channelId = intent.getStringExtra(MyTvUtil.CHANNEL_INTENT_EXTRA);
        // The extra is removed before the null check, so an unknown channel id is consumed as
        // well.
        intent.removeExtra(MyTvUtil.CHANNEL_INTENT_EXTRA);
        if (channelId == null)
            return;

        // An id that matches no channel is ignored.
        ChannelData channel = ChannelData.get(channelId);
        if (channel != null) {
            // The switch is posted to the main looper, so it runs after onResume returns instead
            // of inside it.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switchFreeChannel(channel);
                }
            });
        }
    }
}
