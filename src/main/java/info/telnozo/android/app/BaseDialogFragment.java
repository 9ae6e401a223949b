/*
 * Dialog fragment base that must be hosted by a BaseActivity. It borrows the activity's client
 * once the activity is created and clears it on detach, and it logs each lifecycle callback under
 * a per-class tag. Progress-dialog, toast and common-exception handling are forwarded to the host
 * activity. Each forwarding helper checks isAttached first, so while detached it does nothing or
 * returns false instead of failing.
 */
package info.telnozo.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.telnozo.android.http.BaseClient;
import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.LogUtils;

public class BaseDialogFragment<T extends BaseClient> extends DialogFragment {
  /**
   * The tag comes from the runtime class, so each subclass logs under its own name.
   */
  protected final String TAG = LogUtils.makeLogTag(getClass());
  protected T mClient;

  @Override
  public void onAttach(Activity activity) {
    // Any host that is not a BaseActivity is rejected before super runs, so the cast in
    // getBaseActivity holds while the fragment is attached.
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
    // mClient stays null until this point and again after onDetach, so code in onAttach, onCreate
    // or onCreateView sees null.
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
    // The reference is dropped so the detached fragment no longer holds the activity's client.
    mClient = null;
    d(LogUtils.getMethodName());
  }

  public View findViewById(int id) {
    // Searches the fragment's own view first, then falls back to the whole activity layout while
    // attached, and otherwise returns null.
    return getView() != null ? getView().findViewById(id) : (
        isAttached() ? getActivity().findViewById(id) : null
    );
  }

  public boolean handleCommonException(ModelResponseException exp) {
    // Returns false when detached, without consulting any activity.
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
