/*
 * Empty Model for the account-login contract; it holds no state.
 */
package com.lordalia.stvgamesdk.plugin.login.model;

import com.lordalia.stvgamesdk.plugin.login.contract.LoginAccountContract;

public class LoginAccountModel implements LoginAccountContract.Model {

    public LoginAccountModel() {
    }

}
