/*
 * A dialog that shows the clause and reports whether the user agrees. onAttach requires the host
 * activity to implement Holder. onCreateDialog inflates the layout, injects the views and builds
 * the dialog, and onResume starts the fetch, whose success calls populate. The agree and disagree
 * buttons report true or false through onClauseResult. onDestroyView resets the injected views,
 * and the success callback checks for that reset before it fills them.
 */
package com.fenterel.shuiwuju.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.SwjApplication;
import com.fenterel.shuiwuju.data.old.Clause;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.fenterel.shuiwuju.http.SwjClient;
import com.google.gson.JsonElement;

import info.telnozo.android.app.BaseDialogFragment;
import info.telnozo.android.http.ModelResponseException;

public class ClauseFragment extends BaseDialogFragment<SwjClient> {

    /**
     * Implemented by the host activity, which receives the user's answer.
     */
    public interface Holder {
        void onClauseResult(boolean agree);
    }

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.webView)
    WebView mWebView;

    private Clause mClause;

    private Holder mHolder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast happens here so that a host without Holder fails at attach time instead of
            // at the first button tap.
            mHolder = (Holder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mHolder");
        }
    }

    /**
     * Runs on every onResume, so returning to the dialog fetches and fills the clause again.
     */
    private void loadData() {
        showProgressDialog();
        mClient.findClause(getActivity(), new ModelResponseHandler<Clause>(Clause.class) {

            @Override
            public void onSuccess(int statusCode, Clause model) {
                dismissProgressDialog();
                mClause = model;
                // A dialog closed before the answer came has reset its views: the answer is dropped.
                if (mTitle != null) {
                    populate();
                }
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                // After a failure the dialog stays open with empty views, and both buttons still
                // report an answer.
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Relies on the views injected in onCreateDialog; loadData skips it once onDestroyView has
     * reset them.
     */
    private void populate() {
        mTitle.setText(mClause.title);
        final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        String content = XML_HEADER + mClause.content;

        mWebView.loadDataWithBaseURL("http://203.0.113.10:8070/", content, "text/html", "UTF-8", null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog attaches the view itself through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_clause, null, false);
        ButterKnife.inject(this, view);

        // The WebView is set up here, before any fetch can fill it.
        SwjApplication.setupWebView(getActivity(), mWebView);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_activity_clause)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    // Each button casts the host again and reports its answer. The AlertDialog
                    // then closes the dialog itself.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((Holder) getActivity()).onClauseResult(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((Holder) getActivity()).onClauseResult(false);
                    }
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch starts here rather than in onCreateDialog, so every resume asks the server
        // again.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting sets mTitle and mWebView back to null, which is what the success check in
        // loadData depends on.
        ButterKnife.reset(this);
    }
}
