/*
 * Builds a two-tab screen in which a ViewPager, fed by a nested adapter on the child fragment
 * manager, shows a WhatsApp page and an Others page, and a TabLayout mirrors it with thin white
 * dividers between tabs. When this fragment becomes visible to the user, it finishes the first
 * open selection action mode it finds among the static fields of the other media fragments.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import the.softcodes.whatsdeletepro.R;

public class TextFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;



    /**
     * Attaches an empty Bundle, so getArguments() is non-null in onCreate; neither parameter is
     * stored in it.
     */
    public static TextFragment newInstance(String param1, String param2) {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    public TextFragment() {
        // Required empty public constructor

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_text,container,false);
        viewPager = (ViewPager)view.findViewById(R.id.vp_pages);
        tabLayout = (TabLayout)view.findViewById(R.id.tbl_pages);
        FragmentAdapter fragmentAdapter = null;
        if (Build.VERSION.SDK_INT >= 19) {
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // instead of the activity's; the adapter is only built on SDK 19 or later.
            fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        }
        // A limit of 1 keeps one page on each side of the current one alive, so with two pages
        // both stay created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(fragmentAdapter);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle, so it
        // has to come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The TabLayout's first child is the horizontal strip holding the tab views, where the
        // dividers are drawn.
        LinearLayout tabStrip = (LinearLayout)tabLayout.getChildAt(0);
        // Dividers appear only between tabs, which is a single divider for two tabs.
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        // In a horizontal LinearLayout the divider's intrinsic width, 3 px, sets its thickness,
        // while its height spans the strip less 10 px of padding at top and bottom.
        gradientDrawable.setSize(3, 1);
        tabStrip.setDividerPadding(10);
        tabStrip.setDividerDrawable(gradientDrawable);

        // The base listener switches the pager to the tapped tab; each override only delegates to
        // it.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });
        // setupWithViewPager already keeps the selected tab in step with swipes, so these
        // callbacks add nothing to that.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checks the action modes in a fixed order and finishes only the first non-null one; any
        // exception thrown while finishing is swallowed.
        if (isVisibleToUser) {
            try {
                if (ImageFragment.imageActionMode != null) {
                    ImageFragment.imageActionMode.finish();
                } else if (VideoFragment.videoActionMode != null) {
                    VideoFragment.videoActionMode.finish();
                } else if (StatusFragment.statusActionMode != null) {
                    StatusFragment.statusActionMode.finish();
                } else if (VoiceFragment.voiceActionMode != null) {
                    VoiceFragment.voiceActionMode.finish();
                } else if (AudioFragment.audioActionMode != null) {
                    AudioFragment.audioActionMode.finish();
                } else if (DocumentFragment.documentActionMode != null) {
                    DocumentFragment.documentActionMode.finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment is already attached for a position,
     * so each page fragment is created once and then reused.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new WhatsAppFragment();
                case 1:
                    return new OtherNotiFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // This count of 2 has to match the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // These titles become the tab labels through setupWithViewPager.
                    return "WhatsApp";
                case 1:
                    return "Others";

                default:
                    return null;
            }
        }
    }
}
