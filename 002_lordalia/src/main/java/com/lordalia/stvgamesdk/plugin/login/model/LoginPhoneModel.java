/*
 * Empty Model for the phone-login contract; it holds no state.
 */
package com.lordalia.stvgamesdk.plugin.login.model;

import com.lordalia.stvgamesdk.plugin.login.contract.LoginPhoneContract;

public class LoginPhoneModel implements LoginPhoneContract.Model {

    public LoginPhoneModel() {
    }

}
