/*
 * Shows the six tax school entries as a grid of buttons and starts a different screen for each
 * tapped position. TITLE_IDS and ICON_IDS both go to GridButtonAdapter, which builds the cells.
 * The click listener maps the raw position straight to an activity, so the array order and the
 * switch cases must stay in step. Instances are created through newInstance, which attaches an
 * empty argument Bundle.
 */
package com.fenterel.shuiwuju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.http.SwjClient;

import info.telnozo.android.app.BaseFragment;

/**
 * Grid of tax school entries.
 * Use the {@link TaxSchoolFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaxSchoolFragment extends BaseFragment<SwjClient> {

    /**
     * Titles for the grid cells, index-matched with ICON_IDS, running from introduction at index 0
     * to my courses at index 5. The position switch in onCreateView relies on this order.
     */
    private static final int[] TITLE_IDS = {R.string.title_introduction,
            R.string.title_course_notice, R.string.title_video,
            R.string.title_download, R.string.title_student_login, R.string.title_my_courses
    };
    /**
     * Icons for the grid cells. They must have the same length and order as TITLE_IDS, because
     * GridButtonAdapter receives both arrays side by side.
     */
    private static final int[] ICON_IDS = {R.drawable.ic_introduction,
            R.drawable.ic_course_notice, R.drawable.ic_video,
            R.drawable.ic_download, R.drawable.ic_student_login, R.drawable.ic_my_course
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TaxSchoolFragment.
     */
    public static TaxSchoolFragment newInstance() {
        TaxSchoolFragment fragment = new TaxSchoolFragment();
        Bundle args = new Bundle();
        // The empty Bundle means getArguments() in onCreate returns non-null for any instance
        // built here.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, for example
     * after a configuration change.
     */
    public TaxSchoolFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tax_school, container, false);
        GridView grid = (GridView) v.findViewById(R.id.container);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch uses the raw position, so position 3 (download) opens
                // TaxFileListActivity. If TITLE_IDS is reordered without changing these cases,
                // taps go to the wrong screen.
                switch (position) {
                    case 0: {
                        startActivity(new Intent(getActivity(), TaxSchoolListActivity.class));
                    }
                    break;
                    case 1: {
                        startActivity(new Intent(getActivity(), TaxCourseNoticeActivity.class));
                    }
                    break;
                    case 2: {
                        startActivity(new Intent(getActivity(), TaxVideoListActivity.class));
                    }
                    break;
                    case 3: {
                        startActivity(new Intent(getActivity(), TaxFileListActivity.class));
                    }
                    break;
                    // Student login opens no screen; it only shows a toast.
                    case 4: {
                        showToast("此功能研发中");
                    }
                    break;
                    // Position 5 is the my courses entry, the last in TITLE_IDS.
                    case 5: {
                        startActivity(new Intent(getActivity(), TaxSubscribeActivity.class));
                    }
                    break;
                }
            }
        });
        // The two arrays passed here carry the shared order that ties each cell to a case in the
        // switch above.
        GridButtonAdapter gridAdapter = new GridButtonAdapter(getActivity(),
                TITLE_IDS, ICON_IDS);
        grid.setAdapter(gridAdapter);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
