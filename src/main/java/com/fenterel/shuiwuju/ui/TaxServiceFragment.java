/*
 * Shows the tax service entries as a grid and starts the matching screen on tap. Unlike the tax
 * school grid, the click listener looks up the title resource at the tapped position and switches
 * on that id. Reordering TITLE_IDS together with ICON_IDS therefore keeps each cell's target. The
 * two license entries share BusinessLicenseActivity, and the download entry passes a type extra to
 * TaxFileListActivity. Instances are created through newInstance with an empty argument Bundle.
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
import com.fenterel.shuiwuju.data.Business;
import com.fenterel.shuiwuju.http.SwjClient;

import info.telnozo.android.app.BaseFragment;

/**
 * Grid of tax service entries.
 * Use the {@link TaxServiceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaxServiceFragment extends BaseFragment<SwjClient> {

    /**
     * Five titles, index-matched with ICON_IDS. An entry opens a screen only if its id appears
     * here and has a case in the switch below.
     */
    private static final int[] TITLE_IDS = {R.string.title_declaration,
            R.string.title_fbl_issue, R.string.title_fbl_cancellation,
            R.string.title_business_query, R.string.title_download
    };
    /**
     * Icons in the same order as TITLE_IDS; GridButtonAdapter receives both arrays together.
     */
    private static final int[] ICON_IDS = {R.drawable.ic_declaration,
            R.drawable.ic_fbl_issue, R.drawable.ic_fbl_cancellation,
            R.drawable.ic_business_query, R.drawable.ic_download
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TaxServiceFragment.
     */
    public static TaxServiceFragment newInstance() {
        TaxServiceFragment fragment = new TaxServiceFragment();
        Bundle args = new Bundle();
        // The empty Bundle makes getArguments() non-null in onCreate.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public TaxServiceFragment() {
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
        View v = inflater.inflate(R.layout.fragment_tax_service, container, false);
        GridView grid = (GridView) v.findViewById(R.id.container);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is turned into its title id before dispatch. For example, position
                // 1 gives R.string.title_fbl_issue and opens the license screen with BTYPE_ISSUE.
                // A title with no matching case does nothing.
                switch (TITLE_IDS[position]) {
                    case R.string.title_guide: {
                        startActivity(new Intent(getActivity(), TaxGuideActivity.class));
                    }
                    break;
                    case R.string.title_declaration: {
                        startActivity(new Intent(getActivity(), DeclarationActivity.class));
                    }
                    break;
                    // Issue and cancellation open the same screen with the same action. Only
                    // KEY_BTYPE differs.
                    case R.string.title_fbl_issue: {
                        Intent intent = new Intent(getActivity(), BusinessLicenseActivity.class);
                        intent.setAction(BusinessLicenseActivity.ACTION_NEW_BUSINESS);
                        intent.putExtra(BusinessLicenseActivity.KEY_BTYPE, Business.BTYPE_ISSUE);
                        startActivity(intent);
                    }
                    break;
                    case R.string.title_fbl_cancellation: {
                        Intent intent = new Intent(getActivity(), BusinessLicenseActivity.class);
                        intent.setAction(BusinessLicenseActivity.ACTION_NEW_BUSINESS);
                        intent.putExtra(BusinessLicenseActivity.KEY_BTYPE, Business.BTYPE_CANCEL);
                        startActivity(intent);
                    }
                    break;
                    // The business query entry opens BusinessListActivity with no extras.
                    case R.string.title_business_query:
                        startActivity(new Intent(getActivity(), BusinessListActivity.class));
                        break;
                    case R.string.title_download:
                        // TYPE_BUSINESS is passed here. The tax school grid opens TaxFileListActivity
                        // without this extra.
                        Intent i = new Intent(getActivity(), TaxFileListActivity.class);
                        i.putExtra(TaxFileListActivity.KEY_TYPE, TaxFileListActivity.TYPE_BUSINESS);
                        startActivity(i);
                        break;
                }
            }
        });
        // Only the index alignment between the two arrays matters here, since dispatch reads
        // TITLE_IDS directly rather than relying on the position itself.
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
