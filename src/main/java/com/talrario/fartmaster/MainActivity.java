/*
 * Twelve sound buttons sit in one activity, and each one plays its own raw audio clip through a
 * single shared MediaPlayer. A press disables every control and then either plays at once or, when
 * the switch is on, first runs a ten-second countdown shown in the timer layout. The pressed
 * button's index is kept in playingNow, which ties together the press handler, the timer's finish
 * callback and the player's completion listener. playSound turns the chosen button red, starts the
 * clip, hides and resets the countdown, and re-enables the controls. The completion listener turns
 * the button plain again.
 */
package com.talrario.fartmaster;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    private Switch switchWaiting;
    private LinearLayout timerLayout;
    private TextView txtTimeResult;
    private ImageView imgFartLeft;
    private ImageView imgFartRight;
    private Button btnBell1;
    private Button btnBell2;
    private Button btnBell3;
    private Button btnBell4;
    private Button btnBell5;
    private Button btnBell6;
    private Button btnBell7;
    private Button btnBell8;
    private Button btnBell9;
    private Button btnBell10;
    private Button btnBell11;
    private Button btnBell12;
    /**
     * Position i of this array pairs with sounds[i], and prepareGameUI wires button i+1 to
     * onPlayPress(i), so the order of the two arrays must stay the same.
     */
    private Button[] mygtukai;
    private int[] playing = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] sounds = {R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6,
            R.raw.s7, R.raw.s8, R.raw.s9, R.raw.s10, R.raw.s11, R.raw.s12};
    /**
     * Holds the zero-based index of the last pressed button. The timer's onFinish reads it to
     * choose the clip, and the completion listener reads it to restore that button's background.
     */
    private int playingNow = 0;
    private MediaPlayer mPlayer;
    private CountDownTimer timer;
    /**
     * Starts at 10 to match the 10000 ms countdown. Each tick lowers it by one, and playSound sets
     * it back to 10.
     */
    private int secondsLeft = 10;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //remove title and make full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title and fullscreen requests are made before setContentView, because the window
        // feature request has to come before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These steps need the views from setContentView. prepareGameUI runs first so that the
        // button array and text view exist before the timer and player callbacks can use them.
        prepareGameUI();
        prepareImages();
        prepareAds();
        prepareMediaPlayer();
        prepareTimer();
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would play through the released player.
        timer.cancel();
        mPlayer.release();
        super.onDestroy();
    }

    private void prepareGameUI() {
        switchWaiting = findViewById(R.id.switchWaiting);
        timerLayout = findViewById(R.id.timerLayout);
        txtTimeResult = findViewById(R.id.txtTimeResult);
        btnBell1 = findViewById(R.id.btnBell1);
        btnBell2 = findViewById(R.id.btnBell2);
        btnBell3 = findViewById(R.id.btnBell3);
        btnBell4 = findViewById(R.id.btnBell4);
        btnBell5 = findViewById(R.id.btnBell5);
        btnBell6 = findViewById(R.id.btnBell6);
        btnBell7 = findViewById(R.id.btnBell7);
        btnBell8 = findViewById(R.id.btnBell8);
        btnBell9 = findViewById(R.id.btnBell9);
        btnBell10 = findViewById(R.id.btnBell10);
        btnBell11 = findViewById(R.id.btnBell11);
        btnBell12 = findViewById(R.id.btnBell12);
        mygtukai = new Button[]{btnBell1, btnBell2, btnBell3, btnBell4, btnBell5, btnBell6,
                btnBell7, btnBell8, btnBell9, btnBell10, btnBell11, btnBell12};
        //change size of bell buttons
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        for (Button b : mygtukai) {
            b.getLayoutParams().height = (int) (w * 0.2);
            b.getLayoutParams().width = (int) (w * 0.2);
        }
        //set actions for every button
        btnBell1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener passes its zero-based position, so btnBell1 maps to index 0 and
                // btnBell12 maps to index 11.
                MainActivity.this.onPlayPress(0);
            }
        });
        btnBell2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(1);
            }
        });
        btnBell3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(2);
            }
        });
        btnBell4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(3);
            }
        });
        btnBell5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(4);
            }
        });
        btnBell6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(5);
            }
        });
        btnBell7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(6);
            }
        });
        btnBell8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(7);
            }
        });
        btnBell9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(8);
            }
        });
        btnBell10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(9);
            }
        });
        btnBell11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(10);
            }
        });
        btnBell12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onPlayPress(11);
            }
        });

    }

    private void prepareImages() {
        //change size of images
        int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        imgFartLeft = findViewById(R.id.imgFartLeft);
        imgFartLeft.getLayoutParams().height = (int) (h * 0.3);
        imgFartLeft.getLayoutParams().width = (int) (h * 0.3);
        imgFartRight = findViewById(R.id.imgFartRight);
        imgFartRight.getLayoutParams().height = (int) (h * 0.3);
        imgFartRight.getLayoutParams().width = (int) (h * 0.3);
    }

    private void prepareAds() {
        // The ads SDK is initialized before the banner view loads its first request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void prepareMediaPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // This sets playingNow's button back to the plain drawable. The button that
                // playSound turned red is the same one, because onPlayPress stores the index
                // before either playback path runs.
                mygtukai[playingNow].setBackgroundResource(R.drawable.ball);
            }
        });
    }

    private void prepareTimer() {
        //fires up every second
        timer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                secondsLeft--;
                txtTimeResult.setText("Wait: " + String.valueOf(secondsLeft) + " seconds");
            }

            @Override
            public void onFinish() {
                // CountDownTimer callbacks take no argument, so the clip index comes from the
                // field set in onPlayPress.
                playSound(playingNow);
            }
        };
    }

    private void onPlayPress(int index) {
        // All controls are disabled here, so no other press can overwrite playingNow during a
        // countdown. playSound turns them back on.
        disableButtons();
        playingNow = index;
        if (switchWaiting.isChecked()) {
            timerLayout.setVisibility(View.VISIBLE);
            // Cancelling before starting makes each wait begin again from the full ten seconds.
            timer.cancel();
            timer.start();
        } else {
            playSound(index);

        }
    }

    private void playSound(int index) {
        // Any clip still playing is stopped, so a new press cuts off the old sound.
        mPlayer.stop();
        // Only the pressed button is drawn red, all others plain.
        for (int i = 0; i < mygtukai.length; i++) {
            if (i == index) {
                playing[i] = 1;
                mygtukai[i].setBackgroundResource(R.drawable.ball_red);
            } else {
                mygtukai[i].setBackgroundResource(R.drawable.ball);
            }
        }
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // reset puts the player back into its idle state, where setDataSource will accept a
            // new clip. prepare runs synchronously, so start follows only after loading has
            // finished.
            mPlayer.reset();
            // The clip is addressed by an android.resource URI made from the package name and the
            // raw resource id.
            mPlayer.setDataSource(getApplicationContext(), Uri.parse("android.resource://" +
                    "com.talrario.fartmaster/" + sounds[index]));
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The countdown is hidden, and the counter and its label go back to 10, so the next
        // waiting press starts from a full count.
        timerLayout.setVisibility(View.GONE);
        secondsLeft = 10;
        txtTimeResult.setText("Wait: " + String.valueOf(secondsLeft) + " seconds");
        enableButtons();
    }

    /**
     * The waiting switch is disabled too, so the mode cannot change while a countdown is running.
     */
    private void disableButtons() {
        for (Button b : mygtukai) {
            b.setEnabled(false);
        }
        switchWaiting.setEnabled(false);
    }

    /**
     * This undoes disableButtons. It is called only at the end of playSound, after the clip has
     * been started or has failed.
     */
    private void enableButtons() {
        for (Button b : mygtukai) {
            b.setEnabled(true);
        }
        switchWaiting.setEnabled(true);
    }


}
