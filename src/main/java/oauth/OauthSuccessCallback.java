/*
 * Base for a raw OauthCallback with empty onStart and onFinish; onFailure passes its result to
 * onSuccess, so a subclass that overrides onSuccess also receives failure results.
 */
package oauth;

import com.baidu.oauth.sdkbqt.callback.OauthCallback;
import com.baidu.oauth.sdkbqt.result.OauthResult;

public abstract class OauthSuccessCallback
  implements OauthCallback
{
  @Override
  public void onFailure(OauthResult result)
  {
    // The cast throws ClassCastException if the result is not an OOOOO0O_2.
    onSuccess((com.baidu.oauth.sdkbqt.result.OOOOO0O_2) result);
  }
  
  @Override
  public void onFinish() {}
	  
  @Override
  public void onStart() {}
  
  public void onSuccess(com.baidu.oauth.sdkbqt.result.OOOOO0O_2 result){}
}
