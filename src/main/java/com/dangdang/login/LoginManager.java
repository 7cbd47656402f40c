/*
 * Sends login, logout, registration and random-value requests through the owning activity and
 * turns their replies into listener callbacks. Each request gets the same MessageHandler, which
 * switches on msg.what and casts msg.obj to the type that code expects. A callback runs only if
 * its listener has been set, so a reply that comes before the setter call is dropped. The handler
 * holds the manager weakly, so queued messages do not keep a discarded manager alive.
 */
package com.dangdang.login;

import android.os.Handler;
import android.os.Message;

import com.dangdang.login.request.LoginFailure;
import com.dangdang.login.request.LoginRequest;
import com.dangdang.login.request.LogoutRequest;
import com.dangdang.login.request.RandomRequest;
import com.dangdang.login.request.RegistRequest;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class LoginManager {

  private LogoutListener logoutListener;
  private LoginListener loginListener;
  private RegistListener registListener;
  private RandomListener randomListener;
  /**
   * Made with the no-arg Handler constructor, so the manager must be created on a thread that has
   * a Looper, and all callbacks run on that thread.
   */
  private Handler handler;
  private BaseActivity activity;
  private String logTag = getClass().getName();

  public LoginManager(BaseActivity activity) {
    this.activity = activity;
    handler = new MessageHandler(this);
  }

  public final void setLoginListener(LoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public final void setLogoutListener(LogoutListener logoutListener) {
    this.logoutListener = logoutListener;
  }

  public final void setRegistListener(RegistListener registListener) {
    this.registListener = registListener;
  }

  public final void setRandomListener(RandomListener randomListener) {
    this.randomListener = randomListener;
  }

  /**
   * The reply comes back as what 15 on success or 14 on failure.
   */
  public final void getRandom(String type) {
    RandomRequest request = new RandomRequest(handler, type);
    activity.sendRequest(request);
  }

  /**
   * The reply comes back as what 1 on success, 0 on server failure or 2 on HTTP failure.
   */
  public final void login(String thirdCode, String thirdToken,
      String openid, String nickname, String image, LoginClient client) {
    LoginRequest request = new LoginRequest(handler, thirdCode, thirdToken,
	openid, nickname, image, client);
    activity.sendRequest(request);
  }

  /**
   * The reply comes back as what 9 on success, or 6 or 8 on failure.
   */
  public final void logout(String userId, String token) {
    LogoutRequest request = new LogoutRequest(handler, userId, token);
    activity.sendRequest(request);
  }

  /**
   * The reply comes back as what 5 on success or 4 on failure.
   */
  public final void regist(String nickName, String pass, String tel,
      String email) {
    RegistRequest request = new RegistRequest(handler, nickName, pass, tel,
	email);
    activity.sendRequest(request);
  }

  private static final class MessageHandler extends Handler {

    private final WeakReference<LoginManager> outerHander;

    MessageHandler(LoginManager pager) {
      this.outerHander = new WeakReference<LoginManager>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
      LoginManager manager = outerHander.get();
      // If the manager has been garbage collected, the message is dropped without any callback.
      if (manager != null) {
	super.handleMessage(msg);
	// A bad cast or a null obj, such as a null user object for code 1, is caught and logged
	// instead of being thrown onto the looper thread.
	try {
	  // message codes as sent by the request classes
	  switch (msg.what) {
	  // The failure payload can be a LoginFailure, a bare message string or anything else, and the
	  // last case reports two empty strings.
	  case 0: // login failure
	    if (manager.loginListener != null) {
	      if (msg.obj instanceof LoginFailure) {
		manager.loginListener.onLoginFail(
		    ((LoginFailure) msg.obj).errorMessage,
		    ((LoginFailure) msg.obj).errorCode);
	      } else if (msg.obj instanceof String) {
		manager.loginListener.onLoginFail(
		    ((String)msg.obj).toString(), "");
	      } else {
		manager.loginListener.onLoginFail("", "");
	      }
	    }
	    break;
	  case 2: // login http failure
	    if (manager.loginListener != null) {
	      manager.loginListener.onLoginFail("", "");
	    }
	    break;
	  case 1: // login success
	    DangUserInfo content = (DangUserInfo) msg.obj;
	    // The type is set to DD for every successful login, whatever client was passed to login().
	    content.loginType = DangUserInfo.LoginType.DD;
	    if (manager.loginListener != null) {
	      manager.loginListener.onLoginSuccess(content);
	    }
	    break;
	  case 7: // automatic logout
	    // Sends a new logout request with an empty user and token, and its reply returns through
	    // this same handler as what 6, 8 or 9.
	    manager.logout("", "");
	    break;
	  case 6: // logout failure
	    if (manager.logoutListener != null) {
	      manager.logoutListener.onLogoutFail((String) msg.obj);
	    }
	    break;
	  case 8: // logout http failure
	    if (manager.logoutListener != null) {
	      manager.logoutListener.onLogoutFail((String) msg.obj);
	    }
	    break;
	  case 9: // logout success
	    if (manager.logoutListener != null) {
	      manager.logoutListener.onLogoutSuccess();
	    }
	    break;
	  case 5: // regist success
	    if (manager.registListener != null) {
	      manager.registListener.onRegistSuccess();
	    }
	    break;
	  case 4: // regist failure
	    if (manager.registListener != null) {
	      manager.registListener.onRegistFail((String) msg.obj);
	    }
	    break;
	  case 14: // random failure
	    if (manager.randomListener != null) {
	      manager.randomListener.onGetRandomFail((OnCommandListener.NetResult) msg.obj);
	    }
	    break;
	  case 15: // random success
	    if (manager.randomListener != null) {
	      manager.randomListener
		  .onGetRandomSuccess((HashMap<String, Object>) msg.obj);
	    }
	    break;
	  // Codes not listed here are ignored.
	  default:
	    break;
	  }
	} catch (Exception e) {
	  LogM.e(manager.logTag, e.toString());
	}
      }
    }
  }

  /**
   * The code argument of onLoginFail is an empty string whenever the failure did not arrive as a
   * LoginFailure.
   */
  public interface LoginListener {

    public void onLoginFail(String content, String code);

    public void onLoginSuccess(DangUserInfo userInfo);

  }

  public interface LogoutListener {

    public void onLogoutFail(String content);

    public void onLogoutSuccess();

  }

  public interface RegistListener {

    public void onRegistFail(String content);

    public void onRegistSuccess();

  }

  /**
   * The success callback gets the HashMap from the request unchanged, and the failure callback
   * gets the network result object.
   */
  public interface RandomListener {
    public void onGetRandomFail(OnCommandListener.NetResult result);

    public void onGetRandomSuccess(HashMap<String, Object> table);
  }

}
