/*
 * Three boolean flags with getters and setters. All start false, and the setters do no checks.
 */
package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's serial PTZ command bean (Uart.PTZControlCmd): picture flip and mirror.
 */
public class UartPTZControlCmd {
    private boolean flipOperation;
    private boolean mirrorOperation;
    private boolean modifyCfg;

    public boolean isFlipOperation() {
        return flipOperation;
    }

    public void setFlipOperation(boolean flipOperation) {
        this.flipOperation = flipOperation;
    }

    public boolean isMirrorOperation() {
        return mirrorOperation;
    }

    public void setMirrorOperation(boolean mirrorOperation) {
        this.mirrorOperation = mirrorOperation;
    }

    public boolean isModifyCfg() {
        return modifyCfg;
    }

    public void setModifyCfg(boolean modifyCfg) {
        this.modifyCfg = modifyCfg;
    }
}
