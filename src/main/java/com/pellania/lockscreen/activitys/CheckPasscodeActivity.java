/*
 * Confirms a drawn pattern before the lock settings change. Three boolean extras choose the mode.
 * With none set, the drawn pattern must match the "pass_code" extra, a new pattern being
 * confirmed; with any set, it must match the stored "pass_save". On a match the preferences are
 * updated for that mode, an existing PatternPassS8 instance is told to buildData, a saved toast
 * shows and the screen finishes. A mismatch shows tvWrong and vibrates.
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
import com.pellania.lockscreen.layouts.PatternPassS8;
import com.pellania.lockscreen.models.EmojiModel;
import com.pellania.lockscreen.utils.AdsUtils;
import com.pellania.lockscreen.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class CheckPasscodeActivity extends Activity implements View.OnClickListener {


    private SharedPreferences sharedPreferences;
    private String mPassIntent = "";
    private String mPassConfirm = "";

    private Lock9View lock9View;
    private Method method;
    private SFUIRegularTextView tvWrong;
    private List<EmojiModel> listEmoji;
    private Intent intent;
    /**
     * Mode flags from the launching intent; each is false when its extra is absent.
     */
    private boolean isEnableLock;
    private boolean isDisablePass;
    private boolean isDisableLock;
    private String passPatternDraw = "";
    private AdView mAdView;
    private AdsUtils adsUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_passcode_activity);
        findView();
    }

    private void findView() {
        sharedPreferences = getSharedPreferences("pre_CircleLockscreen", MODE_PRIVATE);
        method = new Method(this);

        mAdView = findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.buildBannerAds(mAdView);

        lock9View = findViewById(R.id.lock_9_view);
        findViewById(R.id.tvCheckPass).setOnClickListener(this);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(@NonNull int[] numbers) {
                lock9View.setCheckNow(false);
            }

            @Override
            public void onGestureFinished(@NonNull int[] numbers) {

                StringBuilder builder = new StringBuilder();
                for (int number : numbers) {
                    builder.append(number);
                }
                // Digits of the nodes in drawing order, e.g. 3, 5, 7 gives "357"; it stays ""
                // until the first gesture finishes.
                passPatternDraw = builder.toString();


            }
        });
        listEmoji = method.listEmoji(this);
        int emoji_save = sharedPreferences.getInt("number_emoji", 3);
        lock9View.setDrawable(listEmoji.get(emoji_save).getDrawableSRC(), listEmoji.get(emoji_save).getDrawableOnSRC());
        tvWrong = findViewById(R.id.tvWrong);
        findViewById(R.id.imgBack).setOnClickListener(this);
        intent = getIntent();
        isEnableLock = intent.getBooleanExtra("enable_lock", false);
        isDisablePass = intent.getBooleanExtra("isDisablePass", false);
        isDisableLock = intent.getBooleanExtra("isDisableLock", false);
        // The non-short-circuit & gives the same result as && here because the operands are plain
        // fields. Example: with only enable_lock true, control goes to the else branch and the
        // stored pattern.
        if (!isEnableLock & !isDisablePass & !isDisableLock) {
            // In this mode the caller must supply "pass_code", since onClick calls
            // equalsIgnoreCase on mPassIntent.
            mPassIntent = intent.getStringExtra("pass_code");
        } else {
            mPassIntent = sharedPreferences.getString("pass_save", "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                finish();
                break;
            case R.id.tvCheckPass:
                // Clears the drawn nodes before the result is known; passPatternDraw keeps its
                // value.
                lock9View.ClearNode();
                if (passPatternDraw.equalsIgnoreCase("")) {
                    Toast.makeText(CheckPasscodeActivity.this, "Draw your pass", Toast.LENGTH_SHORT).show();
                } else if (mPassIntent.equalsIgnoreCase(passPatternDraw)) {
                    // isDisablePass is tested first, so with both disable flags set only
                    // enable_pass is cleared.
                    if (isDisablePass) {
                        method.SaveBoolean(false, "enable_pass", sharedPreferences);
                    } else if (isDisableLock) {
                        method.SaveBoolean(false, "enable_pass", sharedPreferences);
                        method.SaveBoolean(false, "enable_lock", sharedPreferences);
                    } else {
                        method.SaveString(mPassIntent, "pass_save", sharedPreferences);
                        method.SaveBoolean(true, "enable_pass", sharedPreferences);
                    }

                    // With no PatternPassS8 instance nothing is refreshed and only the preferences
                    // change.
                    if (PatternPassS8.getInstance() != null) {
                        PatternPassS8.getInstance().buildData();
                    }
                    Toast.makeText(CheckPasscodeActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    tvWrong.setVisibility(View.VISIBLE);
                    method.runVibrateShort(this);

                }
                break;
        }

    }
}
