/*
 * Empty Model for the registration contract, with no state.
 */
package com.lordalia.stvgamesdk.plugin.login.model;

import com.lordalia.stvgamesdk.plugin.login.contract.RegisterContract;

public class RegisterModel implements RegisterContract.Model {

    public RegisterModel() {
    }
}
