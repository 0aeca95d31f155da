/*
 * Provides the pattern-lock view for the lock screen. getLayoutFromXml stores the context, parent
 * group and helper in static fields and inflates the view, and openLayout later attaches it to
 * that parent and loads the saved pattern. When a gesture ends, the touched node numbers are
 * joined into a string and compared with the stored pattern. A match can play a sound and vibrate,
 * then hides the overlay through ShowPhotoLockService and finishes ControlLockMainActivity; a
 * mismatch shows the wrong-pattern label and gives a short vibration.
 */
package com.pellania.lockscreen.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pellania.lockscreen.R;
import com.pellania.lockscreen.activitys.ControlLockMainActivity;
import com.pellania.lockscreen.activitys.ControlSmartActivity;
import com.pellania.lockscreen.customview.SFUIRegularTextView;
import com.pellania.lockscreen.models.EmojiModel;
import com.pellania.lockscreen.services.ShowPhotoLockService;
import com.pellania.lockscreen.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

/**
 * Its static fields are shared by every instance, and each call to getLayoutFromXml overwrites
 * them, so they always describe the most recently inflated view.
 */
public class PatternPassS8 extends RelativeLayout implements View.OnClickListener {
    /**
     * Container that buildData shows only when a pattern is enabled in preferences.
     */
    public static RelativeLayout rlt_layout_passcode_showhide;
    public static ViewGroup mViewGroup;
    public static Context mContext;
    public static PatternPassS8 mPasscodeScreen;
    /**
     * Kept static so the inner LockCallBack can reach the pattern view.
     */
    public static Lock9View lock9View;
    static Method method;
    private SharedPreferences sharedPreferences;
    private SFUIRegularTextView tvWrong;
    /**
     * Saved pattern as a digit string, loaded by buildData only when enable_pass is true, and
     * compared with each finished gesture.
     */
    private String passCheck;

    private List<EmojiModel> listEmoji;
    private SFUIRegularTextView txv_layout_passcode_emergency;
    private SFUIRegularTextView txv_layout_passcode_clear;

    public PatternPassS8(Context context) {
        super(context);
    }

