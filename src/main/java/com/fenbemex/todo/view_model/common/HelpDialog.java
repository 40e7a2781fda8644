/*
 * Shows a full-screen help dialog whose body is a list built from the static Help structure. Each
 * category title is followed by its articles. Tapping an article opens an AlertDialog that shows
 * either the article's text or a layout looked up by name. A toolbar button closes the dialog, and
 * the feedback view opens a mail-app chooser with a prefilled message.
 */
package com.fenbemex.todo.view_model.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbemex.todo.common.TSystem;
import com.fenbemex.todo.model.Help;
import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.dialog.BaseFullScreenDialog;

/** Отображение окна помощи */
public class HelpDialog extends BaseFullScreenDialog {

    /**
     * Built once when the class loads, from the raw help resource and the locale code at that
     * moment, so a later locale change does not rebuild it.
     */
    static final Help STRUCTURE = new Help(R.raw.help, TSystem.getLocaleCode());

    public HelpDialog() {
        super(R.layout.fs_dlg_toolbar_part, R.layout.fs_dlg_help);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // тулбар
        getToolBar().setRightButton(ToolBar.ButtonIcon.NONE);
        getToolBar().setTitle(R.string.listMenu_help);
        getToolBar().setButtonClickListener(new ToolBar.OnButtonClickListener() {
            @Override
            public void onClick(ToolBar.ButtonIcon button) {
                // The listener ignores which button was pressed, so any toolbar button click
                // dismisses the dialog.
                getDialog().dismiss();
            }
        });

        // обраб. фидбека
        view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        // создаем список
        final ViewGroup layout = view.findViewById(R.id.help_list_layout);
        for (final Help.Category cat: STRUCTURE.getCategories()) {
            // Inflated with attachToRoot false so the TextView itself is returned and can be cast.
            // It is then added by hand, so categories and their articles appear interleaved in the
            // order of the structure.
            final TextView category = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_help_category, layout, false);
            category.setText(cat.getTitle());
            layout.addView(category);

            for (final Help.Article article: cat.getArticles()) {
                final TextView articleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_help_article, layout, false);
                articleView.setText(article.getTitle());
                articleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The article variable is final so each anonymous listener captures its
                        // own article.
                        showArticle(article);
                    }
                });
                layout.addView(articleView);
            }

        }

        return view;
    }

    private void showArticle(Help.Article article) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(article.getTitle());

        if(article.isTextType())
            builder.setMessage(article.getContent());
        else {
            // Resolves the article's layout by its resource name in this app's package.
            // getIdentifier returns 0 when no such layout exists.
            int layoutId = getResources().getIdentifier(article.getLayout(), "layout", getActivity().getPackageName());
            builder.setView(layoutId);
        }

        builder.show();
    }

    /** Запускает mailer для отправки сообщения разработчикам */
    private void sendFeedback() {
        String to = getString(R.string.mail);
        String subject = getString(R.string.help_subject);
        String body = getString(R.string.help_body)
                + "\n\n=========\nSystem info: [1.1.2.142] [" + Build.VERSION.RELEASE + "] [" + Build.MANUFACTURER + " " + Build.MODEL + "]";

        // Subject and body are URI-encoded so that spaces, newlines or '&' in them do not break
        // the mailto query.
        String uri = "mailto:" + to + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse(uri));

        // Wrapped in a chooser so the user picks which mail app handles the message.
        startActivity(Intent.createChooser(email, getString(R.string.mail_chooser)));
    }

}
