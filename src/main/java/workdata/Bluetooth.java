/*
 * Wraps Android's BLE scanning and GATT client calls and hands their outcomes to IridiumLib. Scans
 * use the older LeScanCallback: adParser parses each advertisement into static fields, and the
 * callback passes them straight to IridiumLib.bleScan. connect keeps one BluetoothGatt per address
 * string in mGatts. The read, write, descriptor and notification methods look up that client,
 * resolve the service and characteristic UUIDs and only queue a request; results arrive later
 * through mGattCallback. One mConnected flag, set by connection-state callbacks, gates most of
 * those requests for all addresses at once.
 */
package workdata;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/*
Класс для работы с bluetooth
 */

public class Bluetooth {

    private static final String TAG		= "JAVA_BLE_DEVICE";
    /**
     * Lookup table for hexDigit: a nibble from 0 to 15 picks one uppercase character, so 10 gives
     * 'A'.
     */
    private static final String HEXDigits = "0123456789ABCDEF";

    /**
     * Static, so all Bluetooth instances and the static scan callback share it. startScan stores
     * the adapter's return value here and stopScan clears it.
     */
    public static boolean      mScanning		 =  false;
    /**
     * Null when the device lacks the BLE feature; startScan and stopScan then do nothing and
     * return based on the current mScanning.
     */
    public static BluetoothAdapter mAdapter;

    /* данные рекламного пакета */
    private static String[] mUUID_16			= { };
    /**
     * adParser clears every field before it reads a record, so a field absent from the record is
     * empty, not a value from an earlier one.
     */
    private static String[] mUUID_32			= { };
    /**
     * Each entry is "0x" followed by the dashed UUID text, one per 16-byte group in the record.
     */
    private static String[] mUUID_128			= { };
    /**
     * Four hex digits with no "0x" prefix, unlike the UUID list entries; null when the record has
     * no service data.
     */
    private static String mServiceUUID;
    /**
     * Service data payload as uppercase hex bytes separated by spaces, for example "01 AB".
     */
    private static String mServiceData;
    private static String mLocalName;
    /**
     * Read as unsigned, from 0 to 255, and 0 when the record has no TX power entry.
     */
    private static int	  mTxPower;
    /**
     * Manufacturer payload without its two leading company-ID bytes; null when absent.
     */
    private static byte[] mManufacturerData;

    /**
     * One flag for all addresses: any link that comes up sets it and any disconnect clears it.
     */
    private static boolean mConnected			 = false;
    private PackageManager mPackageManager; // менеджер пакетной информации
    private BluetoothManager mManager; // класс управления работы с BLE
    /**
     * Set only in the BLE branch of the constructor; connect passes it to connectGatt.
     */
    private Context mContext;	  // контекст текущего приложения

    /**
     * Keyed by the address string passed to connect; a second connect to the same address closes
     * and replaces the entry.
     */
    private HashMap<String,BluetoothGatt> mGatts = new HashMap<String , BluetoothGatt>();

