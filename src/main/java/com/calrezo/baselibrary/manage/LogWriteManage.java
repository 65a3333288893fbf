/*
 * Single query that callers use to decide whether to write error logs.
 */
package com.calrezo.baselibrary.manage;

public class LogWriteManage {


    /**
     * 是否需要写入错误日志，当前始终不写入
     */
    public static boolean needWriteLog() {
        return false;
    }
}
