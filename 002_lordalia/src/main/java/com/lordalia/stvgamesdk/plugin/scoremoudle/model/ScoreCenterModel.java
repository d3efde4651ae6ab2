/*
 * Empty model for the score center screen; it holds no state or behavior.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle.model;

import com.lordalia.stvgamesdk.plugin.scoremoudle.contract.ScoreCenterContract;

public class ScoreCenterModel implements ScoreCenterContract.Model {

    public ScoreCenterModel() {
    }
}
