/*
 * Serializable so it can travel in an Intent or Bundle; holds a task name and its coin count.
 */
package com.sydevia.data;

import java.io.Serializable;

/** A finished coin task as the server reports it: the task and the coins it earned. */
public class CoinTaskFinishBean implements Serializable {

    public String taskName;
    public int coin;
}
