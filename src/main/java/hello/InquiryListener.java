package hello;

import java.util.Vector;

/**
 * Told by BluetoothLink when the search for joining phones has ended.
 */
public interface InquiryListener {
    /**
     * Gets the services found; the Vector is empty when no phone was found.
     */
    public void onServicesFound(Vector services);
}
