/*
 * An empty Model implementation with no state or behaviour.
 */
package com.lordalia.stvgamesdk.plugin.addication.model;

import com.lordalia.stvgamesdk.plugin.addication.contract.AddictionContract;

public class AddictionModel implements AddictionContract.Model {

}
