package com.lordalia.stvgamesdk.plugin;

import java.security.Permission;

/**
 * Takes the place of the end of the process while installed: System.exit and Runtime.exit record
 * their status and throw a SecurityException instead of ending the test JVM. Everything else is
 * allowed.
 */
public final class ExitTrap extends SecurityManager {
    private volatile Integer status;

    public static ExitTrap install() {
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        return trap;
    }

    public void uninstall() {
        System.setSecurityManager(null);
    }

    /** the status the app asked to exit with, or null */
    public Integer status() {
        return status;
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        throw new SecurityException("exit(" + status + ") asked for");
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
