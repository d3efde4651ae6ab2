/*
 * Empty Model for the password-recovery contract; it keeps no state or logic.
 */
package com.lordalia.stvgamesdk.plugin.login.model;

import com.lordalia.stvgamesdk.plugin.login.contract.RetrievePasswordContract;

public class RetrievePasswordModel implements RetrievePasswordContract.Model {

    public RetrievePasswordModel() {
    }

}
