/*
 * A wallpaper picker that shows the chosen image behind a preview of the lock screen clock. Image
 * names under the "wallpapers" asset folder fill a horizontal list; tapping one loads it from the
 * assets with Glide, marks it in the adapter and saves its name and position. When the screen
 * opens, setBg picks the preview image from the saved preferences, and InitDataTask fills in the
 * clock. That task computes the time, AM/PM, weekday, month and day strings into fields off the
 * main thread, then writes them to the text views after it finishes.
 */
package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.pellania.lockscreen.R;
import com.pellania.lockscreen.adapters.ShowWallpaperAdapters;
import com.pellania.lockscreen.customview.SFUIBoldTextView;
import com.pellania.lockscreen.customview.SFUIRegularTextView;
import com.pellania.lockscreen.utils.AdsUtils;
import com.pellania.lockscreen.utils.Method;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SetWallpagerActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private HListView lvImagetoSelect;
    private List<String> listImage;
    private SharedPreferences sharedPreferences;
    private ShowWallpaperAdapters showWallpaperAdapters;
    private Method method;
    private ImageView imgShow;
    private SFUIRegularTextView txv_layout_unlock_day, txv_layout_unlock_am;
    private SFUIBoldTextView txv_layout_unlock_time;
    private String time;
    private String amPm;
    private String amPmValue;
    private String hour;
    private String dayOfMonth;
    private String month;
    private String weekday;
    private ShimmerTextView shimmer_tv;
    private Shimmer shimmer;
    private AdView mAdView;
    private AdsUtils adsUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_wallpaper);
        findView();
    }

    private void findView() {
        method = new Method(this);
        listImage = new ArrayList<>();
        sharedPreferences=getSharedPreferences("pre_CircleLockscreen",MODE_PRIVATE);


        lvImagetoSelect = findViewById(R.id.lvImagetoSelect);
        imgShow = findViewById(R.id.imgShow);

        txv_layout_unlock_time = findViewById(R.id.txv_layout_unlock_time);
        txv_layout_unlock_day = findViewById(R.id.txv_layout_unlock_day);
        txv_layout_unlock_am = findViewById(R.id.txv_layout_unlock_am);
        shimmer_tv = findViewById(R.id.shimmer_tv);

        lvImagetoSelect.setOnItemClickListener(this);

        listImage = method.getAllNameImageByType(this, "wallpapers");

        // The saved list position lets the adapter mark the current wallpaper; with nothing saved,
        // 100 is passed instead.
        showWallpaperAdapters = new ShowWallpaperAdapters(this, listImage, sharedPreferences.getInt("position_wallpaper", 100));

        lvImagetoSelect.setAdapter(showWallpaperAdapters);

        // Sizes are in scaled pixels: 70 for the time, 13 for the date line and 10 for AM/PM.
        txv_layout_unlock_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70F);
        txv_layout_unlock_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F);
        txv_layout_unlock_am.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);


        shimmer = new Shimmer();
        shimmer.start(shimmer_tv);
        shimmer.setDuration(2500).
                setStartDelay(1000);

        // All three clock texts share one saved colour and fall back to white when none is stored.
        txv_layout_unlock_time.setTextColor(sharedPreferences.getInt("color_date_time",Color.WHITE));
        txv_layout_unlock_am.setTextColor(sharedPreferences.getInt("color_date_time",Color.WHITE));
        txv_layout_unlock_day.setTextColor(sharedPreferences.getInt("color_date_time",Color.WHITE));
        // The task runs in the background, so the clock views are blank until its results are
        // posted back.
        new InitDataTask().execute();
        setBg();

        mAdView = findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.buildBannerAds(mAdView);
    }

    @Override
    protected void onDestroy() {
        // The shimmer repeats without end, so it is stopped with the screen.
        shimmer.cancel();
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Glide.with(this).load("file:///android_asset/" + listImage.get(position)).into(imgShow);
        showWallpaperAdapters.dataChange(position);
        method.SaveString(String.valueOf(listImage.get(position)), "id_wallpaper", sharedPreferences);
        method.SaveInt(position, "position_wallpaper", sharedPreferences);
        // The id passed on is read back from preferences under the key that was just written.
        method.onRunning(getApplication(), sharedPreferences.getString("id_wallpaper", ""));

    }
    /**
     * Picks the preview image in this order: a saved asset name, then a saved path, then the
     * bundled image; "0" means the key has no usable value.
     */
    private void setBg() {
        if (!sharedPreferences.getString("id_wallpaper", "0").equalsIgnoreCase("0")) {
            String spi = sharedPreferences.getString("id_wallpaper", "0");

            Glide.with(this).load("file:///android_asset/" + spi).into(imgShow);
        } else {
            // Reached when no asset name is saved, for example before any wallpaper has been
            // tapped; a path is loaded directly by Glide.
            String spp = sharedPreferences.getString("path_wallpaper", "0");

            if (spp.equalsIgnoreCase("0")) {
                imgShow.setImageResource(R.drawable.image);

            } else {
                Glide.with(this).load(spp).into(imgShow);

            }
        }
    }
    @Override
    public void onClick(View view) {

    }

    /**
     * The fields written in doInBackground are read in onPostExecute, which runs only after
     * doInBackground has returned.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            // The Handler is created on the thread running onPostExecute, so the runnable is
            // posted back to the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The Thread's run() is called directly and never started, so the setText
                    // calls run on the posting thread, not a new one.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isLang = Locale.getDefault().getLanguage().equals("vi");


                            txv_layout_unlock_time.setText(time);
                            txv_layout_unlock_am.setText(String.valueOf(amPm));

                            // Weekday and month are always English abbreviations, so with a
                            // non-"vi" language the line reads like "Mon, Jan 5", and with "vi"
                            // like "Mon, 5 Jan".
                            if (!isLang)
                                txv_layout_unlock_day.setText(weekday + ", " + month + " " + dayOfMonth);
                            else
                                txv_layout_unlock_day.setText(weekday + ", " + dayOfMonth + " " + month);

                        }


                    }).run();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            int am_pm = calendar.get(Calendar.AM_PM);
            // Calendar.HOUR is the 12-hour value from 0 to 11, and AM_PM is 0 or 1.
            int hours = calendar.get(Calendar.HOUR);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            amPmValue = String.valueOf(am_pm);
            hour = String.valueOf(hours);
            // the padded value is built but not stored
            if (hour.length() < 2) {
                new StringBuilder("0").append(hour);
            }
            if (amPmValue.length() < 2) {
                new StringBuilder("0").append(amPmValue);
            }

            Date date = new Date();
            // "H" is hour-of-day from 0 to 23, so 00:05 shows as "0:05" and 13:05 as "13:05".
            SimpleDateFormat simpleDate = new SimpleDateFormat("H:mm", Locale.US);
            time = simpleDate.format(date);
            // With Locale.US the "a" pattern gives "AM" or "PM".
            DateFormat dateFormat = new SimpleDateFormat("a", Locale.US);
            amPm = dateFormat.format(date);

            SimpleDateFormat monthDate = new SimpleDateFormat("MMM", Locale.US);
            month = monthDate.format(calendar.getTime());

            SimpleDateFormat dayWeek = new SimpleDateFormat("EEE", Locale.US);
            weekday = dayWeek.format(new Date());

            return null;
        }
    }
}
