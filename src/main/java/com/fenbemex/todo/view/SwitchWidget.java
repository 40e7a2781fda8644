package com.fenbemex.todo.view;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.fenbemex.todo.common.Accessor;

/**
 * Обертка вокруг Switch
 */
public class SwitchWidget implements CompoundButton.OnCheckedChangeListener {

    private Switch mSwitch;
    private Accessor<Boolean> mAccessor;
    /**
     * False only inside update(), so state set from the accessor is not written back to it.
     */
    private boolean isManualChange = true;

    /**
     * Обертка вокруг Switch. Обеспечивает правильную установку состояние Switch
     * @param swtch Обернутый Switch
     * @param accessor Аксессор, из которого берется состояние Switch и в который
     *                  записывается состояние при изменении пользователем
     */
    public SwitchWidget (Switch swtch, Accessor<Boolean> accessor) {
        mSwitch = swtch;
        mAccessor = accessor;

        // The listener is registered before the first update, which is why update must clear the
        // flag.
        mSwitch.setOnCheckedChangeListener(this);

        update();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isManualChange) {
            mAccessor.set(isChecked);
        }
    }

    /**
     * Обновляет состояние switch в соответствии с настройками
     */
    public void update() {
        isManualChange = false;
        mSwitch.setChecked(mAccessor.get());
        isManualChange = true;
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    /**
     * Устанавливает Switch в состояние, обратное значению аксессора
     */
    public void flip() {
        // The flag stays true here, so a change is written to the accessor like a user toggle. If
        // the switch already shows the opposite value, no change event fires and nothing is
        // written.
        mSwitch.setChecked(!mAccessor.get());
    }

}
