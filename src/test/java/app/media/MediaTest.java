/*
 * Exercises a set of media helpers. They are collection-to-array conversion, a fixed track
 * selection, a notifier that passes two ints to a listener, and MultiTask used as a keyed span
 * list, as an HEVC config parser and as typed flags read from a shared value source. The last
 * tests cover seekers for FLAC frames and MPEG-TS PCRs. The seek tests build their streams byte by
 * byte in memory, read them through DefaultExtractorInput and compare the type, byte position and
 * timestamp in the SeekPoints returned.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.internal.ads.b2_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.collections.CollectionToArrayKtKt;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Reports size but yields the given elements. */
    private static Collection<Object> sized(int size, Object... elements) {
        // Size and iteration disagree on purpose, so the conversion tests show whether the array
        // length follows size() or the elements actually yielded.
        return new AbstractCollection<Object>() {
            public Iterator<Object> iterator() {
                return Arrays.asList(elements).iterator();
            }

            public int size() {
                return size;
            }
        };
    }

    @Test
    public void collectionToArray() {
        assertArrayEquals(new Object[]{1, 2}, CollectionToArrayKtKt.toArray(Arrays.asList(1, 2)));
        // A size of 3 with two elements gives two slots, and a size of 1 with three elements gives
        // three: the result follows iteration.
        assertArrayEquals(new Object[]{1, 2}, CollectionToArrayKtKt.toArray(sized(3, 1, 2)));
        assertArrayEquals(new Object[]{1, 2, 3}, CollectionToArrayKtKt.toArray(sized(1, 1, 2, 3)));
        Object[] roomy = {9, 9, 9};
        // The given array has room, so it is filled in place: 1 at index 0, null right after the
        // last element, and the trailing 9 left as it was.
        assertArrayEquals(new Object[]{1, null, 9}, CollectionToArrayKtKt.toTypedArray(sized(1, 1), roomy));
        // Two elements do not fit a zero-length String array, so a new array with the same runtime
        // component type is made, as the class check confirms.
        Object[] grown = CollectionToArrayKtKt.toTypedArray(sized(1, "a", "b"), new String[0]);
        assertArrayEquals(new String[]{"a", "b"}, grown);
        assertEquals(String[].class, grown.getClass());
    }

    @Test
    public void fixedSelectionSelectsOneTrack() {
        // Index 2 picks "high", which is the only format the selection exposes, at position 0.
        FixedTrackSelection selection = new FixedTrackSelection(new TrackGroup("low", "mid", "high"), 2, 1, 0);
        assertEquals(1, selection.length());
        assertEquals("high", selection.getFormat(0));
    }

    @Test
    public void resultNotifierForwardsTwoInts() {
        List<Integer> got = new ArrayList<>();
        VideoSurface surface = new VideoSurface();
        VideoRenderer renderer = new VideoRenderer();
        // This runs before any listener is attached and must neither record anything nor throw.
        new ResultNotifier(surface, 1, 2).run();
        surface.listener = (b2_2) (first, second) -> got.addAll(Arrays.asList(first, second));
        renderer.listener = surface.listener;
        new ResultNotifier(surface, 3, 4).run();
        new ResultNotifier(renderer, 5, 6).run();
        assertEquals(Arrays.asList(3, 4, 5, 6), got);
    }

    @Test
    public void keyedSpans() {
        List<SharedSampleMetadata> removed = new ArrayList<>();
        MultiTask<SharedSampleMetadata> spans = new MultiTask<>(removed::add);
        SharedSampleMetadata a = new SharedSampleMetadata(null);
        SharedSampleMetadata b = new SharedSampleMetadata(null);
        SharedSampleMetadata c = new SharedSampleMetadata(null);
        // Entries are keyed by start, and a lookup returns the entry with the greatest key at or
        // below the one asked for; a key below the first, such as -3, falls back to the first
        // entry.
        spans.append2(0, a);
        spans.append2(10, b);
        assertEquals(b, spans.get(15));
        assertEquals(a, spans.get(5));
        assertEquals(a, spans.get(-3));
        // Appending at an existing key replaces that entry and hands the old one to the removal
        // callback; a key below the last one is refused.
        spans.append2(10, c);
        assertEquals(Arrays.asList(b), removed);
        assertEquals(c, spans.getLast());
        assertThrows(IllegalArgumentException.class, () -> spans.append2(5, a));
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void hevcConfig() throws ParserException {
        // SPS: NAL header, ids, Main profile, compatibility 1 and 2, constraints B0 (with
        // emulation-prevention bytes), level 93.
        byte[] sps = bytes(0x42, 0x01, 0x01, 0x01, 0x60, 0, 0, 0, 0xB0, 0, 0, 3, 0, 0, 3, 0, 0x5D);
        // Record layout: 23 header bytes, then one 5-byte array header at offset 23, then the
        // 17-byte SPS at offset 28, 45 bytes in all; byte 22 set to 1 declares one array.
        byte[] record = new byte[23 + 5 + sps.length];
        record[21] = (byte) 0xFF;
        record[22] = 1;
        System.arraycopy(bytes(0xA1, 0, 1, 0, sps.length), 0, record, 23, 5);
        System.arraycopy(sps, 0, record, 28, sps.length);
        MultiTask config = MultiTask.parseHevcConfig(new ParsableByteArray(record));
        assertEquals(4, config.state);
        assertEquals("hvc1.1.6.L93.B0", config.payload);
        // The SPS comes back unchanged behind a 4-byte start code.
        byte[] annexB = ((List<byte[]>) config.source).get(0);
        assertArrayEquals(NalUnits.START_CODE, Arrays.copyOf(annexB, 4));
        assertArrayEquals(sps, Arrays.copyOfRange(annexB, 4, annexB.length));
        // Cutting the record to 35 bytes leaves only 7 of the SPS's 17 bytes, so parsing must
        // fail.
        assertThrows(ParserException.class,
                () -> MultiTask.parseHevcConfig(new ParsableByteArray(Arrays.copyOf(record, 35))));
    }

    @Test
    public void flags() {
        // CURRENT is a static holder that every flag reads, so it is cleared before and after this
        // test to keep sources from leaking between tests.
        FlagSources.CURRENT.set(null);
        assertEquals("Flag is not initialized.", assertThrows(IllegalStateException.class,
                () -> MultiTask.createBooleanFlag("on", false).getFlagValue()).getMessage());
        FlagSources.CURRENT.set(new FlagValueSource() {
            public Boolean getBoolean(String key, Boolean defaultValue) {
                return key.equals("on") || defaultValue;
            }

            public Long getLong(String key, Long defaultValue) {
                return defaultValue + 1;
            }

            public Double getDouble(String key, Double defaultValue) {
                return defaultValue * 2;
            }

            public String getString(String key, String defaultValue) {
                return key + defaultValue;
            }
        });
        assertEquals(true, MultiTask.createBooleanFlag("on", false).getFlagValue());
        assertEquals(8L, MultiTask.createLongFlag("n", 7).getFlagValue());
        // The three-argument constructor makes a double flag, and the source doubles its default
        // of 1.5 to 3.0.
        assertEquals(3.0, new MultiTask<>("d", 1.5, 3).getFlagValue());
        assertEquals("ab", MultiTask.createStringFlag("a", "b").getFlagValue());
        FlagSources.CURRENT.set(null);
    }

    /** Four FLAC frames of 100 bytes, 4096 samples each, 44.1 kHz stereo 16 bit. */
    private static byte[] flacStream() {
        byte[] stream = new byte[400];
        for (int frame = 0; frame < 4; frame++) {
            byte[] header = bytes(0xFF, 0xF8, 0xC9, 0x18, frame);
            // This is a CRC-8 over the five header bytes with polynomial 7, shifting left and
            // keeping 8 bits; it is stored in byte 5 of each frame.
            int crc = 0;
            for (byte value : header) {
                crc ^= value & 0xFF;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc & 0x80) != 0 ? (crc << 1 ^ 7) & 0xFF : crc << 1;
                }
            }
            System.arraycopy(header, 0, stream, frame * 100, 5);
            stream[frame * 100 + 5] = (byte) crc;
        }
        return stream;
    }

    private static SeekPoints seekFlac(byte[] stream, int from, long target) {
        DefaultExtractorInput input = new DefaultExtractorInput(stream, 0);
        // Skipping to from sets the position that the seeker searches forward from.
        input.skipFully(from);
        return new MultiTask<>(new StreamInfo(4096, 4096, 16, 100, 44100, 2, 16, 4 * 4096), 0xFFF8)
                .findSeekPosition(input, target);
    }

    private static void assertSeek(int type, long timestamp, long position, SeekPoints points) {
        assertEquals(type, points.type);
        assertEquals(position, points.bytePositionToUpdate);
        if (type != SeekPoints.TYPE_TARGET_FOUND) {
            assertEquals(timestamp, points.timestampToUpdate);
        }
    }

    @Test
    public void flacFrameSeeker() {
        byte[] stream = flacStream();
        // Frame 0 holds samples 0 to 4095, so target 2000 is found at byte 0; 5000 lies past it,
        // so frame 1 (sample 4096, byte 100) is returned as a lower bound.
        assertSeek(SeekPoints.TYPE_TARGET_FOUND, 0, 0, seekFlac(stream, 0, 2000));
        assertSeek(SeekPoints.TYPE_POSITION_UNDERESTIMATED, 4096, 100, seekFlac(stream, 0, 5000));
        // From byte 200, the first frame read is frame 2 at sample 8192, already past 1000, so the
        // position is overestimated; from byte 300, 20000 lies beyond frame 3, and the stream end
        // at sample 16384, byte 400, is reported.
        assertSeek(SeekPoints.TYPE_POSITION_OVERESTIMATED, 8192, 200, seekFlac(stream, 200, 1000));
        assertSeek(SeekPoints.TYPE_POSITION_UNDERESTIMATED, 4 * 4096, 400, seekFlac(stream, 300, 20000));
        // A frame whose CRC, channels or sample rate do not fit is passed over.
        byte[] badCrc = flacStream();
        // Bytes 100 to 105 hold frame 1's header and CRC, so each of the three changes spoils
        // frame 1, and the search for 9000 reports frame 2 at byte 200 instead.
        badCrc[105]++;
        assertSeek(SeekPoints.TYPE_POSITION_UNDERESTIMATED, 8192, 200, seekFlac(badCrc, 0, 9000));
        byte[] mono = flacStream();
        mono[103] = 0x08;
        assertSeek(SeekPoints.TYPE_POSITION_UNDERESTIMATED, 8192, 200, seekFlac(mono, 0, 9000));
        byte[] otherRate = flacStream();
        otherRate[102] = (byte) 0xCA;
        assertSeek(SeekPoints.TYPE_POSITION_UNDERESTIMATED, 8192, 200, seekFlac(otherRate, 0, 9000));
    }

    /** One 188-byte packet of the PID, with a PCR base in its adaptation field when pcr >= 0. */
    private static byte[] tsPacket(int pid, long pcr) {
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        System.arraycopy(bytes(0x47, pid >> 8, pid, 0x20, 183, pcr >= 0 ? 0x10 : 0), 0, packet, 0, 6);
        // Bytes 6 to 10 carry the 33-bit PCR base shifted right by 25, 17, 9 and 1, with its
        // lowest bit moved to the top of byte 10 and OR-ed with 0x7E.
        System.arraycopy(bytes((int) (pcr >> 25), (int) (pcr >> 17), (int) (pcr >> 9), (int) (pcr >> 1),
                (int) (pcr << 7 | 0x7E), 0), 0, packet, 6, 6);
        return packet;
    }

    private static SeekPoints seekTs(int pid, long firstUs, long target, long... pcrs) {
        byte[] stream = new byte[188 * pcrs.length];
        for (int i = 0; i < pcrs.length; i++) {
            System.arraycopy(tsPacket(pid, pcrs[i]), 0, stream, 188 * i, 188);
        }
        return new MultiTask<>(0x100, new TimestampAdjuster(firstUs))
                .findSeekPosition(new DefaultExtractorInput(stream, 0), target);
    }

    @Test
    public void tsPcrSeeker() {
        // PCRs tick at 90 kHz, so these are 0, 1, 2 and 3 seconds, and -1 leaves the third packet
        // without a PCR.
        long[] seconds = {0, 90000, -1, 180000, 270000};
        // A target of 1.5 s falls in the packet with the 1 s PCR at byte 188, and 50 ms falls in
        // the first packet.
        assertSeek(SeekPoints.TYPE_TARGET_FOUND, 0, 188, seekTs(0x100, 0, 1_500_000, seconds));
        assertSeek(SeekPoints.TYPE_TARGET_FOUND, 0, 0, seekTs(0x100, 0, 50_000, seconds));
        // With the first timestamp mapped to 1 s, target 0 lies before everything in the stream,
        // so the result is overestimated at byte 0.
        assertSeek(SeekPoints.TYPE_POSITION_OVERESTIMATED, 1_000_000, 0, seekTs(0x100, 1_000_000, 0, seconds));
        // 9 s lies past the last PCR at 3 s, so the end of the five packets, byte 940, is
        // reported.
        assertSeek(SeekPoints.TYPE_POSITION_UNDERESTIMATED, 3_000_000, 5 * 188, seekTs(0x100, 0, 9_000_000, seconds));
        // No packet carries PID 0x101, so no timestamp is found in range.
        assertEquals(SeekPoints.NO_TIMESTAMP_IN_RANGE_RESULT, seekTs(0x101, 0, 1_000_000, seconds));
    }

    @Test
    public void timestampsFollowTheWraparound() {
        TimestampAdjuster adjuster = new TimestampAdjuster(0);
        // The first value, 90000 ticks short of the 33-bit wrap, maps to 0; 90000 is then 180000
        // ticks later across the wrap, 2 s, and 0 is 90000 ticks after the first, 1 s.
        assertEquals(0, adjuster.adjustTsTimestamp((1L << 33) - 90000));
        assertEquals(2_000_000, adjuster.adjustTsTimestamp(90000));
        assertEquals(1_000_000, adjuster.adjustTsTimestamp(0));
    }
}
