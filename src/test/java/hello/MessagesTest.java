/*
 * Round-trips messages through a byte buffer, as a link sends and receives them. save writes the
 * type byte and the body, and createMessage builds an empty message from that first byte. load
 * reads the body, and the stream must then be exhausted. Game messages are only known after
 * registerPlugin gives the link their prototype, while StringPairRecord and ByteRecord need no
 * registration. A search with the radio off still calls back, with an empty list.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;

/** Game messages written as BluetoothLink.writeMessage sends them and read back as its receiver does; a search without a radio. */
public class MessagesTest {

    private static Saveable sendAndReceive(BluetoothLink link, Saveable message) throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        message.save(wire);
        InputStream in = new ByteArrayInputStream(wire.toByteArray());
        // The first byte is the message type; the link answers it with a fresh message of that
        // type to load into.
        Saveable received = link.createMessage(in.read());
        received.load(in);
        // -1 shows that load consumed exactly the bytes save wrote, no fewer.
        assertEquals(-1, in.read());
        return received;
    }

    private static BluetoothLink linkWithPrototypes() {
        BluetoothLink link = new BluetoothLink("7B801165D7A711DB9705005056C00008", false);
        link.registerPlugin(new CarState());
        link.registerPlugin(new LapTimeRecord());
        link.registerPlugin(new Counter());
        link.registerPlugin(new RankingRecord());
        link.registerPlugin(new EmptyRecord());
        return link;
    }

    @Test
    public void gameMessagesArriveAsTheOtherSideReadsThem() throws Exception {
        BluetoothLink link = linkWithPrototypes();

        CarState car = (CarState) sendAndReceive(link, new CarState(1.5f, 0f, -3f, 90f, 12345L, -1.2f));
        // CarState travels as type 64.
        assertEquals(64, car.getType());
        assertEquals(1.5f, car.positionX, 0f);
        assertEquals(-3f, car.positionZ, 0f);
        assertEquals(90f, car.heading, 0f);
        assertEquals(12345L, car.timestamp);
        assertEquals(-1.2f, car.speed, 0f);

        RankingRecord ranking = new RankingRecord();
        ranking.levelIndex = 5;
        ranking.laps = 3;
        ranking.names = new Vector();
        ranking.values = new Vector();
        ranking.names.addElement("host");
        // Values travel as strings, kept exactly.
        ranking.values.addElement("0000000000A1");
        RankingRecord got = (RankingRecord) sendAndReceive(link, ranking);
        assertEquals(5, got.levelIndex);
        assertEquals(3, got.laps);
        assertEquals("host", got.names.elementAt(0));
        assertEquals("0000000000A1", got.values.elementAt(0));
        // one with no names reads back as empty lists, which the host relays on
        ranking.names.removeAllElements();
        ranking.values.removeAllElements();
        RankingRecord empty = (RankingRecord) sendAndReceive(link, ranking);
        assertEquals(0, empty.names.size());
        // A received empty record must survive being sent on again.
        assertEquals(0, ((RankingRecord) sendAndReceive(link, empty)).values.size());

        // Counter is type 67 and EmptyRecord type 70.
        assertEquals(67, sendAndReceive(link, new Counter()).getType());
        assertEquals(70, sendAndReceive(link, new EmptyRecord()).getType());
    }

    @Test
    public void linkMessagesNeedNoRegistrationAndUnknownTypesAreDropped() throws Exception {
        BluetoothLink link = new BluetoothLink("7B801165D7A711DB9705005056C00008", false);
        Vector names = new Vector();
        Vector addresses = new Vector();
        names.addElement("host");
        names.addElement("guest");
        addresses.addElement("A");
        addresses.addElement("B");
        StringPairRecord pairs = (StringPairRecord) sendAndReceive(link, new StringPairRecord(names, addresses, null));
        assertEquals(names, pairs.keys);
        assertEquals(addresses, pairs.values);

        ByteRecord command = (ByteRecord) sendAndReceive(link, new ByteRecord((byte) 32));
        assertEquals(32, command.value);

        // game packets are only known once their prototype is registered
        assertNull(link.createMessage(64));
    }

    @Test
    public void aSearchWithTheRadioOffReportsThatNoPhoneWasFound() {
        // A one-element array lets the anonymous listener hand back its result.
        final Vector[] found = new Vector[1];
        new BluetoothLink("7B801165D7A711DB9705005056C00008", true).startInquiry(new InquiryListener() {
            public void onServicesFound(Vector services) {
                found[0] = services;
            }
        });
        // Checked right after startInquiry returns, so with the radio off the callback must
        // already have run.
        assertEquals(0, found[0].size());
    }
}
