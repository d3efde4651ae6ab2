/*
 * Empty Model for the main login contract, with no state.
 */
package com.lordalia.stvgamesdk.plugin.login.model;

import com.lordalia.stvgamesdk.plugin.login.contract.LoginMainContract;

public class LoginMainModel implements LoginMainContract.Model {
    public LoginMainModel() {
    }
}
