/*
 * Wires up the about section of the settings screen. It shows a fixed version string, and a long
 * press on that string toggles a persisted log-saving flag and reports the new state in a
 * snackbar. A tap on the what's-new row opens the release notes dialog.
 */
package com.fenbemex.todo.view_model.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.todo.common.BundleWrapper;
import com.fenbemex.todo.common.PersistentValues;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.Snack;
import com.fenbemex.todo.view.dialog.DialogHelper;
import com.fenbemex.todo.view_model.common.ReleaseNotesDlg;

/** О приложении */
class About {
    @SuppressLint("SetTextI18n")
    About(View root) {
        final TextView appVersion = root.findViewById(R.id.settings_appVersion);
        appVersion.setText("1.1.2.142");
        // долгое нажатие на версию переключает сохранение лога
        appVersion.setOnLongClickListener(v ->  {
            // The boolean returned by flip() on the stored "isLogSaved" flag (read with default
            // false) picks the message: true shows logFile_on, false shows logFile_off.
            Snack.show(appVersion, PersistentValues.getFile("Log").getBoolean("isLogSaved", false).flip() ? R.string.logFile_on : R.string.logFile_off);
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        });

        root.findViewById(R.id.settings_whats_new) .setOnClickListener(v -> DialogHelper.createDialog(new ReleaseNotesDlg(), BundleWrapper.toBundle(0)));
    }
}
