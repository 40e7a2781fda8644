/*
 * Dialog listing the release-note features for a build number passed as the dialog argument.
 * onCreateDialog() collects them from ReleaseNotes in reverse order and hands them to a
 * RecyclerViewWidget. The widget calls back onBind() for each card, and onClick() does nothing.
 */
package com.fenbemex.todo.view_model.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.model.ReleaseNotes;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ViewCommon;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.recycler.RecyclerViewWidget;

import java.util.ArrayList;
import java.util.List;

/** Показывает о новых возможностях */
public class ReleaseNotesDlg extends DialogFragment implements RecyclerViewWidget.EventsListener<ReleaseNotes.Feature> {
    /**
     * Holds the list widget; onBind() and onClick() are its callbacks, since this class is its
     * listener.
     */
    RecyclerViewWidget<ReleaseNotes.Feature> mRecyclerWidget;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_release_notes, (ViewGroup) getView());
        // The build number comes from the argument bundle that DialogHelper attaches to this
        // fragment.
        int currBuild = BundleWrapper.getInteger(DialogHelper.inParameter(this));

        List<ReleaseNotes.Feature> features = new ArrayList<>();

        for (ReleaseNotes.Feature f : ReleaseNotes.getInstance().getFeatures(currBuild)) {
            // Inserting each feature at index 0 reverses the list, e.g. features A, B, C arrive as
            // C, B, A.
            features.add(0, f); //записываем в обратном порядке
        }

        mRecyclerWidget = new RecyclerViewWidget<>(v.findViewById(R.id.recycler_view),
                R.layout.dlg_release_notes_card, features, this);


        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.release_notes)
                .create();
    }

    @Override
    public void onBind(View v, ReleaseNotes.Feature item,
                       RecyclerViewWidget<ReleaseNotes.Feature>.ViewHolder holder) {
        TextView version = v.findViewById(R.id.buildNo);
        TextView title = v.findViewById(R.id.title);
        TextView des = v.findViewById(R.id.description);

        // The feature is read from the holder, not from the item parameter.
        ReleaseNotes.Feature f = holder.getItem();
        version.setText(f.getBuildVersion());
        title.setText(f.getTitle());
        des.setText(f.getDescription());

        // Hot features get a red title; others use the main text colour.
        title.setTextColor(ViewCommon.color((f.isHot() ? R.color.Red : R.color.colorMainText)));
    }

    /**
     * Card taps are ignored; the method exists only to satisfy the listener interface.
     */
    @Override
    public void onClick(View v, RecyclerViewWidget<ReleaseNotes.Feature>.ViewHolder holder) {

    }
}
