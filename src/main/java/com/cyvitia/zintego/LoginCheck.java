/*
 * Adapts a ResultCallback2 by holding a login handler, four strings and a downstream callback.
 * When onResult receives a result, it passes all of these together with the result to
 * ActivityLogin.LoginHandler.forwardLogin and returns that method's boolean unchanged.
 */
package com.cyvitia.zintego;

import unnamed.ResultCallback2;

public final class LoginCheck implements ResultCallback2 {
   public final ActivityLogin.LoginHandler handler;
   public final String firstValue;
   public final String secondValue;
   public final String thirdValue;
   public final String fourthValue;
   public final ResultCallback2 callback;

   public LoginCheck(ActivityLogin.LoginHandler handler, String firstValue, String secondValue, String thirdValue, String fourthValue, ResultCallback2 callback) {
      this.handler = handler;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.thirdValue = thirdValue;
      this.fourthValue = fourthValue;
      this.callback = callback;
   }

   @Override
   public final boolean onResult(String result) {
      // The captured values are final, so every result this object receives goes to forwardLogin
      // with the same arguments.
      return ActivityLogin.LoginHandler.forwardLogin(this.handler, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue, this.callback, result);
   }
}
