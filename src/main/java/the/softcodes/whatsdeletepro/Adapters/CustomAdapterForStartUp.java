/*
 * Supplies the pages of an intro ViewPager, one page per drawable in imgArr (one at present). Each
 * page loads its image with Glide. The agree button opens AppsList only when StartupScreens
 * reports both storage and notification permission. Otherwise it asks for the missing one, storage
 * first. The close button finishes the host. The context is cast to Activity, so it must be one.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import the.softcodes.whatsdeletepro.AppsList;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.StartupScreens;

public class CustomAdapterForStartUp extends PagerAdapter {
    /**
     * Cast to Activity in the button handlers; it must be the hosting Activity.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int[] imgArr;
    /**
     * Overwritten on each instantiateItem call, so it holds the image view of the last page built.
     */
    ImageView introImage;
    private StartupScreens startupScreens;

    public CustomAdapterForStartUp(Context context) {
        // The page count is the length of this array, so one drawable gives one page.
        this.imgArr = new int[]{R.drawable.screens1};
        this.mContext = context;
        startupScreens = new StartupScreens();
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Expects each page root from custom_layout_for_intro to be a RelativeLayout; any other
        // root type fails this cast.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return imgArr.length;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so the page is added to the container explicitly below.
        final View itemView = mLayoutInflater.inflate(R.layout.custom_layout_for_intro, container, false);
        introImage = (ImageView) itemView.findViewById(R.id.iv_intro);
        startupScreens = new StartupScreens();

        final Button btn_agree, btn_close;
        LinearLayout rl_intro;
        btn_agree = (Button) itemView.findViewById(R.id.btn_agree);
        btn_close = (Button) itemView.findViewById(R.id.btn_close_app);
        rl_intro = (LinearLayout) itemView.findViewById(R.id.rl_intro);

        Glide.with(mContext).load(imgArr[position]).into(introImage);

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    // With both checks passing, the intro activity finishes and AppsList starts
                    // with a fade transition.
                    if (startupScreens.checkStoragePermissions(mContext) && startupScreens.checkNotiPermissions(mContext)) {
                        Intent intent = new Intent(mContext, AppsList.class);
                        ((Activity) mContext).finish();
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    } else if (!startupScreens.checkStoragePermissions(mContext)) {
                        startupScreens.storagePermission(mContext);
                    } else if (!startupScreens.checkNotiPermissions(mContext)) {
                        startupScreens.notiDialogue(mContext);
                    }
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });

        // The returned view is also the key object, which is why isViewFromObject compares by
        // identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
