/*
 * A base for activities, parameterised by the client type a subclass returns from getClient.
 * onCreate stores that client in mClient, so subclass code after super.onCreate can issue requests
 * at once. A single progress dialog is created lazily and shared by every request of the activity.
 * onDestroy dismisses it so it never outlives the window. The error helpers turn a
 * ModelResponseException's status code into text: handleCommonException covers only the network
 * cases, and showExceptionDialog covers any error.
 */
package info.telnozo.android.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import info.telnozo.android.Config;
import info.telnozo.android.http.BaseClient;
import info.telnozo.android.http.ModelResponseException;
import info.telnozo.android.util.LogUtils;

/**
 * Activity with a client and the common UI helpers: progress dialog, toasts and error messages.
 */
public abstract class BaseActivity<T extends BaseClient> extends AppCompatActivity {
  /**
   * Built from the runtime class, so each subclass logs under its own name.
   */
  protected final String TAG = LogUtils.makeLogTag(getClass());

  protected T mClient;

  private ProgressDialog mProgressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getClient is called on every onCreate, so a recreated activity gets its client afresh.
    mClient = getClient();
    // Logs the caller's method name, here "onCreate", and only when debug logging is on.
    d(LogUtils.getMethodName());
    // Automatic update checks run once per task, from its first screen.
    if (Config.UMENG_ENABLE && Config.UMENG_AUTO_UPDATE && savedInstanceState == null && isTaskRoot()) {
      checkUpdate();
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissing first keeps a still-visible dialog from being left on the destroyed window.
    dismissProgressDialog();
    super.onDestroy();
    d(LogUtils.getMethodName());
  }

  /**
   * The up button closes the screen.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public abstract T getClient();

  /**
   * Hook for an update check; does nothing here.
   */
  protected void checkUpdate() {
  }

  public void showProgressDialog() {
    // A finishing activity gets no dialog.
    if (isFinishing()) {
      return;
    }
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setMessage("请稍候…");
      // Back cannot cancel it, so only dismissProgressDialog closes it.
      mProgressDialog.setCancelable(false);
    }
    // Calls do not stack. A second show while the dialog is visible does nothing, and one dismiss
    // closes it.
    if (!mProgressDialog.isShowing()) {
      mProgressDialog.show();
    }
  }

  public void dismissProgressDialog() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

  public void showToast(String text) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }

  public void showToast(int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  /**
   * Network, time-out and connection errors are shown as a toast and count as handled; the
   * caller deals with every other error.
   */
  public boolean handleCommonException(ModelResponseException e) {
    // Example: a wrapped SocketTimeoutException carries ERROR_TIME_OUT, so its message is toasted
    // and true is returned. A code sent by the server returns false and shows nothing.
    switch (e.getStatusCode()) {
      case ModelResponseException.ERROR_NETWORK:
      case ModelResponseException.ERROR_TIME_OUT:
      case ModelResponseException.ERROR_CONNECTION:
        showToast(getFriendlyMessage(e));
        return true;
      default:
        return false;
    }
  }

  /**
   * A readable text for the local error codes; the exception's own message otherwise.
   */
  public String getFriendlyMessage(ModelResponseException e) {
    switch (e.getStatusCode()) {
      case ModelResponseException.ERROR_NETWORK:
        return "网络异常，请检查网络连接";
      case ModelResponseException.ERROR_TIME_OUT:
        return "网络超时，请稍后重试";
      case ModelResponseException.ERROR_CONNECTION:
        return "无法连接服务器，请检查网络连接";
      case ModelResponseException.ERROR_DATA_CONVERSION:
        return "服务器返回的数据有误";
      case ModelResponseException.ERROR_OBJECT_MAPPING:
        return "服务器返回的数据无法识别";
      case ModelResponseException.ERROR_UNKNOWN:
        return "发生未知错误";
      default:
        // Codes sent by the server land here, so the server's own message is shown.
        return e.getMessage();
    }
  }

  /**
   * Shows the friendly message in a dialog. With finishOnClose the activity finishes however
   * the dialog is closed.
   */
  public void showExceptionDialog(ModelResponseException e, final boolean finishOnClose) {
    if (isFinishing()) {
      return;
    }
    new AlertDialog.Builder(this)
        .setMessage(getFriendlyMessage(e))
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // The dismiss listener fires for the OK button, back and an outside tap alike.
            if (finishOnClose) {
              finish();
            }
          }
        })
        .show();
  }

  protected void d(String msg) {
    LogUtils.LOGD(TAG, msg);
  }
}