    /**
     * Client characteristic configuration descriptor. setCharacteristicNotification writes it, and
     * onDescriptorWrite stops writes to it from being reported.
     */
    private final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Конструктор
     * @param  context - контекст текущего приложения
     */
    public Bluetooth(Context context){
        /* проверяем поддержку Android BLE */
        mPackageManager = context.getPackageManager();
        // Without the BLE feature, the context, manager and adapter stay null and IridiumLib is
        // told false, so the scan methods become no-ops.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            mScanning  = false;
            mContext	= context;
            	/* ссылка на адаптер */
            mManager  = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mAdapter	   = mManager.getAdapter();
            // Tells IridiumLib whether BLE is supported before any scan or connect call can run.
            IridiumLib.getBLE(true);
        }
        else
        {
            mScanning  = false;
            mAdapter	= null;
            IridiumLib.getBLE(false);
        }
    }
    
    /**
     * Returns true when a scan is running after the call, including one started earlier; a second
     * call does not restart it.
     */
    public final boolean startScan() {
        // Runtime permissions apply from API 23. requestPermissions only shows the request and
        // returns at once, with request code 1, so the scan below is tried in the same call
        // whatever the user answers.
        if(Build.VERSION.SDK_INT > 22) {
            // если нет разрешения, запросить
            if (ContextCompat.checkSelfPermission(IridiumActivity.getAppContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        IridiumActivity.getActivity(),
                        new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                        1);
            }
        }
        if( mAdapter != null ) {
            if( mScanning == false ) {
                Log.e(TAG,"StartLeScan called");
                // startLeScan reports whether the scan began. Storing that result keeps mScanning
                // false on failure, so a later call tries again.
                mScanning = mAdapter.startLeScan(mScanCallback);
            }
        }
            return mScanning;
    }
    /**
     * Returns true when no scan is running after the call, including when none was running to
     * begin with.
     */
    public final boolean stopScan() {

        if(mAdapter != null ) {
            if( mScanning == true ) {
                // Passing the same static callback object that startScan used lets the adapter
                // match and stop that scan.
                mAdapter.stopLeScan(mScanCallback);
                Log.e(TAG,"StopLeScan called");
                mScanning = false;
            }
        }
        return !mScanning;
    }

    /**
     * The outcome arrives through mGattCallback.onConnectionStateChange and IridiumLib.bleConnect.
     * A null or empty address is ignored.
     */
    public final void connect(String address){
        Log.i(TAG + " connect","Connect " + address);
        if( address != null && !address.isEmpty()) {
            // Needs the adapter set by the constructor's BLE branch.
            BluetoothDevice device = mAdapter.getRemoteDevice(address);
            // The client an earlier connect made for this address is let go before it is replaced.
            disconnect(address);
            // From API 23 the transport is fixed to LE. autoConnect false makes one direct
            // connection attempt.
            if (Build.VERSION.SDK_INT >= 23) {
                mGatts.put(address, device.connectGatt(mContext, false, mGattCallback,BluetoothDevice.TRANSPORT_LE));
            } else {
                mGatts.put(address, device.connectGatt(mContext, false, mGattCallback));
            }
        }
    }

    /**
     * The closed client stays in mGatts until connect replaces it. mConnected is cleared for all
     * addresses, not just this one.
     */
    public final void disconnect(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if(gatt != null ) {
            gatt.disconnect();
            gatt.close();
            mConnected = false;
        }
    }

    /**
     * Only starts discovery; the result comes through onServicesDiscovered to
     * IridiumLib.bleDiscover.
     */
    public final void discoverServices(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if(gatt != null) {
            gatt.discoverServices();
        }
    }

    /**
     * Null when no client exists for the address. The list is filled only after discovery has
     * completed.
     */
    public final List<BluetoothGattService> getServices(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        return (gatt != null) ? gatt.getServices() : null;
    }

    /**
     * Returns true only if the read request was queued; the value arrives later in
     * onCharacteristicRead. Returns false when there is no client or link, or when the service or
     * characteristic is not found.
     */
    public final boolean readCharacteristic(String address,String service_uuid,String char_uuid){
        boolean result = false;
        BluetoothGatt gatt = mGatts.get(address);
        if(gatt != null ) {
            if (mConnected) {
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid.toLowerCase()));
                if (service != null) {
                    BluetoothGattCharacteristic chars = service.getCharacteristic(UUID.fromString(char_uuid.toLowerCase()));
                    if (chars != null) {
                        Log.d(TAG,"property read = " + chars.getProperties() + " " + ((chars.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0));
                        result = gatt.readCharacteristic(chars);
                        Log.d(TAG + " characteristic read", char_uuid + " done result = " + result);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The value is stored on the characteristic object and then queued. True means it was queued;
     * completion comes through onCharacteristicWrite with its status.
     */
    public final boolean writeCharacteristic(String address,String service_uuid,String char_uuid,byte[] value){
        boolean result = false;
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid.toLowerCase()));
            if (service != null) {
                if (mConnected) {
                    BluetoothGattCharacteristic chars = service.getCharacteristic(UUID.fromString(char_uuid.toLowerCase()));
                    if (chars != null) {
                        chars.setValue(value);
                        result = gatt.writeCharacteristic(chars);
                        Log.i(TAG + "characteristic write", "write value " + Arrays.toString(value) + " done = " + result);
                    }
                }
            }
        }
        return result;
    }

    //дескриптор читание
    public final boolean readDescriptor(String address,String service_uuid,String char_uuid,String desc_uuid){
        // Uses the same lookup chain as readCharacteristic, with the descriptor as a third step.
        // The UUID strings go to UUID.fromString as given, and the value arrives in
        // onDescriptorRead.
        boolean result = false;
        BluetoothGatt gatt = mGatts.get(address);
        if(gatt != null ) {
            if(mConnected){
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid));
                if(service != null) {
                    BluetoothGattCharacteristic chars = service.getCharacteristic(UUID.fromString(char_uuid));
                    if(chars != null) {
                        BluetoothGattDescriptor descr = chars.getDescriptor(UUID.fromString(desc_uuid));
                        if(descr != null) {
                            result = gatt.readDescriptor(descr);
                        }
                    }
                }
            }
        }
        return result;
    }
    //дескриптор запись
    public final boolean writeDescriptor(String address,String service_uuid,String char_uuid,String desc_uuid, byte[] value){
        // Writes aimed at the CCCD UUID are queued here like any other, but onDescriptorWrite does
        // not report their completion to IridiumLib.
        boolean result = false;
        BluetoothGatt gatt = mGatts.get(address);
        if(gatt != null ) {
            if(mConnected) {
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid));
                if (service != null) {
                    BluetoothGattCharacteristic chars = service.getCharacteristic(UUID.fromString(char_uuid));
                    if (chars != null) {
                        BluetoothGattDescriptor descr = chars.getDescriptor(UUID.fromString(desc_uuid));
                        if (descr != null) {
                            descr.setValue(value);
                            result = gatt.writeDescriptor(descr);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works in two steps: local registration, then a CCCD write to the device. Returns the CCCD
     * write result, so it is false when the characteristic has no CCCD or supports neither notify
     * nor indicate, even though the local step ran.
     */
    public final boolean setCharacteristicNotification(String address,String service_uuid,String char_uuid,boolean value) {
        boolean result = false;
        BluetoothGatt gatt = mGatts.get(address);
        if(gatt != null ) {
            if (mConnected) {
                BluetoothGattService service = gatt.getService(UUID.fromString(service_uuid.toLowerCase()));
                if (service != null) {
                    BluetoothGattCharacteristic chars = service.getCharacteristic(UUID.fromString(char_uuid));
                    if (chars != null) {
                        // This step is local only; the peripheral sends updates only after the
                        // descriptor write below.
                        gatt.setCharacteristicNotification(chars, value);
                        BluetoothGattDescriptor descr = chars.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                        if (descr != null){
                            // Notify is checked first, so a characteristic that offers both notify
                            // and indicate gets notifications.
                            if((chars.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                descr.setValue(value ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                result = gatt.writeDescriptor(descr);
                                Log.i(TAG + " SetCharacteristicNotify", char_uuid + " done = " + result);
                            }else if((chars.getProperties() &  BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                descr.setValue(value ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                result = gatt.writeDescriptor(descr);
                                Log.i(TAG + " SetCharacteristicNotify", "done = " + result);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Static and shared with startScan and stopScan. adParser fills the static fields that the
     * next line reads, so parsing and reporting must stay together; the next advertisement
     * overwrites those fields.
     */
    public static BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Bluetooth.adParser(scanRecord);
            IridiumLib.bleScan(device.getAddress(),device.getName(),rssi,mUUID_16,mUUID_32,mUUID_128,mManufacturerData,mTxPower,mServiceUUID,mServiceData,mLocalName);
        }
    };

    /**
     * One callback serves every client that connect creates. Each event is told apart by the
     * device address taken from the gatt argument.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i(TAG," onCharacteristicChanged");
            super.onCharacteristicChanged(gatt, characteristic);
            // A notification is reported twice, once as a change and once as a read with status 0,
            // so code that listens only for reads also sees pushed values.
            IridiumLib.bleCharacteristicChanged(gatt.getDevice().getAddress(),characteristic.getService().getUuid().toString(),characteristic.getUuid().toString(),characteristic.getValue());
            IridiumLib.bleCharacteristicRead(gatt.getDevice().getAddress(),characteristic.getService().getUuid().toString(),characteristic.getUuid().toString(),characteristic.getValue(),0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG + " callback characteristic read"," service = " + characteristic.getService().getUuid().toString() + " characteristic = " + characteristic.getUuid().toString());
            // A completed read is also reported both ways, this time with the real status in the
            // read report.
            IridiumLib.bleCharacteristicChanged(gatt.getDevice().getAddress(), characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), characteristic.getValue());
            IridiumLib.bleCharacteristicRead(gatt.getDevice().getAddress(), characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG,"onCharacteristicWrite");
            super.onCharacteristicWrite(gatt, characteristic, status);
            IridiumLib.bleCharacteristicWrite(gatt.getDevice().getAddress(), characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if(newState == BluetoothProfile.STATE_DISCONNECTED){
                mConnected = false;
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                // requestMtu exists from API 21 and needs the link up; the device may agree to
                // fewer than 500 bytes.
                if (Build.VERSION.SDK_INT > 20)
                    gatt.requestMtu(500);
            }
            super.onConnectionStateChange(gatt, status, newState);
            // The flag is updated before IridiumLib is told, so calls made in response already see
            // the new mConnected value.
            IridiumLib.bleConnect(gatt.getDevice().getAddress(),status,newState);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorRead " + descriptor.getUuid() + " status = " + status);
            super.onDescriptorRead(gatt, descriptor, status);
            BluetoothGattCharacteristic ch = descriptor.getCharacteristic();
            IridiumLib.bleDescriptorRead(gatt.getDevice().getAddress(),ch.getService().getUuid().toString(),ch.getUuid().toString(),descriptor.getUuid().toString(),descriptor.getValue(),status);
        }

        // Completed CCCD writes, including those from setCharacteristicNotification, are dropped;
        // only other descriptors reach IridiumLib.bleDescriptorWrite. The UUIDs are compared by
        // their string form.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            //check CCCD
            if(!descriptor.getUuid().toString().equals(CLIENT_CHARACTERISTIC_CONFIG.toString())) {
                Log.i(TAG, "onDescriptorWrite " + descriptor.getUuid() + " status = " + status);
                super.onDescriptorWrite(gatt, descriptor, status);
                BluetoothGattCharacteristic ch = descriptor.getCharacteristic();
                IridiumLib.bleDescriptorWrite(gatt.getDevice().getAddress(), ch.getService().getUuid().toString(), ch.getUuid().toString(), descriptor.getUuid().toString(), status);
            }
        }

        // Only logs; the RSSI value goes nowhere else.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.i(TAG,"onReadRemoteRssi");
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The status is passed on unchanged. getServices returns the discovered list once
            // discovery has succeeded.
            IridiumLib.bleDiscover(gatt.getDevice().getAddress(),status);
        }

    };

    //------------------------обработка рекламы---------------------------
    public static void adParser(byte[] scanRecord) {
        mUUID_16 = mUUID_32 = mUUID_128 = new String[] { };
        mServiceUUID = mServiceData = mLocalName = null;
        mTxPower = 0;
        mManufacturerData = null;
        int pos = 0;
        int length = scanRecord.length;
        // Each structure is a length byte, a type byte and len data bytes. The check pos+1 <
        // length makes sure both header bytes can be read.
        while ((pos+1) < length) {
            final int start = pos;

            int blen = scanRecord[pos++] & 0xff;

            // A zero length marks padding at the end of the record. start+blen >= length means the
            // structure would run past the array: with length 10, start 7 and blen 3, index 10
            // would be needed, so parsing stops.
            if ((blen == 0) || ((start + blen) >= length) )
                break;

            int type = scanRecord[pos++] & 0xff;
            // The length byte counts the type byte too, so len is the number of data bytes.
            int len = blen - 1;
            switch (type)
            {
                case 0x02:
                case 0x03:
                case 0x14:
                    // If one record holds several 16-bit lists, each replaces the previous one and
                    // the last one is kept; the 32-bit and 128-bit cases behave the same way.
                    mUUID_16 = type16bitUUID(scanRecord,pos,len);
                    break;
                case 0x04:
                case 0x05:
                    /* 32-bit service UUIDs */
                    mUUID_32 = type32bitUUID(scanRecord,pos,len);
                    break;
                case 0x06:
                case 0x07:
                case 0x15:
                    /* 128-bit service UUIDs */
                    mUUID_128 = type128BitUUIDs(scanRecord,pos,len);
                    break;
                case 0x09:
                    /* 09 - CompleteLocalName */
                    byte[] sb = new byte[len];
                    System.arraycopy(scanRecord,pos,sb,0,len);
                    // new String decodes with the platform default charset.
                    mLocalName = new String(sb);
                    break;
                case 0x0A:
                    if (len >= 1)
                        mTxPower = scanRecord[pos] & 0xff;
                    break;
                case 0x16:
                    // At least the two UUID bytes must be present, because typeServiceData reads
                    // them before the payload.
                    if (len >= 2)
                        typeServiceData(scanRecord,pos,len);
                    break;
                case 0xFF:
                    /* Manufacturer Specific Data */
                    if (len < 2)
                        break;
                    int ptr = pos;
                    sb = new byte[len - 2];
                    // The company ID is read low byte first, and only the bytes after it are
                    // copied out.
                    int cid = (scanRecord[ptr++] & 0xff) | ((scanRecord[ptr++] & 0xff) << 8); // Company ID
                    System.arraycopy(scanRecord,pos + 2,sb,0,len-2);
                    mManufacturerData = sb;
                    break;
            }
            // Jumps past the whole structure from its start, however many bytes the case read:
            // start 0 and blen 3 move pos to 4.
            pos = start+blen+1;
        }
    }
    /**
     * Reads len/2 two-byte values, low byte first, and ignores an odd trailing byte. Bytes 0x0D
     * 0x18 become 0x180D and the string "0x180D".
     */
    static final String[] type16bitUUID(byte[] scanRecord, int pos, int len) {
        /* 16-bit service UUIDs */
        int count = len / 2;
        int ptr = pos;
        String[] sb = new String[count];
        int[] uuids = new int[count];
        for (int i = 0; i < count; ++i)
            uuids[i] = (scanRecord[ptr++] & 0xff) | ((scanRecord[ptr++] & 0xff) << 8);

        for (int i = 0; i < uuids.length; i++) {
            sb[i] = "0x" + hex16(uuids[i]);
        }
        return sb;
    }
    /**
     * Same as the 16-bit case, but with four bytes per entry, lowest first, printed as eight
     * uppercase hex digits.
     */
    static String[] type32bitUUID(byte[] scanRecord, int pos, int len) {
        /* 32-bit service UUIDs */
        int count = len / 4;
        int ptr = pos;
        String[] sb = new String[count];
        int[] uuids = new int[count];
        for (int i = 0; i < count; ++i)
            uuids[i] = (scanRecord[ptr++] & 0xff) | ((scanRecord[ptr++] & 0xff) << 8) |
                    ((scanRecord[ptr++] & 0xff) << 16) | ((scanRecord[ptr++] & 0xff) << 24);

        for (int i = 0; i < uuids.length; i++) {
            sb[i] = "0x" + hex32(uuids[i]);
        }
        return sb;
    }
    /**
     * The first 8 bytes of each 16-byte entry form the low half and the next 8 the high half, both
     * read low byte first, so the printed UUID reverses the record's byte order. UUID.toString
     * gives lowercase text, and "0x" is added in front.
     */
    static final String[] type128BitUUIDs(byte[] scanRecord, int pos, int len){
        /* 128-bit service UUIDs */
        int count = len / 16;
        int ptr = pos;
        String[] sb = new String[count];
        UUID[] uuids = new UUID[count];
        for (int i = 0; i < count; ++i) {
            // Shifts of 24 and above are done on long values; done on int, a 24-bit shift of a
            // high byte would turn negative and sign-extend, and shifts of 32 or more would wrap.
            long lsb = (scanRecord[ptr++] & 0xff) | ((scanRecord[ptr++] & 0xff) << 8) |
                    ((scanRecord[ptr++] & 0xff) << 16) | ((long)(scanRecord[ptr++] & 0xff) << 24) |
                    ((long)(scanRecord[ptr++] & 0xff) << 32) | ((long)(scanRecord[ptr++] & 0xff) << 40) |
                    ((long)(scanRecord[ptr++] & 0xff) << 48) | ((long)(scanRecord[ptr++] & 0xff) << 56);
            long msb = (scanRecord[ptr++] & 0xff) | ((scanRecord[ptr++] & 0xff) << 8) |
                    ((scanRecord[ptr++] & 0xff) << 16) | ((long)(scanRecord[ptr++] & 0xff) << 24) |
                    ((long)(scanRecord[ptr++] & 0xff) << 32) | ((long)(scanRecord[ptr++] & 0xff) << 40) |
                    ((long)(scanRecord[ptr++] & 0xff) << 48) | ((long)(scanRecord[ptr++] & 0xff) << 56);
            uuids[i] = new UUID(msb, lsb);
        }
        for (int i = 0; i < uuids.length; i++) {
            sb[i] = "0x" + uuids[i].toString();
        }
        return sb;
    }
    /**
     * The caller makes sure len is at least 2. The first two bytes give a 16-bit UUID, low byte
     * first, and the rest becomes the hex text.
     */
    static final void typeServiceData(byte[] scanRecord, int pos, int len){
        /* Service Data */
        int ptr = pos;
        int uuid = (scanRecord[ptr++] & 0xff) | ((scanRecord[ptr++] & 0xff) << 8);
        mServiceUUID = hex16(uuid);
        byte[] b = new byte[len-2];
        System.arraycopy(scanRecord,ptr,b,0,len-2);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            // b[i] is a signed byte widened to int, but hex8 keeps only the low two nibbles, so
            // -85 still prints "AB".
            sb.append(hex8(b[i]));
        }
        mServiceData = new String(sb);
    }
    final static String hex8(int v) {
        return "" + hexDigit(v, 4) + hexDigit(v, 0);
    }

    final static String hex16(int v) {
        return "" + hexDigit(v, 12) + hexDigit(v, 8) + hexDigit(v, 4) + hexDigit(v, 0);
    }
    final static String hex32(int v) {
        return "" + hexDigit(v, 28) + hexDigit(v, 24) + hexDigit(v, 20) + hexDigit(v, 16) +
                hexDigit(v, 12) + hexDigit(v,  8) + hexDigit(v, 4) + hexDigit(v, 0);
    }
    /**
     * Builds the 8-4-4-4-12 layout. data1 gives the first group and data2 the next two. The high
     * half of data3 gives the fourth group, and the low half of data3 followed by all of data4
     * gives the last twelve digits.
     */
    final String uuid128(int data1, int data2, int data3, int data4) {
        int data2_1 = (data2 >> 16) & 0xFFFF;
        int data2_2 = data2 & 0xFFFF;
        int data3_1 = (data3 >> 16) & 0xFFFF;
        return "" + hex32(data1) + "-" +
                hex16(data2_1) + "-" + hex16(data2_2) + "-" +
                hex16(data3_1) + "-" +
                hexDigit(data3, 12) + hexDigit(data3,  8) + hexDigit(data3, 4) + hexDigit(data3, 0) +
                hexDigit(data4, 28) + hexDigit(data4, 24) + hexDigit(data4, 20) + hexDigit(data4, 16) +
                hexDigit(data4, 12) + hexDigit(data4,  8) + hexDigit(data4,  4) + hexDigit(data4,  0);
    }
    /**
     * Shifts the wanted nibble down and masks it: hexDigit(0x1A2B, 4) gives '2'.
     */
    private static char hexDigit(int v, int shift) {
        int nibble = (v >> shift) & 0x0F;
        return HEXDigits.charAt(nibble);
    }
    //--------------------------------------------------------------------
}