    public PatternPassS8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternPassS8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fields are assigned before inflating because inflation runs onFinishInflate, which reads
     * mContext and method. With attachToRoot false, the parent supplies layout params but the view
     * is not yet added; openLayout adds it.
     */
    public static PatternPassS8 getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        method = new Method(mContext);
        mPasscodeScreen = (PatternPassS8) LayoutInflater.from(context).inflate(R.layout.layout_patternpass_s8, viewGroup, false);
        return mPasscodeScreen;
    }

    /**
     * Returns the view from the latest getLayoutFromXml call, or null if there has been none.
     */
    public static PatternPassS8 getInstance() {
        return mPasscodeScreen;
    }

    public void buildData() {
        boolean setPass = sharedPreferences.getBoolean("enable_pass", false);
        if (setPass) {
            rlt_layout_passcode_showhide.setVisibility(View.VISIBLE);
            passCheck = sharedPreferences.getString("pass_save", "");
        } else {
            rlt_layout_passcode_showhide.setVisibility(View.GONE);
        }
    }

    /**
     * initData attaches the view and loads the pattern state, then focus and a new layout pass are
     * requested on the attached view.
     */
    public void openLayout() {
        initData();
        requestFocus();
        requestLayout();
    }

    /**
     * Detaches from the parent that was stored at inflation time.
     */
    public void closeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Opened here, before findView, because findView reads number_emoji from these
        // preferences.
        sharedPreferences = mContext.getSharedPreferences("pre_CircleLockscreen", Context.MODE_PRIVATE);
        findView();
    }

    private void initData() {
        // Needs a running ShowPhotoLockService for its window manager. On devices with on-screen
        // keys, both bottom labels get a 35 dp bottom margin.
        if (method.hasSoftKeys(mContext, ShowPhotoLockService.getInstance().mWindowManager)) {
            RelativeLayout.LayoutParams lp = (LayoutParams) txv_layout_passcode_emergency.getLayoutParams();
            lp.bottomMargin = (int) method.dipToPx(mContext, 35);
            txv_layout_passcode_emergency.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (LayoutParams) txv_layout_passcode_clear.getLayoutParams();
            lp2.bottomMargin = (int) method.dipToPx(mContext, 35);
            txv_layout_passcode_clear.setLayoutParams(lp2);
        }
        mViewGroup.addView(this);
        buildData();
    }

    private void findView() {
        txv_layout_passcode_emergency = findViewById(R.id.txv_layout_passcode_emergency);
        txv_layout_passcode_clear = findViewById(R.id.txv_layout_passcode_clear);
        rlt_layout_passcode_showhide = findViewById(R.id.rlt_layout_passcode_showhide);
        txv_layout_passcode_emergency.setOnClickListener(this);
        txv_layout_passcode_clear.setOnClickListener(this);

        tvWrong = findViewById(R.id.tvWrong);
        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new LockCallBack());

        // number_emoji picks one drawable pair from the helper's list, defaulting to index 3, so
        // any saved index must be below the list size. The pair gives the node drawables for the
        // normal and the "on" state.
        listEmoji = method.listEmoji(mContext);
        int emoji_save = sharedPreferences.getInt("number_emoji", 3);
        lock9View.setDrawable(listEmoji.get(emoji_save).getDrawableSRC(), listEmoji.get(emoji_save).getDrawableOnSRC());
    }

    @Override
    public void onClick(View v) {
        if (v == txv_layout_passcode_emergency) {
            OnClickedEmergency();
        }
    }

    /**
     * Reuses a running ControlSmartActivity when one exists. Otherwise it starts one with
     * key_start set to "emergency", and the new-task flag lets a context that is not an activity
     * start it.
     */
    private void OnClickedEmergency() {
        if (ControlSmartActivity.getInstance() != null) {
            ControlSmartActivity.getInstance().buildEmergencyDialer();
        } else {
            Intent intent = new Intent(mContext, ControlSmartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", "emergency");
            mContext.startActivity(intent);
        }
    }

    private class LockCallBack implements Lock9View.GestureCallback {
        @Override
        public void onNodeConnected(@NonNull int[] numbers) {
            // Turns off paging of the lock screen pager as soon as a node is touched.
            // onGestureFinished turns it back on in both outcomes.
            lock9View.setCheckNow(true);
            ShowPhotoLockService.vpg_layout_lockscreen_bettery.setPagingEnabled(false);
        }

        @Override
        public void onGestureFinished(@NonNull int[] numbers) {
            // Joins the node numbers in the order they were touched; for example, nodes 1, 5, 9
            // give "159". Ignoring case makes no difference for digit strings.
            StringBuilder sb = new StringBuilder();
            for (int num : numbers) {
                sb.append(num);
            }
            tvWrong.setVisibility(INVISIBLE);
            if (passCheck.equalsIgnoreCase(sb.toString())) {
                if (sharedPreferences.getBoolean("enable_sound", false)) {
                    // MediaPlayer.create returns null on failure, so the sound is skipped in that
                    // case; otherwise the player releases itself when playback completes.
                    MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.screen_sound);
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mediaPlayer.start();
                    }
                }
                if (sharedPreferences.getBoolean("enable_vibration", false)) {
                    method.runVibrate(mContext);
                }
                // Unlocking means hiding the service's lock overlay and finishing the lock
                // activity; each step is skipped when its instance is null.
                if (ShowPhotoLockService.getInstance() != null) {
                    ShowPhotoLockService.getInstance().visibleLock(false);
                }
                if (ControlLockMainActivity.getInstance() != null) {
                    ControlLockMainActivity.getInstance().onFinish();
                }
            } else {
                tvWrong.setVisibility(VISIBLE);
                method.runVibrateShort(mContext);
            }
            // Runs after either outcome, undoing the paging block set in onNodeConnected.
            ShowPhotoLockService.vpg_layout_lockscreen_bettery.setPagingEnabled(true);
        }
    }
}
