/*
 * Checks a short command code against the fixed codes allowed in each direction, using plain
 * comparisons and no shared state.
 */
package com.jd.push.common.constant;

/**
 * 长连接指令：登录2001/2002，心跳2003/2004，消息2005/2007/2009 及其回执2006/2008/2010
 */
public class Command {

    /**
     * 服务端发来的指令
     */
    public static boolean isValidRecCommand(short command) {
        // A client-side code such as 2001 returns false here, even though isValidSendCommand
        // accepts it.
        return command == 2002 || command == 2004 || command == 2005 || command == 2007 || command == 2009;
    }

    /**
     * 客户端发出的指令
     */
    public static boolean isValidSendCommand(short command) {
        return command == 2001 || command == 2003 || command == 2006 || command == 2008 || command == 2010;
    }
}
