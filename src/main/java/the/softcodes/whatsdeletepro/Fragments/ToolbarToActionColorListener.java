/*
 * Paints the tab bar with each colour of the animation that runs when selection mode starts, from
 * colorPrimary to actionbarcolor, reusing one ColorDrawable for every frame.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

class ToolbarToActionColorListener implements ValueAnimator.AnimatorUpdateListener {
    final DocumentFragmentMultiChoiceListener listener;
    ColorDrawable colorDrawable;

    ToolbarToActionColorListener(DocumentFragmentMultiChoiceListener documentFragmentMultiChoiceListener) {
        listener = documentFragmentMultiChoiceListener;
        colorDrawable = new ColorDrawable(listener.fragment.getResources().getColor(R.color.actionbarcolor));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            // A non-Integer animated value throws ClassCastException, which the empty catch
            // swallows. The SDK check is there because View.setBackground exists only from API 16.
            colorDrawable.setColor((Integer) animator.getAnimatedValue());
            if (Build.VERSION.SDK_INT >= 16) {
                MainActivity.tbl_pages.setBackground(colorDrawable);
            }

        } catch (Exception e) {

        }
    }
}
