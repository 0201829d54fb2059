package com.raltatia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import stubs.ble.CarBleModule;

/**
 * The host's part for Bluetooth LE (robolectric.properties registers it), what the phone and a car
 * nearby do and Robolectric's Bluetooth shadows leave to a test: a stand-in car
 * (stubs.ble.CarBleModule) that advertises makes the phone report the Bluetooth LE feature with its
 * Bluetooth on, and the phone's scanner sees the car under its advertised name. A GATT connection
 * to the car is accepted and finds its service (a write and a notify characteristic); each packet
 * the app writes goes to the car, and the packets the car answers come back as notifications.
 */
@Implements(BluetoothGatt.class)
public class HostBluetooth extends ShadowBluetoothGatt {
    private static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @RealObject private BluetoothGatt gatt;
    private CarBleModule car;
    private BluetoothGattCharacteristic notify;
    private int mtu = 23;

    /** The car starts advertising near the phone, at the given address. */
    public static void advertise(CarBleModule car, String address) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(car.getAdvertisingId());
        shadowOf(device).setGattConnectionInterceptor(gatt -> ((HostBluetooth) Shadow.extract(gatt)).accept(car, address));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(advertisement(car.getAdvertisingId())), -60, SystemClock.elapsedRealtimeNanos()));
    }

    /** Flags (general discoverable, LE only), then the complete local name. */
    private static byte[] advertisement(String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(bytes.length + 1);
        out.write(0x09);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /** The car takes the connection: its service is there to discover, and notifications to enable. */
    private void accept(CarBleModule car, String address) {
        this.car = car;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        addDiscoverableService(service);
        allowCharacteristicNotification(notify);
        notifyConnection(address);
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        this.mtu = mtu;
        return super.requestMtu(mtu);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean written = super.writeCharacteristic(characteristic);
        if (written) toCar(characteristic.getValue());
        return written;
    }

    @Implementation
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        int status = super.writeCharacteristic(characteristic, value, writeType);
        if (status == BluetoothGatt.GATT_SUCCESS) toCar(value);
        return status;
    }

    /** A packet the app wrote reaches the car; each packet of its answer is notified back. */
    private void toCar(byte[] packet) {
        if (car == null) return;
        for (byte[] answer : car.onWrite(packet, mtu - 3)) {
            notify.setValue(answer);
            getGattCallback().onCharacteristicChanged(gatt, notify, answer);
            getGattCallback().onCharacteristicChanged(gatt, notify);
        }
    }
}
