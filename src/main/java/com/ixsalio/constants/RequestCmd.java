/*
 * Value object for one Bluetooth command request, holding priority, category, command and a JSON
 * payload, with priority levels running from normal (0) to most (2).
 */
package com.ixsalio.constants;

import androidx.annotation.Keep;

import java.util.Objects;

import lombok.Data;

@Data
@Keep
public class RequestCmd {
    public static final int CMD_REQUEST_PRIORITY_NORMAL = 0;

    public static final int CMD_REQUEST_PRIORITY_HIGH = 1;

    public static final int CMD_REQUEST_PRIORITY_MOST = 2;

    private int priority;

    private int category;

    private int command;

    private String jsonString;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a plain RequestCmd.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RequestCmd requestCmd = (RequestCmd) o;
        // Equal only when all four fields match; a null jsonString on both sides counts as a match
        // through Objects.equals.
        return priority == requestCmd.priority && category == requestCmd.category
                && command == requestCmd.command && Objects.equals(jsonString, requestCmd.jsonString);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, so equal requests share a hash; Lombok skips
        // generating methods already written here.
        return Objects.hash(priority, category, command, jsonString);
    }

}
