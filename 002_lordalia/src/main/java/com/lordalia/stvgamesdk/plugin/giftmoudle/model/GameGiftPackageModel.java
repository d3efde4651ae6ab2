/*
 * Implements the gift-package contract's Model role and adds no members.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.GameGiftPackageContract;

public class GameGiftPackageModel implements GameGiftPackageContract.Model {

}
