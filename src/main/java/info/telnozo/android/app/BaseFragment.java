/*
 * Plain fragment base that requires a BaseActivity host. It takes the host's client in
 * onActivityCreated and nulls it in onDetach, and it logs every lifecycle callback it overrides
 * under a tag built from the concrete class. Its helpers for progress dialogs, toasts and common
 * exceptions delegate to the host activity. Each helper guards on isAttached, so after detaching
 * it is a no-op, or returns false for exception handling.
 */
package info.telnozo.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.telnozo.android.http.BaseClient;
import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.LogUtils;

public class BaseFragment<T extends BaseClient> extends Fragment {
  /**
   * Built from getClass(), so subclasses get their own tag without overriding anything.
   */
  protected final String TAG = LogUtils.makeLogTag(getClass());

  protected T mClient;

  @Override
  public void onAttach(Activity activity) {
    // This check runs before super.onAttach, so a wrong host fails fast and getBaseActivity's
    // unchecked cast stays valid while attached.
    if (!(activity instanceof BaseActivity)) {
      throw new ClassCastException(this + " must attach to BaseActivity");
    }
    super.onAttach(activity);
    d(LogUtils.getMethodName());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    d(LogUtils.getMethodName());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Before this call mClient is null, including in onAttach, onCreate and onCreateView, and it
    // becomes null again after onDetach.
    mClient = getBaseActivity().getClient();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    d(LogUtils.getMethodName());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    d(LogUtils.getMethodName());
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onResume() {
    super.onResume();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onPause() {
    super.onPause();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onStop() {
    super.onStop();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    d(LogUtils.getMethodName());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the client here keeps the fragment from holding it past its attachment.
    mClient = null;
    d(LogUtils.getMethodName());
  }

  public View findViewById(int id) {
    // The fragment's own view hierarchy wins. Without a view it searches the activity while
    // attached, and otherwise returns null.
    return getView() != null ? getView().findViewById(id) : (
        isAttached() ? getActivity().findViewById(id) : null
    );
  }

  public boolean handleCommonException(ModelResponseException exp) {
    // A detached fragment reports false here and never reaches the activity.
    return isAttached() ? getBaseActivity().handleCommonException(exp) : false;
  }

  public void showProgressDialog() {
    if (isAttached()) {
      getBaseActivity().showProgressDialog();
    }
  }

  public void dismissProgressDialog() {
    if (isAttached()) {
      getBaseActivity().dismissProgressDialog();
    }
  }

  public void showToast(String text) {
    if (isAttached()) {
      getBaseActivity().showToast(text);
    }
  }

  public void showToast(int resId) {
    if (isAttached()) {
      getBaseActivity().showToast(resId);
    }
  }

  public boolean isAttached() {
    return getActivity() != null;
  }

  public BaseActivity<T> getBaseActivity() {
    return (BaseActivity<T>) getActivity();
  }

  protected void d(String msg) {
    LogUtils.LOGD(TAG, msg);
  }

  protected void d(String msg, Throwable ex) {
    LogUtils.LOGD(TAG, msg, ex);
  }
}
