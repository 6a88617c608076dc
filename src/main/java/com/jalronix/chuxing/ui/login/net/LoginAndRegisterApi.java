/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalronix.chuxing.ui.login.net;

public class LoginAndRegisterApi {
}
