// Plain stand-in for the channel-SDK ("virtual layer") pay order of com.lordalia.pay.virtual:
// the values the plugin hands to XYSDK.pay for a channel payment (pay type 2).
package com.lordalia.pay.virtual;

public class PayParams {
    private String orderId;
    /** 金额(元) */
    private String price;
    private String productDesc;
    private String productName;
    private String productId;
    private String extension;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderId() {
        return orderId;
    }
}
