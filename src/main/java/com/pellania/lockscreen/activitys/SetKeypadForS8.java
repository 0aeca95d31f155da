/*
 * A two-step screen for setting the lock pattern: the user draws a pattern, taps continue, then
 * draws it again to confirm it. The gesture callback turns each drawn pattern into a string kept
 * in pathPatternDraw, and onClick moves through the steps using isCheckPass and PassInput. When
 * the two drawings match, the pattern is stored in the "pre_CircleLockscreen" preferences and the
 * lock is marked enabled. Any live PatternPassS8 instance is then asked to rebuild its data before
 * the screen closes.
 */
package com.pellania.lockscreen.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.pellania.lockscreen.R;
import com.pellania.lockscreen.customview.SFUIBoldTextView;
import com.pellania.lockscreen.customview.SFUIRegularTextView;
import com.pellania.lockscreen.layouts.PatternPassS8;
import com.pellania.lockscreen.models.EmojiModel;
import com.pellania.lockscreen.utils.AdsUtils;
import com.pellania.lockscreen.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class SetKeypadForS8 extends Activity implements View.OnClickListener {
    private Lock9View lock9View;
    private Method method;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the latest finished gesture as a digit string; an empty string means nothing has been
     * drawn since the last reset.
     */
    private String pathPatternDraw = "";
    private String PassInput;
    /**
     * False while the first pattern is being drawn; true once it is kept in PassInput and the
     * screen waits for the confirming drawing.
     */
    private boolean isCheckPass;
    private SFUIBoldTextView tvSetPass;
    private SFUIRegularTextView tvDrawAgain, tvContinues, tvWrong;
    private List<EmojiModel> listEmoji;
    private AdView mAdView;
    private AdsUtils adsUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_keypad_s8);
        FindViewID();
    }

    private void FindViewID() {
        method = new Method(this);
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);
        mAdView = findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.buildBannerAds(mAdView);
        tvSetPass = findViewById(R.id.tvSetPass);
        tvWrong = findViewById(R.id.tvWrong);
        tvDrawAgain = findViewById(R.id.tvDrawAgain);
        tvContinues = findViewById(R.id.tvContinues);

        //Listener
        findViewById(R.id.imgBack).setOnClickListener(this);
        tvContinues.setOnClickListener(this);
        tvDrawAgain.setOnClickListener(this);

        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(@NonNull int[] nodes) {
                lock9View.setCheckNow(false);
            }

            @Override
            public void onGestureFinished(@NonNull int[] nodes) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < nodes.length; i++) {
                    stringBuilder.append(nodes[i]);
                }
                pathPatternDraw = stringBuilder.toString();
            }
        });

        // The stored index must be a valid position in listEmoji; with nothing stored, index 3 is
        // used, so the list then needs at least four entries.
        listEmoji = method.listEmoji(this);
        int iEmoji = sharedPreferences.getInt("number_emoji", 3);
        // The same list entry supplies both drawables the pattern view uses for its nodes.
        lock9View.setDrawable(listEmoji.get(iEmoji).getDrawableSRC(), listEmoji.get(iEmoji).getDrawableOnSRC());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
            finish();
        } else if (view.getId() == R.id.tvDrawAgain) {
            // Only the current drawing is dropped; isCheckPass is left as it is, so in the confirm
            // step the first pattern is still kept.
            lock9View.ClearNode();
            pathPatternDraw = "";
        } else if (view.getId() == R.id.tvContinues) {
            // The view is cleared on every continue tap, including the empty-pattern case that
            // returns early.
            lock9View.ClearNode();
            if (pathPatternDraw.equalsIgnoreCase("")) {
                Toast.makeText(this, "Draw your pass", Toast.LENGTH_SHORT).show();
                return;
            } else if (!isCheckPass) {
                PassInput = pathPatternDraw;
                isCheckPass = true;
                pathPatternDraw = "";
                tvSetPass.setText(R.string.verify_pass_s8);
                tvContinues.setText(R.string.verify);
                Toast.makeText(this, R.string.verify_pass_s8, Toast.LENGTH_SHORT).show();
                return;
            } else
                //step 2
                if (PassInput.equalsIgnoreCase(pathPatternDraw)) {
                    tvWrong.setVisibility(View.GONE);
                    // The pattern string is saved together with the flag that turns the lock on.
                    method.SaveString(PassInput, "pass_save", sharedPreferences);
                    method.SaveBoolean(true, "enable_pass", sharedPreferences);
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();

                    //load to PatternPass
                    if (PatternPassS8.getInstance() != null) {
                        PatternPassS8.getInstance().buildData();
                    }

                    finish();
                } else {
                    tvWrong.setVisibility(View.VISIBLE);
                    method.runVibrateShort(this);
                    Toast.makeText(this, R.string.wrong_input_try_again, Toast.LENGTH_SHORT).show();
                }
        }
    }
}
