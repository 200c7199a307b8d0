/*
 * Drives Bluetooth's BLE scan, GATT connection and read and write paths against Robolectric's
 * shadow adapter, device and gatt. Each test plays the peer's side through the shadows, then
 * checks the return values and the calls the core received, which App.calls reads from the log.
 * setUp enables the BLE feature and BLUETOOTH_ADMIN for the test application before any Bluetooth
 * is built.
 */
package workdata;

import static android.bluetooth.BluetoothGattCharacteristic.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * S is the service UUID in upper case and s the same UUID in lower case; the tests use both to
     * show that either case finds the service. c is the characteristic UUID, and d and cccd are
     * the two descriptor UUIDs.
     */
    static final String ADDR = "AA:BB:CC:DD:EE:01", S = "0000180D-0000-1000-8000-00805F9B34FB",
            s = S.toLowerCase(), c = "00002a37-0000-1000-8000-00805f9b34fb",
            d = "00002901-0000-1000-8000-00805f9b34fb", cccd = "00002902-0000-1000-8000-00805f9b34fb";
    Application app;
    Bluetooth bt;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        bt = IridiumLib.getBluetooth();
        // The one Bluetooth per JVM keeps its adapter and scan flag in statics that outlive the
        // test (and the adapter) they came from, or stay empty if it was made without BLE: a
        // Bluetooth made on this test's context sets them as the constructor does.
        new Bluetooth(app);
    }

    /**
     * Takes ints, so values above 127 such as 0xFF need no cast; each int keeps only its low 8
     * bits.
     */
    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void scanStartsAndStops() {
        ShadowBluetoothAdapter adapter = shadowOf(Bluetooth.mAdapter);
        // A second start during a scan still returns true and registers no second callback.
        assertTrue(bt.startScan());
        assertTrue(bt.startScan());
        assertEquals(Collections.singleton(Bluetooth.mScanCallback), adapter.getLeScanCallbacks());
        assertTrue(bt.stopScan());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        adapter.setBleScanAlwaysAvailable(false); // Bluetooth off: the adapter refuses the scan
        assertFalse(bt.startScan());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void advertisementReachesCore() {
        // The expected bleScan line below states how Bluetooth reports each field of this record.
        byte[] ad = bytes(5, 0x03, 0x0D, 0x18, 0x0F, 0x18, 5, 0x05, 0x78, 0x56, 0x34, 0x12,
                17, 0x07, 0x9E, 0xCA, 0xDC, 0x24, 0x0E, 0xE5, 0xA9, 0xE0, 0x93, 0xF3, 0xA3, 0xB5,
                0x01, 0x00, 0x40, 0x6E, 4, 0x09, 'T', 'a', 'g', 5, 0xFF, 0x4C, 0x00, 1, 2,
                5, 0x16, 0x0D, 0x18, 0x01, 0xFF, 2, 0x0A, 0xFC, 0, 0);
        assertTrue(bt.startScan());
        BluetoothDevice device = Bluetooth.mAdapter.getRemoteDevice(ADDR);
        // The device name, Thermo, is reported apart from the name in the advertisement, Tag.
        shadowOf(device).setName("Thermo");
        shadowOf(Bluetooth.mAdapter).getSingleLeScanCallback().onLeScan(device, -60, ad);
        // A second device that advertises only its name gets none of the first one's fields.
        BluetoothDevice other = Bluetooth.mAdapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(Bluetooth.mAdapter).getSingleLeScanCallback().onLeScan(other, -70, bytes(4, 0x09, 'T', 'w', 'o'));
        assertTrue(bt.stopScan());
        // Bluetooth's order: address, name, rssi, 16-, 32- and 128-bit UUIDs, manufacturer data,
        // tx power (unsigned), service UUID, service data, local name. The manufacturer data is
        // the 2 bytes after the company ID.
        assertEquals(Arrays.asList("bleScan(" + ADDR + ", Thermo, -60, String[2], String[1],"
                + " String[1], byte[2], 252, 180D, 01 FF, Tag)", "bleScan(AA:BB:CC:DD:EE:02, null, -70,"
                + " String[0], String[0], String[0], null, 0, null, null, Two)"), App.calls("ble"));
        // These parsers are static and read fields at the given index and length in ad, with no
        // scan needed.
        assertArrayEquals(new String[] {"0x180D", "0x180F"}, Bluetooth.type16bitUUID(ad, 2, 4));
        assertArrayEquals(new String[] {"0x6e400001-b5a3-f393-e0a9-e50e24dcca9e"},
                Bluetooth.type128BitUUIDs(ad, 14, 16));
    }

    @Test
    public void gattJobsReachCore() {
        // connect makes the gatt on the shadow device; notifyConnection then plays the peer
        // bringing the link up.
        bt.connect(ADDR);
        BluetoothGatt gatt = shadowOf(Bluetooth.mAdapter.getRemoteDevice(ADDR)).getBluetoothGatts().get(0);
        ShadowBluetoothGatt peer = shadowOf(gatt);
        peer.notifyConnection(ADDR);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(s), 0);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(c),
                PROPERTY_READ | PROPERTY_WRITE | PROPERTY_NOTIFY, PERMISSION_READ | PERMISSION_WRITE);
        BluetoothGattDescriptor desc = new BluetoothGattDescriptor(UUID.fromString(d), 1 | 16);
        ch.addDescriptor(desc);
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(cccd), 1 | 16));
        service.addCharacteristic(ch);
        peer.addDiscoverableService(service);
        // The shadow answers discovery with the service added above.
        bt.discoverServices(ADDR);
        assertEquals(Collections.singletonList(service), bt.getServices(ADDR));
        // Set before the read, so the read reports these 3 bytes.
        ch.setValue(bytes(1, 2, 3));
        assertTrue(bt.readCharacteristic(ADDR, S, c));
        assertTrue(bt.writeCharacteristic(ADDR, S, c, bytes(9, 8)));
        assertArrayEquals(bytes(9, 8), peer.getLatestWrittenBytes());
        desc.setValue(bytes(5));
        assertTrue(bt.readDescriptor(ADDR, s, c, d));
        assertTrue(bt.writeDescriptor(ADDR, s, c, d, bytes(7, 7)));
        assertArrayEquals(bytes(7, 7), peer.getLatestWrittenBytes());
        // A write the gatt refuses (here: its characteristic belongs to no service) gives false.
        BluetoothGattCharacteristic loose = new BluetoothGattCharacteristic(UUID.fromString(c), 0, 0);
        loose.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(d), 16));
        service.getCharacteristics().set(0, loose);
        assertFalse(bt.writeDescriptor(ADDR, s, c, d, bytes(7, 7)));
        // Put back, so the calls after this one find the real characteristic again.
        service.getCharacteristics().set(0, ch);
        assertTrue(bt.setCharacteristicNotification(ADDR, S, c, true)); // the CCCD write is not reported
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, peer.getLatestWrittenBytes());
        ch.setValue(bytes(4, 4, 4, 4));
        // A notification from the peer; the core gets it as bleCharacteristicChanged with byte[4].
        peer.getGattCallback().onCharacteristicChanged(gatt, ch, ch.getValue());
        bt.disconnect(ADDR);
        assertTrue(peer.isClosed());
        // After disconnect, a read on the same address fails.
        assertFalse(bt.readCharacteristic(ADDR, S, c));
        String at = ADDR + ", " + s + ", " + c;
        // Each report ends with its status, 0 here. The last number of bleConnect is the link
        // state: 2 on connect and 0 after disconnect.
        assertEquals(Arrays.asList("bleConnect(" + ADDR + ", 0, 2)", "bleDiscover(" + ADDR + ", 0)",
                "bleCharacteristicChanged(" + at + ", byte[3])", "bleCharacteristicRead(" + at + ", byte[3], 0)",
                "bleCharacteristicWrite(" + at + ", 0)", "bleDescriptorRead(" + at + ", " + d + ", byte[1], 0)",
                "bleDescriptorWrite(" + at + ", " + d + ", 0)", "bleCharacteristicChanged(" + at + ", byte[4])",
                "bleCharacteristicRead(" + at + ", byte[4], 0)", "bleConnect(" + ADDR + ", 0, 0)"), App.calls("ble"));
    }

    @Test
    public void connectLetsGoOfOldClientAndAsksMtuOnceLinkIsUp() {
        String a = "AA:BB:CC:DD:EE:03";
        List<String> seen = new ArrayList<>();
        // Sees the MTU request and the link's state in order, and hands the state on to Bluetooth.
        shadowOf(Bluetooth.mAdapter.getRemoteDevice(a)).setGattConnectionInterceptor(g -> {
            BluetoothGattCallback app = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
                    seen.add("state " + state);
                    app.onConnectionStateChange(gatt, status, state);
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    seen.add("mtu " + mtu);
                }
            });
        });
        bt.connect(a);
        // The second connect to the same address closes the first client, as the check on
        // gatts.get(0) shows.
        bt.connect(a);
        List<BluetoothGatt> gatts = shadowOf(Bluetooth.mAdapter.getRemoteDevice(a)).getBluetoothGatts();
        assertTrue(shadowOf(gatts.get(0)).isClosed());
        shadowOf(gatts.get(1)).notifyConnection(a);
        // MTU 500 is requested only after the connected state 2 arrives, not when connect is
        // called.
        assertEquals(Arrays.asList("state 2", "mtu 500"), seen);
    }

    @Test
    public void unknownAddressReachesNothing() {
        String a = "00:11:22:33:44:99";
        // For an address that was never connected, none of these calls throws and none reports to
        // the core.
        bt.discoverServices(a);
        bt.disconnect(a);
        assertNull(bt.getServices(a));
        assertFalse(bt.readCharacteristic(a, S, c));
        assertFalse(bt.writeCharacteristic(a, S, c, bytes(1)));
        assertFalse(bt.readDescriptor(a, s, c, d));
        assertFalse(bt.writeDescriptor(a, s, c, d, bytes(1)));
        assertFalse(bt.setCharacteristicNotification(a, S, c, true));
        assertEquals(Collections.emptyList(), App.calls("ble"));
    }
}
