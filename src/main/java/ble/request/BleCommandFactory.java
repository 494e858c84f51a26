/*
 * Static entry points that log each outgoing or response Bluetooth LE command through
 * LogFileHelper and then hand it to the SyncDataManager singleton. The plain variants forward
 * every call; the IfConnected variants first check SyncDataManager's connection state and forward
 * only while connected, logging a message otherwise. JSON, raw-byte, file-content and file-path
 * payloads each go to their own SyncDataManager method, so a caller picks the method that matches
 * its payload type.
 */
package ble.request;

import com.ok.connector.ble.SyncDataManager;

import app.util.LogFileHelper;

import java.util.Arrays;

public class BleCommandFactory {

    /**
     * 发送ble命令给手环
     *
     * @param priority    命令优先级
     * @param cmdCategory CMD命令分类
     * @param cmdIndex    具体的命令类型
     * @param jsonStr     命令内容
     */
    public static void sendCmd(int priority, int cmdCategory, int cmdIndex, String jsonStr) {
        LogFileHelper.debugToFile("RequestCmdHelper", "priority = " + priority + ", category = " + cmdCategory + ", command = " + cmdIndex + ", jsonString = " + jsonStr);
        SyncDataManager.get().requestBleCmd(priority, cmdCategory, cmdIndex, jsonStr);
    }

    public static void sendCmdBytes(int priority, int cmdCategory, int cmdIndex, byte[] content) {
        // Arrays.toString prints every byte, so large payloads make long log lines.
        LogFileHelper.debugToFile("RequestCmdHelper", "priority = " + priority + ", category = " + cmdCategory + ", command = " + cmdIndex + ", bytes = " + Arrays.toString(content));
        SyncDataManager.get().requestBleCmdBytes(priority, cmdCategory, cmdIndex, content);
    }


    public static boolean sendCmdIfConnected(int priority, int cmdCategory, int cmdIndex, String jsonStr) {
        if (SyncDataManager.get().isBleConnected()) {
            sendCmd(priority, cmdCategory, cmdIndex, jsonStr);
        } else {
            LogFileHelper.debugToFile("RequestCmdHelper", "requestBleCmdQueue disconnected!!!");
        }
        // The result is a second read of the connection state, taken after the send attempt, so it
        // reports whether the link is up now rather than whether the command was forwarded.
        return SyncDataManager.get().isBleConnected();
    }

    public static boolean sendCmdBytesIfConnected(int priority, int cmdCategory, int cmdIndex, byte[] content) {
        if (SyncDataManager.get().isBleConnected()) {
            sendCmdBytes(priority, cmdCategory, cmdIndex, content);
        } else {
            LogFileHelper.debugToFile("RequestCmdHelper", "requestBleCmdQueue disconnected!!!");
        }
        return SyncDataManager.get().isBleConnected();
    }

    public static boolean sendFileBleCmd(int priority, int cmdCategory, int cmdIndex, byte[] content) {
        // Unlike sendCmdBytes, the byte content is left out of the log, and the method returns
        // true whatever the connection state.
        LogFileHelper.debugToFile("RequestCmdHelper", "priority = " + priority + ", category = " + cmdCategory + ", command = " + cmdIndex);
        SyncDataManager.get().requestFileBleCmd(priority, cmdCategory, cmdIndex, content);
        return true;
    }

    /**
     * 原始数据内容可不用转成json
     *
     * @param priority        命令优先级
     * @param cmdCategory     命令分类
     * @param cmdIndex        命令类型
     * @param responseContent 命令内容
     */
    public static void responseCmdBytes(int priority, int cmdCategory, int cmdIndex, byte[] responseContent) {
        LogFileHelper.debugToFile("RequestCmdHelper", "priority = " + priority + ", category = " + cmdCategory + ", command = " + cmdIndex + ", bytes = " + Arrays.toString(responseContent));
        SyncDataManager.get().responseBleCmdBytes(priority, cmdCategory, cmdIndex, responseContent);
    }

    public static boolean responseCmdBytesIfConnected(int priority, int cmdCategory, int cmdIndex, byte[] responseContent) {
        if (SyncDataManager.get().isBleConnected()) {
            responseCmdBytes(priority, cmdCategory, cmdIndex, responseContent);
        } else {
            LogFileHelper.debugToFile("RequestCmdHelper", "responseBleCmdBytes disconnected!!!");
        }
        // Returns true even when disconnected and nothing was sent, so callers cannot use the
        // result to detect a skipped response.
        return true;
    }

    /**
     * Always returns true.
     */
    public static boolean sendFileCmd(int priority, int cmdCategory, int cmdIndex, String path, String extra) {
        LogFileHelper.debugToFile("RequestCmdHelper", "sendFileCmd priority = " + priority + ", category = " + cmdCategory + ", command = " + cmdIndex + " path=" + path + ", extra = " + extra);
        SyncDataManager.get().sendFileCmd(priority, cmdCategory, cmdIndex, path, extra);
        return true;
    }
}
