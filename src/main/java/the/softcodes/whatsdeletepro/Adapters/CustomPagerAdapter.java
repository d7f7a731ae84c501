/*
 * Shows each file of a list as one swipeable page: Glide loads the file into the page's image, and
 * a play button appears when the file name ends in "mp4". instantiateItem inflates a page, adds it
 * to the container and returns the page view as its key, and destroyItem removes that same view. A
 * tap on the image toggles the visibility of ViewpagerActivity.hidethis, and the pinch-zoom
 * handler still receives every touch event. The tap-tracking values and the hidden flag are
 * adapter fields, so every page's touch handler reads and writes the same state.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ViewpagerActivity;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FileItem> files;
    /**
     * Overwritten by each instantiateItem call, so it refers to the page built most recently; the
     * pager can build neighbouring pages before they are visible.
     */
    FileItem currentItem;
    ImageView playButton;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the root view returned by instantiateItem, so that root must be a
        // RelativeLayout for this cast to succeed.
        container.removeView((RelativeLayout)object);
    }

    File currentFile;

    public CustomPagerAdapter(Context context , List<FileItem> files){
        mContext = context;
        this.files = files;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough to match them.
        return view == object;
    }

    float touchStartX;
    float touchStartY;
    boolean touchDown = false;
    /**
     * Shared by all pages, so after hiding the controls on one page, a tap on another page shows
     * them again.
     */
    boolean controlsHidden = false;

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container by hand further down,
        // which the pager requires before the item is returned.
        View itemView = mLayoutInflater.inflate(R.layout.rowforpageradapter, container, false);

        RelativeLayout hidethis = itemView.findViewById(R.id.hidethis);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        playButton = itemView.findViewById(R.id.btn_play);
        currentItem = files.get(position);
        currentFile = new File(currentItem.getFilePath());
        // Only the name suffix is checked, so "clip.mp4" shows the button; other pages keep the
        // visibility the layout gives the button.
        if (currentFile.getName().endsWith("mp4")){
            playButton.setVisibility(View.VISIBLE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ViewpagerActivity.playFile(mContext);
                } catch (Exception e) {
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Glide.with(mContext).load(currentFile).into(imageView);
        try {
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A tap is a down and an up with no move of 10 px or more in between; only a
                    // tap flips the controls.
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Start gesture
                            touchStartX = event.getX();
                            touchStartY = event.getY();
                            touchDown = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Example: a down at (100, 200) and then a move to (105, 212) reaches
                            // the Y limit of 210, which clears touchDown, so this release leaves
                            // the controls as they were.
                            if (touchDown) {
                                if (!controlsHidden) {
                                    ViewpagerActivity.hidethis.setVisibility(View.INVISIBLE);
                                    controlsHidden = true;
                                } else {
                                    ViewpagerActivity.hidethis.setVisibility(View.VISIBLE);
                                    controlsHidden = false;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Motion threshold
                            if((event.getX() >= (touchStartX + 10) || event.getX() <= (touchStartX - 10))
                                    || (event.getY() >= (touchStartY+10) || event.getY() <= (touchStartY-10))) {
                                // Moving 10 px or more along X or Y from the start ends the tap.
                                touchDown = false;
                            }
                            break;
                    }

                    // The handler passes each event on after its own tracking, so pinch-zoom and
                    // panning keep working while taps are detected.
                    return super.onTouch(v, event);
                }
            });
        } catch (Exception e) {
        }
        // The pager does not add the page itself; without this call the page would never be shown.
        container.addView(itemView);


        return itemView;
    }
}
