/*
 * Wraps a SeekBar. It sets a starting progress and then passes only user-made progress changes to
 * one listener.
 */
package com.fenbemex.todo.view;

import android.widget.SeekBar;

/**
 * Обертка SeekBar
 */
public class SeekWidget implements SeekBar.OnSeekBarChangeListener {
    private SeekBar mSeekBar;
    private SeekWidgetListener mListener;

    public interface SeekWidgetListener {
        void onProgressChanged(int progress);
    }

    public SeekWidget(SeekBar seekBar, int defaultProgress, SeekWidgetListener listener) {
        mSeekBar = seekBar;
        // Set before this object is registered as the listener, so the starting value is never
        // reported.
        mSeekBar.setProgress(defaultProgress);
        mListener = listener;

        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made in code arrive with fromUser false and are dropped here.
        if(fromUser) {
            mListener.onProgressChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }
}
