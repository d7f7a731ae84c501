package the.softcodes.whatsdeletepro.Fragments;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

/**
 * Receives the colours of the action-mode exit animation, starting from colorPrimary, and paints
 * each on the tab bar through its own ColorDrawable. A non-Integer animated value throws
 * ClassCastException, which is swallowed.
 */
class ActionBarRestoreListener implements ValueAnimator.AnimatorUpdateListener {
    final DocumentFragmentMultiChoiceListener listener;
    ColorDrawable colorDrawable;

    ActionBarRestoreListener(DocumentFragmentMultiChoiceListener documentFragmentMultiChoiceListener) {
        listener = documentFragmentMultiChoiceListener;
        colorDrawable = new ColorDrawable(listener.fragment.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            colorDrawable.setColor((Integer) animator.getAnimatedValue());
            if (Build.VERSION.SDK_INT >= 16) {
                MainActivity.tbl_pages.setBackground(colorDrawable);
            }
        } catch (Exception e) {

        }
    }
}
