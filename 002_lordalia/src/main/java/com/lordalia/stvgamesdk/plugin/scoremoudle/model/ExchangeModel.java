/*
 * Empty model for the exchange screen; it holds no state or behavior.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle.model;

import com.lordalia.stvgamesdk.plugin.scoremoudle.contract.ExchangeContract;

public class ExchangeModel implements ExchangeContract.Model {

    public ExchangeModel() {
    }
}
