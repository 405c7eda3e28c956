/*
 * Supplies empty onStart and onFinish for an OauthCallback typed on OO000oOoooo_2 and leaves the
 * other callbacks to subclasses.
 */
package oauth;

import com.baidu.oauth.sdkbqt.callback.OauthCallback;

public abstract class OauthStartFinishCallback
  implements OauthCallback<com.baidu.oauth.sdkbqt.result.OO000oOoooo_2>
{
  @Override
  public void onFinish() {}
  
  @Override
  public void onStart() {}
}
