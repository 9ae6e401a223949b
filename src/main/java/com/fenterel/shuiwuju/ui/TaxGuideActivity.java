/*
 * Shows one button for each category fetched from the server, with either guide categories or
 * service categories. The intent's KEY_TYPE holds a string resource id that is both the screen
 * title and the switch between the two lists; the static factory methods set it. Both loaders fill
 * guideTypeList and call populate, which rebuilds the container. Each button opens
 * TaxGuideListActivity with an intent built for the same kind of category.
 */
package com.fenterel.shuiwuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.TaxGuideListActivity;
import com.fenterel.shuiwuju.data.old.TaxGuideType;
import com.fenterel.shuiwuju.http.ModelResponseHandler;
import com.google.gson.JsonElement;

import info.telnozo.android.http.ModelResponseException;

import java.util.List;

public class TaxGuideActivity extends SwjActivity {
    public  static final String KEY_TYPE = "TYPE";
    @InjectView(R.id.container)LinearLayout mContainer;
    List<TaxGuideType> guideTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_guide);
        ButterKnife.inject(this);
        // setTitle(int) takes the type as a string resource id, so the title shows title_guide or
        // title_service_specifications.
        int type = getType();
        setTitle(type);
        // Any type other than title_guide loads service categories.
        if(type== R.string.title_guide){
            loadGuideTypeList();
        }else {
            loadServiceTypeList();
        }
    }

    private int getType(){
        // When the extra is missing, the guide list is shown.
        return getIntent().getIntExtra(KEY_TYPE,R.string.title_guide);
    }


    private void loadServiceTypeList(){
        showProgressDialog();
        mClient.serviceType(this,new ModelResponseHandler<TaxGuideType>(TaxGuideType.class) {

            @Override
            public void onSuccess(int status, List<TaxGuideType> models) {
                dismissProgressDialog();
                guideTypeList = models;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void loadGuideTypeList(){
        showProgressDialog();

        mClient.guideType(this, new ModelResponseHandler<TaxGuideType>(TaxGuideType.class) {
            @Override
            public void onSuccess(int status, List<TaxGuideType> models) {
                dismissProgressDialog();
                guideTypeList = models;
                populate();
            }

            @Override
            public void onFailure(ModelResponseException e, JsonElement errorResponse) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void populate(){
        // Old buttons are removed first, so a second load does not add duplicates.
        mContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        for (TaxGuideType guideType:guideTypeList){
            mContainer.addView(createItem(inflater,guideType));
        }
    }



    private View createItem(LayoutInflater inflater,final TaxGuideType type){
        // The container is passed for layout parameters but the view is not attached, since
        // populate adds it; the item layout's root must be a Button for the cast below.
        View v = inflater.inflate(R.layout.item_tax_guide,mContainer,false);
        ((Button)v).setText(type.categoryname);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getType reads the same intent extra as onCreate, so each button opens the kind
                // of list its category was loaded for.
                if(getType() == R.string.title_guide){
                    startActivity(TaxGuideListActivity.createIntentFromGuideType(TaxGuideActivity.this,type));
                }else {
                    startActivity(TaxGuideListActivity.createIntentFromServiceType(TaxGuideActivity.this,type));
                }
            }

        });
        return v;
    }

    /**
     * Stores the guide title resource as the type, which makes onCreate load guide categories.
     */
    public static Intent createShowGuideIntent(Context context){
        Intent intent = new Intent(context,TaxGuideActivity.class);
        intent.putExtra(KEY_TYPE, R.string.title_guide);
        return intent;
    }

    /**
     * Stores the service title resource as the type, which makes onCreate load service categories.
     */
    public static Intent createShowServiceIntent(Context context){
        Intent intent = new Intent(context,TaxGuideActivity.class);
        intent.putExtra(KEY_TYPE, R.string.title_service_specifications);
        return intent;
    }
}
