package com.fenberio.demo.utility;

/**
 * Shared constants.
 */
public class Consts {

    /** Whether a stored location row has been sent to the server yet. */
    public enum SyncEnum {
        UNSYNCED(0), SYNCED(1);

        private final int value;

        SyncEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
