/*
 * Runs a peg-solitaire game on a 7x7 cross-shaped board, where the player drags a peg over a
 * neighbouring peg into an empty hole, which removes the neighbour. After the first layout pass,
 * the activity sizes the 49 cell views, fills its image lookup tables and attaches drag listeners
 * to the 33 playable cells. On finger-down, moveChess finds the touched cell from stored screen
 * positions and asks getNextMove for that peg's legal jumps in movePos; on release it checks the
 * drop cell against them, then updates currentState and swaps cell backgrounds. A Handler ticks a
 * seconds counter shown as digit images; when no peg can jump, or the counter reaches 3599,
 * popResult scores the game, keeps the best level and time in SharedPreferences and opens
 * ResultActivity.
 */
package com.app.indie_cool.single_dog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    /**
     * Static reference to the activity, assigned in onCreate; it holds the most recently created
     * instance.
     */
    public static MainActivity instanceMain = null;
    /**
     * Indices 0 to 9 hold digit images and index 10 a colon; initNum must fill it before the first
     * timer tick or setRecord call, or setImageResource gets resource id 0.
     */
    private int[] mNumID = new int[11];
    private ImageView iBtnHelp,iBtnRestart,iBtnSound;
    /**
     * Margins saved on ACTION_DOWN so the ACTION_UP branch can undo the 3-pixel inset that gives
     * each button its pressed look; the restart and sound fields below work the same way.
     */
    private int iBtnHelpLeft,iBtnHelpRight,iBtnHelpTop,iBtnHelpBottom;
    private int iBtnRestartLeft,iBtnRestartRight,iBtnRestartTop,iBtnRestartBottom;
    private int iBtnSoundLeft,iBtnSoundRight,iBtnSoundTop,iBtnSoundBottom;
    // 定义广告
    private InterstitialAd interstitialAd;
    // 创建玩家数据
    private SharedPreferences mSP;
    private Context mCtx;
    /**
     * Best level and time read from SharedPreferences in onCreate; popResult treats both being
     * zero as no stored record yet.
     */
    private int mBestLevel;
    private int mBestRecord;
    // 棋盘数组,用于坐标识别
    private int[][] ivBtnID = new int[7][7];
    // 手指按下时View移动的偏移量
    private int offsetX;
    private int offsetY;
    // 被按ImageView的宽高
    private int mBtnWidth;
    private int mBtnHeight;
    /**
     * Row and column of the cell under the finger on release; they default to the start cell when
     * no other cell contains the drop point.
     */
    private int dRow;
    private int dCol;
    // 被按ImageView的左边,顶边坐标在父布局中的距离
    private int mOriginL;
    private int mOriginT;
    // 被按ImageView的左边,顶边坐标在整个屏幕中的距离
    private int mOriginLS;
    private int mOriginTS;
    // 被按ImageView的行列号
    private int mRow;
    private int mCol;
    // 棋盘上所有ImageView的坐标数组(所有被识别的棋子位置)
    private int[][] chessLocation = new int[7][14];
    // 中间跳过的棋子的位置
    private int skipRow = 0;
    private int skipCol = 0;
    // 起跳棋子的位置
    private static int firstRow = 0;
    private static int firstCol = 0;
    // 棋盘初始状态 1:有棋子 0:空位 2:无效位置
    private int[][] originState = {
            { 2, 2, 1, 1, 1, 2, 2 },
            { 2, 2, 1, 1, 1, 2, 2 },
            { 1, 1, 1, 1, 1, 1, 1 },
            { 1, 1, 1, 0, 1, 1, 1 },
            { 1, 1, 1, 1, 1, 1, 1 },
            { 2, 2, 1, 1, 1, 2, 2 },
            { 2, 2, 1, 1, 1, 2, 2 }};
    // 棋盘当前状态数组
    private int[][] currentState = new int[7][7];
    // 更新当前移动位置
    private int[] movePos = new int[8];
    // 棋子可移动标志位, 坐标初始化标志位
    private boolean mChessMoveFlag = false;
    /**
     * Set once by originChessLocation and never cleared, so cell screen positions are measured
     * only on the first touch.
     */
    private boolean mChessLocationDone = false;
    // 获取ImageView坐标
    private int[] ivLocation = new int[2];
    // 定义一个动画效果特效
    private TranslateAnimation mtranslateAnim;
    /**
     * False while a failed drag's snap-back animation plays; peg touches and the restart button
     * are ignored until onAnimationEnd sets it back to true.
     */
    private boolean animEndFlag = true;
    // 移动有效的标志位,判断成功失败的标志
    private boolean mMoveValidFlag = false;
    // 音效
    private SoundPool mSoundPool;
    private SoundPool.Builder mSoundPoolBuilder;
    /**
     * Sound ids returned by SoundPool.load in initSound and passed to play when a move succeeds or
     * a game ends.
     */
    private int mSoundChess;
    private int mSoundSuccess;
    private int mSoundFail;
    /**
     * Starts false in initSound, so sound is off until the sound button is released once.
     */
    private boolean playSound;
    // 记录开始棋子的总个数
    private int mChessSum;
    // 棋盘各位置的初始图片
    private int[][] mColorInit = new int[7][7];
    /**
     * Eight images, one per score level 0 to 7, matching the range of mCurLevel computed in
     * moveChess and the timer timeout.
     */
    private int[] mHeartLevel = new int[8];
    // 计时器
    private int mTimerCnt = 0;
    // 输出分数等级
    private int mCurLevel = 0;
    /**
     * Created with the activity, so the timer runnable runs on the UI thread and may touch views
     * directly.
     */
    private Handler mHandler = new Handler();
    /**
     * One tick per second: each run adds a second, redraws the four digit images and reposts
     * itself, so exactly one pending post must exist for the clock to run at normal speed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mTimerCnt += 1;
                // For mTimerCnt = 754: 754/60 = 12 minutes gives digits 1 and 2, and 754%60 = 34
                // seconds gives digits 3 and 4, shown as 12:34.
                int minH = mTimerCnt/60/10;
                int minL = mTimerCnt/60%10;
                int secH = mTimerCnt%60/10;
                int secL = mTimerCnt%60%10;
                // 计时器控件
                ImageView ivMinH = findViewById(R.id.ivMinH);
                ivMinH.setImageResource(mNumID[minH]);
                ImageView ivMinL = findViewById(R.id.ivMinL);
                ivMinL.setImageResource(mNumID[minL]);
                ImageView ivSecH = findViewById(R.id.ivSecH);
                ivSecH.setImageResource(mNumID[secH]);
                ImageView ivSecL = findViewById(R.id.ivSecL);
                ivSecL.setImageResource(mNumID[secL]);
                // 设置计时器上限为 59:59
                if(mTimerCnt == 3599 ){
                    // At 3599 seconds the runnable stops reposting, so the clock freezes at 59:59
                    // and the game ends with the lowest level.
                    mCurLevel = 0;
                    mHandler.removeCallbacks(mRunnable);
                    popResult(mCurLevel,mTimerCnt);
                }else{
                    // Reposting from inside run keeps the chain going; the restart path removes it
                    // before starting a new one.
                    mHandler.postDelayed(this,1000);
                }
            }
            catch (Exception e) {
                // Any exception in a tick is printed and swallowed, and since the repost is inside
                // the try, the clock then stops.
                e.printStackTrace();
                System.out.println("There is some exception");
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        // The ad unit id comes from string resources; loading happens later, only when
        // showInterstitial is called.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        instanceMain = this;
        mCtx = this;

        // Private preferences file "SP" holds the best record under the keys ChessBestRecord and
        // ChessBestLevel, both defaulting to 0.
        mSP = mCtx.getSharedPreferences("SP", Context.MODE_PRIVATE);
        mBestRecord = mSP.getInt("ChessBestRecord", 0);
        mBestLevel = mSP.getInt("ChessBestLevel",0);

        // The id table must exist before the posted setup runs, because every board method looks
        // up cell views through ivBtnID.
        mapivBtnID();
        iBtnHelp = findViewById(R.id.imageBtnHelp);
        iBtnRestart = findViewById(R.id.imageBtnRestart);
        iBtnSound = findViewById(R.id.imageBtnSound);
        // Work that needs measured sizes is posted to this container, so it runs only after the
        // first layout pass has given the board a width.
        RelativeLayout imageViewContainer = findViewById(R.id.relativeLayout_main);
        // 布局完成后初始化棋盘并开始计时
        imageViewContainer.post(new Runnable() {
            @Override
            public void run() {
                // initWidgets reads getMeasuredWidth, which is only meaningful after layout, hence
                // this posted runnable.
                initWidgets();
                initChessColor();
                initNum();
                initSound();
                initHeartLevel();
                // setRecord indexes mNumID and mHeartLevel, so initNum and initHeartLevel must run
                // before it.
                setRecord(mBestLevel,mBestRecord);

                // resetChessBoard draws from mColorInit, so initChessColor must have run; the
                // timer is posted last so counting starts only once the board is ready.
                resetChessBoard();
                chessTouchEvent();
                mHandler.postDelayed(mRunnable,1000);
            }
        });
        // The rules screen opens on top of the game at each creation, while the board setup above
        // still runs on the posted runnable.
        Intent mIntent = new Intent(this,RuleActivity.class);
        startActivity(mIntent);
        // 帮助按钮
        iBtnHelp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast assumes the button sits in a LinearLayout; the same pattern repeats for
                // the restart and sound buttons.
                LinearLayout.LayoutParams mFrameParms = (LinearLayout.LayoutParams)iBtnHelp.getLayoutParams();
                boolean consumed = true;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        iBtnHelpLeft = mFrameParms.leftMargin;
                        iBtnHelpTop = mFrameParms.topMargin;
                        iBtnHelpRight = mFrameParms.rightMargin;
                        iBtnHelpBottom = mFrameParms.bottomMargin;
                        // Shrinking the button by 3 pixels on each side makes it look pressed; the
                        // old margins are restored on release.
                        mFrameParms.leftMargin = mFrameParms.leftMargin + 3;
                        mFrameParms.topMargin = mFrameParms.topMargin +3;
                        mFrameParms.rightMargin = mFrameParms.rightMargin -3;
                        mFrameParms.bottomMargin = mFrameParms.bottomMargin -3;
                        iBtnHelp.setLayoutParams(mFrameParms);
                        break;
                    case MotionEvent.ACTION_UP:
                        mFrameParms.leftMargin = iBtnHelpLeft;
                        mFrameParms.topMargin = iBtnHelpTop;
                        mFrameParms.rightMargin = iBtnHelpRight;
                        mFrameParms.bottomMargin = iBtnHelpBottom;
                        iBtnHelp.setLayoutParams(mFrameParms);
                        // The rules screen opens only on release, after the margins are restored.
                        Intent mIntent = new Intent(MainActivity.this,RuleActivity.class);
                        startActivity(mIntent);
                        break;
                    default:
                        break;
                }
                return consumed;
            }


        });
        // 重新开始按钮
        iBtnRestart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout.LayoutParams mFrameParms = (LinearLayout.LayoutParams)iBtnRestart.getLayoutParams();
                boolean consumed = true;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        iBtnRestartLeft = mFrameParms.leftMargin;
                        iBtnRestartTop = mFrameParms.topMargin;
                        iBtnRestartRight = mFrameParms.rightMargin;
                        iBtnRestartBottom = mFrameParms.bottomMargin;
                        mFrameParms.leftMargin = mFrameParms.leftMargin + 3;
                        mFrameParms.topMargin = mFrameParms.topMargin +3;
                        mFrameParms.rightMargin = mFrameParms.rightMargin -3;
                        mFrameParms.bottomMargin = mFrameParms.bottomMargin -3;
                        iBtnRestart.setLayoutParams(mFrameParms);
                        break;
                    case MotionEvent.ACTION_UP:
                        mFrameParms.leftMargin = iBtnRestartLeft;
                        mFrameParms.topMargin = iBtnRestartTop;
                        mFrameParms.rightMargin = iBtnRestartRight;
                        mFrameParms.bottomMargin = iBtnRestartBottom;
                        iBtnRestart.setLayoutParams(mFrameParms);
                        // The ad is asked for once per press, on the release.
                        showInterstitial();
                        // A restart during the snap-back animation is skipped so the animation
                        // cannot later move a peg on a freshly reset board.
                        if(animEndFlag){
                            // The pending tick is removed before resetTimer posts a new one;
                            // without this, two tick chains would run and the clock would count
                            // twice as fast.
                            mHandler.removeCallbacks(mRunnable);
                            resetChessBoard();
                            resetTimer();
                        }
                        break;
                    default:
                        break;
                }
                return consumed;
            }
        });
        // 声音开关按钮
        iBtnSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout.LayoutParams mFrameParms = (LinearLayout.LayoutParams)iBtnSound.getLayoutParams();
                boolean consumed = true;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        iBtnSoundLeft = mFrameParms.leftMargin;
                        iBtnSoundTop = mFrameParms.topMargin;
                        iBtnSoundRight = mFrameParms.rightMargin;
                        iBtnSoundBottom = mFrameParms.bottomMargin;
                        mFrameParms.leftMargin = mFrameParms.leftMargin + 3;
                        mFrameParms.topMargin = mFrameParms.topMargin +3;
                        mFrameParms.rightMargin = mFrameParms.rightMargin -3;
                        mFrameParms.bottomMargin = mFrameParms.bottomMargin -3;
                        iBtnSound.setLayoutParams(mFrameParms);
                        break;
                    case MotionEvent.ACTION_UP:
                        mFrameParms.leftMargin = iBtnSoundLeft;
                        mFrameParms.topMargin = iBtnSoundTop;
                        mFrameParms.rightMargin = iBtnSoundRight;
                        mFrameParms.bottomMargin = iBtnSoundBottom;
                        iBtnSound.setLayoutParams(mFrameParms);
                        // Each release flips the flag and swaps the icon to match; the ACTION_DOWN
                        // press effect is shared with the other buttons.
                        if(!playSound){
                            playSound = true;
                            iBtnSound.setImageResource(R.drawable.game_home_button_seting_normal);
                        }else{
                            playSound = false;
                            iBtnSound.setImageResource(R.drawable.game_home_button_seting_no_vioce);
                        }

                        break;
                    default:
                        break;
                }
                return consumed;
            }
        });
    }
    @Override
    protected void onDestroy() {
        // The timer stops reposting itself and the sound pool is freed with the activity.
        // initSound builds the pool only after the first layout.
        mHandler.removeCallbacks(mRunnable);
        if(mSoundPool != null){
            mSoundPool.release();
        }
        super.onDestroy();
    }
    // 显示插页广告, 未加载时先加载再显示
    public void showInterstitial() {
        // A loaded ad is shown at once; otherwise a request starts and the listener shows the ad
        // as soon as it finishes loading.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // A new listener is set on each call that finds no loaded ad, replacing any previous
            // one.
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
    // 显示最佳记录
    public void setRecord(int mlevel, int mtime){
        // Splits a time in seconds into four digits the same way as the timer; since the timer
        // stops at 3599, minH is at most 5.
        int minH = mtime/60/10;
        int minL = mtime/60%10;
        int secH = mtime%60/10;
        int secL = mtime%60%10;
        // 计时器控件
        ImageView ivRMinH = findViewById(R.id.ivRMinH);
        ivRMinH.setImageResource(mNumID[minH]);
        ImageView ivRMinL = findViewById(R.id.ivRMinL);
        ivRMinL.setImageResource(mNumID[minL]);
        ImageView ivRSecH = findViewById(R.id.ivRSecH);
        ivRSecH.setImageResource(mNumID[secH]);
        ImageView ivRSecL = findViewById(R.id.ivRSecL);
        ivRSecL.setImageResource(mNumID[secL]);
        ImageView ivLevel = findViewById(R.id.ivLevel);
        // mlevel must be 0 to 7 to index mHeartLevel.
        ivLevel.setImageResource(mHeartLevel[mlevel]);
    }
    // 手指移动控件用的2D数组 
    private void mapivBtnID(){
    	// Cell at row r, column c (zero-based) maps to the view id ivChess followed by r+1 and
    	// c+1, so row 0, column 0 is ivChess11.
    	ivBtnID[0][0] = R.id.ivChess11;
    	ivBtnID[0][1] = R.id.ivChess12;
    	ivBtnID[0][2] = R.id.ivChess13;
    	ivBtnID[0][3] = R.id.ivChess14;
    	ivBtnID[0][4] = R.id.ivChess15;
    	ivBtnID[0][5] = R.id.ivChess16;
    	ivBtnID[0][6] = R.id.ivChess17;
    	
    	ivBtnID[1][0] = R.id.ivChess21;
    	ivBtnID[1][1] = R.id.ivChess22;
    	ivBtnID[1][2] = R.id.ivChess23;
    	ivBtnID[1][3] = R.id.ivChess24;
    	ivBtnID[1][4] = R.id.ivChess25;
    	ivBtnID[1][5] = R.id.ivChess26;
    	ivBtnID[1][6] = R.id.ivChess27;
    	
    	ivBtnID[2][0] = R.id.ivChess31;
    	ivBtnID[2][1] = R.id.ivChess32;
    	ivBtnID[2][2] = R.id.ivChess33;
    	ivBtnID[2][3] = R.id.ivChess34;
    	ivBtnID[2][4] = R.id.ivChess35;
    	ivBtnID[2][5] = R.id.ivChess36;
    	ivBtnID[2][6] = R.id.ivChess37;
    	
    	ivBtnID[3][0] = R.id.ivChess41;
    	ivBtnID[3][1] = R.id.ivChess42;
    	ivBtnID[3][2] = R.id.ivChess43;
    	ivBtnID[3][3] = R.id.ivChess44;
    	ivBtnID[3][4] = R.id.ivChess45;
    	ivBtnID[3][5] = R.id.ivChess46;
    	ivBtnID[3][6] = R.id.ivChess47;
    	
    	ivBtnID[4][0] = R.id.ivChess51;
    	ivBtnID[4][1] = R.id.ivChess52;
    	ivBtnID[4][2] = R.id.ivChess53;
    	ivBtnID[4][3] = R.id.ivChess54;
    	ivBtnID[4][4] = R.id.ivChess55;
    	ivBtnID[4][5] = R.id.ivChess56;
    	ivBtnID[4][6] = R.id.ivChess57;
    	
    	ivBtnID[5][0] = R.id.ivChess61;
    	ivBtnID[5][1] = R.id.ivChess62;
    	ivBtnID[5][2] = R.id.ivChess63;
    	ivBtnID[5][3] = R.id.ivChess64;
    	ivBtnID[5][4] = R.id.ivChess65;
    	ivBtnID[5][5] = R.id.ivChess66;
    	ivBtnID[5][6] = R.id.ivChess67;
    	
    	ivBtnID[6][0] = R.id.ivChess71;
    	ivBtnID[6][1] = R.id.ivChess72;
    	ivBtnID[6][2] = R.id.ivChess73;
    	ivBtnID[6][3] = R.id.ivChess74;
    	ivBtnID[6][4] = R.id.ivChess75;
    	ivBtnID[6][5] = R.id.ivChess76;
    	ivBtnID[6][6] = R.id.ivChess77;
    }
    // 获取ImageView控件对应位置的坐标 用于后续位置判断
    private void originChessLocation(){
    	// Each row stores seven x,y pairs: column c's screen x goes to index 2c and its y to 2c+1,
    	// so cell (2,3) is at [2][6] and [2][7].
    	for (int i = 0; i < 7; i++) { // 获取棋子控件的坐标
            for (int j = 0; j < 14; j += 2) {
                int ivBtnTempID = ivBtnID[i][j / 2];
                ImageView ivBtnTemp = findViewById(ivBtnTempID);
                ivBtnTemp.getLocationOnScreen(ivLocation);
                int ltemp = ivLocation[0];
                int ttemp = ivLocation[1];
                chessLocation[i][j] = ltemp;
                chessLocation[i][j + 1] = ttemp;
            }
        }    	
    	// Positions are captured while every cell view is at its layout position, which
    	// getLocation relies on to map a touch back to a row and column.
    	mChessLocationDone = true; 
    }
    // 按宽度设置正方形棋盘并排列棋子控件
    private void initWidgets(){
    	// Makes the board square and lays the cells out as a 7x7 grid of equal squares by setting
    	// each cell's size and margins.
    	FrameLayout mFlayout = findViewById(R.id.chessBoardFL);
    	// 自适应父窗口的尺寸
        RelativeLayout.LayoutParams mRelativtParms = (RelativeLayout.LayoutParams)mFlayout.getLayoutParams();
    	// The board's measured width becomes both its width and height.
    	int screenWidth = mFlayout.getMeasuredWidth();
    	mRelativtParms.width = screenWidth;
    	mRelativtParms.height = screenWidth;
    	mFlayout.setLayoutParams(mRelativtParms); // 棋盘设为正方形
    	//calculate chessboard cell length
        for(int i = 0; i< 7; i++){
        	for (int j = 0; j < 7; j++) {
				ImageView ivBtnTemp = findViewById(ivBtnID[i][j]);
				FrameLayout.LayoutParams mFrameParms = (FrameLayout.LayoutParams)ivBtnTemp.getLayoutParams();
				// With a width of 1080 pixels each cell is 1080/7 = 154 pixels, so column 3 gets a
				// left margin of 462; the 2 leftover pixels stay empty along the right and bottom
				// edges.
				mFrameParms.width = screenWidth/7;
				mFrameParms.height = screenWidth/7;
				mFrameParms.leftMargin = mFrameParms.width*j;
				mFrameParms.topMargin = mFrameParms.height*i; // 按行列计算左边距和上边距
				ivBtnTemp.setLayoutParams(mFrameParms); // 设置
			}
		}
    }
    private void initHeartLevel(){
        // Index equals score level, from 0 up to 7.
        mHeartLevel[0] = R.drawable.heart_0;
        mHeartLevel[1] = R.drawable.heart_1;
        mHeartLevel[2] = R.drawable.heart_2;
        mHeartLevel[3] = R.drawable.heart_3;
        mHeartLevel[4] = R.drawable.heart_4;
        mHeartLevel[5] = R.drawable.heart_5;
        mHeartLevel[6] = R.drawable.heart_6;
        mHeartLevel[7] = R.drawable.heart_7;
    }
    // 初始化声音
    private void initSound(){
        // Sound starts off on every launch, and the icon shows the muted state to match.
        playSound = false;
        iBtnSound.setImageResource(R.drawable.game_home_button_seting_no_vioce);
        // API 21 and later use SoundPool.Builder with game audio attributes; older versions use
        // the deprecated constructor on the music stream. Both allow up to 3 streams at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes.Builder mAudioAttrBuilder = new AudioAttributes.Builder();
            mAudioAttrBuilder.setUsage(AudioAttributes.USAGE_GAME);
            AudioAttributes mAudioAttr = mAudioAttrBuilder.build();
            mSoundPoolBuilder = new SoundPool.Builder();
            mSoundPoolBuilder.setMaxStreams(3);
            mSoundPoolBuilder.setAudioAttributes(mAudioAttr);
            mSoundPool = mSoundPoolBuilder.build();
        }else{
            mSoundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,0);
        }
        // load returns an id right away while decoding continues in the background; the ids are
        // kept for later play calls.
        mSoundChess = mSoundPool.load(this,R.raw.move_chess1,1);
        mSoundFail = mSoundPool.load(this,R.raw.result_failed1,1);
        mSoundSuccess = mSoundPool.load(this,R.raw.result_success1,1);
    }
    //初始化ImageView颜色 R.drawable.nochess_png => 无效棋子
    private void initChessColor(){
    	// Mirrors originState: the 16 corner cells and the starting empty centre get the empty
    	// image, and the other 32 cells get the peg image.
    	mColorInit[0][0] = R.drawable.nochess_png;
    	mColorInit[0][1] = R.drawable.nochess_png;
    	mColorInit[0][2] = R.drawable.roll;
    	mColorInit[0][3] = R.drawable.roll;
    	mColorInit[0][4] = R.drawable.roll;
    	mColorInit[0][5] = R.drawable.nochess_png;
    	mColorInit[0][6] = R.drawable.nochess_png;
    	
    	mColorInit[1][0] = R.drawable.nochess_png;
    	mColorInit[1][1] = R.drawable.nochess_png;
    	mColorInit[1][2] = R.drawable.roll;
    	mColorInit[1][3] = R.drawable.roll;
    	mColorInit[1][4] = R.drawable.roll;
    	mColorInit[1][5] = R.drawable.nochess_png;
    	mColorInit[1][6] = R.drawable.nochess_png;
    	
    	mColorInit[2][0] = R.drawable.roll;
    	mColorInit[2][1] = R.drawable.roll;
    	mColorInit[2][2] = R.drawable.roll;
    	mColorInit[2][3] = R.drawable.roll;
    	mColorInit[2][4] = R.drawable.roll;
    	mColorInit[2][5] = R.drawable.roll;
    	mColorInit[2][6] = R.drawable.roll;
    	
    	mColorInit[3][0] = R.drawable.roll;
    	mColorInit[3][1] = R.drawable.roll;
    	mColorInit[3][2] = R.drawable.roll;
    	mColorInit[3][3] = R.drawable.nochess_png;
    	mColorInit[3][4] = R.drawable.roll;
    	mColorInit[3][5] = R.drawable.roll;
    	mColorInit[3][6] = R.drawable.roll;
    	
    	mColorInit[4][0] = R.drawable.roll;
    	mColorInit[4][1] = R.drawable.roll;
    	mColorInit[4][2] = R.drawable.roll;
    	mColorInit[4][3] = R.drawable.roll;
    	mColorInit[4][4] = R.drawable.roll;
    	mColorInit[4][5] = R.drawable.roll;
    	mColorInit[4][6] = R.drawable.roll;
    	
    	mColorInit[5][0] = R.drawable.nochess_png;
    	mColorInit[5][1] = R.drawable.nochess_png;
    	mColorInit[5][2] = R.drawable.roll;
    	mColorInit[5][3] = R.drawable.roll;
    	mColorInit[5][4] = R.drawable.roll;
    	mColorInit[5][5] = R.drawable.nochess_png;
    	mColorInit[5][6] = R.drawable.nochess_png;
    	
    	mColorInit[6][0] = R.drawable.nochess_png;
    	mColorInit[6][1] = R.drawable.nochess_png;
    	mColorInit[6][2] = R.drawable.roll;
    	mColorInit[6][3] = R.drawable.roll;
    	mColorInit[6][4] = R.drawable.roll;
    	mColorInit[6][5] = R.drawable.nochess_png;
    	mColorInit[6][6] = R.drawable.nochess_png;
    }
    // 初始化计时数字图片
    private void initNum(){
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
    //  Chess reset
    public void resetChessBoard(){
    	// 32 pegs start the game: 33 playable holes minus the empty centre.
    	mChessSum = 32; //棋子总数初始化
        trueEnd = false;
    	// 当前棋盘的状态初始化 
        for(int i = 0; i< 7; i++){
        	for (int j = 0; j < 7; j++) {
				// Copying value by value keeps originState unchanged, so every reset starts from
				// the same layout.
				currentState[i][j] = originState[i][j];
			}
        }
        // Only cell backgrounds are reset here; the timer is handled separately by the caller.
        resetChess();
    }
    // 恢复所有棋子的初始图片
    private void resetChess(){
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                ImageView ivBtnTemp = findViewById(ivBtnID[i][j]);
                ivBtnTemp.setBackground(getIVBackground(mColorInit[i][j]));
            }
        }
    }
    // 计时器重置
    public void resetTimer(){
        // Zeroes the counter and digit images, then schedules the first tick; callers must remove
        // any pending tick first or two chains will run.
        mTimerCnt = 0;
        ImageView ivMinH = findViewById(R.id.ivMinH);
        ivMinH.setImageResource(mNumID[0]);
        ImageView ivMinL = findViewById(R.id.ivMinL);
        ivMinL.setImageResource(mNumID[0]);
        ImageView ivSecH = findViewById(R.id.ivSecH);
        ivSecH.setImageResource(mNumID[0]);
        ImageView ivSecL = findViewById(R.id.ivSecL);
        ivSecL.setImageResource(mNumID[0]);
        mHandler.postDelayed(mRunnable,1000);
    }
    // 为棋盘上的有效位置设置触摸监听
    private void chessTouchEvent() {
    	
        for (int ri = 0; ri < 7; ri++) {
        	for (int rj = 0; rj < 7; rj++) {
        		int ivBtntempID = ivBtnID[ri][rj];
        		// Skips the 16 corner cells, which are outside the cross, so only the 33 playable
        		// cells get a listener; the ids are compared because each cell has its own
        		// resource id.
        		if( (ivBtntempID != ivBtnID[0][0])&&(ivBtntempID != ivBtnID[0][1])&&(ivBtntempID != ivBtnID[1][0])&&(ivBtntempID != ivBtnID[1][1])
        			&&(ivBtntempID != ivBtnID[5][0])&&(ivBtntempID != ivBtnID[5][1])&&(ivBtntempID != ivBtnID[6][0])&&(ivBtntempID != ivBtnID[6][1])
        			&&(ivBtntempID != ivBtnID[0][5])&&(ivBtntempID != ivBtnID[0][6])&&(ivBtntempID != ivBtnID[1][5])&&(ivBtntempID != ivBtnID[1][6])
        			&&(ivBtntempID != ivBtnID[5][5])&&(ivBtntempID != ivBtnID[5][6])&&(ivBtntempID != ivBtnID[6][5])&&(ivBtntempID != ivBtnID[6][6])) {
						final ImageView ivBtnAll = findViewById(ivBtntempID);
						 ivBtnAll.setOnTouchListener(new View.OnTouchListener() {
			                    @Override
			                    public boolean onTouch(View v, MotionEvent event) {
			                        // Positions are measured on the first touch, before moveChess
			                        // moves anything, so every cell is still at its layout
			                        // position.
			                        if(!mChessLocationDone)
			                        originChessLocation();
			                		// The touch is consumed only while no snap-back animation is
			                		// running; moveChess returns false otherwise.
			                		return moveChess(v,event,ivBtnAll);
			                    }
			                });
                }
            }
        }
    }
    // 获取当前棋子的坐标
    private void getLocation(ImageView chessIV){ // 显示一个棋子的位置
    	// Looks up the touched view's screen position in chessLocation to find its row and column;
    	// if no stored position matches, mRow and mCol keep their previous values.
    	chessIV.getLocationOnScreen(ivLocation);
    	int ltemp = ivLocation[0];
    	int ttemp = ivLocation[1];
    	for (int i = 0; i < 7; i++) {
    		// Stepping j by 2 visits one x,y pair per column, and j/2 gives the column number
    		// back.
    		for (int j = 0; j < 14; j+=2) {
    			if((ltemp == chessLocation[i][j])&&(ttemp == chessLocation[i][j+1])){
    				mRow = i;
    				mCol = j/2;
    				System.out.println("Chess pressed is at row "+ mRow  + " col "+ mCol);
    			}
    		}
    	}
    }
    // 判断当前棋子的状态,是否可以移动
    private void doMoveMath(int cRow, int cCol, ImageView ivBtn){
    	// firstRow/firstCol are set only when the touched peg has at least one jump, and become -1
    	// for a peg with none. The move flag is cleared unless the touched cell holds a peg that
    	// can jump, so a drag from an empty hole never makes a move.
    	mChessMoveFlag = false;
    	// Only a cell whose current state is 1 (holding a peg) can start a move.
    	if(checkCurrentValid(cRow, cCol)){
    		// Fills movePos with up to four landing cells for this peg; directions that are not
    		// possible are stored as -1, -1.
    		getNextMove(cRow,cCol); // 获取可移动位置(可能不存在)    		
    		if(checkMoveAble()){ // 判断当前移动是否有效                  
	    		firstRow = cRow;
	    		firstCol = cCol;
	    		mChessMoveFlag = true; // 标志位  目标位置的有效性
    		}else{
    			firstRow = -1;
    			firstCol = -1;
    			mChessMoveFlag =  false;
    		}
    	}
    }
    
    private boolean moveChess(View m_v, MotionEvent m_event, final ImageView ivBtn){
        // Drives one drag of a cell view: on down it works out the legal jumps and centres the
        // view under the finger, on move it follows the finger, and on up it either applies the
        // jump or animates the view back.
        FrameLayout.LayoutParams mFrameParms = (FrameLayout.LayoutParams)ivBtn.getLayoutParams();
    	boolean consumed = false;
    	// While a snap-back animation runs, all touches fall through as not consumed.
    	if(animEndFlag){
	    	switch (m_event.getAction()){
	    		case MotionEvent.ACTION_DOWN: {
                        System.out.println("Finger down");
                        // Raising the view makes the dragged peg draw above the other cells in the
                        // board layout.
                        ivBtn.bringToFront();
                        getLocation(ivBtn); // 获取第一次移动的位置
                        // Must run before the view moves, since getLocation matches the view's
                        // current screen position against the stored cell positions.
                        doMoveMath(mRow, mCol, ivBtn);
                        //记录按下时View的宽高
                        mBtnWidth = ivBtn.getWidth();
                        mBtnHeight = ivBtn.getHeight();
                        //记录下棋子的初始位置
                        ivLocation = new int[2];
                        ivBtn.getLocationOnScreen(ivLocation);
                        mOriginLS = ivLocation[0];
                        mOriginTS = ivLocation[1];
                        mOriginL = ivBtn.getLeft();
                        mOriginT = ivBtn.getTop();
                        //计算偏移量
                        offsetX = mOriginLS - ivBtn.getLeft();
                        offsetY = mOriginTS - ivBtn.getTop();
                        
                        // Centres the view on the finger in board coordinates: a finger at raw
                        // (500, 900) with 154-pixel cells gives margins 500 - 0 - 77 = 423 and 900
                        // - 300 - 77 = 523.
                        int m_left = (int)(m_event.getRawX() - offsetX - mBtnWidth/2); // 适合的初始位置显示
                        int m_top = (int)(m_event.getRawY() - offsetY - mBtnHeight/2);
                        mFrameParms.leftMargin = m_left;
                        mFrameParms.topMargin = m_top;
                        ivBtn.setLayoutParams(mFrameParms);
	                    consumed = true;
	                    break;
	    		}
	                  
	    		case MotionEvent.ACTION_MOVE: {
	    				// Same formula as on finger-down, so the peg stays centred under the
	    				// finger as it moves.
	    				int m_left = (int)(m_event.getRawX() - offsetX - mBtnWidth/2); // 适合的初始位置显示
	                    int m_top = (int)(m_event.getRawY() - offsetY - mBtnHeight/2);
	                    mFrameParms.leftMargin = m_left;
	                    mFrameParms.topMargin = m_top;
	                    ivBtn.setLayoutParams(mFrameParms);
	                    consumed= true;
	                    break;
	    		}
	                    
	    		case MotionEvent.ACTION_UP:
	    				System.out.println("Finger up !");
                        // Without another cell under the finger, the drop stays on the start
                        // cell, which is never a jump target, so the peg snaps back.
                        dRow = mRow;
                        dCol = mCol;
                        // Scans all 49 cells for the one whose square contains the release point;
                        // the dragged view's own cell is excluded so its moved position cannot
                        // count as the drop target.
                        for (int i = 0; i < 7; i++) { // 判断停靠位置是否有效
                            for (int j = 0; j < 7; j++) {
                                //获取所有Cell位置, 坐标
                                int ivBtnTempID = ivBtnID[i][j];
                                ImageView ivBtnTemp = findViewById(ivBtnTempID);
                                ivBtnTemp.getLocationOnScreen(ivLocation);
                                int ltemp = ivLocation[0];
                                int ttemp = ivLocation[1];
                                // Each square uses the dragged view's size, which equals every
                                // cell's size after initWidgets.
                                RectF mRectf = new RectF(ltemp,ttemp,mBtnWidth + ltemp,mBtnHeight + ttemp);
	                            if(mRectf.contains(m_event.getRawX(),m_event.getRawY())){ // if point of hand is in this rect
                                	if((i!=mRow)||(j!=mCol)){
                                		dRow = i;
                                		dCol = j;
                                	}
	                            }                               
                            }
                        }
                        // checkMoveValid also sets skipRow and skipCol to the cell being jumped
                        // when the drop matches a landing cell.
                        if(checkMoveValid(dRow, dCol)){ // 判断当前移动是否有效
                        	mMoveValidFlag = true;
                        }else{
                        	mMoveValidFlag = false;
                        }
                        // Both flags are needed: mMoveValidFlag alone may match a stale movePos
                        // when the drag started from an empty or blocked cell.
                        if(mChessMoveFlag&&mMoveValidFlag)// if is valid , 移动后刷新
                        {
                        	// 移动后删除中间的那个棋子
                            ImageView ivBtnSkip = findViewById(ivBtnID[skipRow][skipCol]);
                            // The jumped peg is removed by showing the empty image on its cell.
                            ivBtnSkip.setBackground(getIVBackground(R.drawable.nochess_png));
                        	currentState[firstRow][firstCol] = 0; // 移动前的位置棋子无效  原初始位置变为无效颜色移走 
                            currentState[skipRow][skipCol] = 0; // 中间被吃掉的棋子置空
                            currentState[dRow][dCol] = 1; // 记录下后一次移动后的棋子状态用于判断游戏结束
                            // The dragged view goes back to its own cell; pegs move by swapping
                            // backgrounds between fixed cell views, not by moving views.
                            FrameLayout.LayoutParams mFrameParms2 = (FrameLayout.LayoutParams)ivBtn.getLayoutParams();
                            mFrameParms2.leftMargin = mOriginL;
                            mFrameParms2.topMargin = mOriginT;
                            ivBtn.setLayoutParams(mFrameParms2);

                            ImageView ivBtnDest = findViewById(ivBtnID[dRow][dCol]);
                            // The destination cell takes the dragged peg's image, and the start
                            // cell then gets a fresh empty image.
                            ivBtnDest.setBackground(ivBtn.getBackground());
                            ivBtn.setBackground(getIVBackground(R.drawable.nochess_png));
                            // Each successful jump removes exactly one peg.
                            mChessSum = mChessSum - 1;
                            if(playSound){
                                // Playback volume is the music stream's current level divided by
                                // its maximum, for example 6 of 15 gives 0.4 for both channels.
                                AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                float volume = streamVolumeCurrent/streamVolumeMax;
                                mSoundPool.play(mSoundChess,volume,volume,1,0,1.0f);
                            }
                            // The timer stops as soon as no peg on the board has a legal jump.
                            if(checkGameEnd()){
                                mHandler.removeCallbacks(mRunnable);
                                if(mTimerCnt == 3599){ // 时间上限
                                    mCurLevel = 0;
                                }else if(mChessSum>6){ // 达不到最低分
                                    mCurLevel = 0;
                                }else if(mChessSum> 1){ // 棋子大于1个
                                    // Two to six pegs left give level 7 minus the count, so 4 pegs
                                    // left score 3 and 2 pegs score 5; more than 6 pegs score 0.
                                    mCurLevel = 7-mChessSum;
                                }else{ // 最后一个棋子
                                    // A single peg left in the centre cell scores the top level 7,
                                    // anywhere else scores 6.
                                    if((dRow == 3)&&(dCol == 3)){ // 最后棋子停在中心
                                        mCurLevel = 7;
                                    }else{
                                        mCurLevel = 6;
                                    }
                                }
                                // popResult receives the final level and elapsed seconds, and it
                                // also reads the same fields for the result screen extras.
                                popResult(mCurLevel,mTimerCnt);
                            }
                        }else{ // 移动不成功, 回退一个动画
                        	// Blocks further peg touches and restarts until the view has returned
                        	// to its cell.
                        	animEndFlag = false;
                            // The four-float constructor takes pixel offsets from the view's
                            // current place, so dropping at left 423 with an origin of 462
                            // animates 39 pixels to the right.
                            mtranslateAnim =new TranslateAnimation(1.0f, mOriginL - ivBtn.getLeft(), 1.0f, mOriginT - ivBtn.getTop());
                            mtranslateAnim.setDuration(300);
                            
                            // Keeps the view drawn at the end position after the animation
                            // finishes, until onAnimationEnd moves it there for real.
                            mtranslateAnim.setFillAfter(true);
                            mtranslateAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The animation is cleared before the margins are reset;
                                    // otherwise the leftover translation would be added on top of
                                    // the restored position.
                                    ivBtn.clearAnimation();
                                    FrameLayout.LayoutParams mFrameParms = (FrameLayout.LayoutParams)ivBtn.getLayoutParams();
                                    mFrameParms.leftMargin = mOriginL;
                                    mFrameParms.topMargin = mOriginT;
                                    ivBtn.setLayoutParams(mFrameParms);
                                    animEndFlag = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                    
                                }
                            });
                            ivBtn.startAnimation(mtranslateAnim);
                        }   
	                    consumed = true;                     
	                    break;
	                default:
	                	consumed = false;
	                	break;
	    		}
    	}
		return consumed;
    }
    // 初始当前位置判断     
    private boolean checkCurrentValid(int chessRow, int chessCol){
    	boolean valid = true;
    	// Any value other than 1 (empty 0 or off-board 2) means there is no peg to move.
    	if(currentState[chessRow][chessCol]!=1){
    		System.out.println("Nop! This chess is inValid!");
    		valid = false;
    	}
    	 
    	return valid;
    }
    // 查看是否有吃子的可能 四个方向
    private void getNextMove(int chessRow, int chessCol){
    	// movePos holds landing cells as row,column pairs for up [0,1], left [2,3], down [4,5] and
    	// right [6,7]; the row and column guards drop any direction whose landing index would fall
    	// outside 0 to 6.
    	if(chessRow!=0&&chessRow!=1){
    		if(chessRow!=6&&chessRow!=5){
    			if(chessCol!=0&&chessCol!=1){
    				if(chessCol!=6&&chessCol!=5){
    					// A jump needs a peg on the next cell and an empty hole two cells away;
    					// off-board cells hold 2, so they never match either test.
    					if((currentState[chessRow-1][chessCol] == 1)&&(currentState[chessRow-2][chessCol]==0)){
        					movePos[0] = chessRow-2;
        					movePos[1] = chessCol;
        				}else{
        					movePos[0] = -1;
        					movePos[1] = -1;
        				}
        				if((currentState[chessRow][chessCol-1] == 1)&&(currentState[chessRow][chessCol-2]==0)){
        					movePos[2] = chessRow;
        					movePos[3] = chessCol-2;
        				}else{
        					movePos[2] = -1;
        					movePos[3] = -1;
        				}
        				if((currentState[chessRow+1][chessCol] == 1)&&(currentState[chessRow+2][chessCol]==0)){
        					movePos[4] = chessRow+2;
        					movePos[5] = chessCol;
        				}else{
        					movePos[4] = -1;
        					movePos[5] = -1;
        				}
        				if((currentState[chessRow][chessCol+1] == 1)&&(currentState[chessRow][chessCol+2]==0)){
        					movePos[6] = chessRow;
        					movePos[7] = chessCol+2;
        				}else{
        					movePos[6] = -1;
        					movePos[7] = -1;
        				}
    				}else{ // col=5 or 6
    					if((currentState[chessRow-1][chessCol] == 1)&&(currentState[chessRow-2][chessCol]==0)){
        					movePos[0] = chessRow-2;
        					movePos[1] = chessCol;
        				}else{
        					movePos[0] = -1;
        					movePos[1] = -1;
        				}
        				if((currentState[chessRow][chessCol-1] == 1)&&(currentState[chessRow][chessCol-2]==0)){
        					movePos[2] = chessRow;
        					movePos[3] = chessCol-2;
        				}else{
        					movePos[2] = -1;
        					movePos[3] = -1;
        				}
        				if((currentState[chessRow+1][chessCol] == 1)&&(currentState[chessRow+2][chessCol]==0)){
        					movePos[4] = chessRow+2;
        					movePos[5] = chessCol;
        				}else{
        					movePos[4] = -1;
        					movePos[5] = -1;
        				}
	    					// Columns 5 and 6 have no room for a jump to the right.
	    					movePos[6] = -1;
	    					movePos[7] = -1;
    				}	
				}else{ // col=0 or 1
					if((currentState[chessRow-1][chessCol] == 1)&&(currentState[chessRow-2][chessCol]==0)){
    					movePos[0] = chessRow-2;
    					movePos[1] = chessCol;
    				}else{
    					movePos[0] = -1;
    					movePos[1] = -1;
    				}
    					// Columns 0 and 1 have no room for a jump to the left.
    					movePos[2] = -1;
    					movePos[3] = -1;
    				if((currentState[chessRow+1][chessCol] == 1)&&(currentState[chessRow+2][chessCol]==0)){
    					movePos[4] = chessRow+2;
    					movePos[5] = chessCol;
    				}else{
    					movePos[4] = -1;
    					movePos[5] = -1;
    				}
    				if((currentState[chessRow][chessCol+1] == 1)&&(currentState[chessRow][chessCol+2]==0)){
    					movePos[6] = chessRow;
    					movePos[7] = chessCol+2;
    				}else{
    					movePos[6] = -1;
    					movePos[7] = -1;
    				}
				}
    		}else{ // row=5 or 6
    			if((currentState[chessRow-1][chessCol] == 1)&&(currentState[chessRow-2][chessCol]==0)){
					movePos[0] = chessRow-2;
					movePos[1] = chessCol;
				}else{
					movePos[0] = -1;
					movePos[1] = -1;
				}
				if((currentState[chessRow][chessCol-1] == 1)&&(currentState[chessRow][chessCol-2]==0)){
					movePos[2] = chessRow;
					movePos[3] = chessCol-2;
				}else{
					movePos[2] = -1;
					movePos[3] = -1;
				}
    				// Rows 5 and 6 have no room for a jump downward.
    				movePos[4] = -1;
    				movePos[5] = -1;
				if((currentState[chessRow][chessCol+1] == 1)&&(currentState[chessRow][chessCol+2]==0)){
					movePos[6] = chessRow;
					movePos[7] = chessCol+2;
				}else{
					movePos[6] = -1;
					movePos[7] = -1;
				}
    		}
    	}else{ // row=0 or 1
    			// Rows 0 and 1 have no room for an upward jump; their pegs sit only in columns 2
    			// to 4, because corner cells stay at 2, so the left and right checks stay in
    			// range.
    			movePos[0] = -1;
    			movePos[1] = -1;
			if((currentState[chessRow][chessCol-1] == 1)&&(currentState[chessRow][chessCol-2]==0)){
				movePos[2] = chessRow;
				movePos[3] = chessCol-2;
			}else{
				movePos[2] = -1;
				movePos[3] = -1;
			}
			if((currentState[chessRow+1][chessCol] == 1)&&(currentState[chessRow+2][chessCol]==0)){
				movePos[4] = chessRow+2;
				movePos[5] = chessCol;
			}else{
				movePos[4] = -1;
				movePos[5] = -1;
			}
			if((currentState[chessRow][chessCol+1] == 1)&&(currentState[chessRow][chessCol+2]==0)){
				movePos[6] = chessRow;
				movePos[7] = chessCol+2;
			}else{
				movePos[6] = -1;
				movePos[7] = -1;
			}
    	}
    	// From the starting board, the peg at row 1, column 3 can only jump down into the centre,
    	// which prints -1 -1 -1 -1 3 3 -1 -1.
    	System.out.println(movePos[0]+" "+movePos[1]+" "+movePos[2]+" "+movePos[3]+" "+movePos[4]+" "+movePos[5]+" "+movePos[6]+" "+movePos[7]);
    	
    }
    // 监测棋子移动后是否有吃子可能 四个方向
    protected boolean checkMoveAble(){
    	// True when at least one of the four landing pairs is set; the pairs are always written
    	// together, so checking all eight values is the same as checking one per pair.
    	boolean movable = true;
    	if((movePos[0] == -1)&&(movePos[1] == -1)&&(movePos[2] == -1)&&(movePos[3] == -1)&&(movePos[4] == -1)&&(movePos[5] == -1)&&(movePos[6] == -1)&&(movePos[7] == -1)){
			movable = false; 
		}
    	return movable;
    }
    // 判断落点是否为可移动位置, 并记录被跳过的棋子
    private boolean checkMoveValid(int chessRow, int chessCol){
    	boolean valid = true;
    	// The drop is legal only if it equals one of the landing cells, and the jumped cell is
    	// then the one between firstRow/firstCol and the drop.
    	if((chessRow == movePos[0])&&(chessCol == movePos[1])){
    		skipRow = firstRow-1;
			skipCol = firstCol;
		}else if((chessRow == movePos[2])&&(chessCol == movePos[3])){ 
			skipRow = firstRow;
			skipCol = firstCol-1;
		}else if((chessRow == movePos[4])&&(chessCol == movePos[5])){ 
			skipRow = firstRow+1;
			skipCol = firstCol;
		}else if((chessRow == movePos[6])&&(chessCol == movePos[7])){ 
			skipRow = firstRow;
			skipCol = firstCol+1;
		}else{
			valid= false;
		}
    	return valid;
    }
    // 判断游戏结束
    private boolean checkGameEnd(){
    	// Scans for any peg that can still jump; the loops break early on the first one found.
    	boolean gameEnd = true;
    	int j = 0;
    	boolean check_movable = false;
    	int i = 0;
    	for (i = 0; i < 7; i++) {
			for (j = 0; j < 7; j++) {
				if(currentState[i][j] == 1){
					// getNextMove overwrites movePos for each peg scanned here. The next
					// finger-down recomputes it for a touched peg, or clears the move flag,
					// before any move is checked.
					getNextMove(i, j);
					check_movable =  checkMoveAble();
					if(check_movable) break;
				}else continue;
			}
			if(check_movable) break;
		}
    	System.out.println("GameEnd Check= "+i+j);
    	// Both counters reach 7 only when the scan finishes without a break, meaning no peg on the
    	// board has a legal jump.
    	if((i==7)&&(j==7)){
    		System.out.println("Game is over");
    	}else{ 
    		gameEnd = false;
    	}
    	return gameEnd;
    }
    // Loads a drawable to set as a cell background
    private Drawable getIVBackground(int rID){
        Drawable mDrawable;
        // API 21 and later use Context.getDrawable; older versions use the deprecated Resources
        // method. Each call returns a drawable for the resource, used as a cell background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mDrawable = this.getDrawable(rID);
        }else{
            mDrawable = this.getResources().getDrawable(rID);
        }
        return mDrawable;
    }
    // 保存最佳记录并显示结果
    private void popResult(int mlevel,int mtime){

        // The best record only ever improves: a higher level replaces both values, and an equal
        // level replaces the time only if it is shorter.
        SharedPreferences.Editor mEditor = mSP.edit();
        // 数据保存填写
        if ((mBestRecord==0)&&(mBestLevel==0)){
            // A stored level 0 with time 0 counts as no record, so the first finished game is
            // always saved.
            mBestLevel = mlevel;
            mBestRecord = mtime;
            mEditor.putInt("ChessBestRecord", mtime);
            mEditor.putInt("ChessBestLevel",mlevel);
            mEditor.commit();
        }else{
            // With a best of level 5 in 300 seconds: level 5 in 250 saves 250, level 6 in 400
            // saves both values, and level 4 or level 5 in 320 changes nothing.
            if(mlevel == mBestLevel){ // level 相等
                if(mtime< mBestRecord){
                    mBestRecord = mtime;
                    mEditor.putInt("ChessBestRecord", mtime);
                    mEditor.commit();
                }
            }else if(mlevel> mBestLevel){
                mBestLevel = mlevel;
                mBestRecord = mtime;
                mEditor.putInt("ChessBestLevel",mlevel);
                mEditor.putInt("ChessBestRecord", mtime);
                mEditor.commit();
            }
        }
        // The best-record panel is redrawn from the possibly updated fields before the result
        // screen opens.
        setRecord(mBestLevel,mBestRecord);
        Intent mPopIntent = new Intent(MainActivity.this,ResultActivity.class);
        // The extras read mTimerCnt and mCurLevel, which both callers also pass in as mtime and
        // mlevel.
        mPopIntent.putExtra("Time",mTimerCnt);
        mPopIntent.putExtra("Level",mCurLevel);
        if(playSound){
            // Level 0 plays the failure sound and any higher level the success sound, only while
            // sound is switched on.
            if(mlevel == 0){
                AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = streamVolumeCurrent/streamVolumeMax;
                mSoundPool.play(mSoundFail,volume,volume,1,0,1.0f);
            }else{
                AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = streamVolumeCurrent/streamVolumeMax;
                mSoundPool.play(mSoundSuccess,volume,volume,1,0,1.0f);
            }
        }
        startActivity(mPopIntent);
    }
    private boolean trueEnd = false;
    /**
     * Builds a game-over dialog with a button that starts a new game and a button that just closes
     * it.
     */
    private void mDialogFunc(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("KMchess");
        mBuilder.setMessage("Game is over!");

        mBuilder.setPositiveButton("One More", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // One More resets the board and zeroes the counter; the digit images keep their
                // old values until the next tick redraws them a second later.
                resetChessBoard();
                mTimerCnt = 0;
                mHandler.postDelayed(mRunnable,1000);
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }

}
