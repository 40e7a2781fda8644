/*
 * Binds the executors auto-clear setting to a switch, and makes both text labels beside it toggle
 * the same switch.
 */
package com.fenbemex.todo.view_model.settings;

import android.view.View;

import com.fenbemex.todo.model.Settings;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.SwitchWidget;

class Etc implements View.OnClickListener {
    /**
     * Bound to Settings.getEtc().executorsAutoClear when it is created.
     */
    private SwitchWidget mExecutorsClear;

    Etc(View root) {
        mExecutorsClear = new SwitchWidget(root.findViewById(R.id.settings_autoClearSwitch), Settings.getEtc().executorsAutoClear);
        root.findViewById(R.id.settings_autoClearLabel1).setOnClickListener(this);
        root.findViewById(R.id.settings_autoClearLabel2).setOnClickListener(this);
    }

    // включение/исключение при нажатии по строке с надписью
    @Override
    public void onClick(View view) {
        // Any tap on either label flips the switch, just as a tap on the switch itself does.
        mExecutorsClear.flip();
    }
}
