/*
 * Binds the settings fragment's views and click handlers. inject looks up each required view by id
 * in source, stores it in the matching field of target, and attaches a debounced click listener
 * that passes the clicked view to a method of target. The avatar and user views share the handler
 * user. reset clears all six fields, so inject must run again before any of them is used.
 */
package com.fenterel.shuiwuju.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenterel.shuiwuju.R;

public class SettingFragment$$ViewInjector<T extends SettingFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the given description, when the id is missing from
        // source, so each of these six ids must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'user'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a quick double tap does not call user twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.user(p0);
            }
        });
        // The name line uses the same handler as the avatar, so tapping either one leads to the
        // same choice between login and user info.
        view = finder.findRequiredView(source, R.id.user, "field 'user' and method 'user'");
        target.user = finder.castView(view, R.id.user, "field 'user'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.user(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_check_update, "field 'btnCheckUpdate' and method 'checkUPdate'");
        target.btnCheckUpdate = finder.castView(view, R.id.btn_check_update, "field 'btnCheckUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkUPdate(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_feedback, "field 'btnFeedback' and method 'feedback'");
        target.btnFeedback = finder.castView(view, R.id.btn_feedback, "field 'btnFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedback(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'help'");
        target.btnHelp = finder.castView(view, R.id.btn_help, "field 'btnHelp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.help(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_about, "field 'btnAbout' and method 'about'");
        target.btnAbout = finder.castView(view, R.id.btn_about, "field 'btnAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.about(p0);
            }
        });
    }
    @Override
    public void reset(T target) {
        target.avatar = null;
        target.user = null;
        target.btnCheckUpdate = null;
        target.btnFeedback = null;
        target.btnHelp = null;
        target.btnAbout = null;
    }
}
