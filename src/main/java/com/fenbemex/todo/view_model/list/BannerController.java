/*
 * Shows or hides a "what's new" banner above the task list, depending on whether ReleaseNotes
 * reports new features for its last version. With new features, the text, the colors and two
 * buttons are set up. Both buttons slide the banner and the recycler view up by the banner's
 * height and then hide the banner's children; "more" also opens the release-notes dialog, and
 * "dismiss" shows a reminder snack. Without new features, the children are hidden at once and
 * nothing is wired.
 */
package com.fenbemex.todo.view_model.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.ReleaseNotes;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.LayoutWrapper;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.ViewCommon;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view_model.common.ReleaseNotesDlg;

class BannerController{

    /**
     * Kept so the click listeners can animate the banner after the constructor returns.
     */
    private ViewGroup mBanner;

    BannerController(View root){
        ReleaseNotes notes = ReleaseNotes.getInstance();
        boolean newReleaseNotes = notes.areThereNewFeatures(notes.getLastVersion());

        mBanner = root.findViewById(R.id.banner);
        if(newReleaseNotes){
            TextView bannerText = root.findViewById(R.id.banner_text);
            ImageView icon = root.findViewById(R.id.banner_ico);
            bannerText.setText(bannerText.getContext().getString(R.string.banner_text, "1.1.2.142"));
            View btnDismiss = root.findViewById(R.id.btn_dismiss);
            btnDismiss.setOnClickListener(onDismiss(root));
            View btnMore = root.findViewById(R.id.btn_more);
            btnMore.setOnClickListener(onMore(notes, root));
            // Hot features turn both the text and the icon tint red; otherwise the text takes the
            // main text color and the icon takes gray.
            boolean hot = notes.areThereNewHotFeatures(notes.getLastVersion());
            bannerText.setTextColor(ViewCommon.color(hot ? R.color.Red : R.color.colorMainText));
            icon.setColorFilter(ViewCommon.color(hot ? R.color.Red : R.color.MaterialGray600));

        }else{
            // Each child view is set GONE, not the banner group itself.
            for (View v: LayoutWrapper.createLayoutIterator(mBanner)){
                v.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener onMore(ReleaseNotes notes, View root) {
        return (v)-> {
                DialogHelper.createDialog(new ReleaseNotesDlg(), BundleWrapper.toBundle(notes.getLastVersion()));
                fadeOut(mBanner, root.findViewById(R.id.recycler_view));
        };
    }

    private View.OnClickListener onDismiss(View root){
        return (v) ->{
            fadeOut(mBanner, root.findViewById(R.id.recycler_view));
            Snack.show(root, R.string.what_s_new_reminder);
        };
    }

    private void fadeOut(ViewGroup vanishing, View substitutional){
        vanishing.animate().translationY(-vanishing.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for(View v: LayoutWrapper.createLayoutIterator(vanishing)){
                    v.setVisibility(View.GONE);
                }
            }
        });

        // The list slides up by the same banner height so it follows the banner out; when its
        // animation ends, its translation is reset to 0 so it does not keep the offset.
        substitutional.animate().translationY(-vanishing.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                substitutional.setTranslationY(0);
            }
        });
    }
}
