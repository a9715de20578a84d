// Stand-in for the BLE helper library: the scan rule (service filter, timeout).
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.config;

import java.util.UUID;

public class BleOperateConfig {

    private UUID[] serviceUuids;
    private long scanTimeOut = 10000L;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class BleOperateConfigBuilder {

        private UUID[] serviceUuids;
        private long scanTimeOut = 10000L;

        public BleOperateConfigBuilder setServiceUuids(UUID[] uuids) {
            this.serviceUuids = uuids;
            return this;
        }

        public BleOperateConfigBuilder setScanTimeOut(long timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public BleOperateConfig build() {
            BleOperateConfig config = new BleOperateConfig();
            config.serviceUuids = serviceUuids;
            config.scanTimeOut = scanTimeOut;
            return config;
        }
    }
}
