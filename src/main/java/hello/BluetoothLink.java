/*
 * Sets up a Bluetooth serial link. A client runs an inquiry, searches each found device for the
 * service matching uuid and turns the records into BtStream objects, while a server advertises
 * that service and waits for one incoming connection; both paths report through callbacks. The
 * resulting streams go to start, which runs one sender thread draining a per-connection queue and
 * one receiver thread per connection decoding type-tagged messages. In server mode every received
 * message is relayed to the other connections, and a lost connection is announced as a ByteRecord
 * holding its index. Message types other than 32, 33 and 34 come from registered SerializableBlock
 * prototypes.
 */
package hello;

import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public final class BluetoothLink implements DiscoveryListener {
	private boolean serverMode;
	/**
	 * Filled by deviceDiscovered during an inquiry, each device once, and read in order by the
	 * service search thread.
	 */
	private Vector devices = new Vector();

	/**
	 * Never cleared in this class, so a second inquiry appends to the records of the first.
	 */
	private Vector services = new Vector();

	private DiscoveryAgent agent;

	private InquiryListener listener;

	private Thread sender = null;

	/**
	 * Incremented on every queueMessage call, including calls that replace an older queued message
	 * of the same type.
	 */
	public int sentCount = 0;

	public int receivedCount = 0;

	private String uuid = "7B801165D7A711DB9705005056C00008";

	private LocalDevice localDevice;

	private StreamConnectionNotifier serverNotifier;

	private String friendlyName;

	/**
	 * Caps how many discovered devices get a service search; stays 0 if the property cannot be
	 * parsed, which makes the search loop visit none.
	 */
	private int maxDevices = 0;

	/**
	 * -1 means nothing has been saved, so restoreDiscoverable leaves the mode alone.
	 */
	private int savedDiscoverable = -1;

	/**
	 * Prototypes, at most one per type, that newPacket clones for incoming types other than 32, 33
	 * and 34.
	 */
	private Vector plugins = new Vector();

	/**
	 * Static, so all instances share it; the search thread waits on it and serviceSearchCompleted
	 * notifies it, keeping service searches one at a time.
	 */
	private static Integer lock = new Integer(0);
	
	/**
	 * Slots turn null when a connection is closed; the broadcasting loops skip null slots.
	 */
	private BtStream[] connections;
	/**
	 * Indexed like connections; created by start and set to null when the sender thread exits.
	 */
	private Vector[] queues = null;
	private boolean running = false;
	public int loopCount = 0;
	public long timestamp = 0;
	
	public BluetoothLink(String nuuid, boolean serverMode) {
		this.serverMode = serverMode;
		this.uuid = nuuid;
		readLocalDevice();
	}

	/**
	 * Returns false after logging if any query throws, for example when a property is absent and
	 * Integer.parseInt gets null.
	 */
	public final boolean readLocalDevice() {
		try {
			friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
			LocalDevice.getLocalDevice().getBluetoothAddress();
			maxDevices = Integer.parseInt(LocalDevice
					.getProperty("bluetooth.connected.devices.max"));
			Integer.parseInt(LocalDevice.getProperty("bluetooth.sd.trans.max"));
		} catch (Exception e) {
			Midlet.logMessage(64, "BT init failed!");
			return false;
		}

		return true;
	}

	public final boolean isServer() {
		return serverMode;
	}

	public final void startInquiry(InquiryListener listener) {
		this.listener = listener;

		// If the stack refuses to start an inquiry, the listener receives the records collected so
		// far at once instead of through inquiryCompleted.
		try {
			this.agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			this.agent.startInquiry(DiscoveryAgent.GIAC, this);
		} catch (BluetoothStateException e) {
			listener.onServicesFound(this.services);
		}
	}

	public final void deviceDiscovered(final RemoteDevice remoteDevice,
			DeviceClass remoteDeviceClass) {
		// Keeps only devices whose major device class is 512, the phone class in the Bluetooth
		// assigned numbers.
		if (remoteDeviceClass.getMajorDeviceClass() == 512
				&& false == this.devices.contains(remoteDevice)) {
			this.devices.addElement(remoteDevice);
		}
	}

	public final void inquiryCompleted(int discType) {
		// A terminated or failed inquiry skips the service search and reports the records already
		// held.
		if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
			if (this.devices.size() == 0) {
				this.listener.onServicesFound(this.services);
				return;
			}

			// Runs on its own thread because each search blocks on lock. Devices are asked in
			// discovery order, at most maxDevices of them: with 5 devices and maxDevices 3, only
			// the first three are searched. A device whose search cannot start is skipped.
			new Thread() {
				public final void run() {
					UUID[] uuidAttributes = new UUID[] { new UUID(
							BluetoothLink.this.uuid, false) };
					for (int i = 0; i < BluetoothLink.this.devices.size()
							&& i < BluetoothLink.this.maxDevices; i++) {
						try {
							// Start the search and wait until serviceSearchCompleted signals its end
							synchronized (lock) {
								BluetoothLink.this.agent.searchServices(null,
										uuidAttributes,
										(RemoteDevice) BluetoothLink.this.devices
												.elementAt(i),
										BluetoothLink.this);
								try {
									lock.wait();
								} catch (InterruptedException e) {
								}
							}
						} catch (BluetoothStateException e) {
						}
					}

					BluetoothLink.this.listener.onServicesFound(BluetoothLink.this.services);
				}
			}.start();
		} else {
			this.listener.onServicesFound(this.services);
		}
	}

	public final void servicesDiscovered(int transId, ServiceRecord[] list) {
		// Only the first record of each batch is kept.
		this.services.addElement(list[0]);
	}

	/**
	 * Wakes the search thread for the next device whatever respCode reports.
	 */
	public final void serviceSearchCompleted(int transId, int respCode) {
		synchronized (lock) {
			lock.notify();
		}
	}

	public final void resolveServices(final Vector services, final Callback callback) {
		// Runs on a new thread because getFriendlyName(true) queries the remote device over the
		// air.
		new Thread() {
			Vector foundServices;

			Callback resultCallback;

			{
				foundServices = services;
				resultCallback = callback;
			}

			public final void run() {
				try {
					LocalDevice.getLocalDevice().getBluetoothAddress();
				} catch (Exception e) {
					Midlet.logMessage(64, "Serv.infoFAILED");
					this.resultCallback.onFailed(-1);
					return;
				}

				Vector connections = new Vector();
				for (int i = 0; i < this.foundServices.size(); i++) {
					try {
						ServiceRecord service = (ServiceRecord) this.foundServices
								.elementAt(i);
						// Requests a URL with no authentication or encryption and no master role;
						// buildUrl is the fallback when the record yields none.
						String connectionURL = service.getConnectionURL(0,
								false);
						String remoteName = service.getHostDevice()
								.getFriendlyName(true);
						String localName = LocalDevice.getLocalDevice()
								.getFriendlyName();
						String remoteAddress = service.getHostDevice()
								.getBluetoothAddress();
						if (connectionURL == null) {
							connectionURL = BluetoothLink.this.buildUrl(service);
						}

						BtStream connection = new BtStream(connectionURL,
								localName, remoteName, remoteAddress);
						connections.addElement(connection);
					} catch (Exception e) {
						;
					}
				}

				if (connections.size() == 0) {
					this.resultCallback.onFailed(-1);
					return;
				}

				BtStream[] items = new BtStream[connections.size()];
				connections.copyInto(items);
				this.resultCallback.onConnected(items);
			}
		}.start();
	}

	/**
	 * Builds two parallel lists with the server's own name and address first, then each live
	 * connection in slot order: slots {A, null, C} give [server, A, C]. The record is queued for
	 * all clients and also passed to the local listener; any failure skips both.
	 */
	private final void sendServerInfo(ConnectionListener callback) {
		Vector friendlyNames = new Vector();
		Vector bluetoothAddresses = new Vector();
		try {
			friendlyNames.addElement(LocalDevice.getLocalDevice()
					.getFriendlyName());
			bluetoothAddresses.addElement(LocalDevice.getLocalDevice()
					.getBluetoothAddress());

			for (int i = 0; i < this.connections.length; i++) {
				if (this.connections[i] != null) {
					friendlyNames.addElement(this.connections[i].name);
					bluetoothAddresses.addElement(this.connections[i].address);
				}
			}

			StringPairRecord stringPairRecord = new StringPairRecord(friendlyNames,
					bluetoothAddresses, null);
			broadcast(stringPairRecord);
			callback.receiveItems(stringPairRecord);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Synchronized because the acceptance thread, receiver threads, writeMessage and release can
	 * all reach it.
	 */
	public final synchronized void closeNotifier() {
		if (this.serverNotifier != null) {
			try {
				this.serverNotifier.close();
				this.serverNotifier = null;
			} catch (Exception e) {
			}
		}
	}

	private final void saveDiscoverable() {
		try {
			this.savedDiscoverable = LocalDevice.getLocalDevice()
					.getDiscoverable();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses localDevice, which only acceptConnection sets, the same call that saves the mode.
	 */
	private final void restoreDiscoverable() {
		try {
			if (this.savedDiscoverable != -1) {
				this.localDevice.setDiscoverable(this.savedDiscoverable);
			}
		} catch (Exception e) {
		}
	}

	public final void acceptConnection(final Callback callback) {
		try {
			this.localDevice = LocalDevice.getLocalDevice();
			this.friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
			LocalDevice.getLocalDevice().getBluetoothAddress();
			// The current mode is saved before switching to GIAC so release can put it back.
			saveDiscoverable();
			this.localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			// acceptAndOpen blocks until a client connects, so it runs here; the notifier is kept
			// in a field so closeNotifier can close it from other threads. One call accepts one
			// client.
			new Thread() {
				Callback resultCallback;

				{
					resultCallback = callback;
				}

				public final void run() {
					BtStream connection;
					try {
						BluetoothLink.this.serverNotifier = (StreamConnectionNotifier) Connector
								.open("btspp://localhost:"
										+ BluetoothLink.this.uuid + ";name="
										+ BluetoothLink.this.friendlyName
										+ ";authorize=false;authenticate=false;encrypt=false");
						StreamConnection streamConnection = BluetoothLink.this
								.serverNotifier.acceptAndOpen();
						connection = new BtStream(streamConnection,
								BluetoothLink.this.friendlyName, "Host");
					} catch (Exception e) {
						connection = null;
						Midlet.logMessage(64, "WaitForServConFAILED");
						this.resultCallback.onFailed(-1);
						return;
					}

					if (connection != null) {
						this.resultCallback
								.onConnected(new BtStream[] { connection });
						return;
					}

					this.resultCallback.onFailed(-1);
				}
			}.start();
		} catch (Exception e) {
			// Failures before the thread starts are reported on the caller's thread.
			callback.onFailed(-1);
		}
	}

	public final void cancelInquiry() {
		this.agent.cancelInquiry(this);
	}

	public final void release() {
		closeNotifier();
		restoreDiscoverable();
	}

	public final BtStream getConnection(int index) {
		return this.connections[index];
	}

	public final void start(BtStream[] connections,
			final ConnectionListener connectionListener) {
		this.connections = connections;
		// Queues must exist before the sender and receivers start, since both index into them.
		this.queues = new Vector[this.connections.length];
		for (int i = 0; i < this.connections.length; i++) {
			this.queues[i] = new Vector();
		}

		// Drains every outgoing queue and sleeps when nothing was sent
		this.sender = new Thread() {
			public final void run() {
				while (BluetoothLink.this.running) {
					BluetoothLink.this.loopCount++;
					boolean waitMode = true;
					for (int i = 0; i < BluetoothLink.this.queues.length; i++) {
						Vector queue = BluetoothLink.this.queues[i];
						while (queue.size() > 0) {
							waitMode = false;
							Saveable message = (Saveable) queue
									.firstElement();
							BluetoothLink.this.writeMessage(i, message);
							queue.removeElement(message);
						}

						// Every connection is flushed on each pass, even with an empty queue;
						// errors from a null slot are swallowed inside flush.
						BluetoothLink.this.flush(i);
					}

					// Only an idle pass sleeps, so while messages keep arriving the loop does not
					// pause.
					if (waitMode == true) {
						try {
							Thread.sleep(80L);
						} catch (InterruptedException e) {
							break;
						}
					}
				}

				BluetoothLink.this.queues = null;
			}
		};
		this.sender.setPriority(Thread.MAX_PRIORITY);
		// Set before start so the loop condition holds on its first check.
		this.running = true;
		this.sender.start();

		for (int x = 0; x < this.connections.length; x++) {
			// Copied into a final local so each receiver thread captures its own index.
			final int connectionIndex = x;
			Thread receiverThread;
			(receiverThread = new Thread() {
				private int index;

				ConnectionListener listener;

				{
					listener = connectionListener;
					index = connectionIndex;
				}
				public final void run() {
					try {
						// Polls available() and sleeps 70 ms when nothing is waiting, so read is
						// only called with data present.
						while (true) {
							if (BluetoothLink.this.getConnection(index).getInput()
									.available() > 0) {
								int messageType;
								// Each message is one type byte followed by a payload the matching
								// Saveable loads itself; -1 means the stream ended.
								if ((messageType = BluetoothLink.this
										.getConnection(index).read()) == -1) {
									throw new EOFException();
								}

								Saveable message;
								// createMessage returns null for a type with no built-in class or
								// registered plugin, and then no payload is read.
								if ((message = BluetoothLink.this
										.createMessage(messageType)) != null) {
									message.load(BluetoothLink.this
											.getConnection(index).getInput());
								}

								BluetoothLink.this.receivedCount++;
								// Relaying comes before local dispatch, so other clients get the
								// message even if the listener call throws.
								if (BluetoothLink.this.serverMode) {
									this.relay(message);
								}

								// Type 32 goes to receiveCommand, 34 to receiveItems, 33 is read
								// and ignored, and any other type reaches onMessage with the
								// connection index.
								if (messageType == 32) {
									this.listener.receiveCommand((ByteRecord) message);
								} else if (messageType == 34) {
									this.listener.receiveItems((StringPairRecord) message);
								} else if (messageType == 33) {
									;
								} else {
									this.listener
											.onMessage(index, message);
								}
							} else {
								Thread.sleep(70L);
							}
						}
					} catch (Exception e) {
						// Any exception, including the EOF above, ends this receiver. A server
						// announces the lost index to the remaining clients and to its own
						// listener; a client reports onConnectionLost and closes any notifier.
						if (BluetoothLink.this.connections[index] != null) {
							BluetoothLink.this.getConnection(index).close();
							BluetoothLink.this.connections[index] = null;
						}

						if (BluetoothLink.this.serverMode) {
							BluetoothLink.this
									.broadcast(new ByteRecord((byte) index));
							this.listener
									.receiveCommand(new ByteRecord((byte) index));
						} else {
							this.listener.onConnectionLost();
							BluetoothLink.this.closeNotifier();
						}
						return;
					}
				}

				// Forwards a received message to every other connection
				private final void relay(Saveable message) {
					for (int i = 0; i < BluetoothLink.this.connections.length; i++) {
						if (i != this.index
								&& BluetoothLink.this.connections[i] != null) {
							BluetoothLink.this.queueMessage(i, message);
						}
					}
				}
			}).setPriority(Thread.MAX_PRIORITY);
			receiverThread.start();
		}

		if (this.serverMode) {
			// Sent after the threads are running, so its broadcast is drained by the sender loop.
			sendServerInfo(connectionListener);
		}
	}

	public final synchronized void disconnect() {
		// Before start() no phone is connected: there is nothing to close
		if (this.connections == null) {
			return;
		}

		// Receiver threads end when they next use their cleared slot and throw; the sender stops
		// after its current pass.
		for (int i = 0; i < this.connections.length; i++) {
			if (this.connections[i] != null) {
				this.connections[i].close();
				this.connections[i] = null;
			}
		}

		this.running = false;
		this.sender = null;
	}

	private final void flush(int connectionId) {
		try {
			this.connections[connectionId].getOutput()
					.flush();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * An IOException marks the link dead: the stream is closed, its slot cleared and any notifier
	 * closed. The caller still removes the message from the queue.
	 */
	private final void writeMessage(int connectionId, Saveable message) {
		BtStream connection = this.connections[connectionId];

		try {
			message.save(connection.getOutput());
			connection.getOutput().flush();
		} catch (IOException e) {
			connection.close();
			this.connections[connectionId] = null;
			closeNotifier();
		} catch (Exception e) {
			;
		}
	}

	// Drops queued messages of the same type so only the newest one is sent
	private final void removeQueued(int messageType, int connectionId) {
		// Removing at i shifts the rest down, so i only advances on a kept element: queue [A5, B7,
		// C5] with type 5 becomes [B7].
		Vector vector = this.queues[connectionId];
		int i = 0;
		while (i < vector.size()) {
			if (((Saveable) vector
					.elementAt(i)).getType() == messageType) {
				vector.removeElementAt(i);
			} else {
				i++;
			}
		}

	}

	public final void queueMessage(int connectionId,
			Saveable message) {
		this.sentCount++;
		// Holding the queue's lock makes the removal of older same-type messages and the append
		// one step.
		synchronized (this.queues[connectionId]) {
			removeQueued(message.getType(), connectionId);
			this.queues[connectionId].addElement(message);
		}
	}

	public final int queuedCount() {
		int i = 0;
		for (int x = 0; x < this.queues.length; x++) {
			i += this.queues[x].size();
		}

		return i;
	}

	/**
	 * Queues the same instance on every live slot; an exception, such as connections being null
	 * before start, ends the loop silently.
	 */
	public final void broadcast(Saveable message) {
		try {
			for (int i = 0; i < this.connections.length; i++) {
				if (this.connections[i] != null) {
					queueMessage(i, message);
				}
			}
		} catch (Exception e) {
			;
		}
	}

	final Saveable createMessage(int messageType) {
		switch (messageType) {
		case 32:
			return new ByteRecord();
		case 33:
			return new TextPacket();
		case 34:
			return new StringPairRecord();
		default:
			return newPacket(messageType);
		}
	}

	private final SerializableBlock newPacket(int messageType) {
		SerializableBlock packet;
		if ((packet = findPlugin(messageType)) != null) {
			try {
				// Clones by reflection, so each plugin class needs an accessible no-argument
				// constructor; any failure gives null.
				return (SerializableBlock) packet.getClass().newInstance();
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	private final SerializableBlock findPlugin(int value) {
		for (int i = 0; i < this.plugins.size(); i++) {
			SerializableBlock obj;
			if (value == (obj = (SerializableBlock) this.plugins
					.elementAt(i)).getType()) {
				return obj;
			}
		}

		return null;
	}

	private final boolean isRegistered(int value) {
		for (int i = 0; i < this.plugins.size(); i++) {
			if (value == ((SerializableBlock) this.plugins.elementAt(i))
					.getType()) {
				return true;
			}
		}

		return false;
	}

	public final void registerPlugin(SerializableBlock plugin) {
		// A second plugin for a registered type is ignored, so the first one wins.
		if (!isRegistered(plugin.getType())) {
			this.plugins.addElement(plugin);
		}
	}

	// Builds the RFCOMM URL from the service's protocol descriptor list
	final String buildUrl(ServiceRecord serviceRecord) {
		// Attribute 4 holds a sequence whose second element describes RFCOMM; inside that, the
		// element after the protocol UUID is the server channel.
		DataElement contentCache = serviceRecord
				.getAttributeValue(4);
		Enumeration extractor = (Enumeration) contentCache.getValue();
		extractor.nextElement();
		contentCache = (DataElement) extractor.nextElement();
		extractor = (Enumeration) contentCache.getValue();
		extractor.nextElement();
		contentCache = (DataElement) extractor.nextElement();

		try {
			long channel;
			// The 8- and 16-byte integer types carry their value as a big-endian byte array, so
			// the last byte is taken as the channel; other types are read with getLong.
			if (DataElement.U_INT_8 != contentCache.getDataType()
					&& DataElement.U_INT_16 != contentCache.getDataType()
					&& DataElement.INT_16 != contentCache.getDataType()) {
				channel = contentCache.getLong();
			} else {
				byte[] buffer;
				channel = (buffer = (byte[]) contentCache
						.getValue())[buffer.length - 1];
			}

			StringBuffer stringBuffer;
			(stringBuffer = new StringBuffer(69))
					.append("btspp");
			stringBuffer.append("://");
			stringBuffer.append(serviceRecord.getHostDevice()
					.getBluetoothAddress());
			stringBuffer.append(":");
			stringBuffer.append(channel);
			stringBuffer.append(";authenticate=false");
			stringBuffer.append(";encrypt=false");
			stringBuffer.append(";master=false");
			return stringBuffer.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
