/*
 * Shows the end-of-game screen. It reads the elapsed seconds and the level from the launching
 * intent, draws the time as four digit images, and shows the level as a result image plus a row of
 * filled hearts. onCreate must run initWidgets, initNum and initLevel before setTime and setHeart,
 * because those two read the views and image tables the first three fill. The again button resets
 * the board and timer through MainActivity.instanceMain and closes this screen. The like button
 * opens the store listing, and the share button sends a text link. showInterstitial shows an
 * interstitial ad, loading it first when it is not ready.
 */
package com.app.indie_cool.single_dog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ResultActivity extends Activity {

    private ImageView mIVMinH;
    private ImageView mIVMinL;
    private ImageView mIVSecH;
    private ImageView mIVSecL;
    private ImageView mIVLike;
    private ImageView mIVAgain;
    private ImageView mIVShare;
    private ImageView mIVResult;

    private int mTime;
    private int mCurrentLevel;
    /**
     * View IDs of the seven heart images; setHeart fills the first level entries.
     */
    private int[] mHeart = new int[7];
    /**
     * Index n holds the image for digit n, so setTime can use each computed digit directly as an
     * index; index 10 is the colon image.
     */
    private int[] mNumID = new int[11];
    /**
     * Result images indexed by level, so valid levels are 0 to 7.
     */
    private int[] mLevel = new int[8];

    /**
     * Margins saved on press so that release restores the exact original layout.
     */
    private int mIVAgainLeft;
    private int mIVAgainRight;
    private int mIVAgainTop;
    private int mIVAgainBottom;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        initWidgets();
        initNum();
        initLevel();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Both extras default to 0 when missing, which draws 00:00 with the first result image
            // and no hearts.
            mTime = mIntent.getIntExtra("Time", 0);
            mCurrentLevel = mIntent.getIntExtra("Level", 0);
        }
        setTime(mTime);
        setHeart(mCurrentLevel);

        mIVAgain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast requires the again button's parent to be a LinearLayout.
                LinearLayout.LayoutParams mFrameParms = (LinearLayout.LayoutParams) mIVAgain
                        .getLayoutParams();

                switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: // 往下壓

                    mIVAgainLeft = mFrameParms.leftMargin;
                    mIVAgainTop = mFrameParms.topMargin;
                    mIVAgainRight = mFrameParms.rightMargin;
                    mIVAgainBottom = mFrameParms.bottomMargin;
                    // Insetting every side by 3 pixels makes the button look pressed.
                    mFrameParms.leftMargin = mFrameParms.leftMargin + 3;
                    mFrameParms.topMargin = mFrameParms.topMargin + 3;
                    mFrameParms.rightMargin = mFrameParms.rightMargin - 3;
                    mFrameParms.bottomMargin = mFrameParms.bottomMargin - 3;
                    mIVAgain.setLayoutParams(mFrameParms);

                    break;

                case MotionEvent.ACTION_UP: // 手指擡起

                    mFrameParms.leftMargin = mIVAgainLeft;
                    mFrameParms.topMargin = mIVAgainTop;
                    mFrameParms.rightMargin = mIVAgainRight;
                    mFrameParms.bottomMargin = mIVAgainBottom;
                    mIVAgain.setLayoutParams(mFrameParms);
                    // Resets the game on the main screen before finishing, so play resumes on a
                    // fresh board.
                    MainActivity.instanceMain.resetChessBoard();
                    MainActivity.instanceMain.resetTimer();
                    finish();
                    break;

                default:
                    break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets the matching ACTION_UP
                // reach this listener.
                return true;
            }

        });

        mIVLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market URI first; if no activity handles it, the catch
                    // opens the web listing instead.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });

        mIVShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.share_this_game)
                                + "https://play.google.com/store/apps/details?id="
                                + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

    }

    public void showInterstitial() {
        // Show the ad if it's ready. Otherwise load it and show it once loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // The listener is attached after loadAd and shows the ad as soon as loading completes.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.show();
                }
            };
            interstitialAd.setAdListener(adListener);
        }
    }

    private void initWidgets() {
        mIVMinH = findViewById(R.id.ivPMinH);
        mIVMinL = findViewById(R.id.ivPMinL);
        mIVSecH = findViewById(R.id.ivPSecH);
        mIVSecL = findViewById(R.id.ivPSecL);
        mIVLike = findViewById(R.id.ivPLike);
        mIVAgain = findViewById(R.id.ivPAgain);
        mIVShare = findViewById(R.id.ivPShare);
        mIVResult = findViewById(R.id.ivPResult);

        mHeart[0] = R.id.ivPHeart1;
        mHeart[1] = R.id.ivPHeart2;
        mHeart[2] = R.id.ivPHeart3;
        mHeart[3] = R.id.ivPHeart4;
        mHeart[4] = R.id.ivPHeart5;
        mHeart[5] = R.id.ivPHeart6;
        mHeart[6] = R.id.ivPHeart7;
    }

    private void initNum() {
        mNumID[0] = R.drawable.num_0;
        mNumID[1] = R.drawable.num_1;
        mNumID[2] = R.drawable.num_2;
        mNumID[3] = R.drawable.num_3;
        mNumID[4] = R.drawable.num_4;
        mNumID[5] = R.drawable.num_5;
        mNumID[6] = R.drawable.num_6;
        mNumID[7] = R.drawable.num_7;
        mNumID[8] = R.drawable.num_8;
        mNumID[9] = R.drawable.num_9;
        mNumID[10] = R.drawable.num_colon;
    }

    private void initLevel() {
        mLevel[0] = R.drawable.l1;
        mLevel[1] = R.drawable.l2;
        mLevel[2] = R.drawable.l3;
        mLevel[3] = R.drawable.l4;
        mLevel[4] = R.drawable.l5;
        mLevel[5] = R.drawable.l6;
        mLevel[6] = R.drawable.l7;
        mLevel[7] = R.drawable.l8;

    }

    /**
     * Splits seconds into mm:ss digits; for example, 754 is 12 min 34 s, giving minH 1, minL 2,
     * secH 3 and secL 4. minH stays within 0 to 9 only while time is below 6000 seconds.
     */
    private void setTime(int time) {
        int minH = time / 60 / 10;
        int minL = time / 60 % 10;
        int secH = (time % 60) / 10;
        int secL = (time % 60) % 10;
        mIVMinH.setImageResource(mNumID[minH]);
        mIVMinL.setImageResource(mNumID[minL]);
        mIVSecH.setImageResource(mNumID[secH]);
        mIVSecL.setImageResource(mNumID[secL]);
    }

    /**
     * The level picks the result image and lights hearts 0 to level−1; for example, level 3 shows
     * l4 and three hearts, and level 7 lights all seven.
     */
    private void setHeart(int level) {
        mIVResult.setImageResource(mLevel[level]);
        for (int i = 0; i < level; i++) {
            // Looks each heart view up by ID on every call instead of keeping references.
            ImageView mIVHeart = findViewById(mHeart[i]);
            mIVHeart.setImageResource(R.drawable.popup_heart);
        }
    }
}
