/*
 * Wraps serial-port operations on the device service. init records a port number in portHandle,
 * and send, recv, connect, disconnect and clearBuffer each build a serial-port Action with that
 * handle and execute it; all but clearBuffer return its Integer result. Every method first
 * requires a DeviceServiceAction instance in the LOGINED state and otherwise throws SdkException,
 * so service login must come before init and before any transfer. The operations that use
 * portHandle throw SdkException while it is still -1, which makes init the required first call on
 * each manager.
 */
package com.dorsaza.upos.sdk.serialport;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.serialport.CloseSerialPort;
import com.dorsaza.upos.sdk.action.serialport.DisconnectSerialPort;
import com.dorsaza.upos.sdk.action.serialport.ReadSerialPort;
import com.dorsaza.upos.sdk.action.serialport.WriteSerialPort;
import com.dorsaza.upos.sdk.action.serialport.WriteSerialText;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 串口
 *
 */
public class SerialPortManager implements SdkResultMarker {

    /**
     * -1 means no port has been chosen. init replaces it with the port's number (for example 2 for
     * COM2), and nothing in this class sets it back.
     */
    public int portHandle = -1;

    /**
     * @brief 初始化串口
     * @param port 串口类型
     * @throws SdkException 关键对象为空时抛出
     */
    public void init(SerialPortEnum port) throws SdkException {
        // The condition passes only when an instance exists and its state is LOGINED; in every
        // other case the else branch throws SdkException.
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // A null port is rejected before portHandle changes, so a failed init keeps whatever
            // handle was set before.
            if (port == null) {
                throw new SdkException();
            }
            this.portHandle = port.toInt();
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in SerialPortManager init");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 数据发送
     * @param buf 发送的数据
     * @param buflen 长度
     * @throws CallServiceException
     * @throws SdkException 关键对象为空时抛出
     */
    public int send(byte[] buf, int buflen) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // buflen must lie between 0 and buf.length: with an 8-byte buffer, buflen 10 or -1
            // throws, while 0 to 8 are accepted.
            if (this.portHandle == -1 || buf == null || buflen < 0 || buf.length < buflen) {
                throw new SdkException();
            }

            Action act = new WriteSerialPort(buf, buflen, this.portHandle);
            // The action is executed with a null argument. Its result is unboxed on return, so a
            // null result would raise NullPointerException rather than SdkException.
            act.execute(null);
            Integer	retObj = (Integer)act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in SerialPortManager send");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 串口数据读取
     * @param buf 接收到的数据
     * @param buflen 接收的数据大小
     * @param timeout 超时时间
     * @throws CallServiceException
     * @throws SdkException 关键对象为空时抛出
     */
    public int recv(byte[] buf, int buflen, long timeout) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // Same bounds as send, so buf holds at least buflen bytes for the read to fill;
            // timeout is passed to the action unchecked.
            if (this.portHandle == -1 || buf == null || buflen < 0 || buf.length < buflen) {
                throw new SdkException();
            }
            Action act = new ReadSerialPort(buf, buflen, timeout, this.portHandle);
            act.execute(null);
            Integer	retObj = (Integer)act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in SerialPortManager recv");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 关闭串口
     * @throws CallServiceException
     * @throws SdkException 关键对象为空时抛出
     */
    public int disconnect() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {

            // Disconnecting leaves portHandle set, so the same manager can issue further
            // operations without calling init again.
            if (this.portHandle == -1) {
                throw new SdkException();
            }

            Action act = new DisconnectSerialPort(portHandle);
            act.execute(null);
            Integer retObj = (Integer) act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in SerialPortManager disconnect");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 连接串口
     * @throws CallServiceException
     * @throws SdkException 关键对象为空时抛出
     */
    public int connect(String content) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {

            // Sends the given text over the port through a WriteSerialText action and returns its
            // Integer result; content is passed without a null check.
            if (this.portHandle == -1) {
                throw new SdkException();
            }

            Action act = new WriteSerialText(content, portHandle);
            act.execute(null);
            Integer retObj = (Integer) act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in SerialPortManager connect");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 清空串口数据
     * @throws CallServiceException
     * @throws SdkException 关键对象为空时抛出
     */
    public void clearBuffer()  throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {

            if (this.portHandle == -1) {
                throw new SdkException();
            }

            // The buffer is cleared by running a CloseSerialPort action on the handle. No result
            // is read and portHandle stays unchanged.
            Action act = new CloseSerialPort(portHandle);
            act.execute(null);
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in SerialPortManager clrBuffer");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }
}
