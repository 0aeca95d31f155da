/*
 * Lets the user choose which emoji set draws the pattern grid, with a live preview. The index
 * saved under "number_emoji" in the "pre_CircleLockscreen" preferences picks an entry from
 * method.listEmoji, and that entry's two drawables go to the Lock9View. The same list fills a
 * GridView. Tapping a cell updates the preview, tells the adapter the new position and saves that
 * position, which the pattern-check screens read when they are created.
 */
package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.pellania.lockscreen.R;
import com.pellania.lockscreen.adapters.ChangeEmojiAdapter;
import com.pellania.lockscreen.models.EmojiModel;
import com.pellania.lockscreen.utils.AdsUtils;
import com.pellania.lockscreen.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class ChangeEmojiActivity extends Activity implements View.OnClickListener {

    private GridView grvEmoji;
    private ChangeEmojiAdapter changeEmojiAdapter;
    private List<EmojiModel> listEmoji;
    private Lock9View lock_9_view;
    private SharedPreferences sharedPreferences;
    private Method method;
    private AdView mAdView;
    private AdsUtils adsUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_change_emoji);
        findViewID();
    }

    /**
     * Order matters: method and sharedPreferences are built first because listEmoji and emoji_save
     * are read from them further down.
     */
    private void findViewID() {
        method = new Method(this);
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);

        mAdView = findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.buildBannerAds(mAdView);

        lock_9_view = findViewById(R.id.lock_9_view);
        lock_9_view.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(@NonNull int[] numbers) {
                // Drawing on the preview only calls setCheckNow(true); the finished gesture is
                // never read.
                lock_9_view.setCheckNow(true);
            }

            @Override
            public void onGestureFinished(@NonNull int[] numbers) {

            }
        });
        listEmoji = method.listEmoji(this);

        // Falls back to index 3 when nothing is saved, so listEmoji must hold at least four
        // entries, and any saved position must still index into the current list.
        int emoji_save = sharedPreferences.getInt("number_emoji", 3);
        lock_9_view.setDrawable(listEmoji.get(emoji_save).getDrawableSRC(), listEmoji.get(emoji_save).getDrawableOnSRC());
        grvEmoji = findViewById(R.id.grvEmoji);
        changeEmojiAdapter = new ChangeEmojiAdapter(this, listEmoji, emoji_save);
        // The adapter is attached 500 ms after posting, so until then the grid shows no cells and
        // takes no clicks.
        grvEmoji.postDelayed(new Runnable() {
            @Override
            public void run() {
                grvEmoji.setAdapter(changeEmojiAdapter);
            }
        }, 500);
        grvEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                lock_9_view.setDrawable(listEmoji.get(position).getDrawableSRC(), listEmoji.get(position).getDrawableOnSRC());
                changeEmojiAdapter.dataChange(position);
                // Saved last, after the preview and the adapter are updated, so the stored index
                // always matches what the screen shows.
                method.SaveInt(position, "number_emoji", sharedPreferences);

            }
        });

    }


    @Override
    public void onClick(View view) {

    }
}
