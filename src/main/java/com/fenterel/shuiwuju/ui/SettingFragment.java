/*
 * Shows the settings page: the current user's name and round avatar, plus entries for update
 * check, feedback, help and about. onCreateView reads the user from UserHelper into mUser, binds
 * the views and calls populate. Tapping the avatar or name opens login when no one is signed in
 * and user info otherwise, and onActivityResult reads UserHelper again on return and redraws.
 * mUser decides both the click target and what populate draws, so it must be refreshed before
 * populate runs. Views are unbound in onDestroyView, which is why the image callbacks check avatar
 * for null.
 */
package com.fenterel.shuiwuju.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.TaxGuideListActivity;
import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.User;
import com.fenterel.shuiwuju.http.SwjClient;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import info.telnozo.android.app.BaseFragment;
import info.telnozo.lruimage.LruImage;
import info.telnozo.lruimage.LruImageException;
import info.telnozo.lruimage.LruImageTask;
import info.telnozo.lruimage.WebImage;

public class SettingFragment extends BaseFragment<SwjClient> {
    /**
     * Login uses 33 and user info uses 34; the two must stay distinct because onActivityResult
     * switches on them.
     */
    private static final int REQUEST_CODE_USER_INFO = 34;
    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.user)
    TextView user;
    @InjectView(R.id.btn_check_update)
    TextView btnCheckUpdate;
    @InjectView(R.id.btn_feedback)
    TextView btnFeedback;
    @InjectView(R.id.btn_help)
    TextView btnHelp;
    @InjectView(R.id.btn_about)
    TextView btnAbout;
    /**
     * Null means no one is signed in, which picks both the text shown and the screen a tap opens.
     */
    private User mUser;
    public static final int REQUEST_CODE_LOGIN = 33;

    /**
     * An empty argument bundle is set, so getArguments is non-null in onCreate.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingFragment() {}


    @OnClick(R.id.btn_help)
    public void help(View v){
        startActivity(TaxGuideListActivity.createIntentFromHelp(getActivity()));

    }

    @OnClick(R.id.btn_feedback)
    public void feedback(View v){
        startActivity(new Intent(getActivity(),FeedbackActivity.class));
    }
    @OnClick(R.id.btn_about)
    public void about(View v){
        startActivity(new Intent(getActivity(),AboutActivity.class));
    }

    @OnClick({R.id.avatar, R.id.user})
    public void user(View v) {
        if (mUser == null) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
        } else {
            startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), REQUEST_CODE_USER_INFO);
        }
    }

    @OnClick(R.id.btn_check_update)
    public void checkUPdate(View v) {
        // The listener is set before the check starts so this check's answer reaches it. Status 0
        // opens the update dialog, 1 to 3 show toasts, and any other status shows nothing.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                        break;
                    case 1: // has no update
                        showToast("没有更新");
                        break;
                    case 2: // none wifi
                        showToast("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: // time out
                        showToast("超时");
                        break;
                }
            }
        });
        // Starts the check; its outcome arrives later on the listener set above.
        UmengUpdateAgent.forceUpdate(getActivity());
    }

    private void doLogout() {
        // The stored user is cleared and mUser set to null before populate, so the page falls back
        // to the login prompt and the default picture.
        UserHelper.clear();
        mUser = null;
        populate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mUser is read before populate, which needs it to choose the name text and avatar.
        mUser = UserHelper.user();
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before populate, since populate writes into avatar and user.
        ButterKnife.inject(this, v);
        populate();
        return v;
    }

    /**
     * Sets the name line from mUser. The avatar view shows the default picture until a signed-in
     * user's non-null avatar has loaded.
     */
    private void populate() {
        // The default picture is set first, so a previous user's avatar never stays visible while
        // a new one loads or when the new user has none.
        avatar.setImageResource(R.drawable.ic_default_user);
        if (mUser == null) {
            user.setText(R.string.click_to_login);
        } else {
            user.setText(mUser.usercode);
            if (mUser.avatar != null) {
                LruImageTask imageTask = new LruImageTask(getActivity(), new WebImage(mUser.avatar), new LruImageTask.OnCompleteListener() {
                    @Override
                    public void onSuccess(LruImage image, Bitmap bitmap) {
                        // The page may have gone, and its views with it, before the image came.
                        if (avatar == null) {
                            return;
                        }
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        drawable.setAntiAlias(true);
                        // Half the intrinsic width as corner radius makes a square bitmap round.
                        // Integer division applies: a 96-pixel-wide image gets radius 48, a
                        // 95-pixel one 47.
                        drawable.setCornerRadius(drawable.getIntrinsicWidth()/2);
                        avatar.setImageDrawable(drawable);
                    }

                    @Override
                    public void onFailure(LruImage image, LruImageException e) {
                        if (avatar != null) {
                            avatar.setImageResource(R.drawable.ic_default_user);
                        }
                    }

                    @Override
                    public void cancel() {
                        if (avatar != null) {
                            avatar.setImageResource(R.drawable.ic_default_user);
                        }
                    }
                });
                // The load runs asynchronously, so the callbacks above may fire after
                // onDestroyView has set avatar to null.
                imageTask.execute();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After login the user is read again from UserHelper whatever the resultCode. After user
        // info, only RESULT_UPDATE_INFO and RESULT_LOGOUT trigger a refresh.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                mUser = UserHelper.user();
                populate();
                break;
            case REQUEST_CODE_USER_INFO:
                // Any other result from user info leaves the page as it is.
                switch (resultCode) {
                    case UserInfoActivity.RESULT_UPDATE_INFO:
                    case UserInfoActivity.RESULT_LOGOUT:
                        mUser = UserHelper.user();
                        populate();
                        break;
                }
                break;
            default:
                // Request codes this fragment does not own go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the image callbacks in populate test avatar for null because of
        // this.
        ButterKnife.reset(this);
    }

}
