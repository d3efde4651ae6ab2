/*
 * Implements the package-detail contract's Model role and adds no members.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.PackageDetailContract;

public class PackageDetailModel implements PackageDetailContract.Model {

}
