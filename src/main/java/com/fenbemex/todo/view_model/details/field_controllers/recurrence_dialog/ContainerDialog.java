/*
 * Dialog that edits a Recurrence read from its input bundle. A spinner picks the segment kind
 * (day, week, month or year), and the matching page fragment is shown in a child container. Each
 * page edits the recurrence's current segment and calls back onPageUpdated, which refreshes the
 * next-event text and, for user edits, calls set(true). OK returns the recurrence as a bundle
 * through DialogHelper, while the Cancel button and a dialog cancel report cancellation. Both
 * record the exit state on the TransactedFragmentSupporter.
 */
package com.fenbemex.todo.view_model.details.field_controllers.recurrence_dialog;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.model.task_fields.recurrence.Recurrence;
import com.fenbemex.todo.model.task_fields.recurrence.SegmentSelector;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.ViewCommon;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view.spinner.SpinnerWidget;
import com.fenbemex.todo.view_model.details.TransactedFragmentSupporter;

/**
 * Контейнер страниц с настроечными параметрами повторения
 */

public class ContainerDialog extends DialogFragment implements
        View.OnClickListener,
        BasePageFragment.OnPageUpdateListener {

    /**
     * Constant ids let onClick switch on them directly.
     */
    static final int BUTTON_OK = R.id.recurrence_buttonOk;
    static final int BUTTON_CANCEL = R.id.recurrence_buttonCancel;
    static final int NEXT_DATE = R.id.recurrence_repeatDate;

    private TextView mNextDate;
    private Recurrence mRecurrence;
    TransactedFragmentSupporter mTransactor;

    // Currently showed segment
    private SegmentSelector mShowedSegment = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Spinner spinSegments;
        ViewGroup page;
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mRecurrence = (Recurrence) BundleWrapper.getDBObject(DialogHelper.inParameter(this));
        // getView() returns the fragment's view only after onCreateView returns, so page is null
        // here and inflate returns the unattached layout root.
        page = (ViewGroup) getView();

        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_rec_page_container, page);

        mTransactor = new TransactedFragmentSupporter(this, savedInstanceState, fragmentView);

        mNextDate = fragmentView.findViewById(NEXT_DATE);

        // init period dialog selector
        spinSegments = fragmentView.findViewById(R.id.recurrence_page_selector);
        // The spinner starts at the recurrence's current selector; later selections reach
        // SegmentSpinner.onItemSelected, which switches pages.
        new SegmentSpinner(spinSegments, SegmentSelector.values(), mRecurrence.getSegmentSelector())
                .getSpinner()
                .getBackground()
                .setColorFilter(ContextCompat.getColor(getContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);

        // if start time is not set
        if (!mRecurrence.isStartTimeSet()) {
            // Only when no start time is set does the next-date text get an info icon and a click
            // handler; a click then shows a warning snack.
            mNextDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_information_outline_grey600_18dp, 0);
            mNextDate.setOnClickListener(this);
        }

        fragmentView.findViewById(BUTTON_OK).setOnClickListener(this);
        fragmentView.findViewById(BUTTON_CANCEL).setOnClickListener(this);

        // Installs the initial page; after recreation, an existing child fragment is found by its
        // tag and reused.
        showPage(mRecurrence.getSegmentSelector());

        return fragmentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers cancellation without the Cancel button, such as the back key.
        mTransactor.setFinishState(TransactedFragmentSupporter.ExitState.CANCEL);
        DialogHelper.doCancel(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()) {
            case BUTTON_CANCEL:
                getDialog().dismiss();
                mTransactor.setFinishState(TransactedFragmentSupporter.ExitState.CANCEL);
                DialogHelper.doCancel(this);
                break;
            case BUTTON_OK:
                getDialog().dismiss();
                // Marks the recurrence as set before it is bundled and returned to the caller.
                mRecurrence.set(true);              // save changes
                DialogHelper.doOk(this, BundleWrapper.toBundle(mRecurrence));
                mTransactor.setFinishState(TransactedFragmentSupporter.ExitState.OK);
                break;
            case NEXT_DATE:
                Snack.show(getView(), R.string.taskDetails_warn_recurrence);
                break;
        }
    }

    @Override
    public void onPageUpdated(boolean forSave) {
        // Runs on every page update, including the forSave=false refresh that each page sends
        // while it is being created.
        mNextDate.setText(mRecurrence.getNextEvent().toString());
        if (forSave)
            mRecurrence.set(true);
    }

    private void showPage(SegmentSelector selector) {
        // Skips repeated requests for the page already shown, such as the spinner reporting the
        // selection that is already displayed.
        if (mShowedSegment == selector)
            return;

        TSystem.debug(this, "showPage: " + selector.name());

        mShowedSegment = selector;
        // The tag is the selector's enum name, for example "WEEK", so each kind has at most one
        // reusable child fragment.
        BasePageFragment page = getPageFragment(selector.name());
        if (page == null)
            page = createPage(selector);
        // Parameters are set even on a reused page, so it always edits the recurrence's current
        // segment and reports back to this dialog.
        page.setParams(mRecurrence.getCurrentSegment(), this);
        setPage(page, selector.name());
    }

    // create page depends on input segment
    private BasePageFragment createPage(SegmentSelector segment) {
        TSystem.debug(this, "createPage: " + segment.name());

        BasePageFragment result;
        switch (segment) {
            case DAY:
                result = new DayFragment();
                break;
            case WEEK:
                result = new WeekFragment();
                break;
            case MONTH:
                result = new MonthFragment();
                break;
            case YEAR:
                result = new YearFragment();
                break;
            default:
                // Reached only by a SegmentSelector value other than the four handled above.
                throw new AssertionError("unexpected segmentSelector");
        }
        return result;
    }

    // search existing page by name
    private BasePageFragment getPageFragment(String tag) {
        return (BasePageFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    // replace the current page with the given one
    private void setPage(BasePageFragment page, String tag) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.recurrence_layout_page, page, tag)
                .commit();

        // Runs the replace immediately so the page's view exists before this method returns.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Passes a null listener and overrides onItemSelected directly, so selection handling stays
     * inside the dialog.
     */
    private class SegmentSpinner extends SpinnerWidget<SegmentSelector> {
        SegmentSpinner(Spinner spinner, SegmentSelector[] values, SegmentSelector defValue) {
            super(spinner, values, defValue, null);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // A null item view is ignored, which avoids the cast below.
            if (view == null)
                return;

            ((TextView) view).setTextColor(ViewCommon.color(R.color.textColorPrimary));

            SegmentSelector selectedValue = mAdapter.getItem(pos);
            // The new selector is stored on the recurrence before showPage, which then reads
            // getCurrentSegment() for the page.
            if (mShowedSegment != selectedValue) {
                mRecurrence.setSegmentSelector(selectedValue);
                showPage(selectedValue);
            }
        }
    }
}
