package hello;

/**
 * What BluetoothLink hands the messages it receives to.
 */
public interface ConnectionListener {
    /**
     * Takes a one-byte command sent by the other side.
     */
    public void receiveCommand(ByteRecord byteRecord);

    public void receiveItems(StringPairRecord stringPairRecord);

    /**
     * Takes a game message with the index of the connection it arrived on.
     */
    public void onMessage(int connectionIndex, Saveable saveable);

    // the connection to the host was lost
    public void onConnectionLost();
}
