package com.cy.mmzl.ble;

import android.bluetooth.BluetoothGatt;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's BLE GATT connections.
 */
public class FzBleService {
	private static FzBleService instance;
	private final List<BluetoothGatt> gatts = new ArrayList<BluetoothGatt>();

	public static synchronized FzBleService getInstance() {
		if (instance == null) {
			instance = new FzBleService();
		}
		return instance;
	}

	/**
	 * Disconnects and closes every connection held.
	 */
	public void clearAll() {
		for (BluetoothGatt gatt : gatts) {
			gatt.disconnect();
			gatt.close();
		}
		gatts.clear();
	}
}
