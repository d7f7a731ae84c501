/*
 * Builds its whole view tree in code: a full-size SurfaceView, a title text on top and a bar of
 * controls along the bottom. setSource releases any old player, creates a new MediaPlayer and
 * prepares it asynchronously, and start and seekTo do nothing until onPrepared sets prepared. The
 * surface callbacks attach or detach the display whether the surface or the player comes first. A
 * Runnable on the main thread refreshes the seek bar every half second while playback runs.
 * Previous and next call static methods of PlayerActivity, and swipes act only after
 * enableSwipeGestures supplies a Window.
 */
package the.softcodes.whatsdeletepro.VideoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import the.softcodes.whatsdeletepro.PlayerActivity;

/**
 * The in-app video player: plays a file with the platform's MediaPlayer on a surface, with
 * controls over the video (previous, play/pause, a seek bar with position and length, next) that
 * a tap shows or hides, and optional swipe gestures for seeking and brightness.
 */
public class BetterVideoPlayer extends RelativeLayout implements SurfaceHolder.Callback {
    /**
     * A swipe across the full width of the view seeks by this many milliseconds, 60 seconds, and
     * shorter swipes scale linearly.
     */
    private static final int SEEK_SWIPE_MS = 60000;

    public TextView txtvideo_name;

    private final SurfaceView surfaceView;
    private final LinearLayout controls;
    private final ImageButton playPauseButton;
    private final SeekBar seekBar;
    private final TextView positionText, durationText;
    /**
     * The handler is bound to the main looper, so the posted progress updates touch the views on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * prepared stays false from reset until onPrepared runs, and it guards every call that needs a
     * duration or a position.
     */
    private boolean prepared, autoPlay, hideControlsOnPlay;
    /**
     * This stays null until enableSwipeGestures is called, and while it is null, scrolls are not
     * handled.
     */
    private Window swipeWindow;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                seekBar.setProgress(player.getCurrentPosition());
                positionText.setText(format(player.getCurrentPosition()));
                // It posts itself again only while playing, so after a pause or at completion the
                // loop stops, and start must post it again.
                if (player.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(CENTER_IN_PARENT);
        // Views added later are drawn above earlier ones, so the title and the controls lie over
        // the video surface.
        addView(surfaceView, surfaceParams);
        // Registers for surface callbacks; the holder may be created either before or after a
        // player exists.
        surfaceView.getHolder().addCallback(this);

        txtvideo_name = new TextView(context);
        txtvideo_name.setTextColor(Color.WHITE);
        txtvideo_name.setPadding(24, 24, 24, 24);
        addView(txtvideo_name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        // The bar is black with 0x99 alpha, so the video shows through it.
        controls.setBackgroundColor(0x99000000);
        LayoutParams controlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controls, controlParams);

        // button and label each append to controls, so the order of these calls gives the order in
        // the bar: previous, play/pause, position, seek bar, duration, next.
        ImageButton previousButton = button(android.R.drawable.ic_media_previous, "Previous");
        playPauseButton = button(android.R.drawable.ic_media_play, "Play");
        positionText = label();
        seekBar = new SeekBar(context);
        // A width of 0 with weight 1 lets the seek bar fill whatever space the buttons and labels
        // leave.
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        durationText = label();
        ImageButton nextButton = button(android.R.drawable.ic_media_next, "Next");

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActivity.play_Previous();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActivity.play_Next();
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null player, or one that is not playing, goes to start, which does nothing
                // until the player is prepared.
                if (player != null && player.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the updater or by seekTo also fires
                // this listener and must not seek again.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to report the later tap and
                // scroll of the same gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                controls.setVisibility(controls.getVisibility() == VISIBLE ? GONE : VISIBLE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                // Without a Window the scroll is not consumed.
                if (swipeWindow == null) {
                    return false;
                }
                // Mostly horizontal moves seek, and mostly vertical moves change the brightness.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (player != null && prepared) {
                        // distanceX is the old x minus the new x, so a swipe to the right is
                        // negative and seeks forward; moving 108 px right on a 1080 px wide view
                        // adds 0.1 × 60000 = 6000 ms.
                        seekTo(player.getCurrentPosition() - (int) (distanceX / Math.max(getWidth(), 1) * SEEK_SWIPE_MS));
                    }
                } else {
                    WindowManager.LayoutParams attributes = swipeWindow.getAttributes();
                    // A negative screenBrightness means the window follows the system setting, so
                    // the swipe starts from 0.5.
                    float brightness = attributes.screenBrightness < 0 ? 0.5f : attributes.screenBrightness;
                    // Moving up gives a positive distanceY and brightens: 192 px up on a view 1920
                    // px tall raises the brightness by 0.1.
                    brightness += distanceY / Math.max(getHeight(), 1);
                    // The value is clamped to the range 0.01 to 1, so the floor keeps the window
                    // from going fully dark.
                    attributes.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
                    swipeWindow.setAttributes(attributes);
                }
                return true;
            }
        });
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches on the surface reach the detector, and touches on the controls go
                // to their own views.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private ImageButton button(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(description);
        button.setBackgroundColor(Color.TRANSPARENT);
        controls.addView(button);
        return button;
    }

    private TextView label() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        // Shows 0:00 until a duration or a position is known.
        text.setText(format(0));
        controls.addView(text);
        return text;
    }

    private static String format(int millis) {
        // Integer division drops the milliseconds, and minutes are not capped at 60: 3,725,400 ms
        // gives 3725 s, shown as 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hideControlsOnPlay) {
        this.hideControlsOnPlay = hideControlsOnPlay;
    }

    public void enableSwipeGestures(Window window) {
        swipeWindow = window;
    }

    public void setSource(Uri source) {
        // The previous player is released first, so only one MediaPlayer is ever held.
        reset();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                // The seek bar's max is the duration in milliseconds, so its progress values are
                // positions in ms.
                seekBar.setMax(mediaPlayer.getDuration());
                durationText.setText(format(mediaPlayer.getDuration()));
                // autoPlay is read only when preparation ends, so setAutoPlay must be called
                // before that to take effect.
                if (autoPlay) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                showPlaying(false);
                // The controls come back at the end of playback, and the progress loop has already
                // stopped because isPlaying is false.
                controls.setVisibility(VISIBLE);
            }
        });
        try {
            player.setDataSource(getContext(), source);
            // An existing surface is attached now; otherwise surfaceCreated attaches one later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // A source that fails only logs the error, and the player stays unprepared, so the
            // controls do nothing until the next setSource.
            Log.e("BetterVideoPlayer", "Cannot play " + source, e);
        }
    }

    private void start() {
        if (player != null && prepared) {
            player.start();
            showPlaying(true);
            if (hideControlsOnPlay) {
                controls.setVisibility(GONE);
            }
            // Restarts the progress loop, which stopped when playback last paused or ended.
            handler.post(progressUpdater);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            showPlaying(false);
            // A pause always shows the controls, even when hideControlsOnPlay hid them.
            controls.setVisibility(VISIBLE);
        }
    }

    private void seekTo(int millis) {
        if (player != null && prepared) {
            // Clamps the target to the range 0 to duration; a swipe that aims at -4000 ms seeks to
            // 0.
            int position = Math.max(0, Math.min(millis, player.getDuration()));
            player.seekTo(position);
            seekBar.setProgress(position);
            positionText.setText(format(position));
        }
    }

    public void reset() {
        // The updater is stopped first, so it never calls a released player.
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.reset();
            player.release();
            // Null marks that no player exists, and every method checks for it.
            player = null;
        }
        prepared = false;
        seekBar.setProgress(0);
        positionText.setText(format(0));
        showPlaying(false);
    }

    private void showPlaying(boolean playing) {
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that a player created later in setSource can attach to it.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            // Detaching keeps the player from drawing to a surface that no longer exists.
            player.setDisplay(null);
        }
    }
}
