/*
 * Empty Model for the phone-recovery contract; it holds no state.
 */
package com.lordalia.stvgamesdk.plugin.login.model;

import com.lordalia.stvgamesdk.plugin.login.contract.RetrievePhoneContract;

public class RetrievePhoneModel implements RetrievePhoneContract.Model {

    public RetrievePhoneModel() {
    }

}
