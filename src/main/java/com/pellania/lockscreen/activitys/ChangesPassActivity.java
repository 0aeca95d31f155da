/*
 * Asks the user to redraw the current pattern before letting them set a new one. Each finished
 * gesture is turned into a digit string in passPatternDraw, and the check button compares it with
 * the "pass_save" value read once at start. A match opens SetKeypadForS8 and closes this screen, a
 * mismatch shows tvWrong and vibrates, and no drawing yet gives a toast. The saved emoji index
 * picks the node drawables, as in the other pattern screens.
 */
package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.pellania.lockscreen.R;
import com.pellania.lockscreen.customview.SFUIRegularTextView;
import com.pellania.lockscreen.models.EmojiModel;
import com.pellania.lockscreen.utils.AdsUtils;
import com.pellania.lockscreen.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class ChangesPassActivity extends Activity implements View.OnClickListener {


    private Lock9View lock9View;
    private SFUIRegularTextView tvWrong;
    private SharedPreferences sharedPreferences;
    /**
     * Stored pattern, read once in findView; it is empty when nothing has been saved, and then no
     * drawn pattern can match.
     */
    private String mPassIntent = "";
    private String passPatternDraw = "";
    private Method otherMethods;
    private List<EmojiModel> listEmoji;
    private AdView mAdView;
    private AdsUtils adsUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_activity);
        findView();


    }

    private void findView() {
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);
        otherMethods = new Method(ChangesPassActivity.this);

        mAdView = findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.buildBannerAds(mAdView);

        mPassIntent = sharedPreferences.getString("pass_save", "");
        tvWrong = findViewById(R.id.tvWrong);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvCheckPass).setOnClickListener(this);
        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(@NonNull int[] numbers) {
                lock9View.setCheckNow(false);
            }

            @Override
            public void onGestureFinished(@NonNull int[] numbers) {

                // Concatenates node numbers in drawing order, e.g. nodes 1, 5, 9 give "159".
                StringBuilder builder = new StringBuilder();
                for (int number : numbers) {
                    builder.append(number);
                }
                passPatternDraw = builder.toString();


            }
        });
        listEmoji = otherMethods.listEmoji(this);
        int emoji_save = sharedPreferences.getInt("number_emoji", 3);
        lock9View.setDrawable(listEmoji.get(emoji_save).getDrawableSRC(), listEmoji.get(emoji_save).getDrawableOnSRC());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                finish();
                break;
            case R.id.tvCheckPass:
                // The grid is cleared in every branch, but passPatternDraw is not, so pressing
                // check again without redrawing compares the same string.
                lock9View.ClearNode();
                if (passPatternDraw.equalsIgnoreCase("")) {
                    Toast.makeText(ChangesPassActivity.this, "Draw your pass", Toast.LENGTH_SHORT).show();
                } else if (mPassIntent.equalsIgnoreCase(passPatternDraw)) {
                    Intent intent = new Intent(ChangesPassActivity.this, SetKeypadForS8.class);
                    startActivity(intent);
                    // Finishing here means that going back from SetKeypadForS8 does not return to
                    // this check.
                    ChangesPassActivity.this.finish();
                } else {
                    // Nothing in this class hides tvWrong again; it stays visible until the
                    // activity closes.
                    tvWrong.setVisibility(View.VISIBLE);
                    otherMethods.runVibrateShort(this);

                }
                break;
        }

    }
}
